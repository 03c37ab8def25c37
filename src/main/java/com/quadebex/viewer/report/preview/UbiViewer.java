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
	public boolean isVoiceye = false;

	public boolean isEForm = false;

	public boolean excelOrgItemType = false;

	public boolean excelExportLineItem = false;

	public boolean exportAsOrgImage = false;

	public boolean isRedbc = false;

	public double imageZoom = 1.0;

	public String sessionid = "";

	public drm.DrmMarkHandler drmHandler = new drm.DrmMarkHandler();

	private final voiceye.VoiceyeFieldHandler errorHandler = new voiceye.VoiceyeFieldHandler();

	public final voiceye.VoiceyeFieldHandler getErrorHandler() {
		return errorHandler;
	}

	/** 이미지 읽기 연결: "://"가 있으면 URL, 아니면 파일 경로 */
	public final java.net.URLConnection openImageConnection(String name) throws java.io.IOException {
		if (name.indexOf("://") > 0) {
			return new java.net.URL(name).openConnection();
		}
		return new java.io.File(name).toURI().toURL().openConnection();
	}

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
