/*
 * Static drawing helpers for charts: each method maps its chart coordinates to device pixels
 * through sx and its sizes through len, then draws on the given Graphics. drawMarker puts back the
 * colour it replaced and drawLine the stroke. drawBox, drawSymbol and drawLine leave their last
 * colour set on the Graphics.
 */
package draw;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Stroke;

/**
 * 차트 그리기 도구. 좌표는 차트 좌표: 장치 좌표 = offset + 좌표 * scale.
 */
public class Painter
{
    private Painter() {}

    /**
     * Used for y as well as x, with offsetY passed as the offset: x 10, offset 5 and scale 1.5
     * give 5 + 15 = 20.
     */
    private static int sx(int x, int offsetX, double scale)
    {
        return offsetX + (int)Math.round(x * scale);
    }

    /**
     * A scaled length never drops below one pixel: w 3 at scale 0.1 rounds to 0 and becomes 1, and
     * zero or negative lengths also give 1.
     */
    private static int len(int w, double scale)
    {
        return Math.max(1, (int)Math.round(w * scale));
    }

    /**
     * Box with background and border; boxStyle 0 (inverted) swaps the two colours.
     */
    public static final void drawBox(Graphics g, int x, int y, int w, int h, int padding, int borderWidth, Color borderColor,
            int boxStyle, Color background, int offsetX, int offsetY, double scale)
    {
        Color fill = boxStyle == 0 ? borderColor : background;
        Color border = boxStyle == 0 ? background : borderColor;
        int dx = sx(x, offsetX, scale), dy = sx(y, offsetY, scale), dw = len(w, scale), dh = len(h, scale);
        g.setColor(fill);
        g.fillRect(dx, dy, dw, dh);
        g.setColor(border);
        // Draws the border as nested one-pixel rectangles, each inset by one more pixel, so
        // borderWidth 2 at scale 1.5 gives 3 rings. The borderWidth > 0 test is needed because len
        // turns 0 into 1.
        for(int n = 0; n < len(borderWidth, scale) && borderWidth > 0; n++)
            g.drawRect(dx + n, dy + n, dw - 1 - 2 * n, dh - 1 - 2 * n);
    }

    /**
     * Filled symbol (symbolType 0 square, 1 circle, 2 diamond) with a border.
     */
    public static final void drawSymbol(Graphics g, int x, int y, int w, int h, Color borderColor, int symbolType, int index,
            Color fill, int offsetX, int offsetY, double scale)
    {
        int dx = sx(x, offsetX, scale), dy = sx(y, offsetY, scale), dw = len(w, scale), dh = len(h, scale);
        g.setColor(fill);
        if(symbolType == 1)
        {
            g.fillOval(dx, dy, dw, dh);
            g.setColor(borderColor);
            // The outline is one pixel smaller than the fill because drawOval and drawRect cover
            // width + 1 pixels.
            g.drawOval(dx, dy, dw - 1, dh - 1);
        } else
        if(symbolType == 2)
        {
            // The corners are the top, right, bottom and left midpoints of the box, in clockwise
            // order.
            Polygon p = new Polygon(new int[] { dx + dw / 2, dx + dw - 1, dx + dw / 2, dx }, new int[] { dy, dy + dh / 2, dy + dh - 1, dy + dh / 2 }, 4);
            g.fillPolygon(p);
            g.setColor(borderColor);
            g.drawPolygon(p);
        } else
        {
            g.fillRect(dx, dy, dw, dh);
            g.setColor(borderColor);
            g.drawRect(dx, dy, dw - 1, dh - 1);
        }
        g.setColor(fill);
    }

    /**
     * lineStyle 1 solid, 2 dashed, 3 dotted, 4 dash-dot.
     */
    public static final void drawLine(Graphics g, int x1, int y1, int x2, int y2, int width, int lineStyle, Color color,
            int offsetX, int offsetY, double scale)
    {
        g.setColor(color);
        Graphics2D g2 = (Graphics2D)g;
        Stroke old = g2.getStroke();
        float w = (float)(width * scale);
        // Dash and gap lengths are multiples of the scaled width, so width 2 at scale 1 dashes 12
        // on and 6 off. Style 1 and unlisted styles give null, which draws a solid line.
        float[] dash = lineStyle == 2 ? new float[] { 6 * w, 3 * w } : lineStyle == 3 ? new float[] { w, 2 * w } : lineStyle == 4 ? new float[] { 6 * w, 2 * w, w, 2 * w } : null;
        g2.setStroke(new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, dash, 0f));
        g2.drawLine(sx(x1, offsetX, scale), sx(y1, offsetY, scale), sx(x2, offsetX, scale), sx(y2, offsetY, scale));
        g2.setStroke(old);
    }

    /**
     * Marker of half-size size around (cx, cy) in the current colour with alpha: 2 square,
     * 3 triangle, 4 circle, 5 diamond, 6 cross, 7 x; lineWidth for 6 and 7.
     */
    public static final void drawMarker(Graphics g, int cx, int cy, int alpha, int markerType, int size, int lineWidth,
            int offsetX, int offsetY, double scale)
    {
        Color c = g.getColor();
        g.setColor(new Color(c.getRed(), c.getGreen(), c.getBlue(), alpha));
        int x = sx(cx, offsetX, scale), y = sx(cy, offsetY, scale), s = len(size, scale);
        switch(markerType)
        {
        case 3:
            g.fillPolygon(new int[] { x, x + s, x - s }, new int[] { y - s, y + s, y + s }, 3);
            break;
        case 4:
            g.fillOval(x - s, y - s, 2 * s, 2 * s);
            break;
        case 5:
            g.fillPolygon(new int[] { x, x + s, x, x - s }, new int[] { y - s, y, y + s, y }, 4);
            break;
        case 6:
        case 7:
            // A thick cross or x is drawn as parallel one-pixel lines offset from -k to k, with k
            // = len(lineWidth) / 2. So lineWidth 1 gives one line, and lineWidth 2 or 3 give
            // three.
            for(int n = -len(lineWidth, scale) / 2; n <= len(lineWidth, scale) / 2; n++)
            {
                if(markerType == 6)
                {
                    g.drawLine(x - s, y + n, x + s, y + n);
                    g.drawLine(x + n, y - s, x + n, y + s);
                } else
                {
                    g.drawLine(x - s + n, y - s, x + s + n, y + s);
                    g.drawLine(x - s + n, y + s, x + s + n, y - s);
                }
            }
            break;
        // Type 2 and any unlisted type fall through to here and draw a square.
        default:
            g.fillRect(x - s, y - s, 2 * s, 2 * s);
        }
        g.setColor(c);
    }

    public static final void drawRect(Graphics g, int x, int y, int w, int h, int offsetX, int offsetY, double scale)
    {
        g.drawRect(sx(x, offsetX, scale), sx(y, offsetY, scale), len(w, scale) - 1, len(h, scale) - 1);
    }
}
