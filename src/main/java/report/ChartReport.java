package report;

import java.awt.Graphics2D;

import chart.Chart;
import chart.ChartData;
import chart.ChartRenderer;
import chart.Legend;
import chart.Title;
import plot.Plot;

import com.quadebex.viewer.report.export.urf.UrfExportGraphics;

/**
 * CHART 컴포넌트: 행마다 categoryField가 카테고리, seriesFields의 값이 시리즈 값
 */
public class ChartReport extends ReportComponent {
	/** the form this chart belongs to; the engine sets it when it draws the chart */
	public EvalContext context;
	public String categoryField;
	public String[] seriesFields = new String[0];
	private ChartData chartData;

	public ChartReport() {
		super("CHART");
	}

	/**
	 * Built from the rows on first use: categories from categoryField, series are seriesFields,
	 * values[0][series][category].
	 */
	public final ChartData getChartData() {
		if (chartData == null) {
			String[] categories = new String[rows.size()];
			String[][][] values = new String[1][seriesFields.length][rows.size()];
			for (int c = 0; c < rows.size(); c++) {
				categories[c] = value(c, categoryField);
				for (int s = 0; s < seriesFields.length; s++) values[0][s][c] = value(c, seriesFields[s]);
			}
			chartData = new ChartData(categories, seriesFields, values);
		}
		return chartData;
	}

	/**
	 * Field of the row whose category is category; "" when there is none.
	 */
	public final String getValue(EvalContext context, String field, String category, String series, String value) {
		for (int i = 0; i < rows.size(); i++) {
			if (value(i, categoryField).equals(category)) return value(i, field);
		}
		return "";
	}

	/** Chart type (1 bars, 4 lines, ...; chart.Chart) and title. */
	public int chartType = 1;
	public String title = "";

	/** Draws the chart with its legend through ChartRenderer; it moves to the next page when it does not fit. */
	public boolean draw(EvalContext ctx, Graphics2D g, int ox, int oy, int maxH) {
		drawnHeight = 0;
		if (height > maxH && !force) {
			return false;
		}
		context = ctx;
		Chart chart = new Chart(this, chartType, new Plot[] { new Plot(chartType) });
		chart.width = width;
		chart.height = height;
		chart.title = new Title(title, title.length() > 0 ? 20 : 0, 4);
		ChartRenderer renderer = new ChartRenderer(chart, new Legend(chart));
		renderer.setViewer(ctx.report);
		if (g instanceof UrfExportGraphics) {
			((UrfExportGraphics)g).addChart(renderer, ox, oy, width, height);
		} else {
			renderer.draw(g, ox, oy, 1.0);
		}
		drawnHeight = height;
		return true;
	}
}
