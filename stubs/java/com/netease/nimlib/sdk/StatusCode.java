/*
 * Stand-in for the IM service's SDK (not served): the login status.
 */
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN, LOGINED
}
