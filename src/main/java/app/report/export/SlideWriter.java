/*
 * Turns the recorded cells into presentations, with one slide or draw:page for each entry of
 * cells.pages, in order. Image cells become PNG pictures and all other cells become text boxes
 * placed at the cell's x, y, w and h. writePptx sizes each box's font from the cell height.
 * writeOdp gives every text frame the shared gr1 style with a fixed 10pt font, and pt formats the
 * positions for its attributes.
 */
package app.report.export;

import java.awt.Dimension;
import java.awt.geom.Rectangle2D;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.poi.sl.usermodel.Insets2D;
import org.apache.poi.sl.usermodel.PictureData;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.apache.poi.xslf.usermodel.XSLFTextBox;

/**
 * Presentations from the cells PptxGraphics recorded: one slide per page, one text box or picture per cell at its
 * place (URF pixels are points). Pptx through POI; Odp as an OpenDocument presentation.
 */
public class SlideWriter {

	public static void writePptx(PageCells cells, String file) throws IOException {
		XMLSlideShow show = new XMLSlideShow();
		try {
			// Every slide shares one size, taken from the recorded page width and height.
			show.setPageSize(new Dimension(cells.width, cells.height));
			for (int p = 0; p < cells.pages.size(); p++) {
				XSLFSlide slide = show.createSlide();
				Vector page = (Vector) cells.pages.elementAt(p);
				for (int i = 0; i < page.size(); i++) {
					Hashtable c = (Hashtable) page.elementAt(i);
					Rectangle2D anchor = new Rectangle2D.Double(PageCells.num(c, "x"), PageCells.num(c, "y"), PageCells.num(c, "w"),
							PageCells.num(c, "h"));
					if (c.get("image") != null) {
						// PageCells.png supplies the image. It is added to the show first, and the
						// picture is then placed on the slide.
						slide.createPicture(show.addPicture(PageCells.png(c), PictureData.PictureType.PNG)).setAnchor(anchor);
						continue;
					}
					XSLFTextBox box = slide.createTextBox();
					box.setAnchor(anchor);
					// the box is as wide as the text: no wrapping or insets, type of the box's height
					box.setWordWrap(false);
					box.setInsets(new Insets2D(0, 0, 0, 0));
					// The font size is 0.8 of the cell height, rounded, with a minimum of 4: h =
					// 15 gives 12, and h = 3 gives 2, which is raised to 4.
					box.setText(PageCells.str(c, "text")).setFontSize(Double.valueOf(Math.max(4, Math.round(PageCells.num(c, "h") * 0.8))));
				}
			}
			// The show is closed in the outer finally even when writing the file fails.
			FileOutputStream out = new FileOutputStream(file);
			try {
				show.write(out);
			} finally {
				out.close();
			}
		} finally {
			show.close();
		}
	}

	public static void writeOdp(PageCells cells, String file) throws IOException {
		StringBuffer body = new StringBuffer("<office:presentation>");
		// The same vector goes to every PageCells.picture call and then to writeOdf.
		Vector pictures = new Vector();
		for (int p = 0; p < cells.pages.size(); p++) {
			body.append("<draw:page draw:name=\"page" + (p + 1) + "\" draw:master-page-name=\"Standard\">");
			Vector page = (Vector) cells.pages.elementAt(p);
			for (int i = 0; i < page.size(); i++) {
				Hashtable c = (Hashtable) page.elementAt(i);
				if (c.get("image") != null) {
					// Only the position is given here; PageCells.picture builds the rest of the
					// picture element.
					body.append(PageCells.picture(c, "svg:x=\"" + pt(c, "x") + "\" svg:y=\"" + pt(c, "y") + "\"", pictures));
					continue;
				}
				body.append("<draw:frame draw:style-name=\"gr1\" svg:x=\"" + pt(c, "x") + "\" svg:y=\"" + pt(c, "y") + "\" svg:width=\"" + pt(c, "w")
						+ "\" svg:height=\"" + pt(c, "h") + "\"><draw:text-box><text:p>"
						+ PageCells.xml(PageCells.str(c, "text")) + "</text:p></draw:text-box></draw:frame>");
			}
			body.append("</draw:page>");
		}
		body.append("</office:presentation>");
		// gr1 frames have no fill or stroke, do not wrap, grow in width with their text and have
		// no padding. Text is always 10pt, unlike the Pptx path, which scales the font to the cell
		// height.
		cells.writeOdf(file, "application/vnd.oasis.opendocument.presentation", "<style:style style:name=\"gr1\""
				+ " style:family=\"graphic\"><style:graphic-properties draw:fill=\"none\" draw:stroke=\"none\""
				+ " fo:wrap-option=\"no-wrap\" draw:auto-grow-width=\"true\" fo:padding=\"0pt\"/>"
				+ "<style:text-properties fo:font-size=\"10pt\"/></style:style>",
				body.toString(), pictures);
	}

	/**
	 * Rounds to two decimals and appends pt: 12.345 gives 12.35pt, and 12 gives 12.0pt because the
	 * value is a double.
	 */
	private static String pt(Hashtable c, String key) {
		return Math.round(PageCells.num(c, key) * 100) / 100.0 + "pt";
	}
}
