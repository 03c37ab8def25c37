/*
 * Builds HttpServletRequest and HttpServletResponse objects with java.lang.reflect.Proxy,
 * answering only the few methods handled in the switch. Requests serve a parameter map and a body;
 * responses record headers into a map and body bytes into a stream. Any other method returns null.
 */
package com.quadebex.server;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Request and response stand-ins for tests: parameters in, headers and body recorded. */
public class Servlets {

    public static HttpServletRequest request(Map<String, String[]> params, String body) {
        return (HttpServletRequest)Proxy.newProxyInstance(Servlets.class.getClassLoader(), new Class[] { HttpServletRequest.class }, (p, m, a) -> {
            switch( m.getName() ) {
                case "getParameterMap": return params;
                // Returns only the first value of a name, and null for an absent name.
                case "getParameter": return params.containsKey(a[0]) ? params.get(a[0])[0] : null;
                case "getReader": return new BufferedReader(new StringReader(body));
                case "getRemoteAddr": return "127.0.0.1";
                default: return null;
            }
        });
    }

    /** headers (and "Content-Type") go to the map, the body to the stream. */
    public static HttpServletResponse response(Map<String, String> headers, ByteArrayOutputStream body) {
        // Each written byte lands in the caller's body stream, and isReady is always true, so
        // nothing waits on a write listener.
        ServletOutputStream out = new ServletOutputStream() {
            public void write(int b) { body.write(b); }
            public boolean isReady() { return true; }
            public void setWriteListener(WriteListener l) { }
        };
        return (HttpServletResponse)Proxy.newProxyInstance(Servlets.class.getClassLoader(), new Class[] { HttpServletResponse.class }, (p, m, a) -> {
            switch( m.getName() ) {
                case "setHeader": headers.put((String)a[0], (String)a[1]); return null;
                case "setContentType": headers.put("Content-Type", (String)a[0]); return null;
                case "getOutputStream": return out;
                // Must be a real Boolean: a proxy handler returning null for a primitive return
                // type makes the call throw NullPointerException.
                case "isCommitted": return Boolean.FALSE;
                default: return null;
            }
        });
    }
}
