package report;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Vector;

import model.Drawable;

/** Base of the report components of a layout: position, data rows, the row being evaluated and the page's rows. */
public abstract class ReportComponent implements Drawable {
	private static final Graphics2D METRICS = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();

	public String id = "";
	public String type;
	public int x, y, width, height;
	/** Name of the form's data set that fills rows, null = none. */
	public String dataSet;
	public String groupBy;
	public Vector rows = new Vector();
	public int currentRow;
	public int pageFrom, pageTo;
	/** Height drawn by the last draw call. */
	public int drawnHeight;
	/** Set by the layout when the component is the first on a fresh page: it then draws at least one row. */
	public boolean force;

	public String getType() {
		return type;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	/** Back to the first row before the pages are walked again. */
	public void reset() {
		currentRow = 0;
		pageFrom = 0;
		pageTo = 0;
	}

	/** Draws what is left of the component at (ox, oy) within maxH; true when it is finished. */
	public boolean draw(EvalContext ctx, Graphics2D g, int ox, int oy, int maxH) {
		drawnHeight = height;
		return true;
	}

	/** Evaluates a cell expression with this component as the current one. */
	protected final String eval(EvalContext ctx, String expr) {
		ctx.context = this;
		return expr;
	}

	/** Draws text in a box: align 0 left, 1 centre, 2 right; vertically centred; optional border. */
	protected static void drawCell(Graphics2D g, String text, Font font, int x, int y, int w, int h, int align, boolean border) {
		g.setColor(Color.black);
		if (border) {
			g.drawRect(x, y, w, h);
		}
		g.setFont(font);
		FontMetrics fm = METRICS.getFontMetrics(font);
		int tw = fm.stringWidth(text);
		int tx = align == 1 ? x + (w - tw) / 2 : align == 2 ? x + w - tw - 2 : x + 2;
		g.drawString(text, tx, y + (h - fm.getHeight()) / 2 + fm.getAscent());
	}
}
