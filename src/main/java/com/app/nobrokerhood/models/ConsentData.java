package com.app.nobrokerhood.models;

/**
 * The user's consent for one brand's service: consent is "AGREE", "DISAGREE" or empty when never
 * asked; brandName and supplier name the service.
 */
public class ConsentData {
    private String consent;
    private String brandName;
    private String supplier;

    public String getConsent() {
        return consent;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getSupplier() {
        return supplier;
    }
}
