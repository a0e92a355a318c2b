/*
 * Shows a searchable list of issue categories taken from the launching intent and returns the
 * tapped category to the caller as an activity result. onCreate reads the categories, wires the
 * toolbar and click handlers, and builds the list through populateList. Each keystroke in the
 * search field filters the full list by a case-insensitive prefix and rebuilds the adapter with
 * the matches, or with the full list when the field is empty. The categoryList field keeps the
 * unfiltered list, while the adapter holds whichever list was shown last, and both the row binder
 * and the tap handler read from the adapter.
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
import com.app.nobrokerhood.models.CategoryList;
import com.app.nobrokerhood.models.IssueCategoryResponse;

import java.util.ArrayList;
import java.util.List;

import app.util.AppLog;
import app.util.DoorUtilities;

import adapters.BaseRecyclerAdapter;

/**
 * This class never calls setContentView, so every findViewById here relies on super.onCreate
 * having already inflated the layout returned by getLayoutResourceId.
 */
public class IssueCategoryActivity extends BaseActivity4 implements View.OnClickListener {

    /**
     * Kept only so onCreate can pull the category list out of it.
     */
    private IssueCategoryResponse issueCategoryResponse;
    /**
     * The unfiltered source for every search. It starts as an empty list, so without the intent
     * extra the screen shows no rows instead of failing.
     */
    private List<CategoryList> categoryList = new ArrayList<>();

    private View headerView;
    private TextView titleText;

    private TextView notFoundText;

    /**
     * Replaced by a new adapter on every populateList call, so bind and the click handler must
     * read this field's current data rather than categoryList.
     */
    private BaseRecyclerAdapter<CategoryList> categoryAdapter;
    private RecyclerView recyclerView;

    private ImageView backButton;

    private ImageView searchButton;
    private EditText searchInput;
    private ImageView clearSearchButton;

    private void initViews() {
        headerView = findViewById(R.id.appBarLayout);
        titleText = findViewById(R.id.titleText);

        backButton = findViewById(R.id.ivBack);

        searchButton = findViewById(R.id.ivSearch);
        clearSearchButton = findViewById(R.id.clearSearchBtn);
        searchInput = findViewById(R.id.searchInput);

        notFoundText = findViewById(R.id.tvNotFound);
        // Hidden at start; only the text watcher makes it visible, after a search finds nothing.
        notFoundText.setVisibility(View.GONE);

        recyclerView = findViewById(R.id.issueCategoryRecyleView);
    }

