package imaging;

import com.quadebex.viewer.report.export.urf.GatewayConfig;

import render.BorderPainter;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.text.AttributedCharacterIterator;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * Base of the export drawing targets: paints text boxes, lines, boxes and images onto a page image
 * and keeps each text box as a cell for the file writers. Graphics2D calls go to the page.
 */
public abstract class PageGraphics extends Graphics2D {
	protected final BufferedImage page;
	protected final Graphics2D g;
	private final Vector cells = new Vector();

	protected Color foreground = Color.black;
	protected Color background = null;
	protected Font font = new Font("Dialog", Font.PLAIN, 10);
	protected int hAlign, vAlign, rotation, rotation2, charSpacing, firstIndent, leftIndent, rightIndent;
	protected int lineStyle, lineWidth = 1, groupId;
	protected boolean wrap, lineWrap, transparent;
	protected Hashtable borderStyle;
	protected String dataType, format, altText;

	/**
	 * An A4 page at one pixel per point.
	 */
	public PageGraphics() {
		this(new BufferedImage(595, 842, BufferedImage.TYPE_INT_ARGB));
	}

	public PageGraphics(BufferedImage page) {
		this.page = page;
		this.g = page.createGraphics();
		g.setColor(Color.black);
	}

	public final BufferedImage getPage() {
		return page;
	}

	/**
	 * One Hashtable per text box, in call order: x, y, w, h (Double), text, and dataType, format,
	 * altText where set; images drawn in a box are cells with "image" instead of text.
	 */
	public final Vector getCells() {
		return cells;
	}

	/**
	 * Forgets the last box's background, border, data type, format and alt text.
	 */
	public final void clear() {
		background = null;
		borderStyle = null;
		dataType = format = altText = null;
	}

	public final void setForeground(Color color) {
		if (color != null) {
			foreground = color;
		}
	}

	/**
	 * A negative style or size keeps the current one; an empty name keeps the family.
	 */
	public final void setFont(String name, int style, int size) {
		font = new Font(name == null || name.equals("") ? font.getName() : name, style < 0 ? font.getStyle() : style & 3,
				size < 0 ? font.getSize() : size);
	}

	public final void setAlign(int align) { hAlign = align; }

	public final void setVAlign(int align) { vAlign = align; }

	public final void setRotation(int rotation) { this.rotation = rotation; }

	public final void setCharSpacing(int spacing) { charSpacing = spacing; }

	public final void setBorderStyle(Hashtable style) { borderStyle = style; }

	/** The image item's line settings: boxes take their lines from the border table, so they are not kept. */
	public final void setThickness(int thickness) { }

	public final void setLineType(int type) { }

	/**
	 * Keeps the text box as a cell, fills it with the background, writes the text inside the margins
	 * and draws the border.
	 */
	protected final void paintText(double x, double y, double w, double h, String text, int ml, int mr, int mt, int mb) {
		Hashtable cell = cell(x, y, w, h);
		cell.put("text", text == null ? "" : text);
		if (dataType != null) cell.put("dataType", dataType);
		if (format != null) cell.put("format", format);
		if (altText != null) cell.put("altText", altText);
		paintBox(x, y, w, h, text, ml, mr, mt, mb);
	}

	private void paintBox(double x, double y, double w, double h, String text, int ml, int mr, int mt, int mb) {
		if (background != null && !transparent) {
			GatewayConfig.fillArea(g, x, y, w, h, background);
		}
		if (text != null && !text.equals("")) {
			GatewayConfig.drawText(g, x + ml, y + mt, w - ml - mr, h - mt - mb, text, hAlign, vAlign, font, font.getStyle(),
					font.getSize(), foreground, rotation, lineWrap || wrap, charSpacing, 0, groupId, firstIndent, leftIndent,
					rightIndent, false, rotation2, true, null, 0, null, false, false, false, true, null, 1.0);
		}
		BorderPainter.paintBorder(g, new Rectangle2D.Double(x, y, w, h), borderStyle, 1.0, true);
	}

