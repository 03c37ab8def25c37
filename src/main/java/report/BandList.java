package report;

import java.util.Vector;

/** A portion of the layout (PH page header, MP main, PF page footer) or a band of an MDC: items and sections. */
public class BandList extends PageSection {
	public int height;
	private Vector sections = new Vector();
	/** 1 while the portion's own items are drawn, k >= 2 while section k-2 is. */
	int sectionIndex = 1;

	public BandList(String name) {
		super(name);
	}

	public final int getSectionCount() {
		return sections.size();
	}

	public final PageSection getSection(int i) {
		return (PageSection)sections.elementAt(i);
	}

	public final void addSection(PageSection s) {
		sections.addElement(s);
	}

	public final int getSectionIndex() {
		return sectionIndex;
	}
}
