/*
 * Parses a report form's XML text with JDOM into a new EvalContext, in a fixed order: page setup,
 * parameters, image resources, scripts, data sets, then portions and their sections. readItems
 * turns item elements into components and recurses for MDC bands. Data sets no component reads end
 * up in customDataSets. XML and resource decoding failures are rethrown as
 * IllegalArgumentException.
 */
package report;

import java.awt.Font;
import java.awt.Point;
import java.io.IOException;
import java.io.StringReader;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;

import codec.DataUrlDecoder;
import form.Script;
import model.DataSet;

import com.quadebex.common.util.ImageUtil;
import com.quadebex.viewer.report.preview.UbiViewer;
import com.quadebex.viewer.report.repository.item.ImageItem;

/** Reads a report form file (JRF, XML; the README describes it) into an EvalContext. */
public class FormReader {

	/** Reads the JRF text; folder (the file's folder) replaces ${formdir} in data-set URLs. */
	public static EvalContext read(String source, String folder, UbiViewer viewer) {
		Element root;
		try {
			root = new SAXBuilder().build(new StringReader(source)).getRootElement();
		} catch (Exception e) {
			throw new IllegalArgumentException("Invalid report form : " + e.getMessage(), e);
		}
		EvalContext form = new EvalContext();
		// Kept so EvalContext.clone can read the form again from scratch.
		form.source = source;
		form.folder = folder;
		form.pageSetup.setTitle(root.getAttributeValue("title", ""));
		Element page = root.getChild("page");
		// Without a page element PageSetup keeps its own defaults; with one, missing attributes
		// fall back to A4, Portrait, 595 by 842 and zero margins.
		if (page != null) {
			form.pageSetup.setPaperSize(page.getAttributeValue("paper", "A4"));
			form.pageSetup.setPaperWidth(num(page, "width", 595));
			form.pageSetup.setPaperHeight(num(page, "height", 842));
			form.pageSetup.setOrientation(page.getAttributeValue("orientation", "Portrait"));
			form.pageSetup.setMarginLeft(num(page, "left", 0));
			form.pageSetup.setMarginTop(num(page, "top", 0));
			form.pageSetup.setMarginRight(num(page, "right", 0));
			form.pageSetup.setMarginBottom(num(page, "bottom", 0));
		}
		for (Iterator it = root.getChildren("param").iterator(); it.hasNext();) {
			Element e = (Element)it.next();
			form.params.put(e.getAttributeValue("name"), e.getAttributeValue("value", ""));
		}
		for (Iterator it = root.getChildren("resource").iterator(); it.hasNext();) {
			Element e = (Element)it.next();
			try {
				// The element text is decoded as a data URL into bytes, then into an image stored
				// on the viewer under the resource name, not on the form.
				viewer.resources.putImage(e.getAttributeValue("name"), ImageUtil.createImage(new DataUrlDecoder().decode(e.getText())));
			} catch (IOException ex) {
				throw new IllegalArgumentException("Invalid report form : " + ex.getMessage(), ex);
			}
		}
		for (Iterator it = root.getChildren("script").iterator(); it.hasNext();) {
			Element e = (Element)it.next();
			form.scripts.put(e.getAttributeValue("name"), new Script(e.getText()));
		}
		for (Iterator it = root.getChildren("dataset").iterator(); it.hasNext();) {
			Element e = (Element)it.next();
			DataSet ds = new DataSet();
			ds.name = e.getAttributeValue("name");
			// A literal replace, e.g. "${formdir}/a.db" with folder "/r" gives "/r/a.db".
			ds.url = e.getAttributeValue("url", "").replace("${formdir}", folder);
			ds.user = e.getAttributeValue("user", "");
			ds.password = e.getAttributeValue("password", "");
			ds.sql = e.getChildTextTrim("sql");
			for (Iterator a = e.getChildren("arg").iterator(); a.hasNext();) {
				ds.args.addElement(((Element)a.next()).getTextTrim());
			}
			// Each data set goes into both tables; the custom copy is pruned once every component
			// is known.
			form.layout.dataSets.put(ds.name, ds);
			form.customDataSets.put(ds.name, ds);
		}
		for (Iterator it = root.getChildren("portion").iterator(); it.hasNext();) {
			Element e = (Element)it.next();
			BandList portion = form.layout.getPortion(e.getAttributeValue("name"));
			portion.height = (int)num(e, "height", 0);
			readItems(e, portion, null, viewer);
			for (Iterator s = e.getChildren("section").iterator(); s.hasNext();) {
				Element se = (Element)s.next();
				PageSection section = new PageSection(se.getAttributeValue("name", ""));
				readItems(se, section, null, viewer);
				portion.addSection(section);
			}
		}
		Vector used = new Vector();
		// collectDataSets walks every component, MDC band items included, and lists each
		// referenced data set once; removing those leaves only unread data sets.
		form.layout.collectDataSets(used);
		for (int i = 0; i < used.size(); i++) {
			form.customDataSets.remove(((DataSet)used.elementAt(i)).name);
		}
		return form;
	}

