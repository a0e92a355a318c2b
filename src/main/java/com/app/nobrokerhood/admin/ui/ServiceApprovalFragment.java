/*
 * Shows a paged, searchable list of pending service approvals and opens a details screen for a
 * tapped entry. onViewCreated wires up the views, list and search box, then requests the current
 * page. Scrolling to the end goes through ApprovalScrollListener, which advances page and calls
 * loadNextPage, while typing in search is debounced through filterHandler and restarts from page
 * 1. The fields page, lastPage and loading are shared with that listener, and loading stays set
 * until a response or error clears it, so only one scroll-triggered request runs at a time.
 */
package com.app.nobrokerhood.admin.ui;

import android.Manifest;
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
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.BaseActivity;
import com.app.nobrokerhood.fragments.SuperFragment;
import com.app.nobrokerhood.models.ApartmentResidentApproval;
import com.app.nobrokerhood.models.ApprovalDetails;
import com.app.nobrokerhood.models.ServiceApprovalResponse;
import com.app.nobrokerhood.models.StaffApprovalData;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.adapters2.DailyHelpApprovalAdapter;
import app.util.ApiUrls;
import app.util.ApiRequest;
import app.util.AppLog;
import app.util.DoorUtilities;
import app.util.ItemClickListener;

import network.ResponseListener;
import prefs.PrefsManager;

public class ServiceApprovalFragment extends SuperFragment implements View.OnClickListener, StaffDetailsFragment.StaffDetailsListener {
    public static final String TAG = "com.app.nobrokerhood.admin.ui.ServiceApprovalFragment";
    private RecyclerView recyclerView;
    private View countView;
    private DailyHelpApprovalAdapter adapter;
    private TextView showCountText;
    private TextView titleText;
    private TextView errorTitleText;
    private TextView errorMessageText;
    private ImageView searchIcon;
    private ImageView emptyImage;
    private AppCompatAutoCompleteTextView searchEditText;
    private View emptyView;
    private List<StaffApprovalData> approvals = new ArrayList<>();
    private String searchQuery = "";
    /**
     * page, lastPage and loading are package-private so that ApprovalScrollListener can read and
     * update them.
     */
    int page = 1;
    Boolean lastPage = false;
    boolean loading = false;
    private int defaultPageSize = 10;
    /**
     * Number of items asked for on each call; it is also the threshold for deciding whether more
     * pages exist.
     */
    private int pageSize = 20;

