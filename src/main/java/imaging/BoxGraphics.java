/*
 * Public drawing calls that pass straight to PageGraphics's paint methods, along with the text
 * margins and the line settings.
 */
package imaging;

import java.awt.Image;

/**
 * Targets whose boxes may leave the page behind them showing (setWrap/setTransparent) and take margins.
 */
public abstract class BoxGraphics extends PageGraphics {

	/**
	 * Writes transparent, the same field that setTransparent writes; while it is true, paintText
	 * leaves the box's background unfilled.
	 */
	public final void setWrap(boolean transparent) { this.transparent = transparent; }

	public final void setTransparent(boolean transparent) { this.transparent = transparent; }

	/**
	 * ml, mr, mt and mb shrink the text area inside the cell box that is kept.
	 */
	public final void drawText(double x, double y, double w, double h, String text, int ml, int mr, int mt, int mb) {
		paintText(x, y, w, h, text, ml, mr, mt, mb);
	}

	public final void drawLine(double x, double y, double w, double h, boolean dashed, int style, int width) {
		paintLine(x, y, w, h, dashed, style, width);
	}

	public final void drawRect(double x, double y, double w, double h, int style, int width) { paintRect(x, y, w, h, style, width); }

	public final void drawImage(double x, double y, double w, double h, Image img, int groupId) { paintImage(x, y, w, h, img); }
}
