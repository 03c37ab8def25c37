/*
 * Tests that an image item draws a PNG onto a plain raster, into URF recording graphics and onto
 * PDF graphics, and that a form embedding the same picture as a resource exports to PNG and PDF.
 * item() writes the red PNG into the temp folder and points the shared viewer's imagePath there,
 * so each test calls it before anything reads the file. The embedded-resource test calls it only
 * to create the PNG it then Base64-encodes.
 */
package com.quadebex.viewer.report.repository.item;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.report.export.ReportExporter;
import codec.Base64Encoder;
import com.quadebex.viewer.report.export.urf.ReportContent;
import com.quadebex.viewer.report.export.urf.UrfExportGraphics;
import com.quadebex.viewer.report.preview.UbiViewer;

import model.ImageInfo;
import pdf.PdfGraphics;
import report.EvalContext;

class ImageItemTest {
	@TempDir
	Path tmp;
	UbiViewer viewer = new UbiViewer(false, false);
	BufferedImage red = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);

	/** A centred 100x50 image box at (10,10) showing a red 40x20 PNG. */
	ImageItem item() throws Exception {
		java.awt.Graphics g = red.getGraphics();
		g.setColor(Color.red);
		g.fillRect(0, 0, 40, 20);
		ImageIO.write(red, "png", tmp.resolve("red.png").toFile());
		viewer.imagePath = tmp.toString();
		// The item's path names a subfolder, yet the file lies directly in imagePath, so the
		// drawing tests pass only if the item resolves the image by its file name; the box runs
		// from (10,10) to (110,60).
		ImageItem item = new ImageItem("i", "img\\red.png", new Point(10, 10), new Point(110, 60), null, null, true, null, false, "", null,
				0, 0, true, true, 1, 1, 0, "", "", "", "", 0, false, "I1", null, "", "", null, 0);
		item.ubiviewer = viewer;
		return item;
	}

	@Test
	void drawsCentredOnAPlainImage() throws Exception {
		BufferedImage page = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
		item().drawAtPrint(page.createGraphics(), 0, 0, 1.0);
		// Centred in the 100x50 box, the 40x20 image is offset by (100-40)/2 = 30 and (50-20)/2 =
		// 15, so it covers x 40..79 and y 25..44; the pixels just past each corner must not be
		// red.
		assertEquals(Color.red.getRGB(), page.getRGB(40, 25));
		assertEquals(Color.red.getRGB(), page.getRGB(79, 44));
		assertNotEquals(Color.red.getRGB(), page.getRGB(39, 25));
		assertNotEquals(Color.red.getRGB(), page.getRGB(80, 45));
	}

	@Test
	void recordsIntoUrfByName() throws Exception {
		ReportContent content = new ReportContent();
		UrfExportGraphics g = new UrfExportGraphics(content, new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB));
		// A page has to be opened before drawing, and the recorded item is then found on page 1.
		g.newPage();
		item().drawAtPrint(g, 5, 7, 1.0);
		ImageInfo named = content.getImageInfo(((model.ImageItem)content.getPage(1).getItems().get(0)).getImageKey());
		assertEquals("red.png", named.getName());
		// The drawing offset of 5 is added to the item's x of 10, giving 15.
		assertEquals(15, ((model.ImageItem)content.getPage(1).getItems().get(0)).getX());
	}

	@Test
	void drawsAPictureTheFormCarries() throws Exception {
		item();
		Path jrf = tmp.resolve("f.jrf");
		Files.writeString(jrf, "<report><page width='300' height='200'/><resource name='red'>"
				+ new Base64Encoder().encode(Files.readAllBytes(tmp.resolve("red.png")))
				+ "</resource><portion name='MP'><image x='10' y='10' width='100' height='50' src='red' embedded='true'/></portion></report>");
		EvalContext form = viewer.loadForm(jrf.toString());
		viewer.exportFileName = tmp.resolve("out.png").toString();
		new ReportExporter(viewer, null).exportTo(form, 0, "Image");
		// Pixel (20,15) lies inside the 100x50 image box placed at (10,10).
		assertEquals(Color.red.getRGB(), ImageIO.read(tmp.resolve("out.png").toFile()).getRGB(20, 15));
		viewer.exportFileName = tmp.resolve("out.pdf").toString();
		new ReportExporter(viewer, null).exportTo(form, 0, "PDF");
		// ISO-8859-1 maps each byte to one char, so the image XObject marker can be found in
		// binary PDF output.
		assertTrue(Files.readString(tmp.resolve("out.pdf"), java.nio.charset.StandardCharsets.ISO_8859_1).contains("/Subtype/Image"));
	}

	@Test
	void drawsOntoPdf() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PdfGraphics pdf = new PdfGraphics(out, 300, 200);
		item().drawAtPrint(pdf, 0, 0, 1.0);
		// The PDF is only complete in the stream after close.
		pdf.close();
		assertTrue(new String(out.toByteArray(), "ISO-8859-1").contains("/Subtype/Image"));
	}
}
