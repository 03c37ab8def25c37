package model;

/**
 * URF 사각형 항목. flagX가 1이면 모서리를 flagY 크기로 둥글린다.
 */
public class RectangleItem extends ReportItem {
	public RectangleItem() {
		super("UbiRectangleItem");
	}

	public final int getFlagX() {
		return intValue("flagX");
	}

	public final int getFlagY() {
		return intValue("flagY");
	}
}
