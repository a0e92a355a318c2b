package com.app.nobrokerhood.models;

import java.util.LinkedHashMap;

/**
 * The kinds of notice, or the kinds of notice recipient, that an admin may choose, as the server
 * sends them (kept as "notice_type" and "notice_recipient"): key sent with the notice, label shown.
 */
public class NoticeType {
    private LinkedHashMap<String, String> noticeTypeMap = new LinkedHashMap<>();

    public LinkedHashMap<String, String> getNoticeTypeMap() {
        return noticeTypeMap;
    }
}