	/**
	 * A line from (x, y) to (x + w, y + h); dashed draws it dashed whatever the style.
	 */
	protected final void paintLine(double x, double y, double w, double h, boolean dashed, int style, int width) {
		GatewayConfig.drawLine(g, x, y, x + w, y + h, foreground, style, dashed ? -Math.abs(width) : width, 0, 0, 0);
	}

	/**
	 * A box (not kept as a cell) whose outline, when no border table is set, is a line of the setLine
	 * style and width.
	 */
	protected final void paintFrame(double x, double y, double w, double h, String text) {
		paintBox(x, y, w, h, text, 0, 0, 0, 0);
		if (borderStyle == null) {
			GatewayConfig.drawRect(g, x, y, w, h, foreground, lineStyle, lineWidth, 0, 0, null);
		}
	}

	protected final void paintRect(double x, double y, double w, double h, int style, int width) {
		GatewayConfig.drawRect(g, x, y, w, h, foreground, style, width, 0, 0, background);
	}

	/**
	 * Draws the image into the box and keeps it as a cell: x, y, w, h and "image" (the Image).
	 */
	protected final void paintImage(double x, double y, double w, double h, Image img) {
		if (img != null) {
			g.drawImage(img, (int) x, (int) y, (int) w, (int) h, null);
			cell(x, y, w, h).put("image", img);
		}
	}

	private Hashtable cell(double x, double y, double w, double h) {
		Hashtable cell = new Hashtable();
		cell.put("x", Double.valueOf(x));
		cell.put("y", Double.valueOf(y));
		cell.put("w", Double.valueOf(w));
		cell.put("h", Double.valueOf(h));
		cells.add(cell);
		return cell;
	}

