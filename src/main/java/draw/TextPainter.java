/*
 * Wraps text into lines and draws them inside a box. The lines method splits the text on line
 * breaks, then fills each line word by word until the next word would pass the width. drawText
 * wraps with the caller's font at chart width before it scales the font, so the breaks do not
 * depend on scale; it then places each line by its alignment.
 */
package draw;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Vector;

/**
 * 상자 안에 줄바꿈한 글자를 그린다 (폭에 맞춰 단어 단위로, "\n"에서 줄바꿈).
 */
public class TextPainter
{
    private TextPainter() {}

    public static final int countLines(Graphics g, String text, int maxWidth)
    {
        return lines(g.getFontMetrics(), text, maxWidth).size();
    }

    /**
     * Draws the text wrapped to w in the box (chart coordinates); hAlign/vAlign 0 left/top,
     * 1 centre, 2 right/bottom. The font is scaled with the box.
     */
    public static final void drawText(Graphics g, String text, int x, int y, int w, int h, int hAlign, int vAlign,
            int offsetX, int offsetY, double scale)
    {
        Vector lines = lines(g.getFontMetrics(), text, w);
        java.awt.Font font = g.getFont();
        g.setFont(font.deriveFont((float)(font.getSize2D() * scale)));
        FontMetrics fm = g.getFontMetrics();
        int lineHeight = fm.getHeight();
        int top = offsetY + (int)Math.round(y * scale);
        // free is negative when the lines are taller than the box, so centre or bottom alignment
        // moves the text above the box top. With h 40 at scale 1 and three lines of 15, free is -5
        // and the centred shift is -2.
        int free = (int)Math.round(h * scale) - lineHeight * lines.size();
        if(vAlign == 1)
            top += free / 2;
        else
        if(vAlign == 2)
            top += free;
        for(int n = 0; n < lines.size(); n++)
        {
            String line = (String)lines.elementAt(n);
            int left = offsetX + (int)Math.round(x * scale);
            int room = (int)Math.round(w * scale) - fm.stringWidth(line);
            if(hAlign == 1)
                left += room / 2;
            else
            if(hAlign == 2)
                left += room;
            g.drawString(line, left, top + n * lineHeight + fm.getAscent());
        }
        g.setFont(font);
    }

    private static Vector lines(FontMetrics fm, String text, int maxWidth)
    {
        Vector lines = new Vector();
        // The -1 limit keeps empty trailing pieces, so "a\n" gives two lines with the second one
        // empty, and empty text gives one empty line.
        String[] paragraphs = text.split("\n", -1);
        for(int p = 0; p < paragraphs.length; p++)
        {
            String[] words = paragraphs[p].split(" ");
            StringBuffer line = new StringBuffer();
            for(int n = 0; n < words.length; n++)
            {
                // A single word wider than maxWidth is never split; it stays alone on its line.
                if(line.length() > 0 && fm.stringWidth(line + " " + words[n]) > maxWidth)
                {
                    lines.addElement(line.toString());
                    line.setLength(0);
                }
                if(line.length() > 0)
                    line.append(' ');
                line.append(words[n]);
            }
            lines.addElement(line.toString());
        }
        return lines;
    }
}
