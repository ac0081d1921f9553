/*
 * Parsed answer of a sign call: status, message and a data block with one vipEndTime string.
 */
package com.app.speedup.data.bean;

public class SignBean {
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
        private String vipEndTime;

        public String getVipEndTime() {
            return vipEndTime;
        }
    }
}
