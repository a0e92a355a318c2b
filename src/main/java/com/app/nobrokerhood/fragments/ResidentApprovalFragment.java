/*
 * Lists pending resident approvals fetched page by page with GET requests and shows them in a
 * RecyclerView. onViewCreated builds the views and adapter, then requests the current page.
 * Scrolling to the end asks for the next page, and typing in the search box reloads page 1 after a
 * 350 ms pause. The shared fields currentPage, isLastPage, isLoading and queryText tie the scroll
 * listener, the debounce handler and the response listener together, and the response listener
 * updates the adapter. Tapping a card copies its data into ApprovalDetails and swaps this fragment
 * for StaffDetailsFragment; returning through onBackClicked reloads page 1.
 */
package com.app.nobrokerhood.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.constraintlayout.widget.Group;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.BaseScreenshotActivity;
import com.app.nobrokerhood.admin.ui.StaffDetailsFragment;
import com.app.nobrokerhood.models.ApprovalDetails;
import com.app.nobrokerhood.models.ResidentApprovalData;
import com.app.nobrokerhood.models.ResidentApprovalResponse;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import network.ResponseListener;

import app.util.ApiUrls;
import app.util.ApiRequest;
import app.util.AppLog;
import app.util.DoorUtilities;
import app.util.ItemClickListener;

import app.adapters2.ResidentApprovalAdapter;

import prefs.PrefsManager;

public class ResidentApprovalFragment extends SuperFragment implements View.OnClickListener, StaffDetailsFragment.StaffDetailsListener {

    public static final String TAG = ResidentApprovalFragment.class.getName();
    private RecyclerView residentRecyclerView;
    private TextView titleTextView;
    private TextView textShow;
    private ImageView searchImageView;
    private ImageView imageError;
    private AppCompatAutoCompleteTextView searchTextView;
    private View errorView;
    private TextView textErrorMessage;
    private TextView textErrorTitle;
    private ResidentApprovalAdapter adapterResidentApproval;
    /**
     * Handed to the adapter at creation, then reassigned to each response's data list.
     */
    private List<ResidentApprovalData> residentApprovalDataList = new ArrayList<>();

    /**
     * Sent as the request's length and compared with the response size to decide whether more
     * pages exist.
     */
    private int PAGE_SIZE = 20;
    /**
     * Updated on every search edit; when empty, no searchQuery parameter is sent and the empty
     * view uses the no-approvals text.
     */
    private String queryText = "";

    /**
     * One-based page number; incremented before a next-page request and rolled back if that
     * request fails.
     */
    private int currentPage = 1;
    private Boolean isLastPage = false;
    /**
     * Set before the next-page request so scroll events during the request don't fire it again;
     * cleared when the request succeeds or fails.
     */
    private boolean isLoading = false;
    private int TOTAL_PAGES = 10;

    /**
     * Bound to the looper of the thread that constructs the fragment. Every message resets paging
     * and loads page 1; the query is read from queryText, not from the message object. isLoading
     * is left unchanged here.
     */
    private final Handler mHandler = new Handler() {
        public void handleMessage(Message message) {
            isLastPage = false;
            currentPage = 1;
            callGetResident(1);
        }
    };



    @Override
    public String getFragmentName() {
        return "ResidentApprovalFragment";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_resident_approval, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI(view);
        initRecyclerView();
        // On a fresh instance currentPage is 1, so this loads the first page.
        callGetResident(currentPage);
        // Attached after the first request, so only user edits (or a programmatic setText)
        // schedule reloads.
        initSearchEditText();
    }


    private void initUI(View view) {
        residentRecyclerView = view.findViewById(R.id.recyclerviewStaffApproval);
        titleTextView = view.findViewById(R.id.textTitle);
        ImageView backImageView = view.findViewById(R.id.imageBack);
        Group groupShowCount = view.findViewById(R.id.group_show_count);
        View viewShow = view.findViewById(R.id.viewShow);
        textShow = view.findViewById(R.id.textShow);
        searchImageView = view.findViewById(R.id.imageSearch);
        searchTextView = view.findViewById(R.id.searchTextView);
        errorView = view.findViewById(R.id.empty_view);
        textErrorTitle = view.findViewById(R.id.text_empty_error_title);
        textErrorMessage = view.findViewById(R.id.text_empty_error_message);
        imageError = view.findViewById(R.id.image_empty);

        // The search box stays hidden until the search icon is tapped.
        searchTextView.setVisibility(View.GONE);
        groupShowCount.setVisibility(View.GONE);
        residentRecyclerView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);

