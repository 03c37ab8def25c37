package imaging;

import com.quadebex.viewer.report.export.urf.GatewayConfig;

import java.awt.Color;
import java.awt.Image;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * Image (PNG) target: everything is painted on the page image, images kept inside their boxes.
 */
public class ImageGraphics extends PageGraphics {

	public ImageGraphics(BufferedImage page) {
		super(page);
	}

	public final void setRotation2(int rotation) { rotation2 = rotation; }

	public final void setDataType(String type) { dataType = type; }

	public final void setFormat(String format) { this.format = format; }

	public final void drawText(double x, double y, double w, double h, String text) { paintText(x, y, w, h, text, 0, 0, 0, 0); }

	public final void drawImage(double x, double y, double w, double h, Image img) { paintImage(x, y, w, h, img); }

	/**
	 * round draws the corners rounded by flagY.
	 */
	public final void drawRect(double x, double y, double w, double h, Color bg, int style, int width, Color line,
			boolean round, int flagY) {
		GatewayConfig.drawRect(g, x, y, w, h, line, style, width, round ? 1 : 0, flagY, bg);
	}

	/**
	 * The image at (x, y), w x h, shown only inside the box (bx, by, bw, bh).
	 */
	public final void drawFittedImage(double bx, double by, double x, double y, double bw, double bh, double w, double h,
			int hAlign, int vAlign, Image img, boolean jpeg) {
		Shape clip = g.getClip();
		g.clip(new Rectangle2D.Double(bx, by, bw, bh));
		paintImage(x, y, w, h, img);
		g.setClip(clip);
	}

	/**
	 * The image scaled to w x h at the box's top left, shown only inside the box.
	 */
	public final void drawScaledImage(double bx, double by, double bw, double bh, double w, double h, Image img, boolean jpeg,
			boolean cell) {
		drawFittedImage(bx, by, bx, by, bw, bh, w, h, 0, 0, img, jpeg);
	}

	public final void putImage(double x, double y, double w, double h, Image img, boolean jpeg, boolean table) {
		paintImage(x, y, w, h, img);
	}
}
