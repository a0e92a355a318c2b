package com.app.nobrokerhood.models;

/**
 * Texts of the "refer a society" feature as the server sends them (cached as "adminRefMetaData"):
 * the banner on the admin screen, the inner banner and the description of the referral screen (each
 * text with its colour as "#RRGGBB"), the description page as HTML, and the cities and
 * designations the referral form offers.
 */
public class AdminReferralData {
    private String referalAdBannerBigText;
    private String referalAdBannerSmallText;
    private String referalAdBannerBigTextColorHex;
    private String referalAdBannerSmallTextColorHex;
    private String referalAdInnerBannerBigText;
    private String referalAdInnerBannerSmallText;
    private String referalAdInnerBannerBigTextColorHex;
    private String referalAdInnerBannerSmallTextColorHex;
    private String referalDescTitle;
    private String referalDescTitleColorHex;
    private String referalDescSmallText;
    private String referalDescSmallTextColorHex;
    private String referalDescText;
    private String[] cities;
    private String[] designations;

    public String getReferalAdBannerBigText() {
        return referalAdBannerBigText;
    }

    public String getReferalAdBannerSmallText() {
        return referalAdBannerSmallText;
    }

    public String getReferalAdBannerBigTextColorHex() {
        return referalAdBannerBigTextColorHex;
    }

    public String getReferalAdBannerSmallTextColorHex() {
        return referalAdBannerSmallTextColorHex;
    }

    public String getReferalAdInnerBannerBigText() {
        return referalAdInnerBannerBigText;
    }

    public String getReferalAdInnerBannerSmallText() {
        return referalAdInnerBannerSmallText;
    }

    public String getReferalAdInnerBannerBigTextColorHex() {
        return referalAdInnerBannerBigTextColorHex;
    }

    public String getReferalAdInnerBannerSmallTextColorHex() {
        return referalAdInnerBannerSmallTextColorHex;
    }

    public String getReferalDescTitle() {
        return referalDescTitle;
    }

    public String getReferalDescTitleColorHex() {
        return referalDescTitleColorHex;
    }

    public String getReferalDescSmallText() {
        return referalDescSmallText;
    }

    public String getReferalDescSmallTextColorHex() {
        return referalDescSmallTextColorHex;
    }

    public String getReferalDescText() {
        return referalDescText;
    }

    public String[] getCities() {
        return cities;
    }

    public String[] getDesignations() {
        return designations;
    }
}
