/*
 * Builds one HML document in memory: drawElement, addImage and addSegment each wrap their object
 * with shape() and pass it to place(), which appends it to a single body buffer. Character,
 * paragraph and border styles live in lists and are referenced by list index, so an element must
 * be added after the style index it uses is known. addTextRun must come before the text box it
 * styles, because drawElement reads the last run style. write() must come last: it fills any empty
 * style list with a default, numbers every entry by its position and emits head, body and tail.
 */
package document;

import java.awt.Color;
import java.awt.Insets;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

/**
 * Collects pages of text boxes, shapes, images and tables with their style tables and writes
 * them as an HML (HWPML) document. Positions are page points, written in HWP units (1/100 pt).
 */
public class ReportWriter {
    private String version;
    /**
     * lastPage starts at 1, so elements placed on page 1 get no leading break.
     */
    private int pageNo = 1, lastPage = 1;
    private Vector charStyles = new Vector();
    private Vector paraStyles = new Vector();
    private Vector borderStyles = new Vector();
    private Vector binItems = new Vector();
    private Vector binData = new Vector();
    private StringBuffer body = new StringBuffer();
    /**
     * -1 means no run yet; paragraph() clamps it to 0, so a text box drawn before any addTextRun
     * uses the first character style.
     */
    private int runStyle = -1;

    public ReportWriter() {
        this("");
    }

    /**
     * Version "2002" takes images as hex text; any other, as Base64.
     */
    public ReportWriter(String version) {
        this.version = version;
    }

    public final String getVersion() { return version; }

    public final int getPageNo() { return pageNo; }

    /**
     * Later elements go on page pageNo; each new page starts with a page break.
     */
    public final void setPageNo(int pageNo) { this.pageNo = pageNo; }

    /**
     * Matching is by the generated XML text, so two styles are the same only when every written
     * attribute matches; -1 when absent.
     */
    private static int find(Vector styles, String key) {
        return styles.indexOf(key);
    }

    /**
     * Appends without checking for duplicates; addCharStyle and cellStyle look up first, but
     * addParagraphStyle and addBorderStyle always append a new entry.
     */
    private static int add(Vector styles, String key) {
        styles.add(key);
        return styles.size() - 1;
    }

    private static String paraStyle(int hAlign, int vAlign, int ratio, int lIndent, int rIndent, boolean wrap) {
        // hAlign & 3 keeps only the low two bits, so the index is always 0 to 3; hAlign 5 gives 1,
        // Left.
        String[] align = { "Justify", "Left", "Right", "Center" };
        return "<PARASHAPE Align=\"" + align[hAlign & 3] + "\" VerAlign=\"" + vAlign + "\" LineWrap=\"" + (wrap ? "Break" : "Squeeze")
                + "\"><PARAMARGIN Left=\"" + lIndent * 100 + "\" Right=\"" + rIndent * 100 + "\" LineSpacingType=\"Percent\" LineSpacing=\"" + ratio + "\"/></PARASHAPE>";
    }

    public final int findParagraphStyle(int hAlign, int vAlign, int ratio, int lIndent, int rIndent, boolean wrap) {
        return find(paraStyles, paraStyle(hAlign, vAlign, ratio, lIndent, rIndent, wrap));
    }

    public final int addParagraphStyle(int hAlign, int vAlign, int ratio, int lIndent, int rIndent, boolean wrap) {
        return add(paraStyles, paraStyle(hAlign, vAlign, ratio, lIndent, rIndent, wrap));
    }

