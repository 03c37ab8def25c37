/*
 * Checks GatewayManager's refusals and its request encoding against a properties file written to a
 * temporary folder per call. respond drives responseData with proxy request and response objects.
 * It asserts false and nothing sent, then returns the error message.
 */
package com.quadebex.server.manager;

import static org.junit.jupiter.api.Assertions.*;

import com.quadebex.server.Servlets;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GatewayManagerTest {

    @TempDir
    File dir;

    private GatewayManager gateway(String settings) throws Exception {
        File file = new File(dir, "gateway.properties");
        // log.enabled=false comes first so a later log.enabled line in settings overrides it, as
        // Properties keeps the last value of a repeated key.
        Files.write(file.toPath(), ("log.enabled=false\n" + settings).getBytes("UTF-8"));
        return new GatewayManager(new GatewayConfig(file.getPath()), "T1");
    }

    private static Map<String, String[]> params(String... keyValues) {
        Map<String, String[]> map = new LinkedHashMap<String, String[]>();
        for( int i = 0; i < keyValues.length; i += 2 ) {
            map.put(keyValues[i], new String[] { keyValues[i + 1] });
        }
        return map;
    }

    private static String respond(GatewayManager gm, Map<String, String[]> params) {
        assertFalse(gm.responseData(Servlets.request(params, ""), Servlets.response(new HashMap<String, String>(), new ByteArrayOutputStream())));
        assertFalse(gm.isResponseSent());
        return gm.getErrorMessage();
    }

    @Test
    void refusesWithoutServiceInfoAndAtTheLicenceCheck() throws Exception {
        // With no service entries at all the request is refused with ER0402.
        assertEquals("ER0402#No UbiService information", respond(gateway(""), params("reqtype", "0", "jrffile", "a.jrf")));

        String services = "service.id=S1\nservice.active=S1 127.0.0.1 1";
        // reqtype arrives percent-encoded as 91#3. Type 91 meets the report licence check and type
        // 60 the e-form one, each with its own code.
        assertEquals("ER0111#Invalid license file to use report.", respond(gateway(services), params("reqtype", "91%233", "jrffile", "a.jrf")));
        assertEquals("ER0110#Invalid license file to use eform.", respond(gateway(services), params("reqtype", "60", "jrffile", "a.jrf")));
        // a request without reqtype, logged verbosely, is refused as an invalid type
        assertEquals("", respond(gateway(services + "\nlog.enabled=true\nlog.verbose=true"), params("jrffile", "a.jrf")));
    }

    @Test
    void buildsTheWireRequestAndTheTable() throws Exception {
        GatewayManager gm = gateway("service.id=S1");
        // the wire request holds each parameter's upper-cased name and its value; 91's page number goes as PAGENUM
        assertEquals("REQTYPE0RESIDR1", gm.buildEncodedRequest(Servlets.request(params("reqtype", "0", "resid", "R1"), "")).toString());
        assertEquals("REQTYPE91PAGENUM3", gm.buildEncodedRequest(Servlets.request(params("reqtype", "91#3"), "")).toString());

        // Values are percent-decoded here: R%311 becomes R11, and 91#3 splits into REQTYPE 91 and
        // PAGENUM 3.
        Hashtable table = gm.parseRequestToTable(Servlets.request(params("reqtype", "91#3", "resid", "R%311"), ""));
        Hashtable expected = new Hashtable();
        expected.put("REQTYPE", "91");
        expected.put("PAGENUM", "3");
        expected.put("RESID", "R11");
        assertEquals(expected, table);
    }
}
