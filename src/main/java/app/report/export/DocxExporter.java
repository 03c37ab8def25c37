package app.report.export;

import javax.swing.JFrame;

import report.EvalContext;

import com.quadebex.viewer.report.preview.UbiViewer;

/** Exports a report as DOCX: the pages go into a URF document that viewer.exportToFile draws and writes. */
public class DocxExporter extends GatewayApi {

	public DocxExporter(UbiViewer viewer, JFrame frame, EvalContext form, int startPage, int endPage, double pageWidth, double pageHeight,
			double marginRight, double marginBottom, double marginLeft, double marginTop, double scale, String exportType, boolean tableFixed) {
		super(viewer, frame, form, startPage, endPage, pageWidth, pageHeight, marginRight, marginBottom, marginLeft, marginTop, scale, exportType);
	}
}
