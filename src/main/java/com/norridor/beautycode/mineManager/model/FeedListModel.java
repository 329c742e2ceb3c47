/*
 * Holds the user's feedback list: status and message describe the reply, and each row carries the
 * feedback text, its date, the reply flag and the reply itself.
 */
package com.norridor.beautycode.mineManager.model;

import java.io.Serializable;
import java.util.List;

/**
 * The user's feedback messages and their replies.
 */
public class FeedListModel {

    private int status;
    private String message;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Serializable, since a row is handed to the detail screen as an extra. IsReply is "1" once answered.
     */
    public static class DataBean implements Serializable {

        /**
         * Every field is a String. The outer FeedListModel is not Serializable, so pass single
         * rows as extras, not the whole reply.
         */
        private String contentText;
        private String F_CreateDate;
        private String IsReply;
        /**
         * This is the reply state as display text. For checks use the flag instead, such as
         * "1".equals(getIsReply()), which also treats null as not answered.
         */
        private String IsReplyStr;
        /**
         * replyContent and replyDate matter only when IsReply is "1".
         */
        private String replyContent;
        private String replyDate;

        public String getContentText() {
            return contentText;
        }

        public String getF_CreateDate() {
            return F_CreateDate;
        }

        public String getIsReply() {
            return IsReply;
        }

        public String getIsReplyStr() {
            return IsReplyStr;
        }

        public String getReplyContent() {
            return replyContent;
        }

        public String getReplyDate() {
            return replyDate;
        }
    }
}
