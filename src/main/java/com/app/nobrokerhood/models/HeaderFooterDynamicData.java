package com.app.nobrokerhood.models;

/**
 * The web banners of each screen that has them, from remote configuration: the forum, the chat
 * list, daily helps (BGCHybridData), the admin screen, maintenance payment and meter recharge.
 */
public class HeaderFooterDynamicData {
    private HeaderFooterFirebaseModel forumHybridData;
    private HeaderFooterFirebaseModel chatHybridData;
    private HeaderFooterFirebaseModel BGCHybridData;
    private HeaderFooterFirebaseModel adminActivityHybridData;
    private HeaderFooterFirebaseModel maintenancePaymentHybridData;
    private HeaderFooterFirebaseModel meterRechargeHybridData;

    public HeaderFooterFirebaseModel getForumHybridData() {
        return forumHybridData;
    }

    public HeaderFooterFirebaseModel getChatHybridData() {
        return chatHybridData;
    }

    public HeaderFooterFirebaseModel getBGCHybridData() {
        return BGCHybridData;
    }

    public HeaderFooterFirebaseModel getAdminActivityHybridData() {
        return adminActivityHybridData;
    }

    public HeaderFooterFirebaseModel getMaintenancePaymentHybridData() {
        return maintenancePaymentHybridData;
    }

    public HeaderFooterFirebaseModel getMeterRechargeHybridData() {
        return meterRechargeHybridData;
    }
}
