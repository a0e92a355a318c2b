package com.app.nobrokerhood.models;

/**
 * A kind of document a resident can keep (AADHAR, PAN, RENTAL_AGREEMENT, ...), as the document
 * type list of the remote configuration names it: id, the name to show, an optional icon URL and
 * whether only one document of the kind is kept.
 */
public class DocumentTypeModel {
    private String id;
    private String displayName;
    private String url;
    private boolean singleSelection;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isSingleSelection() {
        return singleSelection;
    }
}
