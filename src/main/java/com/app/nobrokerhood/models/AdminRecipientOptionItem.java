package com.app.nobrokerhood.models;

/**
 * A way to address a notice (remote configuration "admin_recipient_options"): its title and its
 * action, FULL_SOCIETY, BLOCKS or APARTMENT. isSelected marks the one chosen in the list.
 */
public class AdminRecipientOptionItem {
    private String title;
    private String action;
    private boolean isSelected;

    public String getTitle() {
        return title;
    }

    public String getAction() {
        return action;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
