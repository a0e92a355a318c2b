package com.app.nobrokerhood.models;

/**
 * Texts of the dialog shown after a UPI payment is submitted (remote configuration): a title, a
 * message followed by the society's contact e-mail, and the points to note.
 */
public class UpiSubmitData {
    private String title;
    private String message;
    private String contactEmail;
    private String points;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public String getPoints() {
        return points;
    }
}
