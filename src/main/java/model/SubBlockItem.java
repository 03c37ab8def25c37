package model;

import com.quadebex.viewer.report.preview.UbiViewer;

import java.awt.Image;
import java.util.List;

import org.jdom.Element;

/**
 * URF 하위 블록: type 1 이미지, 그 밖에는 차트(2는 PDF에 바로 그림)와 그 위의 항목들
 */
public class SubBlockItem extends ReportItem {
	private final ItemList items = new ItemList();

	private UbiViewer viewer;

	public SubBlockItem() {
		super("SubBlock");
	}

	static SubBlockItem load(Element e) {
		SubBlockItem s = new SubBlockItem();
		s.readFrom(e);
		List children = e.getChildren();
		for (int i = 0; i < children.size(); i++) {
			ReportItem item = ReportItem.create((Element) children.get(i));
			if (item != null) {
				s.items.add(item);
			}
		}
		return s;
	}

	public Element toElement() {
		Element e = super.toElement();
		for (int i = 0; i < items.size(); i++) {
			e.addContent(((XmlAttributes) items.get(i)).toElement());
		}
		return e;
	}

	public final ItemList getItems() { return items; }
	public final Image getImage() { return imageValue("image"); }
	public final String getImageFileName() { return get("imageFile"); }
	public final boolean hasScript() { return !get("script").equals(""); }
	public final String getScript() { return get("script"); }
	public final String getScriptType() { return get("scriptType"); }

	public final void setViewer(UbiViewer viewer) {
		this.viewer = viewer;
	}
}
