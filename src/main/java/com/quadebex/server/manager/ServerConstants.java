package com.quadebex.server.manager;

/** Constants of the server side. */
public interface ServerConstants {

    interface Gateway {
        String LINE_SEPARATOR = Delimiters.Log.NEW_LINE;
    }
}
