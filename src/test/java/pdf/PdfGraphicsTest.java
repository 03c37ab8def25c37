/*
 * Checks the PDF matrices that PdfGraphics writes for images: one drawn without a size under a
 * scale, and one drawn from a file that does not exist.
 */
package pdf;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;

import com.lowagie.text.pdf.PdfReader;

class PdfGraphicsTest {

	@Test
	void imagesWithoutSizeShrinkByTheScaleAndMissingFilesFallBackToTheImage() throws Exception {
		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		PdfGraphics g = new PdfGraphics(pdf, 200, 100);
		BufferedImage img = new BufferedImage(30, 12, BufferedImage.TYPE_INT_RGB);
		g.setScale(3);
		g.drawImage(img, 0, 0, null);
		g.setScale(1);
		g.drawImageFile("/no/such/file.png", img, 50, 0, 20, 8, null, null);
		g.close();
		String page = new String(new PdfReader(pdf.toByteArray()).getPageContent(1), "ISO-8859-1");
		// Scale 3 shrinks the 30x12 image to 10x4, and PDF's upward y puts its bottom at 100-4 =
		// 96; the missing file falls back to the given image at 50 with size 20x8, so y is 100-8 =
		// 92.
		assertTrue(page.contains("10 0 0 4 0 96 cm"), page);
		assertTrue(page.contains("20 0 0 8 50 92 cm"), page);
	}
}
