package com.quadebex.viewer.report.repository.item;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.quadebex.viewer.report.export.urf.ReportContent;
import com.quadebex.viewer.report.export.urf.UrfExportGraphics;
import com.quadebex.viewer.report.preview.UbiViewer;

import model.ImageInfo;
import pdf.PdfGraphics;

class ImageItemTest {
	@TempDir
	Path tmp;
	UbiViewer viewer = new UbiViewer(false, false);
	BufferedImage red = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);

	/** A centred 100x50 image box at (10,10) showing a red 40x20 PNG. */
	ImageItem item(boolean embedded) throws Exception {
		java.awt.Graphics g = red.getGraphics();
		g.setColor(Color.red);
		g.fillRect(0, 0, 40, 20);
		ImageIO.write(red, "png", tmp.resolve("red.png").toFile());
		viewer.imagePath = tmp.toString();
		viewer.resources.putImage("img\\red.png", red);
		ImageItem item = new ImageItem("i", "img\\red.png", new Point(10, 10), new Point(110, 60), null, null, true, null, false, "", null,
				0, 0, true, true, 1, 1, 0, "", "", "", "", 0, false, "I1", null, "", "", null, 0);
		item.ubiviewer = viewer;
		item.embeddedImage = embedded;
		return item;
	}

	@Test
	void drawsCentredOnAPlainImage() throws Exception {
		BufferedImage page = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
		item(false).drawAtPrint(page.createGraphics(), 0, 0, 1.0);
		assertEquals(Color.red.getRGB(), page.getRGB(40, 25));
		assertEquals(Color.red.getRGB(), page.getRGB(79, 44));
		assertNotEquals(Color.red.getRGB(), page.getRGB(39, 25));
		assertNotEquals(Color.red.getRGB(), page.getRGB(80, 45));
	}

	@Test
	void recordsIntoUrfEmbeddedAndByName() throws Exception {
		ReportContent content = new ReportContent();
		UrfExportGraphics g = new UrfExportGraphics(content, new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB));
		g.newPage();
		item(true).drawAtPrint(g, 5, 7, 1.0);
		item(false).drawAtPrint(g, 5, 7, 1.0);
		ImageInfo embedded = content.getImageInfo(((model.ImageItem)content.getPage(1).getItems().get(0)).getImageKey());
		ImageInfo named = content.getImageInfo(((model.ImageItem)content.getPage(1).getItems().get(1)).getImageKey());
		assertEquals(3, embedded.getType());
		assertEquals("red.png", named.getName());
		assertEquals(15, ((model.ImageItem)content.getPage(1).getItems().get(1)).getX());
	}

	@Test
	void drawsOntoPdf() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PdfGraphics pdf = new PdfGraphics(out, 300, 200);
		item(false).drawAtPrint(pdf, 0, 0, 1.0);
		pdf.close();
		assertTrue(new String(out.toByteArray(), "ISO-8859-1").contains("/Subtype/Image"));
	}
}
