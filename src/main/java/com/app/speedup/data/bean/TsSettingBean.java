/*
 * Parsed route-settings answer: a status and a data block with an update time, a content text and
 * a country code; it has no message field.
 */
package com.app.speedup.data.bean;

public class TsSettingBean {
    private int status;
    private DataDTO data;

    public int getStatus() {
        return status;
    }

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        /**
         * A long here, stored later as a string preference; the tests expect values like
         * "1765500000".
         */
        private long updateTime;
        private String content;
        private String country;

        public long getUpdateTime() {
            return updateTime;
        }

        public String getContent() {
            return content;
        }

        public String getCountry() {
            return country;
        }
    }
}
