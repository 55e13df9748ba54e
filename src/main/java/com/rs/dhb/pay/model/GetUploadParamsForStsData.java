package com.rs.dhb.pay.model;

/**
 * The object storage upload parameters that the app server hands out. Field names follow that
 * JSON, read with JsonUtil.fromJson.
 */
public class GetUploadParamsForStsData {
    private String bucket;
    private String endPoint;
    private String dir;
    private Credentials credentials;

    public String getBucket() {
        return bucket;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public String getDir() {
        return dir;
    }

    public Credentials getCredentials() {
        return credentials;
    }

    public static class Credentials {
        /**
         * Capitalised like the JSON keys they are read from, so a field renamed here is no longer
         * filled from the answer.
         */
        private String AccessKeyId;
        private String AccessKeySecret;
        private String SecurityToken;

        public String getAccessKeyId() {
            return AccessKeyId;
        }

        public String getAccessKeySecret() {
            return AccessKeySecret;
        }

        public String getSecurityToken() {
            return SecurityToken;
        }
    }
}
