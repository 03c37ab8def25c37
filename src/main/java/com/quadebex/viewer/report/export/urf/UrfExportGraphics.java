/*
 * Records Java2D drawing calls as URF report items on the current page of a ReportContent instead
 * of painting pixels. Each draw or fill maps its coordinates through the current transform (via
 * box or recordLine), asks content for shared font, color, border, style and image keys, and
 * appends the item with addItem. Items go to whichever page is current when they are recorded, so
 * a caller calls newPage before drawing the next page. A scratch Graphics2D only measures text and
 * reports the device, and copies made by create share the same content.
 */
package com.quadebex.viewer.report.export.urf;

import model.CircleItem;
import model.ImageInfo;
import model.ImageItem;
import model.LineItem;
import model.RectangleItem;
import model.SubBlockItem;

import chart.ChartRenderer;
import model.ReportItem;
import model.TextItem;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.math.BigDecimal;
import java.text.AttributedCharacterIterator;
import java.util.Hashtable;
import java.util.Map;

/**
 * 그린 것을 URF 항목으로 ReportContent의 현재 페이지에 적는 Graphics2D.
 * drawString은 글자, 선/사각형/타원은 각 항목, 이미지는 이미지 표 + 이미지 항목이 된다. newPage()가 새 페이지를 연다.
 */
public class UrfExportGraphics extends Graphics2D {
	/** 웹 출력: 이미지 경로가 http(s)면 주소만 남긴다 (ImageItem) */
	public static final int MODE_WEB = 1;

	/**
	 * Shared sink for every recorded item and style table; copies from create write into the same
	 * object, so their items land on the same page.
	 */
	private final ReportContent content;

	/**
	 * Kept so that create can build a copy whose scratch graphics come from the same source image.
	 */
	private final Image image;

	/**
	 * Used only for font metrics, the font render context and the device configuration; no drawing
	 * call is ever forwarded to it.
	 */
	private final Graphics2D scratch;

	/**
	 * Starts at 0 and is passed on to copies by create; it is read through getOutputMode.
	 */
	private int outputMode = 0;

	/**
	 * Foreground of text, the border color of lines and outlines, and the fill color; setColor and
	 * setPaint(Color) keep it equal to paint.
	 */
	private Color color = Color.black;

	/**
	 * Only clearRect uses this, by filling with it in place of color.
	 */
	private Color background = Color.white;

	private Font font = new Font("Dialog", Font.PLAIN, 12);

	private Stroke stroke = new BasicStroke(1);

	private Paint paint = Color.black;

	/**
	 * Maps every recorded coordinate to page space; getTransform and setTransform copy it so
	 * callers never share this instance.
	 */
	private AffineTransform transform = new AffineTransform();

	/**
	 * Stored and returned only; no recording method checks it, so clipped drawing is still
	 * recorded in full.
	 */
	private Shape clip;

	private Composite composite;

	private final RenderingHints hints = new RenderingHints(null);

	/**
	 * An image that is not a BufferedImage, including null, is replaced by a 1x1 RGB image so that
	 * scratch always exists.
	 */
	public UrfExportGraphics(ReportContent content, Image image) {
		this.content = content;
		this.image = image;
		BufferedImage bi = image instanceof BufferedImage ? (BufferedImage) image
				: new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
		this.scratch = bi.createGraphics();
	}

	public final int getOutputMode() {
		return outputMode;
	}

	/** 다음 그림부터 새 페이지에 적는다. */
	public final void newPage() {
		content.newPage();
	}

	/** 만든 항목을 현재 페이지에 붙인다. */
	public final void addItem(ReportItem item) {
		// Appends to the page that is current now; after newPage, later items go to the new page.
		content.currentPage().getItems().add(item);
	}

	/** 차트를 현재 페이지의 하위 블록으로 적는다 (그릴 때 ChartRenderer가 그린다). */
	public final void addChart(ChartRenderer chart, int x, int y, int w, int h) {
		// The chart goes to the page's sub-blocks, not its item list, with its box mapped through
		// the transform and type 0.
		SubBlockItem s = new SubBlockItem();
		Rectangle2D r = box(x, y, w, h);
		s.setBounds(r.getX(), r.getY(), r.getWidth(), r.getHeight());
		s.set("type", 0);
		s.setChart(chart);
		content.currentPage().getSubBlocks().add(s);
	}

