/*
 * Serves a stored export as a RequestHandler. Types other than 91 copy the whole file to the
 * reply, flushing every chunk for 99. Type 91 parses the file as a UbiDocument, checks the
 * one-based page number and writes only that page, then a closing Doc tag.
 */
package com.quadebex.service;

import com.quadebex.viewer.report.export.urf.UbiDocument;

import java.io.File;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Hashtable;
import java.util.zip.GZIPOutputStream;

/**
 * Reads a stored export (REQTYPE 0's, found by KEY and EXPORTSEQ): 91 replies page PAGENUM as one URF document (gzipped if URFTYPE=gzip),
 * 1 the whole stored document, 99 the same streamed (flushed every 8 KiB).
 */
public class GatewayApi extends RequestHandler {
    public GatewayApi(Socket socket, ServiceConfig config, Hashtable params, ServiceLogger logger) {
        super(socket, null, config, params, logger);
    }

    public GatewayApi(OutputStream stream, ServiceConfig config, Hashtable params, ServiceLogger logger) {
        super(null, stream, config, params, logger);
    }

    @Override
    protected final String handle(OutputStream out) throws Exception {
        File file = this.getStoredExport();
        // A path outside the resource folder and a missing file get the same not-exists reply.
        if (file == null || !file.isFile()) {
            return "ER0611#Export not exists";
        }
        int reqType = this.getReqType();
        if (reqType != 91) {
            this.sendFile(file, out, false, reqType == 99);
            return "";
        }
        // Stays -1 when PAGENUM is missing or not a number, so the range check rejects it with
        // ER0612.
        int pageNum = -1;
        try {
            pageNum = Integer.parseInt(this.getParam(this.params, "PAGENUM", "").trim());
        } catch (NumberFormatException e) {
        }
        UbiDocument document = new UbiDocument(file.getPath());
        if (!document.loadFromFile()) {
            return "ER0611#Export not exists";
        }
        // e.g. PAGENUM 3 of a 5-page document passes, and the page counter is set to 2.
        if (pageNum < 1 || pageNum > document.getPageCount()) {
            return "ER0612#Parameter(pagenum) is invalid";
        }
        boolean gzip = "gzip".equals(this.getParam(this.params, "URFTYPE"));
        OutputStream target = gzip ? new GZIPOutputStream(out) : out;
        document.setPageCounter(pageNum - 1);
        document.writePage(target, 0);
        target.write("</Doc>\n".getBytes("UTF-8"));
        // finish writes the gzip trailer without closing out, which run still flushes afterwards.
        if (gzip) {
            ((GZIPOutputStream) target).finish();
        }
        return "";
    }
}
