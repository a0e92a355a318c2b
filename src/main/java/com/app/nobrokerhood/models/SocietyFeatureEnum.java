package com.app.nobrokerhood.models;

/**
 * Names of the society feature flags the app checks. Callers use name() as the key of the flag
 * (SocietyFeature.featureType), so each constant is spelled exactly as the server names it.
 */
public enum SocietyFeatureEnum {
    CHAT_FEATURE,
    DISABLE_CLASS_RESIDENT_APP,
    DISABLE_COMMUNITY_COMPLAINT,
    DISABLE_OFFLINE_PAYMENT,
    DISABLE_ONLINE_PAYMENT,
    DISABLE_PERSONAL_COMPLAINT,
    DISCOVER_CARDS,
    ENABLE_CHAT_SDK,
    ENABLE_RESIDENT_DIRECTORY_IN_BOOKING,
    ENABLE_TNC_AMENITIES,
    FORUM_ADS,
    FORUM_FEATURE,
    FORUM_WEBVIEW_BANNER_FEATURE,
    HELPDESK_CLOSURE_FEEDBACK_MANDATORY,
    HIDE_PAYMENT_FOR_TENANT,
    JACKET_FRAMEWORK,
    MAINTENANCE_PAGE_BANNER,
    MY_DAILY_HELP_ADS,
    P2P_CALLING,
    PAY_BILLS,
    POLL_FEATURE,
    RECHARGE_PAGE_BANNER,
    SOCIETY_CONNECT,
    VEHICLE_PARKING_MANAGEMENT,
    VIEW_DELETED_FORUM,
    prepaid_meter
}