	// ---------------------------------------------------------------
	// ImageItem(레이아웃 항목)이 부르는 이미지 기록
	// ---------------------------------------------------------------
	/** 이미지 픽셀(img, 3배 크기 imgW x imgH)이나, img가 null이면 이름/주소(type 2)로 기록한다. */
	public final void addImage(String id, int x, int y, int w, int h, boolean preview, boolean print,
			boolean editable, boolean linked, String exportLinkFileName, String exportLinkArgs, String linkStyle,
			String nameOrUrl, int hAlign, int vAlign, Image img, int imgW, int imgH, boolean originalSize,
			boolean fixedRate, int brightness, Hashtable borderProps, boolean isTable, int bandtype) {
		// Type 1 stores the pixels as data and as the image; type 2 (img null) keeps only the name
		// or URL.
		ImageInfo info = new ImageInfo();
		info.set("type", img == null ? 2 : 1);
		info.set("name", nameOrUrl);
		if (img != null) {
			info.set("data", img);
			info.setImage(img);
		}
		recordImage(info, id, x, y, w, h, print, linked, exportLinkFileName, hAlign, vAlign, imgW, imgH, originalSize,
				fixedRate, borderProps, isTable);
	}

	/** 보고서에 내장된 이미지(Base64 PNG)를 data URL(type 3)로 기록한다. */
	public final void addEmbeddedImage(String id, int x, int y, int w, int h, boolean preview, boolean print,
			boolean editable, boolean linked, String exportLinkFileName, String exportLinkArgs, String linkStyle,
			String base64, int hAlign, int vAlign, Image img, int imgW, int imgH, boolean originalSize,
			boolean fixedRate, int brightness, Hashtable borderProps, boolean isTable, boolean embedded, int bandtype) {
		ImageInfo info = new ImageInfo();
		info.set("type", 3);
		info.set("name", "data:image/png;base64," + base64);
		recordImage(info, id, x, y, w, h, print, linked, exportLinkFileName, hAlign, vAlign, imgW, imgH, originalSize,
				fixedRate, borderProps, isTable);
	}

	/**
	 * The ImageInfo goes into content's image table and the item refers to it by the returned key;
	 * borderProps become a style key the same way. An item with print false is stored as not
	 * visible, and a link is set only when linked is true.
	 */
	private void recordImage(ImageInfo info, String id, int x, int y, int w, int h, boolean print, boolean linked,
			String linkFile, int hAlign, int vAlign, int imgW, int imgH, boolean originalSize, boolean fixedRate,
			Hashtable borderProps, boolean isTable) {
		info.set("width", imgW);
		info.set("height", imgH);
		info.set("keepRatio", fixedRate);
		info.set("fitSize", originalSize);
		ImageItem item = new ImageItem();
		item.setBounds(x, y, w, h);
		item.set("imageKey", content.addImage(info));
		item.set("columnName", id);
		item.set("hAlign", hAlign);
		item.set("vAlign", vAlign);
		item.set("styleKey", content.addStyle(borderProps));
		item.set("cell", isTable);
		if (!print) {
			item.set("visible", Boolean.FALSE);
		}
		if (linked) {
			item.set("link", linkFile);
		}
		addItem(item);
	}

	// ---------------------------------------------------------------
	// 기록
	// ---------------------------------------------------------------
	private Rectangle2D box(double x, double y, double w, double h) {
		// Returns the axis-aligned bounds of the transformed box, so a rotated box becomes its
		// enclosing rectangle. Example: after scale(2,2), box(1,1,3,4) gives (2,2,6,8).
		return transform.createTransformedShape(new Rectangle2D.Double(x, y, w, h)).getBounds2D();
	}

	private float strokeWidth() {
		// Any non-BasicStroke counts as width 1 and as not dashed.
		return stroke instanceof BasicStroke ? ((BasicStroke) stroke).getLineWidth() : 1;
	}

