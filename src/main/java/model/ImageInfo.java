/*
 * Holds an image-table record together with a cached Image, which is either decoded from its data
 * attribute or set directly.
 */
package model;

import java.awt.Image;

/**
 * 이미지 표의 레코드. type 1 픽셀을 지님(크기는 3배로 저장), 2 이름(경로/URL)으로 읽음, 3 이름이 data URL.
 */
public class ImageInfo extends XmlAttributes {
	private Image image;

	private boolean loaded;

	public ImageInfo() {
		super("Image");
	}

	/**
	 * The data attribute is decoded only on the first call, and the result is cached even when it
	 * is null, so a failed decode is not retried. setImage replaces the cached value.
	 */
	public final Image getImage() {
		if (!loaded) {
			image = imageValue("data");
			loaded = true;
		}
		return image;
	}

	public final void setImage(Image img) {
		image = img;
		loaded = true;
	}

	public final String getName() { return get("name"); }
	public final int getType() { return intValue("type"); }
	public final int getWidth() { return intValue("width"); }
	public final int getHeight() { return intValue("height"); }
	public final boolean isKeepRatio() { return flag("keepRatio"); }
	public final boolean isFitSize() { return flag("fitSize"); }
	public final int getRotation() { return intValue("rotation"); }
}
