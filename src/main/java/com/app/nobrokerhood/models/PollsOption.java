package com.app.nobrokerhood.models;

/**
 * One answer of a poll as sent to and read from the server: its place in the list (sn), its id
 * and poll id once saved, its text (optionType) and how many chose it.
 */
public class PollsOption {
    private String sn;
    private String option_id;
    private String optionType;
    private String poll_id;
    private String totalAns;

    public PollsOption(String sn, String option_id, String optionType, String poll_id, String totalAns) {
        this.sn = sn;
        this.option_id = option_id;
        this.optionType = optionType;
        this.poll_id = poll_id;
        this.totalAns = totalAns;
    }

    public String getOption_id() {
        return option_id;
    }

    public String getOptionType() {
        return optionType;
    }

    public String getPoll_id() {
        return poll_id;
    }

    public String getTotalAns() {
        return totalAns;
    }
}
