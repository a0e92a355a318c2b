/*
 * Lists the sub-categories passed in the "subcategory_list" intent extra, and returns the tapped
 * one as the "selected_sub_category" extra with RESULT_OK before finishing. The toolbar search
 * icon swaps the title for a text field. Each edit rebuilds the adapter from a case-insensitive
 * prefix match on display names, or from the full list when the field is empty. Every rebuild
 * replaces the adapter field, and the click handler and view holder both read adapter.getData(),
 * so positions refer to the list currently shown.
 */
package com.app.nobrokerhood.activities;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.models.SubCategory;

import java.util.ArrayList;
import java.util.List;

import app.util.AppLog;
import app.util.DoorUtilities;

import adapters.BaseRecyclerAdapter;

public class SubCategoryActivity extends PromotionCardActivity implements View.OnClickListener {
    /**
     * Replaced on every filter change; the view holder and the click handler read items through
     * this field.
     */
    private BaseRecyclerAdapter<SubCategory> adapter;
    private RecyclerView subCategoryRecycler;
    /**
     * The full, unfiltered list; filtering builds new lists and leaves this one unchanged.
     */
    private List<SubCategory> subCategories = new ArrayList<>();
    private View toolbarView;
    private TextView titleText;
    private ImageView backButton, searchButton, clearSearchButton;
    private EditText searchInput;
    private TextView notFoundText;

    private void initViews() {
        toolbarView = findViewById(R.id.idToolbar);
        titleText = toolbarView.findViewById(R.id.toolbar_title_tv);
        backButton = toolbarView.findViewById(R.id.iv_back_toolbar);
        subCategoryRecycler = findViewById(R.id.issueSubCategoryRecyleView);
        searchButton = findViewById(R.id.ivSearch);
        clearSearchButton = findViewById(R.id.clearSearchBtn);
        searchInput = findViewById(R.id.searchInput);
        notFoundText = findViewById(R.id.tvNotFound);
        // The not-found label starts hidden, and only a filter with no matches shows it.
        notFoundText.setVisibility(View.GONE);
    }

