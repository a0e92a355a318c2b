/*
 * Shows a society's pending staff approval requests in a paged list, fetched by GET requests that
 * carry a page number, a page size, an optional search text and a staff flag. onViewCreated binds
 * the views, builds the adapter and the scroll listener, loads the current page and then attaches
 * the search watcher. Scrolling to the end raises the shared page counter and fetches the next
 * page, guarded by the loading and lastPageReached flags. Typing in the search box is debounced
 * through a Handler and restarts from page 1. Tapping a row opens a StaffDetailsFragment in place
 * of this one, and that fragment's back callback reloads page 1.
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
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.BaseScreenshotActivity;
import com.app.nobrokerhood.fragments.SuperFragment;
import com.app.nobrokerhood.models.ApprovalDetails;
import com.app.nobrokerhood.models.StaffApprovalData;
import com.app.nobrokerhood.models.StaffApprovalResponse;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.adapters2.StaffApprovalAdapter;
import network.ResponseListener;
import prefs.PrefsManager;
import app.util.ApiUrls;
import app.util.ApiRequest;
import app.util.AppLog;
import app.util.DoorUtilities;
import app.util.ItemClickListener;

public class StaffApprovalFragment extends SuperFragment implements View.OnClickListener, StaffDetailsFragment.StaffDetailsListener {

    public static final String TAG = StaffApprovalFragment.class.getName();
    /**
     * Handed to the adapter when it is built, then reassigned on each successful response, so
     * after page 2 loads it holds only that page's items and not the whole list.
     */
    private List<StaffApprovalData> staffList = new ArrayList<>();
    private StaffApprovalAdapter adapter;
    private RecyclerView recyclerView;
    private View showView;
    private View emptyView;
    private TextView showText;
    private TextView emptyTitleText;
    private TextView emptyMessageText;
    private AppCompatAutoCompleteTextView searchEditText;
    /**
     * Sent as searchQuery only when non-empty, and it also picks which texts showErrorView uses.
     */
    private String searchQuery  = "";
    private ImageView emptyImage;
    private ImageView searchIcon;
    private TextView titleText;
    /**
     * Page number of the next or latest request, shared by the scroll listener, the search handler
     * and the error path.
     */
    int page = 1;
    /**
     * Set after each response. It stops scroll-triggered loads once a page comes back smaller than
     * pageSize, and a new search resets it.
     */
    Boolean lastPageReached = false;
    /**
     * True from the moment a scroll asks for more until that request succeeds or fails, so extra
     * scroll events cannot start duplicate requests.
     */
    boolean loading = false;

    private int defaultPageSize = 10;
    /**
     * Sent as the request length and used as the "full page" threshold: a response with 20 items
     * keeps paging open, while one with 19 ends it.
     */
    private int pageSize = 20;

    /**
     * Fetches one page. The query is built from the society id, "start" set to the page number
     * (not an item offset), "length" set to pageSize and the encoded search text. pageNumber is
     * captured as final so each callback knows which page it answers.
     */
    private void loadStaffApprovals(final int pageNumber) {

        ResponseListener<StaffApprovalResponse> responseListener = new ResponseListener<StaffApprovalResponse>() {
            @Override
            public void onSuccess(StaffApprovalResponse staffApprovalResponse) {
                AppLog.error(TAG, "onSuccess");
                staffList = staffApprovalResponse.getData();
                // Example with pageSize 20: 20 items gives false and another page may load; 7
                // items or null data gives true and no more scroll loads happen.
                if( staffApprovalResponse.getData() != null &&  staffApprovalResponse.getData().size() >= pageSize) {
                    lastPageReached = false;
                }else{
                    lastPageReached =true;
                }
                loading = false;
                staffList = staffApprovalResponse.getData();
                // Later pages are appended to the adapter, while page 1 either replaces the
                // adapter's rows or shows the empty view when there are no items.
                if(pageNumber > 1){
                    adapter.appendApprovals(staffList);
                }else if(pageNumber == 1) {
                    if(staffList == null || staffList.size() == 0) {
                        showErrorView();
                    }
                    else {
                        emptyView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        adapter.setApprovals(staffList);
                    }
                }
                // Runs for every page, after either the append or the replace.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(VolleyError volleyError) {
                AppLog.error(TAG, "onError");
                loading = false;
                // A failed later page leaves the list as it is, and the page counter goes back so
                // the same page is requested again. Only a failed first page shows the empty view.
                if(pageNumber==1){
                    showErrorView();
                }else{
                    page = pageNumber - 1;
                }
            }
        };

        Map<String, String> params = new HashMap<>();
        params.put("societyId", DoorUtilities.getInstance().getSocietyId(getActivity()));
        params.put("start", String.valueOf(pageNumber));
        params.put("length", String.valueOf(pageSize));
        // The single-argument URLEncoder.encode uses the platform default charset and turns spaces
        // into '+'.
        if( !(TextUtils.isEmpty(searchQuery) ) ){
            params.put("searchQuery", URLEncoder.encode(searchQuery));
        }
        params.put("isStaff", "true");
        String paramsQuery = DoorUtilities.getInstance().toQueryString(params);


        String url = ApiUrls.pendingVerificationServicesUrl+ paramsQuery;
        ApiRequest<StaffApprovalResponse> postObject = new ApiRequest<>(url,
                new HashMap<String, String>(), Request.Method.GET,
                responseListener, StaffApprovalResponse.class);
        // Shows a "Loading.." dialog through the fragment manager while the request runs.
        postObject.executeWithDialog("Loading..", getFragmentManager());
    }

    /**
     * Passes the details as a Serializable argument along with a flag. This fragment is removed
     * rather than hidden, so its view is destroyed and is rebuilt through onViewCreated when the
     * back stack entry pops. Any exception during the transaction is only logged.
     */
    private void displayStaffApprovalDetails(ApprovalDetails approvalDetails) {
        StaffDetailsFragment staffDetailsFragment = new StaffDetailsFragment();
        try{
            final FragmentManager fm = getFragmentManager();
            Bundle args = new Bundle();
            args.putBoolean("staff_approval_details", true);
            args.putSerializable("approval_details", approvalDetails);
            staffDetailsFragment.setArguments(args);
            staffDetailsFragment.setStaffDetailsListener(this);
            fm.beginTransaction().remove(this).add(
                    R.id.adminFrameLayout, staffDetailsFragment).addToBackStack(null)
                    .commit();

        }catch (Exception e){AppLog.logException(e);}
    }

    private void initRecyclerView() {
        // On first creation staffList is still empty, so the list starts blank until page 1
        // arrives.
        adapter = new StaffApprovalAdapter(getActivity(), staffList);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        adapter.setItemClickListener(new ItemClickListener<Object>() {
            @Override
            public void onItemClick(Object item, View view, int position) {

                DoorUtilities.getInstance().trackEvent("AdminApp", "StaffApprovalCard", new HashMap<>());
                DoorUtilities.hideKeyboard(getActivity());
                // The item is cast to StaffApprovalData and its nested getters are chained. A null
                // anywhere in that chain throws, the exception is logged, and no details screen
                // opens.
                StaffApprovalData data = (StaffApprovalData) item;
                try {
                    ApprovalDetails approvalDetails = new ApprovalDetails();
                    approvalDetails.setIcon(data.getDailyHelpUI().getPerson().getPhoto());
                    approvalDetails.setName(data.getDailyHelpUI().getPerson().getName());
                    approvalDetails.setType(data.getDailyHelpUI().getType());
                    approvalDetails.setTypeUI(data.getDailyHelpUI().getTypeUI());
                    approvalDetails.setPhoneNumber(data.getDailyHelpUI().getPerson().getPhone());
                    approvalDetails.setRequestedDate(data.getApprovalRequestCreatedOn());
                    approvalDetails.setPermanentAddress(data.getDailyHelpUI().getPerson().getAddress());
                    approvalDetails.setAttachedPicList(data.getDailyHelpUI().getPerson().getVerificationDetails());
                    approvalDetails.setId(data.getDailyHelpUI().getId());
                    approvalDetails.setCode(data.getDailyHelpUI().getPerson().getCode());
                    displayStaffApprovalDetails(approvalDetails);
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            }
        });

        // Pages on scroll. loadMoreItems fires only while no request is in flight and the last
        // page has not been reached.
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {

            @Override
            public boolean isLastPage() {
                return lastPageReached;
            }

            @Override
            public boolean isLoading() {
                return loading;
            }

            @Override
            protected void loadMoreItems() {
                // The flag is set before the counter is bumped and the request is sent, so any
                // scroll events in the meantime see a load already running.
                loading = true;
                page+=1;
                loadNextPage();
            }
        });

    }

    private void initSearchEditText() {

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change fires here, including the clear done in onBackPressed, so clearing
                // the search also triggers a debounced reload without the filter.
                searchQuery = s.toString();
                performFiltering(searchQuery);
            }
        });
    }

    private void initUI(View mView) {
        recyclerView  = (RecyclerView) mView.findViewById(R.id.recyclerviewStaffApproval);
        showView  = mView.findViewById(R.id.viewShow);
        showText = (TextView) mView.findViewById(R.id.textShow);
        titleText = mView.findViewById(R.id.text_title);
        searchIcon = mView.findViewById(R.id.image_search);
        searchEditText = (AppCompatAutoCompleteTextView)mView.findViewById(R.id.edit_text_search_view);
        emptyView = mView.findViewById(R.id.empty_view);
        emptyTitleText = (TextView) mView.findViewById(R.id.text_empty_error_title);
        emptyMessageText = (TextView) mView.findViewById(R.id.text_empty_error_message);
        emptyImage = (ImageView) mView.findViewById(R.id.image_empty);

        searchEditText.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        searchIcon.setOnClickListener(this);
        mView.findViewById(R.id.image_back).setOnClickListener(this);
        showView.setOnClickListener(this);

        titleText.setText(getString(R.string.title_staff_approvals));
    }

    final void loadNextPage(){
        loadStaffApprovals(page);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI(view);
        initRecyclerView();
        loadStaffApprovals(page);
        initSearchEditText();
    }

    /**
     * Uses the looper of the thread that creates the fragment. handleMessage ignores the message
     * contents and reads the searchQuery field, then restarts paging from page 1.
     */
    private final Handler searchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            lastPageReached = false;
            page = 1;
            loadStaffApprovals(1);
        }
    };

    protected void performFiltering(CharSequence constraint) {
        // Debounce: each change cancels the pending message and schedules a new one 350 ms later.
        // Typing "abc" quickly therefore sends a single request, 350 ms after the "c".
        searchHandler.removeMessages(100);
        searchHandler.sendMessageDelayed(searchHandler.obtainMessage(100, constraint), 350);
    }

    @Override
    public void onDestroyView() {
        // Drops a pending search so it cannot run after the views it updates are gone.
        searchHandler.removeMessages(100);
        super.onDestroyView();
    }

    /**
     * Replaces the list with the empty view. The texts say either that there are no approvals or
     * that the search found nothing, depending on whether a search is active.
     */
    void showErrorView() {
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        emptyImage.setImageResource(R.drawable.ic_empty_staff_approval);
        if(TextUtils.isEmpty(searchQuery)) {
            emptyTitleText.setText(getString(R.string.no_staff_approval_title));
            emptyMessageText.setText(getString(R.string.no_staff_approval_message));
        }else{
            emptyTitleText.setText(getString(R.string.no_serach_title));
            emptyMessageText.setText(getString(R.string.no_search_message));
        }
    }


    /**
     * The first back press closes an open search: clearing the text brings back the title and icon
     * and triggers a reload. A back press with the search closed goes to the activity.
     */
    void onBackPressed() {
        if(searchEditText.getVisibility()==View.VISIBLE){
            searchEditText.setText("");
            titleText.setVisibility(View.VISIBLE);
            searchIcon.setVisibility(View.VISIBLE);
            DoorUtilities.getInstance().setSearchViewState((BaseScreenshotActivity) getActivity(),searchEditText.getId(),1, true, false);
            DoorUtilities.hideKeyboardIfFocused(getActivity());
        }else{
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            // Opening the search swaps the title and icon for the input field and focuses it.
            case R.id.image_search:
                titleText.setVisibility(View.GONE);
                searchEditText.setVisibility(View.VISIBLE);
                searchIcon.setVisibility(View.GONE);
                DoorUtilities.getInstance().trackEvent("SocietyDirectory", "SearchResidents", new HashMap<>());
                DoorUtilities.getInstance().setSearchViewState((BaseScreenshotActivity) getActivity(),searchEditText.getId(),1, true, true);
                searchEditText.requestFocus();
                DoorUtilities.getInstance().hideKeyboard2(getActivity());
                break;
            case R.id.image_back:
                onBackPressed();
                break;

            // This case is last, so the missing break has no effect.
            case R.id.viewShow:

                showCountDialog(view);
        }
    }

    /**
     * Offers 10, 20 and 30. A choice only changes the label text; pageSize stays at 20 and no
     * reload happens.
     */
    private void showCountDialog(View view) {
        PopupMenu popupMenu = new PopupMenu(getActivity(),view);
        List<String> list = new ArrayList<>();
        list.add("10");
        list.add("20");
        list.add("30");

        for(String s : list) {
            popupMenu.getMenu().add(s);
        }

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                showText.setText("Show  " + item.getTitle());
                return true;
            }
        });

        popupMenu.show();
    }

    /**
     * Called by StaffDetailsFragment on return. It resets to page 1, scrolls to the top and
     * reloads so the list reflects any decision made there.
     */
    @Override
    public void onBackClicked() {
        page = 1;
        recyclerView.scrollToPosition(0);
        loadStaffApprovals(page);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_staff_approval, container, false);
    }

    /**
     * For CALL_PHONE the code checks the current permission state rather than grantResults. If it
     * is granted, the adapter places its last requested call. If it is denied with no rationale to
     * show, a preference flag is saved instead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        boolean isPermissionGivenNow = false;

        for (String permission : permissions) {
            // Rationale may still be shown: the denial is only logged
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
                AppLog.error("denied", permission);
            }
            // Permission has been granted
            else if (ContextCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_GRANTED) {

                if (permission.equals(Manifest.permission.CALL_PHONE)) {
                    isPermissionGivenNow = true;
                }

            } else {

                // Denied without rationale: remember it for the call permission
                if (permission.equals(Manifest.permission.CALL_PHONE)) {
                    PrefsManager.getInstance().save(getActivity(), "permission_call", Boolean.TRUE);
                }
            }
        }

        if (isPermissionGivenNow) {
            adapter.callLastPhone();
        }
    }

    @Override
    public String getFragmentName() {
        return "StaffApprovalFragment";
    }

    /**
     * Triggers loadMoreItems once the last item comes into view. Example: with 20 items, 6 visible
     * and the first visible at 14, 6 + 14 >= 20 and a load starts. The firstVisible >= 0 check
     * skips the -1 position returned when nothing is shown.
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
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                        && firstVisibleItemPosition >= 0
                        ) {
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
