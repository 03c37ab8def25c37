package report;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.math.BigDecimal;
import java.util.Hashtable;
import java.util.Vector;

import model.Drawable;

import com.quadebex.viewer.report.export.urf.UrfExportGraphics;

import expr.ExprNode;
import expr.ExprParser;

/**
 * 데이터 행을 가진 리포트 컴포넌트의 공통 부분: 행(열 이름 -> 값의 Hashtable), 현재 행, 페이지, 그룹.
 * Aggregates evaluate their expression on each row in range with this component as the current one.
 */
public abstract class ReportComponent implements Drawable {
	public String type;
	/** data rows: Hashtable column name -> String value */
	public Vector rows = new Vector();
	/** index of the current row in rows */
	public int currentRow = 0;
	/** fields the rows are grouped by (a group's label is its field) */
	public Vector groups = new Vector();

	protected ReportComponent(String type) {
		this.type = type;
	}

	public final String getType() {
		return type;
	}

	protected final String value(int row, String field) {
		if (row < 0 || row >= rows.size()) return "";
		Object value = ((Hashtable)rows.elementAt(row)).get(field);
		return value == null ? "" : value.toString();
	}

	public final String getValue(EvalContext context, String field) {
		return value(currentRow, field);
	}

	/**
	 * Field of row n (counted from 0).
	 */
	public final String getValue(EvalContext context, String field, int n) {
		return value(n, field);
	}

	/**
	 * code: 1 sum, 2 count, 3 max, 4 min, 5 avg, 6 first, 7 last over all rows.
	 */
	public final String aggregate(EvalContext context, ExprNode expr, int code) {
		return compute(context, expr, code, 0, rows.size());
	}

	/**
	 * Running sum up to the current row, from the first row or (pageOnly) the page's first row.
	 */
	public final String accumulate(EvalContext context, ExprNode expr, int code, boolean pageOnly) {
		return compute(context, expr, code, pageOnly ? pageStart(currentRow) : 0, currentRow + 1);
	}

	/**
	 * Running sum within the current row's group up to the current row.
	 */
	public final String groupAccumulate(EvalContext context, String label, ExprNode expr, int code, boolean pageOnly) {
		int from = groupStart(label);
		if (pageOnly) from = Math.max(from, pageStart(currentRow));
		return compute(context, expr, code, from, currentRow + 1);
	}

	public final String pageSum(EvalContext context, ExprNode expr) {
		int from = pageStart(currentRow);
		return compute(context, expr, 1, from, pageEnd(from));
	}

	/**
	 * Aggregate over all rows (whole) or over the current page's rows.
	 */
	public final String totalCount(EvalContext context, ExprNode expr, int code, boolean whole) {
		int from = whole ? 0 : pageStart(currentRow);
		return compute(context, expr, code, from, whole ? rows.size() : pageEnd(from));
	}

	/** rows of the current group up to the current row */
	public final String groupCount(EvalContext context, String label) {
		return groupTotalCount(context, label, false);
	}

	/** rows of the whole current group (whole) or up to the current row */
	public final String groupTotalCount(EvalContext context, String field, boolean whole) {
		int start = groupStart(field);
		return Integer.toString((whole ? groupEnd(field) : currentRow + 1) - start);
	}

	/** number of groups up to the current one */
	public final String groupCount2(EvalContext context, String label) {
		return groupTotalCount2(context, label, false);
	}

	/** number of groups in all rows (whole) or up to the current one */
	public final String groupTotalCount2(EvalContext context, String field, boolean whole) {
		int end = whole ? rows.size() : Math.min(currentRow + 1, rows.size());
		int count = 0;
		for (int i = 0; i < end; i++) {
			if (i == 0 || !value(i, field).equals(value(i - 1, field))) count++;
		}
		return Integer.toString(count);
	}

	/** page of the current row counted from the group's first page */
	public final int groupPage(EvalContext context, String label) {
		return page(currentRow) - page(groupStart(label)) + 1;
	}

	/** pages the current group spans */
	public final int groupTotalPage(EvalContext context, String field) {
		return page(groupEnd(field) - 1) - page(groupStart(field)) + 1;
	}

	/** first row of the page holding row */
	public final int pageStart(int row) {
		return pageStarts.isEmpty() ? 0 : ((Integer)pageStarts.elementAt(page(row))).intValue();
	}

