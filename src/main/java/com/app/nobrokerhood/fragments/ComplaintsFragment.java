/*
 * Shows one tab of a paged ticket list inside NewComplaintsActivity. onCreateView picks the
 * personal tab (0) or the community tab (1) from the screenType argument, builds the RecyclerView
 * and its adapter, then calls getList to load page 1. getTicketList sends a GET with the
 * activity's selected state filter, the page, a page size of 10 and a visibilityAll flag;
 * onSuccess appends that page to complaintsArrayList, which the adapter reads directly, or shows
 * the empty view when the first page comes back empty. Scrolling near the end advances mPageNo and
 * fetches the next page, and an error steps it back. Tapping a row, or a ticket id passed on from
 * a notification, fetches that ticket's details and opens TicketDetailsActivity; a returned new or
 * changed ticket reloads the list from page 1. The fragment casts its host to
 * NewComplaintsActivity and reads and writes its public fields, so any other host fails on the
 * first cast.
 */
package com.app.nobrokerhood.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.CreateTicketActivity;
import com.app.nobrokerhood.activities.NewComplaintsActivity;
import com.app.nobrokerhood.activities.TicketDetailsActivity;
import com.app.nobrokerhood.app.DoorAppController;
import com.app.nobrokerhood.models.FilterNames;
import com.app.nobrokerhood.models.IssueApartment;
import com.app.nobrokerhood.models.ResidentList;
import com.app.nobrokerhood.models.TicketAssignee;
import com.app.nobrokerhood.models.TicketDetailsWrapper;
import com.app.nobrokerhood.models.TicketList;
import com.app.nobrokerhood.models.TicketsWrapper;
import com.app.nobrokerhood.utilities.ExpandableTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.util.ApiUrls;
import app.util.ApiRequest;
import app.util.AppLog;
import app.util.DoorUtilities;
import app.util.RecyclerViewEndlessScrollListener;

import adapters.BaseRecyclerAdapter;

/**
 * One fragment instance serves one tab, and tabIndex decides both the visibilityAll query flag and
 * which of the activity's counters (personalCount or communityCount) this tab updates.
 */
