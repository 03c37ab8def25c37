package com.quadebex.server.manager;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The gateway log: lines go to the container's standard output. */
public class LogManager {

    public static final String format(String logId, String tag) {
        return "[" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()) + "][" + tag + "][" + logId + "]";
    }

    public static final synchronized void write(StringBuffer sb) {
        System.out.println(sb.toString());
    }
}
