package com.app.nobrokerhood.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A saved poll handed to the poll form for changing (intent extra "jsonString"). The "0"/"1" flags
 * are strings as the server keeps them. editEnum names the form fields (view tags, or ADD_MORE for
 * adding answers) that can no longer change.
 */
public class EditPollresponse {
    private String q_id;
    private String q_title;
    private String description;
    private String expire_date;
    private String is_editable_all;
    private List<PollsOption> option_data;
    private String max_option;
    private String min_option;
    private String applicable_to;
    private String show_results;
    private String multiple_vote;
    private String non_anonymous_poll;
    private String show_results_creator_only;
    private List<String> editEnum;

    public String getQ_id() {
        return q_id;
    }

    public String getQ_title() {
        return q_title;
    }

    public String getDescription() {
        return description;
    }

    public String getExpire_date() {
        return expire_date;
    }

    /** "1" when answers can still be changed (nobody has voted yet). */
    public String is_editable_all() {
        return is_editable_all;
    }

    public List<PollsOption> getOption_data() {
        return option_data;
    }

    public String getMax_option() {
        return max_option;
    }

    public String getMin_option() {
        return min_option;
    }

    public String getApplicable_to() {
        return applicable_to;
    }

    public String getShow_results() {
        return show_results;
    }

    public String getMultiple_vote() {
        return multiple_vote;
    }

    public String getNon_anonymous_poll() {
        return non_anonymous_poll;
    }

    public String getShow_results_creator_only() {
        return show_results_creator_only;
    }

    public List<String> getEditEnum() {
        return editEnum;
    }

    /**
     * For a poll sent without editEnum: when its answers are locked (is_editable_all not "1"), no
     * answers can be added either; otherwise nothing is locked.
     */
    public void setEditEnum() {
        editEnum = new ArrayList<>();
        if (!"1".equals(is_editable_all)) {
            editEnum.add("ADD_MORE");
        }
    }
}
