package com.app.nobrokerhood.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer of the what's-new call (ApiUrls.whatsNewUrl): the new features to announce, newest
 * first. It travels to the what's-new dialog in its arguments, hence Parcelable.
 */
public class WhatsNewResponse implements Parcelable {
    private List<WhatsNewData> data = new ArrayList<>();

    protected WhatsNewResponse(Parcel in) {
        data = in.createTypedArrayList(WhatsNewData.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WhatsNewResponse> CREATOR = new Creator<WhatsNewResponse>() {
        @Override
        public WhatsNewResponse createFromParcel(Parcel in) {
            return new WhatsNewResponse(in);
        }

        @Override
        public WhatsNewResponse[] newArray(int size) {
            return new WhatsNewResponse[size];
        }
    };

    public List<WhatsNewData> getData() {
        return data;
    }
}
