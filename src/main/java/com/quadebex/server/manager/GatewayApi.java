package com.quadebex.server.manager;

/** The servlet-side gateway to the report service. */
public interface GatewayApi {
}
