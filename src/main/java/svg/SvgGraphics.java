package svg;

import java.awt.Dimension;
import java.awt.geom.Rectangle2D;
import java.awt.image.ImageObserver;
import java.io.Writer;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.batik.svggen.SVGGraphics2D;
import org.apache.batik.svggen.SVGGraphics2DIOException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A Graphics2D that writes SVG; links and image sources are laid over the drawing.
 */
public class SvgGraphics extends SVGGraphics2D {

	private static final String SVG_NS = "http://www.w3.org/2000/svg";
	private static final String XLINK_NS = "http://www.w3.org/1999/xlink";

	private Vector overlays = new Vector();

	/**
	 * A page of width x height px.
	 */
	public SvgGraphics(int width, int height) throws Exception {
		super(DocumentBuilderFactory.newInstance().newDocumentBuilder().getDOMImplementation().createDocument(SVG_NS, "svg", null));
		setSVGCanvasSize(new Dimension(width, height));
	}

	/**
	 * A transparent box over r that opens url; key names it and tip is its tooltip.
	 */
	public final void setLink(Rectangle2D r, String key, String url, String tip) {
		Document doc = getDOMFactory();
		Element a = doc.createElementNS(SVG_NS, "a");
		a.setAttributeNS(XLINK_NS, "xlink:href", url);
		a.setAttributeNS(null, "id", key);
		Element rect = box(doc, "rect", r.getX(), r.getY(), r.getWidth(), r.getHeight());
		rect.setAttributeNS(null, "fill-opacity", "0");
		if (tip != null) {
			Element title = doc.createElementNS(SVG_NS, "title");
			title.appendChild(doc.createTextNode(tip));
			a.appendChild(title);
		}
		a.appendChild(rect);
		overlays.add(a);
	}

	/**
	 * An image element that refers to source (a URL or data URL) instead of embedding pixels.
	 */
	public final boolean drawImageSource(String source, int x, int y, int w, int h, ImageObserver observer) {
		Element image = box(getDOMFactory(), "image", x, y, w, h);
		image.setAttributeNS(XLINK_NS, "xlink:href", source);
		overlays.add(image);
		return true;
	}

	private Element box(Document doc, String name, double x, double y, double w, double h) {
		Element e = doc.createElementNS(SVG_NS, name);
		e.setAttributeNS(null, "x", String.valueOf(x));
		e.setAttributeNS(null, "y", String.valueOf(y));
		e.setAttributeNS(null, "width", String.valueOf(w));
		e.setAttributeNS(null, "height", String.valueOf(h));
		return e;
	}

	/**
	 * Writes the page as one svg element: everything drawn so far, then the links and image sources.
	 */
	public final void stream(Writer out) throws SVGGraphics2DIOException {
		Element root = getRoot();
		for (int i = 0; i < overlays.size(); i++) {
			root.appendChild((Element) overlays.get(i));
		}
		stream(root, out, true, false);
	}
}
