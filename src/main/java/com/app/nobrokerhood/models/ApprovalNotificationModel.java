package com.app.nobrokerhood.models;

/**
 * The last visitor-approval notification, saved in preferences ("approvalNotificationData") so the
 * approval screen can be rebuilt when it is opened without a visit id: the visit id (profileId),
 * the tracking id, the notification's id and the visitor and visit payload as JSON.
 */
public class ApprovalNotificationModel {
    private String profileId;
    private String trackIdentifier;
    private int notificationId;
    private String profileAndVisitJson;

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public String getTrackIdentifier() {
        return trackIdentifier;
    }

    public void setTrackIdentifier(String trackIdentifier) {
        this.trackIdentifier = trackIdentifier;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public String getProfileAndVisitJson() {
        return profileAndVisitJson;
    }

    public void setProfileAndVisitJson(String profileAndVisitJson) {
        this.profileAndVisitJson = profileAndVisitJson;
    }
}
