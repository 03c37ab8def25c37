package chart;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

import expr.ExprParser;
import plot.GradientPlot;
import plot.Plot;
import report.ChartReport;
import report.EvalContext;

import com.quadebex.viewer.report.preview.UbiViewer;

class LegendTest {
	BufferedImage image = new BufferedImage(600, 300, BufferedImage.TYPE_INT_RGB);
	Graphics g = image.getGraphics();

	static Chart chart(int type, String[] series, String[][] rows, Plot[] plots) {
		ChartReport model = new ChartReport();
		model.context = new EvalContext();
		model.context.report = new UbiViewer(false, false);
		model.categoryField = "cat";
		model.seriesFields = series;
		String[] columns = new String[series.length + 1];
		columns[0] = "cat";
		System.arraycopy(series, 0, columns, 1, series.length);
		model.setRows(columns, rows);
		Chart chart = new Chart(model, type, plots);
		chart.width = 600;
		chart.height = 300;
		return chart;
	}

	static Legend legend(int sortMode, Chart chart) {
		return new Legend(3, ChartConstants.FONT_NAME, Font.PLAIN, 12, Color.black, true, 5, Color.black, 1, Color.white, false, "", "", 1, 0, sortMode, chart);
	}

	static Object field(Legend legend, String name) throws Exception {
		Field f = Legend.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(legend);
	}

	int rgb(int x, int y) {
		return image.getRGB(x, y) & 0xFFFFFF;
	}

	@Test
	void boundsFollowPositionAndItems() {
		Chart chart = chart(1, new String[] { "A", "B", "C" }, new String[][] { { "x", "1", "2", "3" } }, new Plot[] { new Plot(1) });
		Rectangle r = legend(0, chart).computeBounds(g, 1.0);
		int widest = Math.max(g.getFontMetrics().stringWidth("A"), Math.max(g.getFontMetrics().stringWidth("B"), g.getFontMetrics().stringWidth("C")));
		assertEquals(new Rectangle(600 - (widest + 31) - 600 / ChartConstants.MARGIN_DIVISOR, 121, widest + 31, 58), r);
		assertEquals(new Rectangle(0, 0, 0, 0), legend(0, chart(8, new String[] { "A" }, new String[][] { { "x", "1" } }, new Plot[] { new Plot(1) })).computeBounds(g, 1.0));
		Legend top = new Legend(1, "Dialog", Font.PLAIN, 12, Color.black, true, 5, Color.black, 1, Color.white, "", "", 3, chart);
		assertEquals(1, top.getPosition());
		assertEquals(ChartConstants.FONT_NAME, top.getFontName());
		assertEquals(300 / ChartConstants.MARGIN_DIVISOR, top.computeBounds(g, 1.0).y);
		assertTrue(top.equals((Legend)top.clone()));
	}

	@Test
	void labelsSortAndGradientSteps() throws Exception {
		Chart chart = chart(1, new String[] { "b", "a", "c", "d" }, new String[][] { { "x", "1", "2", "3", "4" } }, new Plot[] { new Plot(1) });
		Legend down = legend(2, chart);
		down.computeBounds(g, 1.0);
		assertArrayEquals(new int[] { 3, 2, 0, 1 }, (int[])field(down, "itemIndices"));
		assertArrayEquals(new String[] { "b", "a", "c", "d" }, (String[])field(down, "labels"));
		Legend up = legend(1, chart);
		up.computeBounds(g, 1.0);
		assertArrayEquals(new int[] { 1, 0, 2, 3 }, (int[])field(up, "itemIndices"));
		Chart heat = chart(18, new String[] { "S1", "S2" }, new String[][] { { "x", "0", "4" }, { "y", "10", "6" } }, new Plot[] { new GradientPlot(18, 4, 0, 10) });
		heat.seriesLegend = false;
		Legend range = legend(0, heat);
		Rectangle r = range.computeBounds(g, 1.0);
		assertArrayEquals(new String[] { "2.5", "5.0", "7.5", "10.0" }, (String[])field(range, "labels"));
		range.drawRange(g, 0, 0, 1.0);
		assertEquals(((GradientPlot)heat.getPlots()[0]).colorFor(2.5f, 0, 10).getRGB() & 0xFFFFFF, rgb(r.x + 14, r.y + 14));
		assertEquals(((GradientPlot)heat.getPlots()[0]).colorFor(10f, 0, 10).getRGB() & 0xFFFFFF, rgb(r.x + 14, r.y + 14 + 45));
	}

