/*
 * Handles an e-form request by exporting the report to URF into a temporary file under the bool
 * pool folder and sending that file back on the output stream. Export errors are returned as the
 * handler's result string and an empty string means success; the temporary file is removed in
 * every case.
 */
package com.quadebex.service;

import com.quadebex.common.util.StrUtil;

import java.io.File;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Hashtable;

/** REQTYPE 50 (an e-form request): replies the report exported to URF XML, the document an e-form client fills; nothing is stored. */
public class StringUtil extends RequestHandler {
    public StringUtil(Socket socket, ServiceConfig config, Hashtable params, ServiceLogger logger) {
        super(socket, null, config, params, logger);
    }

    public StringUtil(OutputStream stream, ServiceConfig config, Hashtable params, ServiceLogger logger) {
        super(null, stream, config, params, logger);
    }

    @Override
    protected final String handle(OutputStream out) throws Exception {
        // createTempFile gives each request a unique name, so concurrent requests in the same
        // folder do not overwrite each other.
        File file = File.createTempFile("eform", ".urf", new File(this.config.boolPoolDir));
        try {
            String error = this.exportReport("URF", file);
            if (!StrUtil.isNull(error)) {
                return error;
            }
            this.sendFile(file, out, false, false);
            return "";
        } finally {
            // Runs on both the error return and the success path, and after an exception, so no
            // export file is left behind.
            file.delete();
        }
    }
}
