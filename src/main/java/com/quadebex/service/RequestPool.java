package com.quadebex.service;

import java.io.File;
import java.util.Vector;

/**
 * Runs submitted handlers on a fixed number of worker threads. The pool folder is created as the handlers' work folder.
 * The workers start with start() or, when it was never called, with the first submit.
 */
public class RequestPool implements Runnable {
    private Vector queue = new Vector();
    private String poolDir = null;
    private int size = 1;
    private boolean started = false;

    public RequestPool(String poolDir, int size) {
        this.poolDir = poolDir;
        this.size = size;
        if (poolDir != null) {
            new File(poolDir).mkdirs();
        }
    }

    public final synchronized void start() {
        if (this.started) {
            return;
        }
        this.started = true;
        String name = this.poolDir == null ? "pool" : new File(this.poolDir).getName();
        for (int index = 0; index < this.size; ++index) {
            Thread worker = new Thread(this, "RequestPool-" + name + "-" + index);
            worker.setDaemon(true);
            worker.start();
        }
    }

    public final void submit(Runnable handler) {
        this.start();
        synchronized (this.queue) {
            this.queue.addElement(handler);
            this.queue.notify();
        }
    }

    @Override
    public final void run() {
        while (true) {
            Runnable handler = null;
            synchronized (this.queue) {
                while (this.queue.isEmpty()) {
                    try {
                        this.queue.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                handler = (Runnable) this.queue.remove(0);
            }
            try {
                handler.run();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
