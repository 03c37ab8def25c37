/*
 * Static drawing helpers that paint URF items (background images, filled areas, rectangles,
 * ellipses, lines, cell borders and text boxes) onto any Graphics2D. Each helper sets colour,
 * stroke, transform or rendering hint as it needs and restores the stroke, transform or hint it
 * changed, so callers can chain calls on one Graphics2D without resetting state. drawText lays
 * text out with its private wrap helper, which turns each paragraph into lines that fit the box
 * width.
 */
package com.quadebex.viewer.report.export.urf;

import render.BorderPainter;
import render.RootElement;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.util.Hashtable;
import java.util.Vector;

/**
 * UbiDocument가 일반 Graphics2D(화면, PDF, SVG, 이미지)에 URF 항목을 그릴 때 쓰는 정적 그리기 도구
 */
public class GatewayConfig {

	public static void drawBackground(Graphics2D g, double x, double y, double w, double h, Image bgImage) {
		g.drawImage(bgImage, (int) x, (int) y, (int) w, (int) h, null);
	}

	public static void fillArea(Graphics2D g, double x, double y, double w, double h, Color color) {
		g.setColor(color);
		g.fill(new Rectangle2D.Double(x, y, w, h));
	}

	/** bg가 있으면 채우고, style이 -1보다 크고 두께가 있으면 테두리를 긋는다. flagX 1이면 모서리를 flagY 크기로 둥글린다. */
	public static void drawRect(Graphics2D g, double x, double y, double w, double h, Color line, int style,
			int width, int flagX, int flagY, Color bg) {
		// Both arc width and arc height are flagY, so the corners are circular quarter arcs of
		// that diameter.
		Shape s = flagX == 1 ? (Shape) new RoundRectangle2D.Double(x, y, w, h, flagY, flagY)
				: new Rectangle2D.Double(x, y, w, h);
		if (bg != null) {
			g.setColor(bg);
			g.fill(s);
		}
		// Math.abs below means a negative width draws with the same thickness as the positive one;
		// width 0 draws no outline.
		if (style > -1 && width != 0) {
			Stroke old = g.getStroke();
			g.setColor(line);
			g.setStroke(new BasicStroke(Math.abs(width)));
			g.draw(s);
			g.setStroke(old);
		}
	}

	public static void drawEllipse(Graphics2D g, double x, double y, double w, double h, Color line,
			BasicStroke stroke, Color bg) {
		Ellipse2D e = new Ellipse2D.Double(x, y, w, h);
		if (bg != null) {
			g.setColor(bg);
			g.fill(e);
		}
		Stroke old = g.getStroke();
		g.setColor(line);
		g.setStroke(stroke);
		g.draw(e);
		g.setStroke(old);
	}

	/** 두께가 음수면 대시 선 */
	public static void drawLine(Graphics2D g, double x1, double y1, double x2, double y2, Color color, int style,
			int width, int vAlign, int hAlign, int marginBottom) {
		Stroke old = g.getStroke();
		g.setColor(color);
		BorderPainter.paintLine(g, x1, y1, x2, y2, width, style, vAlign, hAlign, marginBottom);
		g.setStroke(old);
	}

	/** 칸 테두리 한 변. leading(위, 왼쪽, 대각선)은 변 위에, 아래/오른쪽은 두께만큼 안쪽으로 긋는다. */
	public static void drawBorderLine(Graphics2D g, double x1, double y1, double x2, double y2, Color color,
			int style, int width, boolean leading) {
		// Only right and bottom edges are shifted: with width 3, d is 1, so a horizontal edge (y1
		// == y2) moves up 1 and a vertical edge (x1 == x2) moves left 1, keeping the thick line
		// inside the cell.
		double d = leading ? 0 : (width - 1) / 2.0;
		// A diagonal has neither equal coordinates, so it is never shifted even when leading is
		// false.
		drawLine(g, x1 - (x1 == x2 ? d : 0), y1 - (y1 == y2 ? d : 0), x2 - (x1 == x2 ? d : 0),
				y2 - (y1 == y2 ? d : 0), color, style, width, 0, 0, 0);
	}

