/*
 * Encodes a string with ZXing's MultiFormatWriter into a module matrix with no quiet-zone margin.
 * Each set module is painted as a black rectangle, scaled into a box of cols x rows times zoom. If
 * encoding fails, the error is printed and nothing is drawn.
 */
package model;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Hashtable;

/**
 * 바코드 하나를 (x, y)에서 cols x rows (배율 zoom) 영역에 검은 모듈로 그린다. 2차원 코드는 정사각 모듈.
 */
public class BarcodePainter {
	private final BarcodeFormat format;

	private final String data;

	public BarcodePainter(BarcodeFormat format, String data) {
		this.format = format;
		this.data = data;
	}

	public final void paint(Graphics g, int x, int y, double zoom, int cols, int rows) {
		int w = (int) (cols * zoom);
		int h = (int) (rows * zoom);
		BitMatrix m;
		try {
			Hashtable hints = new Hashtable();
			hints.put(EncodeHintType.MARGIN, Integer.valueOf(0));
			m = new MultiFormatWriter().encode(data, format, 0, 0, hints);
		} catch (Exception e) {
			System.out.println("[Barcode] " + format + " " + e.getMessage());
			return;
		}
		double mw = (double) w / m.getWidth();
		double mh = (double) h / m.getHeight();
		// A matrix taller than one row is a 2D code, so both scales take the smaller value to keep
		// the modules square. For example, w=200 and h=100 over a 25x25 matrix gives 4 pixels per
		// module, not 8 by 4.
		if (m.getHeight() > 1) {
			mw = Math.min(mw, mh);
			mh = mw;
		}
		g.setColor(Color.black);
		for (int j = 0; j < m.getHeight(); j++) {
			int y1 = y + (int) (j * mh);
			int y2 = m.getHeight() == 1 ? y + h : y + (int) ((j + 1) * mh);
			for (int i = 0; i < m.getWidth(); i++) {
				if (m.get(i, j)) {
					int x1 = x + (int) (i * mw);
					g.fillRect(x1, y1, Math.max(1, x + (int) ((i + 1) * mw) - x1), Math.max(1, y2 - y1));
				}
			}
		}
	}
}
