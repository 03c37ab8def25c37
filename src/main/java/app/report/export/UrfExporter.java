package app.report.export;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.swing.JFrame;

import output.ExportException;
import report.EvalContext;

import com.quadebex.common.util.StrUtil;
import com.quadebex.viewer.report.export.urf.UbiDocument;
import com.quadebex.viewer.report.preview.UbiViewer;

/** Exports pages startPage..endPage as a URF document (<exportFileName minus extension>.urf). */
public class UrfExporter extends GatewayApi {

	public UrfExporter(UbiViewer viewer, JFrame frame, EvalContext form, int startPage, int endPage, double pageWidth, double pageHeight,
			double marginRight, double marginBottom, double marginLeft, double marginTop, double scale, String exportType) {
		super(viewer, frame, form, startPage, endPage, pageWidth, pageHeight, marginRight, marginBottom, marginLeft, marginTop, scale, exportType);
	}

	/** The pages as an in-memory URF document. */
	public final UbiDocument makeDocument() throws InterruptedException {
		UbiDocument doc = newDocument();
		drawPages(doc, startPage);
		return doc;
	}

	public void export() throws ExportException, IOException, InterruptedException {
		makeDocument().write();
	}

	/**
	 * Streams the report as report exportCount of streamCount into one URF stream <name>.urf (the viewer's document
	 * holds the run's pages and tables); the first report writes the index <name>.xml, whose second line keeps
	 * pagecount="N" with room for the later reports' totals. The last report closes the stream.
	 */
	public final void exportStream(EvalContext rptData, int exportCount, int streamCount, int pCount) throws IOException, InterruptedException {
		String name = viewer.exportFileName.substring(0, viewer.exportFileName.lastIndexOf("."));
		if (exportCount == 0 || viewer.document == null) {
			viewer.document = newDocument();
		}
		UbiDocument doc = viewer.document;
		// the pages to come take this report's page geometry, not the first report's
		doc.getContent().setWidth((int)pageWidth);
		doc.getContent().setHeight((int)pageHeight);
		doc.getContent().setLeftMargin((int)marginLeft);
		doc.getContent().setTopMargin((int)marginTop);
		int before = doc.getPageCount();
		drawPages(doc, 1);
		OutputStream out = new FileOutputStream(name + ".urf", exportCount > 0);
		try {
			doc.setPageCounter(before);
			while (doc.getPageCounter() < doc.getPageCount()) {
				doc.writePage(out, doc.getPageCounter() == 0 ? 0 : 1);
			}
			if (exportCount == streamCount - 1) {
				out.write("</Doc>\n".getBytes("UTF-8"));
			}
		} finally {
			out.close();
		}
		if (exportCount == 0) {
			OutputStream index = new FileOutputStream(name + ".xml");
			index.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Stream file=\"" + new java.io.File(name).getName() + ".urf\" pagecount="
					+ StrUtil.rpad("\"" + (pCount + form.totalPage) + "\"", 10) + ">\n</Stream>\n").getBytes("UTF-8"));
			index.close();
		}
		viewer.pagesBefore = pCount + form.totalPage;
	}
}
