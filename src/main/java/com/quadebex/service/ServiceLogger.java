/*
 * Writes timestamped service log entries to a file, to the console, or to both, as decided once by
 * configure. A caller builds an entry by taking the prefix from format, appending its text to a
 * StringBuffer and passing that to info; info then filters on the enabled flag and writes to the
 * chosen targets. The file is reopened in append mode for each entry, so the class holds no open
 * handle between calls.
 */
package com.quadebex.service;

import com.quadebex.common.util.StrUtil;

import common.LogConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

/** The service log: entries go to <logDir>/<logName>.log, and also to the console when standalone or without a log folder. */
public class ServiceLogger {
    private boolean enabled = true;
    private boolean console = true;
    private File logFile = null;

    /** Info entries are written when enabled and the level is INFO or DEBUG. */
    public final void configure(boolean standalone, String logDir, String logLevel, String logName, boolean enabled) throws IOException {
        // A missing level counts as INFO; case and surrounding spaces are ignored.
        String level = StrUtil.isNull(logLevel) ? "INFO" : logLevel.trim().toUpperCase();
        // Any other level, for example WARN or ERROR, turns info off entirely, because info is the
        // only output method.
        this.enabled = enabled && (level.equals("INFO") || level.equals("DEBUG"));
        // Without a log folder the console is the only target, so entries are not lost.
        this.console = standalone || StrUtil.isNull(logDir);
        // The folder is created only when logging is on, so a disabled logger never touches the
        // disk.
        if (this.enabled && !StrUtil.isNull(logDir)) {
            File dir = new File(logDir);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("Cannot create the log folder " + logDir);
            }
            // A missing name falls back to ubiservice, giving for example <logDir>/ubiservice.log.
            this.logFile = new File(dir, (StrUtil.isNull(logName) ? "ubiservice" : logName) + ".log");
        }
    }

    public final String format(String tag) {
        return this.format("", tag);
    }

    /** Entry prefix: [time][tag][logId] (the log id only when given). */
    public final String format(String logId, String tag) {
        StringBuffer prefix = new StringBuffer();
        // A new SimpleDateFormat per call avoids sharing that non-thread-safe formatter between
        // worker threads; the result looks like "[time][TAG][id] ".
        prefix.append("[").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date())).append("][").append(tag).append("]");
        if (!StrUtil.isNull(logId)) {
            prefix.append("[").append(logId).append("]");
        }
        return prefix.append(" ").toString();
    }

    /**
     * Synchronized so that entries from concurrent request threads are written whole and in turn
     * to the same file.
     */
    public final synchronized void info(StringBuffer buffer) {
        if (!this.enabled) {
            return;
        }
        if (this.console) {
            System.out.println(buffer.toString());
        }
        if (this.logFile != null) {
            Writer writer = null;
            try {
                // Opening with append=true per entry keeps earlier entries; UTF-8 is used
                // regardless of the platform encoding.
                writer = new OutputStreamWriter(new FileOutputStream(this.logFile, true), "UTF-8");
                writer.write(buffer.toString() + LogConstants.NEW_LINE);
            } catch (IOException e) {
                // A failed write is printed to stderr and dropped, so logging never fails the
                // request that logged.
                e.printStackTrace();
            } finally {
                try {
                    if (writer != null) {
                        writer.close();
                    }
                } catch (IOException e) {
                }
            }
        }
    }
}
