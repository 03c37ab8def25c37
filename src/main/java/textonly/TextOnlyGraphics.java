package textonly;

import imaging.PageGraphics;

import java.awt.Image;

/**
 * Text target: paints the page and keeps each text box, with its data type, format and alt text, as a cell.
 */
public class TextOnlyGraphics extends PageGraphics {

	public final void setWrap(boolean transparent) { this.transparent = transparent; }

	public final void setDataType(String type) { dataType = type; }

	public final void setAltText(String text) { altText = text; }

	public final void setFormat(String format) { this.format = format; }

	public final void drawText(double x, double y, double w, double h, String text) { paintText(x, y, w, h, text, 0, 0, 0, 0); }

	public final void drawImage(double x, double y, double w, double h, Image img) { paintImage(x, y, w, h, img); }
}
