/*
 * Public-field holder for one feedback entry, its reply, time and sender flag.
 */
package com.app.speedup.ui.adapter.model;

public class FeedbackModel {
    public String content;
    public String reply;
    public String createTime;
    public boolean fromUser;
}
