package com.app.nobrokerhood.newnobrokerhood.noticeboard.data.model;

import java.util.List;

/**
 * A notice of the society's notice board: subject and text, its type, when it was posted
 * (createdOn, milliseconds), its attachments, an optional advertisement banner (image URL), and
 * whether the user has read it and saved it.
 */
public class Notice {
    private String id;
    private String subject;
    private String text;
    private String noticeType;
    private long createdOn;
    private List<String> attachments;
    private String adBanner;
    private Boolean read;
    private boolean save;

    public String getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    public String getText() {
        return text;
    }

    public String getNoticeType() {
        return noticeType;
    }

    public long getCreatedOn() {
        return createdOn;
    }

    public List<String> getAttachments() {
        return attachments;
    }

    public String getAdBanner() {
        return adBanner;
    }

    public Boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean getSave() {
        return save;
    }

    public void setSave(boolean save) {
        this.save = save;
    }
}
