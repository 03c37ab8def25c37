/*
 * Reads the service settings from a java.util.Properties file, optionally overlaid with key=value
 * text, into public fields and a table of ResourceInfo entries keyed by resource id. setOverride
 * must be called before load for the overlay to apply, and findResource and getResourceIds see
 * only what load has put in the table. load also records the settings file's folder, which path
 * uses to resolve every relative folder setting.
 */
package com.quadebex.service;

import com.quadebex.common.util.StrUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * The service's settings, read from a java.util.Properties file; relative paths are taken from the file's folder.
 * Resources are entries resource.RESID.root (folder holding RESID/) and resource.RESID.datasource (optional JDBC URL).
 */
public class ServiceConfig {
    public int port = 7001;
    public int poolSize = 4;
    public String boolPoolDir = null;
    public String closePoolDir = null;
    public String threadPoolDir = null;
    public boolean logEnabled = true;
    public String logDir = null;
    public String logLevel = "INFO";
    public String logName = "ubiservice";
    public long statusPeriod = 0L;
    public boolean s3Enabled = false;
    public String accessKey = null;
    public String secretKey = null;
    public String bucketName = null;
    public Class s3ClientClass = null;
    public Object s3Client = null;
    public String profilePath = null;

    /**
     * File name given to the constructor; load resolves it to an absolute path to find baseDir.
     */
    private String configPath = null;
    /**
     * Extra settings text loaded after the file, so a key in both takes the override's value.
     */
    private String override = null;
    /**
     * Folder of the settings file, set by load; path resolves relative values against it, so path
     * gives useful results only after load has run.
     */
    private File baseDir = null;
    /**
     * Resource id to ResourceInfo, filled by load from every resource.RESID.root key.
     */
    private Hashtable resources = new Hashtable();

    public ServiceConfig(String configPath) {
        this.configPath = configPath;
    }

    /** Settings text (key=value lines) whose entries replace the file's. */
    public final void setOverride(String override) {
        this.override = override;
    }

    public final void load() {
        Properties settings = new Properties();
        InputStream input = null;
        try {
            File file = new File(this.configPath).getAbsoluteFile();
            this.baseDir = file.getParentFile();
            input = new FileInputStream(file);
            settings.load(input);
            // Properties.load on the same object replaces values of keys already read from the
            // file and adds the rest.
            if (!StrUtil.isNull(this.override)) {
                settings.load(new StringReader(this.override));
            }
        } catch (Exception e) {
            // Any read failure, including a missing file or bad override text, is reported as
            // IllegalArgumentException carrying the path and cause message.
            throw new IllegalArgumentException("Cannot read the settings file " + this.configPath + " : " + e.getMessage());
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } catch (Exception e) {
            }
        }

        // Numbers are parsed after the stream is closed, so a non-numeric port or pool.size raises
        // NumberFormatException out of load instead of the IllegalArgumentException above.
        this.port = Integer.parseInt(settings.getProperty("port", "" + this.port).trim());
        this.poolSize = Integer.parseInt(settings.getProperty("pool.size", "" + this.poolSize).trim());
        // The three pool folders have defaults under work/, so they are set even when the file
        // names none; log.dir has no default and stays null when absent.
        this.boolPoolDir = this.path(settings.getProperty("pool.bool.dir", "work/bool"));
        this.closePoolDir = this.path(settings.getProperty("pool.close.dir", "work/close"));
        this.threadPoolDir = this.path(settings.getProperty("pool.thread.dir", "work/thread"));
        this.logEnabled = "true".equalsIgnoreCase(settings.getProperty("log.enabled", "true").trim());
        this.logDir = this.path(settings.getProperty("log.dir"));
        this.logLevel = settings.getProperty("log.level", this.logLevel).trim();
        this.logName = settings.getProperty("log.name", this.logName).trim();
        // The default is the literal "0", not the field's current value, so a missing key always
        // resets statusPeriod to 0.
        this.statusPeriod = Long.parseLong(settings.getProperty("status.period", "0").trim());
        this.s3Enabled = "true".equalsIgnoreCase(settings.getProperty("s3.enabled", "false").trim());
        this.accessKey = settings.getProperty("s3.accesskey");
        this.secretKey = settings.getProperty("s3.secretkey");
        this.bucketName = settings.getProperty("s3.bucket");
        this.profilePath = settings.getProperty("profile.path");

        Enumeration names = settings.propertyNames();
        while (names.hasMoreElements()) {
            String name = (String) names.nextElement();
            // Only root keys start a resource; a datasource key without a matching root key is
            // never read.
            if (name.startsWith("resource.") && name.endsWith(".root")) {
                // For example "resource.sales.root" gives the id "sales", and the datasource is
                // then looked up as "resource.sales.datasource".
                String resId = name.substring("resource.".length(), name.length() - ".root".length());
                String dataSource = settings.getProperty("resource." + resId + ".datasource");
                // An absent or empty datasource is stored as null, which ResourceInfo treats as
                // keeping the forms' own source.
                this.resources.put(resId, new ResourceInfo(this.path(settings.getProperty(name)), StrUtil.isNull(dataSource) ? null : dataSource.trim()));
            }
        }
    }

    /** The resource of that id, null if the settings name none. */
    public final ResourceInfo findResource(String resId) {
        return (ResourceInfo) this.resources.get(resId);
    }

    /** The resource ids, comma separated. */
    public final String getResourceIds() {
        StringBuffer ids = new StringBuffer();
        // Hashtable enumeration order is not defined, so the ids come in no fixed order.
        for (Enumeration keys = this.resources.keys(); keys.hasMoreElements(); ) {
            ids.append(ids.length() > 0 ? "," : "").append(keys.nextElement());
        }
        return ids.toString();
    }

    /**
     * Null, empty or blank values give null; otherwise the trimmed value is kept as given when
     * absolute.
     */
    private String path(String value) {
        if (StrUtil.isNull(value) || value.trim().length() == 0) {
            return null;
        }
        File file = new File(value.trim());
        // With the settings at /srv/ubi/service.properties, "work/bool" becomes
        // /srv/ubi/work/bool.
        return file.isAbsolute() ? file.getPath() : new File(this.baseDir, value.trim()).getPath();
    }
}
