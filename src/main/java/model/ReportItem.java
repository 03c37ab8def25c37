/*
 * Base for the items read from a page element. create picks the subclass from the element name and
 * copies the element's attributes into it. The getters read common layout and style attributes as
 * strings, ints or flags.
 */
package model;

import org.jdom.Element;

/**
 * URF 페이지에 놓인 항목. 요소 이름이 곧 종류 이름(UbiTextItem 등)이다.
 */
public class ReportItem extends XmlAttributes {

	public ReportItem(String typeName) {
		super(typeName);
	}

	/** 요소 이름에 맞는 항목을 만든다. 알 수 없는 이름은 null. */
	public static ReportItem create(Element e) {
		String n = e.getName();
		ReportItem item = null;
		if (n.equals("UbiTextItem")) {
			item = new TextItem();
		} else if (n.equals("UbiCircleItem")) {
			item = new CircleItem();
		} else if (n.equals("UbiLineItem")) {
			item = new LineItem();
		} else if (n.equals("UbiRectangleItem")) {
			item = new RectangleItem();
		} else if (n.equals("UbiBarcodeItem")) {
			item = new BarcodeItem();
		} else if (n.equals("UbiImageItem")) {
			item = new ImageItem();
		} else if (n.equals("UbiDrmItem")) {
			item = new DrmItem();
		} else if (n.equals("SubBlock")) {
			// SubBlockItem.load reads both the attributes and the child items itself, so this
			// branch returns before the shared readFrom step.
			return SubBlockItem.load(e);
		} else {
			return null;
		}
		item.readFrom(e);
		return item;
	}

	public final String getTypeName() {
		return getTag();
	}

	/**
	 * Only the exact string "false" hides an item, so a missing visible attribute counts as
	 * visible.
	 */
	public final boolean isVisible() {
		return !"false".equals(get("visible"));
	}

	/** -1 머리글, 1 바닥글, 0 본문 */
	public final int getSide() {
		// Returns 0, the body, when the attribute is absent, because intValue defaults to 0.
		return intValue("side");
	}

	public final boolean isVoiceyeField() {
		return flag("voiceyeField");
	}

	public final String getVoiceyeName() {
		return get("voiceyeName");
	}

	/**
	 * Missing or non-numeric coordinates read as 0, and decimal text is truncated, so "12.7" gives
	 * 12.
	 */
	public final int getX() {
		return intValue("x");
	}

	public final int getY() {
		return intValue("y");
	}

	public final int getWidth() {
		return intValue("width");
	}

	public final int getHeight() {
		return intValue("height");
	}

	public final boolean isTransparent() {
		return flag("transparent");
	}

	/** 배경색 키 */
	public final String getBackground() {
		return get("backgroundKey");
	}

	public final String getStyleKey() {
		return get("styleKey");
	}

	public final String getBorderKey() {
		return get("borderKey");
	}

	public final int getHAlign() {
		return intValue("hAlign");
	}

	public final int getVAlign() {
		return intValue("vAlign");
	}

	public final boolean isCell() {
		return flag("cell");
	}

	public final int getType() {
		return intValue("type");
	}

	/** 위치와 크기를 한 번에 지정 */
	public final void setBounds(double x, double y, double w, double h) {
		set("x", Integer.valueOf((int) Math.round(x)));
		set("y", Integer.valueOf((int) Math.round(y)));
		set("width", Integer.valueOf((int) Math.round(w)));
		set("height", Integer.valueOf((int) Math.round(h)));
	}
}
