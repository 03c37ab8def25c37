package com.quadebex.export.pptx;

import imaging.PageGraphics;

import java.awt.Image;

/**
 * Slide target: each text item starts with beginText; text, lines, boxes and images painted on the slide page.
 */
public class PptxGraphics extends PageGraphics {

	/**
	 * A new text item: the last one's background and border are dropped.
	 */
	public final void beginText() { clear(); }

	public final void setWrap(boolean transparent) { this.transparent = transparent; }

	public final void setTransparent(boolean transparent) { this.transparent = transparent; }

	public final void setRotation2(int rotation) { rotation2 = rotation; }

	public final void setLineWrap(boolean wrap) { lineWrap = wrap; }

	public final void setLine(int style, int width) { lineStyle = style; lineWidth = width; }

	public final void drawText(double x, double y, double w, double h, String text, String tag, int firstIndent, int ml,
			int mr, int mt, int mb) {
		this.firstIndent = firstIndent;
		paintText(x, y, w, h, text, ml, mr, mt, mb);
	}

	public final void drawLine(double x, double y, double w, double h, boolean dashed, int style, int width, int vAlign,
			int hAlign) {
		paintLine(x, y, w, h, dashed, style, width);
	}

	public final void drawRect(double x, double y, double w, double h, int style, int width) { paintRect(x, y, w, h, style, width); }

	public final void drawFrame(double x, double y, double w, double h, String text) { paintFrame(x, y, w, h, text); }

	public final void drawImage(double x, double y, double w, double h, Image img, int groupId) { paintImage(x, y, w, h, img); }
}