    private void setupAdapter(final List<SubCategory> subCategories) {
        // The item count comes from the list passed in, the same list given to the constructor and
        // to setData below.
        adapter = new BaseRecyclerAdapter<SubCategory>(subCategories) {
            @Override
            public int getItemCountImpl(BaseRecyclerAdapter<SubCategory> adapter) {
                return subCategories.size();
            }

            @Override
            public void onBindViewHolderImpl(RecyclerView.ViewHolder holder, BaseRecyclerAdapter<SubCategory> adapter, int position) {
                SubCategoryViewHolder subCategoryViewHolder = (SubCategoryViewHolder) holder;
                subCategoryViewHolder.bind(position);
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolderImpl(ViewGroup parent, BaseRecyclerAdapter<SubCategory> adapter, int viewType) {
                return new SubCategoryViewHolder(getLayoutInflater().inflate(R.layout.item_issue_category_layout, parent, false));
            }

            @Override
            public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
                super.onViewAttachedToWindow(holder);
            }
        };
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        subCategoryRecycler.setLayoutManager(linearLayoutManager);
        adapter.setData(subCategories);

        // The tapped item is read from the current adapter's data, so after filtering the position
        // indexes the filtered list. Tapping row 0 of a filtered list returns its first match, not
        // the full list's first item.
        adapter.setOnClickEvent(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Hide the keyboard before returning the selection
                DoorUtilities.getInstance().hideKeyboard(searchInput);
                SubCategory selectedCategory = adapter.getData().get(position);
                Intent resultIntent = new Intent();
                resultIntent.putExtra("selected_sub_category", selectedCategory);
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        });
        subCategoryRecycler.setAdapter(adapter);
        // An empty list does not show the not-found label here; only the text watcher does that.
        if(subCategories.size() > 0)
            notFoundText.setVisibility(View.GONE);
    }

    // Helper method to hide the search bar and restore the initial state
    private void hideSearch() {
        // Hide the keyboard
        DoorUtilities.getInstance().hideKeyboard(searchInput);
        searchInput.setVisibility(View.GONE);
        clearSearchButton.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        searchButton.setVisibility(View.VISIBLE);
        // Clearing the text fires the watcher with an empty string, which restores the full list.
        searchInput.setText("");
        searchInput.clearFocus();
    }

    private void setClickListeners() {
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        clearSearchButton.setOnClickListener(this);
    }

    /**
     * Reverses hideSearch: hides the title and search icon, slides the field in and focuses it.
     */
    private void showSearch() {
        titleText.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);
        searchInput.setVisibility(View.VISIBLE);
        final Animation animSlideRight = AnimationUtils
                .loadAnimation(this, R.anim.slide_in_right);
        searchInput.setAnimation(animSlideRight);
        clearSearchButton.setVisibility(View.VISIBLE);
        searchInput.requestFocus();
        searchInput.setCursorVisible(true);
        DoorUtilities.getInstance().hideKeyboard2(this);
    }

    private void loadSubCategories() {
        Intent receivedIntent = getIntent();
        // Without the extra the list stays empty and the screen shows no rows.
        if (receivedIntent != null && receivedIntent.hasExtra("subcategory_list")) {
            subCategories = receivedIntent.getParcelableArrayListExtra("subcategory_list");
        }
        if (subCategories.size() > 0) {
            AppLog.verbose("issueCategoryResponse", "from sub subCategory:" + subCategories.size());
        }
        titleText.setText(R.string.title_select_issue_sub_category);
        // Tints the back arrow with the text color.
        backButton.setColorFilter(ContextCompat.getColor(this, R.color.text_color), PorterDuff.Mode.SRC_IN);
        setupAdapter(subCategories);
    }

    @Override
    public String getActivityName() {
        return "SubCategoryActivity";
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_sub_category;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back first closes an open search, and finishes the screen only when the search field is
        // hidden.
        if (id == R.id.iv_back_toolbar) {
            if (searchInput.getVisibility() == View.VISIBLE) {
                hideSearch();
            } else {
                finish();
            }
        } else if (id == R.id.ivSearch) {
            showSearch();
        } else if (id == R.id.clearSearchBtn) {
            // Clearing the text keeps the search open; the watcher then shows the full list again.
            searchInput.setText("");
        }
    }

    /**
     * Binds one row by reading its item from whichever adapter is current at bind time.
     */
    class SubCategoryViewHolder extends RecyclerView.ViewHolder {

        private TextView categoryText;

        public SubCategoryViewHolder(View itemView) {
            super(itemView);
            categoryText = itemView.findViewById(R.id.issueCategorytxt);
        }

        public void bind(int position) {
            SubCategory model = adapter.getData().get(position);
            categoryText.setText(model.getDisplayName());
            AppLog.verbose("issueCategoryResponse", "ada subcategory:" + model.getDisplayName());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must come first, because loadSubCategories and setClickListeners use the views
        // it looks up.
        initViews();
        loadSubCategories();
        setClickListeners();

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                final List<SubCategory> filteredModelList = new ArrayList<>();
                filteredModelList.clear();
                int filterTextLength = s.length();
                AppLog.verbose("filter_issue", "Typed::" + s);
                if (filterTextLength > 0) {
                    for (int i = 0; i < subCategories.size(); i++) {
                        String str = subCategories.get(i).getDisplayName();
                        int currentFilterTextLength = str.length();
                        String finalstr = str.toUpperCase();
                        // Compare only the prefix of the name as long as the typed text
                        if (filterTextLength <= currentFilterTextLength) {
                            currentFilterTextLength = filterTextLength;
                        }
                        // Typing "pl" keeps "Plumbing" (its cut prefix is "PL") and drops "Apple"
                        // ("AP"). A name shorter than the typed text keeps its full length, so it
                        // can never contain the longer text and never matches.
                        String filterstring = finalstr.substring(0, currentFilterTextLength);
                        String texttofind = s.toString().toUpperCase();
                        if (filterstring.contains(texttofind)) {
                            AppLog.verbose("filter_issue", "Match::" + s);
                            filteredModelList.add(subCategories.get(i));
                        }

                    }
                    // The label visibility and a new adapter for the matches are applied on the UI
                    // thread; with no matches, the label shows over an empty list.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (filteredModelList.size() == 0) {
                                // No record present in list
                                notFoundText.setVisibility(View.VISIBLE);
                                AppLog.verbose("filter_issue", "notify filter visible::");
                            } else {
                                // Record found in the list
                                notFoundText.setVisibility(View.GONE);
                                AppLog.verbose("filter_issue", "notify filter visible::");
                            }
                            setupAdapter(filteredModelList);
                        }
                    });
                } else {
                    // An empty field restores the full list and hides the label.
                    subCategoryRecycler.setVisibility(View.VISIBLE);
                    notFoundText.setVisibility(View.GONE); // Hide the "Not found" view
                    setupAdapter(subCategories);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
