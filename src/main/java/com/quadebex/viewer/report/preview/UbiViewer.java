package com.quadebex.viewer.report.preview;

import java.util.Properties;

/**
 * 리포트 뷰어: 리포트 폼을 읽고, 데이터를 채워 페이지를 그리고, 파일로 내보낸다.
 */
public class UbiViewer {

	// read by the expressions
	public String reportId = "";
	public String errorPrefix = "";
	public boolean isDebug, logErrors, isPagingAll, isMultiReportPaging;
	/** :[C]name properties; also "nls.KEY" and "meta.GROUP.KEY" entries (report.MetaValueResolver) */
	public Properties properties = new Properties();
	/** pages of the reports before this one in a multi-report run */
	public int pagesBefore;

	public final int getTotalPage() {
		return pagesBefore;
	}

	// read by the URF document and the layout items

	// the report engine: form loading and export

	// the e-form

	public String exportPassword = "";
	public boolean pdfAllowPrinting = true;
	public boolean pdfAllowModify = true;
	public boolean pdfAllowCopy = true;
	String fontPath = null;
	private String lastError = "";

	public final void setFontPath(String fontPath) {
		this.fontPath = fontPath;
	}

	public final String getLastError() {
		return lastError;
	}

	public final void setLastError(String lastError) {
		this.lastError = lastError;
	}

}
