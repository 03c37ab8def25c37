package app.report.export;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Text files from the cells TextOnlyGraphics recorded, one line per cell row. TEXT types (7, 8, 16) place each
 * cell at its column (x / 7 px per character); EXCEL_TEXT types (13, 14) separate cells by tabs; TEXT_DATA (9)
 * writes the data values (alt text where given) tab-separated, EXCEL_DATA (15) as CSV. The _OMIT types (14, 16)
 * leave out blank lines.
 */
public class TextWriter {

	static final int CHAR_WIDTH = 7;

	public static void write(PageCells cells, int layoutType, String file) throws IOException {
		boolean data = layoutType == 9 || layoutType == 15;
		boolean omit = layoutType == 14 || layoutType == 16;
		boolean placed = layoutType == 7 || layoutType == 8 || layoutType == 16;
		Writer w = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
		try {
			for (int p = 0; p < cells.pages.size(); p++) {
				Vector rows = cells.rows(p);
				for (int r = 0; r < rows.size(); r++) {
					Vector row = (Vector) rows.elementAt(r);
					StringBuffer line = new StringBuffer();
					for (int i = 0; i < row.size(); i++) {
						Hashtable c = (Hashtable) row.elementAt(i);
						String text = PageCells.str(c, "text");
						if (data && c.get("altText") != null)
							text = PageCells.str(c, "altText");
						if (layoutType == 15) {
							line.append(i > 0 ? "," : "").append('"').append(text.replace("\"", "\"\"")).append('"');
						} else if (placed) {
							int at = (int) (PageCells.num(c, "x") / CHAR_WIDTH);
							line.append(i > 0 ? " " : "");
							while (line.length() < at)
								line.append(' ');
							line.append(text);
						} else {
							line.append(i > 0 ? "\t" : "").append(text);
						}
					}
					if (omit && line.toString().trim().length() == 0)
						continue;
					w.write(line.toString());
					w.write("\r\n");
				}
			}
		} finally {
			w.close();
		}
	}
}
