package com.app.nobrokerhood.newnobrokerhood.nps.data.model;

/** The user's answer to one survey question: the stars given and the remark typed. */
public class QuestionResponse {
    private final int questionNumber;
    private final int rating;
    private final String remarks;
    private final boolean skipped;

    public QuestionResponse(int questionNumber, int rating, String remarks, boolean skipped) {
        this.questionNumber = questionNumber;
        this.rating = rating;
        this.remarks = remarks;
        this.skipped = skipped;
    }

    public int getRating() {
        return rating;
    }
}
