/*
 * A socket that connects in its constructor within the given timeout and remembers the service id,
 * address and port it was opened for.
 */
package com.quadebex.server;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/** A socket to one report service, knowing which service it reaches. */
public class PooledSocket extends Socket {

    private String serviceId;
    private String serviceIp;
    private int servicePort;

    public PooledSocket(String serviceId, String serviceIp, int servicePort, int connectTimeout) throws IOException {
        this.serviceId = serviceId;
        this.serviceIp = serviceIp;
        this.servicePort = servicePort;
        // A refused or timed-out connect throws IOException from the constructor, so callers never
        // get an unconnected instance.
        connect(new InetSocketAddress(serviceIp, servicePort), connectTimeout);
    }

    public final String getServiceId() {
        return serviceId;
    }

    public final String getServiceIp() {
        return serviceIp;
    }

    public final int getServicePort() {
        return servicePort;
    }
}
