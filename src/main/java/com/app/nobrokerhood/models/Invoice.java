/*
 * Moves a flat's maintenance invoice between screens as a Parcelable, along with its society, line
 * items and rebate choices. The Parcel constructor and writeToParcel walk the twelve fields in one
 * shared order. The society and both lists are written by writeParcelable and writeTypedList and
 * rebuilt by readParcelable and createTypedArrayList. RebateData repeats the pattern for its six
 * fields, and the dues screen's selections travel too, so a picked invoice or rebate arrives
 * picked.
 */
package com.app.nobrokerhood.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import app.items.InvoiceListItem;

/**
 * A maintenance invoice of a flat. dueDate is in epoch milliseconds; status is DUE or PAID.
 * checked is the selection on the dues screen (not sent by the server). An invoice with a rebate
 * carries the rebate choices in rebateDetailsList.
 */
public class Invoice implements InvoiceListItem, Parcelable {
    private String id;
    private String invoiceNumber;
    private String title;
    private float amount;
    private float totalAmount;
    private long dueDate;
    private String status;
    private boolean checked;
    private Society society;
    private List<InvoiceLineItem> lineItems;
    private boolean rebateApplicable;
    private List<RebateData> rebateDetailsList;

    /**
     * Reads must match writeToParcel field for field and type for type; reading a float where a
     * long was written, or swapping two strings, shifts every later value.
     */
    protected Invoice(Parcel in) {
        id = in.readString();
        invoiceNumber = in.readString();
        title = in.readString();
        amount = in.readFloat();
        totalAmount = in.readFloat();
        dueDate = in.readLong();
        status = in.readString();
        // Booleans travel as one byte, 1 for true and 0 for false; any non-zero byte reads back as
        // true.
        checked = in.readByte() != 0;
        // Society's class loader lets the framework find Society's CREATOR; a society written as
        // null by writeParcelable reads back as null.
        society = in.readParcelable(Society.class.getClassLoader());
        // Pairs with writeTypedList: a null list reads back as null and an empty one as an empty
        // list, so readers still need a null check.
        lineItems = in.createTypedArrayList(InvoiceLineItem.CREATOR);
        rebateApplicable = in.readByte() != 0;
        rebateDetailsList = in.createTypedArrayList(RebateData.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(invoiceNumber);
        dest.writeString(title);
        dest.writeFloat(amount);
        dest.writeFloat(totalAmount);
        dest.writeLong(dueDate);
        dest.writeString(status);
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeParcelable(society, flags);
        dest.writeTypedList(lineItems);
        dest.writeByte((byte) (rebateApplicable ? 1 : 0));
        dest.writeTypedList(rebateDetailsList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static field by name to rebuild invoices; both methods only delegate to
     * the Parcel constructor or build an empty array.
     */
    public static final Creator<Invoice> CREATOR = new Creator<Invoice>() {
        @Override
        public Invoice createFromParcel(Parcel in) {
            return new Invoice(in);
        }

        @Override
        public Invoice[] newArray(int size) {
            return new Invoice[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public String getTitle() {
        return title;
    }

    public float getAmount() {
        return amount;
    }

    /** The invoice's whole amount; amount is what is still due of it. */
    public float getTotalAmount() {
        return totalAmount;
    }

    public long getDueDate() {
        return dueDate;
    }

    public String getStatus() {
        return status;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public Society getSociety() {
        return society;
    }

    public List<InvoiceLineItem> getLineItems() {
        return lineItems;
    }

    public boolean isRebateApplicable() {
        return rebateApplicable;
    }

    public List<RebateData> getRebateDetailsList() {
        return rebateDetailsList;
    }

    /**
     * One rebate choice of an invoice (pay by a date, get a percent off). A choice without
     * amountAfterRebate stands for "no rebate". selected is the choice shown as picked.
     */
    public static class RebateData implements Parcelable {
        private String rebateCyclePeriod;
        private String rebateValidDate;
        private String rebatePercent;
        private String amountAfterRebate;
        private String uiTextMessage;
        private boolean selected;

        /**
         * Mirrors the write order below. Every rebate value stays as text, so nothing is parsed on
         * the way and a missing amountAfterRebate comes back as null, keeping the no-rebate choice
         * recognisable.
         */
        protected RebateData(Parcel in) {
            rebateCyclePeriod = in.readString();
            rebateValidDate = in.readString();
            rebatePercent = in.readString();
            amountAfterRebate = in.readString();
            uiTextMessage = in.readString();
            selected = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(rebateCyclePeriod);
            dest.writeString(rebateValidDate);
            dest.writeString(rebatePercent);
            dest.writeString(amountAfterRebate);
            dest.writeString(uiTextMessage);
            dest.writeByte((byte) (selected ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<RebateData> CREATOR = new Creator<RebateData>() {
            @Override
            public RebateData createFromParcel(Parcel in) {
                return new RebateData(in);
            }

            @Override
            public RebateData[] newArray(int size) {
                return new RebateData[size];
            }
        };

        public String getRebateCyclePeriod() {
            return rebateCyclePeriod;
        }

        public String getRebateValidDate() {
            return rebateValidDate;
        }

        public String getRebatePercent() {
            return rebatePercent;
        }

        public String getAmountAfterRebate() {
            return amountAfterRebate;
        }

        public String getUiTextMessage() {
            return uiTextMessage;
        }

        public boolean isSelected() {
            return selected;
        }

        /**
         * The flag is parcelled with the choice, so the picked rebate survives the trip to the
         * next screen.
         */
        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
