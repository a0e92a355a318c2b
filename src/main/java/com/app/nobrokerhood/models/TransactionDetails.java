/*
 * Bundles a payment with the invoices, receipt or recharge it covered so it can be passed between
 * Android components as a Parcelable. The parcel constructor reads the seven fields back in the
 * order writeToParcel writes them. The two setters are the only way to change advanceAmountPaid
 * and transactionForAdvancePayment after the object is built.
 */
package com.app.nobrokerhood.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A payment with what it paid for: the invoices, the receipt, or the meter recharge. advancePayment
 * names the bill type of an advance payment (null for invoice payments); the app then keeps the
 * amount paid in advanceAmountPaid and marks the details with transactionForAdvancePayment.
 */
public class TransactionDetails implements Parcelable {
    private Transaction transaction;
    private List<Invoice> invoices;
    private Receipt receipt;
    private RechargeDetails recharge;
    private String advancePayment;
    private String advanceAmountPaid;
    private boolean transactionForAdvancePayment;

    protected TransactionDetails(Parcel in) {
        transaction = in.readParcelable(Transaction.class.getClassLoader());
        // The invoice list is rebuilt with Invoice.CREATOR as an ArrayList; a null list written by
        // writeTypedList comes back as null rather than empty.
        invoices = in.createTypedArrayList(Invoice.CREATOR);
        receipt = in.readParcelable(Receipt.class.getClassLoader());
        recharge = in.readParcelable(RechargeDetails.class.getClassLoader());
        advancePayment = in.readString();
        advanceAmountPaid = in.readString();
        transactionForAdvancePayment = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(transaction, flags);
        // Each invoice is written without its class name, so the reading side must supply
        // Invoice.CREATOR, as the constructor does.
        dest.writeTypedList(invoices);
        dest.writeParcelable(receipt, flags);
        dest.writeParcelable(recharge, flags);
        dest.writeString(advancePayment);
        dest.writeString(advanceAmountPaid);
        // The flag is written last, as one byte, so it must also be read last.
        dest.writeByte((byte) (transactionForAdvancePayment ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TransactionDetails> CREATOR = new Creator<TransactionDetails>() {
        @Override
        public TransactionDetails createFromParcel(Parcel in) {
            return new TransactionDetails(in);
        }

        @Override
        public TransactionDetails[] newArray(int size) {
            return new TransactionDetails[size];
        }
    };

    public Transaction getTransaction() {
        return transaction;
    }

    public List<Invoice> getInvoices() {
        return invoices;
    }

    public Receipt getReceipt() {
        return receipt;
    }

    public RechargeDetails getRecharge() {
        return recharge;
    }

    public String getAdvancePayment() {
        return advancePayment;
    }

    public String getAdvanceAmountPaid() {
        return advanceAmountPaid;
    }

    /**
     * Stored as text exactly as given; nothing here checks that it is a number.
     */
    public void setAdvanceAmountPaid(String advanceAmountPaid) {
        this.advanceAmountPaid = advanceAmountPaid;
    }

    public boolean isTransactionForAdvancePayment() {
        return transactionForAdvancePayment;
    }

    /**
     * Kept as a plain flag; this class does not tie it to advancePayment being non-null.
     */
    public void setTransactionForAdvancePayment(boolean transactionForAdvancePayment) {
        this.transactionForAdvancePayment = transactionForAdvancePayment;
    }
}
