package app.report.export;

import javax.swing.JFrame;

import report.EvalContext;

import com.quadebex.viewer.report.preview.UbiViewer;

/** Exports a report as Excel: the pages go into a URF document that viewer.exportToFile draws and writes. */
public class ExcelExporter extends GatewayApi {

	public ExcelExporter(UbiViewer viewer, JFrame frame, EvalContext form, int startPage, int endPage, double pageWidth, double pageHeight,
			double marginRight, double marginBottom, double marginLeft, double marginTop, double scale, String exportType, boolean adjustPage) {
		super(viewer, frame, form, startPage, endPage, pageWidth, pageHeight, marginRight, marginBottom, marginLeft, marginTop, scale, exportType);
	}
}
