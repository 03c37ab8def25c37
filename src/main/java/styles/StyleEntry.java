package styles;

import java.awt.Color;

/**
 * One side of a border: width, colour and line type (-1 none, 0 solid, 1 dash, 2 dot, 3 double).
 */
public class StyleEntry {
    private double width;
    private Color color;
    private int type;

    public StyleEntry(double width, Color color, int type) {
        this.width = width;
        this.color = color;
        this.type = type;
    }

    public final double getWidth() { return width; }

    public final Color getColor() { return color; }

    public final int getType() { return type; }
}