	private boolean dashed() {
		return stroke instanceof BasicStroke && ((BasicStroke) stroke).getDashArray() != null;
	}

	private String border() {
		// The width is rounded and raised to at least 1, so 0.4 becomes 1 and 2.6 becomes 3;
		// border style 1 means dashed and 0 means solid.
		return content.addBorder(Math.max(1, Math.round(strokeWidth())), dashed() ? 1 : 0, color);
	}

	private void recordLine(double x1, double y1, double x2, double y2) {
		// Each endpoint is transformed on its own and the bounds keep a signed width and height,
		// which preserves direction. A line from (10,5) to (4,5) gets x 10 and width -6.
		Point2D p1 = transform.transform(new Point2D.Double(x1, y1), null);
		Point2D p2 = transform.transform(new Point2D.Double(x2, y2), null);
		LineItem li = new LineItem();
		li.setBounds(p1.getX(), p1.getY(), p2.getX() - p1.getX(), p2.getY() - p1.getY());
		li.set("borderKey", border());
		li.set("style", dashed() ? 1 : 0);
		addItem(li);
	}

	/**
	 * A fill stores the color as background plus a width-0, style -1 border in the same color. An
	 * outline is transparent with the current stroke's border.
	 */
	private void recordBox(ReportItem item, Rectangle2D r, boolean fill) {
		item.setBounds(r.getX(), r.getY(), r.getWidth(), r.getHeight());
		if (fill) {
			item.set("backgroundKey", content.addColor(color));
			item.set("borderKey", content.addBorder(0, -1, color));
		} else {
			item.set("transparent", Boolean.TRUE);
			item.set("borderKey", border());
		}
		addItem(item);
	}

	private void recordImage(Image img, Rectangle2D r) {
		// Skips null images and images whose width is not yet known (getWidth returns -1 while the
		// image is still loading).
		if (img == null || img.getWidth(null) <= 0) {
			return;
		}
		ImageInfo info = new ImageInfo();
		info.set("type", 1);
		info.set("data", img);
		info.setImage(img);
		// The stored pixel size is three times the page box: a 20.4 x 10 box gives 61 x 30.
		info.set("width", (int) Math.round(r.getWidth() * 3));
		info.set("height", (int) Math.round(r.getHeight() * 3));
		ImageItem item = new ImageItem();
		item.setBounds(r.getX(), r.getY(), r.getWidth(), r.getHeight());
		item.set("imageKey", content.addImage(info));
		addItem(item);
	}

	public final void drawString(String str, float x, float y) {
		if (str == null || str.length() == 0) {
			return;
		}
		FontMetrics fm = scratch.getFontMetrics(font);
		// y is the baseline, so the box top is y minus ascent and its height is ascent plus
		// descent. With ascent 10 and descent 3, text drawn at (5,40) gets the box (5,30,width,13)
		// before the transform.
		recordText(str, box(x, y - fm.getAscent(), fm.stringWidth(str), fm.getAscent() + fm.getDescent()));
	}

	/** 칸 글자 (ReportComponent.drawCell): 상자 안에 align(0 왼쪽, 1 가운데, 2 오른쪽), 세로 가운데로 적는다. */
	public final void addText(String str, int x, int y, int w, int h, int align) {
		// A null str throws here; empty text records nothing. vAlign 1 is the vertical center.
		if (str.length() > 0) {
			TextItem t = recordText(str, box(x, y, w, h));
			t.set("hAlign", align);
			t.set("vAlign", 1);
		}
	}

	/** 숫자로 읽히는 글자는 데이터 형식 NUMBER, 서식은 그 소수 자릿수대로 ("0", "0.00") */
	private TextItem recordText(String str, Rectangle2D r) {
		TextItem t = new TextItem();
		t.setBounds(r.getX(), r.getY(), r.getWidth(), r.getHeight());
		t.set("text", str);
		t.set("fontKey", content.addFont(font.getName(), font.getStyle(), font.getSize()));
		t.set("foregroundKey", content.addColor(color));
		t.set("transparent", Boolean.TRUE);
		// Text that parses as a BigDecimal after trimming becomes a NUMBER whose format has one
		// zero per decimal place: "12.50" gives "0.00", "7" gives "0", and "1e3" (scale -3) gives
		// "0". Text that does not parse throws NumberFormatException and stays plain text.
		try {
			int scale = new BigDecimal(str.trim()).scale();
			t.set("dataType", "NUMBER");
			t.set("format", scale > 0 ? "0." + "0".repeat(scale) : "0");
		} catch (NumberFormatException e) {
		}
		addItem(t);
		return t;
	}

