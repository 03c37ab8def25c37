/*
 * Holds a chart title's text, height and bottom margin, fixed at construction; the title counts as
 * visible only when its text is neither null nor empty.
 */
package chart;

/**
 * 차트 제목: 글자, 높이, 아래 여백
 */
public class Title
{
    private String text;
    private int height, margin;

    public Title(String text, int height, int margin)
    {
        this.text = text;
        this.height = height;
        this.margin = margin;
    }

    public final String getText()
    {
        return text;
    }

    public final boolean isVisible()
    {
        return text != null && text.length() > 0;
    }

    public final int getHeight()
    {
        return height;
    }

    public final int getMargin()
    {
        return margin;
    }
}
