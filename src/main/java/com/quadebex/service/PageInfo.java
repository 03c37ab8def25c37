/*
 * Saves an e-form and replies true: a missing or empty EFORMSAVEPATH returns ER0614, request type
 * 60 exports the XML through a new UbiViewer, and any other type writes the XML text to the path
 * as UTF-8.
 */
package com.quadebex.service;

import com.quadebex.common.util.StrUtil;
import com.quadebex.viewer.report.preview.UbiViewer;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.util.Hashtable;

/** REQTYPE 60/61: saves the e-form document EFORMREPORTXML at EFORMSAVEPATH as PDF (60) or as the XML itself (61); replies true. */
public class PageInfo extends RequestHandler {
    public PageInfo(Socket socket, ServiceConfig config, Hashtable params, ServiceLogger logger) {
        super(socket, null, config, params, logger);
    }

    public PageInfo(OutputStream stream, ServiceConfig config, Hashtable params, ServiceLogger logger) {
        super(null, stream, config, params, logger);
    }

    @Override
    protected final String handle(OutputStream out) throws Exception {
        String savePath = this.getParam(this.params, "EFORMSAVEPATH");
        // A missing EFORMREPORTXML becomes empty text, so the save still goes ahead.
        String reportXml = this.getParam(this.params, "EFORMREPORTXML", "");
        if (StrUtil.isNull(savePath)) {
            return "ER0614#Parameter(eformsavepath) is none";
        }
        // Every type other than 60 takes the plain-write branch, not only 61.
        if (this.getReqType() == 60) {
            if (!new UbiViewer(false, false).exportEform(reportXml, savePath)) {
                return "ER0615#Error saving eform [" + savePath + "]";
            }
        } else {
            Writer writer = new OutputStreamWriter(new FileOutputStream(savePath), "UTF-8");
            try {
                writer.write(reportXml);
            } finally {
                // Closing in finally releases the file even when writing fails; the exception then
                // turns into ER0619 in run.
                writer.close();
            }
        }
        out.write("true".getBytes("UTF-8"));
        return "";
    }
}
