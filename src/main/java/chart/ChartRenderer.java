/*
 * Paints a chart onto an AWT Graphics at a device offset and zoom. draw makes the chart model the
 * current drawable of its EvalContext, then paint fills the background, draws the title and lets
 * the legend's bounds shrink the plot area. paintPlots then scales row 0 of the data into that
 * area as bars, lines or gradient cells, and adds optional script labels, axes and category names,
 * with the legend drawn last. plotOf picks the plot for each series, and yOf and number turn
 * values into y positions.
 */
package chart;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;

import draw.Painter;
import draw.TextPainter;
import expr.ExprNode;
import expr.ExprParser;
import model.Drawable;
import plot.GradientPlot;
import plot.Plot;
import report.EvalContext;

import com.quadebex.viewer.report.preview.UbiViewer;

/**
 * 차트를 그린다: 배경, 제목, 플롯(막대, 선, 그라데이션), 축과 카테고리 이름, 범례.
 * Chart coordinates start at (0, 0); on the device a point is (x, y) + point * zoom.
 */
public class ChartRenderer
{
    private Chart chart;
    private Legend legend;
    /**
     * Optional. When set, draw installs it as the context's report.
     */
    private UbiViewer viewer;

    /**
     * legend may be null (no legend).
     */
    public ChartRenderer(Chart chart, Legend legend)
    {
        this.chart = chart;
        this.legend = legend;
    }

    public final void setViewer(UbiViewer viewer)
    {
        this.viewer = viewer;
    }

    public final boolean isTransparent()
    {
        return chart.transparent;
    }

    public final void draw(Graphics g, int x, int y, double zoom)
    {
        draw(g, x, y, zoom, null);
    }

    /**
     * With a script, each bar or point also gets the script's value for its cell as a label
     * (the cell is made current in the chart data, so chartvalue() and the like read it).
     */
    public final void draw(Graphics g, int x, int y, double zoom, ExprNode script)
    {
        EvalContext context = chart.getModel().context;
        if(viewer != null)
            context.report = viewer;
        // The previous drawable is put back in finally, so an exception while painting leaves the
        // context's drawable as it was. context.report is not put back.
        Drawable saved = context.context;
        context.context = chart.getModel();
        try
        {
            paint(g, x, y, zoom, script, context);
        }
        finally
        {
            context.context = saved;
        }
    }

    private void paint(Graphics g, int x, int y, double zoom, ExprNode script, EvalContext context)
    {
        int width = chart.getWidth(), height = chart.getHeight();
        // Transparent charts leave the background as it is.
        if(!chart.transparent)
        {
            g.setColor(Color.white);
            g.fillRect(x, y, (int)Math.round(width * zoom), (int)Math.round(height * zoom));
        }
        // The margin grows with chart size: 400 by 300 gives 400 / 50 + 5 = 13, so the area starts
        // at 13, 13, 374, 274.
        int margin = Math.max(width, height) / ChartConstants.MARGIN_DIVISOR + 5;
        Rectangle area = new Rectangle(margin, margin, width - 2 * margin, height - 2 * margin);
        Title title = chart.getTitle();
        if(title.isVisible())
        {
            g.setColor(ChartConstants.TEXT_COLOR);
            g.setFont(new Font(ChartConstants.FONT_NAME, Font.BOLD, ChartConstants.FONT_SIZE + 2));
            TextPainter.drawText(g, title.getText(), 0, 0, width, title.getHeight(), 1, 1, x, y, zoom);
            // The title takes the top strip. The plot area starts below it plus the title margin
            // and keeps the bottom margin.
            area.y = title.getHeight() + title.getMargin();
            area.height = height - area.y - margin;
        }
        Rectangle bounds = null;
        if(legend != null && legend.isVisible())
        {
            bounds = legend.computeBounds(g, zoom);
            // Positions 3, 9 and 10 put the legend on the right, 2, 11 and 12 on the left, 1, 5
            // and 6 on top, and any other value at the bottom. The area is cut back to the
            // legend's edge, less one margin.
            int position = legend.getPosition();
            // A legend with zero width is treated as absent, and its items are not drawn either.
            if(bounds.width == 0)
                bounds = null;
            else
            if(position == 3 || position == 9 || position == 10)
                area.width = bounds.x - margin - area.x;
            else
            if(position == 2 || position == 11 || position == 12)
            {
                area.width -= bounds.x + bounds.width + margin - area.x;
                area.x = bounds.x + bounds.width + margin;
            } else
            if(position == 1 || position == 5 || position == 6)
            {
                area.height -= bounds.y + bounds.height + margin - area.y;
                area.y = bounds.y + bounds.height + margin;
            } else
                area.height = bounds.y - margin - area.y;
        }
        // Reserves FONT_SIZE + 6 = 18 units below the plots for the category names, which are
        // drawn at area.y + area.height + 3.
        area.height -= ChartConstants.FONT_SIZE + 6;
        paintPlots(g, area, x, y, zoom, script, context);
        if(bounds != null)
        {
            // A gradient first plot gets a colour range legend instead of series items.
            if(chart.getPlots()[0] instanceof GradientPlot)
                legend.drawRange(g, x, y, zoom);
            else
                legend.drawItems(g, x, y, zoom);
        }
    }

