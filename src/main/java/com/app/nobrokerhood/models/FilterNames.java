package com.app.nobrokerhood.models;

/**
 * One choice of the helpdesk's state filter, read from the "complaint_filters" configuration (a
 * map keyed by display name): id is the ticket state sent to the server ("OPEN", "CLOSED" ...),
 * display_name its label and background_color the colour of that state's badge ("#RRGGBB").
 */
public class FilterNames {
    private String id;
    private String display_name;
    private String background_color;

    public String getId() {
        return id;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public String getBackground_color() {
        return background_color;
    }
}
