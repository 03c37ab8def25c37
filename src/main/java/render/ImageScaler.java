package render;

import com.quadebex.common.util.ImageUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

import javax.imageio.ImageIO;

/**
 * 이미지 읽기, 크기 바꾸기, 회전, 투명 처리
 */
public class ImageScaler {

	/** 연결에서 이미지를 읽는다. sessionid가 있으면 쿠키로 보낸다. */
	public static Image load(URLConnection conn, String name, String sessionid) throws IOException {
		if (sessionid != null && !sessionid.equals("")) {
			conn.setRequestProperty("Cookie", "JSESSIONID=" + sessionid);
		}
		InputStream in = conn.getInputStream();
		try {
			return ImageIO.read(in);
		} finally {
			in.close();
		}
	}

	/** 이미지 형식 이름 (연결의 content type, 없으면 이름의 확장자; 대문자) */
	public static String getText(URLConnection conn, String name, String sessionid) {
		String type = conn.getContentType();
		if (type != null && type.startsWith("image/")) {
			return type.substring(6).toUpperCase();
		}
		return name.substring(name.lastIndexOf('.') + 1).toUpperCase();
	}

	public static Image decode(byte[] data) throws IOException {
		return ImageUtil.createImage(data);
	}

	/** w x h로 늘이거나 줄인다. */
	public static Image scale(Image img, int w, int h) {
		BufferedImage out = new BufferedImage(Math.max(1, w), Math.max(1, h), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = out.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(img, 0, 0, Math.max(1, w), Math.max(1, h), null);
		g.dispose();
		return out;
	}

	/** 비율을 지키며 w x h 안에 들어가게 한다. */
	public static Image resize(Image img, int w, int h) {
		double r = Math.min((double) w / img.getWidth(null), (double) h / img.getHeight(null));
		return scale(img, (int) (img.getWidth(null) * r), (int) (img.getHeight(null) * r));
	}

	/** degree만큼 시계 방향으로 돌린다 (결과 크기는 돌린 외곽). */
	public static Image rotate(Image img, int degree) {
		int w = img.getWidth(null);
		int h = img.getHeight(null);
		double rad = Math.toRadians(degree);
		double sin = Math.abs(Math.sin(rad));
		double cos = Math.abs(Math.cos(rad));
		int nw = (int) Math.round(w * cos + h * sin);
		int nh = (int) Math.round(w * sin + h * cos);
		BufferedImage out = new BufferedImage(nw, nh, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = out.createGraphics();
		AffineTransform at = AffineTransform.getTranslateInstance(nw / 2.0, nh / 2.0);
		at.rotate(rad);
		at.translate(-w / 2.0, -h / 2.0);
		g.drawImage(img, at, null);
		g.dispose();
		return out;
	}

	/** 회전값대로 돌린 BufferedImage (바코드를 가로로 그린 뒤 세울 때) */
	public static Image orient(Image img, int rotation) {
		return rotate(img, rotation);
	}

	/** color와 같은 화소를 투명하게 한 ARGB 이미지 */
	public static Image makeTransparent(BufferedImage img, Color color) {
		BufferedImage out = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_ARGB);
		int key = color.getRGB() & 0xffffff;
		for (int y = 0; y < img.getHeight(); y++) {
			for (int x = 0; x < img.getWidth(); x++) {
				int p = img.getRGB(x, y);
				out.setRGB(x, y, (p & 0xffffff) == key ? 0 : p);
			}
		}
		return out;
	}
}
