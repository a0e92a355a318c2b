package com.app.nobrokerhood.models;

import java.io.Serializable;
import java.util.List;

/**
 * An identity document attached to an approval request: its id, its kind (for example "Aadhaar
 * card") and the photos of its pages.
 */
public class VerificationDetails implements Serializable {
    private String documentId;
    private String documentType;
    private List<String> photoUrl;

    public String getDocumentId() {
        return documentId;
    }

    public String getDocumentType() {
        return documentType;
    }

    public List<String> getPhotoUrl() {
        return photoUrl;
    }
}
