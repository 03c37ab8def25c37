/*
 * Holds one character run of a text box as plain fields: its start offset and length within the
 * text, the font name, size, style and weight, four colours and two line flags. Each value is
 * written by its setter and read back unchanged by its getter. Two setters take a value but keep
 * nothing.
 */
package document;

import java.awt.Color;

/**
 * One character run of a text box: where it starts, how long it is and how it looks.
 */
public class TextStyle {
    private int start, length, fontSize, fontStyle, fontWeight;
    private String fontName;
    /**
     * All four colours stay null until they are set, and their getters return null until then.
     */
    private Color color, shadowColor, outlineColor, borderColor;
    /**
     * Both flags start false.
     */
    private boolean underlined, strikeThrough;

    public final void setStart(int v) { start = v; }
    public final void setLength(int v) { length = v; }
    public final void setFontSize(int v) { fontSize = v; }
    public final void setFontStyle(int v) { fontStyle = v; }
    public final void setFontWeight(int v) { fontWeight = v; }
    public final void setFontName(String v) { fontName = v; }
    public final void setColor(Color v) { color = v; }
    public final void setShadowColor(Color v) { shadowColor = v; }
    public final void setOutlineColor(Color v) { outlineColor = v; }
    public final void setBorderColor(Color v) { borderColor = v; }
    /**
     * No field and no getter exist for this flag, so the argument is dropped here.
     */
    public final void setRightToLeft(boolean v) { } // the font style carries it (+4)
    public final void setUnderlined(boolean v) { underlined = v; }
    public final void setStrikeThrough(boolean v) { strikeThrough = v; }
    public final void setWrapText(boolean v) { } // the paragraph style carries it

    public final int getStart() { return start; }
    public final int getLength() { return length; }
    public final int getFontSize() { return fontSize; }
    public final int getFontStyle() { return fontStyle; }
    public final int getFontWeight() { return fontWeight; }
    public final String getFontName() { return fontName; }
    public final Color getColor() { return color; }
    public final Color getShadowColor() { return shadowColor; }
    public final Color getOutlineColor() { return outlineColor; }
    public final Color getBorderColor() { return borderColor; }
    public final boolean isUnderlined() { return underlined; }
    public final boolean isStrikeThrough() { return strikeThrough; }
}
