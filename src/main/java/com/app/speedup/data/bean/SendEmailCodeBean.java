/*
 * Status and message of the send-email-code answer; MineAccountActivity opens the next step only
 * on status 0.
 */
package com.app.speedup.data.bean;

public class SendEmailCodeBean {
    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
