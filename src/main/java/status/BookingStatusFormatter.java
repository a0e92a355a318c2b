package status;

import android.graphics.Color;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Texts and colours of a facility booking's state, from its booking status (a RequestStatus
 * name, CANCELLED or REJECTED) or payment status (PAYMENT_PENDING, PAYMENT_PARTIAL_PENDING,
 * PAYMENT_SUCCESSFULL). Names are matched ignoring case; an unknown one is shown as it is.
 */
public final class BookingStatusFormatter {

    private static final int GREEN = Color.parseColor("#0CB88F");
    private static final int ORANGE = Color.parseColor("#F49008");
    private static final int RED = Color.parseColor("#E5484D");
    private static final int GREY = Color.parseColor("#7E92A7");

    private BookingStatusFormatter() {
    }

    private static String key(String status) {
        return status == null ? "" : status.trim().toUpperCase(Locale.ENGLISH);
    }

    /** The short state shown on the booking ("Confirmed"); "" for no status. */
    public static String getStatusText(String status) {
        switch (key(status)) {
            case "PENDING_APPROVAL":
            case "INITIATED":
                return "Pending approval";
            case "SUCCESSFUL":
            case "APPROVED":
                return "Confirmed";
            case "COMPLETED":
                return "Completed";
            case "CANCELLED":
                return "Cancelled";
            case "REJECTED":
                return "Rejected";
            case "PAYMENT_PENDING":
                return "Payment pending";
            case "PAYMENT_PARTIAL_PENDING":
                return "Partly paid";
            case "PAYMENT_SUCCESSFULL":
                return "Paid";
            default:
                return status == null ? "" : status;
        }
    }

    /**
     * The line under the state. A rejected booking shows the admin's note when there is one.
     */
    public static String getStatusMessage(String status, String rejectNote) {
        switch (key(status)) {
            case "PENDING_APPROVAL":
            case "INITIATED":
                return "Your booking is waiting for the admin's approval";
            case "SUCCESSFUL":
            case "APPROVED":
                return "Your booking is confirmed";
            case "COMPLETED":
                return "This booking is over";
            case "CANCELLED":
                return "This booking was cancelled";
            case "REJECTED":
                return TextUtils.isEmpty(rejectNote) ? "The admin rejected this booking" : rejectNote;
            case "PAYMENT_PENDING":
                return "Pay the booking amount to confirm your booking";
            case "PAYMENT_PARTIAL_PENDING":
                return "Pay the rest of the booking amount to confirm your booking";
            case "PAYMENT_SUCCESSFULL":
                return "Your payment is received and your booking is confirmed";
            default:
                return "";
        }
    }

    /** Green for confirmed or done, orange while waiting, red for cancelled or rejected. */
    public static int getStatusColor(String status) {
        switch (key(status)) {
            case "SUCCESSFUL":
            case "APPROVED":
            case "COMPLETED":
            case "PAYMENT_SUCCESSFULL":
                return GREEN;
            case "PENDING_APPROVAL":
            case "INITIATED":
            case "PAYMENT_PENDING":
            case "PAYMENT_PARTIAL_PENDING":
                return ORANGE;
            case "CANCELLED":
            case "REJECTED":
                return RED;
            default:
                return GREY;
        }
    }
}
