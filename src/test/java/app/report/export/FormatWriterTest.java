/*
 * Exports the sample sales form, or a URF document opened in the viewer, to each spreadsheet,
 * text, slide, word-processor, HWP, HML and HTML type, then reads each file back with the matching
 * library or as raw text. Each check looks for the Oranges row of the data (South, 210 at 0.90,
 * amount 189.00) and for the two-page layout. The ODF types are opened as zip files through entry,
 * which also checks the package layout. Each test uses a new viewer, and export writes into the
 * per-test temporary directory.
 */
package app.report.export;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFPictureShape;
import org.apache.poi.xslf.usermodel.XSLFTextShape;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.quadebex.viewer.report.export.urf.UbiDocument;
import com.quadebex.viewer.report.preview.UbiViewer;

import kr.dogfoot.hwplib.reader.HWPReader;
import kr.dogfoot.hwplib.tool.textextractor.TextExtractMethod;
import kr.dogfoot.hwplib.tool.textextractor.TextExtractor;

class FormatWriterTest {
	@TempDir
	Path tmp;

	/**
	 * The two false flags are passed as the tests in this package pass them; the same viewer is
	 * reused by every export call within one test, so settings changed on it, such as
	 * docxTableFixed, carry over to later exports.
	 */
	UbiViewer viewer = new UbiViewer(false, false);

	/** Exports the example form (2 pages, the second is the "Regions" section), or the URF document open in the viewer, and returns the file. */
	String export(String type, String file) throws Exception {
		// Reloading on every call resets viewer.reportForm, so each export recalculates the form
		// from scratch.
		viewer.loadForm(new File("examples/sales/sales.jrf").getAbsolutePath());
		viewer.exportFileName = tmp.resolve(file).toString();
		// Page offset 0 and the type name pick the writer; the file name comes from
		// viewer.exportFileName, not from an argument.
		new ReportExporter(viewer, null).exportTo(viewer.reportForm, 0, type);
		return viewer.exportFileName;
	}

	static String entry(String zip, String name) throws Exception {
		try (ZipFile z = new ZipFile(zip)) {
			// ODF requires the uncompressed mimetype entry to be first in the archive, so the
			// first entry's name is checked before any lookup.
			assertEquals("mimetype", z.entries().nextElement().getName(), "ODF: mimetype first");
			return new String(z.getInputStream(z.getEntry(name)).readAllBytes(), "UTF-8");
		}
	}

	@Test
	void spreadsheets() throws Exception {
		try (XSSFWorkbook wb = new XSSFWorkbook(export("Excel", "o.xlsx"))) {
			String oranges = "";
			for (Row row : wb.getSheetAt(0)) {
				StringBuffer line = new StringBuffer();
				// DataFormatter renders each cell as it is displayed, so a price stored as 0.9
				// with a two-decimal format reads 0.90; cells are joined with single spaces and
				// the trailing one is trimmed below.
				row.forEach(c -> line.append(new DataFormatter().formatCellValue(c)).append(' '));
				if (line.indexOf("Oranges") >= 0)
					oranges = line.toString().trim();
			}
			// The amount is qty times price: 210 × 0.90 = 189.00.
			assertEquals("South Oranges 210 0.90 189.00", oranges);
		}
		String xml = Files.readString(Path.of(export("Excel_xml", "o.xml")));
		// Both the spreadsheet namespace and a String-typed cell must appear; the whole XML is the
		// failure message.
		assertTrue(xml.contains("<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\"")
				&& xml.contains("<Data ss:Type=\"String\">Oranges</Data>"), xml);
		String ods = export("Ods", "o.ods");
		assertEquals("application/vnd.oasis.opendocument.spreadsheet", entry(ods, "mimetype"));
		assertTrue(entry(ods, "content.xml").contains("<text:p>Oranges</text:p>"));
	}

	@Test
	void textTypesAndTheirPageRanges() throws Exception {
		String text = Files.readString(Path.of(export("Text", "o.txt")));
		// The (?s) flag lets . match line breaks, so the row may be followed on any later line by
		// the last page's footer; columns are padded with one or more spaces.
		assertTrue(text.matches("(?s).*South +Oranges +210 +0\\.90 +189\\.00.*Page 2 / 2.*"), text);
		// TEXT_NO: pages 1..sections+1 = 1..2 of the widened page; DATA: page 1 only, cells tab-separated
		assertTrue(Files.readString(Path.of(export("TEXT_NO", "no.txt"))).contains("Page 2 / 2"));
		String data = Files.readString(Path.of(export("DATA", "data.txt")));
		// DATA lines end in CRLF and must not carry the page footer.
		assertTrue(data.contains("South\tOranges\t210\t0.90\t189.00\r\n") && !data.contains("Page 2"), data);
		String csv = Files.readString(Path.of(export("EXCEL_DATA", "data.csv")));
		// EXCEL_DATA quotes every field, numbers included.
		assertTrue(csv.contains("\"South\",\"Oranges\",\"210\"") && !csv.contains("Page 2"), csv);
	}

