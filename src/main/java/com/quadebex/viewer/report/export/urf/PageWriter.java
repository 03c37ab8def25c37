/*
 * Exports a page range with one URF file per page, each holding the full set of table records plus
 * that single page and named by pageFileName.
 */
package com.quadebex.viewer.report.export.urf;

import java.io.IOException;
import java.util.Vector;

/**
 * 페이지 범위를 페이지마다 따로 URF 파일(이름_번호.urf)로 내보낸다.
 */
public class PageWriter extends PageSplitter {

	public PageWriter(UbiDocument document, ReportContent content, String fileName, boolean gzip) {
		super(document, content, fileName, gzip);
	}

	public final void export(int from, int to, boolean flip) throws IOException {
		Vector v = pages(from, to, flip);
		for (int i = 0; i < v.size(); i++) {
			Vector one = new Vector();
			one.add(v.get(i));
			// Numbering counts within the selected range, not report page numbers: pages 3 to 5
			// produce name_1, name_2 and name_3.
			write(pageFileName(i + 1), one);
		}
	}
}
