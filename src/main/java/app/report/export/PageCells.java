package app.report.export;

import java.awt.Image;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import imaging.ImageBytesEncoder;

/**
 * The text cells an export graphics recorded from URF pages, by page, row and column; shared by the file writers.
 */
public class PageCells {

	/** page size in URF pixels */
	public int width, height;
	/** one Vector of cells (Hashtable: x, y, w, h, text, dataType, format, altText; or x, y, w, h, image) per page */
	public Vector pages = new Vector();

	public PageCells(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public final void addPage(Vector cells) {
		pages.addElement(cells);
	}

	static double num(Hashtable cell, String key) {
		Object v = cell.get(key);
		return v == null ? 0 : ((Number) v).doubleValue();
	}

	static String str(Hashtable cell, String key) {
		Object v = cell.get(key);
		return v == null ? "" : v.toString();
	}

	/**
	 * The cells of a page as rows: cells of one y (rounded) form a row, rows by y, cells by x.
	 */
	public final Vector rows(int page) {
		Vector cells = (Vector) pages.elementAt(page);
		Hashtable byY = new Hashtable();
		for (int i = 0; i < cells.size(); i++) {
			Hashtable c = (Hashtable) cells.elementAt(i);
			if (c.get("image") != null)
				continue;
			Long y = new Long(Math.round(num(c, "y")));
			Vector row = (Vector) byY.get(y);
			if (row == null) {
				row = new Vector();
				byY.put(y, row);
			}
			row.addElement(c);
		}
		Object[] ys = byY.keySet().toArray();
		Arrays.sort(ys);
		Vector rows = new Vector();
		for (int i = 0; i < ys.length; i++) {
			Object[] row = ((Vector) byY.get(ys[i])).toArray();
			Arrays.sort(row, (a, b) -> Double.compare(num((Hashtable) a, "x"), num((Hashtable) b, "x")));
			rows.addElement(new Vector(Arrays.asList(row)));
		}
		return rows;
	}

	/** an x less than this many pixels right of the x before it stays in that x's column */
	static final int COLUMN_GAP = 16;

	/**
	 * The sheet columns: the x positions (rounded) of all cells on all pages, ascending, each starting a column
	 * unless it lies within COLUMN_GAP of the x before it (right-aligned numbers start at a few x).
	 */
	public final long[] columns() {
		Vector xs = new Vector();
		for (int p = 0; p < pages.size(); p++) {
			Vector cells = (Vector) pages.elementAt(p);
			for (int i = 0; i < cells.size(); i++)
				if (((Hashtable) cells.elementAt(i)).get("image") == null)
					xs.addElement(new Long(Math.round(num((Hashtable) cells.elementAt(i), "x"))));
		}
		Object[] sorted = xs.toArray();
		Arrays.sort(sorted);
		Vector cols = new Vector();
		for (int i = 0; i < sorted.length; i++) {
			if (i == 0 || ((Long) sorted[i]).longValue() - ((Long) sorted[i - 1]).longValue() >= COLUMN_GAP)
				cols.addElement(sorted[i]);
		}
		long[] starts = new long[cols.size()];
		for (int i = 0; i < starts.length; i++)
			starts[i] = ((Long) cols.elementAt(i)).longValue();
		return starts;
	}

	/** the index of the column the cell falls in */
	static int column(long[] cols, Hashtable cell) {
		int i = Arrays.binarySearch(cols, Math.round(num(cell, "x")));
		return i >= 0 ? i : -i - 2;
	}

	/** the image cells of a page */
	public final Vector images(int page) {
		Vector cells = (Vector) pages.elementAt(page);
		Vector images = new Vector();
		for (int i = 0; i < cells.size(); i++)
			if (((Hashtable) cells.elementAt(i)).get("image") != null)
				images.addElement(cells.elementAt(i));
		return images;
	}

	/** the image of an image cell as PNG bytes */
	static byte[] png(Hashtable cell) {
		ImageBytesEncoder encoder = new ImageBytesEncoder((Image) cell.get("image"));
		return encoder.encode(encoder.getData());
	}

	/** an ODF picture frame of the image cell at the given position attributes; its PNG goes into pictures */
	static String picture(Hashtable cell, String position, Vector pictures) {
		pictures.addElement(png(cell));
		return "<draw:frame " + position + " svg:width=\"" + num(cell, "w") + "pt\" svg:height=\"" + num(cell, "h")
				+ "pt\"><draw:image xlink:href=\"Pictures/" + pictures.size() + ".png\"/></draw:frame>";
	}

	/** the row's texts joined by sep */
	static String line(Vector row, String sep) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < row.size(); i++) {
			if (i > 0)
				sb.append(sep);
			sb.append(str((Hashtable) row.elementAt(i), "text"));
		}
		return sb.toString();
	}

	/** s escaped for XML text and attributes, control characters but tab and newline dropped; null gives "" */
	static String xml(String s) {
		StringBuffer sb = new StringBuffer();
		if (s == null)
			return "";
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '<')
				sb.append("&lt;");
			else if (c == '>')
				sb.append("&gt;");
			else if (c == '&')
				sb.append("&amp;");
			else if (c == '"')
				sb.append("&quot;");
			else if (c >= ' ' || c == '\t' || c == '\n')
				sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * An OpenDocument package: the mimetype entry first and stored, the manifest, styles.xml with the master page
	 * "Standard" of the page size, content.xml holding body (the office:body child) with the given automatic styles,
	 * and the PNG pictures (byte[]) as Pictures/1.png, 2.png ... (see picture).
	 */
	final void writeOdf(String file, String mimetype, String styles, String body, Vector pictures) throws IOException {
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
		try {
			byte[] mt = mimetype.getBytes("US-ASCII");
			ZipEntry e = new ZipEntry("mimetype");
			e.setMethod(ZipEntry.STORED);
			e.setSize(mt.length);
			CRC32 crc = new CRC32();
			crc.update(mt);
			e.setCrc(crc.getValue());
			zip.putNextEntry(e);
			zip.write(mt);
			StringBuffer entries = new StringBuffer();
			for (int i = 0; i < pictures.size(); i++) {
				zip.putNextEntry(new ZipEntry("Pictures/" + (i + 1) + ".png"));
				zip.write((byte[]) pictures.elementAt(i));
				entries.append("<manifest:file-entry manifest:full-path=\"Pictures/" + (i + 1) + ".png\" manifest:media-type=\"image/png\"/>");
			}
			zip.putNextEntry(new ZipEntry("META-INF/manifest.xml"));
			zip.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
					+ "<manifest:manifest xmlns:manifest=\"urn:oasis:names:tc:opendocument:xmlns:manifest:1.0\" manifest:version=\"1.2\">"
					+ "<manifest:file-entry manifest:full-path=\"/\" manifest:version=\"1.2\" manifest:media-type=\"" + mimetype + "\"/>"
					+ "<manifest:file-entry manifest:full-path=\"content.xml\" manifest:media-type=\"text/xml\"/>"
					+ "<manifest:file-entry manifest:full-path=\"styles.xml\" manifest:media-type=\"text/xml\"/>" + entries
					+ "</manifest:manifest>").getBytes("UTF-8"));
			zip.putNextEntry(new ZipEntry("styles.xml"));
			zip.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
					+ "<office:document-styles xmlns:office=\"urn:oasis:names:tc:opendocument:xmlns:office:1.0\""
					+ " xmlns:style=\"urn:oasis:names:tc:opendocument:xmlns:style:1.0\""
					+ " xmlns:fo=\"urn:oasis:names:tc:opendocument:xmlns:xsl-fo-compatible:1.0\" office:version=\"1.2\">"
					+ "<office:styles/><office:automatic-styles><style:page-layout style:name=\"PM1\"><style:page-layout-properties"
					+ " fo:page-width=\"" + width + "pt\" fo:page-height=\"" + height + "pt\"/></style:page-layout></office:automatic-styles>"
					+ "<office:master-styles><style:master-page style:name=\"Standard\" style:page-layout-name=\"PM1\"/>"
					+ "</office:master-styles></office:document-styles>").getBytes("UTF-8"));
			zip.putNextEntry(new ZipEntry("content.xml"));
			zip.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
					+ "<office:document-content xmlns:office=\"urn:oasis:names:tc:opendocument:xmlns:office:1.0\""
					+ " xmlns:style=\"urn:oasis:names:tc:opendocument:xmlns:style:1.0\""
					+ " xmlns:text=\"urn:oasis:names:tc:opendocument:xmlns:text:1.0\""
					+ " xmlns:table=\"urn:oasis:names:tc:opendocument:xmlns:table:1.0\""
					+ " xmlns:draw=\"urn:oasis:names:tc:opendocument:xmlns:drawing:1.0\""
					+ " xmlns:fo=\"urn:oasis:names:tc:opendocument:xmlns:xsl-fo-compatible:1.0\""
					+ " xmlns:svg=\"urn:oasis:names:tc:opendocument:xmlns:svg-compatible:1.0\""
					+ " xmlns:xlink=\"http://www.w3.org/1999/xlink\""
					+ " xmlns:number=\"urn:oasis:names:tc:opendocument:xmlns:datastyle:1.0\" office:version=\"1.2\">"
					+ "<office:automatic-styles>" + styles + "</office:automatic-styles>"
					+ "<office:body>" + body + "</office:body></office:document-content>").getBytes("UTF-8"));
		} finally {
			zip.close();
		}
	}
}