	@Test
	void presentations() throws Exception {
		try (XMLSlideShow show = new XMLSlideShow(new FileInputStream(export("Pptx", "o.pptx")))) {
			assertEquals(2, show.getSlides().size());
			// The slide width matches the form's 595-point page width.
			assertEquals(595, show.getPageSize().width);
			assertTrue(show.getSlides().get(0).getShapes().stream()
					.anyMatch(s -> s instanceof XSLFTextShape && "Oranges".equals(((XSLFTextShape) s).getText())));
			// The first slide's chart is expected as a picture shape.
			assertTrue(show.getSlides().get(0).getShapes().stream().anyMatch(s -> s instanceof XSLFPictureShape), "the chart");
		}
		String odp = export("Odp", "o.odp");
		assertEquals("application/vnd.oasis.opendocument.presentation", entry(odp, "mimetype"));
		String content = entry(odp, "content.xml");
		// Splitting on "<draw:page " with its trailing space counts only page elements: pieces
		// minus one equals two pages.
		assertEquals(2, content.split("<draw:page ").length - 1);
		assertTrue(content.contains("<text:p>Oranges</text:p>"));
	}

	@Test
	void documents() throws Exception {
		try (XWPFDocument doc = new XWPFDocument(new FileInputStream(export("Docx", "o.docx")))) {
			// With the viewer's default settings each page becomes one table, so two pages give
			// two tables.
			assertEquals(2, doc.getTables().size(), "tableFixed: a table per page");
			assertTrue(new XWPFWordExtractor(doc).getText().contains("Oranges"));
		}
		// Turning table layout off writes rows as tab-separated paragraphs, so no tables remain.
		viewer.docxTableFixed = false;
		try (XWPFDocument doc = new XWPFDocument(new FileInputStream(export("Docx", "s.docx")))) {
			assertEquals(0, doc.getTables().size());
			assertTrue(new XWPFWordExtractor(doc).getText().contains("South\tOranges\t210"));
		}
		String odt = export("Odt", "o.odt");
		assertEquals("application/vnd.oasis.opendocument.text", entry(odt, "mimetype"));
		assertTrue(entry(odt, "content.xml").contains("<text:p>South<text:tab/>Oranges<text:tab/>210"));
		// The picture's first byte is not valid UTF-8 and decodes to one replacement character, so
		// "PNG" still starts at index 1.
		assertTrue(entry(odt, "content.xml").contains("xlink:href=\"Pictures/1.png\"") && entry(odt, "Pictures/1.png").startsWith("PNG", 1));
		String rtf = Files.readString(Path.of(export("Rtf", "o.rtf")));
		assertTrue(rtf.startsWith("{\\rtf1") && rtf.contains("South\\tab Oranges") && rtf.contains("\\page"), rtf);
		String hwp = export("Hwp", "o.hwp");
		// ByteBuffer reads the first four bytes as a big-endian signed int; the literal is also a
		// negative int, so the two compare equal.
		assertEquals(0xD0CF11E0, java.nio.ByteBuffer.wrap(Files.readAllBytes(Path.of(hwp))).getInt());
		assertTrue(TextExtractor.extract(HWPReader.fromFile(hwp), TextExtractMethod.OnlyMainParagraph).contains("Oranges"));
	}

	@Test
	void hmlAndHtml() throws Exception {
		String hml = Files.readString(Path.of(export("Hml", "o.hml")));
		// A PageBreak attribute set to true shows that the second page starts on a new page.
		assertTrue(hml.contains("<HWPML ") && hml.contains("Oranges") && hml.contains("PageBreak=\"true\""));
		String html = Files.readString(Path.of(export("HTML", "o.html")));
		// The output is HTML5 with a doctype and no XML declaration.
		assertTrue(html.startsWith("<!DOCTYPE html>") && !html.contains("<?xml") && html.contains(">Oranges<"));
		// One svg element per page: two pages, two elements.
		assertEquals(2, html.split("<svg ").length - 1);
	}

	static String text(int x, String attributes) {
		// Builds one URF text item with single-quoted attributes at y 10, 40 wide and 12 high,
		// typed NUMBER; the extra attributes are appended unchanged.
		return "<UbiTextItem x='" + x + "' y='10' width='40' height='12' fontKey='F' dataType='NUMBER' " + attributes + "/>";
	}

	@Test
	void numberAndAltTextCellsOfAnOpenUrfDocument() throws Exception {
		Path urf = tmp.resolve("n.urf");
		Files.writeString(urf, "<Doc width='200' height='50' top='0' bottom='0' left='0' right='0'><Font name='SansSerif' style='0' size='9' key='F'/>"
				+ "<Page number='1' left='0' top='0' width='200' height='50'>" + text(10, "text='n/a' altText='NA'")
				+ text(100, "text='1,234' format='#,##0'") + text(106, "text='5'") + "</Page></Doc>");
		viewer.document = new UbiDocument(urf.toString());
		assertTrue(viewer.document.loadFromFile());
		// With isURF set, the exported content is the open document, not the form export()
		// reloads.
		viewer.isURF = true;
		try (XSSFWorkbook wb = new XSSFWorkbook(export("Excel", "n.xlsx"))) {
			Row row = wb.getSheetAt(0).getRow(0);
			// The cell holds the altText value in place of the item's text.
			assertEquals("NA", row.getCell(0).getStringCellValue());
			// "1,234" with the #,##0 format is stored as the number 1234 and keeps that format.
			assertEquals(1234.0, row.getCell(1).getNumericCellValue());
			assertEquals("#,##0", row.getCell(1).getCellStyle().getDataFormatString());
			// getLastCellNum is one past the last index, so 2 means only columns 0 and 1 exist.
			assertEquals(2, row.getLastCellNum(), "x 100 and 106 are one column: the first cell there is kept");
		}
		// DATA writes the displayed text ("1,234" keeps its comma) and keeps the third item as a
		// field of its own.
		assertEquals("NA\t1,234\t5\r\n", Files.readString(Path.of(export("DATA", "n.txt"))));
	}
}
