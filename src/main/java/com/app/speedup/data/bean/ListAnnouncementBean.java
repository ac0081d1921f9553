/*
 * Parsed answer listing announcements: a status, a message and a list of entries with title,
 * content and creation time.
 */
package com.app.speedup.data.bean;

import java.util.List;

public class ListAnnouncementBean {
    private int status;
    private String msg;
    /**
     * A JSON array rather than an object; NotifiActivity turns each element into one list row,
     * keeping its order.
     */
    private List<DataDTO> data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataDTO> getData() {
        return data;
    }

    public static class DataDTO {
        private String title;
        private String content;
        private String createTime;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        /**
         * The time stays a string, as the server formats it.
         */
        public String getCreateTime() {
            return createTime;
        }
    }
}
