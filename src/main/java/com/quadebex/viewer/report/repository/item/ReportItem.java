package com.quadebex.viewer.report.repository.item;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.File;
import java.net.URL;
import java.util.Hashtable;

import javax.imageio.ImageIO;

import com.quadebex.viewer.report.preview.UbiViewer;

import model.Drawable;

/**
 * A layout item that draws itself (base of ImageItem): its box, print flags, link and the image it shows.
 */
public abstract class ReportItem implements Drawable {
	private String value, printType, linkFilename, linkStyle, exportLinkArgs, id, exportLinkFilename;
	private Point startPoint, endPoint;
	private Color background;
	private Hashtable borderProps;
	private boolean transparent, iseditable, preview, print, istableitem;
	private int thickness, halign, valign, brightness, bandtype;

	/** The viewer that loads images and takes hot spots; set by the form loader. */
	public UbiViewer ubiviewer;
	/** The image is one of the viewer's resources (embedded in the form), not a file. */
	public boolean embeddedImage;
	/** Keep the image's aspect when it is fitted into the box. */
	public boolean fixedRate;
	public boolean originalSize;
	protected Image img;
	protected Image originImg;
	protected int imgwidth, imgheight;

	public ReportItem(String name, String value, Point startPoint, Point endPoint, Color background, Hashtable borderProps, boolean transparent,
			Color foreground, boolean iseditable, String printType, Font font, int thickness, int linewidth, boolean preview, boolean print,
			int halign, int valign, int brightness, String linkFilename, String linkArgs, String linkStyle, String exportLinkArgs, int bandtype,
			boolean istableitem, String id, Hashtable linkProps, String exportLinkFilename, String sourceName, Hashtable styles, int zorder) {
		this.value = value;
		this.startPoint = startPoint;
		this.endPoint = endPoint;
		this.background = background;
		this.borderProps = borderProps;
		this.transparent = transparent;
		this.iseditable = iseditable;
		this.printType = printType;
		this.thickness = thickness;
		this.preview = preview;
		this.print = print;
		this.halign = halign;
		this.valign = valign;
		this.brightness = brightness;
		this.linkFilename = linkFilename;
		this.linkStyle = linkStyle;
		this.exportLinkArgs = exportLinkArgs;
		this.bandtype = bandtype;
		this.istableitem = istableitem;
		this.id = id;
		this.exportLinkFilename = exportLinkFilename;
	}

	public void remakeImage() {
	}

	public void resizeImage(double scale) {
	}

	public void drawAtDesign(ImageObserver io, Graphics2D g2d, int owner_sx, int owner_sy, double scale) {
	}

	public void drawAtPrint(Graphics2D g2d, int owner_sx, int owner_sy, double scale) {
	}

	/**
	 * Loads the image at url (a viewer resource under the item's value when embedded, an http(s) URL or a file) and sets img to it at its
	 * size times scale; a fixed-rate image larger than the box is fitted into it with its aspect kept.
	 */
	public final void resizeImage(String url, double scale) {
		try {
			if (embeddedImage) {
				originImg = ubiviewer.resources.getImage(value);
			} else if (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")) {
				originImg = ImageIO.read(new URL(url));
			} else {
				originImg = ImageIO.read(new File(url));
			}
		} catch (Exception e) {
			originImg = null;
		}
		img = null;
		imgwidth = 0;
		imgheight = 0;
		if (originImg == null) {
			return;
		}
		double w = originImg.getWidth(null) * scale;
		double h = originImg.getHeight(null) * scale;
		if (fixedRate && (w > getWidth() * scale || h > getHeight() * scale)) {
			double fit = Math.min(getWidth() * scale / w, getHeight() * scale / h);
			w = w * fit;
			h = h * fit;
		}
		imgwidth = Math.max(1, (int)w);
		imgheight = Math.max(1, (int)h);
		BufferedImage scaled = new BufferedImage(imgwidth, imgheight, BufferedImage.TYPE_INT_ARGB);
		scaled.createGraphics().drawImage(originImg, 0, 0, imgwidth, imgheight, null);
		img = scaled;
	}

	/** resizeImage at scale 1 with value taken as the image's path. */
	public final void resizeImage2(String value) {
		resizeImage(value, 1.0);
	}

	/** Drawn at all when shown in the preview or printed. */
	public final boolean checkDrawing(Graphics2D g2d) {
		return preview || print;
	}

	public final String getType() { return "IMAGE"; }
	public final int getX() { return startPoint.x; }
	public final int getY() { return startPoint.y; }
	public final void setWidth(int width) { endPoint = new Point(startPoint.x + width, endPoint.y); }
	public final void setHeight(int height) { endPoint = new Point(endPoint.x, startPoint.y + height); }
	public final int getWidth() { return endPoint.x - startPoint.x; }
	public final int getHeight() { return endPoint.y - startPoint.y; }
	public final Point getStartPoint() { return startPoint; }
	public final String getValue() { return value; }
	public final String getId() { return id == null ? "" : id; }
	public final String getPrintType() { return printType; }
	public final String getExportLinkFileName() { return exportLinkFilename; }
	public final String getExportLinkArgs() { return exportLinkArgs; }
	public final String getLinkStyle() { return linkStyle; }
	public final int getHAlign() { return halign; }
	public final int getVAlign() { return valign; }
	public final int getBandtype() { return bandtype; }
	public final int getBrightness() { return brightness; }
	public final int getThickness() { return thickness; }
	public final boolean getIsEmbeddedImage() { return embeddedImage; }
	public final boolean isFixedRate() { return fixedRate; }
	public final boolean getIstableitem() { return istableitem; }
	public final boolean getTransparent() { return transparent; }
	public final boolean getIsPreview() { return preview; }
	public final boolean getIsPrint() { return print; }
	public final boolean getIseditable() { return iseditable; }
	public final boolean getLinked() { return linkFilename != null && linkFilename.length() > 0; }
	/** An animated image (GIF) is drawn through an observer that repaints its frames. */
	public final boolean getGifani() { return value != null && value.toLowerCase().endsWith(".gif"); }
	public final Color getBackground() { return background; }
	public final Hashtable getBorderProps() { return borderProps; }
}
