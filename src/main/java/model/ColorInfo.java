package model;

import java.awt.Color;

/**
 * 색 표의 레코드 (value = #rrggbbaa)
 */
public class ColorInfo extends XmlAttributes {
	public ColorInfo() {
		super("Color");
	}

	public final Color toColor() {
		return colorValue("value");
	}
}
