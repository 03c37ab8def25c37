/*
 * Base record for the URF model: a tag plus string attributes, kept in a Hashtable alongside a
 * Vector of names that preserves insertion order. set converts colors and images to text, and the
 * typed readers parse that text back with 0, null or false as defaults. toElement, readFrom,
 * signature and remapKeys all walk the same ordered names.
 */
package model;

import codec.Base64Encoder;
import codec.DataUrlDecoder;

import com.quadebex.common.util.ImageUtil;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.jdom.Attribute;
import org.jdom.Element;

/**
 * URF 레코드의 기반: 태그 이름과 속성 표. 속성 이름이 "Key"로 끝나면 공유 표(폰트, 색, 테두리, 스타일, 이미지)의 키다.
 */
public class XmlAttributes {
	private final String tag;

	private final Hashtable values = new Hashtable();

	/**
	 * Holds the names in the order they were first set. set, including its null-removal path,
	 * keeps this list in step with values, and toElement and signature iterate over it.
	 */
	private final Vector names = new Vector();

	public XmlAttributes(String tag) {
		this.tag = tag;
	}

	public final String getTag() {
		return tag;
	}

	/** 값을 문자열로 저장한다. Color는 #rrggbbaa, Image는 Base64 PNG, null은 지운다. */
	public final void set(String name, Object value) {
		if (value == null) {
			values.remove(name);
			names.remove(name);
			return;
		}
		String s;
		if (value instanceof Color) {
			Color c = (Color) value;
			// Each channel becomes two hex digits, so Color(255, 0, 16, 255) becomes "#ff0010ff",
			// the form that colorValue reads back.
			s = "#" + hex(c.getRed()) + hex(c.getGreen()) + hex(c.getBlue()) + hex(c.getAlpha());
		} else if (value instanceof Image) {
			s = encodeImage((Image) value);
		} else {
			s = value.toString();
		}
		// Setting an existing name only replaces its value, so the name keeps its first position
		// in the written order.
		if (!values.containsKey(name)) {
			names.add(name);
		}
		values.put(name, s);
	}

	public final String get(String name) {
		String s = (String) values.get(name);
		return s == null ? "" : s;
	}

	public final int intValue(String name) {
		try {
			// Parsing as a double lets decimal text through before truncation: "3.9" gives 3,
			// "-3.9" gives -3, and "" or "abc" gives 0.
			return (int) Double.parseDouble(get(name));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public final double doubleValue(String name) {
		try {
			return Double.parseDouble(get(name));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public final boolean flag(String name) {
		return "true".equals(get(name));
	}

	public final Color colorValue(String name) {
		String s = get(name);
		if (s.length() < 7) {
			return null;
		}
		int a = s.length() >= 9 ? Integer.parseInt(s.substring(7, 9), 16) : 255;
		return new Color(Integer.parseInt(s.substring(1, 3), 16), Integer.parseInt(s.substring(3, 5), 16),
				Integer.parseInt(s.substring(5, 7), 16), a);
	}

	public final Image imageValue(String name) {
		String data = get(name);
		if (data.equals("")) {
			return null;
		}
		try {
			return ImageUtil.createImage(new DataUrlDecoder().decode(data));
		} catch (Exception e) {
			return null;
		}
	}

	/** 키 속성의 값을 바꾼다 (문서를 합칠 때 공유 표의 키가 바뀌면) */
	public final void remapKeys(Hashtable map) {
		for (int i = 0; i < names.size(); i++) {
			String n = (String) names.get(i);
			// Only attributes whose name ends in Key and whose current value has an entry in map
			// are changed. The name list is left untouched because each such name already exists.
			if (n.endsWith("Key") && map.get(get(n)) != null) {
				values.put(n, map.get(get(n)));
			}
		}
	}

	/** key를 뺀 속성들: 공유 표에서 같은 레코드를 찾는 데 쓴다. */
	public final String signature() {
		StringBuffer sb = new StringBuffer(tag);
		for (int i = 0; i < names.size(); i++) {
			String n = (String) names.get(i);
			// Leaving out only "key" lets two records that differ just by their key produce the
			// same string, such as "Color|value=#000000ff". The same attributes set in a different
			// order give a different string.
			if (!n.equals("key")) {
				sb.append('|').append(n).append('=').append(values.get(n));
			}
		}
		return sb.toString();
	}

	public Element toElement() {
		Element e = new Element(tag);
		for (int i = 0; i < names.size(); i++) {
			String n = (String) names.get(i);
			e.setAttribute(n, (String) values.get(n));
		}
		return e;
	}

	public final void readFrom(Element e) {
		for (Iterator it = e.getAttributes().iterator(); it.hasNext();) {
			Attribute a = (Attribute) it.next();
			set(a.getName(), a.getValue());
		}
	}

	public static int getInt(Element e, String name) {
		try {
			// Integer.parseInt rejects decimals, so "12.5" gives 0 here, while intValue on a
			// record gives 12.
			return Integer.parseInt(getString(e, name));
		} catch (NumberFormatException ex) {
			return 0;
		}
	}

	public static String getString(Element e, String name) {
		String s = e.getAttributeValue(name);
		return s == null ? "" : s;
	}

	private static String hex(int v) {
		return (v < 16 ? "0" : "") + Integer.toHexString(v);
	}

	public static String encodeImage(Image img) {
		try {
			BufferedImage bi;
			if (img instanceof BufferedImage) {
				bi = (BufferedImage) img;
			} else {
				bi = new BufferedImage(img.getWidth(null), img.getHeight(null), BufferedImage.TYPE_INT_ARGB);
				bi.getGraphics().drawImage(img, 0, 0, null);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(bi, "PNG", out);
			return new Base64Encoder().encode(out.toByteArray());
		} catch (Exception e) {
			return "";
		}
	}
}
