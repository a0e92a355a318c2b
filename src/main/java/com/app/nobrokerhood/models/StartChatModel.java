package com.app.nobrokerhood.models;

/**
 * One choice of the "start something" sheet of the community screen (a discussion, a chat, a poll
 * or a web page), read from the remote configuration "create_forum_default" or its default
 * res/raw/default_create_forum.json. id is a feature name (FORUM_FEATURE, CHAT_FEATURE,
 * START_POLLS) or anything else together with a url to open.
 */
public class StartChatModel {
    private String id;
    private String title;
    private String subTitle;
    private String iconUrl;
    private String url;
    /** Shows the "new" badge on the choice. */
    private boolean isNew;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getUrl() {
        return url;
    }

    public boolean getNew() {
        return isNew;
    }
}
