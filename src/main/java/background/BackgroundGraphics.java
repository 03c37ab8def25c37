/*
 * Draw target on PageGraphics whose draw methods pass position and content on to the inherited
 * paint methods. The side, cell, alignment and group arguments are left out. drawText first stores
 * the first-line indent and the rotation in inherited fields.
 */
package background;

import imaging.PageGraphics;

import java.awt.Image;

/**
 * Target that keeps header/footer (side) and cell items on the page background.
 */
public class BackgroundGraphics extends PageGraphics {

	public final void setWrap(boolean transparent) { this.transparent = transparent; }

	public final void setTransparent(boolean transparent) { this.transparent = transparent; }

	public final void setLineWrap(boolean wrap) { lineWrap = wrap; }

	public final void setGroupId(int id) { groupId = id; }

	public final void setLine(int style, int width) { lineStyle = style; lineWidth = width; }

	public final void drawText(double x, double y, double w, double h, String text, String tag, int firstIndent, int ml,
			int mr, int mt, int mb, int rotation2, int side) {
		// These are set before paintText is called, so they hold this item's indent and rotation
		// when it runs, not those of the previous item.
		this.firstIndent = firstIndent;
		this.rotation2 = rotation2;
		paintText(x, y, w, h, text, ml, mr, mt, mb);
	}

	public final void drawLine(double x, double y, double w, double h, boolean dashed, int style, int width, int vAlign,
			int hAlign, boolean cell, int side) {
		paintLine(x, y, w, h, dashed, style, width);
	}

	public final void drawRect(double x, double y, double w, double h, int style, int width, int flagY, boolean cell, int side) {
		paintRect(x, y, w, h, style, width);
	}

	public final void drawFrame(double x, double y, double w, double h, String text) { paintFrame(x, y, w, h, text); }

	public final void drawImage(double x, double y, double w, double h, Image img, int groupId, boolean cell, int side) {
		paintImage(x, y, w, h, img);
	}
}