    /**
     * Style codes: 1 bold, 2 italic, 3 underline, 4 superscript, 5 subscript (RTL adds 4).
     */
    public final int addCharStyle(String font, int style, int size, Color fg, Color border, boolean rtl, Color shadow,
            boolean underline, Color outline, int weight, boolean strike, boolean wrap) {
        // Sizes are points times 100; a 10 pt font gives Height 1000. Bold also follows weight
        // above 100 and underline follows the flag, whatever the style code.
        StringBuffer s = new StringBuffer("<CHARSHAPE Height=\"" + size * 100 + "\" TextColor=\"" + color(fg) + "\" FontName=\"" + xml(font) + "\">");
        if (style == 1 || weight > 100) s.append("<BOLD/>");
        if (style == 2) s.append("<ITALIC/>");
        if (style == 3 || underline) s.append("<UNDERLINE Type=\"Bottom\" Shape=\"Solid\"/>");
        if (strike) s.append("<STRIKEOUT Type=\"Continuous\"/>");
        if (style == 4) s.append("<SUPERSCRIPT/>");
        if (style == 5) s.append("<SUBSCRIPT/>");
        if (outline != null) s.append("<OUTLINE Type=\"Solid\"/>");
        if (shadow != null) s.append("<SHADOW Type=\"Drop\" Color=\"" + color(shadow) + "\"/>");
        // The closing tag is appended before the lookup so the key is the complete element.
        int id = find(charStyles, s.append("</CHARSHAPE>").toString());
        return id == -1 ? add(charStyles, s.toString()) : id;
    }

    /**
     * Starts the character style of the next unbuffered text box.
     */
    public final void addTextRun(int start, int length, String font, int size, int style, int weight, Color color,
            Color shadow, Color outline, Color border, boolean underline, boolean strike) {
        runStyle = addCharStyle(font, style, size, color, border, false, shadow, underline, outline, weight, strike, false);
    }

    /**
     * A Pen line type (URF border style + 1) as HML names it.
     */
    private static String lineTypeName(int type) {
        // The type is clamped to 0..4, so 7 gives DoubleSlim and -1 gives None.
        return new String[] { "None", "Solid", "Dash", "Dot", "DoubleSlim" }[Math.max(0, Math.min(4, type))];
    }

    /**
     * The pen built here has no side overrides, so all four sides come out identical.
     */
    private static String borderStyle(int lineType, double lineWidth, Color lineColor, Color bg, boolean fill) {
        return borderStyle(new Pen(lineWidth, lineType, lineColor), bg, fill);
    }

    /**
     * Each side as the pen's side (L, R, T, B) gives it.
     */
    private static String borderStyle(Pen pen, Color bg, boolean fill) {
        StringBuffer s = new StringBuffer("<BORDERFILL ThreeD=\"false\">");
        String[] sides = { "LEFTBORDER", "RIGHTBORDER", "TOPBORDER", "BOTTOMBORDER" };
        String[] keys = { "L", "R", "T", "B" };
        for (int i = 0; i < sides.length; i++) {
            // The width is written in mm as the pen width times 0.12, so width 1.0 gives 0.12mm.
            s.append("<" + sides[i] + " Type=\"" + lineTypeName(pen.getSideType(keys[i])) + "\" Width=\""
                    + pen.getSideWidth(keys[i]) * 0.12 + "mm\" Color=\"" + color(pen.getSideColor(keys[i])) + "\"/>");
        }
        if (fill && bg != null) s.append("<FILLBRUSH><WINDOWBRUSH FaceColor=\"" + color(bg) + "\" HatchColor=\"0\" Alpha=\"0\"/></FILLBRUSH>");
        return s.append("</BORDERFILL>").toString();
    }

    public final int findBorderStyle(int kind, int lineType, double lineWidth, int lineCount, int lineGap, int patternType,
            int patternWidth, int patternCount, int patternGap, int startArrow, int endArrow, int arrowSize,
            double lineSpacing, Color fg, int shadowType, int shadowWidth, int shadowOffX, int shadowOffY, Color border,
            Color bg, boolean fill) {
        // Only the line type, width, border colour, background and fill affect the key; the other
        // arguments do not change which entry is found.
        return find(borderStyles, borderStyle(lineType, lineWidth, border, bg, fill));
    }

