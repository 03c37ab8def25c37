package com.quadebex.service;

import com.quadebex.common.util.StrUtil;

import java.io.File;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Hashtable;

/** REQTYPE 0: exports the report to URF, stores it where UbiService4.jrfExists looks and replies the XML (gzipped if URFTYPE=gzip). */
public class ServiceLocator extends RequestHandler {
    public ServiceLocator(Socket socket, ServiceConfig config, Hashtable params, ServiceLogger logger) {
        super(socket, null, config, params, logger);
    }

    public ServiceLocator(OutputStream stream, ServiceConfig config, Hashtable params, ServiceLogger logger) {
        super(null, stream, config, params, logger);
    }

    @Override
    protected final String handle(OutputStream out) throws Exception {
        File file = this.getStoredExport();
        if (file == null) {
            return "ER0611#Export path is outside the resource";
        }
        file.getParentFile().mkdirs();
        String error = this.exportReport("URF", file);
        if (!StrUtil.isNull(error)) {
            return error;
        }
        this.sendFile(file, out, "gzip".equals(this.getParam(this.params, "URFTYPE")), false);
        return "";
    }
}
