package com.quadebex.common.util;

import java.awt.Font;
import java.util.Hashtable;

/**
 * 이름, 스타일, 크기로 만든 폰트를 한 번만 만들어 나눠 쓴다.
 */
public class FontFactory {
	private static final Hashtable fonts = new Hashtable();

	public static Font createFont(String name, int style, int size) {
		String key = name + "|" + style + "|" + size;
		Font f = (Font) fonts.get(key);
		if (f == null) {
			f = new Font(name, style, size);
			fonts.put(key, f);
		}
		return f;
	}
}
