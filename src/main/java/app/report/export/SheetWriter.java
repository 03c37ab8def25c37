/*
 * Writes the recorded cells of every page as one spreadsheet, in three formats. Each writer starts
 * from sheetRows, which flattens the pages' rows in order and drops cells that would land in a
 * column already used. Each cell is mapped to a column index with PageCells.column, using the
 * boundaries read once in the constructor. number decides for each cell whether its value is
 * written as a number or as text, and only numeric cells receive a format.
 */
package app.report.export;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Spreadsheet files from the cells PrintGraphics recorded: all pages on one sheet, one sheet row per cell row, one
 * column per distinct cell x; NUMBER cells become numbers with their format. Excel: xlsx; Excel_xml: SpreadsheetML
 * 2003; Ods: OpenDocument spreadsheet.
 */
public class SheetWriter {

	private PageCells cells;
	/**
	 * Column boundaries from cells.columns(), read once. The gap between neighbouring entries
	 * gives a column width, so the last column gets no width of its own.
	 */
	private long[] cols;

	public SheetWriter(PageCells cells) {
		this.cells = cells;
		this.cols = cells.columns();
	}

	/** the cell's number when its data type is NUMBER and its text reads as one, else null */
	static Double number(Hashtable c) {
		// The type test ignores case. Grouping commas are removed and the text trimmed before
		// parsing, so " 1,234.5 " gives 1234.5. A NUMBER cell whose text still fails to parse,
		// such as "12%", is written as text.
		if (!"NUMBER".equalsIgnoreCase(PageCells.str(c, "dataType")))
			return null;
		try {
			return Double.valueOf(PageCells.str(c, "text").replace(",", "").trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** the sheet rows of all pages in order: each a Vector of cells, less those in the column of the cell before */
	private Vector sheetRows() {
		Vector all = new Vector();
		for (int p = 0; p < cells.pages.size(); p++) {
			Vector rows = cells.rows(p);
			for (int r = 0; r < rows.size(); r++) {
				Vector row = (Vector) rows.elementAt(r);
				Vector kept = new Vector();
				// next is the first column still free in this row, and a cell mapped below it is
				// dropped. With columns 0, 2, 2, 1 only the first two cells stay, so each sheet
				// cell is written at most once.
				int next = 0;
				for (int i = 0; i < row.size(); i++) {
					int col = PageCells.column(cols, (Hashtable) row.elementAt(i));
					if (col >= next) {
						kept.addElement(row.elementAt(i));
						next = col + 1;
					}
				}
				// A row left empty is still added, so sheet row r always matches the r-th recorded
				// row across all pages.
				all.addElement(kept);
			}
		}
		return all;
	}

	public final void writeXlsx(String file, boolean adjustPage) throws IOException {
		XSSFWorkbook wb = new XSSFWorkbook();
		try {
			Sheet sheet = wb.createSheet("Sheet1");
			// Holds one CellStyle per distinct format string, reused by every cell with that
			// format instead of creating a style for each cell.
			Hashtable styles = new Hashtable();
			Vector rows = sheetRows();
			for (int r = 0; r < rows.size(); r++) {
				Vector row = (Vector) rows.elementAt(r);
				Row xr = sheet.createRow(r);
				for (int i = 0; i < row.size(); i++) {
					Hashtable c = (Hashtable) row.elementAt(i);
					// The column index comes from the cell's x, so columns no cell maps to stay
					// empty in the sheet.
					org.apache.poi.ss.usermodel.Cell xc = xr.createCell(PageCells.column(cols, c));
					Double n = number(c);
					// Text cells, including NUMBER cells whose text did not parse, get no style.
					if (n == null) {
						xc.setCellValue(PageCells.str(c, "text"));
						continue;
					}
					xc.setCellValue(n.doubleValue());
					String format = PageCells.str(c, "format");
					if (format.length() > 0) {
						CellStyle cs = (CellStyle) styles.get(format);
						if (cs == null) {
							cs = wb.createCellStyle();
							cs.setDataFormat(wb.createDataFormat().getFormat(format));
							styles.put(format, cs);
						}
						xc.setCellStyle(cs);
					}
				}
			}
			// adjustPage: printed one page wide
			sheet.setFitToPage(adjustPage);
			// A fit height of 0 leaves the number of pages down the sheet unbounded when
			// fit-to-page is on.
			sheet.getPrintSetup().setFitHeight((short) 0);
			// Widths are in 1/256 of a character at 7 px per character, capped at 255 characters.
			// A 70 px gap gives 70 * 256 / 7 = 2560, which is ten characters.
			for (int i = 0; i + 1 < cols.length; i++)
				sheet.setColumnWidth(i, (int) Math.min(255 * 256, (cols[i + 1] - cols[i]) * 256 / 7));
			// The stream is closed in its own finally and the workbook in the outer one, so both
			// are released even when writing fails.
			FileOutputStream out = new FileOutputStream(file);
			try {
				wb.write(out);
			} finally {
				out.close();
			}
		} finally {
			wb.close();
		}
	}

	public final void writeSpreadsheetMl(String file, boolean adjustPage) throws IOException {
		// Styles and rows are collected first because the Styles element must come before the
		// Worksheet in the file, and style ids are known only after every cell has been seen.
		StringBuffer styles = new StringBuffer();
		StringBuffer table = new StringBuffer();
		Hashtable ids = new Hashtable();
		Vector rows = sheetRows();
		for (int r = 0; r < rows.size(); r++) {
			Vector row = (Vector) rows.elementAt(r);
			table.append("<Row>");
			for (int i = 0; i < row.size(); i++) {
				Hashtable c = (Hashtable) row.elementAt(i);
				Double n = number(c);
				// ss:Index is 1-based, hence column + 1. Giving it on every cell leaves skipped
				// columns empty.
				table.append("<Cell ss:Index=\"" + (PageCells.column(cols, c) + 1) + "\"");
				String format = PageCells.str(c, "format");
				if (n != null && format.length() > 0) {
					String id = (String) ids.get(format);
					if (id == null) {
						// Ids run s1, s2, and so on, in the order each format is first used.
						id = "s" + (ids.size() + 1);
						ids.put(format, id);
						styles.append("<Style ss:ID=\"" + id + "\"><NumberFormat ss:Format=\"" + PageCells.xml(format) + "\"/></Style>");
					}
					table.append(" ss:StyleID=\"" + id + "\"");
				}
				table.append("><Data ss:Type=\"" + (n == null ? "String\">" + PageCells.xml(PageCells.str(c, "text"))
						: "Number\">" + n.doubleValue()) + "</Data></Cell>");
			}
			table.append("</Row>\n");
		}
		Writer w = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
		try {
			w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<?mso-application progid=\"Excel.Sheet\"?>\n"
					+ "<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\""
					+ " xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\">\n<Styles>" + styles
					+ "</Styles>\n<Worksheet ss:Name=\"Sheet1\"><Table>\n");
			// Widths are written at three quarters of the gap between boundaries; for example, 80
			// becomes 60.
			for (int i = 0; i + 1 < cols.length; i++)
				w.write("<Column ss:Index=\"" + (i + 1) + "\" ss:Width=\"" + (cols[i + 1] - cols[i]) * 3 / 4 + "\"/>\n");
			w.write(table + "</Table>" + (adjustPage ? "<WorksheetOptions xmlns=\"urn:schemas-microsoft-com:office:excel\">"
					+ "<FitToPage/><Print><FitHeight>0</FitHeight></Print></WorksheetOptions>" : "") + "</Worksheet>\n</Workbook>\n");
		} finally {
			w.close();
		}
	}

	public final void writeOds(String file) throws IOException {
		StringBuffer body = new StringBuffer("<office:spreadsheet><table:table table:name=\"Sheet1\">");
		// Declares cols.length columns, or at least one, with no widths.
		body.append("<table:table-column table:number-columns-repeated=\"" + Math.max(1, cols.length) + "\"/>");
		Vector rows = sheetRows();
		for (int r = 0; r < rows.size(); r++) {
			Vector row = (Vector) rows.elementAt(r);
			body.append("<table:table-row>");
			int next = 0;
			for (int i = 0; i < row.size(); i++) {
				Hashtable c = (Hashtable) row.elementAt(i);
				int col = PageCells.column(cols, c);
				// A gap before a cell is filled with one repeated empty cell: next 1 and column 4
				// give a repeat count of 3. sheetRows ensures col is never below next.
				if (col > next)
					body.append("<table:table-cell table:number-columns-repeated=\"" + (col - next) + "\"/>");
				Double n = number(c);
				// Numbers carry their value in office:value while the paragraph keeps the text as
				// shown. The cell's format is not used here.
				body.append("<table:table-cell office:value-type=" + (n == null ? "\"string\">"
						: "\"float\" office:value=\"" + n.doubleValue() + "\">"));
				body.append("<text:p>" + PageCells.xml(PageCells.str(c, "text")) + "</text:p></table:table-cell>");
				next = col + 1;
			}
			body.append("</table:table-row>");
		}
		// A table with no rows gets a single empty row so that no table is written without any
		// table-row.
		if (rows.size() == 0)
			body.append("<table:table-row><table:table-cell/></table:table-row>");
		body.append("</table:table></office:spreadsheet>");
		// No styles and no pictures are passed to writeOdf.
		cells.writeOdf(file, "application/vnd.oasis.opendocument.spreadsheet", "", body.toString(), new Vector());
	}
}
