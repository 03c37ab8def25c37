package model;

/**
 * URF 원(타원) 항목
 */
public class CircleItem extends ReportItem {
	public CircleItem() {
		super("UbiCircleItem");
	}
}
