package com.rs.dhb.config;

/**
 * App settings. BaseUrl is the API address that every request posts to; a run sets it.
 */
public class C {
    /**
     * Read at the moment each request is built, so a change applies only to requests made after
     * it.
     */
    public static String BaseUrl;
}
