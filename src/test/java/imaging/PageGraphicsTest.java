package imaging;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;

import background.BackgroundGraphics;
import com.quadebex.export.pptx.PptxGraphics;
import plain.PlainGraphics;
import print.PrintGraphics;
import shape.ShapeGraphics;
import textonly.TextOnlyGraphics;
import transparent.TransparentGraphics;

class PageGraphicsTest {

	static final BufferedImage RED = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
	static {
		Graphics2D g = RED.createGraphics();
		g.setColor(Color.red);
		g.fillRect(0, 0, 4, 4);
	}

	interface Draw {
		void run(PageGraphics g);
	}

	/** The text "WWW" in (10,10,200,40), a line along y = 100 and an image at (300,300,40,40). */
	static void paints(PageGraphics g, Draw text, Draw line, Draw image) {
		g.setFont("Dialog", 1, 30);
		text.run(g);
		line.run(g);
		image.run(g);
		int dark = 0;
		for (int x = 10; x < 210; x++) {
			for (int y = 10; y < 50; y++) {
				dark += g.getPage().getRGB(x, y) == Color.black.getRGB() ? 1 : 0;
			}
		}
		String name = g.getClass().getName();
		assertTrue(dark > 50, name);
		assertEquals(Color.black.getRGB(), g.getPage().getRGB(110, 100), name);
		assertEquals(Color.red.getRGB(), g.getPage().getRGB(320, 320), name);
		assertEquals(0, g.getPage().getRGB(320, 200), name);
		assertEquals("WWW", ((Hashtable) g.getCells().get(0)).get("text"), name);
	}

	@Test
	void eachTargetPaintsTextLineAndImageOnItsPage() {
		paints(new PrintGraphics(), g -> ((PrintGraphics) g).drawText(10, 10, 200, 40, "WWW"),
				g -> ((PrintGraphics) g).drawImage(10, 99, 200, 2, new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB)),
				g -> ((PrintGraphics) g).drawImage(300, 300, 40, 40, RED));
		paints(new ImageGraphics(new BufferedImage(595, 842, BufferedImage.TYPE_INT_ARGB)), g -> ((ImageGraphics) g).drawText(10, 10, 200, 40, "WWW"),
				g -> ((ImageGraphics) g).drawRect(10, 100, 200, 0, null, 0, 1, Color.black, false, 0),
				g -> ((ImageGraphics) g).drawFittedImage(300, 300, 300, 300, 40, 40, 80, 80, 0, 0, RED, false));
		paints(new ShapeGraphics(), g -> ((ShapeGraphics) g).drawText(10, 10, 200, 40, "WWW", "", 0, 0, 0, 0, 0),
				g -> ((ShapeGraphics) g).drawLine(10, 100, 200, 0, false, 0, 1),
				g -> ((ShapeGraphics) g).drawImage(300, 300, 40, 40, RED, 0));
		paints(new TransparentGraphics(), g -> ((TransparentGraphics) g).drawText(10, 10, 200, 40, "WWW", 0, 0, 0, 0),
				g -> ((TransparentGraphics) g).drawLine(10, 100, 200, 0, false, 0, 1),
				g -> ((TransparentGraphics) g).drawImage(300, 300, 40, 40, RED, 0));
		paints(new TextOnlyGraphics(), g -> ((TextOnlyGraphics) g).drawText(10, 10, 200, 40, "WWW"),
				g -> g.drawLine(10, 100, 210, 100),
				g -> ((TextOnlyGraphics) g).drawImage(300, 300, 40, 40, RED));
		paints(new BackgroundGraphics(), g -> ((BackgroundGraphics) g).drawText(10, 10, 200, 40, "WWW", "", 0, 0, 0, 0, 0, 0, -1),
				g -> ((BackgroundGraphics) g).drawLine(10, 100, 200, 0, false, 0, 1, 0, 0, false, -1),
				g -> ((BackgroundGraphics) g).drawImage(300, 300, 40, 40, RED, 0, false, -1));
		paints(new PptxGraphics(), g -> ((PptxGraphics) g).drawText(10, 10, 200, 40, "WWW", "", 0, 0, 0, 0, 0),
				g -> ((PptxGraphics) g).drawLine(10, 100, 200, 0, false, 0, 1, 0, 0),
				g -> ((PptxGraphics) g).drawImage(300, 300, 40, 40, RED, 0));
		paints(new PlainGraphics(), g -> ((PlainGraphics) g).drawText(10, 10, 200, 40, "WWW", 0, 0, 0, 0),
				g -> ((PlainGraphics) g).drawLine(10, 100, 200, 0, false, 0, 1),
				g -> ((PlainGraphics) g).drawImage(300, 300, 40, 40, RED));
	}

	@Test
	void cellsKeepDataTypeFormatAltTextAndBackgroundOnlyWhenOpaque() {
		PrintGraphics p = new PrintGraphics();
		p.setDataType("NUMBER");
		p.setFormat("#,##0");
		p.setBorderStyle("T:0,1,#000000");
		p.drawText(0, 0, 50, 20, "1234");
		assertEquals("{altText-, border-T:0,1,#000000, dataType-NUMBER, format-#,##0, text-1234, x-0.0}",
				cell(p, "altText", "border", "dataType", "format", "text", "x"));
		TextOnlyGraphics t = new TextOnlyGraphics();
		t.setAltText("alt");
		t.setBackground(Color.blue);
		t.setWrap(true);
		t.drawText(0, 0, 50, 20, "");
		assertEquals("{altText-alt, dataType-, format-}", cell(t, "altText", "dataType", "format"));
		assertEquals(0, t.getPage().getRGB(5, 5));
		t.setWrap(false);
		t.drawText(0, 0, 50, 20, "");
		assertEquals(Color.blue.getRGB(), t.getPage().getRGB(5, 5));
	}

	static String cell(PageGraphics g, String... keys) {
		Hashtable c = (Hashtable) g.getCells().get(0);
		StringBuffer s = new StringBuffer("{");
		for (int i = 0; i < keys.length; i++) {
			s.append((i > 0 ? ", " : "") + keys[i] + "-" + (c.get(keys[i]) == null ? "" : c.get(keys[i])));
		}
		return s.append("}").toString();
	}
}
