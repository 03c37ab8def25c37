/*
 * Timer task that logs one status line per run: the service port, used heap in KiB (total minus
 * free memory) and the active thread count.
 */
package com.quadebex.service;

import java.util.TimerTask;

/** Logs the service's status (port, memory in use, live threads) every status period. */
public class LogTask extends TimerTask {
    private ServiceConfig config = null;
    private ServiceLogger logger = null;

    public LogTask(ServiceConfig config, ServiceLogger logger) {
        this.config = config;
        this.logger = logger;
    }

    @Override
    public final void run() {
        StringBuffer buffer = new StringBuffer();
        Runtime runtime = Runtime.getRuntime();
        // e.g. 67108864 bytes in use logs Memory=65536.
        buffer.append(this.logger.format("UBISERVICE")).append("[SERVICE STATUS] > PORT=" + this.config.port
                + " Memory=" + (runtime.totalMemory() - runtime.freeMemory()) / 1024L + " Threads=" + Thread.activeCount());
        this.logger.info(buffer);
    }
}
