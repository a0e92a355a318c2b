package com.app.nobrokerhood.models;

import java.util.ArrayList;

/**
 * The explore cards of the home screen (ApiUrls.hoodNotificationTrayUrl): sts 1 with the cards in
 * data. Each card has a title, a description, an icon, the page it opens (url), the text of its
 * button and the analytics event a tap on it logs.
 */
public class HomeExploreResponse {

    private int sts;
    private ArrayList<Data> data = new ArrayList<>();

    public int getSts() {
        return sts;
    }

    public ArrayList<Data> getData() {
        return data;
    }

    public static class Data {
        private String title;
        private String description;
        private String icon;
        private String url;
        private String buttonText;
        private String eventName;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getIcon() {
            return icon;
        }

        public String getUrl() {
            return url;
        }

        public String getButtonText() {
            return buttonText;
        }

        public String getEventName() {
            return eventName;
        }
    }
}
