/*
 * Checks that SvgGraphics writes shapes, link areas and image sources into a single SVG document
 * of the given size.
 */
package svg;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.geom.Rectangle2D;
import java.io.StringWriter;

import org.junit.jupiter.api.Test;

class SvgGraphicsTest {

	@Test
	void writesDrawingLinksAndImageSourcesAsOneSvg() throws Exception {
		SvgGraphics g = new SvgGraphics(100, 50);
		g.fillRect(1, 2, 30, 40);
		g.setLink(new Rectangle2D.Double(5, 6, 7, 8), "k1", "http://localhost/r?a=1&b=2", "tip");
		g.drawImageSource("data:image/png;base64,AAAA", 0, 0, 10, 10, null);
		StringWriter out = new StringWriter();
		g.stream(out);
		String svg = out.toString();
		assertTrue(svg.contains("width=\"100\"") && svg.contains("height=\"50\""), svg);
		assertTrue(svg.contains("width=\"30\" x=\"1\" y=\"2\""), svg);
		// The & in the link must be escaped as &amp; for the XML to stay valid, and the tooltip
		// becomes a title element.
		assertTrue(svg.contains("xlink:href=\"http://localhost/r?a=1&amp;b=2\"") && svg.contains(">tip</title"), svg);
		assertTrue(svg.contains("<image") && svg.contains("xlink:href=\"data:image/png;base64,AAAA\""), svg);
		// Counting "<svg" proves that links and images do not start a second document.
		assertEquals(1, svg.split("<svg", -1).length - 1, svg);
	}
}
