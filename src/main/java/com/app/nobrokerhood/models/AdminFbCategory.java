package com.app.nobrokerhood.models;

import java.util.ArrayList;

/**
 * A category of the committee's requests to the support team ("write to us", remote configuration
 * "admin_request_category_list") with its sub-categories.
 */
public class AdminFbCategory {
    private String title;
    private ArrayList<String> sub_category = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public ArrayList<String> getSub_category() {
        return sub_category;
    }
}