    public final int addBorderStyle(int kind, int lineType, double lineWidth, int lineCount, int lineGap, int patternType,
            int patternWidth, int patternCount, int patternGap, int startArrow, int endArrow, int arrowSize,
            double lineSpacing, Color fg, int shadowType, int shadowWidth, int shadowOffX, int shadowOffY, Color border,
            Color bg, boolean fill) {
        return add(borderStyles, borderStyle(lineType, lineWidth, border, bg, fill));
    }

    /**
     * Registers the image bytes (type PNG, JPG, GIF, TIF...) as embedded data and places it; returns its data id.
     */
    public final int addImage(int page, int x, int y, int w, int h, String type, String data, int length, Pen pen,
            int hAlign, boolean keepRatio, int groupId) {
        // Ids start at 1 and follow the list size, so the third image gets Id 3; list() leaves
        // these entries as they are because they already carry their Id.
        int id = binItems.size() + 1;
        binItems.add("<BINITEM Id=\"" + id + "\" Type=\"Embedding\" BinData=\"" + id + "\" Format=\"" + type.toLowerCase() + "\"/>");
        // The data is written as given; only the Encoding label depends on the version, and length
        // becomes Size.
        binData.add("<BINDATA Id=\"" + id + "\" Size=\"" + length + "\" Encoding=\"" + ("2002".equals(version) ? "Hex" : "Base64")
                + "\" Compress=\"false\">" + data + "</BINDATA>");
        place(page, shape("PICTURE", " ZOrder=\"" + groupId + "\"", x, y, w, h, "<IMAGE BinItem=\"" + id + "\" Effect=\"RealPic\"/>"
                + (keepRatio ? "<IMAGERECT KeepRatio=\"true\"/>" : "")));
        return id;
    }

    /**
     * Kind 0 text box, 1 line from (x, y) to (x + w, y + h), 2 ellipse, 3 rectangle.
     */
    public final void drawElement(int kind, int page, int x, int y, int w, int h, String text, int pageWidth, int lIndent,
            int rIndent, int tIndent, int bIndent, int blockId, Pen pen, int textId, Color bg, Color fg, boolean fillBg,
            int kindField, int indent, int applyAlign, int hAlign, int vAlign, Insets margin, int groupIdField, int tag,
            int mode, boolean enabled, int offsetY, int offset, int groupId) {
        // The width is multiplied by 100 and truncated, so 0.5 gives 50.
        String line = "<LINESHAPE Color=\"" + color(pen.getLineColor()) + "\" Width=\"" + (int) (pen.getLineWidth() * 100) + "\" Style=\""
                + lineTypeName(pen.getLineType()) + "\"/>";
        String brush = fillBg && bg != null ? "<FILLBRUSH><WINDOWBRUSH FaceColor=\"" + color(bg) + "\" HatchColor=\"0\" Alpha=\"0\"/></FILLBRUSH>" : "";
        String z = " ZOrder=\"" + groupId + "\"";
        // Any kind other than 1, 2 or 3 falls through to the text box branch.
        if (kind == 1) {
            // The line is drawn in the shape's own box, from its origin to (w, h) in HWP units; x
            // and y only place that box.
            place(page, shape("LINE", z + " StartX=\"0\" StartY=\"0\" EndX=\"" + w * 100 + "\" EndY=\"" + h * 100 + "\"", x, y, w, h, line));
        } else if (kind == 2) {
            place(page, shape("ELLIPSE", z, x, y, w, h, line + brush));
        } else if (kind == 3) {
            place(page, shape("RECTANGLE", z, x, y, w, h, line + brush));
        } else {
            // blockId is used as the paragraph style index and runStyle as the character style
            // index of the text.
            place(page, shape("RECTANGLE", z, x, y, w, h, line + brush + "<DRAWTEXT><TEXTMARGIN Left=\"" + lIndent * 100 + "\" Right=\""
                    + rIndent * 100 + "\" Top=\"" + tIndent * 100 + "\" Bottom=\"" + bIndent * 100 + "\"/><PARALIST>"
                    + paragraph(blockId, runStyle, text) + "</PARALIST></DRAWTEXT>"));
        }
    }

