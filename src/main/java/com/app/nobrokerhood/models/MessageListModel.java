package com.app.nobrokerhood.models;

import java.util.List;

/** One page of the user's notification inbox, newest first. */
public class MessageListModel extends Response {
    private List<Message> data;

    public List<Message> getData() {
        return data;
    }

    /** A notification that was sent to the user: when (epoch ms) and what it said. */
    public static class Message {
        private long date;
        private Content content;

        public long getDate() {
            return date;
        }

        public Content getContent() {
            return content;
        }
    }

    /**
     * The notification's texts (the big message is the full one, the small one its short form)
     * and what the row shows beside them.
     */
    public static class Content {
        private String title;
        private String big_message;
        private String small_message;
        private UiData uiData;

        public String getTitle() {
            return title;
        }

        public String getBig_message() {
            return big_message;
        }

        public String getSmall_message() {
            return small_message;
        }

        public UiData getUiData() {
            return uiData;
        }
    }

    /**
     * The row's picture and call button: type "VERIFICATION" shows the verified badge, otherwise
     * photo (a URL); phone, when present, is the number to call back.
     */
    public static class UiData {
        private String type;
        private String photo;
        private String phone;

        public String getType() {
            return type;
        }

        public String getPhoto() {
            return photo;
        }

        public String getPhone() {
            return phone;
        }
    }
}
