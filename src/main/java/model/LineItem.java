package model;

/**
 * URF 선 항목: (x, y)에서 (x + width, y + height)까지. style이 0이 아니면 대시.
 */
public class LineItem extends ReportItem {
	public LineItem() {
		super("UbiLineItem");
	}

	public final int getStyle() {
		return intValue("style");
	}

	public final int getMarginBottomValue() {
		return intValue("marginBottom");
	}
}
