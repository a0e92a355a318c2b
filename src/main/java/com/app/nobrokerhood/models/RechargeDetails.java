/*
 * Moves a meter recharge record between Android components as a Parcelable. The outer constructor
 * and writeToParcel handle the same six fields in the same order, and the Transaction and
 * ErrorDetails inside it travel as nested parcelables. ErrorDetails repeats the same read/write
 * pattern for its title and message. The class offers getters but no setters.
 */
package com.app.nobrokerhood.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A prepaid meter recharge and the payment that paid for it. rechargeStatus is the name of an
 * app.payment.PaymentStatus constant; lastUpdatedOn is epoch milliseconds as text. The token
 * number is what the meter takes once the vendor confirms the recharge.
 */
public class RechargeDetails implements Parcelable {
    private Transaction transaction;
    private String rechargeStatus;
    private String lastUpdatedOn;
    private String displayName;
    private String rechargeTokenNumber;
    private ErrorDetails errorDetails;

    /**
     * Reads in the exact order writeToParcel writes: transaction, then four strings, then
     * errorDetails. The class loaders let the parcel find the nested Parcelable classes.
     */
    protected RechargeDetails(Parcel in) {
        transaction = in.readParcelable(Transaction.class.getClassLoader());
        rechargeStatus = in.readString();
        lastUpdatedOn = in.readString();
        displayName = in.readString();
        rechargeTokenNumber = in.readString();
        errorDetails = in.readParcelable(ErrorDetails.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records a null transaction or errorDetails as a null marker, and
        // readParcelable then returns null. A recharge with no failure reason therefore keeps
        // errorDetails null after the round trip.
        dest.writeParcelable(transaction, flags);
        // rechargeStatus and lastUpdatedOn travel as text and are not parsed here.
        dest.writeString(rechargeStatus);
        dest.writeString(lastUpdatedOn);
        dest.writeString(displayName);
        dest.writeString(rechargeTokenNumber);
        dest.writeParcelable(errorDetails, flags);
    }

    /**
     * Zero says none of the parcelled fields holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RechargeDetails> CREATOR = new Creator<RechargeDetails>() {
        @Override
        public RechargeDetails createFromParcel(Parcel in) {
            return new RechargeDetails(in);
        }

        @Override
        public RechargeDetails[] newArray(int size) {
            return new RechargeDetails[size];
        }
    };

    public Transaction getTransaction() {
        return transaction;
    }

    public String getRechargeStatus() {
        return rechargeStatus;
    }

    public String getLastUpdatedOn() {
        return lastUpdatedOn;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getRechargeTokenNumber() {
        return rechargeTokenNumber;
    }

    public ErrorDetails getErrorDetails() {
        return errorDetails;
    }

    /**
     * Why a recharge failed, as the vendor reported it.
     */
    public static class ErrorDetails implements Parcelable {
        private String title;
        private String message;

        /**
         * Reads title before message, mirroring writeToParcel below. This type has its own
         * CREATOR, so the outer readParcelable can rebuild it.
         */
        protected ErrorDetails(Parcel in) {
            title = in.readString();
            message = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(message);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ErrorDetails> CREATOR = new Creator<ErrorDetails>() {
            @Override
            public ErrorDetails createFromParcel(Parcel in) {
                return new ErrorDetails(in);
            }

            @Override
            public ErrorDetails[] newArray(int size) {
                return new ErrorDetails[size];
            }
        };

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }
    }
}
