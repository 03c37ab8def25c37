package report;

import java.math.BigDecimal;
import java.util.Vector;

/**
 * CROSSTAB 컴포넌트: rowField 값 x columnField 값마다 valueField의 합
 */
public class CrosstabReport extends ReportComponent {
	public String rowField, columnField, valueField;

	public CrosstabReport() {
		super("CROSSTAB");
	}

	/**
	 * Sum of valueField over the rows of the r-th row key and c-th column key (both from 0, in
	 * order of first appearance); "" when no row falls in the cell.
	 */
	public final String getCellValue(int r, int c) {
		String rowKey = (String)keys(rowField).elementAt(r);
		String columnKey = (String)keys(columnField).elementAt(c);
		BigDecimal sum = null;
		for (int i = 0; i < rows.size(); i++) {
			if (!value(i, rowField).equals(rowKey) || !value(i, columnField).equals(columnKey)) continue;
			BigDecimal number = new BigDecimal(value(i, valueField));
			sum = sum == null ? number : sum.add(number);
		}
		return sum == null ? "" : sum.toPlainString();
	}

	private Vector keys(String field) {
		Vector keys = new Vector();
		for (int i = 0; i < rows.size(); i++) {
			if (!keys.contains(value(i, field))) keys.addElement(value(i, field));
		}
		return keys;
	}
}
