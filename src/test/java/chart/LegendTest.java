/*
 * Draws charts built from SQL rows through ChartRenderer, onto a 600 by 300 image or onto
 * SvgGraphics, and checks the legend's placement, label order, gradient steps and label
 * formatting. SVG output is checked through the last texts drawn, since the legend draws after the
 * plot; raster output is checked by reading pixel colours. The chart and legend helpers fix the
 * chart size and every legend setting but position and sort mode.
 */
package chart;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import expr.ExprParser;
import plot.GradientPlot;
import plot.Plot;
import report.ChartReport;
import report.EvalContext;
import report.Forms;
import svg.SvgGraphics;

import com.quadebex.viewer.report.preview.UbiViewer;

class LegendTest {
	BufferedImage image = new BufferedImage(600, 300, BufferedImage.TYPE_INT_RGB);
	/**
	 * Shared raster target; the tests that call rgb after replacing image first draw onto the new
	 * image.
	 */
	Graphics g = image.getGraphics();

	/** A 600x300 chart over the rows of query (column cat the category), given to it as the program gives a form's data. */
	static Chart chart(int type, String series, String query, Plot... plots) throws Exception {
		EvalContext form = Forms.load("<chart dataset='d0' category='cat' series='" + series + "'/>", query);
		ChartReport model = (ChartReport)Forms.item(form, 0);
		// The chart reads its data through the model's context, so the loaded form is set there
		// first.
		model.context = form;
		Chart chart = new Chart(model, type, plots);
		chart.width = 600;
		chart.height = 300;
		return chart;
	}

	static Legend legend(int position, int sortMode, Chart chart) {
		return new Legend(position, ChartConstants.FONT_NAME, Font.PLAIN, 12, Color.black, true, 5, Color.black, 1, Color.white, false, "", "", 1, 0, sortMode, chart);
	}

	static SvgGraphics drawn(Chart chart, Legend legend) throws Exception {
		SvgGraphics svg = new SvgGraphics(600, 300);
		new ChartRenderer(chart, legend).draw(svg, 0, 0, 1.0);
		return svg;
	}

	/** The last n texts drawn on svg, in order (the legend draws last). */
	static List<String> last(SvgGraphics svg, int n) throws Exception {
		StringWriter out = new StringWriter();
		svg.stream(out);
		List<String> texts = new ArrayList<String>();
		// Captures the text between a tag's end and the next </text, so each drawn label appears
		// once, in drawing order.
		for (Matcher m = Pattern.compile(">([^<>]*)</text").matcher(out.toString()); m.find();) texts.add(m.group(1));
		return texts.subList(Math.max(0, texts.size() - n), texts.size());
	}

	int rgb(int x, int y) {
		// Masking with 0xFFFFFF drops the alpha byte so pixels compare to plain RGB values.
		return image.getRGB(x, y) & 0xFFFFFF;
	}

	@Test
	void aFormChartDrawsItsLegendBesideOrAboveThePlot() throws Exception {
		EvalContext form = Forms.load("<chart dataset='d0' width='600' height='300' category='cat' series='a,b,c'/>", "SELECT 'x' cat, 1 a, 2 b, 3 c");
		ChartReport model = (ChartReport)Forms.item(form, 0);
		model.draw(form, image.createGraphics(), 0, 0, 300);
		g.setFont(new Font(ChartConstants.FONT_NAME, Font.PLAIN, 12));
		int widest = Math.max(g.getFontMetrics().stringWidth("a"), Math.max(g.getFontMetrics().stringWidth("b"), g.getFontMetrics().stringWidth("c")));
		// The legend box's left edge: its width is the widest label plus 31, placed one chart
		// margin (600 / MARGIN_DIVISOR) in from the right.
		int x = 600 - (widest + 31) - 600 / ChartConstants.MARGIN_DIVISOR;
		assertEquals(0, rgb(x, 121), "the legend's corner");
		// The corner pixel is black while the pixel diagonally outside it is white.
		assertEquals(0xFFFFFF, rgb(x - 1, 120));
		SvgGraphics svg = new SvgGraphics(600, 300);
		model.draw(form, svg, 0, 0, 300);
		assertEquals(List.of("a", "b", "c"), last(svg, 3));

		Chart chart = chart(1, "a,b,c", "SELECT 'x' cat, 1 a, 2 b, 3 c", new Plot(1));
		image = new BufferedImage(600, 300, BufferedImage.TYPE_INT_RGB);
		new ChartRenderer(chart, legend(1, 0, chart)).draw(image.getGraphics(), 0, 0, 1.0);
		int top = 0;
		while (top < 300 && !rowHas(top, 0)) top++;
		assertEquals(300 / ChartConstants.MARGIN_DIVISOR, top, "a top legend starts one margin down");
		Chart pie = chart(8, "a", "SELECT 'x' cat, 1 a", new Plot(1));
		assertEquals(List.of("x"), last(drawn(pie, legend(3, 0, pie)), 2), "type 8 has no legend");
		Chart none = chart(1, "a,b", "SELECT 'x' cat, 1 a, 2 b WHERE 1 = 0", new Plot(1));
		none.seriesLegend = false;
		// The query returns no rows; with seriesLegend off the legend lists categories, so nothing
		// is drawn.
		assertEquals(List.of(), last(drawn(none, legend(3, 0, none)), 1), "no categories, no legend");
	}

