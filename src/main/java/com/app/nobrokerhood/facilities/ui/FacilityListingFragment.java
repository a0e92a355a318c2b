/*
 * Shows the society's facilities as a paged list, requesting 20 per page from AmenityPresenter and
 * adding more as the user scrolls. currentPage, isLoading and isLastPage are shared by the scroll
 * listener, loadAmenities and onPageLoaded. The listener sets isLoading and advances the page.
 * loadAmenities then requests that page, and onPageLoaded replaces the data for page 1 or appends
 * later pages while updating the flags. The paging state is reset each time the view is created. A
 * card tap opens the facility's bookings and Book opens its schedule, both through
 * FacilitiesActivity.
 */
package com.app.nobrokerhood.facilities.ui;

import amenity.adapter.FacilityListingAdapter;

import analytics.Analytics;
import analytics.AnalyticsTracker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.fragments.SuperFragment;
import com.app.nobrokerhood.models.FacilityListingResponse;
import com.facebook.shimmer.ShimmerFrameLayout;

import contract.FacilityListingPresenter;
import contract.FacilityListingView;

import java.util.List;

import presenter.AmenityPresenter;

import app.util.AppLog;
import app.util.DoorUtilities;
import app.util.ConnectionChecker;
import app.util.EndlessScrollListener;

import app.facility.api.FacilityApiClient;

public class FacilityListingFragment extends SuperFragment implements FacilityListingView {
    private FacilityListingPresenter presenter;
    private FacilityListingAdapter amenitiesAdapter;
    private View emptyView;
    private View errorView;
    private ShimmerFrameLayout shimmerLayout;
    private RecyclerView recyclerView;
    private ProgressBar bottomProgressBar;
    /**
     * Package-private and shared with the EndlessScrollListener built in setupRecyclerView.
     */
    LinearLayoutManager layoutManager;

    /**
     * isLoading holds off further page requests while one is in flight. isLastPage is set once a
     * short page arrives and is cleared only when the view is rebuilt.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Page numbers start at 1; page 1 replaces the adapter's data, and any later page is appended.
     */
    private int currentPage = 1;
    /**
     * A page with fewer items than this marks the end of the list in onPageLoaded.
     */
    private final int pageSize = 20;
    private AnalyticsTracker tracker = new Analytics("Amenities");

