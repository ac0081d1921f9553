package com.app.speedup.data.bean;

/**
 * The account in the answer has the same fields as the one that registration returns.
 */
public class UserInfoBean {
    /**
     * data stays null when the answer carries no account.
     */
    private int status;
    private String msg;
    private RegisterBean.DataDTO data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public RegisterBean.DataDTO getData() {
        return data;
    }
}
