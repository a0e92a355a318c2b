/*
 * Carries one payment between Android components as a Parcelable. writeToParcel writes the fields
 * in a fixed order, and the protected constructor, reached through CREATOR, reads them back in
 * that same order. The nested PaymentStatus travels the same way, and Society and Apartment are
 * written as nested parcelables. PaymentMode is a plain value pair whose toString returns its
 * display text.
 */
package com.app.nobrokerhood.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One payment of a flat: online (gateway, UPI) or offline (marked as paid, waits for the society's
 * approval). transactionDate and approvalDate are epoch milliseconds as text.
 */
public class Transaction implements Parcelable {
    private String id;
    private float amount;
    private String transactionNumber;
    private String transactionDate;
    private String approvalDate;
    private PaymentStatus paymentStatus;
    private boolean onlinePayment;
    private boolean canViewReceipt;
    private Society society;
    private Apartment apartment;

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or moving
     * a field on one side only would shift every later read.
     */
    protected Transaction(Parcel in) {
        id = in.readString();
        amount = in.readFloat();
        transactionNumber = in.readString();
        transactionDate = in.readString();
        approvalDate = in.readString();
        // Each nested parcelable is read with its own class's loader so the parcel can find that
        // class's CREATOR.
        paymentStatus = in.readParcelable(PaymentStatus.class.getClassLoader());
        // Booleans go through the parcel as one byte, 1 for true and 0 for false, so any non-zero
        // byte reads back as true.
        onlinePayment = in.readByte() != 0;
        canViewReceipt = in.readByte() != 0;
        society = in.readParcelable(Society.class.getClassLoader());
        apartment = in.readParcelable(Apartment.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeFloat(amount);
        dest.writeString(transactionNumber);
        dest.writeString(transactionDate);
        dest.writeString(approvalDate);
        dest.writeParcelable(paymentStatus, flags);
        dest.writeByte((byte) (onlinePayment ? 1 : 0));
        dest.writeByte((byte) (canViewReceipt ? 1 : 0));
        dest.writeParcelable(society, flags);
        dest.writeParcelable(apartment, flags);
    }

    @Override
    public int describeContents() {
        // 0 means no special contents flag is set, because no field holds a file descriptor.
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild a Transaction from a parcel; newArray
     * makes arrays of the given size.
     */
    public static final Creator<Transaction> CREATOR = new Creator<Transaction>() {
        @Override
        public Transaction createFromParcel(Parcel in) {
            return new Transaction(in);
        }

        @Override
        public Transaction[] newArray(int size) {
            return new Transaction[size];
        }
    };

    public String getId() {
        return id;
    }

    public float getAmount() {
        return amount;
    }

    public String getTransactionNumber() {
        return transactionNumber;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public String getApprovalDate() {
        return approvalDate;
    }

    public PaymentStatus getPaymentStatus() {
        return paymentStatus;
    }

    public boolean isOnlinePayment() {
        return onlinePayment;
    }

    public boolean isCanViewReceipt() {
        return canViewReceipt;
    }

    public Society getSociety() {
        return society;
    }

    public Apartment getApartment() {
        return apartment;
    }

    /**
     * The state of a payment: enumValue is the code (SUCCESS, FAILED, PENDING, UPI_SUBMITTED ...),
     * value the text shown for it.
     */
    public static class PaymentStatus implements Parcelable {
        private String value;
        private String enumValue;

        /**
         * Reads value before enumValue, matching the write order in writeToParcel below.
         */
        protected PaymentStatus(Parcel in) {
            value = in.readString();
            enumValue = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(value);
            dest.writeString(enumValue);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<PaymentStatus> CREATOR = new Creator<PaymentStatus>() {
            @Override
            public PaymentStatus createFromParcel(Parcel in) {
                return new PaymentStatus(in);
            }

            @Override
            public PaymentStatus[] newArray(int size) {
                return new PaymentStatus[size];
            }
        };

        public String getValue() {
            return value;
        }

        public String getEnumValue() {
            return enumValue;
        }
    }

    /**
     * A way an offline payment was made: value is the text shown (shown by list adapters through
     * toString), enumValue the code sent to the server (CASH, CHEQUE, NEFT ...).
     */
    public static class PaymentMode {
        private String value;
        private String enumValue;

        /**
         * This constructor is the only way to set the fields, and there are no setters, so a
         * mode's value and code stay fixed once built.
         */
        public PaymentMode(String value, String enumValue) {
            this.value = value;
            this.enumValue = enumValue;
        }

        public String getValue() {
            return value;
        }

        public String getEnumValue() {
            return enumValue;
        }

        /**
         * Returning value lets adapters that call toString show the display text while
         * getEnumValue keeps the code. For example, new PaymentMode("Cash", "CASH") shows as Cash
         * in a list.
         */
        @Override
        public String toString() {
            return value;
        }
    }
}
