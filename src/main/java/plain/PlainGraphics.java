/*
 * Adapts PageGraphics into a target whose draw calls forward their arguments unchanged to the
 * matching inherited paint method, with no cell or style state of its own.
 */
package plain;

import imaging.PageGraphics;

import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * Plain target: text, lines, boxes and images painted as they are.
 */
public class PlainGraphics extends PageGraphics {

	public PlainGraphics() {
	}

	public PlainGraphics(BufferedImage page) {
		super(page);
	}

	public final void setGroupId(int id) { groupId = id; }

	/**
	 * The four margins pass straight through; PrintGraphics, by contrast, always passes zeros.
	 */
	public final void drawText(double x, double y, double w, double h, String text, int ml, int mr, int mt, int mb) {
		paintText(x, y, w, h, text, ml, mr, mt, mb);
	}

	public final void drawLine(double x, double y, double w, double h, boolean dashed, int style, int width) {
		paintLine(x, y, w, h, dashed, style, width);
	}

	public final void drawRect(double x, double y, double w, double h, int style, int width) { paintRect(x, y, w, h, style, width); }

	public final void drawImage(double x, double y, double w, double h, Image img) { paintImage(x, y, w, h, img); }
}
