package com.app.nobrokerhood.models;

/**
 * How a visit waiting for the resident was decided elsewhere (by the guard or another member of
 * the flat): the status ("approved", "denied", ...), who decided (approverType such as "SECURITY"
 * or "RESIDENT", and approverName) and, for a parcel, whether it was collected at the gate. Read
 * from the visit's node in the realtime database, which fills it through its setters.
 */
public class Verified {
    private String notificationStatus;
    private String approverType;
    private String approverName;
    private Boolean collectionStatus;

    public String getNotificationStatus() {
        return notificationStatus;
    }

    public void setNotificationStatus(String notificationStatus) {
        this.notificationStatus = notificationStatus;
    }

    public String getApproverType() {
        return approverType;
    }

    public void setApproverType(String approverType) {
        this.approverType = approverType;
    }

    public String getApproverName() {
        return approverName;
    }

    public void setApproverName(String approverName) {
        this.approverName = approverName;
    }

    public Boolean getCollectionStatus() {
        return collectionStatus;
    }

    public void setCollectionStatus(Boolean collectionStatus) {
        this.collectionStatus = collectionStatus;
    }
}
