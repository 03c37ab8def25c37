/*
 * Writes a range of report pages from a ReportContent into one URF XML file, optionally gzipped.
 * export selects pages with pages, and write builds a Doc element holding the document attributes,
 * all shared table records, the chosen pages and, when a report name was set, a DocInfo element.
 * pageFileName and getFiles give the per-page names used by PageWriter, which reuses pages and
 * write.
 */
package com.quadebex.viewer.report.export.urf;

import model.ReportPage;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Vector;
import java.util.zip.GZIPOutputStream;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * 페이지 범위를 URF 파일 하나로 내보낸다. 보고서 이름이 있으면 DocInfo로 남긴다.
 */
public class PageSplitter {
	protected final ReportContent content;

	protected final String fileName;

	protected final boolean gzip;

	protected String reportName = null;

	/**
	 * The document argument is not kept; only the content, target name and gzip flag are stored.
	 */
	public PageSplitter(UbiDocument document, ReportContent content, String fileName, boolean gzip) {
		this.content = content;
		this.fileName = fileName;
		this.gzip = gzip;
	}

	public final void setReportName(String reportName) {
		this.reportName = reportName;
	}

	/** from..to 페이지(1부터, 포함)를 fileName에 쓴다. flip이면 거꾸로. */
	public void export(int from, int to, boolean flip) throws IOException {
		write(fileName, pages(from, to, flip));
	}

	/** 페이지마다 파일 이름: (파일 이름 또는 보고서 이름)_번호.urf */
	public final String[] getFiles() {
		String[] files = new String[content.getPageCount()];
		for (int i = 0; i < files.length; i++) {
			files[i] = pageFileName(i + 1);
		}
		return files;
	}

	protected final String pageFileName(int pageNo) {
		// An empty file name falls back to the report name, then to "page".
		String base = fileName.equals("") ? (reportName == null ? "page" : reportName) : fileName;
		int dot = base.lastIndexOf('.');
		// The extension is dropped only when the dot is after the last separator: "out/report.urf"
		// gives "out/report_3.urf", but "my.dir/report" keeps its name and gives
		// "my.dir/report_3.urf".
		if (dot > Math.max(base.lastIndexOf('/'), base.lastIndexOf('\\'))) {
			base = base.substring(0, dot);
		}
		return base + "_" + pageNo + ".urf";
	}

	/**
	 * Pages that getPage returns as null, because they are out of range or cleared, are skipped,
	 * so the result can be shorter than the range.
	 */
	protected final Vector pages(int from, int to, boolean flip) {
		Vector v = new Vector();
		for (int i = from; i <= to; i++) {
			ReportPage p = content.getPage(i);
			if (p != null) {
				// Inserting each page at the front reverses the order: pages 2 to 4 with flip come
				// out as 4, 3, 2.
				if (flip) {
					v.add(0, p);
				} else {
					v.add(p);
				}
			}
		}
		return v;
	}

	protected final void write(String file, Vector pages) throws IOException {
		Element root = new Element("Doc");
		// Passing null writes the Doc attributes and every table record but no page, so the loop
		// below adds only the selected pages.
		content.writePageElement(root, null);
		for (int i = 0; i < pages.size(); i++) {
			root.addContent(((ReportPage) pages.get(i)).toElement());
		}
		if (reportName != null && !reportName.equals("")) {
			Element info = new Element("DocInfo");
			info.setAttribute("startindex", "1");
			// pagecount is the number of pages actually written after skipping, not to - from + 1.
			info.setAttribute("pagecount", Integer.toString(pages.size()));
			info.setAttribute("docname", reportName);
			root.addContent(info);
		}
		OutputStream os = new FileOutputStream(file);
		if (gzip) {
			os = new GZIPOutputStream(os);
		}
		// Closing the writer closes the whole chain, which also writes the gzip trailer.
		OutputStreamWriter w = new OutputStreamWriter(os, "UTF-8");
		new XMLOutputter(Format.getPrettyFormat().setIndent("  ")).output(new Document(root), w);
		w.close();
	}
}
