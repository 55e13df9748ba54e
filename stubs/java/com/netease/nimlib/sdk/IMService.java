/*
 * Stand-in for the IM service (its SDK is not served; a sign-in and chat service is not rebuilt):
 * a login that succeeds for a non-empty account and password, and the current status.
 */
package com.netease.nimlib.sdk;

public class IMService {
    private static StatusCode status = StatusCode.UNLOGIN;
    /** How many logins were asked for, so that a run can tell a new login from a kept one. */
    public static int loginCount;

    public static boolean login(String account, String password) {
        loginCount++;
        boolean ok = account != null && !account.isEmpty() && password != null && !password.isEmpty();
        status = ok ? StatusCode.LOGINED : StatusCode.UNLOGIN;
        return ok;
    }

    public static StatusCode getStatus() {
        return status;
    }

    public static void logout() {
        status = StatusCode.UNLOGIN;
    }
}
