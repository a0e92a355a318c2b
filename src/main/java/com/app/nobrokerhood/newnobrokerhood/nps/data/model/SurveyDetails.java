package com.app.nobrokerhood.newnobrokerhood.nps.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One survey: its id (sent back with the answers) and the template that says how the rating
 * sheet looks and which questions it asks.
 */
public class SurveyDetails implements Parcelable {
    private String surveyId;
    private TemplateDetails templateDetails;

    protected SurveyDetails(Parcel in) {
        surveyId = in.readString();
        templateDetails = in.readParcelable(TemplateDetails.class.getClassLoader());
    }

    public String getSurveyId() {
        return surveyId;
    }

    public TemplateDetails getTemplateDetails() {
        return templateDetails;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(surveyId);
        dest.writeParcelable(templateDetails, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SurveyDetails> CREATOR = new Creator<SurveyDetails>() {
        @Override
        public SurveyDetails createFromParcel(Parcel in) {
            return new SurveyDetails(in);
        }

        @Override
        public SurveyDetails[] newArray(int size) {
            return new SurveyDetails[size];
        }
    };
}
