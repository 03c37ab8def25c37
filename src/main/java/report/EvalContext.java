package report;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import form.PageSetup;
import model.Drawable;

import com.quadebex.viewer.report.preview.UbiViewer;

/**
 * 리포트 폼과 그 평가 상태 (식을 평가할 때의 뷰어, 현재 컴포넌트, 변수)
 */
public class EvalContext {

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

	public int layoutType;
	public int[] multiples = new int[0];
	public List sectionStartPages;
	public List sectionNames;
	public boolean endOfReport;
	public boolean multiplePage;
	public Hashtable pageCache;
	/** The JRF text and folder this form was read from (clone reads it again). */
	String source;
	String folder;
	Hashtable scripts = new Hashtable();
	Layout layout = new Layout();
	Hashtable customDataSets = new Hashtable();
	PageSetup pageSetup = new PageSetup();
	Hashtable params = new Hashtable();

	/** A fresh copy of the form (its own layout and data) with the same parameters and viewer. */
	public Object clone() {
		EvalContext copy = FormReader.read(source, folder, report);
		copy.params = (Hashtable)params.clone();
		copy.report = report;
		return copy;
	}

	public final Map getScripts() {
		return scripts;
	}

	public final Layout getLayout() {
		return layout;
	}

	/** Data sets no component reads (scripts and expressions may), by name. */
	public final Hashtable getCustomDataSets() {
		return customDataSets;
	}

	public final PageSetup getPageSetup() {
		return pageSetup;
	}

	/** Query parameters of the form, by name. */
	public final Hashtable getParams() {
		return params;
	}

	public final String getParam(String name) {
		return (String)params.get(name);
	}

	public final void setParam(String name, String value) {
		params.put(name, value);
	}

	/** Rows loaded for a data set (Hashtable per row), null if the form has no such data set. */
	public final java.util.Vector getRows(String dataSet) {
		model.DataSet ds = (model.DataSet)layout.dataSets.get(dataSet);
		return ds == null ? null : ds.rows;
	}
}
