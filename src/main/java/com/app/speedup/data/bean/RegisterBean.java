/*
 * Parsed registration answer whose data block holds the account: username, token, trial time and
 * membership values. The same DataDTO type is the data of BindEmailBean and UserInfoBean, so any
 * field added here also appears in those answers.
 */
package com.app.speedup.data.bean;

public class RegisterBean {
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
        private String username;
        /**
         * The token is sent back with later requests as Global.token, as the activities here show.
         */
        private String token;
        /**
         * An int, while vipTimeLeft below is a long.
         */
        private int trialTime;
        private String vipEndTimeStr;
        private int unViewedTicketCount;
        private long vipTimeLeft;
        private int status;
        private boolean paid;

        public String getUsername() {
            return username;
        }

        public String getToken() {
            return token;
        }

        public int getTrialTime() {
            return trialTime;
        }

        public String getVipEndTimeStr() {
            return vipEndTimeStr;
        }

        public int getUnViewedTicketCount() {
            return unViewedTicketCount;
        }

        public long getVipTimeLeft() {
            return vipTimeLeft;
        }

        public int getStatus() {
            return status;
        }

        public boolean isPaid() {
            return paid;
        }
    }
}
