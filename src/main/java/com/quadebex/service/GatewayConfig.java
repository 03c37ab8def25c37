package com.quadebex.service;

import java.io.OutputStream;
import java.net.Socket;
import java.util.Hashtable;

/** REQTYPE 70: replies what a gateway needs to know of this service, as settings lines: its port and its resource ids. */
public class GatewayConfig extends RequestHandler {
    public GatewayConfig(Socket socket, ServiceConfig config, Hashtable params, ServiceLogger logger) {
        super(socket, null, config, params, logger);
    }

    public GatewayConfig(OutputStream stream, ServiceConfig config, Hashtable params, ServiceLogger logger) {
        super(null, stream, config, params, logger);
    }

    @Override
    protected final String handle(OutputStream out) throws Exception {
        out.write(("port=" + this.config.port + "\nresources=" + this.config.getResourceIds() + "\n").getBytes("UTF-8"));
        return "";
    }
}
