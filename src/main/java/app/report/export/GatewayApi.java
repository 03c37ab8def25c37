package app.report.export;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.swing.JFrame;

import nulldraw.NullDrawGraphics;
import output.ExportException;
import report.EvalContext;

import com.quadebex.viewer.report.export.urf.UbiDocument;
import com.quadebex.viewer.report.export.urf.UrfExportGraphics;
import com.quadebex.viewer.report.preview.UbiViewer;

/**
 * Base of the exporters: the form, page range and geometry of one export. export() records the pages into a URF
 * document (viewer.document) that viewer.exportToFile then draws on the format's graphics; UrfExporter writes it.
 */
public abstract class GatewayApi {
	protected UbiViewer viewer;
	protected EvalContext form;
	protected int startPage, endPage;
	protected double pageWidth, pageHeight, marginRight, marginBottom, marginLeft, marginTop, scale;

	public GatewayApi(UbiViewer viewer, JFrame frame, EvalContext form, int startPage, int endPage, double pageWidth, double pageHeight,
			double marginRight, double marginBottom, double marginLeft, double marginTop, double scale, String exportType) {
		this.viewer = viewer;
		this.form = form;
		this.startPage = startPage;
		this.endPage = endPage;
		this.pageWidth = pageWidth;
		this.pageHeight = pageHeight;
		this.marginRight = marginRight;
		this.marginBottom = marginBottom;
		this.marginLeft = marginLeft;
		this.marginTop = marginTop;
		this.scale = scale;
	}

	/** Records pages 1..endPage for viewer.exportToFile; a URF document open in the viewer is used as it is. */
	public void export() throws ExportException, IOException, InterruptedException {
		if (!viewer.isURF) {
			viewer.document = newDocument();
			drawPages(viewer.document, 1);
		}
	}

	/** An empty URF document of the export's page geometry, named after viewer.exportFileName. */
	protected final UbiDocument newDocument() {
		String file = viewer.exportFileName != null ? viewer.exportFileName : "report.urf";
		UbiDocument doc = new UbiDocument(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB), file, (int)pageWidth, (int)pageHeight,
				(int)(pageWidth - marginLeft - marginRight), (int)(pageHeight - marginTop - marginBottom), (int)marginLeft, (int)marginTop,
				"", "", form.getPageSetup().getTitle());
		doc.setViewer(viewer);
		doc.setTitle(form.getPageSetup().getTitle());
		return doc;
	}

	/**
	 * Walks the layout (reset by the caller) to endPage, recording pages first..endPage into doc and drawing the
	 * pages before first on a NullDrawGraphics (layout items skip it).
	 */
	protected final void drawPages(UbiDocument doc, int first) throws InterruptedException {
		UrfExportGraphics g = (UrfExportGraphics)doc.createGraphics();
		Graphics2D skip = new NullDrawGraphics();
		form.endOfReport = false;
		for (int page = 1; page <= endPage && !form.endOfReport; page++) {
			form.currentPage = page;
			if (page < first) {
				form.getLayout().drawPage(form, skip, 0, false, scale, 0, 0);
			} else {
				g.newPage();
				form.getLayout().drawPage(form, g, 0, false, scale, 0, 0);
				doc.recordPage(page);
			}
		}
	}
}
