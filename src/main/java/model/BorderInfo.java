package model;

/**
 * 테두리 표의 레코드 (두께, 종류: -1 없음, 0 실선, 1 대시, 2 점선, 3 이중선, 색 키)
 */
public class BorderInfo extends XmlAttributes {
	public BorderInfo() {
		super("Border");
	}

	public final int getWidth() { return intValue("width"); }
	public final int getStyle() { return intValue("style"); }
	public final String getColorKey() { return get("colorKey"); }
}
