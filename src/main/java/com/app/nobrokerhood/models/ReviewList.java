package com.app.nobrokerhood.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A rating left for a daily help or a visit: who gave it (providedByName), the stars, the text, and
 * identifier, the id of the visit or help it is about (the app keeps the user's own ratings by it).
 */
public class ReviewList implements Parcelable {
    private String identifier;
    private String providedByName;
    private double rating;
    private String review;

    protected ReviewList(Parcel in) {
        identifier = in.readString();
        providedByName = in.readString();
        rating = in.readDouble();
        review = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identifier);
        dest.writeString(providedByName);
        dest.writeDouble(rating);
        dest.writeString(review);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ReviewList> CREATOR = new Creator<ReviewList>() {
        @Override
        public ReviewList createFromParcel(Parcel in) {
            return new ReviewList(in);
        }

        @Override
        public ReviewList[] newArray(int size) {
            return new ReviewList[size];
        }
    };

    public String getIdentifier() {
        return identifier;
    }

    public String getProvidedByName() {
        return providedByName;
    }

    public double getRating() {
        return rating;
    }

    public String getReview() {
        return review;
    }
}
