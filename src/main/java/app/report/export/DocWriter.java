/*
 * Each writer walks the cells page by page, taking text rows from cells.rows(p) and image cells
 * from cells.images(p), with the PNG bytes from PageCells.png. The instance shares nothing but the
 * PageCells given to the constructor, so the writers can be called in any order and more than
 * once. Each format marks a new page its own way: a paragraph page break or a break run (Docx),
 * the P1 style (Odt), \page (Rtf), or the divide-page flag (Hwp).
 */
package app.report.export;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HexFormat;
import java.util.Hashtable;
import java.util.Vector;

import kr.dogfoot.hwplib.object.HWPFile;
import kr.dogfoot.hwplib.object.bodytext.Section;
import kr.dogfoot.hwplib.object.bodytext.paragraph.Paragraph;
import kr.dogfoot.hwplib.object.bodytext.paragraph.lineseg.LineSegItem;
import kr.dogfoot.hwplib.tool.blankfilemaker.BlankFileMaker;
import kr.dogfoot.hwplib.writer.HWPWriter;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.util.Units;
import org.apache.poi.xwpf.usermodel.TableWidthType;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;

/**
 * Word-processor files from the recorded cells: each page's cell rows become tab-separated paragraphs, followed by
 * the page's images (not in Hwp), and each page after the first starts on a new page. Docx through POI (with
 * tableFixed one fixed-layout table per page), Hwp through hwplib, Odt and Rtf written here.
 */
public class DocWriter {

	private PageCells cells;

	public DocWriter(PageCells cells) {
		this.cells = cells;
	}

	public final void writeDocx(String file, boolean tableFixed) throws IOException {
		XWPFDocument doc = new XWPFDocument();
		try {
			long[] cols = cells.columns();
			for (int p = 0; p < cells.pages.size(); p++) {
				Vector rows = cells.rows(p);
				if (tableFixed) {
					// POI needs at least one row and one column, so a page with no text rows still
					// gets a 1x1 table; the column count comes from all pages, so every page's
					// table has the same width.
					XWPFTable table = doc.createTable(Math.max(1, rows.size()), Math.max(1, cols.length));
					table.getCTTbl().getTblPr().addNewTblLayout().setType(
							org.openxmlformats.schemas.wordprocessingml.x2006.main.STTblLayoutType.FIXED);
					table.setWidthType(TableWidthType.PCT);
					for (int r = 0; r < rows.size(); r++) {
						Vector row = (Vector) rows.elementAt(r);
						XWPFTableRow tr = table.getRow(r);
						for (int i = 0; i < row.size(); i++) {
							Hashtable c = (Hashtable) row.elementAt(i);
							// PageCells.column maps x to the last column start at or before it;
							// with cols {10, 40}, x=45 gives binarySearch -3, so index 1, and x=20
							// gives -2, so index 0. Cells that map to the same column of a row
							// land in the same table cell.
							tr.getCell(PageCells.column(cols, c)).setText(PageCells.str(c, "text"));
						}
					}
				}
				// The !tableFixed test makes this loop run zero times in table mode, so text goes
				// either into the table or into paragraphs, never both.
				for (int r = 0; !tableFixed && r < rows.size(); r++) {
					XWPFParagraph para = doc.createParagraph();
					// Only the first row of a later page carries the break; a page with no text
					// rows gets no break in this mode.
					para.setPageBreak(p > 0 && r == 0);
					XWPFRun run = para.createRun();
					Vector row = (Vector) rows.elementAt(r);
					for (int i = 0; i < row.size(); i++) {
						if (i > 0)
							run.addTab();
						run.setText(PageCells.str((Hashtable) row.elementAt(i), "text"));
					}
				}
				Vector images = cells.images(p);
				for (int i = 0; i < images.size(); i++) {
					Hashtable c = (Hashtable) images.elementAt(i);
					try {
						// The image cell's w and h are taken as points and converted to EMU, the
						// unit POI expects.
						doc.createParagraph().createRun().addPicture(new ByteArrayInputStream(PageCells.png(c)),
								XWPFDocument.PICTURE_TYPE_PNG, "image.png", Units.toEMU(PageCells.num(c, "w")),
								Units.toEMU(PageCells.num(c, "h")));
					} catch (InvalidFormatException e) {
						throw new IOException(e);
					}
				}
				// In table mode the break sits in its own paragraph after the page's table and
				// images, and none follows the last page.
				if (tableFixed && p + 1 < cells.pages.size())
					doc.createParagraph().createRun().addBreak(org.apache.poi.xwpf.usermodel.BreakType.PAGE);
			}
			FileOutputStream out = new FileOutputStream(file);
			try {
				doc.write(out);
			} finally {
				out.close();
			}
		} finally {
			doc.close();
		}
	}

