/*
 * Runs one UbiService4 on a loopback socket for the whole class, fed by resource folder R1 copied
 * from the sales example, and sends framed socket requests. Tests cover validation replies,
 * storing an export and serving its pages, and the binary framing of PDF and image replies. They
 * also cover e-form saves and the in-process handleRequest path of a second instance. Static
 * fields share the folder, config path and port with every test.
 */
package com.quadebex.service;

import static org.junit.jupiter.api.Assertions.*;

import com.quadebex.viewer.report.export.urf.UbiDocument;
import common.RequestConstants;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Hashtable;
import java.util.zip.GZIPInputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UbiService4Test {
    static final Path EXAMPLE = Paths.get("examples/sales");
    static final String JRF = "sales.jrf";
    @TempDir
    static Path tmp;
    static String config;
    static int port;
    static UbiService4 service = new UbiService4();

    @BeforeAll
    static void startService() throws Exception {
        Files.createDirectories(tmp.resolve("R1"));
        try (java.util.stream.Stream<Path> files = Files.list(EXAMPLE)) {
            for (Path file : (Iterable<Path>) files::iterator) Files.copy(file, tmp.resolve("R1").resolve(file.getFileName()));
        }
        // 50 more rows: the report runs to several pages
        Files.writeString(tmp.resolve("R1/sales.sql"), "INSERT INTO sales SELECT 'Zone', 'Item' || X, 20, 1.00 FROM SYSTEM_RANGE(1, 50);\n", java.nio.file.StandardOpenOption.APPEND);
        // Opening and closing a server socket on port 0 picks a free port for the service config.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        config = tmp.resolve("service.properties").toString();
        // Backslashes become slashes because Properties reads a backslash as an escape.
        Files.writeString(Paths.get(config), "port=" + port + "\npool.size=2\nlog.enabled=false\nresource.R1.root=" + tmp.toString().replace('\\', '/') + "\n");
        service.start(config);
    }

    /**
     * Frames each key and value with the fixed control-character markers and ends with
     * END_OF_DATA. It reads until the service closes the socket, so each call is one request and
     * one reply; the 60-second timeout bounds a stuck reply.
     */
    static byte[] send(String... keyValues) throws Exception {
        StringBuilder request = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) request.append("\u001b[\u001d").append(keyValues[i]).append("\u001b]\u001d").append(keyValues[i + 1]);
        try (Socket socket = new Socket("127.0.0.1", port)) {
            socket.setSoTimeout(60000);
            OutputStream out = socket.getOutputStream();
            out.write((request + RequestConstants.END_OF_DATA).getBytes(StandardCharsets.UTF_8));
            out.flush();
            return socket.getInputStream().readAllBytes();
        }
    }

    static String text(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    @Test
    void validationErrorsAreRepliedAndTheSocketClosed() throws Exception {
        assertEquals("ER0602#Parameter(resid) is none", text(send("REQTYPE", "0", "JRFFILE", JRF)));
        assertEquals("ER0604#Resid [X] not exists", text(send("REQTYPE", "0", "RESID", "X", "JRFFILE", JRF)));
        assertEquals("ER0603#Parameter(jrffile) is none", text(send("REQTYPE", "0", "RESID", "R1")));
        assertEquals("ER0605#Parameter(reqtype) is none", text(send("REQTYPE", "12", "RESID", "R1", "JRFFILE", JRF)));
        // Type 3 with REQSUBTYPE 10 also needs REQIMAGETYPE.
        assertEquals("ER0606#Parameter(reqimagetype) is none", text(send("REQTYPE", "3", "RESID", "R1", "JRFFILE", JRF, "REQSUBTYPE", "10")));
    }

    @Test
    void exportIsStoredWhereJrfExistsLooksAndItsPagesAreServed() throws Exception {
        // Type 0 with KEY and EXPORTSEQ returns the report XML and stores it, so jrfExists finds
        // K/7 but not another sequence or resid.
        String xml = text(send("REQTYPE", "0", "RESID", "R1", "JRFFILE", JRF, "KEY", "K", "EXPORTSEQ", "7"));
        assertTrue(xml.contains("<Doc") && xml.contains("Apples"), xml);
        assertTrue(service.jrfExists("R1", JRF, "K", "7"));
        assertFalse(service.jrfExists("R1", JRF, "K", "8"));
        assertFalse(service.jrfExists("R9", JRF, "K", "7"));
        assertTrue(text(send("REQTYPE", "91", "RESID", "R1", "JRFFILE", JRF, "KEY", "K", "EXPORTSEQ", "7", "PAGENUM", "1")).startsWith("<?xml"));
        // URFTYPE gzip compresses the page reply; unpacked, it holds just the requested page.
        byte[] page = send("REQTYPE", "91", "RESID", "R1", "JRFFILE", JRF, "KEY", "K", "EXPORTSEQ", "7", "PAGENUM", "2", "URFTYPE", "gzip");
        UbiDocument doc = new UbiDocument(tmp.resolve("p.xml").toString());
        assertTrue(doc.loadFromReader(new StringReader(text(new GZIPInputStream(new ByteArrayInputStream(page)).readAllBytes()))));
        assertEquals(1, doc.getPageCount());
        assertTrue(text(send("REQTYPE", "91", "RESID", "R1", "JRFFILE", JRF, "KEY", "K", "EXPORTSEQ", "7", "PAGENUM", "999")).startsWith("ER0612#"));
        // A KEY that climbs out with ../ is refused with ER0611, and jrfExists stays false even
        // with a file where that key would lead.
        assertTrue(text(send("REQTYPE", "0", "RESID", "R1", "JRFFILE", JRF, "KEY", "../x", "EXPORTSEQ", "7")).startsWith("ER0611#"));
        Files.createDirectories(tmp.resolve("x/sales/7/urf"));
        Files.writeString(tmp.resolve("x/sales/7/urf/sales.xml"), "<Doc/>");
        assertFalse(service.jrfExists("R1", JRF, "../x", "7"));
    }

    @Test
    void pdfAndImagesAreRepliedAndLeaveNoFiles() throws Exception {
        byte[] pdf = send("REQTYPE", "2", "RESID", "R1", "JRFFILE", JRF);
        // PDF replies start with a 4-byte big-endian length of the rest, so the PDF header begins
        // at offset 4.
        assertEquals(pdf.length - 4, ByteBuffer.wrap(pdf, 0, 4).getInt());
        assertEquals("%PDF", new String(pdf, 4, 4, StandardCharsets.ISO_8859_1));
        byte[] png = send("REQTYPE", "3", "RESID", "R1", "JRFFILE", JRF);
        // Image replies are %IMAGE, a 4-byte length, then the image from offset 10; the PNG
        // signature puts PNG at offsets 11 to 13.
        assertEquals("%IMAGE", new String(png, 0, 6, StandardCharsets.ISO_8859_1));
        assertEquals(png.length - 10, ByteBuffer.wrap(png, 6, 4).getInt());
        assertEquals("PNG", new String(png, 11, 3, StandardCharsets.ISO_8859_1));
        byte[] jpg = send("REQTYPE", "93", "RESID", "R1", "JRFFILE", JRF, "REQSUBTYPE", "10", "REQIMAGETYPE", "JPG");
        // Type 93 with JPG returns bare JPEG bytes, whose first three bytes are the start marker
        // FF D8 FF.
        assertEquals(0xFFD8FF, ByteBuffer.wrap(jpg).getInt() >>> 8);
        assertArrayEquals(new String[0], tmp.resolve("work/close").toFile().list());
    }

    @Test
    void eformXmlIsSavedOverTheSocket() throws Exception {
        Path saved = tmp.resolve("x.xml");
        // Type 61 writes EFORMREPORTXML to EFORMSAVEPATH and answers true.
        assertEquals("true", text(send("REQTYPE", "61", "RESID", "R1", "JRFFILE", JRF, "EFORMSAVEPATH", saved.toString(), "EFORMREPORTXML", "<r/>")));
        assertEquals("<r/>", Files.readString(saved));
    }

    @Test
    void inProcessRequestsWriteToTheStream() throws Exception {
        UbiService4 embedded = new UbiService4();
        // port=1 and resource R2 override the shared config for this instance, which is then
        // driven through handleRequest after startPools.
        embedded.startWithOverride(config, "port=1\nresource.R2.root=" + tmp.toString().replace('\\', '/'));
        embedded.startPools();
        Path saved = tmp.resolve("y.xml");
        Hashtable params = new Hashtable(java.util.Map.of("REQTYPE", "61", "RESID", "R2", "JRFFILE", JRF, "EFORMSAVEPATH", saved.toString(), "EFORMREPORTXML", "<e/>"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        embedded.handleRequest(out, params);
        assertEquals("true", out.toString(StandardCharsets.UTF_8));
        assertEquals("<e/>", Files.readString(saved));
        params.remove("RESID");
        out.reset();
        embedded.handleRequest(out, params);
        assertEquals("ER0602#Parameter(resid) is none", out.toString(StandardCharsets.UTF_8));
    }
}
