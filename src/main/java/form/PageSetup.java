/*
 * Holds a report form's paper size, orientation, margins and title, and defaults to A4 portrait
 * with zero margins. Page width and height swap the paper sides unless the orientation is
 * "Portrait". Body sizes come from the page less its margins unless they are set to a positive
 * value.
 */
package form;

/** Paper, orientation and margins of a report form, in points (1/72 inch). */
public class PageSetup {
	private String paperSize = "A4";
	private double paperWidth = 595;
	private double paperHeight = 842;
	private String orientation = "Portrait";
	private double marginLeft, marginTop, marginRight, marginBottom;
	private double bodyWidth, bodyHeight;
	private String title = "";

	public final String getPaperSize() { return paperSize; }
	public final void setPaperSize(String paperSize) { this.paperSize = paperSize; }
	public final double getPaperWidth() { return paperWidth; }
	public final void setPaperWidth(double w) { paperWidth = w; }
	public final double getPaperHeight() { return paperHeight; }
	public final void setPaperHeight(double h) { paperHeight = h; }
	public final String getOrientation() { return orientation; }
	public final void setOrientation(String orientation) { this.orientation = orientation; }
	public final double getMarginLeft() { return marginLeft; }
	public final void setMarginLeft(double m) { marginLeft = m; }
	public final double getMarginTop() { return marginTop; }
	public final void setMarginTop(double m) { marginTop = m; }
	public final double getMarginRight() { return marginRight; }
	public final void setMarginRight(double m) { marginRight = m; }
	public final double getMarginBottom() { return marginBottom; }
	public final void setMarginBottom(double m) { marginBottom = m; }
	public final String getTitle() { return title; }
	public final void setTitle(String title) { this.title = title; }

	/** Paper width as laid out: paper width for "Portrait", paper height otherwise. */
	public final double getPageWidth() {
		// Any other string, including "portrait" in lower case, counts as landscape, so A4 then
		// gives a width of 842.
		return "Portrait".equals(orientation) ? paperWidth : paperHeight;
	}

	public final double getPageHeight() {
		return "Portrait".equals(orientation) ? paperHeight : paperWidth;
	}

	/** Width of the body (page less the left and right margins); set explicitly or derived. */
	public final double getBodyWidth() {
		// Only a positive stored width is used. With the default of 0, A4 portrait with 36-point
		// side margins gives 595 - 72 = 523.
		return bodyWidth > 0 ? bodyWidth : getPageWidth() - marginLeft - marginRight;
	}

	/**
	 * Setting 0 or less returns to the derived width.
	 */
	public final void setBodyWidth(double w) { bodyWidth = w; }

	public final double getBodyHeight() {
		// The same rule holds for height: with 36-point top and bottom margins, A4 portrait gives
		// 842 - 72 = 770.
		return bodyHeight > 0 ? bodyHeight : getPageHeight() - marginTop - marginBottom;
	}

	public final void setBodyHeight(double h) { bodyHeight = h; }
}
