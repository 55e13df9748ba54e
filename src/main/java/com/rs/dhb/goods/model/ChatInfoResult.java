/*
 * The data block of the getIMaccount answer: IM account, password and staff account.
 */
package com.rs.dhb.goods.model;

/**
 * The API's answer to getIMaccount.
 */
public class ChatInfoResult {
    public ChatInfoData data;

    public static class ChatInfoData {
        public String im_account;
        public String im_password;
        public String im_staff_account;
    }
}
