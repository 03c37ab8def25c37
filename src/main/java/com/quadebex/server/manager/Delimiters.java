package com.quadebex.server.manager;

import common.LogConstants;
import common.RequestConstants;

/** Delimiters of the service request and of the gateway log. */
public interface Delimiters {

    interface Request {
        String END = RequestConstants.END_OF_DATA;
    }

    interface Log {
        String NEW_LINE = LogConstants.NEW_LINE;
    }
}
