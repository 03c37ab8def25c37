/*
 * Drives ReportExporter over the sample sales form and over forms written to the temporary
 * directory, checking page counts, section bookkeeping, the data each export type keeps, streamed
 * multi-report URF output, page limits and page arithmetic. Forms are built by form, which wraps
 * given MP content in a report on an in-memory H2 database loaded from the sample SQL script, and
 * by exportShort, which shortens the sample's pages so its content spreads over five. Exported
 * files are read back through PDF, POI, hwplib, ImageIO or plain text, and assertAllRows checks
 * the eleven sales amounts and their sum.
 */
package app.report.export;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.quadebex.viewer.report.export.urf.UbiDocument;
import com.quadebex.viewer.report.preview.UbiViewer;

import kr.dogfoot.hwplib.reader.HWPReader;
import kr.dogfoot.hwplib.tool.textextractor.TextExtractMethod;
import kr.dogfoot.hwplib.tool.textextractor.TextExtractor;

import output.ExportException;

import paging.PageLimitException;
import report.EvalContext;

class ReportExporterTest {
	static final String EXAMPLE = new File("examples/sales/sales.jrf").getAbsolutePath();
	@TempDir
	Path tmp;
	UbiViewer viewer = new UbiViewer(false, false);

	/** A form of the example's data with the given MP content and page size. */
	EvalContext form(String mp, int width, int height) throws Exception {
		String sql = new File("examples/sales/sales.sql").getAbsolutePath();
		Path jrf = tmp.resolve("f.jrf");
		Files.writeString(jrf, "<report title='T'><page width='" + width + "' height='" + height + "' left='10' top='10' right='10' bottom='10'/>"
				+ "<dataset name='sales' url=\"jdbc:h2:mem:t;INIT=RUNSCRIPT FROM '" + sql + "'\" user='sa'><sql>SELECT * FROM sales ORDER BY region, item</sql></dataset>"
				+ "<portion name='MP'>" + mp + "</portion></report>");
		return viewer.loadForm(jrf.toString());
	}

