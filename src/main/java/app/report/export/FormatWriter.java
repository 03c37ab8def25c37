package app.report.export;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Vector;

import app.report.OutlineGraphics;
import bordered.BorderedGraphics;
import com.quadebex.export.pptx.PptxGraphics;
import com.quadebex.viewer.report.export.urf.UbiDocument;
import document.ReportWriter;
import imaging.PageGraphics;
import model.ReportItem;
import plain.PlainGraphics;
import print.PrintGraphics;
import shape.ShapeGraphics;
import svg.SvgGraphics;
import textonly.TextOnlyGraphics;
import transparent.TransparentGraphics;

/**
 * Writes URF pages from..to in the file format of a layout type (the types besides URF, PDF and PNG): each page is
 * drawn on the type's export graphics and the file writer of its format family writes what they took.
 */
public class FormatWriter {

	/** false when the layout type is none of these formats */
	public static boolean write(UbiDocument doc, int layoutType, String file, int from, int to, boolean tableFixed,
			boolean adjustPage) throws IOException {
		to = Math.min(to, doc.getPageCount());
		if (layoutType == 24) {
			ReportWriter writer = new ReportWriter();
			OutlineGraphics g = new OutlineGraphics(writer, new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB), true);
			for (int page = from; page <= to; page++) {
				writer.setPageNo(page);
				doc.drawPage(g, 1.0, page);
				g.flush();
			}
			OutputStream out = new FileOutputStream(file);
			try {
				writer.write(out);
			} finally {
				out.close();
			}
			return true;
		}
		if (layoutType == 20 || layoutType == 21) {
			Writer w = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			try {
				w.write("<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><title>" + PageCells.xml(doc.getTitle())
						+ "</title></head><body>\n");
				for (int page = from; page <= to; page++) {
					SvgGraphics g;
					try {
						Dimension size = drawnSize(doc, page);
						g = new SvgGraphics(size.width, size.height);
					} catch (Exception e) {
						throw new IOException(e);
					}
					doc.drawPage(g, 1.0, page);
					// the <svg> element alone: its XML declaration and DOCTYPE have no place inside HTML
					StringWriter svg = new StringWriter();
					g.stream(svg);
					w.write("<div class=\"page\">" + svg.toString().substring(svg.toString().indexOf("<svg")) + "</div>\n");
				}
				w.write("</body></html>\n");
			} finally {
				w.close();
			}
			return true;
		}
		if (graphics(layoutType, tableFixed) == null)
			return false;
		PageCells cells = new PageCells(doc.getWidth(), doc.getHeight());
		for (int page = from; page <= to; page++) {
			PageGraphics g = graphics(layoutType, tableFixed);
			doc.drawPage(g, 1.0, page);
			cells.addPage(g.getCells());
		}
		switch (layoutType) {
		case 4: case 5: case 6: case 10: case 11:
			new SheetWriter(cells).writeXlsx(file, adjustPage);
			break;
		case 26: case 27: case 28:
			new SheetWriter(cells).writeSpreadsheetMl(file, adjustPage);
			break;
		case 30: case 31:
			new SheetWriter(cells).writeOds(file);
			break;
		case 23:
			SlideWriter.writePptx(cells, file);
			break;
		case 32:
			SlideWriter.writeOdp(cells, file);
			break;
		case 25:
			new DocWriter(cells).writeDocx(file, tableFixed);
			break;
		case 29:
			new DocWriter(cells).writeOdt(file);
			break;
		case 22:
			new DocWriter(cells).writeRtf(file);
			break;
		case 19:
			new DocWriter(cells).writeHwp(file);
			break;
		default:
			TextWriter.write(cells, layoutType, file);
		}
		return true;
	}

	/** The page size, grown to hold every item drawn on the page (a long page, HTML_NO, lays them below its height). */
	private static Dimension drawnSize(UbiDocument doc, int page) {
		Dimension size = new Dimension(doc.getWidth(), doc.getHeight());
		Vector items = new Vector(doc.getContent().getPage(page).getItems());
		items.addAll(doc.getContent().getPage(page).getSubBlocks());
		for (int i = 0; i < items.size(); i++) {
			ReportItem item = (ReportItem) items.get(i);
			size.width = Math.max(size.width, item.getX() + item.getWidth());
			size.height = Math.max(size.height, item.getY() + item.getHeight());
		}
		return size;
	}

	/**
	 * The export graphics that takes a page for the layout type: spreadsheets PrintGraphics, text TextOnlyGraphics,
	 * presentations PptxGraphics, Rtf TransparentGraphics, Odt and Hwp PlainGraphics, Docx
	 * BorderedGraphics (tableFixed) or ShapeGraphics; null for other types.
	 */
	static PageGraphics graphics(int layoutType, boolean tableFixed) {
		switch (layoutType) {
		case 4: case 5: case 6: case 10: case 11: case 26: case 27: case 28: case 30: case 31:
			return new PrintGraphics();
		case 7: case 8: case 9: case 13: case 14: case 15: case 16:
			return new TextOnlyGraphics();
		case 23: case 32:
			return new PptxGraphics();
		case 22:
			return new TransparentGraphics();
		case 19: case 29:
			return new PlainGraphics();
		case 25:
			return tableFixed ? (PageGraphics) new BorderedGraphics() : new ShapeGraphics();
		}
		return null;
	}
}
