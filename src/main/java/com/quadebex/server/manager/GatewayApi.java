package com.quadebex.server.manager;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** The servlet-side gateway to the report service. */
public interface GatewayApi {

    boolean responseData(HttpServletRequest request, HttpServletResponse response);

    String getErrorMessage();

    boolean isResponseSent();
}
