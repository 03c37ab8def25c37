package com.quadebex.service;

import com.quadebex.common.util.StrUtil;
import com.quadebex.viewer.report.preview.UbiViewer;

import java.io.File;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Hashtable;

/**
 * REQTYPE 2: PDF, 3: PNG (on a socket framed by a 4-byte length, and %IMAGE before it for PNG), 93: the report in the
 * REQSUBTYPE format streamed, 94: the report in that format as the file EXPORTFILENAME. Files are made in the close pool folder
 * and deleted once sent (an image export's later pages too).
 */
public class ReportHandler extends RequestHandler {
    /** Export format per REQSUBTYPE (the gateway's REQTYPE numbers: 2 PDF, 3/10 image, 11 PDF, 12/19 spreadsheet, 20 CSV). */
    private static final String[] FORMATS = {null, null, "PDF", "Image", null, null, null, null, null, null,
        "Image", "PDF", "Excel", "Hwp", "Docx", "Pptx", "Rtf", "Text", "HTML", "Excel", "TEXT_DATA", "Odt", "Ods", "Odp", "Hml"};

    public ReportHandler(Socket socket, ServiceConfig config, Hashtable params, ServiceLogger logger) {
        super(socket, null, config, params, logger);
    }

    public ReportHandler(OutputStream stream, ServiceConfig config, Hashtable params, ServiceLogger logger) {
        super(null, stream, config, params, logger);
    }

    @Override
    protected final String handle(OutputStream out) throws Exception {
        int reqType = this.getReqType();
        String type = reqType == 2 ? "PDF" : reqType == 3 ? "Image" : null;
        if (type == null) {
            try {
                type = FORMATS[Integer.parseInt(this.getParam(this.params, "REQSUBTYPE", "").trim())];
            } catch (Exception e) {
            }
        }
        if (type == null) {
            return "ER0613#Parameter(reqsubtype) is not supported";
        }
        File dir = new File(this.config.closePoolDir);
        String fileName = new File(this.getParam(this.params, "EXPORTFILENAME", "")).getName();
        File file = reqType == 94 && fileName.length() > 0 ? new File(dir, fileName) : File.createTempFile("export", ".tmp", dir);
        try {
            String error = this.exportReport(type, file);
            if (!StrUtil.isNull(error)) {
                return error;
            }
            if (this.socket != null && reqType == 3) {
                out.write("%IMAGE".getBytes("UTF-8"));
            }
            if (this.socket != null && (reqType == 2 || reqType == 3)) {
                out.write(ByteBuffer.allocate(4).putInt((int) file.length()).array());
            }
            this.sendFile(file, out, false, reqType == 93);
            return "";
        } finally {
            file.delete();
            for (int page = 2; new File(UbiViewer.pageFile(file.getPath(), page)).delete(); page++) {
            }
        }
    }
}
