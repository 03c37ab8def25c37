/*
 * Draws one page of a band report per call: the header, detail rows from nextRow while they fit
 * (at least one), then the footer once all rows are drawn. nextRow carries progress between calls,
 * pageStarts records each page's first row, and reset restarts from row 0.
 */
package report;

import java.awt.Graphics2D;
import java.util.Vector;

/** MDC component: bands of text boxes; "header" on every page, "detail" once per data row, "footer" at the end. */
public class MdcReport extends ReportComponent {

	public MdcReport() {
		super("MDC");
	}

	private Vector bands = new Vector();
	private int nextRow;

	public final int getBandCount() {
		return bands.size();
	}

	public final BandList getBand(int i) {
		return (BandList)bands.elementAt(i);
	}

	public final void addBand(BandList band) {
		bands.addElement(band);
	}

	public void reset() {
		super.reset();
		nextRow = 0;
	}

	private BandList band(String name) {
		for (int i = 0; i < bands.size(); i++) {
			if (getBand(i).getName().equals(name)) {
				return getBand(i);
			}
		}
		return new BandList(name);
	}

	public boolean draw(EvalContext ctx, Graphics2D g, int ox, int oy, int maxH) {
		BandList header = band("header");
		BandList detail = band("detail");
		BandList footer = band("footer");
		drawnHeight = 0;
		// Gives up the page when the header plus one detail row exceed maxH (e.g. 20 + 15 > 30),
		// unless force is set or no rows remain.
		if (header.height + detail.height > maxH && !force && nextRow < rows.size()) {
			return false;
		}
		int yy = drawBand(ctx, g, header, ox, oy);
		int first = nextRow;
		pageStarts.addElement(new Integer(first));
		while (nextRow < rows.size() && (yy + detail.height <= oy + maxH || nextRow == first)) {
			currentRow = nextRow;
			nextRow++;
			yy = drawBand(ctx, g, detail, ox, yy);
		}
		boolean done = nextRow >= rows.size();
		if (done && footer.getItemCount() > 0) {
			// A footer that no longer fits moves to the next page; that call draws only the header
			// and footer, because nextRow already equals first there.
			if (yy + footer.height > oy + maxH && nextRow > first) {
				done = false;
			} else {
				currentRow = Math.max(rows.size() - 1, 0);
				yy = drawBand(ctx, g, footer, ox, yy);
			}
		}
		drawnHeight = yy - oy;
		return done;
	}

	private int drawBand(EvalContext ctx, Graphics2D g, BandList band, int ox, int oy) {
		for (int i = 0; i < band.getItemCount(); i++) {
			ReportComponent item = (ReportComponent)band.getItem(i);
			item.draw(ctx, g, ox + item.x, oy + item.y, band.height);
		}
		return oy + band.height;
	}
}
