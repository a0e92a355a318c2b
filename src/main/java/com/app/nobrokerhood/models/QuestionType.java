package com.app.nobrokerhood.models;

/**
 * A kind of poll question offered when creating a poll (such as multiple or single choice). iconUrl
 * is an http(s) URL or the name of a local icon.
 */
public class QuestionType {
    private String title;
    private String iconUrl;

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