    /**
     * Writes the segment as a table at its top-left boundary; a box over several cells becomes one spanned cell.
     */
    public final void addSegment(int page, Segment seg, int layer) {
        int cols = seg.getColumnCount(), rows = seg.getRowCount();
        StringBuffer t = new StringBuffer();
        Vector done = new Vector();
        for (int r = 0; r < rows; r++) {
            t.append("<ROW>");
            for (int c = 0; c < cols; c++) {
                // Cells covered by one box must return the same ImageElement object, since spans
                // are found by identity.
                ImageElement e = seg.getCell(c, r);
                // An element already written as the first cell of its span is skipped, so each
                // element gives one CELL.
                if (e != null && done.contains(e)) continue;
                int cs = 1, rs = 1;
                if (e != null) {
                    done.add(e);
                    while (c + cs < cols && seg.getCell(c + cs, r) == e) cs++;
                    while (r + rs < rows && seg.getCell(c, r + rs) == e) rs++;
                }
                // Width and height come from the boundaries at c and c + cs and at r and r + rs,
                // so getColumnX and getRowY are called with indexes up to cols and rows. An empty
                // cell uses border style 0 and an empty paragraph.
                t.append("<CELL ColAddr=\"" + c + "\" RowAddr=\"" + r + "\" ColSpan=\"" + cs + "\" RowSpan=\"" + rs + "\" Width=\""
                        + (seg.getColumnX(c + cs) - seg.getColumnX(c)) * 100 + "\" Height=\"" + (seg.getRowY(r + rs) - seg.getRowY(r)) * 100
                        + "\" BorderFill=\"" + (e == null ? 0 : cellStyle(e)) + "\">" + (e == null ? "" : margin(e.getMargin())) + "<PARALIST>"
                        + (e == null ? paragraph(0, 0, "") : paragraph(e.getBlockId(), e.getTextId(), e.getText())) + "</PARALIST></CELL>");
            }
            t.append("</ROW>");
        }
        // The table's box runs from the first to the last column and row boundary.
        int x = seg.getColumnX(0), y = seg.getRowY(0);
        place(page, shape("TABLE", " RowCount=\"" + rows + "\" ColCount=\"" + cols + "\" ZOrder=\"" + layer + "\"", x, y,
                seg.getColumnX(cols) - x, seg.getRowY(rows) - y, t.toString()));
    }

    /**
     * A cell's borders are its own pen's sides, as the style table set them.
     */
    private int cellStyle(ImageElement e) {
        // Fill is requested, but getBackground is null unless the element's fill flag is set, so
        // unfilled cells get no brush.
        String s = borderStyle(e.getPen(), e.getBackground(), true);
        int id = find(borderStyles, s);
        return id == -1 ? add(borderStyles, s) : id;
    }

    private static String margin(Insets m) {
        return "<CELLMARGIN Left=\"" + m.left * 100 + "\" Right=\"" + m.right * 100 + "\" Top=\"" + m.top * 100 + "\" Bottom=\"" + m.bottom * 100 + "\"/>";
    }

    private static String paragraph(int paraShape, int charShape, String text) {
        // Negative indices, such as an unset run style, are clamped to style 0, which write()
        // ensures exists.
        return "<P ParaShape=\"" + Math.max(0, paraShape) + "\"><TEXT CharShape=\"" + Math.max(0, charShape) + "\"><CHAR>" + xml(text) + "</CHAR></TEXT></P>";
    }

