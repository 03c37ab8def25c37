package report;

import java.awt.Graphics2D;
import java.util.Hashtable;
import java.util.Vector;

import model.Drawable;
import com.quadebex.viewer.report.repository.item.ReportItem;

/**
 * The pages of a report form: portions PH (page header, every page), MP (main) and PF (page footer, every page).
 * MP's own items come first, then each of its sections from a new page. Items flow down in the order of their
 * y; a component that does not fit goes on on the next page.
 */
public class Layout {
	private Vector portions = new Vector();
	/** Data sets of the form by name (model.DataSet). */
	Hashtable dataSets = new Hashtable();
	/** Part of MP being drawn: 0 its own items, k >= 1 section k-1; first unfinished item of it. */
	private int part, item;
	private boolean partStart;
	private int layoutMode;

	public Layout() {
		portions.addElement(new BandList("PH"));
		portions.addElement(new BandList("MP"));
		portions.addElement(new BandList("PF"));
	}

	public final BandList getPortionAt(int index) {
		return (BandList)portions.elementAt(index);
	}

	public final BandList getPortion(String name) {
		for (int i = 0; i < portions.size(); i++) {
			if (getPortionAt(i).getName().equals(name)) {
				return getPortionAt(i);
			}
		}
		return null;
	}

	/** A page height (points) that replaces the page setup's body height, 0 = none (e.g. one long page). */
	public final void setLayoutMode(int mode) {
		layoutMode = mode;
	}

	/** Every component of the layout: the portions' items, their sections' items and the items of MDC bands. */
	final Vector components() {
		Vector all = new Vector();
		for (int p = 0; p < portions.size(); p++) {
			BandList portion = getPortionAt(p);
			addAll(all, portion.items());
			for (int s = 0; s < portion.getSectionCount(); s++) {
				addAll(all, portion.getSection(s).items());
			}
		}
		return all;
	}

	private void addAll(Vector all, Vector items) {
		for (int i = 0; i < items.size(); i++) {
			all.addElement(items.elementAt(i));
			if (items.elementAt(i) instanceof MdcReport) {
				MdcReport mdc = (MdcReport)items.elementAt(i);
				for (int b = 0; b < mdc.getBandCount(); b++) {
					addAll(all, mdc.getBand(b).items());
				}
			}
		}
	}

	/** Adds to list the data sets (model.DataSet) the components read, each once. */
	public final void collectDataSets(Vector list) {
		Vector all = components();
		for (int i = 0; i < all.size(); i++) {
			if (all.elementAt(i) instanceof ReportComponent) {
				Object ds = dataSets.get(String.valueOf(((ReportComponent)all.elementAt(i)).dataSet));
				if (ds != null && !list.contains(ds)) {
					list.addElement(ds);
				}
			}
		}
	}

	/** Gives each component the rows of its data set. */
	public final void bindData(EvalContext ctx) {
		Vector all = components();
		for (int i = 0; i < all.size(); i++) {
			if (all.elementAt(i) instanceof ReportComponent) {
				ReportComponent c = (ReportComponent)all.elementAt(i);
				model.DataSet ds = (model.DataSet)dataSets.get(String.valueOf(c.dataSet));
				if (ds != null) {
					c.rows = ds.rows;
				}
			}
		}
	}

	/** Back to the first page. */
	public final void resetPages(EvalContext ctx) {
		Vector all = components();
		for (int i = 0; i < all.size(); i++) {
			if (all.elementAt(i) instanceof ReportComponent) {
				((ReportComponent)all.elementAt(i)).reset();
			}
		}
		part = 0;
		item = 0;
		partStart = true;
		skipEmptyParts(ctx);
	}

	private Vector partItems(int p) {
		BandList mp = getPortion("MP");
		return p == 0 ? mp.items() : mp.getSection(p - 1).items();
	}

	private void skipEmptyParts(EvalContext ctx) {
		BandList mp = getPortion("MP");
		while (part <= mp.getSectionCount() && partItems(part).size() == 0) {
			part++;
		}
		ctx.endOfReport = part > mp.getSectionCount();
		mp.sectionIndex = part + 1;
	}

	/** Draws the next page at (ox, oy); sets ctx.multiplePage and, after the last page, ctx.endOfReport. */
	public final void drawPage(EvalContext ctx, Graphics2D g, int mode, boolean design, double scale, int ox, int oy) {
		form.PageSetup ps = ctx.getPageSetup();
		if (scale != 1) {
			g.scale(scale, scale);
		}
		int left = ox + (int)ps.getMarginLeft();
		int top = oy + (int)ps.getMarginTop();
		int bodyHeight = layoutMode > 0 ? layoutMode : (int)ps.getBodyHeight();
		BandList header = getPortion("PH");
		BandList footer = getPortion("PF");
		ctx.multiplePage = false;
		drawFixed(ctx, g, header.items(), left, top);
		drawFixed(ctx, g, footer.items(), left, top + bodyHeight - footer.height);
		int areaTop = top + header.height;
		int areaBottom = top + bodyHeight - footer.height;
		if (ctx.endOfReport) {
			return;
		}
		Vector items = partItems(part);
		int shift = 0;
		int designMax = 0;
		int actualMax = areaTop;
		for (int i = item; i < items.size(); i++) {
			Drawable d = (Drawable)items.elementAt(i);
			if (i == item) {
				shift = partStart ? areaTop : areaTop - d.getY();
			} else if (d.getY() >= designMax) {
				shift = actualMax - designMax;
			}
			int yy = d.getY() + shift;
			int drawn;
			boolean done = true;
			if (d instanceof ReportComponent) {
				ReportComponent c = (ReportComponent)d;
				c.force = i == item;
				done = c.draw(ctx, g, left + c.x, yy, areaBottom - yy);
				drawn = c.drawnHeight;
				designMax = Math.max(designMax, c.y + c.height);
			} else {
				ReportItem ri = (ReportItem)d;
				ri.drawAtPrint(g, left, yy - d.getY(), 1.0);
				drawn = ri.getHeight();
				designMax = Math.max(designMax, d.getY() + drawn);
			}
			actualMax = Math.max(actualMax, yy + drawn);
			if (!done) {
				item = i;
				partStart = false;
				return;
			}
		}
		part++;
		item = 0;
		partStart = true;
		skipEmptyParts(ctx);
	}

	private void drawFixed(EvalContext ctx, Graphics2D g, Vector items, int left, int top) {
		for (int i = 0; i < items.size(); i++) {
			if (items.elementAt(i) instanceof ReportItem) {
				((ReportItem)items.elementAt(i)).drawAtPrint(g, left, top, 1.0);
			} else {
				ReportComponent c = (ReportComponent)items.elementAt(i);
				c.draw(ctx, g, left + c.x, top + c.y, c.height);
			}
		}
	}
}
