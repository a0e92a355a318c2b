package com.app.nobrokerhood.fragments;

import com.app.nobrokerhood.models.Response;

import java.util.List;

/**
 * Answer to inviting guests: the ids of the visits created, one for each person invited, in the
 * order they were sent.
 */
public class InviteVisitorResponse extends Response {
    List<String> data;

    public List<String> getData() {
        return data;
    }
}
