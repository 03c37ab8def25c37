/*
 * Holds one chart's settings in public fields, together with its model, type and plots. Series
 * names, category names and values are not stored here. Each getter fetches them from the model's
 * ChartData, so they reflect whatever that data holds at drawing time.
 */
package chart;

import plot.Plot;
import report.ChartReport;

/**
 * 차트 모델: 종류, 플롯, 제목, 위치와 크기, 색. 이름과 데이터는 CHART 컴포넌트(model)의 ChartData에서 읽는다.
 */
public class Chart
{
    /**
     * ChartRenderer reads width and height as the chart's size in chart units; the defaults are
     * 400 by 300.
     */
    public int x, y, width = 400, height = 300;
    public Title title = new Title("", 0, 0);
    /** series colours and, for single-series charts, category colours (RGB, 30 or more) */
    public int[] colors = ChartConstants.COLORS, categoryColors = ChartConstants.COLORS;
    /**
     * When transparent is set, ChartRenderer leaves the background unfilled.
     */
    public boolean seriesLegend = true, transparent = false;
    /** series drawn by plot 1 */
    public int secondarySeriesIndex = -1;
    private ChartReport model;
    private int type;
    private Plot[] plots;

    public Chart(ChartReport model, int type, Plot[] plots)
    {
        this.model = model;
        this.type = type;
        this.plots = plots;
    }

    public final ChartReport getModel() { return model; }
    public final int getType() { return type; }
    public final Plot[] getPlots() { return plots; }
    /**
     * Read through the model on every call; nothing is cached in the chart.
     */
    public final String[] getSeriesNames() { return model.getChartData().getSeries(); }
    public final String[] getCategoryNames() { return model.getChartData().getCategories(); }
    /** [row][series][category] */
    public final String[][][] getData() { return model.getChartData().getValues(); }
    public final boolean isSeriesLegend() { return seriesLegend; }
    public final Title getTitle() { return title; }
    public final int getX() { return x; }
    public final int getY() { return y; }
    public final int getWidth() { return width; }
    public final int getHeight() { return height; }
    public final int[] getColors() { return colors; }
    public final int[] getCategoryColors() { return categoryColors; }
    public final int getSecondarySeriesIndex() { return secondarySeriesIndex; }
}