    /**
     * Debounce target for search. Any message resets paging and reloads from the first page, using
     * the current searchQuery field rather than the message's object.
     */
    private final Handler filterHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            lastPage = false;
            page = 1;
            loadApprovals(1);
        }
    };

    /**
     * start is a page number (1, 2, 3…) sent as the "start" parameter, with pageSize sent as
     * "length"; page 1 and later pages are treated differently when the response arrives.
     */
    private void loadApprovals(final int start) {
        ResponseListener<ServiceApprovalResponse> listener = new ResponseListener<ServiceApprovalResponse>() {
            @Override
            public void onSuccess(ServiceApprovalResponse response) {
                AppLog.error(TAG, "onSuccess");
                // Receiving a full page leaves paging open, while fewer items or null data mark
                // the last page. Example with pageSize 20: a page returning 20 items keeps scroll
                // loading on, and one returning 7 items stops it.
                if (response.getData() != null && response.getData().size() >= pageSize) {
                    lastPage = false;
                } else {
                    lastPage = true;
                }
                loading = false;
                approvals = response.getData();
                // Later pages are appended. Page 1 replaces the list, or shows the empty or
                // no-results view when nothing came back.
                if (start > 1) {
                    adapter.appendApprovals(approvals);
                } else if (start == 1) {
                    if (approvals == null || approvals.size() == 0) {
                        showErrorView();
                    } else {
                        emptyView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        adapter.setApprovals(approvals);
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(VolleyError error) {
                AppLog.error(TAG, "onError");
                // Clearing loading lets scrolling trigger another request. A failed later page
                // changes nothing on screen; only a failed first page switches to the empty view.
                loading = false;
                if (start == 1) {
                    showErrorView();
                }
            }
        };
        Map<String, String> params = new HashMap<>();
        params.put("societyId", DoorUtilities.getInstance().getSocietyId(getActivity()));
        params.put("start", String.valueOf(start));
        params.put("length", String.valueOf(pageSize));
        // The search text is added only when it is non-empty, and it is URL-encoded with
        // URLEncoder before being joined into the query string.
        if (!TextUtils.isEmpty(searchQuery)) {
            params.put("searchQuery", URLEncoder.encode(searchQuery));
        }
        String query = DoorUtilities.getInstance().toQueryString(params);
        String api = ApiUrls.pendingVerificationServicesAltUrl + query;
        // A GET with an empty parameter map; executeWithDialog is given the "Loading.." text and
        // the fragment manager.
        new ApiRequest<>(api, new HashMap<>(), Request.Method.GET, listener, ServiceApprovalResponse.class).executeWithDialog("Loading..", getFragmentManager());
    }

    private void displayStaffApprovalDetails(ApprovalDetails details) {
        StaffDetailsFragment staffDetailsFragment = new StaffDetailsFragment();
        try {
            FragmentManager fragmentManager = getFragmentManager();
            Bundle bundle = new Bundle();
            bundle.putBoolean("service_approval_details", true);
            bundle.putSerializable("approval_details", details);
            staffDetailsFragment.setArguments(bundle);
            // Registers this fragment so the details screen can call back through
            // StaffDetailsListener, for example onBackClicked.
            staffDetailsFragment.setStaffDetailsListener(this);
            // This fragment is removed and the details fragment added in one back-stack
            // transaction. Popping it re-adds this fragment and re-creates its view, which runs
            // onViewCreated and loads again. Any failure is only logged.
            fragmentManager.beginTransaction()
                    .remove(ServiceApprovalFragment.this)
                    .add(R.id.adminFrameLayout, staffDetailsFragment)
                    .addToBackStack(null)
                    .commit();
        } catch (Exception e) {
            AppLog.logException(e);
        }

    }

    private void initRecyclerView() {
        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        // The adapter starts with the approvals field; later loads go through setApprovals or
        // appendApprovals.
        adapter = new DailyHelpApprovalAdapter(getActivity(), approvals);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new ItemClickListener<Object>() {
            @Override
            public void onItemClick(Object item, View view, int position) {
                DoorUtilities.getInstance().logEventWithExtras("AdminApp", "ServiceApprovalCard", new HashMap<>());
                DoorUtilities.hideKeyboard(getActivity());
                final StaffApprovalData staffData = (StaffApprovalData) item;
                // Every field is read through getDailyHelpUI() and its person. A null anywhere in
                // that chain throws, which is caught and logged, so the tap then opens nothing.
                try {
                    final ApprovalDetails details = new ApprovalDetails();
                    details.setIcon(staffData.getDailyHelpUI().getPerson().getPhoto());
                    details.setName(staffData.getDailyHelpUI().getPerson().getName());
                    details.setType(staffData.getDailyHelpUI().getType());
                    details.setTypeUI(staffData.getDailyHelpUI().getTypeUI());
                    details.setPhoneNumber(staffData.getDailyHelpUI().getPerson().getPhone());
                    details.setRequestedDate(staffData.getApprovalRequestCreatedOn());
                    details.setPermanentAddress(staffData.getDailyHelpUI().getPerson().getAddress());
                    details.setAttachedPicList(staffData.getDailyHelpUI().getPerson().getVerificationDetails());
                    details.setId(staffData.getDailyHelpUI().getId());
                    details.setCode(staffData.getDailyHelpUI().getPerson().getCode());
                    List<String> nameList = new ArrayList<>();
                    // A null working-apartments list gives an empty name list rather than null.
                    if (staffData.getDailyHelpUI().getWorkingApartments() != null) {
                        for (ApartmentResidentApproval approvalResident : staffData.getDailyHelpUI().getWorkingApartments()) {
                            nameList.add(approvalResident.getName());
                        }
                    }
                    details.setApartmentName(nameList);
                    details.setGender(staffData.getDailyHelpUI().getGenderUI());
                    displayStaffApprovalDetails(details);
                } catch (Exception e) {
                    AppLog.logException(e);

                }
            }
        });
        // The listener reads and writes this fragment's paging fields directly.
        recyclerView.addOnScrollListener(new ApprovalScrollListener(this, linearLayoutManager));
    }

    private void initSearchEditText() {
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit stores the query and schedules a debounced reload, including the
                // clear done in onBackPressed.
                searchQuery = editable.toString();
                performFiltering(searchQuery);
            }
        });
    }

    private void initUI(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerviewStaffApproval);
        countView = view.findViewById(R.id.viewShow);
        showCountText = (TextView) view.findViewById(R.id.textShow);
        titleText = (TextView) view.findViewById(R.id.textTitle);
        searchIcon = (ImageView) view.findViewById(R.id.imageSearch);
        searchEditText = (AppCompatAutoCompleteTextView) view.findViewById(R.id.autoCompleteSearch);
        emptyView = view.findViewById(R.id.empty_view);
        errorTitleText = (TextView) view.findViewById(R.id.text_empty_error_title);
        errorMessageText = (TextView) view.findViewById(R.id.text_empty_error_message);
        emptyImage = (ImageView) view.findViewById(R.id.image_empty);
        // The search box starts hidden; the search icon swaps it in for the title.
        searchEditText.setVisibility(View.GONE);
        searchIcon.setOnClickListener(this);
        view.findViewById(R.id.imageLeft).setOnClickListener(this);
        titleText.setText(getString(R.string.title_service_approvals));
        countView.setOnClickListener(this);
    }

    /**
     * Called by the scroll listener after it has already advanced page, so this requests that next
     * page.
     */
    final void loadNextPage() {
        loadApprovals(page);
    }

    /**
     * Offers 10, 20 or 30 in a popup and writes the chosen value into the count label text.
     */
    private void showCountDialog(View view) {
        PopupMenu popupMenu = new PopupMenu(getActivity(), view);
        List<String> strings = new ArrayList<>();
        strings.add("10");
        strings.add("20");
        strings.add("30");
        for (String message : strings) {
            popupMenu.getMenu().add(message);
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                showCountText.setText("Show  " + menuItem.getTitle());
                return true;
            }
        });
        popupMenu.show();
    }

    @Override
    public String getFragmentName() {
        return "ServiceApprovalFragment";
    }

    /**
     * Resets to page 1 and scrolls to the top before reloading, so the refreshed first page
     * replaces the list instead of being appended to it.
     */
    @Override
    public void onBackClicked() {
        page = 1;
        recyclerView.scrollToPosition(0);
        loadApprovals(page);
    }

    void onBackPressed() {
        // An open search box is closed first. Clearing its text fires afterTextChanged and so a
        // debounced reload without a query; back reaches the activity only when search is already
        // hidden.
        if (searchEditText.getVisibility() == View.VISIBLE) {
            searchEditText.setText("");
            titleText.setVisibility(View.VISIBLE);
            searchIcon.setVisibility(View.VISIBLE);
            DoorUtilities.getInstance().setupSearchToolbar((BaseActivity) getActivity(), searchEditText.getId(), 1, true, false);
            DoorUtilities.hideKeyboardIfFocused(getActivity());
        } else {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageLeft:
                onBackPressed();
                break;
            case R.id.imageSearch:
                // Swaps the title and icon for the search box, then focuses it and raises the
                // keyboard.
                titleText.setVisibility(View.GONE);
                searchEditText.setVisibility(View.VISIBLE);
                searchIcon.setVisibility(View.GONE);
                DoorUtilities.getInstance().logEventWithExtras("SocietyDirectory", "SearchResidents", new HashMap<>());
                DoorUtilities.getInstance().setupSearchToolbar((BaseActivity) getActivity(), searchEditText.getId(), 1, true, true);
                searchEditText.requestFocus();
                DoorUtilities.getInstance().showKeyboard(getActivity());
                break;
            case R.id.viewShow:
                showCountDialog(v);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_service_approval, container, false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For each permission, shouldShowRequestPermissionRationale is true when the user denied
        // it but can still be asked again, and such cases are only logged. When it is false, the
        // permission is either granted or denied with no further prompt, and checkSelfPermission
        // tells which.
        boolean callPermissionGranted = false;
        for (String perm : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), perm)) {
                AppLog.error("denied", perm);
            } else {
                if (PermissionChecker.checkSelfPermission(getActivity(), perm) == PackageManager.PERMISSION_GRANTED) {
                    if (perm.equals(Manifest.permission.CALL_PHONE)) {
                        callPermissionGranted = true;
                    }
                } else {
                    if (perm.equals(Manifest.permission.CALL_PHONE)) {
                       // A CALL_PHONE denial with no further prompt is remembered under the
                       // "permission_call" preference.
                       PrefsManager.getInstance().put(getActivity(), "permission_call", true);
                    }
                }
            }
        }
        if (callPermissionGranted) {
            // Only a granted CALL_PHONE triggers adapter.callLastPhone.
            adapter.callLastPhone();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI(view);
        initRecyclerView();
        initSearchEditText();
        // Order matters here: the views and the adapter must exist before loadApprovals, because
        // its callbacks touch emptyView, recyclerView and adapter.
        loadApprovals(page);
    }

    protected void performFiltering(CharSequence constraint) {
        // Removing the pending message 100 before posting a new one means only the last edit
        // within 350 ms reaches filterHandler. Example: typing "ab" with 200 ms between keys posts
        // at 0 ms, then cancels and reposts at 200 ms, so a single load runs at 550 ms.
        filterHandler.removeMessages(100);
        filterHandler.sendMessageDelayed(filterHandler.obtainMessage(100, constraint), 350);
    }

    void showErrorView() {
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        emptyImage.setImageResource(R.drawable.ic_empty_service_approval);
        // The text depends on whether a search is active, so an empty search result reads
        // differently from having no pending approvals.
        if (TextUtils.isEmpty(searchQuery)) {
            errorTitleText.setText(getString(R.string.no_service_approval_title));
            errorMessageText.setText(getString(R.string.no_service_approval_message));
        } else {
            errorTitleText.setText(getString(R.string.no_serach_title));
            errorMessageText.setText(getString(R.string.no_search_message));
        }
    }

    /**
     * A non-static inner class, so each subclass must supply a ServiceApprovalFragment as the
     * enclosing instance.
     */
    public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
        LinearLayoutManager layoutManager;

        public EndlessScrollListener(LinearLayoutManager layoutManager) {
            this.layoutManager = layoutManager;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            if (!isLoading() && !isLastPage()) {
                // Loads more once the last item is on screen. Example: with 20 items, first
                // visible position 14 and 6 visible children, 14 + 6 >= 20, so a load starts.
                // findFirstVisibleItemPosition gives -1 when nothing is laid out, which the second
                // check excludes. The isLoading guard above stops repeated scroll events from
                // starting another request while one is in flight.
                if ((visibleItemCount + firstVisibleItemPosition >= totalItemCount
                        && firstVisibleItemPosition >= 0)) {
                    AppLog.error(TAG, "onScrolled() loadMoreItems()");
                    loadMoreItems();
                }
            }
        }

        protected abstract void loadMoreItems();

        public abstract boolean isLastPage();

        public abstract boolean isLoading();
    }
}
