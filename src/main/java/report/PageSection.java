package report;

import java.util.Vector;

import model.Drawable;

/** A section of a portion: its items start on a new page. */
public class PageSection {
	private String name;
	private Vector items = new Vector();

	public PageSection(String name) {
		this.name = name;
	}

	public final String getName() {
		return name;
	}

	public final int getItemCount() {
		return items.size();
	}

	public final Drawable getItem(int i) {
		return (Drawable)items.elementAt(i);
	}

	public final void addItem(Drawable d) {
		items.addElement(d);
	}

	final Vector items() {
		return items;
	}
}
