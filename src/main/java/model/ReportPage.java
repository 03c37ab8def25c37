/*
 * Holds one page. load copies the element's attributes and sorts its children, through
 * ReportItem.create, into an item list and a sub-block list. toElement writes both lists back
 * after the page attributes. The getters read page attributes and expose the two mutable lists.
 */
package model;

import java.awt.Image;
import java.util.List;

import org.jdom.Element;

/**
 * URF 한 페이지: 페이지 속성, 항목 목록과 하위 블록 목록
 */
public class ReportPage extends XmlAttributes {
	private final ItemList items = new ItemList();

	private final ItemList subBlocks = new ItemList();

	public ReportPage() {
		super("Page");
	}

	public static ReportPage load(Element e) {
		ReportPage p = new ReportPage();
		p.readFrom(e);
		List children = e.getChildren();
		for (int i = 0; i < children.size(); i++) {
			ReportItem item = ReportItem.create((Element) children.get(i));
			// Sub-blocks go to their own list. Children that create does not recognise come back
			// as null and are dropped, so they are absent when the page is written again.
			if (item instanceof SubBlockItem) {
				p.subBlocks.add(item);
			} else if (item != null) {
				p.items.add(item);
			}
		}
		return p;
	}

	public Element toElement() {
		Element e = super.toElement();
		// All items are written before all sub-blocks, so the original interleaving of children is
		// not kept, although the order within each list is.
		for (int i = 0; i < items.size(); i++) {
			e.addContent(((XmlAttributes) items.get(i)).toElement());
		}
		for (int i = 0; i < subBlocks.size(); i++) {
			e.addContent(((XmlAttributes) subBlocks.get(i)).toElement());
		}
		return e;
	}

	public final ItemList getItems() { return items; }
	public final ItemList getSubBlocks() { return subBlocks; }
	public final boolean isVisible() { return !"false".equals(get("visible")); }
	public final String getName() { return get("name"); }
	public final Image getBackgroundImage() { return imageValue("bgImage"); }
	public final int getBackgroundWidth() { return intValue("bgWidth"); }
	public final int getBackgroundHeight() { return intValue("bgHeight"); }
	public final int getPageNumber() { return intValue("number"); }
	public final int getLeft() { return intValue("left"); }
	public final int getTop() { return intValue("top"); }
	public final int getWidth() { return intValue("width"); }
	public final int getHeight() { return intValue("height"); }
	/** 페이지 배경색 키 */
	public final String getBackground() { return get("backgroundKey"); }
	public final String getKey() { return get("pagekey"); }
}
