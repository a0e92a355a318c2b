/*
 * Carries a receipt's id and number between Android components as a Parcelable. CREATOR rebuilds
 * it through the protected constructor, which reads the two strings in the order writeToParcel
 * wrote them.
 */
package com.app.nobrokerhood.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The receipt the society issued for a payment.
 */
public class Receipt implements Parcelable {
    private String id;
    private String receiptNumber;

    /**
     * Reads id first and then receiptNumber; changing the order here or in writeToParcel without
     * the other would swap the two values.
     */
    protected Receipt(Parcel in) {
        id = in.readString();
        receiptNumber = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(receiptNumber);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Receipt> CREATOR = new Creator<Receipt>() {
        @Override
        public Receipt createFromParcel(Parcel in) {
            return new Receipt(in);
        }

        @Override
        public Receipt[] newArray(int size) {
            return new Receipt[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getReceiptNumber() {
        return receiptNumber;
    }
}
