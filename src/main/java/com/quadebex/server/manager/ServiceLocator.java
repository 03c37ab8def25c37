package com.quadebex.server.manager;

import com.quadebex.common.util.StrUtil;
import com.quadebex.server.PooledSocket;

/** Finds a report service among the configured servers and connects to it. */
public class ServiceLocator {

    private static final int CONNECT_TIMEOUT = 5000;

    /** The gateway URL of the service with that id, or null. */
    public final String findServiceUrl(String serviceId, ServiceInfo.Server[] activeServers) {
        for( int i = 0; i < activeServers.length; i++ ) {
            if( activeServers[i].id.equals(serviceId) ) {
                return activeServers[i].url;
            }
        }
        return null;
    }

    /** A socket to the service with that id (any active one if the id is blank), else to a standby one; null if none answers. */
    public static final PooledSocket connect(String serviceId, ServiceInfo.Server[] activeServers, ServiceInfo.Server[] standbyServers) {
        for( int i = 0; i < activeServers.length; i++ ) {
            if( StrUtil.isNull(serviceId) || activeServers[i].id.equals(serviceId) ) {
                PooledSocket socket = open(activeServers[i]);
                if( socket != null ) {
                    return socket;
                }
            }
        }
        for( int i = 0; i < standbyServers.length; i++ ) {
            PooledSocket socket = open(standbyServers[i]);
            if( socket != null ) {
                return socket;
            }
        }
        return null;
    }

    private static PooledSocket open(ServiceInfo.Server server) {
        try {
            return new PooledSocket(server.id, server.ip, server.port, CONNECT_TIMEOUT);
        } catch( Exception E ) {
            return null;
        }
    }
}
