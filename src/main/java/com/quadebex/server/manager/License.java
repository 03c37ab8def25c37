package com.quadebex.server.manager;

/** The licence check of the gateway: nothing sets these flags true. */
public class License {

    public static boolean eformLicensed  = false;
    public static boolean reportLicensed = false;
}
