package expr;

import report.EvalContext;
import report.ReportComponent;

/**
 * 식에서 쓰는 페이지 번호 (현재 페이지, 페이지 안의 행 번호, 전체 페이지 수)
 */
public class PageInfo {
	private PageInfo() {}

	public static final String currentPage(EvalContext context) {
		return Integer.toString(context.currentPage);
	}

	/**
	 * Number of the current row on its page, counted from 1.
	 */
	public static final String pageRow(EvalContext context) {
		ReportComponent component = (ReportComponent)context.context;
		return Integer.toString(component.currentRow - component.pageStart(component.currentRow) + 1);
	}

	public static final String totalPageCount(EvalContext context) {
		return Integer.toString(context.totalPage);
	}
}
