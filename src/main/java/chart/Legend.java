/*
 * Lays out and paints a chart legend. computeBounds must run first. It picks the label source from
 * the owning chart's type and settings, formats each label, and chooses column and row counts that
 * fit the available height. It then trims labels that are too tall and stores labels, itemIndices,
 * columns, rowCount, textWidth, maxItemHeight, symbolSize and bounds. drawItems, drawRange and
 * drawSymbols read those fields to draw a framed box with one symbol-plus-text item per cell, row
 * by row. itemIndices maps each drawn slot to a label and color index; sortLabels, reverseOrder
 * and drawItems reorder it.
 */
package chart;

import draw.Painter;
import draw.TextPainter;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;
import log.Log;
import plot.GradientPlot;
import plot.Plot;

/**
 * Copies are made through clone(), and setOwner lets a copy be attached to another chart.
 */
public class Legend
    implements Cloneable
{

    /**
     * Defaults trace through both delegating constructors: position 3, visible, black border,
     * white background, empty formats, one column, not inverted, labelSource 0, sortMode 0.
     * Position 3 places the box at the right edge, centred vertically below the title.
     */
    public Legend(Chart chart)
    {
        this(3, ChartConstants.FONT_NAME, ChartConstants.FONT_STYLE, ChartConstants.FONT_SIZE, ChartConstants.TEXT_COLOR, true, ChartConstants.PADDING, Color.black, ChartConstants.BORDER_WIDTH, Color.white, "", "", 1, chart);
    }

    /**
     * Delegates with inverted false, labelSource 0 and sortMode 0.
     */
    public Legend(int position, String fontName, int fontStyle, int fontSize, Color textColor, boolean visible, int padding, 
            Color borderColor, int borderWidth, Color backgroundColor, String labelFormat, String valueFormat, int maxColumns, 
            Chart chart)
    {
        this(position, fontName, fontStyle, fontSize, textColor, visible, padding, borderColor, borderWidth, backgroundColor, false, labelFormat, valueFormat, maxColumns, 0, 0, chart);
    }

    /**
     * Only stores settings; bounds, labels and the layout fields stay unset until computeBounds
     * runs, so no draw method may be called before it.
     */
    public Legend(int position, String fontName, int fontStyle, int fontSize, Color textColor, boolean visible, int padding, 
            Color borderColor, int borderWidth, Color backgroundColor, boolean inverted, String labelFormat, String valueFormat, 
            int maxColumns, int labelSource, int sortMode, Chart chart)
    {
        this.position = position;
        // Goes through setFontName so that the Dialog substitution also applies to constructed
        // legends.
        setFontName(fontName);
        this.fontStyle = fontStyle;
        this.fontSize = fontSize;
        this.textColor = textColor;
        this.visible = visible;
        this.padding = padding;
        this.borderColor = borderColor;
        this.borderWidth = borderWidth;
        this.backgroundColor = backgroundColor;
        this.inverted = inverted;
        this.labelFormat = labelFormat;
        this.valueFormat = valueFormat;
        this.maxColumns = maxColumns;
        this.labelSource = labelSource;
        this.sortMode = sortMode;
        owner = chart;
    }

    public final int getLabelSource()
    {
        return labelSource;
    }

    public final int getSortMode()
    {
        return sortMode;
    }

    public final int getPosition()
    {
        return position;
    }

    /**
     * The logical fonts Dialog and DialogInput are replaced by ChartConstants.FONT_NAME; any other
     * name is kept. s must not be null, because equals is called on it.
     */
    public final void setFontName(String s)
    {
        fontName = s.equals("Dialog") || s.equals("DialogInput") ? ChartConstants.FONT_NAME : s;
    }

    public final String getFontName()
    {
        return fontName;
    }

    public final int getFontStyle()
    {
        return fontStyle;
    }

    public final int getFontSize()
    {
        return fontSize;
    }

    public final Color getTextColor()
    {
        return textColor;
    }

    public final boolean isVisible()
    {
        return visible;
    }

    public final int getPadding()
    {
        return padding;
    }

    public final Color getBorderColor()
    {
        return borderColor;
    }

    public final int getBorderWidth()
    {
        return borderWidth;
    }

    public final Color getBackgroundColor()
    {
        return backgroundColor;
    }

    public final String getLabelFormat()
    {
        return labelFormat;
    }

    public final String getValueFormat()
    {
        return valueFormat;
    }

    public final int getMaxColumns()
    {
        return maxColumns;
    }

    public final boolean isInverted()
    {
        return inverted;
    }

    /**
     * Fills the layout fields and returns the legend box in chart coordinates. For chart types 8
     * and 10 to 15, or position 0, it returns an empty rectangle and leaves the fields unchanged;
     * with no labels it returns an empty rectangle too.
     */
    public final Rectangle computeBounds(Graphics g, double scale)
    {
        if(owner.getType() == 8 || owner.getType() == 10 || owner.getType() == 11 || owner.getType() == 12 || owner.getType() == 13 || owner.getType() == 14 || owner.getType() == 15 || position == 0)
            return new Rectangle(0, 0, 0, 0);
        g.setFont(new Font(fontName, fontStyle, fontSize));
        String names[];
        // Operator precedence groups this as (type 4, 21, 5 or 7, or type 6 or 16 with a series
        // legend) and exactly one series. Those charts list their single series name.
        if((owner.getType() == 4 || owner.getType() == 21 || owner.getType() == 5 || owner.getType() == 7 || (owner.getType() == 6 || owner.getType() == 16) && owner.isSeriesLegend()) && owner.getSeriesNames().length == 1)
            names = owner.getSeriesNames();
        else
        if(owner.isSeriesLegend())
        {
            // With a series legend and one series, labelSource 1 lists category names and any
            // other value lists the series name.
            if(owner.getSeriesNames().length == 1)
            {
                if(labelSource == 1)
                    names = owner.getCategoryNames();
                else
                    names = owner.getSeriesNames();
            } else
            if(owner.getType() == 18)
            {
                GradientPlot gradient = (GradientPlot)owner.getPlots()[0];
                String data[][][] = owner.getData();
                // For type 18 the labels are gradient thresholds. min and max start from the first
                // cell of data[0] and widen over every non-null cell of that table.
                float max = new Float(data[0][0][0]).floatValue();
                float min = new Float(data[0][0][0]).floatValue();
                for(int category = 0; category < owner.getCategoryNames().length; category++)
                {
                    for(int series = 0; series < owner.getSeriesNames().length; series++)
                    {
                        if(data[0][series][category] == null)
                            continue;
                        max = Math.max(max, new Float(data[0][series][category]).floatValue());
                        min = Math.min(min, new Float(data[0][series][category]).floatValue());
                    }

                }

                // Each label is an upper step bound. With steps 4, min 0 and max 100, the labels
                // are 25.0, 50.0, 75.0 and 100.0. min itself appears only when there is a single
                // step.
                int steps = gradient.getStepCount();
                names = new String[steps];
                if(steps == 1)
                    names[0] = String.valueOf(min);
                else
                    for(int step = 0; step < steps; step++)
                        names[step] = String.valueOf(min + (step + 1) * (max - min) / steps);

            } else
            {
                names = owner.getSeriesNames();
            }
        } else
        if(owner.getType() == 17)
            names = owner.getSeriesNames();
        else
        if(owner.getType() == 18)
        {
            // Same threshold computation as in the series-legend branch, for type 18 charts
            // without a series legend.
            GradientPlot gradient = (GradientPlot)owner.getPlots()[0];
            String data[][][] = owner.getData();
            float max = new Float(data[0][0][0]).floatValue();
            float min = new Float(data[0][0][0]).floatValue();
            for(int category = 0; category < owner.getCategoryNames().length; category++)
            {
                for(int series = 0; series < owner.getSeriesNames().length; series++)
                {
                    if(data[0][series][category] == null)
                        continue;
                    max = Math.max(max, new Float(data[0][series][category]).floatValue());
                    min = Math.min(min, new Float(data[0][series][category]).floatValue());
                }

            }

            int steps = gradient.getStepCount();
            names = new String[steps];
            if(steps == 1)
                names[0] = String.valueOf(min);
            else
                for(int step = 0; step < steps; step++)
                    names[step] = String.valueOf(min + (step + 1) * (max - min) / steps);

        } else
        {
            // All remaining chart types list their category names.
            names = owner.getCategoryNames();
        }
        labels = new String[names.length];
        itemIndices = new int[names.length];
        for(int n = 0; n < names.length; n++)
        {
            // Each name is first evaluated with valueFormat, where an empty format returns it
            // unchanged, and then shaped by the labelFormat pattern. itemIndices starts as the
            // identity mapping, which sortLabels and reverseOrder depend on.
            labels[n] = TextFormatter.format(TextFormatter.formatText(owner.getModel().context, names[n], valueFormat, "STRING"), labelFormat);
            itemIndices[n] = n;
        }

        // A nonzero sortMode takes precedence. Without it, types 1, 3 and 5 show their labels in
        // reverse when the first plot's direction is nonzero.
        if(sortMode != 0)
            sortLabels(labels, sortMode);
        else
        if(owner.getPlots()[0].getDirection() != 0 && (owner.getType() == 1 || owner.getType() == 3 || owner.getType() == 5))
            reverseOrder(labels);
        int count = labels.length;
        if(count == 0)
            return new Rectangle(0, 0, 0, 0);
        // Symbols are squares whose side equals the font size.
        columns = maxColumns;
        symbolSize = fontSize;
        int itemHeight = 0;
        Title title = owner.getTitle();
        // The bottom positions 4, 7 and 8 keep the full chart height. Others lose the title block
        // plus 3. Example: height 400, title height 20, margin 5 gives available 372.
        int titleHeight = title.isVisible() ? title.getHeight() + title.getMargin() : 0;
        int available = owner.getHeight();
        if(position != 4 && position != 7 && position != 8 && title.isVisible())
            available -= titleHeight + 3;
        // widen the legend one column at a time until the rows fit the available height
        for(int pass = 0; pass < (fontSize <= count ? count : fontSize); pass++)
        {
            // Columns never exceed the item count. The pass limit is the larger of count and
            // fontSize, which bounds how many columns can be added.
            if(columns > count)
                columns = count;
            // Ceiling division: 7 items in 3 columns gives 2 remainder 1, so 3 rows.
            rowCount = count / columns;
            if(count % columns != 0)
                rowCount++;
            // Side positions 2, 3, 9, 10, 11 and 12 may use the whole available height; the others
            // get a third of it. Example with available 300 and 3 rows: side gives 297/3-3 = 96,
            // others give (100-3)/3-3 = 29.
            if(position == 3 || position == 2 || position == 9 || position == 11 || position == 10 || position == 12)
                itemHeight = (available - 3) / rowCount - 3;
            else
                itemHeight = (available / 3 - 3) / rowCount - 3;
            // An item shorter than one text line adds a column. The loop stops once every item has
            // its own column. If the rows already fit, the remaining passes change nothing.
            if(itemHeight < fontSize)
            {
                if(columns == count)
                    break;
                columns++;
            }
        }

        int widest = 0;
        int fullWidth = 0;
        int truncated = 0;
        // maxItemHeight counts text lines per item rather than pixels and is at least 1.
        maxItemHeight = 1;
        // Per-column text space after the symbol and two 3 px gaps. Example, non-side, width 600,
        // padding 5, 2 columns, symbol 12: 587/2-18 = 275. Side positions share a third of the
        // chart width instead.
        int maxTextWidth = position != 3 && position != 2 && position != 9 && position != 11 && position != 10 && position != 12 ? (owner.getWidth() - padding * 2 - 3) / columns - (symbolSize + 6) : (owner.getWidth() / 3 - 3) / columns - (symbolSize + 6);
        // itemHeight is clamped to between one and three text lines.
        if(itemHeight > 3 * fontSize)
            itemHeight = 3 * fontSize;
        if(itemHeight < fontSize)
            itemHeight = fontSize;
        g.setFont(new Font(fontName, fontStyle, fontSize));
        for(int n = 0; n < labels.length; n++)
        {
            int lines = TextPainter.countLines(g, labels[n], maxTextWidth);
            // A label that wraps to more lines than fit is cut from the end, one character at a
            // time. The first prefix that fits replaces it. If none fits, the label stays as it
            // was.
            if(lines * fontSize > itemHeight)
            {
                fullWidth = 1;
                truncated = 1;
                // shorten the label until it fits the item height
                for(int end = labels[n].length() - 1; end > 0; end--)
                {
                    truncated = 1;
                    String shortened = labels[n].substring(0, end);
                    int shortenedLines = TextPainter.countLines(g, shortened, maxTextWidth);
                    if(shortenedLines * fontSize <= itemHeight)
                    {
                        labels[n] = shortened;
                        maxItemHeight = shortenedLines;
                        break;
                    }
                }

            } else
            if(lines > maxItemHeight)
                maxItemHeight = lines;
            // Once any label has been truncated or has reached full width, the text width will be
            // maxTextWidth anyway, so later labels are only checked for height.
            if(truncated != 0 || fullWidth != 0)
                continue;
            // Finds the pixel width of the widest newline-separated line. "ab\ncd" is measured as
            // "ab" and then "cd".
            String rest = labels[n];
            int lineWidth = 0;
            do
            {
                if(rest.length() == 0)
                    break;
                String line;
                if(rest.indexOf("\n") != -1)
                    line = rest.substring(0, rest.indexOf("\n"));
                else
                    line = rest;
                int width = g.getFontMetrics().stringWidth(line);
                if(width > lineWidth)
                    lineWidth = width;
                rest = rest.substring(line.length(), rest.length());
                if(rest.indexOf("\n") == 0)
                    rest = rest.substring(1, rest.length());
            } while(true);
            // A single line as wide as the column limit forces full-width layout.
            if(lineWidth >= maxTextWidth)
            {
                fullWidth = 1;
                widest = maxTextWidth;
                continue;
            }
            if(lineWidth >= widest)
                widest = lineWidth;
        }

        // Full width spans the chart minus padding, or a third of it at side positions. Otherwise
        // each column needs text + symbol + 6, plus 3 overall: widest 80, symbol 12, 2 columns
        // gives 98*2+3 = 199.
        textWidth = fullWidth != 0 ? maxTextWidth : widest;
        int contentWidth = fullWidth != 0 ? position != 3 && position != 2 && position != 9 && position != 11 && position != 10 && position != 12 ? owner.getWidth() - padding * 2 : owner.getWidth() / 3 : (widest + symbolSize + 6) * columns + 3;
        if(maxItemHeight == 0)
            maxItemHeight = 1;
        // Each row is fontSize × lines + 3, plus 3 at the bottom. Example: font 12, one line, 3
        // rows gives 48, and the final height adds padding twice.
        int contentHeight = (fontSize * maxItemHeight + 3) * rowCount + 3;
        int width = contentWidth + padding * 2;
        int height = contentHeight + padding * 2;
        // The box starts at the chart origin. Positions 1 to 12 overwrite x and y from the chart's
        // size alone, while any other position code keeps that origin.
        bounds = new Rectangle(owner.getX(), owner.getY(), width, height);
        // Edge margins scale with the chart, as a fraction of its width and height set by
        // MARGIN_DIVISOR.
        int marginX = owner.getWidth() / ChartConstants.MARGIN_DIVISOR;
        int marginY = owner.getHeight() / ChartConstants.MARGIN_DIVISOR;
        switch(position)
        {
        // The top placements (1 centred, 5 and 9 right, 6 and 11 left) sit just below the title
        // block and margin.
        case 1:
            bounds.x = (owner.getWidth() - width) / 2;
            bounds.y = marginY + titleHeight;
            break;

        case 5:
            bounds.x = owner.getWidth() - width - marginX;
            bounds.y = marginY + titleHeight;
            break;

        case 9:
            bounds.x = owner.getWidth() - width - marginX;
            bounds.y = marginY + titleHeight;
            break;

        case 6:
            bounds.x = marginX;
            bounds.y = marginY + titleHeight;
            break;

        case 11:
            bounds.x = marginX;
            bounds.y = marginY + titleHeight;
            break;

        case 3:
            bounds.x = owner.getWidth() - width - marginX;
            // Centres the box in the height left below the title. Height 300, box 100, title 20
            // gives (300-100-20)/2+20 = 110.
            bounds.y = (owner.getHeight() - height - titleHeight) / 2 + titleHeight;
            break;

        case 2:
            bounds.x = marginX;
            bounds.y = (owner.getHeight() - height - titleHeight) / 2 + titleHeight;
            break;

        // The bottom placements (4 centred, 10 and 7 right, 12 and 8 left) ignore the title and
        // keep marginY above the chart's bottom edge.
        case 4:
            bounds.x = (owner.getWidth() - width) / 2;
            bounds.y = owner.getHeight() - height - marginY;
            break;

        case 10:
            bounds.x = owner.getWidth() - width - marginX;
            bounds.y = owner.getHeight() - height - marginY;
            break;

        case 7:
            bounds.x = owner.getWidth() - width - marginX;
            bounds.y = owner.getHeight() - height - marginY;
            break;

        case 12:
            bounds.x = marginX;
            bounds.y = owner.getHeight() - height - marginY;
            break;

        case 8:
            bounds.x = marginX;
            bounds.y = owner.getHeight() - height - marginY;
            break;
        }
        return bounds;
    }

    /**
     * Reverses the slot mapping in itemIndices, so slot n draws label count-1-n. With 3 labels the
     * mapping becomes 2, 1, 0. The middle entry of an odd count stays put.
     */
    public final void reverseOrder(String names[])
    {
        String reversed[] = (String[])names.clone();
        int count = names.length;
        for(int n = 0; n < count / 2; n++)
        {
            String s = reversed[n];
            reversed[n] = reversed[count - 1 - n];
            reversed[count - 1 - n] = s;
            int index = itemIndices[n];
            itemIndices[n] = itemIndices[count - 1 - n];
            itemIndices[count - 1 - n] = index;
        }

    }

    /**
     * Exchange sort by String.compareTo, which is case-sensitive and puts uppercase before
     * lowercase. Every swap is mirrored in itemIndices, so itemIndices[n] ends up as the original
     * index of the n-th smallest label. Labels "b", "a", "c" give 1, 0, 2.
     */
    public final void sortLabels(String names[], int mode)
    {
        String sorted[] = (String[])names.clone();
        int count = names.length;
        for(int n = 0; n < count; n++)
        {
            for(int m = 0; m < count; m++)
                if(sorted[m].compareTo(sorted[n]) > 0)
                {
                    String s = sorted[n];
                    int index = itemIndices[n];
                    sorted[n] = sorted[m];
                    itemIndices[n] = itemIndices[m];
                    sorted[m] = s;
                    itemIndices[m] = index;
                }

        }

        // Reversing the ascending result gives descending order, so 1, 0, 2 becomes 2, 0, 1. Any
        // other nonzero mode stays ascending.
        int half = count / 2;
        // mode 2 sorts descending
        if(mode == 2)
        {
            for(int n = 0; n < half; n++)
            {
                String s = sorted[n];
                int index = itemIndices[n];
                sorted[n] = sorted[count - 1 - n];
                itemIndices[n] = itemIndices[count - 1 - n];
                sorted[count - 1 - n] = s;
                itemIndices[count - 1 - n] = index;
            }

        }
    }

    /**
     * Draws the framed box and then one item per slot, using the layout stored by computeBounds.
     * Item colors are chosen by itemIndices modulo 30: category colors for a single-series chart,
     * series colors otherwise.
     */
    public final void drawItems(Graphics g, int offsetX, int offsetY, double scale)
    {
        int colorValues[] = owner.getColors();
        Color colors[] = new Color[colorValues.length];
        int categoryColorValues[] = owner.getCategoryColors();
        Color categoryColors[] = new Color[categoryColorValues.length];
        for(int n = 0; n < colorValues.length; n++)
        {
            colors[n] = new Color(colorValues[n]);
            categoryColors[n] = new Color(categoryColorValues[n]);
        }

        // The first row starts padding plus 3 px below the box top, matching the 3 px counted in
        // contentHeight.
        int rowY = bounds.y + padding + 3;
        int markerSize = 4;
        int symbolWidth = symbolSize;
        int symbolHeight = symbolSize;
        // inverted switches the style passed to Painter.drawBox from 1 to 0.
        int boxStyle = 1;
        if(inverted)
            boxStyle = 0;
        Painter.drawBox(g, bounds.x, bounds.y, bounds.width, bounds.height, padding, borderWidth, borderColor, boxStyle, backgroundColor, offsetX, offsetY, scale);
        int seriesCount = owner.getSeriesNames().length;
        if(owner.getPlots().length > 1 && owner.getPlots()[1] != null)
        {
            // move the series drawn by secondary plots to the end of the legend
            Vector seriesIds = new Vector();
            // Plot 1 is tied to the chart's secondary series index. Later plots use their own
            // series id. Each id is collected once.
            int id = -1;
            for(int p = 1; p < owner.getPlots().length; p++)
            {
                Plot plot = owner.getPlots()[p];
                if(plot == null)
                    continue;
                if(p == 1)
                    id = owner.getSecondarySeriesIndex();
                else
                if(p > 1)
                    id = plot.getSeriesId();
                boolean found = false;
                for(int k = 0; k < seriesIds.size(); k++)
                {
                    if(((Integer)seriesIds.elementAt(k)).intValue() != id)
                        continue;
                    found = true;
                    break;
                }

                if(!found)
                    seriesIds.add(new Integer(id));
            }

            // Stable partition of the slots: unmatched indices keep their order at the front, and
            // matched ones fill the tail in the order met. Example: 0, 1, 2, 3 with ids [1]
            // becomes 0, 2, 3, 1.
            int remaining = seriesIds.size();
            int next = 0;
            int original[] = (int[])itemIndices.clone();
            for(int n = 0; n < original.length; n++)
            {
                boolean found = false;
                int k;
                for(k = 0; k < seriesIds.size(); k++)
                {
                    int seriesId = ((Integer)seriesIds.elementAt(k)).intValue();
                    if(original[n] != seriesId)
                        continue;
                    found = true;
                    break;
                }

                if(found)
                    itemIndices[original.length - remaining--] = ((Integer)seriesIds.elementAt(k)).intValue();
                else
                    itemIndices[next++] = original[n];
            }

        }
        int item = 0;
        for(int row = 0; row < rowCount; row++)
        {
            // Fills the grid row by row and stops at the label count, so the last row may be
            // partial.
            for(int column = 0; column < columns && row * columns + column < labels.length; column++)
            {
                // The column pitch of textWidth + symbol + 6 equals the per-column width used for
                // contentWidth in computeBounds.
                int itemX = padding + bounds.x + column * (textWidth + symbolWidth + 6) + 3;
                if(owner.getSeriesNames().length == 1)
                    g.setColor(categoryColors[itemIndices[item] % 30]);
                else
                    g.setColor(colors[itemIndices[item] % 30]);
                // Finds the plot that draws this item's series. plotIndex stays 0, the main plot,
                // when no secondary plot matches. Out-of-range series indices are clamped to the
                // last series.
                int plotIndex = 0;
                int seriesIndex = -1;
                for(int p = 1; p < owner.getPlots().length; p++)
                {
                    Plot plot = owner.getPlots()[p];
                    if(plot == null)
                        continue;
                    if(p == 1)
                        seriesIndex = owner.getSecondarySeriesIndex();
                    else
                    if(p > 1)
                        seriesIndex = plot.getSeriesIndex();
                    if(seriesIndex > seriesCount - 1)
                        seriesIndex = seriesCount - 1;
                    if(seriesIndex >= 0 && itemIndices[item] == seriesIndex)
                    {
                        plotIndex = p;
                        break;
                    }
                }

                // Plot types 4, 21 and 7 get a line sample with a centred marker inside a frame.
                // Every other type gets a filled symbol chosen by the plot's symbol type.
                if(owner.getPlots()[plotIndex].getType() != 4 && owner.getPlots()[plotIndex].getType() != 21 && owner.getPlots()[plotIndex].getType() != 7)
                {
                    Painter.drawSymbol(g, itemX, rowY, symbolWidth, symbolHeight, borderColor, owner.getPlots()[plotIndex].getSymbolType(), itemIndices[item], g.getColor(), offsetX, offsetY, scale);
                } else
                {
                    Plot plot = owner.getPlots()[plotIndex];
                    // Automatic styles cycle through 4 line styles (1 to 4) and through the 6
                    // markers in ChartConstants.MARKERS.
                    if(plot.isAutoLineStyle())
                        Painter.drawLine(g, itemX, (2 * rowY + symbolHeight) / 2, itemX + symbolWidth, (2 * rowY + symbolHeight) / 2, 1, itemIndices[item] % 4 + 1, g.getColor(), offsetX, offsetY, scale);
                    else
                        Painter.drawLine(g, itemX, (2 * rowY + symbolHeight) / 2, itemX + symbolWidth, (2 * rowY + symbolHeight) / 2, 1, plot.getLineStyle(), g.getColor(), offsetX, offsetY, scale);
                    if(plot.isAutoMarker())
                        Painter.drawMarker(g, (2 * itemX + symbolWidth) / 2, (2 * rowY + symbolHeight) / 2, 255, ChartConstants.MARKERS[itemIndices[item] % 6], markerSize, 1, offsetX, offsetY, scale);
                    else
                        Painter.drawMarker(g, (2 * itemX + symbolWidth) / 2, (2 * rowY + symbolHeight) / 2, 255, plot.getMarker(), markerSize, 1, offsetX, offsetY, scale);
                    // The frame is drawn after the line and marker, in the border color, so it
                    // stays on top.
                    g.setColor(borderColor);
                    Painter.drawRect(g, itemX, rowY, symbolWidth, symbolHeight, offsetX, offsetY, scale);
                }
                // Text starts 3 px right of the symbol, in a box textWidth + 4 wide and
                // maxItemHeight lines + 4 tall.
                int textX = itemX + (symbolWidth + 3);
                g.setColor(textColor);
                g.setFont(new Font(fontName, fontStyle, fontSize));
                // The label is looked up through itemIndices, so sorting, reversal and the
                // secondary-plot reordering all change which label lands in each slot.
                TextPainter.drawText(g, labels[itemIndices[item]], textX, rowY, textWidth + 4, maxItemHeight * fontSize + 4, 0, 0, offsetX, offsetY, scale);
                item++;
            }

            // symbolHeight equals fontSize, so each step matches the per-row height that
            // computeBounds reserved.
            rowY += symbolHeight * maxItemHeight + 3;
        }

    }

    /**
     * Legend for gradient plots. Step values come from the gradient's own minimum and maximum,
     * using the same upper-bound formula as the labels in computeBounds, and each swatch is filled
     * with gradient.colorFor of its value.
     */
    public final void drawRange(Graphics g, int offsetX, int offsetY, double scale)
    {
        int rowY = bounds.y + padding + 3;
        int boxStyle = 1;
        if(inverted)
            boxStyle = 0;
        Painter.drawBox(g, bounds.x, bounds.y, bounds.width, bounds.height, padding, borderWidth, borderColor, boxStyle, backgroundColor, offsetX, offsetY, scale);
        GradientPlot gradient = (GradientPlot)owner.getPlots()[0];
        int steps = gradient.getStepCount();
        float values[] = new float[steps];
        float min = gradient.getMinimum();
        float max = gradient.getMaximum();
        if(steps == 1)
        {
            values[0] = min;
        } else
        {
            for(int step = 0; step < steps; step++)
                values[step] = min + (step + 1) * (max - min) / steps;

        }
        int item = 0;
        // The outer loop runs one pass per step, but the inner bound stops at steps items. Extra
        // rows draw nothing and only advance rowY.
        for(int row = 0; row < steps; row++)
        {
            for(int column = 0; column < columns && row * columns + column < steps; column++)
            {
                int itemX = padding + bounds.x + column * (textWidth + symbolSize + 6) + 3;
                Painter.drawSymbol(g, itemX, rowY, symbolSize, symbolSize, borderColor, owner.getPlots()[0].getSymbolType(), itemIndices[item], gradient.colorFor(values[item], min, max), offsetX, offsetY, scale);
                int textX = itemX + (symbolSize + 3);
                g.setColor(textColor);
                g.setFont(new Font(fontName, fontStyle, fontSize));
                TextPainter.drawText(g, String.valueOf(values[item]), textX, rowY, textWidth + 4, maxItemHeight * fontSize + 4, 0, 0, offsetX, offsetY, scale);
                item++;
            }

            rowY += symbolSize * maxItemHeight + 3;
        }

    }

    /**
     * Draws one entry per series. Each entry has a marker from the local three-entry table and the
     * label at the same position in ChartConstants.SYMBOL_LABELS. With several series, the colors
     * are read one slot past the item's index.
     */
    public final void drawSymbols(Graphics g, int offsetX, int offsetY, double scale)
    {
        int colorValues[] = owner.getColors();
        Color colors[] = new Color[colorValues.length];
        int categoryColorValues[] = owner.getCategoryColors();
        Color categoryColors[] = new Color[categoryColorValues.length];
        for(int n = 0; n < colorValues.length; n++)
        {
            colors[n] = new Color(colorValues[n]);
            categoryColors[n] = new Color(categoryColorValues[n]);
        }

        int rowY = bounds.y + padding + 3;
        int boxStyle = 1;
        if(inverted)
            boxStyle = 0;
        Painter.drawBox(g, bounds.x, bounds.y, bounds.width, bounds.height, padding, borderWidth, borderColor, boxStyle, backgroundColor, offsetX, offsetY, scale);
        int markers[] = {
            2, 5, 7
        };
        int item = 0;
        for(int row = 0; row < owner.getSeriesNames().length; row++)
        {
            for(int column = 0; column < columns && row * columns + column < owner.getSeriesNames().length; column++)
            {
                int itemX = padding + bounds.x + column * (textWidth + symbolSize + 6) + 3;
                if(owner.getSeriesNames().length == 1)
                    g.setColor(categoryColors[itemIndices[item] % 30]);
                else
                    g.setColor(colors[itemIndices[item] % 30 + 1]);
                // Centres the marker in the symbol cell: x = (2·itemX + size)/2, and likewise for
                // y.
                Painter.drawMarker(g, (2 * itemX + symbolSize) / 2, (2 * rowY + symbolSize) / 2, 255, markers[item], 4, 1, offsetX, offsetY, scale);
                int textX = itemX + (symbolSize + 3);
                g.setColor(textColor);
                g.setFont(new Font(fontName, fontStyle, fontSize));
                TextPainter.drawText(g, ChartConstants.SYMBOL_LABELS[item], textX, rowY, textWidth + 4, maxItemHeight * fontSize + 4, 0, 0, offsetX, offsetY, scale);
                item++;
            }

            rowY += symbolSize * maxItemHeight + 3;
        }

    }

    /**
     * Object.clone copies fields shallowly, so bounds, labels, itemIndices and owner are shared
     * with the original until they are reassigned, for example by computeBounds or setOwner.
     */
    @Override
    public final Object clone()
    {
        Object obj = null;
        try
        {
            obj = super.clone();
        }
        catch(CloneNotSupportedException e)
        {
            Log.error("Legend : " + e.getMessage());
        }
        return obj;
    }

    public final void setOwner(Chart chart)
    {
        owner = chart;
    }

    /**
     * Compares style and layout settings only: visible, inverted and labelSource are ignored. This
     * overload takes a Legend, so Object.equals is not overridden and collections still compare by
     * identity.
     */
    public final boolean equals(Legend legend)
    {
        return position == legend.getPosition() && fontName.equals(legend.getFontName()) && fontStyle == legend.getFontStyle() && fontSize == legend.getFontSize() && textColor.equals(legend.getTextColor()) && padding == legend.getPadding() && borderColor.equals(legend.getBorderColor()) && borderWidth == legend.getBorderWidth() && backgroundColor.equals(legend.getBackgroundColor()) && labelFormat.equals(legend.getLabelFormat()) && valueFormat.equals(legend.getValueFormat()) && maxColumns == legend.getMaxColumns() && sortMode == legend.getSortMode();
    }

    /**
     * Placement code: 0 hides the legend, and 1 to 12 select the placements handled in
     * computeBounds.
     */
    private int position;
    private String fontName;
    private int fontStyle;
    private int fontSize;
    private Color textColor;
    private boolean visible;
    private int padding;
    private Color borderColor;
    private int borderWidth;
    private Color backgroundColor;
    private String labelFormat;
    private String valueFormat;
    private int maxColumns;
    private boolean inverted;
    /**
     * Layout results written by computeBounds and read by the draw methods.
     */
    private Rectangle bounds;
    private String labels[];
    private int symbolSize;
    private int maxItemHeight;
    private int textWidth;
    private int columns;
    private int rowCount;
    /**
     * 1 selects category names for a single-series series legend.
     */
    private int labelSource;
    /**
     * Maps each drawn slot to a label and color index.
     */
    private int itemIndices[];
    /**
     * 0 keeps the source order, 2 sorts descending, and any other value sorts ascending.
     */
    private int sortMode = 0;
    private Chart owner;
    private final int whiteSpacing = 3;
    private final int widthSpacing = 3;
    private final int xSpacing = 3;

}