	public void addRenderingHints(Map hints) { g.addRenderingHints(hints); }
	public void clip(Shape s) { g.clip(s); }
	public void draw(Shape s) { g.draw(s); }
	public void drawGlyphVector(GlyphVector v, float x, float y) { g.drawGlyphVector(v, x, y); }
	public boolean drawImage(Image img, AffineTransform xform, ImageObserver obs) { return g.drawImage(img, xform, obs); }
	public void drawImage(BufferedImage img, BufferedImageOp op, int x, int y) { g.drawImage(img, op, x, y); }
	public void drawRenderableImage(RenderableImage img, AffineTransform xform) { g.drawRenderableImage(img, xform); }
	public void drawRenderedImage(RenderedImage img, AffineTransform xform) { g.drawRenderedImage(img, xform); }
	public void drawString(String s, int x, int y) { g.drawString(s, x, y); }
	public void drawString(String s, float x, float y) { g.drawString(s, x, y); }
	public void drawString(AttributedCharacterIterator it, int x, int y) { g.drawString(it, x, y); }
	public void drawString(AttributedCharacterIterator it, float x, float y) { g.drawString(it, x, y); }
	public void fill(Shape s) { g.fill(s); }
	public Composite getComposite() { return g.getComposite(); }
	public GraphicsConfiguration getDeviceConfiguration() { return g.getDeviceConfiguration(); }
	public FontRenderContext getFontRenderContext() { return g.getFontRenderContext(); }
	public Paint getPaint() { return g.getPaint(); }
	public Object getRenderingHint(RenderingHints.Key key) { return g.getRenderingHint(key); }
	public RenderingHints getRenderingHints() { return g.getRenderingHints(); }
	public Stroke getStroke() { return g.getStroke(); }
	public AffineTransform getTransform() { return g.getTransform(); }
	public boolean hit(Rectangle r, Shape s, boolean onStroke) { return g.hit(r, s, onStroke); }
	public void rotate(double theta) { g.rotate(theta); }
	public void rotate(double theta, double x, double y) { g.rotate(theta, x, y); }
	public void scale(double sx, double sy) { g.scale(sx, sy); }
	public void setComposite(Composite comp) { g.setComposite(comp); }
	public void setPaint(Paint paint) { g.setPaint(paint); }
	public void setRenderingHint(RenderingHints.Key key, Object value) { g.setRenderingHint(key, value); }
	public void setRenderingHints(Map hints) { g.setRenderingHints(hints); }
	public void setStroke(Stroke s) { g.setStroke(s); }
	public void setTransform(AffineTransform tx) { g.setTransform(tx); }
	public void shear(double shx, double shy) { g.shear(shx, shy); }
	public void transform(AffineTransform tx) { g.transform(tx); }
	public void translate(int x, int y) { g.translate(x, y); }
	public void translate(double x, double y) { g.translate(x, y); }
	public Color getBackground() { return background; }
	public void setBackground(Color color) { background = color; }
	public void clearRect(int x, int y, int w, int h) { g.clearRect(x, y, w, h); }
	public void clipRect(int x, int y, int w, int h) { g.clipRect(x, y, w, h); }
	public void copyArea(int x, int y, int w, int h, int dx, int dy) { g.copyArea(x, y, w, h, dx, dy); }
	public Graphics create() { return g.create(); }
	public void dispose() { g.dispose(); }
	public void drawArc(int x, int y, int w, int h, int start, int arc) { g.drawArc(x, y, w, h, start, arc); }
	public boolean drawImage(Image img, int x, int y, ImageObserver obs) { return g.drawImage(img, x, y, obs); }
	public boolean drawImage(Image img, int x, int y, Color bg, ImageObserver obs) { return g.drawImage(img, x, y, bg, obs); }
	public boolean drawImage(Image img, int x, int y, int w, int h, ImageObserver obs) { return g.drawImage(img, x, y, w, h, obs); }
	public boolean drawImage(Image img, int x, int y, int w, int h, Color bg, ImageObserver obs) { return g.drawImage(img, x, y, w, h, bg, obs); }
	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver obs) { return g.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, obs); }
	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color bg, ImageObserver obs) { return g.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, bg, obs); }
	public void drawLine(int x1, int y1, int x2, int y2) { g.drawLine(x1, y1, x2, y2); }
	public void drawOval(int x, int y, int w, int h) { g.drawOval(x, y, w, h); }
	public void drawPolygon(int[] xs, int[] ys, int n) { g.drawPolygon(xs, ys, n); }
	public void drawPolyline(int[] xs, int[] ys, int n) { g.drawPolyline(xs, ys, n); }
	public void drawRoundRect(int x, int y, int w, int h, int aw, int ah) { g.drawRoundRect(x, y, w, h, aw, ah); }
	public void fillArc(int x, int y, int w, int h, int start, int arc) { g.fillArc(x, y, w, h, start, arc); }
	public void fillOval(int x, int y, int w, int h) { g.fillOval(x, y, w, h); }
	public void fillPolygon(int[] xs, int[] ys, int n) { g.fillPolygon(xs, ys, n); }
	public void fillRect(int x, int y, int w, int h) { g.fillRect(x, y, w, h); }
	public void fillRoundRect(int x, int y, int w, int h, int aw, int ah) { g.fillRoundRect(x, y, w, h, aw, ah); }
	public Shape getClip() { return g.getClip(); }
	public Rectangle getClipBounds() { return g.getClipBounds(); }
	public Color getColor() { return g.getColor(); }
	public Font getFont() { return g.getFont(); }
	public FontMetrics getFontMetrics(Font f) { return g.getFontMetrics(f); }
	public void setClip(Shape s) { g.setClip(s); }
	public void setClip(int x, int y, int w, int h) { g.setClip(x, y, w, h); }
	public void setPaintMode() { g.setPaintMode(); }
	public void setXORMode(Color c) { g.setXORMode(c); }

	/**
	 * Null is ignored; a colour is also the one boxes, lines and text use.
	 */
	public void setColor(Color c) {
		if (c != null) {
			foreground = c;
			g.setColor(c);
		}
	}

	/**
	 * Null is ignored; a font is also the one boxes use.
	 */
	public void setFont(Font f) {
		if (f != null) {
			font = f;
			g.setFont(f);
		}
	}
}
