/*
 * Keeps one ledger voucher as the accounts service sends it, all twelve fields as strings, and
 * moves it between screens as a Parcel. The constructor and writeToParcel walk the fields in the
 * same fixed order. The getters hand back raw text, so callers parse amount and tran_date
 * themselves and compare dc and is_url as strings.
 */
package com.app.nobrokerhood.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One voucher of the flat's ledger in the society's accounts. tran_date is yyyy-MM-dd; dc is "D"
 * for a debit (a bill) and "C" for a credit (a payment); amount is a number as text. is_url is
 * "1" when the voucher can be downloaded from url.
 */
public class LedgerDetails implements Parcelable {
    private String tran_date;
    private String small_narration;
    private String reference_no;
    /**
     * Held as text, for example "1500.00"; any sum of vouchers has to parse it and cope with a
     * null or non-numeric value.
     */
    private String amount;
    private String dc;
    private String voucher_name;
    private String voucher_no;
    private String cheque_number;
    private String bill_id;
    private String receipt_no;
    private String is_url;
    private String url;

    /**
     * Reads the twelve strings in writeToParcel's order. A field added to one method must go at
     * the same position in the other, or every later field is misread.
     */
    protected LedgerDetails(Parcel in) {
        tran_date = in.readString();
        small_narration = in.readString();
        reference_no = in.readString();
        amount = in.readString();
        dc = in.readString();
        voucher_name = in.readString();
        voucher_no = in.readString();
        cheque_number = in.readString();
        bill_id = in.readString();
        receipt_no = in.readString();
        is_url = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tran_date);
        dest.writeString(small_narration);
        dest.writeString(reference_no);
        dest.writeString(amount);
        dest.writeString(dc);
        dest.writeString(voucher_name);
        dest.writeString(voucher_no);
        dest.writeString(cheque_number);
        dest.writeString(bill_id);
        dest.writeString(receipt_no);
        dest.writeString(is_url);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LedgerDetails> CREATOR = new Creator<LedgerDetails>() {
        @Override
        public LedgerDetails createFromParcel(Parcel in) {
            return new LedgerDetails(in);
        }

        @Override
        public LedgerDetails[] newArray(int size) {
            return new LedgerDetails[size];
        }
    };

    public String getTran_date() {
        return tran_date;
    }

    public String getSmall_narration() {
        return small_narration;
    }

    public String getReference_no() {
        return reference_no;
    }

    public String getAmount() {
        return amount;
    }

    public String getDc() {
        return dc;
    }

    public String getVoucher_name() {
        return voucher_name;
    }

    public String getVoucher_no() {
        return voucher_no;
    }

    public String getCheque_number() {
        return cheque_number;
    }

    public String getBill_id() {
        return bill_id;
    }

    public String getReceipt_no() {
        return receipt_no;
    }

    /**
     * Despite the is-prefix this returns the raw text, not a boolean, so a download check is a
     * string comparison with "1"; "1".equals(is_url()) also holds up when the flag is null.
     */
    public String is_url() {
        return is_url;
    }

    public String getUrl() {
        return url;
    }
}
