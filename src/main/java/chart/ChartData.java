/*
 * Keeps a chart's category and series names, its values by row, series and category, and a current
 * cell set by select. ChartRenderer selects each cell in turn before evaluating a label script, so
 * the script can read that cell.
 */
package chart;

/**
 * 차트 데이터와 현재 위치 (행, 시리즈, 카테고리); values[row][series][category]
 */
public class ChartData {
	private String[] categories, series;
	private String[][][] values;
	/**
	 * seriesIndex starts at -1, so getCurrentSeries returns an empty string until a series is
	 * selected.
	 */
	private int rowIndex = 0, seriesIndex = -1, categoryIndex = 0;

	public ChartData(String[] categories, String[] series, String[][][] values) {
		this.categories = categories;
		this.series = series;
		this.values = values;
	}

	/**
	 * Makes a cell current; series -1 = none.
	 */
	public final void select(int row, int series, int category) {
		rowIndex = row;
		seriesIndex = series;
		categoryIndex = category;
	}

	public final int getRowIndex() { return rowIndex; }
	public final int getSeriesIndex() { return seriesIndex; }
	public final int getCategoryIndex() { return categoryIndex; }
	public final String[] getCategories() { return categories; }
	public final String[] getSeries() { return series; }
	public final String[][][] getValues() { return values; }

	public final String getCurrentCategory() {
		// There is no range check, so categoryIndex must be a valid index into categories.
		return categories[categoryIndex];
	}

	public final String getCurrentSeries() {
		return seriesIndex == -1 ? "" : series[seriesIndex];
	}
}
