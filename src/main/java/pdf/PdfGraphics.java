package pdf;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Image;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.image.ImageObserver;
import java.io.File;
import java.io.OutputStream;
import java.io.StringReader;

import javax.imageio.ImageIO;

import org.apache.batik.parser.AWTPathProducer;

import com.lowagie.text.Document;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.FontMapper;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.PdfGraphics2D;

/**
 * A Graphics2D that writes one PDF page; dispose() puts what was drawn on the page.
 */
public class PdfGraphics extends PdfGraphics2D {

	private double scale = 1;

	/**
	 * Draws on the page under cb, in points with the origin at the top left, with the PDF fonts that
	 * mapper gives the AWT fonts.
	 */
	public PdfGraphics(PdfContentByte cb, float width, float height, FontMapper mapper) {
		super(cb, width, height, mapper, false, false, 0);
	}

	/**
	 * Opens a one-page document of that size on out; close() finishes it.
	 */
	public PdfGraphics(OutputStream out, float width, float height) throws Exception {
		super(openPage(out, width, height), width, height);
	}

	private static PdfContentByte openPage(OutputStream out, float width, float height) throws Exception {
		Document document = new Document(new Rectangle(width, height), 0, 0, 0, 0);
		PdfWriter writer = PdfWriter.getInstance(document, out);
		document.open();
		return writer.getDirectContent();
	}

	public final void close() {
		dispose();
		getContent().getPdfDocument().close();
	}

	/**
	 * Pixels of an image drawn at its own size per page unit: an image w x h drawn with no size
	 * covers w / scale x h / scale.
	 */
	public final double getScale() {
		return scale;
	}

	public final void setScale(double scale) {
		this.scale = scale;
	}

	public final boolean drawImage(Image img, int x, int y, ImageObserver observer) {
		return drawImage(img, x, y, (int) (img.getWidth(observer) / scale), (int) (img.getHeight(observer) / scale), observer);
	}

	/**
	 * Draws the image file at path as it is stored, or img when no reader knows the file.
	 */
	public final boolean drawImageFile(String path, Image img, int x, int y, int w, int h, Color bg, ImageObserver observer) {
		Image image = null;
		try {
			image = ImageIO.read(new File(path));
		} catch (Exception e) {
		}
		return drawImage(image == null ? img : image, x, y, w, h, bg, observer);
	}

	public final void setLineWidth(int width) {
		setStroke(new BasicStroke(width));
	}

	/**
	 * SVG path data in the SVG's doubled coordinates, drawn at half size like the parser's other
	 * elements: mode 1 fills it, any other mode draws its outline.
	 */
	public final void drawPath(String svgPathData, int mode) {
		Shape path;
		try {
			path = AWTPathProducer.createShape(new StringReader(svgPathData), 0);
		} catch (Exception e) {
			System.out.println("Warning[PDF DrawPath] : " + e.toString());
			return;
		}
		path = AffineTransform.getScaleInstance(0.5, 0.5).createTransformedShape(path);
		if (mode == 1) {
			fill(path);
		} else {
			draw(path);
		}
	}

	/**
	 * Style 0 draws a solid line; any other style a dashed one.
	 */
	public final void drawLine(float x1, float y1, float x2, float y2, float width, int style) {
		java.awt.Stroke old = getStroke();
		if (style == 0) {
			setStroke(new BasicStroke(width));
		} else {
			setStroke(new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] { 3 * width, 3 * width }, 0f));
		}
		draw(new Line2D.Float(x1, y1, x2, y2));
		setStroke(old);
	}
}
