package report;

import java.awt.Font;
import java.awt.Graphics2D;
import java.util.Vector;

/** TABLE component: one line per data row, a header line on every page and an optional footer line at the end. */
public class TableReport extends ReportComponent {

	public TableReport() {
		super("TABLE");
	}

	/**
	 * The table itself when it has groups, else null.
	 */
	public final ReportComponent groupInfo() {
		return groups.isEmpty() ? null : this;
	}

	/** Columns: each String[] { title, value expression, footer expression or null }. */
	public Vector columns = new Vector();
	public Vector columnWidths = new Vector();
	public Vector columnAligns = new Vector();
	public int rowHeight = 18;
	public Font font = new Font("SansSerif", Font.PLAIN, 9);
	private int nextRow;
	/** Column slice being drawn when the columns are wider than the page, and the rows its pages hold. */
	private int slice;
	private int sliceEnd = -1;
	private boolean sliceFooter;

	public void reset() {
		super.reset();
		nextRow = 0;
		slice = 0;
		sliceEnd = -1;
	}

	/** First column of each slice of columns that fits the page body's width. */
	private Vector slices(EvalContext ctx) {
		Vector starts = new Vector();
		double room = ctx.getPageSetup().getBodyWidth() - x;
		for (int c = 0, used = 0; c < columns.size(); used += width(c), c++) {
			if (c == 0 || used + width(c) > room && used > 0) {
				starts.addElement(new Integer(c));
				used = 0;
			}
		}
		return starts;
	}

	/**
	 * Draws the rows that fit; columns wider than the page go on in slices, each on its own page with the same
	 * rows, all but the last slice's page marked ctx.multiplePage.
	 */
	public boolean draw(EvalContext ctx, Graphics2D g, int ox, int oy, int maxH) {
		drawnHeight = 0;
		if (rowHeight * 2 > maxH && !force && nextRow < rows.size()) {
			return false;
		}
		Vector starts = slices(ctx);
		int from = ((Integer)starts.elementAt(slice)).intValue();
		int to = slice + 1 < starts.size() ? ((Integer)starts.elementAt(slice + 1)).intValue() : columns.size();
		int yy = oy;
		Font bold = font.deriveFont(Font.BOLD);
		for (int c = from, xx = ox; c < to; xx += width(c), c++) {
			drawCell(g, ((String[])columns.elementAt(c))[0], bold, xx, yy, width(c), rowHeight, 1, true);
		}
		yy += rowHeight;
		int first = nextRow;
		if (slice == 0) {
			pageStarts.addElement(new Integer(first));
		}
		while (nextRow < rows.size() && (sliceEnd >= 0 ? nextRow < sliceEnd : yy + rowHeight <= oy + maxH || nextRow == first)) {
			currentRow = nextRow;
			nextRow++;
			yy = drawLine(ctx, g, ox, yy, 1, from, to);
		}
		boolean done = nextRow >= rows.size();
		if (slice == 0) {
			sliceFooter = done && hasFooter() && (yy + rowHeight <= oy + maxH || nextRow == first);
			done = done && (sliceFooter || !hasFooter());
		}
		if (sliceFooter) {
			currentRow = Math.max(rows.size() - 1, 0);
			yy = drawLine(ctx, g, ox, yy, 2, from, to);
		}
		drawnHeight = yy - oy;
		if (slice + 1 < starts.size()) {
			ctx.multiplePage = true;
			sliceEnd = nextRow;
			nextRow = first;
			slice++;
			return false;
		}
		slice = 0;
		sliceEnd = -1;
		return done;
	}

	private int width(int c) {
		return ((Integer)columnWidths.elementAt(c)).intValue();
	}

	private boolean hasFooter() {
		for (int c = 0; c < columns.size(); c++) {
			if (((String[])columns.elementAt(c))[2] != null) {
				return true;
			}
		}
		return false;
	}

	/** Draws columns from..to-1 of the value (part 1) or footer (part 2) line of the current row; returns the next y. */
	private int drawLine(EvalContext ctx, Graphics2D g, int ox, int yy, int part, int from, int to) {
		for (int c = from, xx = ox; c < to; xx += width(c), c++) {
			String expr = ((String[])columns.elementAt(c))[part];
			String text = expr == null ? "" : eval(ctx, expr);
			drawCell(g, text, font, xx, yy, width(c), rowHeight, ((Integer)columnAligns.elementAt(c)).intValue(), true);
		}
		return yy + rowHeight;
	}
}
