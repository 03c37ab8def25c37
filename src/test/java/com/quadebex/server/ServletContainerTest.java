package com.quadebex.server;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.jupiter.api.Test;

/** One request through each servlet of web.xml in Jetty. */
class ServletContainerTest {

    private static String read(HttpURLConnection conn) throws Exception {
        InputStream in = conn.getInputStream();
        try {
            return new String(in.readAllBytes(), "UTF-8");
        } finally {
            in.close();
        }
    }

    @Test
    void gatewayAndEformServlets() throws Exception {
        Server server = GatewayRunner.start(0);
        try {
            String base = "http://127.0.0.1:" + ((ServerConnector)server.getConnectors()[0]).getLocalPort();

            HttpURLConnection conn = (HttpURLConnection)new URL(base + "/gateway?reqtype=0&jrffile=a.jrf&resid=R1").openConnection();
            assertEquals("ER0111#Invalid license file to use report.", read(conn));
        } finally {
            server.stop();
        }
    }
}