	public final void drawString(String str, int x, int y) {
		drawString(str, (float) x, (float) y);
	}

	public final void drawString(AttributedCharacterIterator it, float x, float y) {
		// Only the characters are copied, so attribute runs such as font or color are dropped and
		// the current font and color apply.
		StringBuffer sb = new StringBuffer();
		for (char c = it.first(); c != AttributedCharacterIterator.DONE; c = it.next()) {
			sb.append(c);
		}
		drawString(sb.toString(), x, y);
	}

	public final void drawString(AttributedCharacterIterator it, int x, int y) {
		drawString(it, (float) x, (float) y);
	}

	public final void drawLine(int x1, int y1, int x2, int y2) {
		recordLine(x1, y1, x2, y2);
	}

	public final void drawRect(int x, int y, int w, int h) {
		recordBox(new RectangleItem(), box(x, y, w, h), false);
	}

	public final void fillRect(int x, int y, int w, int h) {
		recordBox(new RectangleItem(), box(x, y, w, h), true);
	}

	public final void clearRect(int x, int y, int w, int h) {
		// Swaps in the background so fillRect records it as the fill color, then restores the
		// drawing color.
		Color c = color;
		color = background;
		fillRect(x, y, w, h);
		color = c;
	}

	public final void drawOval(int x, int y, int w, int h) {
		recordBox(new CircleItem(), box(x, y, w, h), false);
	}

	public final void fillOval(int x, int y, int w, int h) {
		recordBox(new CircleItem(), box(x, y, w, h), true);
	}

	public final void drawRoundRect(int x, int y, int w, int h, int aw, int ah) {
		// RoundRectangle2D is not a Rectangle2D, so draw flattens its outline into line items, and
		// the fill is recorded as the plain bounding rectangle.
		draw(new RoundRectangle2D.Double(x, y, w, h, aw, ah));
	}

	public final void fillRoundRect(int x, int y, int w, int h, int aw, int ah) {
		fill(new RoundRectangle2D.Double(x, y, w, h, aw, ah));
	}

	public final void drawArc(int x, int y, int w, int h, int start, int extent) {
		// The open arc is recorded as flattened line segments; fillArc records the bounding box of
		// the pie shape as a filled rectangle.
		draw(new Arc2D.Double(x, y, w, h, start, extent, Arc2D.OPEN));
	}

	public final void fillArc(int x, int y, int w, int h, int start, int extent) {
		fill(new Arc2D.Double(x, y, w, h, start, extent, Arc2D.PIE));
	}

	public final void drawPolyline(int[] xs, int[] ys, int n) {
		// n points give n-1 line items; n of 0 or 1 records nothing.
		for (int i = 1; i < n; i++) {
			recordLine(xs[i - 1], ys[i - 1], xs[i], ys[i]);
		}
	}

	public final void drawPolygon(int[] xs, int[] ys, int n) {
		// The polygon takes the path branch of draw, which also records its closing edge.
		draw(new Polygon(xs, ys, n));
	}

	public final void fillPolygon(int[] xs, int[] ys, int n) {
		fill(new Polygon(xs, ys, n));
	}

