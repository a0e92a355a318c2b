/*
 * Carries one invoice charge as a row of a breakup list and lets it travel through a Parcel;
 * CREATOR rebuilds it through the protected constructor, which reads the fields back in the order
 * writeToParcel wrote them.
 */
package com.app.nobrokerhood.models;

import android.os.Parcel;
import android.os.Parcelable;

import listitems.BreakupRow;

/**
 * One charge of an invoice (maintenance, water, a penalty ...) with the number of its invoice.
 */
public class InvoiceLineItem implements BreakupRow, Parcelable {
    private String description;
    private float amount;
    private String invoiceNumber;

    /**
     * The reads must follow the write order exactly; moving any one of them makes it and every
     * field after it come back misread.
     */
    protected InvoiceLineItem(Parcel in) {
        description = in.readString();
        amount = in.readFloat();
        invoiceNumber = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(description);
        dest.writeFloat(amount);
        dest.writeString(invoiceNumber);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<InvoiceLineItem> CREATOR = new Creator<InvoiceLineItem>() {
        @Override
        public InvoiceLineItem createFromParcel(Parcel in) {
            return new InvoiceLineItem(in);
        }

        @Override
        public InvoiceLineItem[] newArray(int size) {
            return new InvoiceLineItem[size];
        }
    };

    public String getDescription() {
        return description;
    }

    public float getAmount() {
        return amount;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }
}
