/*
 * Tests SvgParser as a SAX handler that redraws SVG elements onto a PdfGraphics canvas, checked
 * through the operators in page 1's content stream. page() sets up an A4-sized canvas of 595x842
 * points, parses the SVG into it and reads the content back. The sizes and coordinates asserted
 * below show the parser drawing at half size, with y flipped from the page height.
 */
package svg;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import javax.xml.parsers.SAXParserFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import pdf.PdfGraphics;

class SvgParserTest {

	@TempDir
	File dir;

	@Test
	void mainWritesTheSamplePageAsPdf() throws Exception {
		File out = new File(dir, "sample.pdf");
		SvgParser.main(new String[] { out.getPath() });
		PdfReader reader = new PdfReader(out.getPath());
		String text = new PdfTextExtractor(reader).getTextFromPage(1);
		assertTrue(text.contains("Acme Sample Page"), text);
		assertTrue(text.contains("Congratulations!"), text);
		// The sample page comes out 595 points wide.
		assertEquals(595, (int) reader.getPageSize(1).getWidth());
	}

	@Test
	void drawsRectLinePathAndImageAtHalfSize() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(10, 5, 1), "png", png);
		String svg = "<svg><g><rect x=\"10\" y=\"20\" width=\"31\" height=\"40\" style=\"fill: #f00\"/>"
				+ "<line x1=\"0\" y1=\"0\" x2=\"100\" y2=\"50\" style=\"stroke: #00ff00; stroke-width: 1.5\"/>"
				+ "<path d=\"M 84 746 L 424 746 L 424 747 Z\" style=\"fill: none\"/>"
				+ "<image x=\"0\" y=\"0\" width=\"20\" height=\"10\" xlink:href=\"data:image/png;base64,"
				+ Base64.getEncoder().encodeToString(png.toByteArray()) + "\"/></g></svg>";
		String page = page(svg);
		// The rect at x 10, y 20, size 31x40 halves to 5 and 842-10 = 832; its right edge
		// (10+31)/2 = 20.5 appears as 20 and its bottom as 842-30 = 812.
		assertTrue(page.contains("1 0 0 rg\n5 832 m\n20 832 l\n20 812 l"), page);
		assertTrue(page.contains("1.5 w\n0 1 0 RG\n0 842 m\n50 817 l\nS"), page);
		// Path points keep fractions: 747/2 = 373.5 becomes 842-373.5 = 468.5.
		assertTrue(page.contains("42 469 m\n212 469 l\n212 468.5 l\nh\nS"), page);
		// The 20x10 image is drawn at 10x5 with its bottom at 842-5 = 837.
		assertTrue(page.contains("10 0 0 5 0 837 cm /img0 Do"), page);
	}

	@Test
	void elementsWithoutStyleAndGradientFillsLeaveTheLaterElementsDrawn() throws Exception {
		String page = page("<svg><g style=\"font-family: Arial; font-size: 20px\"><text x=\"0\" y=\"20\">Hi</text>"
				+ "<line x1=\"0\" y1=\"0\" x2=\"100\" y2=\"50\" stroke=\"#00ff00\"/><path d=\"M 0 0 L 8 0 L 8 8 Z\" style=\"fill: url(#g1)\"/>"
				+ "<rect x=\"10\" y=\"20\" width=\"31\" height=\"40\" style=\"fill: #f00\"/></g></svg>");
		// The line has only a stroke attribute and the path a gradient fill, yet the text, line
		// and later rect still appear.
		assertTrue(page.contains("(Hi)Tj"), page);
		assertTrue(page.contains("0 842 m\n50 817 l\nS"), page);
		assertTrue(page.contains("1 0 0 rg\n5 832 m\n20 832 l\n20 812 l"), page);
	}

	/** The content of page 1 of the PDF that the parser draws svg on. */
	static String page(String svg) throws Exception {
		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		PdfGraphics canvas = new PdfGraphics(pdf, 595, 842);
		SvgParser parser = new SvgParser();
		parser.setCanvas(canvas);
		SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(svg.getBytes("UTF-8")), parser);
		canvas.close();
		return new String(new PdfReader(pdf.toByteArray()).getPageContent(1), "ISO-8859-1");
	}
}
