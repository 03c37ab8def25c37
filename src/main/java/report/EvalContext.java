package report;

import java.util.Hashtable;

import model.Drawable;

import com.quadebex.viewer.report.preview.UbiViewer;

/**
 * 리포트 폼과 그 평가 상태 (식을 평가할 때의 뷰어, 현재 컴포넌트, 변수)
 */
public class EvalContext {

	// read by the expressions
	public UbiViewer report;
	public Drawable context;
	public String emptyValue = "";
	public Hashtable seqCounters = new Hashtable();
	public Hashtable seqrCounters = new Hashtable();
	public int currentPage, totalPage;
	private Variables variables = new Variables();
	private Hashtable metaValues = new Hashtable();

	/**
	 * True while a page is being laid out, so page() can leave the "^page^" placeholder.
	 */
	public final boolean hasPageNumber() {
		return currentPage > 0;
	}

	public final Variables variables() {
		return variables;
	}

	public final Hashtable metaValues() {
		return metaValues;
	}

	public final void putMeta(String key, String value) {
		metaValues.put(key, value);
	}

	// the report engine

}