	private int pageEnd(int start) {
		int next = page(start) + 1;
		return next < pageStarts.size() ? ((Integer)pageStarts.elementAt(next)).intValue() : rows.size();
	}

	/** page of row (from 0); all rows are on page 0 until the layout records pages */
	private int page(int row) {
		int p = 0;
		while (p + 1 < pageStarts.size() && ((Integer)pageStarts.elementAt(p + 1)).intValue() <= row) p++;
		return p;
	}

	private int groupStart(String field) {
		int start = currentRow;
		while (start > 0 && value(start - 1, field).equals(value(currentRow, field))) start--;
		return start;
	}

	private int groupEnd(String field) {
		int end = currentRow + 1;
		while (end < rows.size() && value(end, field).equals(value(currentRow, field))) end++;
		return end;
	}

	/**
	 * Evaluates expr on rows from..to-1. Codes 8 and 9 (accumulations) sum; values that are not
	 * numbers are left out of sum, max, min and avg.
	 */
	private String compute(EvalContext context, ExprNode expr, int code, int from, int to) {
		int saved = currentRow;
		int count = 0, numbers = 0;
		String first = "", last = "";
		BigDecimal sum = new BigDecimal(0), max = null, min = null;
		try {
			for (currentRow = from; currentRow < to; currentRow++) {
				String value = ExprParser.getValue(context, expr);
				if (count++ == 0) first = value;
				last = value;
				BigDecimal number;
				try {
					number = new BigDecimal(value.trim());
				} catch (NumberFormatException e) {
					continue;
				}
				numbers++;
				sum = sum.add(number);
				if (max == null || number.compareTo(max) > 0) max = number;
				if (min == null || number.compareTo(min) < 0) min = number;
			}
		} finally {
			currentRow = saved;
		}
		switch (code) {
		case 2: return Integer.toString(count);
		case 3: return max == null ? "0" : max.toPlainString();
		case 4: return min == null ? "0" : min.toPlainString();
		case 5: return numbers == 0 ? "0" : sum.divide(new BigDecimal(numbers), 10, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
		case 6: return first;
		case 7: return last;
		default: return sum.toPlainString();
		}
	}

	private static final Graphics2D METRICS = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();

	public String id = "";
	public int x, y, width, height;
	/** Name of the form's data set that fills rows, null = none. */
	public String dataSet;
	/** First row of each page drawn so far (the layout records them; the page functions above read them). */
	public Vector pageStarts = new Vector();
	/** Height drawn by the last draw call. */
	public int drawnHeight;
	/** Set by the layout when the component is the first on a fresh page: it then draws at least one row. */
	public boolean force;

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}

	public final void setWidth(int width) {
		this.width = width;
	}

	public final void setHeight(int height) {
		this.height = height;
	}

	/** Back to the first row before the pages are walked again. */
	public void reset() {
		currentRow = 0;
		pageStarts = new Vector();
	}

	/** Draws what is left of the component at (ox, oy) within maxH; true when it is finished. */
	public boolean draw(EvalContext ctx, Graphics2D g, int ox, int oy, int maxH) {
		drawnHeight = height;
		return true;
	}

	/** Evaluates a cell expression with this component as the current one. */
	protected final String eval(EvalContext ctx, String expr) {
		ctx.context = this;
		return ExprParser.getValue(ctx, ExprParser.parse(expr));
	}

	/** Draws text in a box: align 0 left, 1 centre, 2 right; vertically centred; optional border. */
	protected static void drawCell(Graphics2D g, String text, Font font, int x, int y, int w, int h, int align, boolean border) {
		g.setColor(Color.black);
		if (border) {
			g.drawRect(x, y, w, h);
		}
		g.setFont(font);
		if (g instanceof UrfExportGraphics) {
			((UrfExportGraphics)g).addText(text, x + 2, y, w - 4, h, align);
			return;
		}
		FontMetrics fm = METRICS.getFontMetrics(font);
		int tw = fm.stringWidth(text);
		int tx = align == 1 ? x + (w - tw) / 2 : align == 2 ? x + w - tw - 2 : x + 2;
		g.drawString(text, tx, y + (h - fm.getHeight()) / 2 + fm.getAscent());
	}
}
