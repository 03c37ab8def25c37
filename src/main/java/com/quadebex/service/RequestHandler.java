/*
 * Holds one request's state (socket or stream, config, parameter table, logger) and runs it once.
 * run picks the reply target, calls handle, flushes on success, logs END or the error, sends the
 * error text, closes the socket and sets done. Subclass constructors pass either the socket or the
 * stream as null and override handle, using the shared helpers for parameters, the request type,
 * exporting a form to a file, locating a stored export and copying a file to the reply.
 */
package com.quadebex.service;

import app.report.export.ReportExporter;

import com.quadebex.common.util.StrUtil;
import com.quadebex.viewer.report.preview.UbiViewer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Hashtable;
import java.util.zip.GZIPOutputStream;

import report.EvalContext;

/**
 * Base of the service and its request handlers: the request's parameters, the reply target (the socket, or a stream when
 * the service runs in process) and the replies. A handler runs once: handle() writes the reply or returns ERnnnn#text.
 */
public class RequestHandler implements Runnable {
    protected Socket socket = null;
    protected OutputStream stream = null;
    protected ServiceConfig config = null;
    protected Hashtable params = null;
    protected ServiceLogger logger = null;
    /**
     * Volatile so a thread polling isReady or isDone sees the changes made by the thread running
     * run.
     */
    private volatile boolean ready = false;
    private volatile boolean done = false;

    public RequestHandler() {
    }

    protected RequestHandler(Socket socket, OutputStream stream, ServiceConfig config, Hashtable params, ServiceLogger logger) {
        this.socket = socket;
        this.stream = stream;
        this.config = config;
        this.params = params;
        this.logger = logger;
    }

    public final String getParam(Hashtable params, String key) {
        Object value = params.get(key);
        return value == null ? null : value.toString();
    }

    /**
     * Only a missing key gets the default; an empty value is returned as it is.
     */
    public final String getParam(Hashtable params, String key, String defaultValue) {
        String value = this.getParam(params, key);
        return value == null ? defaultValue : value;
    }

    public final void sendError(Socket socket, String message) {
        this.sendError(socket, null, message);
    }

    /** Writes the message (UTF-8) to the socket, else to the stream; closes the socket. */
    public final void sendError(Socket socket, OutputStream stream, String message) {
        try {
            OutputStream out = socket != null ? socket.getOutputStream() : stream;
            out.write(message.getBytes("UTF-8"));
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The socket is closed even when the write fails; a stream is never closed here.
            this.close(socket);
        }
    }

    /** True once the handler has started. */
    public final boolean isReady() {
        return this.ready;
    }

    /** True once the handler has written its reply. */
    public final boolean isDone() {
        return this.done;
    }

    @Override
    public void run() {
        // Set before any work, so a poller sees the handler as started even if handle later
        // throws.
        this.ready = true;
        String logId = this.getParam(this.params, "LOGID", "");
        String tag = "[" + this.getClass().getSimpleName() + " REQTYPE " + this.getParam(this.params, "REQTYPE") + "]";
        StringBuffer buffer = new StringBuffer();
        String error = "";
        try {
            OutputStream out = this.socket != null ? this.socket.getOutputStream() : this.stream;
            error = this.handle(out);
            // Flush only on success; on error, sendError writes and flushes the message itself.
            if (StrUtil.isNull(error)) {
                out.flush();
            }
        } catch (Exception e) {
            // Any exception, including a failed getOutputStream, becomes ER0619 with its message;
            // bytes handle already wrote stay sent.
            error = "ER0619#Error processing request : " + e.getMessage();
        }
        try {
            if (!StrUtil.isNull(error)) {
                buffer.append(this.logger.format(logId, "UBISERVICE")).append(tag + " > ERROR : " + error);
                this.sendError(this.socket, this.stream, error);
            } else {
                buffer.append(this.logger.format(logId, "UBISERVICE")).append(tag + " > END");
            }
            this.logger.info(buffer);
        } finally {
            // done is set in finally, so it turns true even if the log step throws; closing an
            // already closed socket does nothing.
            this.close(this.socket);
            this.done = true;
        }
    }

    /** The handler's work: writes the reply to out, or returns ERnnnn#text (nothing written yet). */
    protected String handle(OutputStream out) throws Exception {
        // The base writes nothing and returns empty text, so a plain RequestHandler replies empty
        // and logs END.
        return "";
    }

