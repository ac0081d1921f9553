/*
 * Public-field holder for one notification's title, body text and date string.
 */
package com.app.speedup.ui.adapter.model;

public class NotifiModel {
    public String title;
    public String content;
    public String date;
}