public class ComplaintsFragment extends Fragment implements
        View.OnClickListener {

    /**
     * Root view inflated in onCreateView; initView looks up every child view from it.
     */
    private View mView;
    /**
     * Public, so the host activity can reach the list directly.
     */
    public RecyclerView mComplaintsExpList;
    private LinearLayoutManager mLayoutManager;
    private BaseRecyclerAdapter<TicketList> adapter;
    /**
     * Request code for CreateTicketActivity, started from the empty-view button. onActivityResult
     * does not check it and acts only on the result extras.
     */
    private final int reqCreateTicket = 1211;

    /**
     * The adapter, onBindViewHolderImpl and getItemCountImpl all read this same list instance.
     * Code that changes it must call notifyDataSetChanged afterwards, or the RecyclerView shows
     * stale rows.
     */
    public ArrayList<TicketList> complaintsArrayList = new ArrayList<>();
    private View mNoComplaintsView;
    private Button mCreateTicketBtn;
    private TextView mNoTicketTextView;
    private TextView mNoTicketTitleTextView;
    /**
     * 0 selects the personal tab and 1 the community tab; setTabIndex can force 1 after creation.
     */
    private int tabIndex;

    /**
     * Kept so the listener built in initClickListeners stays reachable from the fragment; its
     * onLoadMore drives paging.
     */
    private RecyclerViewEndlessScrollListener recyclerViewEndlessScrollListener;
    /**
     * Written by setUserVisibleHint. getTicketList uses it to choose between a blocking loading
     * dialog and a silent request, so a tab that is off screen loads without a dialog.
     */
    public boolean isFragmentVisible = false;
    /**
     * Request code passed when TicketDetailsActivity is started from openNextActivity.
     */
    private final int REQ_TICKET_DETAILS = 1132;
    /**
     * 1-based page sent to the server. It is reset to 1 on every fresh load and advanced only by
     * the endless-scroll listener; a failed load-more steps it back.
     */
    private int mPageNo = 1;
    /**
     * Complaint filters loaded in onCreateView and keyed by a ticket's parent state label; bind
     * takes each status chip's background colour from the matching entry.
     */
    private Map<String, FilterNames> filterMap = new HashMap<>();
    /**
     * These two fields hold a ticket id from a notification until onResume fetches it; onResume
     * then clears both, so the fetch happens once.
     */
    private boolean fromNotification = false;
    private String notificationTicketId = null;

    public ComplaintsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Colours the status bar of the host activity with a fixed colour resource when the
        // fragment is created.
        DoorUtilities.getInstance().setTranslucentStatusBar(getActivity(),
                getResources().getColor(R.color.color_e3324a));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_complaints_list, container, false);

        // A screenType of "personal" in any letter case selects tab 0. Any other value, null
        // included, selects tab 1 because equalsIgnoreCase(null) returns false.
        String screenType = getArguments().getString("screenType");
        if ("personal".equalsIgnoreCase(screenType)) {
            tabIndex = 0;
        } else {
            tabIndex = 1;
        }

        // initView must run before initClickListeners, because the scroll listener is built around
        // mLayoutManager, which setData creates inside initView.
        initView(mView);

        initClickListeners();

        // Loaded before getList, so the colours are ready when the first rows are bound.
        filterMap = DoorUtilities.getInstance().loadComplaintFilters();
        Log.e("new_desing_tab", " screenType: " + screenType);
        // The first page is requested as soon as the view exists.
        getList();
        return mView;
    }

    /**
     * Picks the empty-state title for the activity's selected status id. For example "RESOLVED"
     * gives "No resolved tickets!", and any id the switch does not list keeps the default message.
     */
    private void changeNoTicketText() {
        String status = ((NewComplaintsActivity) getActivity()).selectedFilterId;
        String msg = "You’ve not raised any Tickets!";
        switch (status) {
            case "OPEN":
                msg = "No open tickets";
                break;
            case "IN_PROGRESS":
                msg = "No in progress tickets!";
                break;
            case "RESOLVED":
                msg = "No resolved tickets!";
                break;
            case "ON_HOLD":
                msg = "No on hold tickets!";
                break;
            case "CLOSED":
                msg = "No closed tickets!";
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(msg)) {
            mNoTicketTitleTextView.setText(msg);
        }
    }

    /**
     * Initial load: clears the activity's hasFilter flag, resets to page 1 and asks for the
     * selected state with isFilterClick false and createdByMe false. The activity's createdByMe is
     * not used here, although onLoadMore and onActivityResult pass it.
     */
    private void getList() {
        ((NewComplaintsActivity) getActivity()).hasFilter = false;
        mPageNo = 1;
        getTicketList(((NewComplaintsActivity) getActivity()).selectedFilterId, false, false);
        ((NewComplaintsActivity) getActivity()).filterText.setText(((NewComplaintsActivity) getActivity()).selectedFilterName);
    }

    /**
     * Empties the shared list in place and redraws, so the adapter and complaintsArrayList still
     * refer to one object.
     */
    public void resetDataOnFilterClick() {
        complaintsArrayList.clear();
        adapter.setData(complaintsArrayList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Counterpart of noTicktFilter: shows the list and hides the empty view.
     */
    private void hideNoTicketView() {
        mComplaintsExpList.setVisibility(View.VISIBLE);
        mNoComplaintsView.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void initClickListeners() {
        mCreateTicketBtn.setOnClickListener(this);
        // onLoadMore ignores the page argument the listener supplies and advances mPageNo itself.
        // After page 1 is shown, the first load-more asks for page 2, and if that request fails,
        // onError puts mPageNo back to 1.
        recyclerViewEndlessScrollListener = new RecyclerViewEndlessScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Log.d("scroll_listener", "load_more:");
                mPageNo = mPageNo + 1;
                getTicketList(((NewComplaintsActivity) getActivity()).selectedFilterId, false, ((NewComplaintsActivity) getActivity()).createdByMe);
            }
        };
        mComplaintsExpList.addOnScrollListener(recyclerViewEndlessScrollListener);
    }

    /**
     * setData is called here, so the adapter and layout manager exist before any click listener or
     * request uses them.
     */
    private void initView(View mAvailableView) {
        mNoComplaintsView = mAvailableView.findViewById(R.id.no_complaints_view);
        mComplaintsExpList = (RecyclerView) mAvailableView.findViewById(R.id.complaintsExplist);
        mCreateTicketBtn = mAvailableView.findViewById(R.id.btnCreateTicket);
        mNoTicketTitleTextView = mAvailableView.findViewById(R.id.noTicketTitleTextView);
        mNoTicketTextView = mAvailableView.findViewById(R.id.noTicketTextView);
        setData();

    }

    /**
     * Empty-result handling. It sets the status-specific title, clears the rows, swaps the list
     * for the empty view, keeps the activity's filter bar visible, sets this tab's count to 0 and
     * refreshes the tab titles.
     */
    private void noTicktFilter() {
        changeNoTicketText();
        Log.v("issue_refresg", "noTicktFilter");
        complaintsArrayList.clear();
        adapter.notifyDataSetChanged();
        ((NewComplaintsActivity) getActivity()).filterLayout.setVisibility(View.VISIBLE);
        mComplaintsExpList.setVisibility(View.GONE);
        mNoComplaintsView.setVisibility(View.VISIBLE);
        // Only this tab's counter is zeroed; the other tab keeps its last total.
        if (tabIndex == 0) {
            ((NewComplaintsActivity) getActivity()).personalCount = 0;
        } else if (tabIndex == 1) {
            ((NewComplaintsActivity) getActivity()).communityCount = 0;
        }
        ((NewComplaintsActivity) getActivity()).updateTabTitles();

    }

    /**
     * Holds the views of one issue_list_item_layout row. setData creates it and bind fills it.
     */
    class ViewHolder extends RecyclerView.ViewHolder {


        private TextView ticketStatus, ticketIdtxt, ticketOpenDataTime, categoryTextView, subcategoryTextView, issueLocationTextView, createdNameTxt, assigneeNametxt, totalResponseCount;
        private RelativeLayout rlViewType;
        private ExpandableTextView viewMoreText;
        private LinearLayout llMainView;
        private View viewBottomLine, locationBottomLineView;
        private AppCompatRatingBar ratingBar;

        public ViewHolder(View itemView) {
            super(itemView);

            rlViewType = (RelativeLayout) itemView.findViewById(R.id.rlViewType);
            ticketStatus = (TextView) itemView.findViewById(R.id.tvIssueStatus);
            viewMoreText = (ExpandableTextView) itemView.findViewById(R.id.viewMoreText);
            llMainView = (LinearLayout) itemView.findViewById(R.id.llMainView);
            ticketIdtxt = (TextView) itemView.findViewById(R.id.TicketIdtxt);
            ticketOpenDataTime = (TextView) itemView.findViewById(R.id.ticketOpenDataTime);
            viewBottomLine = itemView.findViewById(R.id.viewBottomLine);
            locationBottomLineView = itemView.findViewById(R.id.locationBottomLineView);
            categoryTextView = (TextView) itemView.findViewById(R.id.categoryTextView);
            subcategoryTextView = (TextView) itemView.findViewById(R.id.subcategoryTextView);
            issueLocationTextView = (TextView) itemView.findViewById(R.id.issueLocationTextVIew);
            createdNameTxt = itemView.findViewById(R.id.createdNameTxt);
            assigneeNametxt = itemView.findViewById(R.id.assigneeNametxt);
            totalResponseCount = itemView.findViewById(R.id.totalResponseCount);
            ratingBar = (AppCompatRatingBar) itemView.findViewById(R.id.tvIssueRatingBar);
        }

    }

    /**
     * Fills a recycled row. Each optional part (subcategory, location, rating, creator line) is
     * explicitly shown or hidden, so a view reused from another ticket keeps nothing from its
     * previous binding.
     */
    public void bind(final ViewHolder holder, final int position, TicketList ticketsList) {

        holder.rlViewType.setVisibility(View.GONE);
        // The location divider is full width and 1 dp high, with a 22 dp top margin and 0 on the
        // other sides. On a screen with density 2.0 that is 2 px high with a 44 px top margin; the
        // cast to int truncates fractions.
        LinearLayout.LayoutParams layoutParams = new LinearLayout
                .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                        getResources().getDisplayMetrics()));

        int topSpaces = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 22,
                getResources().getDisplayMetrics());
        int bottomSpaces = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 0,
                getResources().getDisplayMetrics());
        layoutParams.setMargins(
                (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 0,
                        getResources().getDisplayMetrics()), topSpaces,
                (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 0,
                        getResources().getDisplayMetrics()), bottomSpaces);
        holder.locationBottomLineView.setLayoutParams(layoutParams);


        holder.viewMoreText.setText(ticketsList.getDesc());
        // The listener captures the position at bind time, which is the row that scrolls back into
        // view after a collapse.
        holder.viewMoreText.setOnActionListener(new ExpandableTextView.OnItemClickListener() {
            @Override
            public void onItemClickListener(boolean value, View viewText) {
                AppLog.verbose("show_less", "click :" + value + "pos:" + position);
                // After collapsing, scroll back to the collapsed item
                if (!value) {
                    // The scroll waits 500 ms, so it runs after the collapse has had time to
                    // change the row height.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mComplaintsExpList.smoothScrollToPosition(position);
                        }
                    }, 500);
                }
            }
        });

        holder.ticketIdtxt.setText(getString(R.string.txt_ticket_id) + ticketsList.getTicketId());
        holder.categoryTextView.setText(DoorUtilities.getInstance().capitalize(ticketsList.getCategoryUI()));
        if (!TextUtils.isEmpty(ticketsList.getSubCategoryUI())) {
            holder.subcategoryTextView.setVisibility(View.VISIBLE);
            holder.subcategoryTextView.setText(DoorUtilities.getInstance().capitalize(ticketsList.getSubCategoryUI()));
        } else {
            holder.subcategoryTextView.setVisibility(View.GONE);
        }

        holder.ticketOpenDataTime.setText(ticketsList.getCreatedByString());
        IssueApartment issueApartment = ticketsList.getApartment();
        // An area name takes priority over the apartment name. With neither one set, the location
        // line is hidden.
        if (ticketsList.getArea() != null) {
            holder.issueLocationTextView.setVisibility(View.VISIBLE);
            holder.issueLocationTextView.setText((getString(R.string.txt_location) + ticketsList.getArea().getName()));
        } else if (issueApartment != null) {
            holder.issueLocationTextView.setVisibility(View.VISIBLE);
            holder.issueLocationTextView.setText((getString(R.string.txt_location) + ticketsList.getApartment().getName()));
        } else {
            holder.issueLocationTextView.setVisibility(View.GONE);
        }
        holder.ticketStatus.setText(ticketsList.getStateUI());
        // Hidden by default; only the CLOSED block below shows it again.
        holder.ratingBar.setVisibility(View.GONE);
        // Rows whose parent state is "ALL" get no tint call, so their status chip keeps whatever
        // tint the view already has.
        if (!"ALL".equalsIgnoreCase(ticketsList.getParentState())) {
            try {
                // The colour comes from the filter whose key matches the ticket's parent state
                // label. A missing key throws a NullPointerException and an unparsable colour
                // string throws an IllegalArgumentException; the catch logs both, and the chip
                // keeps its previous tint.
                if (this.filterMap != null)
                    holder.ticketStatus.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(filterMap.get(ticketsList.getParentStateUI()).getBackground_color())));
                else
                    holder.ticketStatus.setBackgroundTintList(ColorStateList.valueOf(
                            DoorAppController.getInstance().getResources().getColor(R.color.color_f78b3e)));
            } catch (Exception ex) {
                AppLog.logException(ex);
            }
        }

        // A rating appears only on closed tickets with a rating above 0; a closed ticket with
        // rating 0 keeps the bar hidden.
        if (ApiUrls.TicketStatus.CLOSED.toString().equalsIgnoreCase(ticketsList.getParentState())) {
            if (ticketsList.getRating() > 0) {
                holder.ratingBar.setRating(ticketsList.getRating());
                holder.ratingBar.setVisibility(View.VISIBLE);
            } else {
                holder.ratingBar.setVisibility(View.GONE);
            }
        }

        // Only the first resident in the creator list is shown. The label suffix is picked in
        // order: Society ADMIN, then Society MC, then a non-empty apartment name, then no suffix.
        ArrayList<ResidentList> residentLists = ticketsList.getCreatedByResidentList();
        if (residentLists != null && residentLists.size() > 0) {
            ResidentList residentList = ticketsList.getCreatedByResidentList().get(0);
            holder.createdNameTxt.setVisibility(View.VISIBLE);

            Log.v("main_list_user_type", "Admin: " + ticketsList.getAdmin() + " , getMc:" + ticketsList.getMc());
            if (ticketsList.getAdmin()) {
                holder.createdNameTxt.setText("Created By : " + residentList.getPerson().getName() + " , Society ADMIN");
            } else if (ticketsList.getMc()) {
                holder.createdNameTxt.setText("Created By : " + residentList.getPerson().getName() + " , Society MC");
            } else if (residentList.getApartment() != null && !residentList.getApartment().getName().isEmpty()) {
                holder.createdNameTxt.setText("Created By : " + residentList.getPerson().getName() + " , " + residentList.getApartment().getName());
            } else {
                holder.createdNameTxt.setText("Created By : " + residentList.getPerson().getName());
            }
        } else {
            holder.createdNameTxt.setVisibility(View.GONE);
        }

        TicketAssignee assignee = ticketsList.getAssignee();
        // The assignee name appears only when an assignee exists and its status is true; otherwise
        // the row shows "NA".
        if (assignee != null && assignee.getStatus()) {
            holder.assigneeNametxt.setText(ticketsList.getAssignee().getName());
        } else {
            holder.assigneeNametxt.setText("NA");
        }

        // The count comes first, followed by the responses string resource.
        holder.totalResponseCount.setText(ticketsList.getCommentsCount() + getString(R.string.txt_responses));


    }

    /**
     * Builds an adapter over complaintsArrayList whose three callbacks all read that list, so
     * position, row count and data always come from the same source.
     */
    private void setData() {
        adapter = new BaseRecyclerAdapter<TicketList>(complaintsArrayList) {

            @Override
            public RecyclerView.ViewHolder onCreateViewHolderImpl(ViewGroup parent, BaseRecyclerAdapter<TicketList> adapter, int viewType) {
                View view = getLayoutInflater().inflate(R.layout.issue_list_item_layout,
                        parent, false);
                RecyclerView.ViewHolder holder = new ViewHolder(view);
                return holder;
            }

            @Override
            public void onBindViewHolderImpl(RecyclerView.ViewHolder holder, BaseRecyclerAdapter<TicketList> adapter, int position) {
                TicketList item = complaintsArrayList.get(position);
                bind((ViewHolder) holder, position, item);
            }

            @Override
            public int getItemCountImpl(BaseRecyclerAdapter<TicketList> adapter) {
                return complaintsArrayList.size();
            }

        };
        mLayoutManager = new LinearLayoutManager(getActivity());

        mComplaintsExpList.setLayoutManager(mLayoutManager);
        mComplaintsExpList.setHasFixedSize(false);
        adapter.setData(complaintsArrayList);

        mComplaintsExpList.setItemAnimator(new DefaultItemAnimator());
        mComplaintsExpList.setAdapter(adapter);
        // A row tap fetches the full ticket by its id, not the display ticket id, before anything
        // opens.
        adapter.setOnClickEvent(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                TicketList item = complaintsArrayList.get(position);
                getTicketDetails(item.getId(), false);
            }
        });
        // When setData runs from initView the list is normally still empty, so only the log branch
        // runs; the empty view is shown later by noTicktFilter.
        if (complaintsArrayList.size() > 0) {
            hideNoTicketView();
            mComplaintsExpList.getAdapter().notifyDataSetChanged();
            Log.v("refresh_new_data", "if data availavble::");
        } else {
            Log.v("refresh_new_data", " else no data availavble::");


        }
    }

    /**
     * Logs an analytics event and starts TicketDetailsActivity with the fetched details as an
     * extra. The result comes back to onActivityResult under REQ_TICKET_DETAILS.
     */
    private void openNextActivity(TicketDetailsWrapper ticketDetailsWrapper) {
        DoorUtilities.getInstance().logEventWithExtras("Ticketing", "ViewTicket", new HashMap<String, String>());
        Intent intent = new Intent(getActivity(), TicketDetailsActivity.class);
        intent.putExtra("ticket_details", ticketDetailsWrapper.getData());
        startActivityForResult(intent, REQ_TICKET_DETAILS);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.v("fragment_visible", "isVisibleToUser:" + isVisibleToUser);
        isFragmentVisible = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
    }


    /**
     * Forces the community tab and page 1 and clears the rows. It does not fetch anything; the
     * next getTicketList call uses the new values.
     */
    public void setTabIndex() {
        resetDataOnFilterClick();
        tabIndex = 1;
        mPageNo = 1;
    }


    /**
     * isFilterClick marks a fresh load: it resets the page to 1 here, makes onSuccess replace the
     * rows instead of appending, and keeps onError from stepping the page back. createdByMe is
     * sent as the text "true" or "false".
     */
    public void getTicketList(final String filtertype, final boolean isFilterClick, final boolean createdByMe) {
        network.ResponseListener<TicketsWrapper> listener = new network.ResponseListener<TicketsWrapper>() {


            @Override
            public void onError(VolleyError error) {
                // A failed load-more did not load the page it advanced to, so the next one asks
                // for that page again.
                if (!isFilterClick && mPageNo > 1)
                    mPageNo = mPageNo - 1;
            }

            @Override
            public void onSuccess(TicketsWrapper ticketsWrapper) {
                // The answer can arrive after the screen was left; a detached fragment has no
                // host activity to update.
                if (getActivity() == null)
                    return;

                // Only sts 1 counts as success; any other value shows a generic error toast and
                // leaves the list as it is.
                if (ticketsWrapper.getSts() == 1) {
                    if (ticketsWrapper.getData().getTickets().size() > 0) {
                        Log.v("server_response", "actual Size:" + ticketsWrapper.getData().getTickets());
                        parseTicktFilterResponse(ticketsWrapper, isFilterClick);
                        prinntTicket(ticketsWrapper);
                    } else {
                        // An empty later page means the end of the data and leaves the shown rows
                        // alone. Only an empty first page or an empty fresh load switches to the
                        // empty view.
                        if (isFilterClick || mPageNo == 1)
                            noTicktFilter();
                    }
                } else
                    DoorUtilities.getInstance().showToast(getResources().getString(R.string.something_went_wrong), getActivity());

            }
        };

        if (isFilterClick)
            mPageNo = 1;
        Map<String, String> postParams = new HashMap<String, String>();
        postParams.put("createdByMe", "" + createdByMe);
        postParams.put("societyId", DoorUtilities.getInstance().getSocietyId(getActivity()));
        postParams.put("page", "" + mPageNo);
        // Every request asks for 10 tickets, so page n covers items 10(n-1)+1 to 10n.
        postParams.put("pageSize", "10");
        postParams.put("state", filtertype);
        // The personal tab sends visibilityAll=false and the community tab sends true; any other
        // tabIndex value sends no flag.
        if (tabIndex == 0)
            postParams.put("visibilityAll", "false");
        else if (tabIndex == 1)
            postParams.put("visibilityAll", "true");

        Log.v("not_refresh_data", "tabIndex:" + tabIndex);

        // The parameters go into the URL's query string, and the request sends an empty header map
        // with the GET.
        ApiRequest<TicketsWrapper> issueListRequest = new ApiRequest<TicketsWrapper>(ApiUrls.supportTicketGetUrl + DoorUtilities.getInstance().toQueryString(postParams),
                new HashMap<String, String>(), Request.Method.GET, listener, TicketsWrapper.class);

        Log.v("fragment_visible", "isFragmentVisible status:" + this.isFragmentVisible);
        // The dialog path needs the host activity's fragment manager, so it only runs while the
        // fragment is attached.
        if (this.isFragmentVisible)
            issueListRequest.executeWithDialog("Loading...", getActivity().getSupportFragmentManager());
        else
            issueListRequest.execute();

        Log.v("filter_type_text", "Filter Type:" + filtertype);

    }

    /**
     * Logs the id of each ticket in the received page; it changes no state.
     */
    private void prinntTicket(TicketsWrapper ticketsWrapper) {
        for (TicketList ticket : ticketsWrapper.getData().getTickets()
        ) {
            Log.e("actual_ticket_id_live", "Fragment Id:" + ticket.getTicketId());
        }
    }

    /**
     * The server total for this tab is stored on the activity before the rows change, so
     * updateTabTitles at the end shows the new count. On a fresh load the old rows are cleared
     * first, then the page is appended.
     */
    private void parseTicktFilterResponse(TicketsWrapper ticketsWrapper, boolean isFilterClick) {
        if (tabIndex == 0) {
            Log.v("check_total_tickets", "Fragment mPersonalCount:" + ticketsWrapper.getData().getTotal());
            ((NewComplaintsActivity) getActivity()).personalCount = ticketsWrapper.getData().getTotal();
        } else if (tabIndex == 1) {
            Log.e("check_total_tickets", "Fragment mCommunityCount:" + ticketsWrapper.getData().getTotal());
            ((NewComplaintsActivity) getActivity()).communityCount = ticketsWrapper.getData().getTotal();
        }
        if (isFilterClick)
            resetDataOnFilterClick();

        complaintsArrayList.addAll(ticketsWrapper.getData().getTickets());
        // After a successful non-empty page the list is always non-empty, so the view switches
        // back from the empty state and redraws.
        if (complaintsArrayList.size() > 0) {
            adapter.setData(complaintsArrayList);
            hideNoTicketView();
            adapter.notifyDataSetChanged();
            Log.v("complaint_list", "complaints::notify data chnaged");
        }
        ((NewComplaintsActivity) getActivity()).updateTabTitles();

    }


    /**
     * A notification id is only stored here and fetched later in onResume; an id from a row tap is
     * fetched at once.
     */
    public void getTicketDetails(String ticketId, boolean fromNotification) {
        Log.e("tag", "get ticket details");
        if (fromNotification) {
            this.fromNotification = true;
            this.notificationTicketId = ticketId;
        } else
            this.getTicketDetails(ticketId);
    }

    private void getTicketDetails(String id) {

        String url;
        // A null id ends the method without any request or message to the user.
        if (id == null) {
            Log.e("ComplaintsFragment", "ticket id is null");
            return;
        } else {
            Log.v("refresh_ticket_details", "ticketId::" + id);
            // The URL is built as root, then the id, then "/get?", and the societyId query string
            // is appended below.
            url = ApiUrls.supportTicketRootUrl3 + id + "/get?";
        }
        network.ResponseListener<TicketDetailsWrapper> listener = new network.ResponseListener<TicketDetailsWrapper>() {


            @Override
            public void onError(VolleyError error) {
            }

            @Override
            public void onSuccess(TicketDetailsWrapper ticketDetailsWrapper) {
                Log.v("complaint_list", "Details" + ticketDetailsWrapper);
                // sts 1 opens the details screen. Otherwise the server's message is shown if it is
                // non-empty, or a generic error if not.
                if (ticketDetailsWrapper.getSts() == 1) {
                    openNextActivity(ticketDetailsWrapper);
                } else if (ticketDetailsWrapper.getMsg() != null && ticketDetailsWrapper.getMsg().length() > 0)
                    DoorUtilities.getInstance().showToast(ticketDetailsWrapper.getMsg(), getActivity());
                else
                    DoorUtilities.getInstance().showToast(getResources().getString(R.string.something_went_wrong), getActivity());

            }
        };

        Map<String, String> postParams = new HashMap<String, String>();
        postParams.put("societyId", DoorUtilities.getInstance().getSocietyId(getActivity()));
        url += DoorUtilities.getInstance().toQueryString(postParams);

        ApiRequest<TicketDetailsWrapper> ticketDetailsRequest = new ApiRequest<TicketDetailsWrapper>(url,
                new HashMap<String, String>(), Request.Method.GET, listener, TicketDetailsWrapper.class);

        // This request always shows a loading dialog, unlike the list request, and it needs an
        // attached host activity.
        ticketDetailsRequest.executeWithDialog("Loading...", getActivity().getSupportFragmentManager());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with one of the two extras reloads anything; a result code of 0
        // (RESULT_CANCELED) is just logged.
        if (Activity.RESULT_OK == resultCode) {
            Log.v("on_activity_res", "com fragment-req code:" + requestCode);
            if (data.hasExtra("new_ticket_created")) {
                ((NewComplaintsActivity) getActivity()).hasFilter = false;
                mPageNo = 1;
                // This is a fresh load from page 1 with the activity's current filter and
                // createdByMe value. The list is cleared right after the request is sent, and
                // because isFilterClick is true the response clears it again before adding the new
                // page.
                getTicketList(((NewComplaintsActivity) getActivity()).selectedFilterId, true, ((NewComplaintsActivity) getActivity()).createdByMe);
                ((NewComplaintsActivity) getActivity()).filterText.setText(((NewComplaintsActivity) getActivity()).selectedFilterName);
                resetDataOnFilterClick();
                Log.e("on_activity_res", "dfdff new ticket created, refresh list");

            } else if (data.hasExtra("ticket_state_changed")) {
                ((NewComplaintsActivity) getActivity()).hasFilter = false;
                mPageNo = 1;
                // A changed ticket state causes the same reload as a new ticket, because the
                // ticket may now belong under another status filter.
                getTicketList(((NewComplaintsActivity) getActivity()).selectedFilterId, true, ((NewComplaintsActivity) getActivity()).createdByMe);
                ((NewComplaintsActivity) getActivity()).filterText.setText(((NewComplaintsActivity) getActivity()).selectedFilterName);
                resetDataOnFilterClick();
            }
        } else if (0 == resultCode) {
            Log.v("on_activity_res", "com fragment-req code: Back" + requestCode);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs a stored notification fetch once; clearing both fields afterwards stops a later
        // resume from opening the same ticket again.
        if (fromNotification && notificationTicketId != null && notificationTicketId.length() > 0) {
            getTicketDetails(notificationTicketId);
            notificationTicketId = null;
            fromNotification = false;
        }
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View view) {
        // Only the create-ticket button on the empty view is routed here; the result returns to
        // onActivityResult under reqCreateTicket.
        if (view.getId() == R.id.btnCreateTicket) {
            DoorUtilities.getInstance().logEventWithExtras("Ticketing", "AddTicket-emptyScreen", new HashMap<>());
            Intent intent = new Intent(getActivity(), CreateTicketActivity.class);
            startActivityForResult(intent, reqCreateTicket);
        }
    }
}
