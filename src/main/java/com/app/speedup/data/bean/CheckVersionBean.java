/*
 * Parsed answer of a version check: status, message, and a data block holding an int minVersion
 * and a url string.
 */
package com.app.speedup.data.bean;

public class CheckVersionBean {
    private int status;
    private String msg;
    private DataDTO data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        private int minVersion;
        private String url;

        public int getMinVersion() {
            return minVersion;
        }

        public String getUrl() {
            return url;
        }
    }
}
