/*
 * Fetches the classes for a person, society and apartment through ClassApiClient and shows them on
 * the attached ClassListView as a list of headers and rows. Before the request, loadBookings hides
 * the error view, the empty view and the list, then shows progress. Each callback hides progress
 * before it decides what to show. The view reference, set by attachView and cleared by detachView,
 * is the only state that changes; while it is null, the method and its replies do nothing.
 */
package presenter;

import android.text.TextUtils;

import com.app.nobrokerhood.models.Class;
import com.app.nobrokerhood.models.ClassBookingListingResponse;
import com.app.nobrokerhood.models.ClassBookingView;
import com.app.nobrokerhood.models.MyBookingsHeader;

import java.util.ArrayList;
import java.util.List;

import app.facility.api.ClassApiClient;
import app.util.ConnectionChecker;
import contract.ClassBookingsPresenter;
import contract.ClassListView;

/**
 * Loads the classes the user's flat is subscribed to and lists them as "Ongoing" then "Past",
 * each section only when it has classes.
 */
public class ClassBookingsPresenterImpl implements ClassBookingsPresenter {

    private final ClassApiClient apiClient;
    private final ConnectionChecker connectionChecker;
    private ClassListView view;

    public ClassBookingsPresenterImpl(ClassApiClient apiClient, ConnectionChecker connectionChecker) {
        this.apiClient = apiClient;
        this.connectionChecker = connectionChecker;
    }

    @Override
    public void attachView(ClassListView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    @Override
    public void loadBookings(String personId, String societyId, String apartmentId) {
        if (view == null) {
            return;
        }
        if (!connectionChecker.isOnline()) {
            // When offline, the list is hidden and the error view is shown with the no-internet
            // message. An empty view left from an earlier load is not hidden here.
            view.hideList();
            view.showErrorView();
            view.showErrorMessage(connectionChecker.getNoInternetMessage());
            return;
        }
        view.hideErrorView();
        view.hideEmptyView();
        view.hideList();
        view.showProgress();
        apiClient.fetchClassBookings(personId, societyId, apartmentId, new ClassApiClient.ClassCallback<ClassBookingListingResponse>() {
            @Override
            public void onSuccess(ClassBookingListingResponse response) {
                if (view == null) {
                    return;
                }
                view.hideProgress();
                // A null reply, or one whose sts is not 1, is an error. The server's msg is shown
                // only when it is not empty, and no default text is used in that case.
                if (response == null || response.getSts() != 1) {
                    view.showErrorView();
                    if (response != null && !TextUtils.isEmpty(response.getMsg())) {
                        view.showErrorMessage(response.getMsg());
                    }
                    return;
                }
                List<Class> classes = response.getData();
                // A reply with sts 1 and null or empty data shows the empty view rather than an
                // empty list.
                if (classes == null || classes.isEmpty()) {
                    view.showEmptyView();
                    return;
                }
                // Classes are sorted into two groups by isPastBooking, and each group keeps the
                // server's order. A header is added before each group that is not empty. For
                // example, C1 (past) followed by C2 (ongoing) gives the rows Ongoing, C2, Past,
                // C1.
                List<ClassBookingView> ongoing = new ArrayList<>();
                List<ClassBookingView> past = new ArrayList<>();
                for (Class item : classes) {
                    (item.isPastBooking() ? past : ongoing).add(item);
                }
                List<ClassBookingView> rows = new ArrayList<>();
                if (!ongoing.isEmpty()) {
                    rows.add(new MyBookingsHeader("Ongoing"));
                    rows.addAll(ongoing);
                }
                if (!past.isEmpty()) {
                    rows.add(new MyBookingsHeader("Past"));
                    rows.addAll(past);
                }
                // The rows are set on the view first, and only then is the list shown.
                view.showBookings(rows);
                view.showList();
            }

            @Override
            public void onFailure() {
                if (view == null) {
                    return;
                }
                view.hideProgress();
                view.showErrorView();
                // A transport failure shows the default error. A refusal from the server, handled
                // above, does not show it.
                view.showDefaultError();
            }
        });
    }
}
