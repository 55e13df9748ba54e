package com.rs.dhb.base.app;

/**
 * The logged-in session. The login, outside this code, sets skey.
 */
public class AppSession {
    /**
     * Null until the login sets it; every API request shown here sends it inside val as skey.
     */
    public static String skey;
}
