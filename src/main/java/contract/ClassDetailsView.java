package contract;

import com.app.nobrokerhood.models.Class;

/**
 * A screen a class can be subscribed to or unsubscribed from. onClassBooked follows a
 * subscription, onRefresh an unsubscription.
 */
public interface ClassDetailsView {
    void onClassBooked(Class classItem);

    void onRefresh();

    void showProgressDialog(boolean show);

    void showErrorMessage(String message);

    /** A message in the green toast. */
    void showToastError(String message);

    void showDefaultError();
}
