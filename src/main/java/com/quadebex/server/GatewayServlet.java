/*
 * Reads gateway settings once in init and, when they name an in-process service settings file,
 * starts a UbiService4 and its pools; otherwise no service is created. Each request gets a fresh
 * GatewayManager, handed that service when one exists.
 */
package com.quadebex.server;

import com.quadebex.server.manager.GatewayConfig;
import com.quadebex.server.manager.GatewayManager;
import com.quadebex.service.UbiService4;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** The gateway servlet: each request goes through a GatewayManager to the report service (in process or by socket). */
public class GatewayServlet extends HttpServlet {

    private GatewayConfig gatewayConfig = null;
    private UbiService4 ubiService = null;

    public final void init() throws ServletException {
        try {
            // getRealPath resolves the config parameter inside the web application; a failed read
            // stops servlet start-up as a ServletException.
            gatewayConfig = new GatewayConfig(getServletContext().getRealPath(getInitParameter("config")));
        } catch( IOException E ) {
            throw new ServletException(E);
        }
        if( gatewayConfig.getSettings().getServiceConfig() != null ) {
            ubiService = new UbiService4();
            ubiService.startWithOverride(gatewayConfig.getSettings().getServiceConfig(), "");
            ubiService.startPools();
        }
    }

    protected final void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
        GatewayManager gateway = new GatewayManager(gatewayConfig, "");
        if( ubiService != null ) {
            gateway.setUbiService(ubiService);
        }
        // The error message is written as UTF-8 only when responseData fails and the response is
        // not yet committed, so it never lands in the middle of a reply already under way.
        if( !gateway.responseData(request, response) && !response.isCommitted() ) {
            response.getOutputStream().write(gateway.getErrorMessage().getBytes("UTF-8"));
        }
    }
}
