package com.rs.dhb.message.model;

/**
 * The result of an IM login: loginStatus 1 is logged in, 0 is not.
 */
public class IMLoginInfo {
    /**
     * Only 1 or 0, as IMUtil.login sets it from the login's boolean result.
     */
    public int loginStatus;
}
