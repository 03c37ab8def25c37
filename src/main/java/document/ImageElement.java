package document;

import java.awt.Color;
import java.awt.Insets;
import java.util.Vector;

/**
 * A queued text box of OutlineGraphics, laid out into a table cell at flush.
 */
public class ImageElement {
    private int x, y, width, height;
    private String text;
    private int blockId, textId;
    private Pen pen;
    private Color background;
    private boolean fill;
    private Insets margin;

    public ImageElement(int kind, int page, int x, int y, int width, int height, String text, int ratio, Vector styles,
            int blockId, Pen pen, int textId, int styleId, Color background, Color foreground, boolean fill, int kindField,
            int indent, int applyAlign, int hAlign, int vAlign, Insets margin, int groupIdField, int tag, int mode,
            boolean enabled) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.text = text;
        this.blockId = blockId;
        this.pen = pen;
        this.textId = textId;
        this.background = background;
        this.fill = fill;
        this.margin = margin;
    }

    public final int getX() { return x; }
    public final int getY() { return y; }
    public final int getWidth() { return width; }
    public final int getHeight() { return height; }
    public final String getText() { return text; }
    public final int getBlockId() { return blockId; }
    public final int getTextId() { return textId; }
    public final Pen getPen() { return pen; }
    public final Color getBackground() { return fill ? background : null; }
    public final Insets getMargin() { return margin; }
    /** Tag and cell of the box: the writer takes the cell from the segment and needs neither, so they are not kept. */
    public final void setTag(int tag) { }
    public final void setColumn(int column) { }
    public final void setRow(int row) { }
}