	/** 선, 사각형, 타원은 그 항목으로, 그 밖의 모양은 꺾은선 조각들로 적는다. */
	public final void draw(Shape s) {
		if (s instanceof Line2D) {
			Line2D l = (Line2D) s;
			recordLine(l.getX1(), l.getY1(), l.getX2(), l.getY2());
		} else if (s instanceof Rectangle2D) {
			Rectangle2D r = (Rectangle2D) s;
			recordBox(new RectangleItem(), box(r.getX(), r.getY(), r.getWidth(), r.getHeight()), false);
		} else if (s instanceof Ellipse2D) {
			Rectangle2D r = s.getBounds2D();
			recordBox(new CircleItem(), box(r.getX(), r.getY(), r.getWidth(), r.getHeight()), false);
		} else {
			// Flattening with tolerance 0.5 leaves only move, line and close segments. The subpath
			// start (sx, sy) is tracked so that a close draws back to it. Example: the triangle
			// (0,0),(10,0),(5,8) yields three lines, the last from (5,8) to (0,0).
			double[] c = new double[6];
			double sx = 0, sy = 0, px = 0, py = 0;
			for (PathIterator it = s.getPathIterator(null, 0.5); !it.isDone(); it.next()) {
				int seg = it.currentSegment(c);
				if (seg == PathIterator.SEG_MOVETO) {
					sx = px = c[0];
					sy = py = c[1];
				} else if (seg == PathIterator.SEG_LINETO) {
					recordLine(px, py, c[0], c[1]);
					px = c[0];
					py = c[1];
				} else if (seg == PathIterator.SEG_CLOSE) {
					recordLine(px, py, sx, sy);
					px = sx;
					py = sy;
				}
			}
		}
	}

	/** 타원은 원 항목, 그 밖에는 외곽 사각형을 채운다. */
	public final void fill(Shape s) {
		// Only Ellipse2D becomes a circle item; every other shape, such as a triangle or a glyph
		// outline, is filled as its bounding rectangle.
		Rectangle2D r = s.getBounds2D();
		recordBox(s instanceof Ellipse2D ? (ReportItem) new CircleItem() : new RectangleItem(),
				box(r.getX(), r.getY(), r.getWidth(), r.getHeight()), true);
	}

	public final boolean drawImage(Image img, int x, int y, ImageObserver obs) {
		if (img != null) {
			// Recorded at the image's natural size; an image that is not yet loaded reports width
			// -1, which recordImage skips.
			recordImage(img, box(x, y, img.getWidth(null), img.getHeight(null)));
		}
		return true;
	}

	public final boolean drawImage(Image img, int x, int y, Color bg, ImageObserver obs) {
		return drawImage(img, x, y, obs);
	}

	public final boolean drawImage(Image img, int x, int y, int w, int h, ImageObserver obs) {
		recordImage(img, box(x, y, w, h));
		return true;
	}

	public final boolean drawImage(Image img, int x, int y, int w, int h, Color bg, ImageObserver obs) {
		return drawImage(img, x, y, w, h, obs);
	}

