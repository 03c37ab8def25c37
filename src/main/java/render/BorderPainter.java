/*
 * Strokes single lines and box borders on a Graphics2D. paintBorder reads up to six side entries
 * from a style table and hands each to side, which scales the width by zoom, sets the entry's
 * colour and may shift the line inward before calling paintLine. paintLine either picks a stroke
 * through stroke or draws two parallel strokes for a double line. The graphics' stroke and colour
 * stay changed after each call.
 */
package render;

import styles.StyleEntry;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;

/**
 * 선과 테두리 그리기. 선 종류: 0 실선, 1 대시, 2 점선, 3 이중선; 두께가 음수면 대시.
 */
public class BorderPainter {

	/** 현재 색으로 선을 긋는다. vAlign/hAlign/marginBottom은 선 위치 정보로 그림에는 쓰지 않는다. */
	public static void paintLine(Graphics2D g, double x1, double y1, double x2, double y2, int width, int style,
			int vAlign, int hAlign, int marginBottom) {
		float w = Math.max(1, Math.abs(width));
		// A negative width turns a solid style into dashed; other styles keep their type, and the
		// sign is dropped above.
		int type = width < 0 && style == 0 ? 1 : style;
		if (type == 3) {
			// Offsets along the unit normal, e.g. a line (10,0)-(30,0) with w 2 gives ox 0, oy 2,
			// so strokes at y -2 and y 2; the 1e-9 floor avoids dividing by zero for a zero-length
			// line.
			double len = Math.max(1e-9, Math.hypot(x2 - x1, y2 - y1));
			double ox = -(y2 - y1) / len * w;
			double oy = (x2 - x1) / len * w;
			g.setStroke(new BasicStroke(w));
			g.draw(new Line2D.Double(x1 - ox, y1 - oy, x2 - ox, y2 - oy));
			g.draw(new Line2D.Double(x1 + ox, y1 + oy, x2 + ox, y2 + oy));
			return;
		}
		g.setStroke(stroke(w, type));
		g.draw(new Line2D.Double(x1, y1, x2, y2));
	}

	static BasicStroke stroke(float w, int type) {
		if (type == 1) {
			return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] { 4 * w, 2 * w }, 0f);
		} else if (type == 2) {
			return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] { w, w }, 0f);
		}
		return new BasicStroke(w);
	}

	/** styleInfo(L,R,T,B,DD,DU → StyleEntry)의 변을 r 둘레에 그린다. inside면 선을 상자 안쪽으로 들인다. */
	public static void paintBorder(Graphics2D g, Rectangle2D r, Hashtable styleInfo, double zoom, boolean inside) {
		if (styleInfo == null) {
			return;
		}
		double x1 = r.getX();
		double y1 = r.getY();
		double x2 = r.getMaxX();
		double y2 = r.getMaxY();
		side(g, (StyleEntry) styleInfo.get("T"), zoom, inside, x1, y1, x2, y1, 0, 1);
		side(g, (StyleEntry) styleInfo.get("B"), zoom, inside, x1, y2, x2, y2, 0, -1);
		side(g, (StyleEntry) styleInfo.get("L"), zoom, inside, x1, y1, x1, y2, 1, 0);
		side(g, (StyleEntry) styleInfo.get("R"), zoom, inside, x2, y1, x2, y2, -1, 0);
		side(g, (StyleEntry) styleInfo.get("DD"), zoom, false, x1, y1, x2, y2, 0, 0);
		side(g, (StyleEntry) styleInfo.get("DU"), zoom, false, x1, y2, x2, y1, 0, 0);
	}

	private static void side(Graphics2D g, StyleEntry se, double zoom, boolean inside, double x1, double y1,
			double x2, double y2, int dx, int dy) {
		if (se == null || se.getType() < 0 || se.getWidth() <= 0) {
			return;
		}
		int w = Math.max(1, (int) (se.getWidth() * zoom));
		double shift = inside ? w / 2.0 : 0;
		g.setColor(se.getColor());
		paintLine(g, x1 + dx * shift, y1 + dy * shift, x2 + dx * shift, y2 + dy * shift, w, se.getType(), 0, 0, 0);
	}
}
