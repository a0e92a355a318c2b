package com.app.nobrokerhood.models;

import java.util.List;

/**
 * One row of the documents shown on an approval request: the kind of document and its photos.
 */
public class VerificationModel {
    private String title;
    private String documentId;
    private List<String> photoUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public List<String> getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(List<String> photoUrl) {
        this.photoUrl = photoUrl;
    }
}
