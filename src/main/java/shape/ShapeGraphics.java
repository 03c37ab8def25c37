/*
 * Shape output target built on PageGraphics: each draw method forwards its box to the matching
 * inherited paint method, and setLine stores the line style and width in inherited fields.
 */
package shape;

import imaging.PageGraphics;

import java.awt.Image;

/**
 * Shape target: text boxes, frames, lines and images painted as shapes on the page.
 */
public class ShapeGraphics extends PageGraphics {

	public final void setLine(int style, int width) { lineStyle = style; lineWidth = width; }

	public final void drawText(double x, double y, double w, double h, String text, String tag, int firstIndent, int ml,
			int mr, int mt, int mb) {
		// The indent goes into the inherited field rather than the paintText call, so it is set
		// first.
		this.firstIndent = firstIndent;
		paintText(x, y, w, h, text, ml, mr, mt, mb);
	}

	public final void drawLine(double x, double y, double w, double h, boolean dashed, int style, int width) {
		paintLine(x, y, w, h, dashed, style, width);
	}

	public final void drawFrame(double x, double y, double w, double h, String text) { paintFrame(x, y, w, h, text); }

	public final void drawImage(double x, double y, double w, double h, Image img, int groupId) { paintImage(x, y, w, h, img); }
}
