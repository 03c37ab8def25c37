/*
 * Starts the webapp under src/main/webapp in embedded Jetty on loopback; callers may pass port 0
 * and read the bound port from the connector.
 */
package com.quadebex.server;

import java.net.InetSocketAddress;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;

/** Runs src/main/webapp (web.xml: the gateway and e-form servlets) in Jetty on 127.0.0.1; argument: port (default 8080). */
public class GatewayRunner {

    public static Server start(int port) throws Exception {
        Server server = new Server(new InetSocketAddress("127.0.0.1", port));
        WebAppContext context = new WebAppContext("src/main/webapp", "/");
        // Parent-first loading makes the webapp use classes from the test classpath.
        context.setParentLoaderPriority(true);
        server.setHandler(context);
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).join();
    }
}