    private void paintPlots(Graphics g, Rectangle area, int x, int y, double zoom, ExprNode script, EvalContext context)
    {
        String[] categories = chart.getCategoryNames();
        String[] series = chart.getSeriesNames();
        // Only row 0 of the data is drawn.
        String[][] values = chart.getData()[0];
        Plot[] plots = chart.getPlots();
        // low and high start at 0, so the scale always includes zero: values from 5 to 20 scale
        // from 0 to 20.
        double low = 0, high = 0;
        // Counts the series drawn as bars, which share each category slot side by side.
        int bars = 0;
        for(int s = 0; s < series.length; s++)
        {
            Plot plot = plots[plotOf(s)];
            if(!plot.isLine() && !(plot instanceof GradientPlot))
                bars++;
            for(int c = 0; c < categories.length; c++)
            {
                low = Math.min(low, number(values[s][c]));
                high = Math.max(high, number(values[s][c]));
            }
        }
        // A range whose ends are equal, such as all zeros, is widened by one so that yOf never
        // divides by zero.
        if(high == low)
            high = low + 1;
        int slotWidth = categories.length == 0 ? 0 : area.width / categories.length;
        int zeroY = yOf(0, low, high, area);
        g.setFont(new Font(ChartConstants.FONT_NAME, ChartConstants.FONT_STYLE, ChartConstants.FONT_SIZE));
        int bar = 0;
        for(int s = 0; s < series.length; s++)
        {
            Plot plot = plots[plotOf(s)];
            int[] px = new int[categories.length], py = new int[categories.length];
            for(int c = 0; c < categories.length; c++)
            {
                // A single series takes one colour per category; otherwise each series has one
                // colour. Indexes wrap at 30, so series 30 reuses colour 0.
                Color color = new Color(series.length == 1 ? chart.getCategoryColors()[c % 30] : chart.getColors()[s % 30]);
                double v = number(values[s][c]);
                px[c] = area.x + c * slotWidth + slotWidth / 2;
                py[c] = yOf(v, low, high, area);
                if(plot instanceof GradientPlot)
                {
                    GradientPlot gradient = (GradientPlot)plot;
                    // Gradient plots form a grid: each series is a row of height area.height
                    // divided by the series count, and each category a cell coloured between the
                    // plot's minimum and maximum. py becomes the row's top, so labels sit above
                    // the row.
                    int cellHeight = area.height / series.length;
                    py[c] = area.y + s * cellHeight;
                    Painter.drawSymbol(g, area.x + c * slotWidth, py[c], slotWidth, cellHeight, Color.white, 0, s,
                            gradient.colorFor((float)v, gradient.getMinimum(), gradient.getMaximum()), x, y, zoom);
                } else
                if(!plot.isLine())
                {
                    // Bars fill seven tenths of the slot, split among the bar series and offset by
                    // 3/20 of the slot. A slot of 93 with two bar series gives a width of 32 and a
                    // first bar at 13. px then moves to the bar's centre for labels.
                    int barWidth = slotWidth * 7 / 10 / bars;
                    px[c] = area.x + c * slotWidth + slotWidth * 3 / 20 + bar * barWidth;
                    // Bars grow from the zero line, upward for positive values and downward for
                    // negative ones.
                    Painter.drawSymbol(g, px[c], Math.min(py[c], zeroY), barWidth, Math.abs(zeroY - py[c]), Color.darkGray, 0, s, color, x, y, zoom);
                    px[c] += barWidth / 2;
                }
            }
            // Lines are drawn once all points are known, joining each point to the one before. The
            // automatic line style cycles from 1 to 4, and automatic markers cycle through
            // MARKERS.
            if(plot.isLine())
            {
                Color color = new Color(chart.getColors()[s % 30]);
                for(int c = 0; c < categories.length; c++)
                {
                    if(c > 0)
                        Painter.drawLine(g, px[c - 1], py[c - 1], px[c], py[c], 2, plot.isAutoLineStyle() ? s % 4 + 1 : plot.getLineStyle(), color, x, y, zoom);
                    g.setColor(color);
                    Painter.drawMarker(g, px[c], py[c], 255, plot.isAutoMarker() ? ChartConstants.MARKERS[s % 6] : plot.getMarker(), 4, 1, x, y, zoom);
                }
            } else
            if(!(plot instanceof GradientPlot))
                bar++;
            for(int c = 0; c < categories.length && script != null; c++)
            {
                // Selecting row 0, series s, category c makes that cell current, so chart
                // functions in the script read it. The label box is slotWidth wide and sits just
                // above the point.
                chart.getModel().getChartData().select(0, s, c);
                g.setColor(ChartConstants.TEXT_COLOR);
                TextPainter.drawText(g, ExprParser.getValue(context, script), px[c] - slotWidth / 2, py[c] - ChartConstants.FONT_SIZE - 4,
                        slotWidth, ChartConstants.FONT_SIZE + 4, 1, 2, x, y, zoom);
            }
        }
        // Gradient charts have no axes and no category names.
        if(plots[0] instanceof GradientPlot)
            return;
        Painter.drawLine(g, area.x, area.y, area.x, area.y + area.height, 1, 1, Color.gray, x, y, zoom);
        // The horizontal axis sits at value zero, which is always in range because low and high
        // started at 0.
        Painter.drawLine(g, area.x, zeroY, area.x + area.width, zeroY, 1, 1, Color.gray, x, y, zoom);
        for(int c = 0; c < categories.length; c++)
        {
            g.setColor(ChartConstants.TEXT_COLOR);
            TextPainter.drawText(g, categories[c], area.x + c * slotWidth, area.y + area.height + 3, slotWidth, ChartConstants.FONT_SIZE + 3, 1, 0, x, y, zoom);
        }
    }

    /**
     * The plot drawing series s: plot 1 draws the secondary series, later plots their series
     * index, plot 0 the rest (as the legend reads them).
     */
    private int plotOf(int s)
    {
        Plot[] plots = chart.getPlots();
        // Plot 1 matches the secondary series index and later plots match their own series index.
        // Null plots are skipped, the first match wins, and plot 0 takes any series left over.
        for(int p = 1; p < plots.length; p++)
        {
            if(plots[p] != null && (p == 1 ? chart.getSecondarySeriesIndex() : plots[p].getSeriesIndex()) == s)
                return p;
        }
        return 0;
    }

    private static int yOf(double v, double low, double high, Rectangle area)
    {
        // A linear map with low at the bottom edge and high at the top. With area y 13, height 256
        // and a range of 0 to 20, the value 5 gives 13 + 256 - 64 = 205.
        return area.y + area.height - (int)Math.round((v - low) * area.height / (high - low));
    }

    private static double number(String value)
    {
        // Null or unparsable text counts as 0, because the catch takes every exception, including
        // the one thrown for null.
        try
        {
            return Double.parseDouble(value);
        }
        catch(Exception e)
        {
            return 0;
        }
    }
}
