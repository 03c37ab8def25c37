package model;

/**
 * 폰트 표의 레코드 (이름, AWT 스타일, 크기)
 */
public class FontStyleInfo extends XmlAttributes {
	public FontStyleInfo() {
		super("Font");
	}

	public final String getName() { return get("name"); }
	public final int getStyle() { return intValue("style"); }
	public final int getSize() { return intValue("size"); }
}
