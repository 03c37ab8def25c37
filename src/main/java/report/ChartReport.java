package report;

import chart.ChartData;

/**
 * CHART 컴포넌트: 행마다 categoryField가 카테고리, seriesFields의 값이 시리즈 값
 */
public class ChartReport extends ReportComponent {
	/** the form this chart belongs to */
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
}