	/** The example form on 595x250 pages: its table runs over pages 1-3, the chart takes page 4, the MDC section page 5. */
	String exportShort(String type) throws Exception {
		String dir = new File("examples/sales").getAbsolutePath();
		Path jrf = tmp.resolve("short.jrf");
		// Only the page height attribute of 842 is replaced, by 250; ${formdir} becomes the sample
		// directory so that paths the form resolves against it still work from the temporary copy.
		Files.writeString(jrf, Files.readString(Path.of(EXAMPLE)).replace("height=\"842\"", "height=\"250\"").replace("${formdir}", dir));
		viewer.exportFileName = tmp.resolve("short." + type).toString();
		ReportExporter exporter = new ReportExporter(viewer, null);
		exporter.exportTo(viewer.loadForm(jrf.toString()), 0, type);
		// The shortened form always gives five pages: table rows on pages 1 to 3, the chart on 4,
		// the MDC section on 5.
		assertEquals(5, exporter.getTotalPages());
		if (type.equals("Hwp"))
			return TextExtractor.extract(HWPReader.fromFile(viewer.exportFileName), TextExtractMethod.OnlyMainParagraph);
		byte[] bytes = Files.readAllBytes(Path.of(viewer.exportFileName));
		// Files that do not start with the zip signature "PK" are returned whole as UTF-8 text.
		if (bytes[0] != 'P' || bytes[1] != 'K')
			return new String(bytes, "UTF-8");
		StringBuilder text = new StringBuilder();
		ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(bytes));
		// Zip-based formats have every entry's contents concatenated, so the text checks search
		// all parts at once.
		while (zip.getNextEntry() != null)
			text.append(new String(zip.readAllBytes(), "UTF-8"));
		return text.toString();
	}

	/**
	 * The eleven amounts add up to 1504.75, the total assertAllRows also requires.
	 */
	static final String[] AMOUNTS = { "144.00", "120.00", "31.50", "118.75", "240.00", "62.00", "165.00", "60.00", "189.00", "149.50", "225.00" };

	void assertAllRows(String type, String text) {
		for (int i = 0; i < AMOUNTS.length; i++)
			assertTrue(text.contains(AMOUNTS[i]) || text.contains(">" + Double.valueOf(AMOUNTS[i]) + "<"), type + " lacks " + AMOUNTS[i] + ": " + text);
		assertTrue(text.contains("1504.75"), type + " lacks the sum");
	}

	@Test
	void hwpHoldsEveryPage() throws Exception {
		String text = exportShort("Hwp");
		assertAllRows("Hwp", text);
		assertTrue(text.contains("West    220") && text.contains("Page 5 / 5"), text);
	}

	@Test
	void noPageTypesHoldTheWholeReportOnTheirTallPages() throws Exception {
		for (String type : new String[] { "EXCEL_NO", "Excel_NO_FOR", "EXCEL_NO_OMIT", "EXCEL_NO_OMIT_FOR", "Excel_xml_no", "Excel_xml_no_omit",
				"Ods_no", "TEXT_NO", "TEXT_NO_OMIT", "EXCEL_TEXT_NO", "EXCEL_TEXT_NO_OMIT" }) {
			String text = exportShort(type);
			assertAllRows(type, text);
			// Each _NO type must hold every row plus the page-2 footer text, since the whole
			// report lies on its tall pages.
			assertTrue(text.contains("435") && text.contains("Page 2 / 5"), type + ": " + text);
		}
	}

	@Test
	void laterExportsOfTheCalculatedReport() throws Exception {
		viewer.exportFileName = tmp.resolve("range.xml").toString();
		ReportExporter exporter = new ReportExporter(viewer, null);
		// The URF export calculates the report once; exportPages then reuses that calculated
		// report.
		exporter.exportTo(viewer.loadForm(EXAMPLE), 0, "URF");
		// a _NO type holds the whole report from its first tall page, whatever range is asked
		exporter.exportPages(2, 2, "Excel_xml_no", "D");
		assertAllRows("Excel_xml_no", Files.readString(tmp.resolve("range.xml")));
		// A type name not used by the other exports here, "Xlsx", makes exportPages throw
		// ExportException.
		assertThrows(ExportException.class, () -> exporter.exportPages(1, 2, "Xlsx", "D"));
	}

	@Test
	void dataTypesHoldEveryRowOfTheMainPart() throws Exception {
		for (String type : new String[] { "TEXT_DATA", "DATA", "EXCEL_DATA" })
			assertAllRows(type, exportShort(type));
	}

	/**
	 * Besides exporting, checks what every export of the full sample records: two pages, MP
	 * starting on page 1 and Regions on page 2, and 11 sales rows.
	 */
	String export(EvalContext form, String type, String file) throws Exception {
		viewer.exportFileName = tmp.resolve(file).toString();
		ReportExporter exporter = new ReportExporter(viewer, null);
		exporter.exportTo(form, 0, type);
		assertEquals(2, exporter.getTotalPages());
		assertEquals(java.util.List.of(1, 2), exporter.reportData.sectionStartPages);
		assertEquals(java.util.List.of("MP", "Regions"), exporter.reportData.sectionNames);
		assertEquals(11, exporter.reportData.getRows("sales").size(), "sqlPre set minQty to 10: West Plums (5) left out");
		return viewer.exportFileName;
	}

	@Test
	void exportsTheExampleToUrfPdfAndPng() throws Exception {
		EvalContext form = viewer.loadForm(EXAMPLE);
		export(form, "URF", "out.urf");
		String urf = Files.readString(tmp.resolve("out.urf"));
		assertTrue(urf.contains("Cherries") && urf.contains("1504.75") && urf.contains("Page 2 / 2"), urf);
		// Exporting leaves the loaded form in place as the viewer's reportForm.
		assertSame(form, viewer.reportForm);

		PdfReader pdf = new PdfReader(export(form, "PDF", "out.pdf"));
		assertEquals(2, pdf.getNumberOfPages());
		String text = new PdfTextExtractor(pdf).getTextFromPage(1);
		assertTrue(text.contains("Cherries") && text.contains("1504.75"), text);

		export(form, "Image", "out.png");
		// The PNG is as tall as the 842-point page, and the second page goes to a file with a _2
		// suffix.
		assertEquals(842, ImageIO.read(tmp.resolve("out.png").toFile()).getHeight());
		assertTrue(tmp.resolve("out_2.png").toFile().exists());
	}

	@Test
	void spreadsheetNumbersAreNumbersUnderTheirTitles() throws Exception {
		try (XSSFWorkbook wb = new XSSFWorkbook(export(viewer.loadForm(EXAMPLE), "Excel", "out.xlsx"))) {
			// Row 1 holds the column titles and row 2 the first data row; each title is paired
			// with the value in its column.
			Row titles = wb.getSheetAt(0).getRow(1), values = wb.getSheetAt(0).getRow(2);
			StringBuffer line = new StringBuffer();
			titles.forEach(t -> line.append(t.getStringCellValue() + "=" + new DataFormatter().formatCellValue(values.getCell(t.getColumnIndex())) + " "));
			assertEquals("Region=East Item=Apples Qty=120 Price=1.20 Amount=144.00 ", line.toString());
			// The last title's column, Amount, holds the number 144.0, not text.
			assertEquals(144.0, values.getCell(titles.getLastCellNum() - 1).getNumericCellValue());
		}
	}

	@Test
	void exportsARangeOfTheUrfDocumentOpenInTheViewer() throws Exception {
		EvalContext form = viewer.loadForm(EXAMPLE);
		export(form, "URF", "open.urf");
		viewer.document = new UbiDocument(tmp.resolve("open.urf").toString());
		assertTrue(viewer.document.loadFromFile());
		viewer.isURF = true;
		viewer.exportPageFrom = 2;
		// Pages 2 to 2 of the open document give a one-page PDF carrying the last page's footer.
		viewer.exportPageTo = 2;
		viewer.exportFileName = tmp.resolve("range.pdf").toString();
		new ReportExporter(viewer, null).exportTo(form, 0, "PDF");
		PdfReader pdf = new PdfReader(viewer.exportFileName);
		assertEquals(1, pdf.getNumberOfPages());
		assertTrue(new PdfTextExtractor(pdf).getTextFromPage(1).contains("Page 2 / 2"));
	}

	@Test
	void hmlKeepsTheColourWidthAndDashOfLinesAndRectangles() throws Exception {
		Path urf = tmp.resolve("lines.urf");
		Files.writeString(urf, "<Doc width='200' height='100' top='0' bottom='0' left='0' right='0'><Color value='#ff0000ff' key='C1'/>"
				+ "<Border width='3' style='1' colorKey='C1' key='B1'/><Border width='3' style='0' colorKey='C1' key='B2'/>"
				+ "<Page number='1' left='0' top='0' width='200' height='100'><UbiLineItem x='10' y='10' width='100' height='0' style='1' borderKey='B2'/>"
				+ "<UbiRectangleItem x='10' y='20' width='50' height='30' transparent='true' borderKey='B1'/>"
				+ "<UbiRectangleItem x='70' y='20' width='50' height='30' transparent='true' borderKey='B2'/></Page></Doc>");
		viewer.document = new UbiDocument(urf.toString());
		assertTrue(viewer.document.loadFromFile());
		viewer.exportToFile(24, tmp.resolve("lines.hml").toString(), 1, 1);
		String hml = Files.readString(tmp.resolve("lines.hml"));
		// the dashed line on a solid border is dashed; the rectangle after it keeps its solid border
		assertEquals(2, hml.split("<LINESHAPE Color=\"255\" Width=\"300\" Style=\"Dash\"/>", -1).length - 1, hml);
		assertTrue(hml.contains("<LINESHAPE Color=\"255\" Width=\"300\" Style=\"Solid\"/>"), hml);
	}

	@Test
	void pdfPicturesLieInTheirBoxes() throws Exception {
		ImageIO.write(new java.awt.image.BufferedImage(200, 100, 1), "png", tmp.resolve("p.png").toFile());
		viewer.resources.putImage("E", new java.awt.image.BufferedImage(200, 100, 1));
		// All three boxes are 80 by 80 for a 200 by 100 picture: the first is fixed, the second is
		// not, and the third is the image registered as E in the viewer's resources.
		EvalContext form = form("<image x='30' y='10' width='80' height='80' src='p.png' fixed='true'/>"
				+ "<image x='130' y='10' width='80' height='80' src='p.png'/><image x='30' y='100' width='80' height='80' src='E' embedded='true'/>", 300, 300);
		viewer.exportFileName = tmp.resolve("pic.pdf").toString();
		new ReportExporter(viewer, null).exportTo(form, 0, "PDF");
		String page = new String(new PdfReader(viewer.exportFileName).getPageContent(1), "ISO-8859-1");
		// the embedded (data URL) picture too: UbiDocument scales its box by the PDF scale, so that stays 1
		assertTrue(page.contains("q 80 0 0 40 40 240 cm") && page.contains("q 80 0 0 80 140 200 cm") && page.contains("q 80 0 0 80 40 110 cm"), page);
	}

	@Test
	void createDocumentAndItsError() throws Exception {
		ReportExporter exporter = new ReportExporter(viewer, null);
		UbiDocument doc = exporter.createDocument(viewer.loadForm(EXAMPLE));
		assertEquals(2, doc.getPageCount());
		assertEquals("Fruit sales", doc.getTitle());
		EvalContext broken = form("", 300, 300);
		((model.DataSet)broken.getCustomDataSets().get("sales")).url = "jdbc:none:x";
		assertNull(exporter.createDocument(broken));
		assertTrue(exporter.getMessage().startsWith("ER0811#"));
	}

	@Test
	void streamsTwoReportsAndPatchesThePageCount() throws Exception {
		viewer.exportFileName = tmp.resolve("run.urf").toString();
		ReportExporter exporter = new ReportExporter(viewer, null);
		// The second and third arguments are this report's index and the number of reports, the
		// last is the pages written so far, and the new total is returned; the page header goes to
		// run.xml beside the .urf file.
		int pages = exporter.exportStream(viewer.loadForm(EXAMPLE), 0, 2, 0);
		String first = Files.readAllLines(tmp.resolve("run.xml")).get(1);
		pages = exporter.exportStream(viewer.loadForm(EXAMPLE), 1, 2, pages);
		assertEquals(4, pages);
		String second = Files.readAllLines(tmp.resolve("run.xml")).get(1);
		// After the second report the header's page count reads 4, and the line keeps its length,
		// so it is rewritten without shifting the rest of the file.
		assertTrue(second.contains("pagecount=\"4\"") && first.contains("pagecount=\"2\""), second);
		assertEquals(first.length(), second.length());
		assertEquals("", exporter.getMessage());
		// The report with index 1 of 2 is the last, so its call closes the document with </Doc>.
		assertTrue(Files.readString(tmp.resolve("run.urf")).endsWith("</Doc>\n"));
	}

	@Test
	void streamedPagesKeepTheirReportsPageSize() throws Exception {
		viewer.exportFileName = tmp.resolve("mix.urf").toString();
		ReportExporter exporter = new ReportExporter(viewer, null);
		int pages = exporter.exportStream(form("<text x='0' y='0' width='100' height='20' value=\"'A'\"/>", 420, 520), 0, 2, 0);
		exporter.exportStream(viewer.loadForm(EXAMPLE), 1, 2, pages);
		String urf = Files.readString(tmp.resolve("mix.urf"));
		// Page 1 keeps the first form's 420 by 520 size and margins of 10, while page 3, the
		// second report's first page, keeps the sample's 595 by 842 and margins of 40.
		assertTrue(urf.contains("<Page number=\"1\" left=\"10\" top=\"10\" width=\"420\" height=\"520\">")
				&& urf.contains("<Page number=\"3\" left=\"40\" top=\"40\" width=\"595\" height=\"842\">"), urf);
	}

	@Test
	void htmlNoSvgHoldsEveryTextOfTheLongPage() throws Exception {
		String[] pages = Files.readString(Path.of(export(viewer.loadForm(EXAMPLE), "HTML_NO", "long.html"))).split("<div class=\"page\">");
		// The text before the first page div is piece 0, so three pieces mean two pages.
		assertEquals(3, pages.length);
		assertTrue(pages[2].contains("Page 2 / 2"));
		for (int p = 1; p < pages.length; p++) {
			// The page height is read from the svg element that opens each page's piece.
			int height = Integer.parseInt(pages[p].replaceAll("(?s)^<svg height=\"(\\d+)\".*", "$1"));
			Matcher y = Pattern.compile("<text[^>]* y=\"([-\\d.]+)\"").matcher(pages[p]);
			while (y.find())
				assertTrue(Double.parseDouble(y.group(1)) < height, y.group() + " outside height " + height);
		}
	}

	@Test
	void pageLimit() throws Exception {
		viewer.limitedPage = 1;
		viewer.exportFileName = tmp.resolve("lim.urf").toString();
		ReportExporter exporter = new ReportExporter(viewer, null);
		// A limit of one viewable page is exceeded by the two-page report.
		assertThrows(PageLimitException.class, () -> exporter.exportTo(viewer.loadForm(EXAMPLE), 0, "URF"));
		assertEquals("ER0818#Exceeded number of viewable pages.", exporter.getMessage());
		assertEquals(exporter.getMessage(), viewer.getLastError());

		viewer.limitedPage = 6;
		viewer.pagesBefore = 5;
		// With 5 pages counted before, the report's 2 pages make 7, beyond the limit of 6.
		assertThrows(PageLimitException.class, () -> new ReportExporter(viewer, null).exportTo(viewer.loadForm(EXAMPLE), 0, "URF"));
		RandomAccessFile info = new RandomAccessFile(tmp.resolve("lim.xmlinfo").toFile(), "r");
		// readInt reads big-endian four-byte ints; the info file starts with the previous page
		// count, 5, then 9.
		assertEquals(5, info.readInt());
		assertEquals(9, info.readInt());
		info.close();
	}

	@Test
	void pageMathAndSinglePageReports() throws Exception {
		int[] runs = { -2, 3, -1 };
		// The expected results of countPages and maxMultiplier for the runs {-2, 3, -1} and for an
		// empty array.
		assertEquals(3, ReportExporter.countPages(4, runs));
		assertEquals(4, ReportExporter.countPages(6, runs));
		assertEquals(1, ReportExporter.countPages(1, runs));
		assertEquals(4, ReportExporter.countPages(100, runs));
		assertEquals(0, ReportExporter.countPages(5, new int[0]));
		assertEquals(3, ReportExporter.maxMultiplier(runs));
		assertEquals(1, ReportExporter.maxMultiplier(new int[0]));

		String table = "<table dataset='sales' rowHeight='18'><column width='100' value=':region'/><column width='100' value=':item'/>"
				+ "<column width='100' value=':qty'/><column width='100' value=':price'/></table>";
		// Four 100-wide columns make 400, wider than the 210 between margins; 11 rows of 18 make
		// 198, more than the 180 of height, and multiples is expected as {2, 2}.
		EvalContext wide = form(table, 230, 200);
		viewer.exportFileName = tmp.resolve("wide.urf").toString();
		ReportExporter exporter = new ReportExporter(viewer, null);
		exporter.exportTo(wide, 0, "URF");
		assertArrayEquals(new int[] { 2, 2 }, exporter.reportData.multiples);
		assertTrue(ReportExporter.isSinglePageReport(wide));
		assertFalse(ReportExporter.isSinglePageReport(viewer.loadForm(EXAMPLE)));
		// The sample form with its two sections and a section holding two tables both count as
		// multi-page reports.
		assertFalse(ReportExporter.isSinglePageReport(form("<section name='S'>" + table + table + "</section>", 300, 300)));
	}
}
