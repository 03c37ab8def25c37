/*
 * Exercises UbiDocument: writes documents in URF, gzip, split and compact forms and reads them
 * back, and streams single pages. It also exports page ranges, merges documents with their DocInfo
 * names, and maps repeated pages. One prepared page is drawn onto images, a PDF, an HML writer,
 * plain cells and SVG. Documents come from doc, which gives them one page geometry, and go back
 * through load.
 */
package com.quadebex.viewer.report.export.urf;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.quadebex.viewer.report.preview.UbiViewer;

import pdf.PdfGraphics;
import plain.PlainGraphics;
import report.ChartReport;
import report.EvalContext;
import report.Forms;
import svg.SvgGraphics;

import app.report.OutlineGraphics;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import document.ReportWriter;
import model.BarcodeItem;
import model.ImageInfo;
import model.ImageItem;
import model.ReportItem;
import model.TextItem;

class UbiDocumentTest {

	@TempDir
	File dir;

	/** 800x1000 page, content 720x920 at 40/40; one page per entry of texts */
	private UbiDocument doc(String name, String... texts) {
		// Each newPage opens the next page before the blue text at 10,20 goes on it, so texts[i]
		// becomes page i+1. The title is the name's first letter, which DocInfo later shows as
		// docname.
		UbiDocument d = new UbiDocument(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB),
				new File(dir, name).getPath(), 800, 1000, 720, 920, 40, 40, "H", "F", "Info");
		UrfExportGraphics g = (UrfExportGraphics) d.createGraphics();
		for (int i = 0; i < texts.length; i++) {
			g.newPage();
			g.setColor(Color.blue);
			g.drawString(texts[i], 10, 20);
		}
		d.setTitle(name.substring(0, 1));
		return d;
	}

	private UbiDocument load(String name, boolean gzip) {
		UbiDocument d = new UbiDocument(new File(dir, name).getPath());
		// compressedInput marks the file as gzip-compressed and is set before loading.
		d.compressedInput = gzip;
		assertTrue(d.loadFromFile());
		return d;
	}

	private static String text(UbiDocument d, int page) {
		return ((TextItem) d.getContent().getPage(page).getItems().get(0)).getText();
	}

	@Test
	void writesAndLoadsBackInEveryFileForm() throws Exception {
		// The first text holds a newline, angle bracket, ampersand and quotes, so the round trip
		// proves they are escaped and restored.
		UbiDocument d = doc("rep.xml", "one\n<two> & \"3\"", "page 2");
		d.write();
		// With default flags, rep.xml is written as rep.urf.
		UbiDocument back = load("rep.urf", false);
		assertEquals(2, back.getPageCount());
		assertEquals("one\n<two> & \"3\"", text(back, 1));
		assertEquals(800, back.getWidth());
		assertEquals(720, back.getContentWidth());
		assertEquals(920, back.getContentHeight());
		assertEquals("H", back.getHeaderText());
		assertEquals("Info", back.getReportName());
		assertEquals(Color.blue, back.getContent().getColorInfo(((TextItem) back.getContent().getPage(2).getItems().get(0))
				.getForeground()).toColor());

		d.urfFormat = false;
		d.gzip = true;
		d.write();
		assertEquals("page 2", text(load("rep.xml", true), 2));

		d.gzip = false;
		d.splitFiles = true;
		d.write();
		// splitFiles writes one file per page with _n before the extension; rep_2.xml holds page 2
		// alone.
		assertEquals("page 2", text(load("rep_2.xml", false), 1));

		d.splitFiles = false;
		d.compactOutput = true;
		d.urfFormat = true;
		d.write();
		assertTrue(new String(Files.readAllBytes(new File(dir, "rep.urf").toPath()), "UTF-8").endsWith("</Doc>\n"));
		assertEquals("one\n<two> & \"3\"", text(load("rep.urf", false), 1));
	}

	@Test
	void writeFailuresReachTheCaller() throws Exception {
		// Folder none does not exist, so both the split and the compact write throw IOException.
		UbiDocument d = doc("none/rep.urf", "a");
		d.splitFiles = true;
		assertThrows(IOException.class, d::write);
		d.splitFiles = false;
		d.compactOutput = true;
		assertThrows(IOException.class, d::write);
		FileOutputStream closed = new FileOutputStream(new File(dir, "s.urf"));
		closed.close();
		d.setPageCounter(0);
		// Writing to an already closed stream throws, and the page counter is not advanced.
		assertThrows(IOException.class, () -> d.writePage(closed, 0));
		assertEquals(0, d.getPageCounter());
	}

	@Test
	void streamsPagesOneByOne() throws Exception {
		UbiDocument d = doc("s.urf", "a", "b");
		d.setPageCounter(0);
		ByteArrayOutputStream first = new ByteArrayOutputStream();
		ByteArrayOutputStream second = new ByteArrayOutputStream();
		// writePage returns the byte count and advances the counter. Only the first page carries
		// the XML declaration and Doc start tag, so the pieces plus a closing Doc tag load as one
		// document.
		long n = d.writePage(first, 0);
		d.writePage(second, 1);
		assertEquals(first.size(), n);
		assertEquals(2, d.getPageCounter());
		assertTrue(first.toString("UTF-8").startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Doc "));
		assertFalse(second.toString("UTF-8").contains("<?xml"));
		UbiDocument back = new UbiDocument("x.urf");
		assertTrue(back.loadFromReader(new StringReader(first.toString("UTF-8") + second.toString("UTF-8") + "</Doc>\n")));
		assertEquals("b", text(back, 2));
	}

	@Test
	void exportsPageRangesAndPageFiles() throws Exception {
		UbiDocument d = doc("r.urf", "a", "b", "c");
		// With these flags pages 2 and 3 come out in reverse order, c first.
		d.exportRange(new File(dir, "range.urf").getPath(), 2, 3, false, true);
		UbiDocument back = load("range.urf", false);
		assertEquals("c", text(back, 1));
		assertEquals("b", text(back, 2));
		// Each page of the range goes to its own _n file; part_2 holds page 2.
		d.exportRangeSplit(new File(dir, "part.urf").getPath(), 1, 2, false, false);
		assertEquals("b", text(load("part_2.urf", false), 1));
		assertEquals(3, d.getPageFiles(false).length);
	}

	@Test
	void mergesDocumentsWithDocInfo() throws Exception {
		UbiDocument a = doc("A.urf", "a1", "a2", "a3");
		UbiDocument b = doc("B.urf", "b1", "b2");
		b.setTitle("a&\"b<");
		b.write();
		a.resetDocNames();
		// Appending the two-page b adds document 1 at page 4, after a's three pages, under b's
		// title and with its colours.
		a.appendDocument(b);
		assertEquals(5, a.getPageCount());
		assertEquals(4, a.getStartIndex(1));
		assertEquals("a&\"b<", a.getDocName(1));
		assertEquals("b2", text(a, 5));
		assertEquals(Color.blue, a.getContent().getColorInfo(((TextItem) a.getContent().getPage(5).getItems().get(0))
				.getForeground()).toColor());
		a.addDocument(new File(dir, "B.urf").getPath());
		assertEquals(7, a.getPageCount());
		a.compactOutput = true;
		a.write();
		String xml = new String(Files.readAllBytes(new File(dir, "A.urf").toPath()), "UTF-8");
		// Doc names are XML-escaped: the title's &, quote and < become entities.
		assertTrue(xml.contains("<DocInfo startindex=\"1\" pagecount=\"3\" docname=\"A\"/>"), xml);
		assertTrue(xml.contains("docname=\"a&amp;&quot;b&lt;\""));

		UbiDocument m = new UbiDocument("m.urf");
		// Same-named DocInfo entries are numbered on load: documents 1 and 2 read A1 and A2, and
		// document 1 starts at page 3.
		m.loadFromReader(new StringReader("<Doc><DocInfo startindex=\"1\" pagecount=\"2\" docname=\"A\"/>"
				+ "<DocInfo startindex=\"3\" pagecount=\"2\" docname=\"A\"/><DocInfo startindex=\"5\" pagecount=\"2\" docname=\"A\"/></Doc>"));
		assertTrue(m.hasDocInfo());
		assertEquals("A1", m.getDocName(1));
		assertEquals("A2", m.getDocName(2));
		assertEquals(3, m.getStartIndex(1));
		assertEquals(2, m.getPageCountAt(2));
	}

	@Test
	void ordersRepeatPagesAndDrawsTheMappedPage() {
		UbiDocument d = doc("p.urf", "1", "2", "3", "4", "5");
		Vector ranges = new Vector();
		ranges.add(new int[] { 2, 3 });
		// With pages 2 to 3 as the repeat range, recording 1, 2, 2, 3, 3 and sorting makes output
		// page 3 draw the page reading 4.
		d.setRepeatRanges(ranges);
		d.setPageCounter(0);
		d.recordPage(1);
		d.recordPage(2);
		d.recordPage(2);
		d.recordPage(3);
		d.recordPage(3);
		d.sortRepeatPages();
		ReportContent rec = new ReportContent();
		d.drawPage(new UrfExportGraphics(rec, null), 1.0, 3);
		assertEquals("4", ((TextItem) rec.getPage(1).getItems().get(0)).getText());
	}

	@Test
	void xRangesSkipShapes() {
		UbiDocument d = doc("x.urf");
		UrfExportGraphics g = (UrfExportGraphics) d.createGraphics();
		g.drawImage(new BufferedImage(50, 5, BufferedImage.TYPE_INT_RGB), 10, 0, null);
		g.drawLine(0, 0, 300, 0);
		g.drawRect(0, 0, 300, 300);
		// Only the image counts: it spans 10 to 60 for its 50-pixel width, while the wider line
		// and rectangle are skipped.
		assertArrayEquals(new int[] { 10, 60 }, d.getXRanges(-1));
		assertFalse(d.isPageVisible(99));
		// finishPage with counter -1 keeps page 1; with counter 0 it drops it.
		d.setPageCounter(-1);
		d.finishPage();
		assertNotNull(d.getContent().getPage(1));
		d.setPageCounter(0);
		d.finishPage();
		assertNull(d.getContent().getPage(1));
	}

	/** page 3 of 5: text, red rectangle, green line, a 20x10 image centred in 60x40, a QR code */
	private UbiDocument drawingDoc() throws Exception {
		// Page 3's text holds ^page^ and ^totalpage^; the count is 3 while drawing and 5
		// afterwards, so drawing resolves against 5.
		UbiDocument d = doc("d.urf", "", "", "No.10^page^ of ^totalpage^", "", "");
		UrfExportGraphics g = (UrfExportGraphics) d.createGraphics();
		d.getContent().setPageCount(3);
		g.setColor(Color.red);
		g.fillRect(100, 100, 50, 50);
		g.setColor(Color.green);
		g.setStroke(new BasicStroke(3));
		g.drawLine(200, 100, 300, 100);
		BufferedImage img = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
		img.getGraphics().fillRect(0, 0, 20, 10);
		// The new image's graphics paint white by default. Centred in the 60x40 box at 400,100,
		// the 20x10 image covers x 420 to 440 and y 115 to 125, which the checks at 430 and 405
		// rely on.
		g.addImage("img", 400, 100, 60, 40, true, true, false, false, "", "", "", "a.png", 1, 1, img, 60, 30,
				false, true, 0, null, false, 0);
		BarcodeItem bc = new BarcodeItem();
		bc.setBounds(500, 100, 100, 100);
		bc.set("type2", 18);
		bc.set("data", "hello");
		bc.set("backgroundKey", d.getContent().addColor(Color.white));
		g.addItem(bc);
		EvalContext form = Forms.load("<chart dataset='d0' width='200' height='100' category='cat' series='a'/>", "SELECT 'x' cat, 5 a UNION ALL SELECT 'y', 9");
		((ChartReport) Forms.item(form, 0)).draw(form, g, 100, 300, 1000);
		d.getContent().setPageCount(5);
		d.setViewer(new UbiViewer(false, false));
		return d;
	}

	/**
	 * Counts pixels that are neither pure white nor pure black, picking out chart colours against
	 * background and white areas.
	 */
	private static int colored(BufferedImage img, int x0, int y0, int w, int h) {
		int n = 0;
		for (int y = y0; y < y0 + h; y++) {
			for (int x = x0; x < x0 + w; x++) {
				n += (img.getRGB(x, y) & 0xffffff) != 0xffffff && (img.getRGB(x, y) & 0xffffff) != 0 ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	void drawsAPageOntoAnImage() throws Exception {
		UbiDocument d = drawingDoc();
		BufferedImage out = new BufferedImage(800, 1000, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = out.createGraphics();
		d.drawPage(g, 1.0, 3);
		// Red inside the filled square, green on the 3-wide line, white inside the image and the
		// untouched black background just left of it.
		assertEquals(Color.red.getRGB(), out.getRGB(125, 125));
		assertEquals(Color.green.getRGB(), out.getRGB(250, 100));
		assertEquals(Color.white.getRGB(), out.getRGB(430, 120));
		assertEquals(0xff000000, out.getRGB(405, 120));
		int dark = 0;
		for (int y = 100; y < 200; y++) {
			for (int x = 500; x < 600; x++) {
				dark += (out.getRGB(x, y) & 0xffffff) == 0 ? 1 : 0;
			}
		}
		// The QR modules must darken between a fifth and four fifths of the 100x100 box.
		assertTrue(dark > 2000 && dark < 8000, "QR modules " + dark);
		assertTrue(colored(out, 100, 300, 200, 100) > 1000, "chart");

		ReportContent rec = new ReportContent();
		d.drawPage(new UrfExportGraphics(rec, null), 1.0, 3);
		assertEquals("No.13 of 5", ((TextItem) rec.getPage(1).getItems().get(0)).getText());

		// After writing and reloading the same pixels come back, the chart included.
		d.write();
		UbiDocument back = load("d.urf", false);
		back.setViewer(new UbiViewer(false, false));
		out = new BufferedImage(800, 1000, BufferedImage.TYPE_INT_RGB);
		back.drawPage(out.createGraphics(), 1.0, 3);
		assertEquals(Color.red.getRGB(), out.getRGB(125, 125));
		assertEquals(Color.white.getRGB(), out.getRGB(430, 120));
		assertTrue(colored(out, 100, 300, 200, 100) > 1000, "chart image");
	}

	@Test
	void drawsAPageOntoTheHmlWriterAndAPdf() throws Exception {
		UbiDocument d = drawingDoc();
		ReportWriter w = new ReportWriter();
		// The HML output must hold the resolved text, a LINE element and Base64 image data.
		OutlineGraphics og = new OutlineGraphics(w, new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB), false);
		d.drawPage(og, 1.0, 3);
		ByteArrayOutputStream hml = new ByteArrayOutputStream();
		w.write(hml);
		String doc = hml.toString("UTF-8");
		assertTrue(doc.contains("<CHAR>No.13 of 5</CHAR>"), doc);
		assertTrue(doc.contains("<LINE "), doc);
		assertTrue(doc.contains("Encoding=\"Base64\""), doc);

		File pdf = new File(dir, "p.pdf");
		PdfGraphics pg = new PdfGraphics(new FileOutputStream(pdf), 800, 1000);
		d.drawPage(pg, 1.0, 3);
		pg.close();
		String text = new PdfTextExtractor(new PdfReader(pdf.getPath())).getTextFromPage(1);
		assertTrue(text.contains("No.13 of 5"), text);

		PlainGraphics plain = new PlainGraphics(new BufferedImage(800, 1000, BufferedImage.TYPE_INT_RGB));
		d.drawPage(plain, 1.0, 3);
		assertFalse(plain.getCells().isEmpty());
		SvgGraphics svg = new SvgGraphics(800, 1000);
		d.drawPage(svg, 1.0, 3);
		StringWriter out = new StringWriter();
		svg.stream(out);
		// The SVG output shows the resolved page number but ^totalpage^ as written, plus an image
		// element.
		assertTrue(out.toString().contains(">No.13 of ^totalpage^</text") && out.toString().contains("<image "), out.toString());
	}
}
