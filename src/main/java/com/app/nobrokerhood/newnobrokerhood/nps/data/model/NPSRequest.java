package com.app.nobrokerhood.newnobrokerhood.nps.data.model;

import java.util.List;

/**
 * The answers to a survey, posted as JSON. A skipped survey has no answers and
 * skippedWholeSurvey true.
 */
public class NPSRequest {
    private final List<QuestionResponse> questionResponses;
    private final boolean skippedWholeSurvey;
    private final String surveyId;
    private final String userId;

    public NPSRequest(List<QuestionResponse> questionResponses, boolean skippedWholeSurvey,
            String surveyId, String userId) {
        this.questionResponses = questionResponses;
        this.skippedWholeSurvey = skippedWholeSurvey;
        this.surveyId = surveyId;
        this.userId = userId;
    }

    public List<QuestionResponse> getQuestionResponses() {
        return questionResponses;
    }

    public boolean getSkippedWholeSurvey() {
        return skippedWholeSurvey;
    }
}