	public final void writeOdt(String file) throws IOException {
		StringBuffer body = new StringBuffer("<office:text>");
		Vector pictures = new Vector();
		for (int p = 0; p < cells.pages.size(); p++) {
			Vector rows = cells.rows(p);
			for (int r = 0; r < rows.size(); r++) {
				// Escaping comes before the tab replacement; escaping afterwards would turn the
				// <text:tab/> element into literal text.
				String line = PageCells.xml(PageCells.line((Vector) rows.elementAt(r), "\t")).replace("\t", "<text:tab/>");
				// P1 is the paragraph style passed to writeOdf below, with fo:break-before="page".
				body.append(p > 0 && r == 0 ? "<text:p text:style-name=\"P1\">" : "<text:p>").append(line).append("</text:p>");
			}
			Vector images = cells.images(p);
			for (int i = 0; i < images.size(); i++)
				body.append("<text:p>" + PageCells.picture((Hashtable) images.elementAt(i), "text:anchor-type=\"as-char\"", pictures)
						+ "</text:p>");
		}
		body.append("</office:text>");
		cells.writeOdf(file, "application/vnd.oasis.opendocument.text", "<style:style style:name=\"P1\""
				+ " style:family=\"paragraph\"><style:paragraph-properties fo:break-before=\"page\"/></style:style>",
				body.toString(), pictures);
	}

	public final void writeRtf(String file) throws IOException {
		Writer w = new OutputStreamWriter(new FileOutputStream(file), "US-ASCII");
		try {
			w.write("{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0 Arial;}}\\fs20\n");
			for (int p = 0; p < cells.pages.size(); p++) {
				if (p > 0)
					w.write("\\page\n");
				Vector rows = cells.rows(p);
				for (int r = 0; r < rows.size(); r++)
					w.write(rtf(PageCells.line((Vector) rows.elementAt(r), "\t")) + "\\par\n");
				Vector images = cells.images(p);
				for (int i = 0; i < images.size(); i++) {
					Hashtable c = (Hashtable) images.elementAt(i);
					// RTF picture goals are in twips, 20 per point, so a 72 pt wide image gives
					// \picwgoal1440; the PNG follows as hex digits.
					w.write("{\\pict\\pngblip\\picwgoal" + (int) (PageCells.num(c, "w") * 20) + "\\pichgoal"
							+ (int) (PageCells.num(c, "h") * 20) + "\n" + HexFormat.of().formatHex(PageCells.png(c)) + "}\\par\n");
				}
			}
			w.write("}\n");
		} finally {
			w.close();
		}
	}

	static String rtf(String s) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' || c == '{' || c == '}')
				sb.append('\\').append(c);
			else if (c == '\t')
				sb.append("\\tab ");
			else if (c > 127)
				sb.append("\\u" + (short) c + "?");
			else if (c >= ' ')
				sb.append(c);
		}
		return sb.toString();
	}

	public final void writeHwp(String file) throws IOException {
		// Rows are appended to the last section of the blank document; image cells are not written
		// to this format.
		HWPFile hwp = BlankFileMaker.make();
		Section section = hwp.getBodyText().getLastSection();
		for (int p = 0; p < cells.pages.size(); p++) {
			Vector rows = cells.rows(p);
			for (int r = 0; r < rows.size(); r++) {
				Paragraph para = section.addNewParagraph();
				para.getHeader().setParaShapeId(3);
				para.getHeader().getDivideSort().setDividePage(p > 0 && r == 0);
				para.createText();
				// a tab is a control character in HWP text: cells are set apart by spaces
				para.getText().addString(PageCells.line((Vector) rows.elementAt(r), "    "));
				para.createCharShape();
				para.getCharShape().addParaCharShape(0, 0);
				para.createLineSeg();
				// Each row gets a single line segment with the same fixed metrics, whatever its
				// text length.
				LineSegItem seg = para.getLineSeg().addNewLineSegItem();
				seg.setLineHeight(1000);
				seg.setTextPartHeight(1000);
				seg.setDistanceBaseLineToLineVerticalPosition(850);
				seg.setLineSpace(600);
				seg.setSegmentWidth(42520);
				seg.getTag().setFirstSegmentAtLine(true);
				seg.getTag().setLastSegmentAtLine(true);
			}
		}
		try {
			HWPWriter.toFile(hwp, file);
		} catch (Exception e) {
			throw new IOException(e);
		}
	}
}
