package app.util;

import android.content.Context;

import com.app.nobrokerhood.R;

/**
 * Small helper to convert a textual status into a color.
 */
public final class StatusColorResolver {

    /**
     * Resolve a color for the given status: processing, failed, or otherwise success.
     */
    public static int getStatusColor(Context context, String status) {
        if (status.equals("INITIATED") ||
                status.equals("PENDING") ||
                status.equals("PENDING_APPROVAL") ||
                status.equals("IN_PROGRESS") ||
                status.equals("UPI_SUBMITTED")) {
            return context.getResources().getColor(R.color.color_processing);
        }
        if (status.equals("FAILED") ||
                status.equals("REVERTED") ||
                status.equals("REJECTED") ||
                status.equals("SUCCESS_TO_FAILED") ||
                status.equals("NO_GATEWAY_REFERENCE")) {
            return context.getResources().getColor(R.color.color_e3324a);
        }
        return context.getResources().getColor(R.color.color_28a745);
    }
}
