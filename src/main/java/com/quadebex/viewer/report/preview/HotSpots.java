package com.quadebex.viewer.report.preview;

import java.awt.geom.Rectangle2D;
import java.util.Vector;

/** Clickable areas of the page drawn in client mode (linked items), shifted by the page's offset. */
public class HotSpots {
	public double offsetX;
	public double offsetY;
	private Vector ids = new Vector();
	private Vector areas = new Vector();

	public final void addArea(String id, Rectangle2D.Double area) {
		ids.addElement(id);
		areas.addElement(area);
	}

}
