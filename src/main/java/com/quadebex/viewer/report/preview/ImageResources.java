package com.quadebex.viewer.report.preview;

import java.awt.Image;
import java.util.Hashtable;

/** Images embedded in the report (not files), by name, fully loaded. */
public class ImageResources {
	private Hashtable images = new Hashtable();

	public final Image getImage(String name) {
		return (Image)images.get(name);
	}

	public final void putImage(String name, Image image) {
		images.put(name, image);
	}
}