	/**
	 * 상자 안에 글자를 그린다: hAlign 0 왼쪽 1 가운데 2 오른쪽, vAlign 0 위 1 가운데 2 아래; lineWrap이면 폭에 맞춰 줄을 바꾼다.
	 * rotation(도)은 상자 가운데를 축으로 돌린다. noFill이 아니고 fillColor가 있으면 상자를 채운다.
	 * outline이면 lineColor로 글자 테두리만 긋는다. 줄 간격, 글자 간격, 들여쓰기는 zoom 배.
	 */
	public static void drawText(Graphics2D g, double x, double y, double w, double h, String text, int hAlign,
			int vAlign, Font font, int style, int size, Color color, int rotation, boolean lineWrap,
			int charSpacing, int lineSpacing, int groupId, int firstIndent, int leftIndent, int rightIndent,
			boolean excelMode, int rotation2, boolean noFill, Color fillColor, int linePattern, Color lineColor,
			boolean underlined, boolean strike, boolean outline, boolean useRenderingHint, RootElement root,
			double zoom) {
		if (!noFill && fillColor != null) {
			fillArea(g, x, y, w, h, fillColor);
		}
		Hashtable attrs = new Hashtable();
		if (underlined) {
			attrs.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
		}
		if (strike) {
			attrs.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
		}
		if (charSpacing != 0 && font.getSize() > 0) {
			// TRACKING is in ems, so pixel spacing is divided by the font size: charSpacing 2 at
			// zoom 1.5 with a 12-point font gives 0.25.
			attrs.put(TextAttribute.TRACKING, Float.valueOf((float) (charSpacing * zoom / font.getSize())));
		}
		Font f = attrs.isEmpty() ? font : font.deriveFont(attrs);
		// Transform and antialias hint are saved here so the rotation and hint below can be undone
		// at the end.
		AffineTransform oldTx = g.getTransform();
		Object oldHint = g.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING);
		if (useRenderingHint) {
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		}
		if (rotation != 0) {
			g.rotate(Math.toRadians(rotation), x + w / 2, y + h / 2);
		}
		g.setFont(f);
		g.setColor(color);
		FontMetrics fm = g.getFontMetrics(f);
		double left = x + leftIndent * zoom;
		double width = w - (leftIndent + rightIndent) * zoom;
		Vector lines = new Vector();
		// The -1 limit keeps trailing empty paragraphs, so "a\n" yields two lines, the second
		// empty.
		String[] paras = text.split("\n", -1);
		for (int i = 0; i < paras.length; i++) {
			// Without lineWrap the width is unbounded and each paragraph stays one line; the first
			// indent narrows only the first paragraph.
			wrap(paras[i], lineWrap ? width - (i == 0 ? firstIndent * zoom : 0) : Double.MAX_VALUE, fm, lines);
		}
		double lineH = fm.getHeight() + lineSpacing * zoom;
		// The spacing after the last line is removed: a 14-pixel font height, spacing 2 and zoom 1
		// give lineH 16, so three lines total 46.
		double total = lineH * lines.size() - lineSpacing * zoom;
		double ty = y;
		// With h 100 and total 46, vAlign 1 starts at y + 27 and vAlign 2 at y + 54; text taller
		// than the box starts above y.
		if (vAlign == 1) {
			ty = y + (h - total) / 2;
		} else if (vAlign == 2) {
			ty = y + h - total;
		}
		for (int i = 0; i < lines.size(); i++) {
			String line = (String) lines.get(i);
			// Only the very first line of the whole text is indented, not the first line of later
			// paragraphs.
			double indent = i == 0 ? firstIndent * zoom : 0;
			double lw = fm.stringWidth(line);
			double tx = left + indent;
			// Centred and right alignment use the full inner width and ignore firstIndent.
			if (hAlign == 1) {
				tx = left + (width - lw) / 2;
			} else if (hAlign == 2) {
				tx = left + width - lw;
			}
			float bx = (float) tx;
			// Each line's baseline is its top plus the ascent, since drawString positions by
			// baseline.
			float by = (float) (ty + i * lineH + fm.getAscent());
			// Empty lines are skipped here and fall to drawString, which draws nothing for them.
			if (outline && line.length() > 0) {
				g.setColor(lineColor == null ? color : lineColor);
				g.draw(f.createGlyphVector(g.getFontRenderContext(), line).getOutline(bx, by));
				g.setColor(color);
			} else {
				g.drawString(line, bx, by);
			}
		}
		// Restoring the saved transform also removes the rotation for later calls.
		g.setTransform(oldTx);
		if (useRenderingHint) {
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
					oldHint == null ? RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT : oldHint);
		}
	}

	/** 한 문단을 width에 맞춰 줄로 나눈다 (공백에서, 긴 낱말은 글자에서). */
	private static void wrap(String para, double width, FontMetrics fm, Vector lines) {
		// A paragraph that fits is added as is, with no trimming.
		if (fm.stringWidth(para) <= width) {
			lines.add(para);
			return;
		}
		StringBuffer line = new StringBuffer();
		int lastSpace = -1;
		for (int i = 0; i < para.length(); i++) {
			char c = para.charAt(i);
			line.append(c);
			if (c == ' ') {
				// lastSpace is the buffer length just after the space, so a cut there keeps the
				// space on the current line, where trim removes it.
				lastSpace = line.length();
			}
			// The length check lets a single character wider than the box stay alone on a line
			// instead of splitting forever.
			if (fm.stringWidth(line.toString()) > width && line.length() > 1) {
				// Without a space the overflowing character moves to the next line: "abcd"
				// overflowing at d gives "abc" and carries "d".
				int cut = lastSpace > 0 ? lastSpace : line.length() - 1;
				lines.add(line.substring(0, cut).trim());
				String rest = line.substring(cut);
				line.setLength(0);
				line.append(rest);
				lastSpace = -1;
			}
		}
		// The remainder becomes the last line even when empty, and it is not trimmed.
		lines.add(line.toString());
	}
}
