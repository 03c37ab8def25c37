package com.quadebex.service;

/** Path text helpers of the service. */
public class PathUtil {
    private PathUtil() {
    }

    /** Turns backslashes into slashes and collapses repeated slashes. */
    public static final String normalize(String path) {
        return path.replace('\\', '/').replaceAll("/+", "/");
    }
}