    public static FacilityListingFragment newInstance() {
        Bundle args = new Bundle();
        FacilityListingFragment fragment = new FacilityListingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getFragmentName() {
        return "FacilityListingFragment";
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Presenter callbacks arrive through the FacilityListingView methods once attachView runs
        // in onViewCreated.
        presenter =  new AmenityPresenter(new FacilityApiClient(),new ConnectionChecker(getActivity()));
        tracker.trackEvent("OpenAmenities");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_facility_listing, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.detachView();
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        setupRecyclerView(view);
        presenter.attachView(this);
        // The fragment instance can outlive its view, for example on the back stack, so the paging
        // state is reset here. Otherwise a rebuilt view could resume at a later page and append to
        // a fresh, empty adapter.
        currentPage = 1;
        isLastPage = false;
        isLoading = false;
        loadAmenities();
    }

    private void initView(View view) {
        shimmerLayout = view.findViewById(R.id.shimmerFrameLayout);
        emptyView = view.findViewById(R.id.view_empty_ui);
        errorView = view.findViewById(R.id.view_error_ui);
        bottomProgressBar = view.findViewById(R.id.bottom_progress_bar);

        TextView title = view.findViewById(R.id.tv_empty_view_title);
        TextView message = view.findViewById(R.id.tv_empty_view_message);
        title.setText(R.string.amenity_empty_title);
        message.setText(R.string.amenity_empty_message);
        // Retry requests the current value of currentPage again; it does not reset to page 1.
        view.findViewById(R.id.tv_retry_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAmenities();
            }
        });
    }

    private void setupRecyclerView(View view) {
        // The halves use integer division, so an odd pixel margin rounds down; for example, 15 px
        // gives 7.
        int topMargin = getResources().getDimensionPixelOffset(R.dimen.margin_14);
        int bottomMargin = getResources().getDimensionPixelOffset(R.dimen.margin_16);
        SpacingItemDecoration itemDecoration = new SpacingItemDecoration(
                bottomMargin,
                topMargin / 2,
                bottomMargin,
                topMargin / 2,
                topMargin,
                topMargin
        );

        // Unlike the class listing, the RecyclerView is looked up here rather than in initView.
        recyclerView = view.findViewById(R.id.rv_facilities);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator()); // For row animation
        recyclerView.addItemDecoration(itemDecoration);
        // The listener reads isLastPage and isLoading through these overrides to decide whether
        // scrolling should call loadMoreItems.
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public int getTotalPageCount() {
                return 1;
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }

            @Override
            protected void loadMoreItems() {
                // isLoading is set before the request so that further scroll events do not ask for
                // the same next page. The page is advanced first, so after a full page 1 the next
                // request is for page 2.
                isLoading = true;
                currentPage += 1;
                loadAmenities();
            }
        });
        amenitiesAdapter = new FacilityListingAdapter();
        recyclerView.setAdapter(amenitiesAdapter);
        amenitiesAdapter.setListener(new FacilityListingAdapter.FacilityListener() {
            @Override
            public void onFacilityClicked(int position, FacilityListingResponse.Data data) {
                FragmentActivity activity = getActivity();
                if (activity instanceof FacilitiesActivity) {
                    ((FacilitiesActivity) activity).showFacilityBookings(data, true);
                }
                tracker.trackEvent("AmenityCardClick");
            }

            @Override
            public void onBookClicked(int position, FacilityListingResponse.Data data) {
                FragmentActivity activity = getActivity();
                if (activity instanceof FacilitiesActivity) {
                    ((FacilitiesActivity) activity).showFacilitySchedule(data.getFacility(), data, null);
                }
                tracker.trackEvent("BookButtonClick");
            }
        });
    }

    /**
     * Outside FacilitiesActivity only a debug log is written, and the paging flags are left as
     * they are.
     */
    private void loadAmenities() {
        if (getActivity() instanceof FacilitiesActivity) {
            String societyId = ((FacilitiesActivity) getActivity()).getSocietyId();
            presenter.fetchFacilities(currentPage, pageSize, societyId);
        } else {
            AppLog.debug("FacilityListingFragment", "Activity is not facilities activity");
        }
    }

    @Override
    public void showProgress() {
        shimmerLayout.setVisibility(View.VISIBLE);
        shimmerLayout.startShimmer();
    }

    @Override
    public void hideProgress() {
        shimmerLayout.setVisibility(View.GONE);
        shimmerLayout.stopShimmer();
    }

    @Override
    public void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void showErrorView() {
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideErrorView() {
        errorView.setVisibility(View.GONE);
    }

    /**
     * Replaces the adapter's data; appending happens only in onPageLoaded.
     */
    @Override
    public void showFacilities(List<FacilityListingResponse.Data> facilities) {
        amenitiesAdapter.setFacilities(facilities);
    }

    @Override
    public void onPageLoaded(List<FacilityListingResponse.Data> facilities) {
        // A short page marks the end. For example, 20 items leave isLastPage false, while 7 items
        // set it to true. An empty page sets isLastPage but leaves isLoading as it was, so no
        // further pages are requested either way.
        if (facilities.size() < pageSize) {
            isLastPage = true;
        }
        if (facilities.size() > 0) {
            isLoading = false;
        }

        // Page 1 replaces the adapter contents, which matters after the reset in onViewCreated;
        // any later page is appended to what is already shown.
        if (currentPage == 1) {
            amenitiesAdapter.setFacilities(facilities);
        } else {
            amenitiesAdapter.addFacilities(facilities);
        }
    }

    @Override
    public void showBottomProgressBar() {
        // The footer progress bar is separate from the full-screen shimmer shown by showProgress.
        bottomProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideBottomProgressBar() {
        bottomProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void showErrorMessage(String message) {
        DoorUtilities.getInstance().showToast(message, getActivity());
    }

    @Override
    public void showDefaultError() {
        DoorUtilities.getInstance().showToast(getString(R.string.something_went_wrong), getActivity());
    }
}
