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
        // the URF exporter writes <name>.urf: stored under the .xml name jrfExists looks for
        File urf = new File(file.getPath().substring(0, file.getPath().lastIndexOf(".")) + ".urf");
        String error = this.exportReport("URF", urf);
        if (!StrUtil.isNull(error)) {
            return error;
        }
        file.delete();
        urf.renameTo(file);
        this.sendFile(file, out, "gzip".equals(this.getParam(this.params, "URFTYPE")), false);
        return "";
    }
}
