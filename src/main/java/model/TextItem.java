/*
 * Typed getters over a text item's attributes. Strings come back as "" when absent, numbers come
 * back as 0 through intValue, booleans are true only for the exact text "true", and colors go
 * through colorValue.
 */
package model;

import java.awt.Color;

/**
 * URF 글자 항목
 */
public class TextItem extends ReportItem {

	public TextItem() {
		super("UbiTextItem");
	}

	public final String getText() { return get("text"); }
	public final String getAltText() { return get("altText"); }
	public final String getFontKey() { return get("fontKey"); }
	/** 글자색 키 */
	public final String getForeground() { return get("foregroundKey"); }
	public final String getDataType() { return get("dataType"); }
	public final String getFormat() { return get("format"); }
	public final String getVoiceyeText() { return get("voiceyeText"); }
	public final String getVoiceyeAlt() { return get("voiceyeAlt"); }
	public final String getLinkKey() { return get("link"); }
	public final String getLinkTarget() { return get("linkTarget"); }
	public final String getLinkValue() { return get("linkValue"); }
	public final int getGroupId() { return intValue("groupId"); }
	public final int getVoiceyeMode() { return intValue("voiceyeMode"); }
	public final int getFirstIndent() { return intValue("firstIndent"); }
	public final int getLeftIndent() { return intValue("leftIndent"); }
	public final int getRightIndent() { return intValue("rightIndent"); }
	public final int getMarginLeft() { return intValue("marginLeft"); }
	public final int getMarginRight() { return intValue("marginRight"); }
	public final int getMarginTop() { return intValue("marginTop"); }
	public final int getMarginBottom() { return intValue("marginBottom"); }
	/**
	 * Rotation reads as 0 when absent, and a value such as "90.0" truncates to 90 through the
	 * double parse in intValue.
	 */
	public final int getRotation() { return intValue("rotation"); }
	public final int getRotation2() { return intValue("rotation2"); }
	public final int getCharSpacing() { return intValue("charSpacing"); }
	public final int getLineSpacing() { return intValue("lineSpacing"); }
	/**
	 * Any value other than "true", such as "TRUE" or "1", reads as false.
	 */
	public final boolean getLineWrap() { return flag("lineWrap"); }
	/**
	 * Fill and line colors are parsed from #rrggbb or #rrggbbaa text, so "#ff0000" gives opaque
	 * red with alpha 255. A value under seven characters, including an absent one, gives null, so
	 * callers must check for null.
	 */
	public final Color getFillColor() { return colorValue("fillColor"); }
	public final int getLinePattern() { return intValue("linePattern"); }
	public final Color getLineColor() { return colorValue("lineColor"); }
	public final boolean getUnderlined() { return flag("underlined"); }
	public final boolean getStrike() { return flag("strike"); }
	public final boolean getOutline() { return flag("outline"); }
	public final boolean isVoiceye() { return flag("voiceye"); }
	public final boolean isNoFill() { return flag("noFill"); }
	public final boolean isNoMark() { return flag("noMark"); }
	public final boolean isCheckBox() { return flag("checkBox"); }
	public final boolean isChecked() { return flag("checked"); }
	public final boolean isHidden() { return flag("hidden"); }
	/**
	 * A link counts as present when the link attribute is non-empty; this is the same value that
	 * getLinkKey returns.
	 */
	public final boolean hasLink() { return !get("link").equals(""); }
}
