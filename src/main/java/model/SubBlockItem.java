/*
 * Holds a sub-block: its attributes, the child items loaded through ReportItem.create, and an
 * optional chart renderer attached later. When the block has a chart but no stored image,
 * toElement renders the chart into an image and writes the block as type 1.
 */
package model;

import chart.ChartRenderer;

import com.quadebex.viewer.report.preview.UbiViewer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.List;

import org.jdom.Element;

/**
 * URF 하위 블록: type 1 이미지, 그 밖에는 차트(2는 PDF에 바로 그림)와 그 위의 항목들.
 * 차트는 파일에 쓸 때 3배 크기 이미지(type 1)로 남는다.
 */
public class SubBlockItem extends ReportItem {
	private final ItemList items = new ItemList();

	private ChartRenderer chart;

	public SubBlockItem() {
		super("SubBlock");
	}

	static SubBlockItem load(Element e) {
		SubBlockItem s = new SubBlockItem();
		s.readFrom(e);
		List children = e.getChildren();
		for (int i = 0; i < children.size(); i++) {
			ReportItem item = ReportItem.create((Element) children.get(i));
			if (item != null) {
				s.items.add(item);
			}
		}
		return s;
	}

	public Element toElement() {
		Element e = super.toElement();
		if (chart != null && get("image").equals("")) {
			// The bitmap is three times the block size, at least 1x1, and the chart is drawn on
			// white at zoom 3.0. For example, a 100x40 block gives 300x120 pixels.
			BufferedImage img = new BufferedImage(Math.max(1, getWidth() * 3), Math.max(1, getHeight() * 3),
					BufferedImage.TYPE_INT_RGB);
			Graphics g = img.getGraphics();
			g.setColor(Color.white);
			g.fillRect(0, 0, img.getWidth(), img.getHeight());
			chart.draw(g, 0, 0, 3.0);
			// Type and image are changed only on the output element, not in this object's
			// attributes, so each call renders the chart again.
			e.setAttribute("type", "1");
			e.setAttribute("image", encodeImage(img));
		}
		for (int i = 0; i < items.size(); i++) {
			e.addContent(((XmlAttributes) items.get(i)).toElement());
		}
		return e;
	}

	public final ItemList getItems() { return items; }
	public final ChartRenderer getChart() { return chart; }
	public final void setChart(ChartRenderer chart) { this.chart = chart; }
	public final Image getImage() { return imageValue("image"); }
	public final String getImageFileName() { return get("imageFile"); }
	public final boolean hasScript() { return !get("script").equals(""); }
	public final String getScript() { return get("script"); }
	public final String getScriptType() { return get("scriptType"); }

	/** 하위 블록은 뷰어를 읽지 않는다. */
	public final void setViewer(UbiViewer viewer) {
	}
}
