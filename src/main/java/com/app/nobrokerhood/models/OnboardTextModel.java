package com.app.nobrokerhood.models;

/**
 * One page of the intro pager before sign-in: its title, the line below it and the animation
 * (a GIF address) shown above them.
 */
public class OnboardTextModel {
    private String title;
    private String subTitle;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getUrl() {
        return url;
    }
}
