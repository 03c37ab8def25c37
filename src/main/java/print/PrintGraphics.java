package print;

import imaging.PageGraphics;

import java.awt.Image;

/**
 * Spreadsheet print target: paints the page and keeps each text box as a cell with its data type, format and border.
 */
public class PrintGraphics extends PageGraphics {

	private String border;

	public final void setRotation2(int rotation) { rotation2 = rotation; }

	public final void setDataType(String type) { dataType = type; }

	public final void setFormat(String format) { this.format = format; }

	/**
	 * The border as BorderStyleHelper writes it ("T:type,width,#rrggbb;..."), kept as the next cells' "border".
	 */
	public final void setBorderStyle(String style) { border = style; }

	public final void drawText(double x, double y, double w, double h, String text) {
		paintText(x, y, w, h, text, 0, 0, 0, 0);
		if (border != null && !border.equals("")) {
			((java.util.Hashtable) getCells().lastElement()).put("border", border);
		}
	}

	public final void drawImage(double x, double y, double w, double h, Image img) { paintImage(x, y, w, h, img); }
}