    private static String shape(String tag, String attrs, int x, int y, int w, int h, String inner) {
        // Offsets are relative to the paper, so x = 72 becomes HorzOffset 7200.
        return "<" + tag + attrs + "><SHAPEOBJECT TextWrap=\"InFrontOfText\"><SIZE Width=\"" + w * 100 + "\" Height=\"" + h * 100
                + "\"/><POSITION TreatAsChar=\"false\" VertRelTo=\"Paper\" HorzRelTo=\"Paper\" VertOffset=\"" + y * 100
                + "\" HorzOffset=\"" + x * 100 + "\"/></SHAPEOBJECT>" + inner + "</" + tag + ">\n";
    }

    private void place(int page, String obj) {
        // Only a change from the last page counts, so going from page 1 to page 3 writes one
        // break, and returning to an earlier page number writes another.
        if (page != lastPage) {
            body.append("<P PageBreak=\"true\"><TEXT/></P>\n");
            lastPage = page;
        }
        body.append("<P><TEXT>").append(obj).append("</TEXT></P>\n");
    }

    /**
     * Pure red gives 255 and pure blue gives 16711680; null gives 0.
     */
    private static String color(Color c) {
        // HWP colours are 0x00BBGGRR
        return c == null ? "0" : String.valueOf((c.getBlue() << 16) | (c.getGreen() << 8) | c.getRed());
    }

    private static String xml(String s) {
        if (s == null) return "";
        // & is replaced first so the entities added by the later replacements are not escaped
        // again.
        return s.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;").replaceAll("\"", "&quot;");
    }

    private static void list(StringBuffer out, String tag, String item, Vector items) {
        out.append("<" + tag + " Count=\"" + items.size() + "\">");
        for (int i = 0; i < items.size(); i++) {
            String s = (String) items.get(i);
            // The Id is the 0-based position, which matches the index that find and add returned
            // when the style was referenced.
            out.append(s.startsWith("<BINITEM") ? s : s.replaceFirst("<" + item + " ", "<" + item + " Id=\"" + i + "\" "));
        }
        out.append("</" + tag + ">\n");
    }

    /**
     * Writes the whole document as UTF-8 HML.
     */
    public final void write(OutputStream out) throws IOException {
        // Defaults make index 0 valid in each list, since clamped indices and empty cells point at
        // style 0.
        if (paraStyles.isEmpty()) add(paraStyles, paraStyle(0, 0, 160, 0, 0, true));
        // Adds a default 10 pt black character style with no decoration.
        if (charStyles.isEmpty()) addCharStyle("바탕", 0, 10, Color.black, null, false, null, false, null, 100, false, false);
        if (borderStyles.isEmpty()) add(borderStyles, borderStyle(0, 0, Color.black, null, false));
        StringBuffer s = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n<HWPML Version=\"2.8\" SubVersion=\"8.0.0.0\" Style2=\"embed\">\n<HEAD SecCnt=\"1\"><DOCSETTING/><MAPPINGTABLE>\n");
        // BINDATALIST is written only when images exist; their data goes to the tail.
        if (!binItems.isEmpty()) list(s, "BINDATALIST", "BINITEM", binItems);
        list(s, "BORDERFILLLIST", "BORDERFILL", borderStyles);
        list(s, "CHARSHAPELIST", "CHARSHAPE", charStyles);
        list(s, "PARASHAPELIST", "PARASHAPE", paraStyles);
        s.append("</MAPPINGTABLE></HEAD>\n<BODY><SECTION Id=\"0\">\n").append(body).append("</SECTION></BODY>\n<TAIL>");
        if (!binData.isEmpty()) {
            s.append("<BINDATASTORAGE>");
            for (int i = 0; i < binData.size(); i++) s.append((String) binData.get(i));
            s.append("</BINDATASTORAGE>");
        }
        s.append("</TAIL>\n</HWPML>\n");
        // The whole document is encoded in memory as UTF-8 and written at once; the stream is
        // flushed but left open for the caller.
        out.write(s.toString().getBytes("UTF-8"));
        out.flush();
    }
}