	@Test
	void drawItemsPutsSecondarySeriesLast() {
		Plot[] plots = { new Plot(1), new Plot(1) };
		Chart chart = chart(1, new String[] { "A", "B", "C", "D", "E" }, new String[][] { { "x", "1", "2", "3", "4", "5" } }, plots);
		chart.secondarySeriesIndex = 1;
		Legend legend = legend(0, chart);
		Rectangle r = legend.computeBounds(g, 1.0);
		legend.drawItems(g, 0, 0, 1.0);
		int[] order = { 0, 2, 3, 4, 1 };
		for (int n = 0; n < order.length; n++) assertEquals(ChartConstants.COLORS[order[n]], rgb(r.x + 14, r.y + 14 + 15 * n), "item " + n);
		assertEquals(Color.black.getRGB() & 0xFFFFFF, rgb(r.x, r.y));
		boolean text = false;
		for (int x = r.x + 23; x < r.x + r.width - 5; x++) for (int y = r.y + 8; y < r.y + 20; y++) text |= rgb(x, y) != 0xFFFFFF;
		assertTrue(text);
		legend = legend(0, chart(1, new String[] { "A", "B", "C" }, new String[][] { { "x", "1", "2", "3" } }, new Plot[] { new Plot(4) }));
		r = legend.computeBounds(g, 1.0);
		legend.drawSymbols(g, 0, 0, 1.0);
		assertEquals(ChartConstants.COLORS[1], rgb(r.x + 14, r.y + 14));
		assertEquals(ChartConstants.COLORS[3], rgb(r.x + 14, r.y + 14 + 30));
	}

	@Test
	void textFormatterAppliesValueFormats() {
		Chart chart = chart(1, new String[] { "S1" }, new String[][] { { "Jan", "10" }, { "Feb", "20" } }, new Plot[] { new Plot(1) });
		EvalContext ctx = chart.getModel().context;
		assertEquals("Sales", TextFormatter.formatText(ctx, "Sales", "", "STRING"));
		assertEquals("Sales", TextFormatter.formatText(ctx, "Sales", null, "STRING"));
		assertEquals("3000", TextFormatter.formatTextFor(chart, "1500", "this() * 2", "NUMBER"));
		assertEquals("false", TextFormatter.formatValue(chart, "", "STRING"));
		chart.getModel().getChartData().select(0, 0, 1);
		assertEquals("true", TextFormatter.formatValue(chart, "chartvalue() > 15", "STRING"));
		assertEquals("Sales", TextFormatter.format("Sales", ""));
		assertEquals("1,234.5", TextFormatter.format("1234.5", "#,##0.0"));
	}

	@Test
	void rendererDrawsBarsLinesAndLegend() {
		Chart chart = chart(1, new String[] { "A", "B" }, new String[][] { { "Jan", "10", "5" }, { "Feb", "20", "15" } }, new Plot[] { new Plot(1), new Plot(4) });
		chart.secondarySeriesIndex = 1;
		ChartRenderer renderer = new ChartRenderer(chart, legend(0, chart));
		renderer.setViewer(new UbiViewer(false, false));
		renderer.draw(g, 0, 0, 1.0, ExprParser.parse("chartvalue()"));
		Rectangle r = legend(0, chart).computeBounds(g, 1.0);
		assertEquals(ChartConstants.COLORS[0], rgb(r.x + 14, r.y + 14));
		int bars = 0, lines = 0;
		for (int x = 0; x < r.x; x++) {
			bars += rgb(x, 250) == ChartConstants.COLORS[0] ? 1 : 0;
			for (int y = 0; y < 300; y++) lines += rgb(x, y) == ChartConstants.COLORS[1] ? 1 : 0;
		}
		assertTrue(bars > 100, "bar pixels " + bars);
		assertTrue(lines > 100, "line pixels " + lines);
		assertFalse(renderer.isTransparent());
	}
}
