/*
 * Parsed answer listing feedback tickets: a status, a message and a data object holding the ticket
 * list. Each ticket has its text, creation time, a reply, and a flag telling whether the user
 * wrote it.
 */
package com.app.speedup.data.bean;

import java.util.List;

public class ListFeedbackBean {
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
        private List<TicketsDTO> tickets;

        public List<TicketsDTO> getTickets() {
            return tickets;
        }

        public static class TicketsDTO {
            /**
             * True for a ticket the user wrote; the reply string is separate from content.
             */
            private boolean fromUser;
            private String content;
            private String createTime;
            /**
             * A plain string; any absent reply is null after parsing.
             */
            private String reply;

            public boolean isFromUser() {
                return fromUser;
            }

            public String getContent() {
                return content;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getReply() {
                return reply;
            }
        }
    }
}
