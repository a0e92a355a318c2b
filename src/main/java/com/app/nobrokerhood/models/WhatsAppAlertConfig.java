package com.app.nobrokerhood.models;

/**
 * Texts of the WhatsApp alerts prompt (preference "whats_app_alert"). message holds one %s for the
 * user's phone number; imageUrl, when set, replaces the prompt's picture.
 */
public class WhatsAppAlertConfig {
    private String title;
    private String message;
    private String button_text;
    private String imageUrl;

    public WhatsAppAlertConfig(String title, String message, String button_text) {
        this.title = title;
        this.message = message;
        this.button_text = button_text;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getButton_text() {
        return button_text;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
