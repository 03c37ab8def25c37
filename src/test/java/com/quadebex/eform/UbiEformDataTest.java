/*
 * Tests UbiEformData through proxy request and response objects from Servlets. Each test builds
 * one from fixed e-form parameters plus overrides, then checks the headers it sets and how it
 * parses the arg string and the Param elements of the report XML. They also cover how saveFile
 * writes XML or PDF, how it posts to a callback URL, and the ER-prefixed reply format. JUnit makes
 * a new instance per test, so headers holds only what that test's constructions recorded.
 */
package com.quadebex.eform;

import static org.junit.jupiter.api.Assertions.*;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;
import com.quadebex.server.Servlets;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class UbiEformDataTest {

    /** An e-form report XML: a one-page URF document with three parameters. */
    public static final String XML = "<Doc width=\"200\" height=\"100\" top=\"0\" bottom=\"0\" left=\"0\" right=\"0\">"
        + "<Param name=\"p1\" value=\"v1\"/><Param name=\"p1\" value=\"v2\"/><Param name=\"p2\" value=\"x\"/>"
        + "<Font name=\"Dialog\" style=\"0\" size=\"12\" key=\"F1\"/><Color value=\"#ff000000\" key=\"C1\"/>"
        + "<Page number=\"1\" left=\"0\" top=\"0\" width=\"200\" height=\"100\">"
        + "<UbiTextItem x=\"10\" y=\"10\" width=\"100\" height=\"20\" text=\"Hello\" fontKey=\"F1\" foregroundKey=\"C1\"/></Page></Doc>";

    @TempDir
    File dir;

    /**
     * Filled by the response proxy; constructing UbiEformData alone records the Content-Type and
     * CORS headers checked below.
     */
    private final Map<String, String> headers = new HashMap<String, String>();

    /**
     * Overrides come as name/value pairs and must be even in number. Putting an existing name
     * replaces its value but keeps its place in the LinkedHashMap. A null value becomes a
     * one-element array holding null.
     */
    private UbiEformData eform(String... keyValues) {
        Map<String, String[]> params = new LinkedHashMap<String, String[]>();
        params.put("jrffile", new String[] { "form1.jrf" });
        params.put("resid", new String[] { "RES1" });
        params.put("key", new String[] { "K1" });
        params.put("exportseq", new String[] { "7" });
        params.put("reportxml", new String[] { XML });
        for( int i = 0; i < keyValues.length; i += 2 ) {
            params.put(keyValues[i], new String[] { keyValues[i + 1] });
        }
        return new UbiEformData(Servlets.request(params, ""), Servlets.response(headers, new ByteArrayOutputStream()));
    }

    @Test
    void readsArgumentsAndParameters() {
        UbiEformData ed = eform("arg", "name#Hong#memo#a\u001A35\u001Ab#lonely");
        assertEquals("text/xml; charset=UTF-8", headers.get("Content-Type"));
        assertEquals("*", headers.get("Access-Control-Allow-Origin"));
        assertEquals("origin, x-requested-with, content-type, accept", headers.get("Access-Control-Allow-Headers"));
        assertEquals("true", headers.get("Access-Control-Allow-Credentials"));

        assertArrayEquals(new String[] { "name", "memo", "lonely" }, ed.getArgumentNames());
        assertEquals("Hong", ed.getArgument("name"));
        assertEquals("a#b", ed.getArgument("memo"));
        assertNull(ed.getArgument("lonely"));

        // Repeated Param names collapse into one entry listing all values in brackets,
        // comma-separated, in document order.
        assertArrayEquals(new String[] { "p1", "p2" }, ed.getParameterNames());
        assertEquals("[v1,v2]", ed.getParameter("p1"));
        assertEquals("x", ed.getParameter("p2"));
        assertNull(ed.getParameter("zz"));

        // With isencrypt64=true the arg string is Base64-decoded first, here to a#1.
        ed = eform("isencrypt64", "true", "arg", Base64.getEncoder().encodeToString("a#1".getBytes()));
        assertEquals("1", ed.getArgument("a"));

        // A report XML without Param elements yields an empty array, not null.
        ed = eform("reportxml", "<Doc/>");
        assertArrayEquals(new String[0], ed.getParameterNames());
        assertNull(ed.getParameter("p1"));
    }

    @Test
    void savesAsXmlAndAsPdf() throws Exception {
        // The text is percent-decoded on save: %2B is written as a plus sign, so the file equals
        // XML with 1+1.
        UbiEformData ed = eform("reportxml", XML.replace("Hello", "1%2B1"));
        File xml = new File(dir, "a.xml");
        assertTrue(ed.saveFile(UbiEformData.TYPE_ADD, xml.getPath()));
        assertEquals(XML.replace("Hello", "1+1"), new String(Files.readAllBytes(xml.toPath()), "UTF-8"));

        File pdf = new File(dir, "a.pdf");
        // Password and printing flag shape the next PDF: encrypted, opened with pw, printing
        // forbidden, content changes still allowed.
        ed.setPassword("pw");
        ed.setAllowPrinting(false);
        assertTrue(ed.saveFile(UbiEformData.TYPE_PDF, pdf.getPath()));
        assertEquals("%PDF-", new String(Files.readAllBytes(pdf.toPath()), 0, 5, "ISO-8859-1"));
        PdfReader reader = new PdfReader(pdf.getPath(), "pw".getBytes());
        assertTrue(reader.isEncrypted());
        assertEquals(1, reader.getNumberOfPages());
        assertEquals(0, reader.getPermissions() & PdfWriter.ALLOW_PRINTING);
        assertNotEquals(0, reader.getPermissions() & PdfWriter.ALLOW_MODIFY_CONTENTS);
        reader.close();

        Exception e = null;
        // A truncated and a null report XML fail alike: the message joins the fixed failure prefix
        // and the cause with a newline.
        for (String notUrf : new String[] { "<Doc", null }) {
            ed.setReportXml(notUrf);
            e = assertThrows(Exception.class, () -> ed.saveFile(UbiEformData.TYPE_PDF, pdf.getPath()));
            assertEquals("PDF 생성에 실패했습니다.\nThe e-form report XML is not a URF document", e.getMessage());
        }
        e = assertThrows(Exception.class, () -> ed.saveFile(99, pdf.getPath()));
        assertEquals("해당 저장 형식을 지원하지 않습니다.", e.getMessage());
    }

    @Test
    void embedsFontsFromTheFontPath() throws Exception {
        // The test runs only where this font folder exists. The fontpath property points font
        // lookup at it, and the PDF then names the font DejaVuSans.
        File fonts = new File("/usr/share/fonts/truetype/dejavu");
        Assumptions.assumeTrue(fonts.isDirectory());
        System.setProperty("sun.java2d.fontpath", fonts.getPath());
        try {
            UbiEformData ed = eform();
            ed.setReportXml(XML.replace("\"Dialog\"", "\"DejaVu Sans\""));
            File pdf = new File(dir, "f.pdf");
            assertTrue(ed.saveFile(UbiEformData.TYPE_PDF, pdf.getPath()));
            assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").contains("DejaVuSans"));
        } finally {
            // Cleared in finally so later tests see the default font path even when the save
            // fails.
            System.clearProperty("sun.java2d.fontpath");
        }
    }

    @Test
    void postsTheSaveRequestToTheCallback() throws Exception {
        // Both are shared with the handler, which runs on the server's thread; the one-element
        // array lets the test change the reply between requests.
        StringBuffer body = new StringBuffer();
        String[] answer = { "true" };
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/save", exchange -> {
            body.setLength(0);
            body.append(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            exchange.sendResponseHeaders(200, answer[0].length());
            exchange.getResponseBody().write(answer[0].getBytes());
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/save";
            UbiEformData ed = eform();
            // The three-argument saveFile posts the request as a form body and returns the
            // handler's answer as a boolean.
            assertTrue(ed.saveFile(UbiEformData.TYPE_PDF, "/out/a.pdf", url));
            // GATEWAY follows at least one earlier field; TYPE_PDF travels as reqtype 60, with the
            // path and XML form-encoded.
            assertTrue(body.indexOf("=GATEWAY&") > 0);
            assertTrue(body.indexOf("jrffile=form1.jrf&resid=RES1&reqtype=60&eformsavepath=%2Fout%2Fa.pdf&eformreportxml=%3CDoc+") > 0);

            answer[0] = "false";
            // Null jrffile, resid and reportxml go out as empty fields, TYPE_ADD as reqtype 61,
            // and the answer false makes saveFile return false.
            assertFalse(eform("jrffile", null, "resid", null, "reportxml", null).saveFile(UbiEformData.TYPE_ADD, "/out/a.xml", url));
            assertTrue(body.indexOf("jrffile=&resid=&reqtype=61&eformsavepath=%2Fout%2Fa.xml&eformreportxml=&") > 0);
        } finally {
            server.stop(0);
        }
    }

    @Test
    void sendsErrorsAndSuccess() {
        UbiEformData ed = eform();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // sendError without a code uses 9999 and sendSuccess adds no prefix, so the stream reads
        // ER9999#bad then ok.
        ed.sendError(out, "bad");
        ed.sendSuccess(out, "ok");
        assertEquals("ER9999#badok", new String(out.toByteArray()));

        StringWriter writer = new StringWriter();
        // The code is written as given, unpadded, and the Writer form keeps non-ASCII text intact.
        ed.sendError(writer, 12, "x");
        ed.sendSuccess(writer, "한");
        assertEquals("ER12#x한", writer.toString());
    }
}
