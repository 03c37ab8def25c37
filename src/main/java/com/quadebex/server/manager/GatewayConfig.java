/*
 * Reads a properties file once, in the constructor, into one Settings object reached through
 * getSettings: the service list, an optional in-process service settings path and three log
 * switches. The nested classes have no setters, so these values are set only here.
 */
package com.quadebex.server.manager;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** Gateway settings, read from a properties file: service information and log settings. */
public class GatewayConfig {

    /** Log switches of the gateway. */
    public static class LogSettings {
        private boolean enabled;
        private boolean verbose;
        private boolean debug;

        public final boolean isEnabled() {
            return enabled;
        }

        public final boolean isVerbose() {
            return verbose;
        }

        public final boolean isDebug() {
            return debug;
        }
    }

    /** The settings read from the file. */
    public static class Settings {
        private ServiceInfo serviceInfo;
        /**
         * Created up front, so getLogSettings never returns null.
         */
        private LogSettings logSettings = new LogSettings();
        private String serviceConfig;

        public final ServiceInfo getServiceInfo() {
            return serviceInfo;
        }

        public final LogSettings getLogSettings() {
            return logSettings;
        }

        /** Settings file of an in-process report service; null: the gateway connects by socket. */
        public final String getServiceConfig() {
            return serviceConfig;
        }
    }

    private Settings settings = new Settings();

    public GatewayConfig(String path) throws IOException {
        Properties props = new Properties();
        InputStream in = new FileInputStream(path);
        try {
            props.load(in);
        } finally {
            // Closed in finally whether or not load succeeds.
            in.close();
        }
        // Without service.id, getServiceInfo stays null, so callers must check it before reading
        // server lists.
        if( props.getProperty("service.id") != null ) {
            settings.serviceInfo = new ServiceInfo(props);
        }
        // A missing service.config key leaves this null.
        settings.serviceConfig = props.getProperty("service.config");
        // Only the exact text true turns a switch on; TRUE, yes or a missing key leave it false.
        settings.logSettings.enabled = "true".equals(props.getProperty("log.enabled"));
        settings.logSettings.verbose = "true".equals(props.getProperty("log.verbose"));
        settings.logSettings.debug = "true".equals(props.getProperty("log.debug"));
    }

    public final Settings getSettings() {
        return settings;
    }
}
