/*
 * Collects every poll setting in one object. Its fields are set only by the constructor and read
 * by no getter, so its sole use is being serialized as the request body.
 */
package com.app.nobrokerhood.models;

import java.util.ArrayList;

/**
 * A poll to create or to change (q_id set), sent as JSON. Times are epoch seconds; the flags that
 * the server keeps as "0"/"1" travel as strings.
 */
public class PostPollRequest {
    private String apartment_id;
    private String applicable_to;
    private String description;
    private String expire_date;
    private String max_option;
    private String min_option;
    private String multiple_vote;
    private String society_id;
    /**
     * Stored by reference, so changing the list after construction changes what is sent.
     */
    private ArrayList<PollsOption> option_data;
    private String show_results;
    private String q_title;
    private String q_id;
    /**
     * Unlike the string flags, this field is a boolean and the next an int, so they go out as a
     * JSON boolean and number rather than quoted text.
     */
    private boolean non_anonymous_poll;
    private int show_results_creator_only;

    /**
     * Arguments are copied in order without checks, so min_option and max_option arrive exactly as
     * given.
     */
    public PostPollRequest(String apartment_id, String applicable_to, String description, String expire_date,
                           String max_option, String min_option, String multiple_vote, String society_id,
                           ArrayList<PollsOption> option_data, String show_results, String q_title, String q_id,
                           boolean non_anonymous_poll, int show_results_creator_only) {
        this.apartment_id = apartment_id;
        this.applicable_to = applicable_to;
        this.description = description;
        this.expire_date = expire_date;
        this.max_option = max_option;
        this.min_option = min_option;
        this.multiple_vote = multiple_vote;
        this.society_id = society_id;
        this.option_data = option_data;
        this.show_results = show_results;
        this.q_title = q_title;
        this.q_id = q_id;
        this.non_anonymous_poll = non_anonymous_poll;
        this.show_results_creator_only = show_results_creator_only;
    }
}
