package com.quadebex.common.util;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * 이미지 생성과 정리에 쓰는 기능을 모아놓은 클래스
 */
public class ImageUtil {
	private ImageUtil() {}

	/**
	 * Decodes image file bytes (PNG, JPEG, GIF, BMP) at once; null when no reader knows them.
	 */
	public static final Image createImage(byte[] data) throws IOException {
		return ImageIO.read(new ByteArrayInputStream(data));
	}

	/**
	 * The image is encoded as it is drawn, so nothing is changed in place.
	 */
	public static final void optimize(BufferedImage image) {
	}
}
