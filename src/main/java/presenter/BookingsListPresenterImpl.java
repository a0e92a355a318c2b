/*
 * Fetches the user's bookings of the given type through FacilityApiClient and shows the list, the
 * empty state or the error state on the attached BookingsListView. Before the request,
 * fetchBookings hides all three and shows progress, so a retry starts from a blank screen. Each
 * callback hides progress before it decides what to show. The view field is the only state that
 * changes; after detachView it is null, and calls and replies then do nothing. withHeaders turns
 * the server's flat list into the list of headers and rows that the view takes.
 */
package presenter;

import android.text.TextUtils;

import com.app.nobrokerhood.models.FacilityBookingView;
import com.app.nobrokerhood.models.FacilityBookingWrapper;
import com.app.nobrokerhood.models.MyBookingsHeader;
import com.app.nobrokerhood.models.MyFacilityBookingResponse;

import java.util.ArrayList;
import java.util.List;

import app.facility.api.FacilityApiClient;
import app.util.ConnectionChecker;
import contract.BookingsListPresenter;
import contract.BookingsListView;

/**
 * Loads the user's facility bookings and lists them as "Upcoming" then "Past", each section only
 * when it has bookings, keeping the server's order within a section.
 */
public class BookingsListPresenterImpl implements BookingsListPresenter {

    private final FacilityApiClient apiClient;
    private final ConnectionChecker connectionChecker;
    private BookingsListView view;

    public BookingsListPresenterImpl(FacilityApiClient apiClient, ConnectionChecker connectionChecker) {
        this.apiClient = apiClient;
        this.connectionChecker = connectionChecker;
    }

    @Override
    public void attachView(BookingsListView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    @Override
    public void fetchBookings(String personId, String type, String societyId) {
        if (view == null) {
            return;
        }
        if (!connectionChecker.isOnline()) {
            // When offline, only the list is hidden before the error state appears. An empty state
            // left from an earlier load stays as it is.
            view.hideList();
            view.showErrorState();
            view.showErrorMessage(connectionChecker.getNoInternetMessage());
            return;
        }
        view.hideErrorState();
        view.hideEmptyState();
        view.hideList();
        view.showProgress();
        apiClient.fetchMyBookings(personId, type, societyId, new FacilityApiClient.FacilityCallback<MyFacilityBookingResponse>() {
            @Override
            public void onSuccess(MyFacilityBookingResponse response) {
                if (view == null) {
                    return;
                }
                view.hideProgress();
                // A null reply, or one whose sts is not 1, shows the error state. The server's msg
                // is shown only when it is not empty; otherwise no message appears at all, unlike
                // onFailure, which shows the generic error.
                if (response == null || response.getSts() != 1) {
                    view.showErrorState();
                    if (response != null && !TextUtils.isEmpty(response.getMsg())) {
                        view.showErrorMessage(response.getMsg());
                    }
                    return;
                }
                List<FacilityBookingWrapper> bookings = response.getData();
                // A reply with sts 1 and null or empty data is shown as the empty state, not as an
                // error.
                if (bookings == null || bookings.isEmpty()) {
                    view.showEmptyState();
                    return;
                }
                view.showBookings(withHeaders(bookings));
                // The rows are given to the view first, and only then is the list made visible.
                view.showList();
            }

            @Override
            public void onFailure() {
                if (view == null) {
                    return;
                }
                view.hideProgress();
                view.showErrorState();
                view.showGenericError();
            }
        });
    }

    /**
     * Sorts bookings into two lists by isPastBooking, keeping the server's order within each. It
     * then adds a header before each list that is not empty. For example, the server order P1
     * (past), U1 (upcoming), P2 (past) gives the rows Upcoming, U1, Past, P1, P2. If every booking
     * is past, no Upcoming header appears.
     */
    private static List<FacilityBookingView> withHeaders(List<FacilityBookingWrapper> bookings) {
        List<FacilityBookingView> upcoming = new ArrayList<>();
        List<FacilityBookingView> past = new ArrayList<>();
        for (FacilityBookingWrapper booking : bookings) {
            (booking.isPastBooking() ? past : upcoming).add(booking);
        }
        List<FacilityBookingView> rows = new ArrayList<>();
        if (!upcoming.isEmpty()) {
            rows.add(new MyBookingsHeader("Upcoming"));
            rows.addAll(upcoming);
        }
        if (!past.isEmpty()) {
            rows.add(new MyBookingsHeader("Past"));
            rows.addAll(past);
        }
        return rows;
    }
}