	boolean rowHas(int y, int rgb) {
		for (int x = 0; x < 600; x++) if (rgb(x, y) == rgb) return true;
		return false;
	}

	@Test
	void labelsSortAndSecondarySeriesGoLast() throws Exception {
		Chart chart = chart(1, "b,a,c,d", "SELECT 'x' cat, 1 a, 2 b, 3 c, 4 d", new Plot(1));
		// Sort mode 2 gives descending labels and mode 1 ascending.
		assertEquals(List.of("d", "c", "b", "a"), last(drawn(chart, legend(3, 2, chart)), 4));
		assertEquals(List.of("a", "b", "c", "d"), last(drawn(chart, legend(3, 1, chart)), 4));
		Chart second = chart(1, "a,b,c,d,e", "SELECT 'x' cat, 1 a, 2 b, 3 c, 4 d, 5 e", new Plot(1), new Plot(1));
		second.secondarySeriesIndex = 1;
		// Sort mode 0 keeps the series order, except the secondary series, b at index 1, which
		// moves to the end.
		assertEquals(List.of("a", "c", "d", "e", "b"), last(drawn(second, legend(3, 0, second)), 5));
	}

	@Test
	void gradientLegendShowsTheSteps() throws Exception {
		Chart heat = chart(18, "s1,s2", "SELECT 'x' cat, 0 s1, 4 s2 UNION ALL SELECT 'y', 10, 6", new GradientPlot(18, 4, 0, 10));
		heat.seriesLegend = false;
		Legend range = legend(3, 0, heat);
		// Four steps over the range 0 to 10 are 2.5 apart, so the labels are 2.5, 5.0, 7.5 and
		// 10.0.
		assertEquals(List.of("2.5", "5.0", "7.5", "10.0"), last(drawn(heat, range), 4));
		new ChartRenderer(heat, range).draw(g, 0, 0, 1.0);
		Rectangle r = range.computeBounds(g, 1.0);
		assertEquals(((GradientPlot)heat.getPlots()[0]).colorFor(2.5f, 0, 10).getRGB() & 0xFFFFFF, rgb(r.x + 14, r.y + 14));
		// The fourth step's swatch lies 45 pixels below the first, 15 per step.
		assertEquals(((GradientPlot)heat.getPlots()[0]).colorFor(10f, 0, 10).getRGB() & 0xFFFFFF, rgb(r.x + 14, r.y + 14 + 45));
	}

	@Test
	void labelsTakeTheValueAndLabelFormats() throws Exception {
		Chart chart = chart(1, "s1", "SELECT '1500' cat, 1 s1 UNION ALL SELECT '2', 2", new Plot(1));
		Legend legend = new Legend(3, ChartConstants.FONT_NAME, Font.PLAIN, 12, Color.black, true, 5, Color.black, 1, Color.white, false, "#,##0.0", "this() * 2", 1, 1, 0, chart);
		// Each category is passed through "this() * 2" and then #,##0.0: 1500 gives 3,000.0 and 2
		// gives 4.0.
		assertEquals(List.of("3,000.0", "4.0"), last(drawn(chart, legend), 2));
	}

	@Test
	void rendererDrawsBarsLinesAndLegend() throws Exception {
		Chart chart = chart(1, "a,b", "SELECT 'Jan' cat, 10 a, 5 b UNION ALL SELECT 'Feb', 20, 15", new Plot(1), new Plot(4));
		chart.secondarySeriesIndex = 1;
		ChartRenderer renderer = new ChartRenderer(chart, legend(3, 0, chart));
		renderer.setViewer(new UbiViewer(false, false));
		renderer.draw(g, 0, 0, 1.0, ExprParser.parse("chartvalue()"));
		Rectangle r = legend(3, 0, chart).computeBounds(g, 1.0);
		// The first legend swatch takes the first palette colour.
		assertEquals(ChartConstants.COLORS[0], rgb(r.x + 14, r.y + 14));
		int bars = 0, lines = 0;
		// Only pixels left of the legend are counted: bars on row 250 in the first colour, line
		// pixels anywhere in the second.
		for (int x = 0; x < r.x; x++) {
			bars += rgb(x, 250) == ChartConstants.COLORS[0] ? 1 : 0;
			for (int y = 0; y < 300; y++) lines += rgb(x, y) == ChartConstants.COLORS[1] ? 1 : 0;
		}
		assertTrue(bars > 100, "bar pixels " + bars);
		assertTrue(lines > 100, "line pixels " + lines);
		assertFalse(renderer.isTransparent());
	}
}