	public final boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2,
			int sy2, ImageObserver obs) {
		// The source region is copied into a new ARGB image of the source size, and the
		// destination box is normalized with min and abs so that its width and height are
		// positive.
		int w = Math.abs(sx2 - sx1);
		int h = Math.abs(sy2 - sy1);
		if (img == null || w == 0 || h == 0) {
			return true;
		}
		BufferedImage part = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		part.getGraphics().drawImage(img, 0, 0, w, h, sx1, sy1, sx2, sy2, null);
		recordImage(part, box(Math.min(dx1, dx2), Math.min(dy1, dy2), Math.abs(dx2 - dx1), Math.abs(dy2 - dy1)));
		return true;
	}

	public final boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2,
			int sy2, Color bg, ImageObserver obs) {
		return drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, obs);
	}

	public final boolean drawImage(Image img, AffineTransform xform, ImageObserver obs) {
		if (img != null) {
			// The image rectangle is mapped first by xform and then by the current transform, and
			// the bounds of the result become the item box.
			Shape s = xform.createTransformedShape(new Rectangle2D.Double(0, 0, img.getWidth(null), img.getHeight(null)));
			recordImage(img, transform.createTransformedShape(s).getBounds2D());
		}
		return true;
	}

	public final void drawImage(BufferedImage img, BufferedImageOp op, int x, int y) {
		// A non-null op is applied first and the filtered image is recorded at (x, y).
		drawImage(op == null ? img : op.filter(img, null), x, y, null);
	}

	public final void drawRenderedImage(RenderedImage img, AffineTransform xform) {
		// Rendered images that are not BufferedImages record nothing.
		if (img instanceof BufferedImage) {
			drawImage((BufferedImage) img, xform, null);
		}
	}

	public final void drawRenderableImage(RenderableImage img, AffineTransform xform) {
		drawRenderedImage(img.createDefaultRendering(), xform);
	}

	public final void drawGlyphVector(GlyphVector g, float x, float y) {
		// The glyphs are recorded as one filled rectangle around their outline; no text is kept.
		fill(g.getOutline(x, y));
	}

	// ---------------------------------------------------------------
	// 상태
	// ---------------------------------------------------------------
	public final Graphics create() {
		// The copy shares content and copies the transform; its composite starts as null and its
		// hints start empty.
		UrfExportGraphics g = new UrfExportGraphics(content, image);
		g.outputMode = outputMode;
		g.color = color;
		g.background = background;
		g.font = font;
		g.stroke = stroke;
		g.paint = paint;
		g.transform = new AffineTransform(transform);
		g.clip = clip;
		return g;
	}

	/**
	 * Holds nothing to release; content stays open for further recording.
	 */
	public final void dispose() {
	}

	public final Color getColor() { return color; }
	/**
	 * A null color is ignored; a non-null one also becomes the paint.
	 */
	public final void setColor(Color c) { if (c != null) { color = c; paint = c; } }
	public final Paint getPaint() { return paint; }
	/**
	 * A paint that is not a Color leaves color unchanged, so later items use the last solid color.
	 */
	public final void setPaint(Paint p) { paint = p; if (p instanceof Color) { color = (Color) p; } }
	public final Color getBackground() { return background; }
	public final void setBackground(Color c) { background = c; }
	public final Font getFont() { return font; }
	public final void setFont(Font f) { if (f != null) { font = f; } }
	public final FontMetrics getFontMetrics(Font f) { return scratch.getFontMetrics(f); }
	public final FontRenderContext getFontRenderContext() { return scratch.getFontRenderContext(); }
	public final Stroke getStroke() { return stroke; }
	public final void setStroke(Stroke s) { stroke = s; }
	public final Composite getComposite() { return composite; }
	public final void setComposite(Composite c) { composite = c; }
	public final GraphicsConfiguration getDeviceConfiguration() { return scratch.getDeviceConfiguration(); }
	public final void setPaintMode() { }
	public final void setXORMode(Color c) { }
	public final void copyArea(int x, int y, int w, int h, int dx, int dy) { }
	public final Object getRenderingHint(RenderingHints.Key key) { return hints.get(key); }
	public final void setRenderingHint(RenderingHints.Key key, Object value) { hints.put(key, value); }
	public final RenderingHints getRenderingHints() { return (RenderingHints) hints.clone(); }
	public final void setRenderingHints(Map m) { hints.clear(); hints.putAll(m); }
	public final void addRenderingHints(Map m) { hints.putAll(m); }
	public final AffineTransform getTransform() { return new AffineTransform(transform); }
	public final void setTransform(AffineTransform t) { transform = new AffineTransform(t); }
	/**
	 * concatenate applies t before the existing transform, as Graphics2D.transform requires.
	 */
	public final void transform(AffineTransform t) { transform.concatenate(t); }
	public final void translate(int x, int y) { transform.translate(x, y); }
	public final void translate(double x, double y) { transform.translate(x, y); }
	public final void rotate(double theta) { transform.rotate(theta); }
	public final void rotate(double theta, double x, double y) { transform.rotate(theta, x, y); }
	public final void scale(double sx, double sy) { transform.scale(sx, sy); }
	public final void shear(double sx, double sy) { transform.shear(sx, sy); }
	public final boolean hit(Rectangle r, Shape s, boolean onStroke) { return s.intersects(r); }
	public final Shape getClip() { return clip; }
	public final Rectangle getClipBounds() { return clip == null ? null : clip.getBounds(); }
	public final void setClip(Shape s) { clip = s; }
	public final void setClip(int x, int y, int w, int h) { clip = new Rectangle(x, y, w, h); }
	public final void clip(Shape s) { clip = s; }
	public final void clipRect(int x, int y, int w, int h) { clip = new Rectangle(x, y, w, h); }
}