    /**
     * Builds a fresh adapter for the given list on each call, whether the full list or a filtered
     * one. Inside the anonymous adapter, categoryList means this parameter, not the field, so the
     * item count always matches the list being shown. An empty list leaves notFoundText as it is,
     * because the caller decides whether it shows.
     */
    private void populateList(List<CategoryList> categoryList) {
        categoryAdapter = new BaseRecyclerAdapter<CategoryList>(categoryList) {

            @Override
            public int getItemCountImpl(BaseRecyclerAdapter<CategoryList> baseRecyclerAdapter) {
                return categoryList.size();
            }

            @Override
            public void onBindViewHolderImpl(RecyclerView.ViewHolder viewHolder,
                                                BaseRecyclerAdapter<CategoryList> baseRecyclerAdapter,
                                                int position) {
                CategoryViewHolder categoryViewHolder = (CategoryViewHolder) viewHolder;
                categoryViewHolder.bind(position);
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolderImpl(ViewGroup viewGroup,
                                                                     BaseRecyclerAdapter<CategoryList> baseRecyclerAdapter,
                                                                     int viewType) {
                // Inflates with attachToRoot false because RecyclerView attaches the row itself.
                return new CategoryViewHolder(getLayoutInflater().inflate(R.layout.item_issue_category_layout, viewGroup, false));
            }

            @Override
            public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
                super.onViewAttachedToWindow(holder);

            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        categoryAdapter.setData(categoryList);
        recyclerView.setAdapter(categoryAdapter);

        if (categoryList.size()>0)
        {
            notFoundText.setVisibility(View.GONE);
        }

        // The position indexes the adapter's current data, so after filtering it picks from the
        // filtered list and not from the full one.
        categoryAdapter.setOnClickEvent(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                try {

                    DoorUtilities.getInstance().hideKeyboard(searchInput);

                    CategoryList selectedCategory = categoryAdapter.getData().get(position);

                    Intent intent = new Intent();
                    intent.putExtra("selected_category", selectedCategory);

                    // Subcategories go in a separate extra only when present. They are copied into
                    // an ArrayList because putParcelableArrayListExtra accepts only that type.
                    if (selectedCategory.getChildren() != null) {
                        intent.putParcelableArrayListExtra("subcategory_list", new ArrayList<>(selectedCategory.getChildren()));
                    }

                    setResult(RESULT_OK, intent);
                    finish();
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            }
        });
    }

    /**
     * Swaps the title and search icon for the input field and clear button, sliding the field in
     * from the right and focusing it for typing.
     */
    private void showSearch() {
        titleText.setVisibility(View.GONE);

        searchButton.setVisibility(View.GONE);

        searchInput.setVisibility(View.VISIBLE);

        Animation slideLeft = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
        searchInput.setAnimation(slideLeft);

        clearSearchButton.setVisibility(View.VISIBLE);
        searchInput.requestFocus();
        searchInput.setCursorVisible(true);
        DoorUtilities.getInstance().hideKeyboard2(this);
    }

    /**
     * Clearing the text triggers the text watcher's empty branch, which rebuilds the list with
     * every category before search mode closes.
     */
    private void hideSearch() {
        DoorUtilities.getInstance().hideKeyboard(searchInput);
        searchInput.setVisibility(View.GONE);
        clearSearchButton.setVisibility(View.GONE);

        titleText.setVisibility(View.VISIBLE);
        searchButton.setVisibility(View.VISIBLE);
        searchInput.setText("");
        searchInput.clearFocus();
    }

    private void setClickListeners() {

        backButton.setOnClickListener(this);

        searchButton.setOnClickListener(this);
        clearSearchButton.setOnClickListener(this);
    }

    private void setupToolbar() {
        titleText.setText(R.string.title_select_issue_category);

        // Tints the back arrow with the app's text colour, keeping only the icon's shape (SRC_IN).
        backButton.setColorFilter(ContextCompat.getColor(this, R.color.text_color), PorterDuff.Mode.SRC_IN);
    }

    @Override
    public String getActivityName() {
        return "IssueCategoryActivity";
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_issue_category;
    }

    // ----------------------------------------------------------------------------------------------------------------------------
    // Activity Life Cycle Callbacks
    // ----------------------------------------------------------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        categoryList.clear();

        initViews();

        setClickListeners();

        Intent intent = getIntent();
        // Without this extra, categoryList stays empty and the list shows no rows.
        if (intent != null && intent.hasExtra("issue_category_response")) {

            issueCategoryResponse = intent.getParcelableExtra("issue_category_response");
            // Replaces the field with the response's list, which the filter below reads on every
            // keystroke.
            categoryList = issueCategoryResponse.getData().getCategoryList();
        }

        setupToolbar();

        populateList(categoryList);

        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // A new list per keystroke, so an earlier search's matches never carry over.
                List<CategoryList> filterList = new ArrayList<>();
                filterList.clear();

                int textLength = s.length();
                AppLog.verbose("filter_issue", "Typed::" + s);
                if (textLength > 0) {


                    for (int i = 0; i < categoryList.size(); i++) {

                        String chatListText = categoryList.get(i).getDisplayName();

                        int chatListLength = chatListText.length();

                        String temp = chatListText.toUpperCase();

                        // Compares only the first textLength characters of the upper-cased name,
                        // which makes this a prefix match. Example: name "Plumbing", typed "plu"
                        // gives "PLU", which contains "PLU", so it matches; typed "umb" also gives
                        // "PLU", so it does not. A query longer than the name keeps the whole
                        // name, which cannot contain the longer query.
                        if (temp.substring(0, textLength > chatListLength ? chatListLength : textLength).contains(s.toString().toUpperCase())) {
                            AppLog.verbose("filter_issue", "Match::" + s);
                            filterList.add(categoryList.get(i));
                        }
                    }

                    runOnUiThread(() -> {
                        // An empty result shows the not-found text above a list that is rebuilt
                        // with no rows.
                        if (filterList.size() == 0) {
                            notFoundText.setVisibility(View.VISIBLE);
                            AppLog.verbose("filter_issue", "notify filter visible::");
                        } else {
                            notFoundText.setVisibility(View.GONE);
                            AppLog.verbose("filter_issue", "notify filter visible::");
                        }
                        populateList(filterList);
                    });
                } else {
                    // Empty input restores the full list and hides the not-found text.
                    recyclerView.setVisibility(View.VISIBLE);
                    notFoundText.setVisibility(View.GONE);
                    populateList(categoryList);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    // ----------------------------------------------------------------------------------------------------------------------------
    // View Click listeners
    // ----------------------------------------------------------------------------------------------------------------------------

    @Override
    public void onClick(View v) {

        int viewId = v.getId();
        switch (viewId) {
            // Back first closes an open search. Otherwise it finishes with no result set, which
            // the caller receives as RESULT_CANCELED.
            case R.id.ivBack: {
                if (searchInput.getVisibility() == View.VISIBLE) {
                    hideSearch();
                } else {
                    this.finish();
                }
            }
            break;

            case R.id.ivSearch: {
                showSearch();
            }
            break;

            case R.id.clearSearchBtn: {
                // Clears only the query. The text watcher restores the full list, and the search
                // field stays open.
                searchInput.setText("");
            }
            break;
        }
    }

    // ----------------------------------------------------------------------------------------------------------------------------
    // ViewHolder for the category list
    // ----------------------------------------------------------------------------------------------------------------------------

    class CategoryViewHolder extends RecyclerView.ViewHolder {

        private TextView categoryText;

        public CategoryViewHolder(View itemView) {
            super(itemView);

            categoryText = itemView.findViewById(R.id.issueCategorytxt);
        }

        /**
         * Reads the adapter's current data by position, so the label matches the filtered or full
         * list currently shown.
         */
        public void bind(int position) {

            CategoryList currentCategory = categoryAdapter.getData().get(position);

            categoryText.setText(currentCategory.getDisplayName());

            AppLog.verbose("issueCategoryResponse", "categoryListArrayList:" + currentCategory.getDisplayName());
        }
    }
}
