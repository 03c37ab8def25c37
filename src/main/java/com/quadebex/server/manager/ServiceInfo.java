/*
 * Built from gateway properties: its own service id, a content encoding defaulting to normal, a
 * socket timeout defaulting to 1800000, and active and standby server lists parsed from
 * comma-separated entries.
 */
package com.quadebex.server.manager;

import java.util.Properties;
import java.util.Vector;

/** The report services the gateway talks to: its own service id and the active and standby servers. */
public class ServiceInfo {

    /** One report service: id, address, socket port and the URL of its gateway. */
    public static class Server {
        public String id;
        public String ip;
        public int port;
        public String url;
    }

    private String serviceId;
    private String contentEncoding;
    private int socketTimeout;
    private Server[] activeServers;
    private Server[] standbyServers;

    ServiceInfo(Properties props) {
        // service.id must be set or trim throws NullPointerException; GatewayConfig calls this
        // only when it is.
        serviceId = props.getProperty("service.id").trim();
        contentEncoding = props.getProperty("service.encoding", "normal").trim();
        socketTimeout = Integer.parseInt(props.getProperty("service.timeout", "1800000").trim());
        // A missing list defaults to empty text, which parses to an empty array rather than null.
        activeServers = parseServers(props.getProperty("service.active", ""));
        standbyServers = parseServers(props.getProperty("service.standby", ""));
    }

    // "id host port [url], id host port [url], ..."
    private static Server[] parseServers(String text) {
        Vector list = new Vector();
        String[] entries = text.split(",");
        for( int i = 0; i < entries.length; i++ ) {
            // Trimming first keeps split from giving an empty leading field; e.g. " s1 host1 7000"
            // gives id s1, ip host1, port 7000 and url null.
            String[] fields = entries[i].trim().split("\\s+");
            // Entries with fewer than three fields, blank ones included, are skipped; fields past
            // the fourth are ignored.
            if( fields.length < 3 ) {
                continue;
            }
            Server server = new Server();
            server.id = fields[0];
            server.ip = fields[1];
            server.port = Integer.parseInt(fields[2]);
            server.url = fields.length > 3 ? fields[3] : null;
            list.add(server);
        }
        return (Server[])list.toArray(new Server[0]);
    }

    public final String getServiceId() {
        return serviceId;
    }

    public final String getContentEncoding() {
        return contentEncoding;
    }

    public final int getSocketTimeout() {
        return socketTimeout;
    }

    public final Server[] getActiveServers() {
        return activeServers;
    }

    public final Server[] getStandbyServers() {
        return standbyServers;
    }
}
