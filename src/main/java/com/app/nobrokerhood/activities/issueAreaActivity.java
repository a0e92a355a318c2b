/*
 * Lets the user pick one issue area from a searchable list and returns it to the calling activity.
 * onCreate binds the views, then builds the list from the intent extra plus an optional leading
 * apartment entry. It then wires the header buttons and attaches a text watcher that filters the
 * list again on each change. Every change to the list goes through setupAdapter, which builds a
 * fresh adapter over the list it is given. Row binding and row clicks both read from
 * categoryAdapter, so positions refer to the list on screen. Tapping a row returns that IssueArea
 * under "selected_area_location" with RESULT_OK.
 */
package com.app.nobrokerhood.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppLog;
import app.util.DoorUtilities;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.models.Apartment;
import com.app.nobrokerhood.models.IssueArea;

import java.util.ArrayList;
import java.util.List;

import adapters.BaseRecyclerAdapter;

public class issueAreaActivity extends PromotionCardActivity implements View.OnClickListener {
    /**
     * Full, unfiltered list: the watcher filters from it and shows it again when the query is
     * emptied. loadIssueAreas may replace this reference with the list from the intent.
     */
    private List<IssueArea> issueAreas = new ArrayList<>();
    private View header;
    private ImageView backButton, searchButton, clearSearchButton;
    private RecyclerView categoryRecyclerView;
    /**
     * Replaced on every setupAdapter call. The view holder and the click handler read data through
     * this field, so it must point at the adapter that is attached.
     */
    private BaseRecyclerAdapter<IssueArea> categoryAdapter;
    private TextView title, notFoundText;
    private EditText searchInput;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_issue_category;
    }

    @Override
    public String getActivityName() {
        return "issueAreaActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: loadIssueAreas uses the title, back button and RecyclerView found by
        // initViews, and the watcher reads searchInput.
        initViews();
        loadIssueAreas();
        setupClickListeners();
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // A new list on each change, so each filtered adapter gets its own list and
                // issueAreas is never modified.
                final ArrayList<IssueArea> results = new ArrayList<>();
                results.clear();

                int textLength = s.length();
                AppLog.verbose("filter_issue", "Typed::" + s);
                if (textLength > 0) {
                    for (int i = 0; i < issueAreas.size(); i++) {
                        final String text = issueAreas.get(i).getName();
                        // len is the shorter of the query and the name, so only the name's first
                        // len characters are compared; in effect the name must start with the
                        // query, ignoring case.
                        int len = textLength <= text.length() ? textLength : text.length();
                        // For the name "Lobby": the query "lo" gives len 2, and "LO" contains
                        // "LO", a match. The query "bb" compares against "LO", no match. The query
                        // "lobby hall" gives len 5, and "LOBBY" cannot contain "LOBBY HALL", no
                        // match.
                        if (text.toUpperCase().substring(0, len).contains(s.toString().toUpperCase())) {
                            AppLog.verbose("filter_issue", "Match::" + s);
                            results.add(issueAreas.get(i));
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // No matches shows the not-found text over an empty adapter; this
                            // branch leaves the RecyclerView's visibility unchanged.
                            if (results.size() == 0) {
                                notFoundText.setVisibility(View.VISIBLE);
                                AppLog.verbose("filter_issue", "notify filter visible::");
                            } else {
                                notFoundText.setVisibility(View.GONE);
                                AppLog.verbose("filter_issue", "notify filter visible::");
                            }
                            setupAdapter(results);
                        }
                    });

                } else {
                    // An empty query, including one caused by the clear button or hideSearch,
                    // brings back the full list and hides the not-found text.
                    categoryRecyclerView.setVisibility(View.VISIBLE);
                    notFoundText.setVisibility(View.GONE);
                    setupAdapter(issueAreas);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initViews() {
        header = findViewById(R.id.header);
        title = header.findViewById(R.id.title);
        backButton = header.findViewById(R.id.back);
        categoryRecyclerView = findViewById(R.id.issueCategoryRecyleView);
        searchButton = findViewById(R.id.ivSearch);
        clearSearchButton = findViewById(R.id.clearSearchBtn);
        searchInput = findViewById(R.id.searchInput);
        notFoundText = findViewById(R.id.tvNotFound);
        notFoundText.setVisibility(View.GONE);

    }

    private void loadIssueAreas() {
        issueAreas.clear();
        Intent intent = getIntent();
        // The list from the intent replaces the cleared default; without this extra, the list
        // holds at most the apartment entry added below.
        if (intent != null && intent.hasExtra("issue_area_list")) {
            issueAreas = intent.getParcelableArrayListExtra("issue_area_list");
        }

        Apartment apartment = DoorUtilities.getInstance().getApartment2();
        AppLog.verbose("complaint_list", "Apartment Name"+ apartment.getName());
        // The apartment row is added only when the apartment has a non-empty name and the society
        // is not commercial. It is inserted at index 0 so it shows as the first row, typed
        // "APARTMENT", with the apartment's own id and name.
        if (!TextUtils.isEmpty(apartment.getName()) && !DoorUtilities.isCommercialSociety()) {
            IssueArea area = new IssueArea();
            area.setAreaType("APARTMENT");
            area.setId(apartment.getId());
            area.setName(apartment.getName());
            issueAreas.add(0, area);
        }
        title.setText(R.string.title_select_issue_area);
        backButton.setColorFilter(ContextCompat.getColor(this, R.color.text_color), PorterDuff.Mode.SRC_IN);
        setupAdapter(issueAreas);
    }

    /**
     * Runs at load time and on each change to the query, each time building and attaching a new
     * adapter over areas; the item count is taken from areas itself.
     */
    private void setupAdapter(List<IssueArea> areas) {
        categoryAdapter = new BaseRecyclerAdapter<IssueArea>(areas) {
            @Override
            public int getItemCountImpl(BaseRecyclerAdapter<IssueArea> rvAdapter) {
                return areas.size();
            }

            @Override
            public void onBindViewHolderImpl(RecyclerView.ViewHolder holder, BaseRecyclerAdapter<IssueArea> rvAdapter, int position) {
                ((IssueAreaViewHolder) holder).bindArea(position);
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolderImpl(ViewGroup parent, BaseRecyclerAdapter<IssueArea> rvAdapter, int viewType) {
                return new IssueAreaViewHolder(getLayoutInflater().inflate(R.layout.item_issue_category_layout, parent, false));
            }

            @Override
            public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
                super.onViewAttachedToWindow(holder);
            }
        };
        categoryRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        categoryAdapter.setData(areas);
        categoryAdapter.setOnClickEvent(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Closes the keyboard before returning, since a row may be tapped while the search
                // field has focus.
                DoorUtilities.getInstance().hideKeyboard(searchInput);
                // position indexes the adapter's current data, so while a filter is active it
                // picks from the filtered list, not from issueAreas.
                IssueArea area = categoryAdapter.getData().get(position);
                Intent intent = new Intent();
                intent.putExtra("selected_area_location", area);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        categoryRecyclerView.setAdapter(categoryAdapter);

    }

    private void setupClickListeners() {
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        clearSearchButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Back first closes an open search. It leaves the activity only when the search field is
        // hidden, and no result is set on that path.
        if (id == R.id.back) {
            if (searchInput.getVisibility() == View.VISIBLE) {
                hideSearch();
            } else {
                finish();
            }
        } else if (id == R.id.ivSearch) {
            showSearch();
        } else if (id == R.id.clearSearchBtn) {
            // Emptying the text makes the watcher run with length 0, which shows the full list
            // again.
            searchInput.setText("");
        }
    }

    /**
     * Reverses showSearch. Clearing the text also runs the watcher, so the full list returns when
     * the search closes.
     */
    private void hideSearch() {
        DoorUtilities.getInstance().hideKeyboard(searchInput);
        searchInput.setVisibility(View.GONE);
        clearSearchButton.setVisibility(View.GONE);
        title.setVisibility(View.VISIBLE);
        searchButton.setVisibility(View.VISIBLE);
        searchInput.setText("");
        searchInput.clearFocus();
    }

    /**
     * Swaps the title and search icon for the input field and clear button, slides the field in
     * from the right and gives it focus with a visible cursor.
     */
    private void showSearch() {
        title.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);
        searchInput.setVisibility(View.VISIBLE);

        // Get the animation and set it to the view
        Animation an1 = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
        searchInput.setAnimation(an1);
        clearSearchButton.setVisibility(View.VISIBLE);
        searchInput.requestFocus();
        searchInput.setCursorVisible(true);
        DoorUtilities.getInstance().hideKeyboard2(this);
    }

    /**
     * Row holder for one issue area; it shows only the area's name.
     */
    class IssueAreaViewHolder extends RecyclerView.ViewHolder {

        private TextView categoryText;

        public IssueAreaViewHolder(View itemView) {
            super(itemView);
            categoryText = itemView.findViewById(R.id.issueCategorytxt);
        }

        public void bindArea(int adapterPosition) {
            // Reads through the outer categoryAdapter field, which setupAdapter assigns before
            // attaching the adapter, so the position matches the list being shown.
            IssueArea area = categoryAdapter.getData().get(adapterPosition);
            categoryText.setText(area.getName());
            AppLog.verbose("issueCategoryResponse", "ada area:" + area.getName());
        }
    }
}