    protected final int getReqType() {
        // A missing or non-numeric REQTYPE throws NumberFormatException, which inside handle
        // becomes ER0619.
        return Integer.parseInt(this.getParam(this.params, "REQTYPE"));
    }

    /** Exports the form <rootDir>/<RESID>/<JRFFILE> through the report engine in the format named type; "" or ERnnnn#text. */
    protected final String exportReport(String type, File file) {
        String resId = this.getParam(this.params, "RESID");
        ResourceInfo resource = this.config.findResource(resId);
        try {
            UbiViewer viewer = new UbiViewer(false, false);
            viewer.dataSourceUrl = resource.dataSource;
            // Separators are normalised, e.g. root D:\forms, RESID a and JRFFILE x.jrf give
            // D:/forms/a/x.jrf.
            EvalContext form = viewer.loadForm(PathUtil.normalize(resource.rootDir + "/" + resId + "/" + this.getParam(this.params, "JRFFILE")));
            viewer.exportFileName = file.getPath();
            // The image type is passed on only when REQSUBTYPE is 10 and the request type is not
            // 3.
            if (this.getReqType() != 3 && "10".equals(this.getParam(this.params, "REQSUBTYPE", "").trim())) {
                viewer.imageFormat = this.getParam(this.params, "REQIMAGETYPE");
            }
            ReportExporter exporter = new ReportExporter(viewer, null);
            exporter.exportTo(form, 0, type);
            if (!StrUtil.isNull(exporter.getMessage())) {
                return exporter.getMessage();
            }
        } catch (Exception e) {
            return "ER0610#Error exporting report : " + e.getMessage();
        }
        // Success also needs the output file to exist, so an export that writes nothing still
        // yields ER0610.
        return file.isFile() ? "" : "ER0610#Error exporting report : no " + type + " output";
    }

    /**
     * The stored export of the request, where UbiService4.jrfExists looks:
     * <rootDir>/<RESID>/<KEY>/<form name>/<EXPORTSEQ>/urf/<form name>.xml; null when that lies outside <rootDir>/<RESID>.
     */
    protected final File getStoredExport() {
        String resId = this.getParam(this.params, "RESID");
        String baseName = PathUtil.normalize(this.getParam(this.params, "JRFFILE"));
        // Only the text before the first comma is used; e.g. a/b/form.jrf,other.jrf gives the name
        // form.
        if (baseName.indexOf(",") >= 0) {
            baseName = baseName.substring(0, baseName.indexOf(","));
        }
        baseName = baseName.substring(baseName.lastIndexOf("/") + 1);
        // Requiring a dot past index 0 keeps a name like .hidden whole.
        if (baseName.lastIndexOf(".") > 0) {
            baseName = baseName.substring(0, baseName.lastIndexOf("."));
        }
        ResourceInfo resource = this.config.findResource(resId);
        File resourceDir = new File(resource.rootDir, resId).getAbsoluteFile();
        // KEY is trimmed but EXPORTSEQ is not.
        File file = new File(PathUtil.normalize(resourceDir.getPath() + "/" + this.getParam(this.params, "KEY", "").trim() + "/" + baseName + "/"
                + this.getParam(this.params, "EXPORTSEQ", "") + "/urf/" + baseName + ".xml"));
        // Path.normalize resolves .. segments, so a KEY like ../../x that climbs out of the
        // resource folder yields null instead of a file.
        return file.toPath().normalize().startsWith(resourceDir.toPath().normalize()) ? file : null;
    }

    /** Copies the file to out (gzipped if asked), flushing after each 8 KiB if asked. */
    protected final void sendFile(File file, OutputStream out, boolean gzip, boolean flushEach) throws IOException {
        // The gzip wrapper is finished, not closed, leaving out open for the caller.
        OutputStream target = gzip ? new GZIPOutputStream(out) : out;
        InputStream input = new FileInputStream(file);
        try {
            byte[] chunk = new byte[8192];
            int read;
            while ((read = input.read(chunk)) != -1) {
                target.write(chunk, 0, read);
                // Flushing after each 8192-byte block pushes streamed replies to the client as
                // they are read.
                if (flushEach) {
                    target.flush();
                }
            }
            if (gzip) {
                ((GZIPOutputStream) target).finish();
            }
        } finally {
            input.close();
        }
    }

    private void close(Socket socket) {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
        }
    }
}
