package status;

import android.graphics.Color;

/**
 * The open/closed label of a facility card and its text colour.
 */
public final class FacilityStatusHelper {

    private static final int OPEN_COLOR = Color.parseColor("#0CB88F");
    private static final int CLOSED_COLOR = Color.parseColor("#E5484D");

    private FacilityStatusHelper() {
    }

    public static String getStatusText(boolean openNow) {
        return openNow ? "Open now" : "Closed";
    }

    public static int getStatusColor(boolean openNow) {
        return openNow ? OPEN_COLOR : CLOSED_COLOR;
    }
}
