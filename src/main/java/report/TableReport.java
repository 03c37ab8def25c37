package report;

import java.awt.Font;
import java.awt.Graphics2D;
import java.util.Vector;

/** TABLE component: one line per data row, a header line on every page and an optional footer line at the end. */
public class TableReport extends ReportComponent {

	// read by the expressions
	public TableReport() {
		super("TABLE");
	}

	/**
	 * The table itself when it has groups, else null.
	 */
	public final ReportComponent groupInfo() {
		return groups.isEmpty() ? null : this;
	}

	// the report engine
	/** Columns: each String[] { title, value expression, footer expression or null }. */
	public Vector columns = new Vector();
	public Vector columnWidths = new Vector();
	public Vector columnAligns = new Vector();
	public int rowHeight = 18;
	public Font font = new Font("SansSerif", Font.PLAIN, 9);
	private int nextRow;

	public void reset() {
		super.reset();
		nextRow = 0;
	}

	public boolean draw(EvalContext ctx, Graphics2D g, int ox, int oy, int maxH) {
		drawnHeight = 0;
		if (rowHeight * 2 > maxH && !force && nextRow < rows.size()) {
			return false;
		}
		int yy = oy;
		Font bold = font.deriveFont(Font.BOLD);
		for (int c = 0, xx = ox; c < columns.size(); xx += width(c), c++) {
			drawCell(g, ((String[])columns.elementAt(c))[0], bold, xx, yy, width(c), rowHeight, 1, true);
		}
		yy += rowHeight;
		int first = nextRow;
		pageStarts.addElement(new Integer(first));
		while (nextRow < rows.size() && (yy + rowHeight <= oy + maxH || nextRow == first)) {
			currentRow = nextRow;
			nextRow++;
			yy = drawLine(ctx, g, ox, yy, 1);
		}
		boolean done = nextRow >= rows.size();
		if (done && hasFooter()) {
			if (yy + rowHeight > oy + maxH && nextRow > first) {
				done = false;
			} else {
				currentRow = Math.max(rows.size() - 1, 0);
				yy = drawLine(ctx, g, ox, yy, 2);
			}
		}
		drawnHeight = yy - oy;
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

	/** Draws the value (part 1) or footer (part 2) line of the current row; returns the next y. */
	private int drawLine(EvalContext ctx, Graphics2D g, int ox, int yy, int part) {
		for (int c = 0, xx = ox; c < columns.size(); xx += width(c), c++) {
			String expr = ((String[])columns.elementAt(c))[part];
			String text = expr == null ? "" : eval(ctx, expr);
			drawCell(g, text, font, xx, yy, width(c), rowHeight, ((Integer)columnAligns.elementAt(c)).intValue(), true);
		}
		return yy + rowHeight;
	}
}
