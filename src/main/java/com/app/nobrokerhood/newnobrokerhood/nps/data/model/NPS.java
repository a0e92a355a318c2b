package com.app.nobrokerhood.newnobrokerhood.nps.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The surveys waiting for the user, handed to the NPS screen as the "NPSData" extra. The rating
 * sheet shows the first one.
 */
public class NPS implements Parcelable {
    private List<SurveyDetails> surveyDetailsList;

    protected NPS(Parcel in) {
        surveyDetailsList = in.createTypedArrayList(SurveyDetails.CREATOR);
    }

    public List<SurveyDetails> getSurveyDetailsList() {
        return surveyDetailsList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(surveyDetailsList == null ? new ArrayList<SurveyDetails>() : surveyDetailsList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NPS> CREATOR = new Creator<NPS>() {
        @Override
        public NPS createFromParcel(Parcel in) {
            return new NPS(in);
        }

        @Override
        public NPS[] newArray(int size) {
            return new NPS[size];
        }
    };
}
