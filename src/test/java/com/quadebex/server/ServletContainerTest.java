/*
 * Starts the real webapp through GatewayRunner on a free port and sends one request to each
 * servlet. A gateway GET stops at the licence check, and an e-form POST of the shared report XML
 * answers true.
 */
package com.quadebex.server;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import com.quadebex.eform.UbiEformDataTest;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.jupiter.api.Test;

/** One request through each servlet of web.xml in Jetty. */
class ServletContainerTest {

    /**
     * Reads the whole reply as UTF-8 and closes the stream even if reading fails.
     */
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
            // Port 0 leaves the choice to Jetty, so the real port comes from the first connector.
            String base = "http://127.0.0.1:" + ((ServerConnector)server.getConnectors()[0]).getLocalPort();

            HttpURLConnection conn = (HttpURLConnection)new URL(base + "/gateway?reqtype=0&jrffile=a.jrf&resid=R1").openConnection();
            assertEquals("ER0111#Invalid license file to use report.", read(conn));

            conn = (HttpURLConnection)new URL(base + "/eform").openConnection();
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // The XML is form-encoded in UTF-8 to match the declared content type.
            conn.getOutputStream().write(("jrffile=a.jrf&resid=R1&reportxml=" + URLEncoder.encode(UbiEformDataTest.XML, "UTF-8")).getBytes("UTF-8"));
            assertEquals("true", read(conn));
        } finally {
            server.stop();
        }
    }
}
