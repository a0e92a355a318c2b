package com.app.nobrokerhood.newnobrokerhood.nps.data.model;

import com.app.nobrokerhood.models.Response;

/** The server's answer to the survey lookup: the surveys waiting for the user. */
public class NPSResponse extends Response {
    private NPS data;

    public NPS getData() {
        return data;
    }
}