	private static double num(Element e, String name, double def) {
		String v = e.getAttributeValue(name);
		// A missing attribute gives def; a non-numeric one throws NumberFormatException.
		return v == null ? def : Double.parseDouble(v);
	}

	/**
	 * owner is the MDC whose band is being read, or null; only text items record it. Items are
	 * added to into in document order.
	 */
	private static void readItems(Element parent, PageSection into, ReportComponent owner, UbiViewer viewer) {
		List children = parent.getChildren();
		for (int i = 0; i < children.size(); i++) {
			Element e = (Element)children.get(i);
			String tag = e.getName();
			ReportComponent c;
			if (tag.equals("text")) {
				TextBox t = new TextBox();
				t.value = e.getAttributeValue("value", "''");
				t.align = (int)num(e, "align", 0);
				t.border = "true".equals(e.getAttributeValue("border"));
				// Always SansSerif; bold only when the attribute is exactly "true", size 10 by
				// default.
				t.font = new Font("SansSerif", "true".equals(e.getAttributeValue("bold")) ? Font.BOLD : Font.PLAIN, (int)num(e, "size", 10));
				t.owner = owner;
				c = t;
			} else if (tag.equals("table")) {
				TableReport t = new TableReport();
				t.rowHeight = (int)num(e, "rowHeight", 18);
				for (Iterator it = e.getChildren("column").iterator(); it.hasNext();) {
					Element col = (Element)it.next();
					// Each column is {title, value, footer}, footer null when absent; the three
					// Vectors stay index-aligned.
					t.columns.addElement(new String[] { col.getAttributeValue("title", ""), col.getAttributeValue("value", "''"), col.getAttributeValue("footer") });
					t.columnWidths.addElement(new Integer((int)num(col, "width", 60)));
					t.columnAligns.addElement(new Integer((int)num(col, "align", 0)));
				}
				c = t;
			} else if (tag.equals("mdc")) {
				MdcReport m = new MdcReport();
				for (Iterator it = e.getChildren("band").iterator(); it.hasNext();) {
					Element be = (Element)it.next();
					BandList band = new BandList(be.getAttributeValue("name"));
					// Band height defaults to 18; band children are read recursively with this MDC
					// as owner.
					band.height = (int)num(be, "height", 18);
					readItems(be, band, m, viewer);
					m.addBand(band);
				}
				c = m;
			} else if (tag.equals("chart")) {
				ChartReport chart = new ChartReport();
				chart.chartType = (int)num(e, "type", 1);
				chart.title = e.getAttributeValue("title", "");
				chart.categoryField = e.getAttributeValue("category");
				// A missing series attribute gives one empty field name, not an empty array.
				chart.seriesFields = e.getAttributeValue("series", "").split(",");
				c = chart;
			} else if (tag.equals("image")) {
				int x = (int)num(e, "x", 0);
				int y = (int)num(e, "y", 0);
				// The second point is the bottom-right corner from x+width, y+height; images skip
				// the common attributes below.
				ImageItem image = new ImageItem(e.getAttributeValue("id", ""), e.getAttributeValue("src", ""), new Point(x, y),
						new Point(x + (int)num(e, "width", 0), y + (int)num(e, "height", 0)), null, null, true, null, false, "", null, 0, 0,
						true, true, (int)num(e, "halign", 0), (int)num(e, "valign", 0), 0, "", "", "", "", 0, false,
						e.getAttributeValue("id", ""), null, "", "", null, 0);
				image.ubiviewer = viewer;
				image.fixedRate = "true".equals(e.getAttributeValue("fixed"));
				image.embeddedImage = "true".equals(e.getAttributeValue("embedded"));
				into.addItem(image);
				continue;
			} else {
				// Unknown tags are ignored.
				continue;
			}
			// Common to every component tag; only one group is read.
			c.id = e.getAttributeValue("id", "");
			c.dataSet = e.getAttributeValue("dataset");
			if (e.getAttributeValue("group") != null) {
				c.groups.addElement(e.getAttributeValue("group"));
			}
			c.x = (int)num(e, "x", 0);
			c.y = (int)num(e, "y", 0);
			c.width = (int)num(e, "width", 0);
			c.height = (int)num(e, "height", 0);
			into.addItem(c);
		}
	}
}
