/*
 * Checks that OutlineGraphics turns drawing calls into HML through a ReportWriter. Unbuffered
 * calls write text, shapes and images as they come. Buffered boxes wait for flush, which keeps
 * each box's own style table, margins and borders and groups touching boxes into tables. Helpers
 * write the document, turn its tables into a short text form, and build a buffered layout from
 * plain boxes named A, B, C in input order.
 */
package app.report;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import document.ReportWriter;
import styles.StyleEntry;

class OutlineGraphicsTest {

    /**
     * Parsing the written bytes with a DOM builder makes malformed XML throw and fail the test
     * before the text is searched.
     */
    static String hml(ReportWriter w) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        w.write(out);
        javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new java.io.ByteArrayInputStream(out.toByteArray()));
        return out.toString("UTF-8");
    }

    /**
     * Every graphics draws into a 10x10 RGB image; with buffered true, boxes queue until flush,
     * which the buffered tests call.
     */
    static OutlineGraphics graphics(ReportWriter w, boolean buffered) {
        return new OutlineGraphics(w, new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB), buffered);
    }

    @Test
    void writesTextBoxShapesAndImagesAsHml() throws Exception {
        ReportWriter w = new ReportWriter();
        OutlineGraphics g = graphics(w, false);
        // Sizes and positions come out multiplied by 100: font size 12 becomes Height 1200, and
        // the text at (10, 20) gets HorzOffset 1000 and VertOffset 2000.
        g.setTextStyle("Dialog", 1, 12);
        g.addText(10, 20, 100, 30, 0, "Hi & bye", -1);
        g.addShape(0, 0, 50, 0, "", "LINE", 0, 0, 0, 0, 0, 0, false, 0, 1, 3);
        g.addShape(0, 0, 40, 40, "", "CIRCLE", 0, 0, 0, 0, 0, 0, false, 0, 1, 3);
        g.addRectangle(0, 0, 5, 5, 2);
        // addImage returns the id of the embedded bin item, 1 here, matching the BINITEM asserted
        // below; a null image is not stored and gives -1.
        assertEquals(1, g.addImage(1, 2, 30, 40, new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), 5));
        assertEquals(-1, g.addImage(1, 2, 30, 40, null, 5));
        String doc = hml(w);
        assertTrue(doc.contains("<CHARSHAPE Id=\"0\" Height=\"1200\" TextColor=\"0\" FontName=\"Dialog\"><BOLD/>"), doc);
        assertTrue(doc.contains("VertOffset=\"2000\" HorzOffset=\"1000\"/></SHAPEOBJECT>"), doc);
        assertTrue(doc.contains("<CHAR>Hi &amp; bye</CHAR>"), doc);
        // The line shape of width 50 ends at EndX 5000, and the last addShape argument, 3, appears
        // as its ZOrder.
        assertTrue(doc.contains("<LINE ZOrder=\"3\" StartX=\"0\" StartY=\"0\" EndX=\"5000\" EndY=\"0\">"), doc);
        // The addRectangle call's last argument, 2, becomes its ZOrder, and its width of 5 becomes
        // 500.
        assertTrue(doc.contains("<ELLIPSE ZOrder=\"3\">") && doc.contains("<RECTANGLE ZOrder=\"2\"><SHAPEOBJECT TextWrap=\"InFrontOfText\"><SIZE Width=\"500\""), doc);
        assertTrue(doc.contains("<PICTURE ZOrder=\"5\">"), doc);
        assertTrue(doc.contains("<BINITEM Id=\"1\" Type=\"Embedding\" BinData=\"1\" Format=\"png\"/>"), doc);
        assertTrue(doc.contains("Encoding=\"Base64\" Compress=\"false\">iVBORw0KGgo"), doc);

        // A writer built with "2002" writes image data as Hex and keeps the format argument, tif,
        // instead of the default Base64 png.
        ReportWriter hex = new ReportWriter("2002");
        graphics(hex, false).addImage(0, 0, 4, 3, new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "tif", 0);
        assertEquals(-1, graphics(hex, false).addImage(0, 0, 4, 3, null, 0));
        doc = hml(hex);
        assertTrue(doc.contains("Format=\"tif\"") && doc.contains("Encoding=\"Hex\" Compress=\"false\">4d4d002a"), doc);
    }

    @Test
    void appendTextJoinsValuesWithNewlines() {
        OutlineGraphics g = graphics(new ReportWriter(), false);
        // Values are joined with one newline between them and none at the end.
        g.appendText("a");
        g.appendText("b");
        assertEquals("a\nb", g.getText());
    }

    /** A style table of the given sides, each 2 wide, red, of the given URF border type. */
    static Hashtable sides(String[] keys, int type) {
        Hashtable t = new Hashtable();
        for (int i = 0; i < keys.length; i++) {
            t.put(keys[i], new StyleEntry(2, Color.red, type));
        }
        return t;
    }

    @Test
    void queuedBoxesKeepTheirOwnAlignIndentsAndBorders() throws Exception {
        ReportWriter w = new ReportWriter();
        OutlineGraphics g = graphics(w, true);
        String[] six = { "L", "R", "T", "B", "DD", "DU" };
        // Each queued box keeps the style table that was active when it was added: x gets
        // BORDERFILL 1 with Solid sides from type 0, and y gets BORDERFILL 2 with None from type
        // -1.
        g.applyStyleTable(sides(six, 0));
        // The values 1, 2, 3 and 4 come out times 100 as the cell margins, and the first two also
        // as the paragraph's Left and Right margins.
        g.addShape(0, 0, 10, 10, "x", "TEXT", 5, 1, 2, 3, 4, 0, false, 0, 1, -1);
        g.applyStyleTable(sides(six, -1));
        g.addShape(50, 50, 10, 10, "y", "TEXT", 0, 0, 0, 0, 0, 0, false, 0, 1, -1);
        g.flush();
        String doc = hml(w);
        // Each box gets its own paragraph shape: 0 for x and 1 for y.
        assertTrue(doc.contains("<PARAMARGIN Left=\"100\" Right=\"200\" LineSpacingType=\"Percent\" LineSpacing=\"150\"/>"), doc);
        assertTrue(doc.contains("<CELLMARGIN Left=\"100\" Right=\"200\" Top=\"300\" Bottom=\"400\"/><PARALIST><P ParaShape=\"0\"><TEXT CharShape=\"0\"><CHAR>x<"), doc);
        assertTrue(doc.contains("<CELLMARGIN Left=\"0\" Right=\"0\" Top=\"0\" Bottom=\"0\"/><PARALIST><P ParaShape=\"1\"><TEXT CharShape=\"0\"><CHAR>y<"), doc);
        assertTrue(doc.contains("<BORDERFILL Id=\"1\" ThreeD=\"false\"><LEFTBORDER Type=\"Solid\" Width=\"0.24mm\" Color=\"255\"/>")
                && doc.contains("<BORDERFILL Id=\"2\" ThreeD=\"false\"><LEFTBORDER Type=\"None\""), doc);
        assertTrue(doc.contains("BorderFill=\"1\"><CELLMARGIN Left=\"100\"") && doc.contains("BorderFill=\"2\"><CELLMARGIN Left=\"0\""), doc);
    }

    @Test
    void applyStyleTableNeedsAllSixSides() {
        OutlineGraphics g = graphics(new ReportWriter(), true);
        // With DU missing from the table the call throws NullPointerException, so all six sides
        // must be present.
        assertThrows(NullPointerException.class, () -> g.applyStyleTable(sides(new String[] { "L", "R", "T", "B", "DD" }, 0)));
    }

    /** Each table's cells as "text@col,row span cs x rs" in order. */
    static String tables(ReportWriter w) throws Exception {
        // Reads each TABLE as [rows x columns] followed by its cells in document order as
        // text@column,row, adding the span columns x rows only when it is not 1x1.
        StringBuffer s = new StringBuffer();
        Matcher t = Pattern.compile("<TABLE RowCount=\"(\\d+)\" ColCount=\"(\\d+)\".*?</TABLE>").matcher(hml(w));
        while (t.find()) {
            s.append("[" + t.group(1) + "x" + t.group(2));
            Matcher c = Pattern.compile("ColAddr=\"(\\d+)\" RowAddr=\"(\\d+)\" ColSpan=\"(\\d+)\" RowSpan=\"(\\d+)\".*?<CHAR>(.*?)</CHAR>").matcher(t.group());
            while (c.find()) {
                s.append(" " + c.group(5) + "@" + c.group(1) + "," + c.group(2) + (c.group(3).equals("1") && c.group(4).equals("1") ? "" : " " + c.group(3) + "x" + c.group(4)));
            }
            s.append("]");
        }
        return s.toString();
    }

    static String layout(int[][] boxes) throws Exception {
        ReportWriter w = new ReportWriter();
        OutlineGraphics g = graphics(w, true);
        // Box i gets the text 'A' + i, so the names follow input order.
        for (int i = 0; i < boxes.length; i++) {
            g.addText(boxes[i][0], boxes[i][1], boxes[i][2], boxes[i][3], String.valueOf((char) ('A' + i)));
        }
        g.flush();
        return tables(w);
    }

    @Test
    void flushLaysBufferedBoxesOutAsTables() throws Exception {
        // Four touching 10x10 boxes form one 2x2 table; cells are listed row by row, so C at x 10,
        // y 0 comes before B at x 0, y 10.
        assertEquals("[2x2 A@0,0 C@1,0 B@0,1 D@1,1]", layout(new int[][] { { 0, 0, 10, 10 }, { 0, 10, 10, 10 }, { 10, 0, 10, 10 }, { 10, 10, 10, 10 } }));
        // Two boxes set apart from each other become two separate 1x1 tables.
        assertEquals("[1x1 A@0,0][1x1 B@0,0]", layout(new int[][] { { 0, 0, 10, 10 }, { 50, 50, 10, 10 } }));
        // a one-row cell between two-row cells
        assertEquals("[1x1 B@0,0][2x1 A@0,0 1x2][2x1 C@0,0 1x2]", layout(new int[][] { { 0, 0, 10, 20 }, { 10, 0, 10, 10 }, { 20, 0, 10, 20 } }));
        // a header: a two-row cell, then a two-column cell over two one-row cells
        assertEquals("[2x3 A@0,0 1x2 B@1,0 2x1 C@1,1 D@2,1]", layout(new int[][] { { 0, 0, 10, 20 }, { 10, 0, 20, 10 }, { 10, 10, 10, 10 }, { 20, 10, 10, 10 } }));
        // a two-row cell between one-row cells
        assertEquals("[1x1 C@0,0][1x1 A@0,0][2x1 B@0,0 1x2]", layout(new int[][] { { 0, 0, 10, 10 }, { 10, 0, 10, 20 }, { 20, 0, 10, 10 } }));
    }
}