        viewShow.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        searchImageView.setOnClickListener(this);

        titleTextView.setText(getString(R.string.title_resident_approvals));
    }


    /**
     * Only afterTextChanged acts. Each edit, including the setText("") in onBackPressed, stores
     * the text and schedules a debounced reload.
     */
    private void initSearchEditText() {
        searchTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                queryText = s.toString();
                performFiltering(queryText);
            }
        });
    }


    private void initRecyclerView() {
        adapterResidentApproval = new ResidentApprovalAdapter(getActivity(), residentApprovalDataList);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        residentRecyclerView.setLayoutManager(layoutManager);
        residentRecyclerView.setItemAnimator(new DefaultItemAnimator());
        residentRecyclerView.setAdapter(adapterResidentApproval);
        adapterResidentApproval.setOnItemClickListener(new ItemClickListener<Object>() {
            @Override
            public void onItemClick(Object object, View view, int position) {
                DoorUtilities.getInstance().logEventWithExtras("AdminApp",
                        "ResidentApprovalCard", new HashMap<>());
                DoorUtilities.hideKeyboard((Activity) Objects.requireNonNull(getActivity()));
                ResidentApprovalData residentApprovalData = (ResidentApprovalData) object;
                // Any null in the nested getter chains throws, is logged, and the tap then opens
                // nothing.
                try {
                    ApprovalDetails approvalDetails = new ApprovalDetails();
                    approvalDetails.setIcon(residentApprovalData.getOwnerORTenantUI().getPerson().getPhoto());
                    approvalDetails.setName(residentApprovalData.getOwnerORTenantUI().getPerson().getName());
                    approvalDetails.setTypeUI(residentApprovalData.getOwnerORTenantUI().getResidentTypeUI());
                    approvalDetails.setType(residentApprovalData.getOwnerORTenantUI().getResidentType());
                    List<String> serviceType = new ArrayList<>();
                    serviceType.add(residentApprovalData.getOwnerORTenantUI().getApartment().getName());
                    approvalDetails.setApartmentName(serviceType);
                    approvalDetails.setApartmentId(residentApprovalData.getOwnerORTenantUI().getApartment().getId());
                    approvalDetails.setResidentType(residentApprovalData.getOwnerORTenantUI().getResidentType());
                    approvalDetails.setPhoneNumber(residentApprovalData.getOwnerORTenantUI().getPerson().getPhone());
                    approvalDetails.setEmailId(residentApprovalData.getOwnerORTenantUI().getPerson().getEmail());
                    approvalDetails.setId(residentApprovalData.getOwnerORTenantUI().getPerson().getId());
                    approvalDetails.setRequestedDate(residentApprovalData.getApprovalRequestCreatedOn());
                    approvalDetails.setVehicleModel(residentApprovalData.getOwnerORTenantUI().getVehicles());
                    // Only the first vehicle's type and number are copied; a null or empty vehicle
                    // list gives null for both.
                    approvalDetails.setVehicleType(residentApprovalData.getOwnerORTenantUI().getVehicles() == null ||
                            residentApprovalData.getOwnerORTenantUI().getVehicles().size() == 0 ? null :
                            residentApprovalData.getOwnerORTenantUI().getVehicles().get(0).getType());
                    approvalDetails.setVehicleNumber(residentApprovalData.getOwnerORTenantUI().getVehicles() == null ||
                            residentApprovalData.getOwnerORTenantUI().getVehicles().size() == 0 ? null :
                            residentApprovalData.getOwnerORTenantUI().getVehicles().get(0).getNumber());
                    approvalDetails.setAttachedPicList(residentApprovalData.getOwnerORTenantUI().getPerson().getVerificationDetails());
                    approvalDetails.setCode(residentApprovalData.getOwnerORTenantUI().getPerson().getCode());
                    displayStaffApprovalDetails(approvalDetails);
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            }
        });

        // Example: after pages 1 and 2 have loaded, reaching the end sets isLoading, moves
        // currentPage to 3 and requests page 3.
        residentRecyclerView.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            protected void loadMoreItems() {
                isLoading = true;
                currentPage += 1;
                loadNextPage();
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });


    }


    /**
     * Removes this fragment and adds the details fragment into adminFrameLayout on the back stack,
     * so back brings this list again. This fragment registers as the details listener; any
     * failure, such as a null fragment manager, is caught and logged.
     */
    private void displayStaffApprovalDetails(ApprovalDetails approvalDetails) {
        try {
            StaffDetailsFragment staffDetailsFragment = new StaffDetailsFragment();
            FragmentManager fm = getFragmentManager();
            Bundle bundle = new Bundle();
            bundle.putBoolean("resident_approval_details", true);
            bundle.putSerializable("approval_details", approvalDetails);
            staffDetailsFragment.setStaffDetailsListener(this);
            staffDetailsFragment.setArguments(bundle);
            fm.beginTransaction().remove(this).add(R.id.adminFrameLayout, staffDetailsFragment).addToBackStack(null).commit();
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }


    private void loadNextPage() {
        callGetResident(currentPage);
    }

    /**
     * Debounce: pending message 100 is dropped before a new one is posted. Typing "abc" quickly
     * therefore yields one reload, 350 ms after the last keystroke.
     */
    protected void performFiltering(CharSequence constraint) {
        mHandler.removeMessages(100);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(100, constraint), 350);
    }

    /**
     * Inner class, so subclasses can read and write the enclosing fragment's paging fields.
     */
    public abstract class PaginationScrollListener extends RecyclerView.OnScrollListener {

        LinearLayoutManager layoutManager;

        public PaginationScrollListener(LinearLayoutManager layoutManager) {
            this.layoutManager = layoutManager;
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            // Fires when the last item is on screen. Example: 6 children, first visible 14 and 20
            // items gives 20 >= 20, which triggers a load. The firstVisibleItemPosition >= 0 check
            // excludes RecyclerView.NO_POSITION (-1), returned when nothing is laid out.
            if (!isLoading() && !isLastPage() && (visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0) {
                AppLog.error(TAG, "onScrolled() loadMoreItems()");
                loadMoreItems();
            }
        }

        protected abstract void loadMoreItems();

        public abstract boolean isLastPage();

        public abstract boolean isLoading();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageBack:
                onBackPressed();
                break;
            // Swaps the title and search icon for the search box and switches the activity into
            // search mode.
            case R.id.imageSearch:
                titleTextView.setVisibility(View.GONE);
                searchTextView.setVisibility(View.VISIBLE);
                searchImageView.setVisibility(View.GONE);
                DoorUtilities.getInstance().logEventWithExtras("SocietyDirectory",
                        "SearchResidents", new HashMap<>());
                DoorUtilities.getInstance().toggleSearchMode((BaseScreenshotActivity) getActivity(), searchTextView.getId(), 1, true, true);
                searchTextView.requestFocus();
                DoorUtilities.getInstance().hideKeyboard2(getActivity());
                break;
            case R.id.viewShow:
                showCountDialog(v);
                break;
        }
    }


    /**
     * Invoked through StaffDetailsListener; reloads page 1 scrolled to the top. isLastPage is not
     * reset here but is recomputed when the response arrives.
     */
    @Override
    public void onBackClicked() {
        currentPage = 1;
        residentRecyclerView.scrollToPosition(0);
        callGetResident(currentPage);
    }

    /**
     * Back first leaves search mode. Clearing the text triggers afterTextChanged with an empty
     * query, which schedules an unfiltered page-1 reload; only outside search mode does the
     * activity handle back.
     */
    void onBackPressed() {
        if (searchTextView.getVisibility() == View.VISIBLE) {
            searchTextView.setText("");
            titleTextView.setVisibility(View.VISIBLE);
            searchImageView.setVisibility(View.VISIBLE);
            DoorUtilities.getInstance().toggleSearchMode((BaseScreenshotActivity) getActivity(), searchTextView.getId(), 1, true, false);
            DoorUtilities.hideKeyboardIfFocused(getActivity());
        } else {
            getActivity().onBackPressed();
        }
    }

    /**
     * Offers 10, 20 and 30; a choice sets textShow to "Show  " followed by that number.
     */
    private void showCountDialog(View view) {
        PopupMenu popup = new PopupMenu(getActivity(), view);
        List<String> countOfPage = new ArrayList<>();
        countOfPage.add("10");
        countOfPage.add("20");
        countOfPage.add("30");
        for (String count : countOfPage) {
            popup.getMenu().add(count);
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                textShow.setText("Show  " + item.getTitle());
                return true;
            }
        });
        popup.show();
    }

    /**
     * Permissions the system would explain are only logged. For the rest, a granted CALL_PHONE
     * sets the flag, and a denied CALL_PHONE records true under "permission_call" in preferences.
     * Only a granted CALL_PHONE makes the adapter open resident details.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean permissionCallPhoneGranted = false;
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
                AppLog.error("denied", permission);
            } else {
                if (ContextCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_GRANTED) {
                    if (permission.equals(Manifest.permission.CALL_PHONE))
                        permissionCallPhoneGranted = true;
                } else {
                    if (permission.equals(Manifest.permission.CALL_PHONE))
                        PrefsManager.getInstance().putValue(getActivity(), "permission_call", Boolean.TRUE);
                }
            }
        }
        if (permissionCallPhoneGranted) {
            adapterResidentApproval.openResidentDetails();
        }
    }

    /**
     * The listener captures page, so a response can be matched against currentPage even if
     * scrolling has moved on.
     */
    private void callGetResident(int page) {

        ResponseListener<ResidentApprovalResponse> listener = new ResponseListener<ResidentApprovalResponse>() {
            @Override
            public void onError(@Nullable VolleyError error) {
                AppLog.error(TAG, "onError");
                isLoading = false;
                // Example: page 3 fails while currentPage is 3, so it drops to 2 and the next
                // scroll retries page 3. A page-1 failure replaces the list with the error view;
                // later failures keep the rows already shown.
                if (page > 1 && page == currentPage)
                    currentPage -= 1;
                if (page == 1)
                    showErrorView();
            }

            @Override
            public void onSuccess(@Nullable ResidentApprovalResponse typeclass) {
                AppLog.error(TAG, "onSuccess");

                // A full page means more may follow: 20 items keeps paging open, while 7 or null
                // marks the last page. With exactly 20 results in all, the empty second response
                // ends paging.
                if (typeclass.getData() != null && typeclass.getData().size() >= PAGE_SIZE) {
                    isLastPage = false;
                } else {
                    isLastPage = true;
                }
                isLoading = false;
                residentApprovalDataList = typeclass.getData();

                // Later pages append to the adapter. Page 1 replaces the adapter's rows, or shows
                // the empty view when no rows came back.
                if (page > 1) {
                    adapterResidentApproval.addResidents(residentApprovalDataList);
                } else if (page == 1) {
                    if (residentApprovalDataList == null || residentApprovalDataList.size() == 0) {
                        showErrorView();
                    } else {
                        errorView.setVisibility(View.GONE);
                        residentRecyclerView.setVisibility(View.VISIBLE);
                        adapterResidentApproval.setResidents(residentApprovalDataList);
                    }
                }
                adapterResidentApproval.notifyDataSetChanged();
            }
        };

        // start carries the page number, not an item offset; the query is URL-encoded before the
        // parameters are joined.
        Map<String, String> params = new HashMap<>();
        params.put("societyId", DoorUtilities.getInstance().getSocietyId(getActivity()));
        params.put("start", String.valueOf(page));
        params.put("length", String.valueOf(PAGE_SIZE));
        if (!TextUtils.isEmpty(queryText))
            params.put("searchQuery", URLEncoder.encode(queryText));

        String queryString = DoorUtilities.getInstance().toQueryString(params);
        String url = ApiUrls.pendingVerificationResidentUrl + queryString;
        // Runs with a loading dialog shown through this fragment's fragment manager.
        new ApiRequest<>(url, new HashMap<>(), Request.Method.GET, listener, ResidentApprovalResponse.class)
                .executeWithDialog("Loading..", getFragmentManager());

    }


    /**
     * Hides the list; the wording depends on whether a search query is active, so an empty search
     * reads differently from having no pending approvals.
     */
    void showErrorView() {
        errorView.setVisibility(View.VISIBLE);
        residentRecyclerView.setVisibility(View.GONE);
        imageError.setImageResource(R.drawable.ic_empty_resident_approval);
        if (TextUtils.isEmpty(queryText)) {
            textErrorTitle.setText(getString(R.string.no_resident_approval_title));
            textErrorMessage.setText(getString(R.string.no_resident_approval_message));
        } else {
            textErrorTitle.setText(getString(R.string.no_serach_title));
            textErrorMessage.setText(getString(R.string.no_search_message));
        }
    }
}
