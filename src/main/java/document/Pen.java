/*
 * Holds one line width, type and colour as the base pen, plus per-side overrides kept in three
 * tables keyed by side name. Each getSide* method returns the override for that side when one was
 * set and otherwise falls back to the base value. The copy constructor puts the source's overrides
 * into this pen's own new tables, so later setSide* calls on the copy leave the source's tables
 * unchanged. The pattern, arrow, shadow and spacing getters return fixed values whatever the pen
 * was built with.
 */
package document;

import java.awt.Color;
import java.util.Hashtable;

/**
 * Line settings of a box or shape, with optional per-side borders (L, R, T, B, DD, DU).
 */
public class Pen {
    private double lineWidth;
    private int lineType;
    private Color lineColor;
    /**
     * Keyed by side names such as L, R, T and B; values are Double widths, Color colours and
     * Integer types respectively.
     */
    private Hashtable sideWidth = new Hashtable();
    private Hashtable sideColor = new Hashtable();
    private Hashtable sideType = new Hashtable();

    public Pen(double width, int type, Color color) {
        lineWidth = width;
        lineType = type;
        lineColor = color;
    }

    public Pen(Pen pen) {
        this(pen.lineWidth, pen.lineType, pen.lineColor);
        sideWidth.putAll(pen.sideWidth);
        sideColor.putAll(pen.sideColor);
        sideType.putAll(pen.sideType);
    }

    public final double getLineWidth() { return lineWidth; }

    public final int getLineType() { return lineType; }

    public final Color getLineColor() { return lineColor; }

    /**
     * These getters ignore construction, so callers always see a single plain line with no
     * pattern, arrows or shadow.
     */
    public final double getLineSpacing() { return 0; }

    public final double getPatternSpacing() { return 0; }

    public final int getPatternType() { return 0; }

    public final Color getPatternColor() { return null; }

    public final int getLineCount() { return 1; }

    public final int getLineGap() { return 0; }

    public final int getPatternWidth() { return 0; }

    public final int getPatternCount() { return 0; }

    public final int getPatternGap() { return 0; }

    public final int getStartArrow() { return 0; }

    public final int getEndArrow() { return 0; }

    public final int getArrowSize() { return 0; }

    public final int getShadowType() { return 0; }

    public final int getShadowWidth() { return 0; }

    public final int getShadowOffsetX() { return 0; }

    public final int getShadowOffsetY() { return 0; }

    public final void setSideWidth(String side, double width) { sideWidth.put(side, Double.valueOf(width)); }

    /**
     * A null colour is ignored, so it keeps any earlier override or the base colour rather than
     * clearing the side.
     */
    public final void setSideColor(String side, Color color) { if (color != null) sideColor.put(side, color); }

    public final void setSideType(String side, int type) { sideType.put(side, Integer.valueOf(type)); }

    /**
     * The side's line type as set (table type + 1, so 0 is none), or the pen's own line type.
     */
    public final int getSideType(String side) {
        // With lineType 1 and setSideType("L", 0), side L gives 0 (none) while an unset side R
        // gives 1.
        Integer t = (Integer) sideType.get(side);
        return t == null ? lineType : t.intValue();
    }

    public final double getSideWidth(String side) {
        Double w = (Double) sideWidth.get(side);
        return w == null ? lineWidth : w.doubleValue();
    }

    public final Color getSideColor(String side) {
        Color c = (Color) sideColor.get(side);
        return c == null ? lineColor : c;
    }
}
