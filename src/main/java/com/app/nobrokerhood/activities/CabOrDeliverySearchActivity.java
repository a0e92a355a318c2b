/*
 * Shows a searchable list of names chosen by an intent extra: cab names when "bundleTitleKey"
 * equals "cab" in any case, and delivery names otherwise, both held as Cab objects. onCreate fills
 * the cabs list, wraps it in CabListAdapter and wires the SearchView so each text change filters
 * the adapter. The adapter's items field is the same list object as cabs, so filtering rewrites
 * cabs in place while allItems keeps the full set. Tapping a row returns the picked Cab and the
 * current list to the caller and closes the screen. The back and close icons just finish.
 */
package com.app.nobrokerhood.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;

import app.util.AppLog;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.models.Cab;
import com.app.nobrokerhood.models.Delivery;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CabOrDeliverySearchActivity extends PromotionCardActivity implements View.OnClickListener {
    private SearchView searchView;
    private TextView apartmentText, societyText;
    private RelativeLayout headerLayout;
    private RelativeLayout errorLayout;
    private ListView cabListView;
    private ImageView backButton;
    private CabListAdapter cabAdapter;
    /**
     * Backing list for the adapter, which keeps this exact object as its items, so any filtering
     * changes what this list holds.
     */
    private ArrayList<Cab> cabs = new ArrayList<>();
    private ArrayList<Delivery> deliveries  = new ArrayList<>();
    private ImageView closeButton;
    /**
     * Set to the tapped row just before the result intent is built.
     */
    private Cab selectedCab;
    /**
     * Stays empty unless the launching intent carries "bundleTitleKey", so without that extra the
     * delivery list is shown.
     */
    String bundleTitle = "";

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_society_search;
    }

    @Override
    public String getActivityName() {
        return "CabOrDeliverySearchActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        bindClickListeners();
        // Must run before the adapter is built, because the adapter snapshots the current cabs
        // into allItems only in its constructor.
        loadCabList();
        cabAdapter = new CabListAdapter(cabs, this, "cab");
        cabListView.setAdapter(cabAdapter);
        // Set up after the adapter exists, because the query listener calls cabAdapter.filter.
        setupSearchView();
    }

    private void initViews() {
        searchView = findViewById(R.id.searchView);
        apartmentText = findViewById(R.id.textViewApartment);
        societyText = findViewById(R.id.textViewSociety);
        headerLayout = findViewById(R.id.relativeLayoutHeader);
        errorLayout = findViewById(R.id.relativeLayoutError);
        cabListView = findViewById(R.id.listView);
        backButton = findViewById(R.id.imageViewBack);
        closeButton = findViewById(R.id.imageViewClose);
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    private void loadCabList() {
        try {
            // Check for bundle data passed from another activity
            Intent intent = getIntent();
            if (intent != null) {
                if (intent.hasExtra("bundleTitleKey")) {
                    // If the extra is present but null, bundleTitle becomes null, the comparison
                    // below throws, and the catch leaves cabs empty.
                    bundleTitle = intent.getStringExtra("bundleTitleKey");
                }
            }
            // Example: "CAB" or "Cab" selects the six cab entries; any other value, or no extra at
            // all, selects the five delivery entries.
            if(bundleTitle.equalsIgnoreCase("cab")){
                // Cleared first so a repeated call does not append the entries twice.
                cabs.clear();
                cabs.add(new Cab("1","Meru"));
                cabs.add(new Cab("2","Airport"));
                cabs.add(new Cab("3","Ravi"));
                cabs.add(new Cab("4","Mohan"));
                cabs.add(new Cab("5","Kiran"));
                cabs.add(new Cab("6","Other"));
            }
            else{
                cabs.clear();
                cabs.add(new Cab("1","Fassos"));
                cabs.add(new Cab("2","SnapDeal"));
                cabs.add(new Cab("3","HomeHub"));
                cabs.add(new Cab("4","Manyavar"));
                cabs.add(new Cab("5","Other"));
            }

        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both header icons close the screen without setting any result.
        if (id == R.id.imageViewClose || id == R.id.imageViewBack) {
            finish();
        }
    }

    private void setupSearchView() {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling, since
                // filtering already happens on every change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String searchQuery) {
                AppLog.verbose("devtag","onQueryTextChange searchQuery "+searchQuery );
                // Trimmed so outer spaces do not block a match. An empty query matches every name,
                // because contains("") is always true.
                cabAdapter.filter(searchQuery.toString().trim());
                cabListView.invalidate();

                return true;
            }
        });
        searchView.setQueryHint("Enter your cab name");
        ((EditText) searchView.findViewById(R.id.search_src_text)).setHintTextColor(getResources().getColor(R.color.com_facebook_device_auth_text));
        ((EditText) searchView.findViewById(R.id.search_src_text)).setTextColor(getResources().getColor(R.color.com_facebook_device_auth_text));
        ImageView icCloseText = (ImageView) searchView.findViewById(R.id.search_close_btn);
        // Tints the clear-text button by multiplying its pixels with the given color.
        icCloseText.setColorFilter(ContextCompat.getColor(this, R.color.color_3399ff), PorterDuff.Mode.MULTIPLY);
        ImageView search_mag_icon = searchView.findViewById(R.id.search_mag_icon);

        // Move the search icon to the end of its parent layout
        ViewGroup linearLayoutSearchView = (ViewGroup) search_mag_icon.getParent();
        linearLayoutSearchView.removeView(search_mag_icon);
        linearLayoutSearchView.addView(search_mag_icon);
    }
    /**
     * Adapter that renders Cab names and narrows its list in place by a case-insensitive name
     * substring.
     */
    public class CabListAdapter extends BaseAdapter {

        public String listType;
        public Context context;
        /**
         * Snapshot of every item taken at construction; filter always searches from this, not from
         * the narrowed list.
         */
        private List<Cab> allItems = new ArrayList<Cab>();
        /**
         * Holds the caller's own list object, not a copy, so filter's clear and refill also change
         * that list.
         */
        public java.util.List items = new ArrayList<>();

        private CabListAdapter(List items, Context applicationContext, String type) {
            this.items = items;
            this.context = applicationContext;
            this.listType = type;
            // Copied once here, so items added to the caller's list later are not in the snapshot
            // and never come back after a filter.
            allItems.addAll(items);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            CabRowHolder holder;

            // Inflates and looks up child views only for new rows; recycled rows reuse the holder
            // stored in their tag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.cab_list_item_layout, null);

                holder = new CabRowHolder();
                holder.nameText = (TextView) convertView.findViewById(R.id.cabName);
                holder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayout);
                holder.logoLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayoutLogo);
                holder.logoImage = (ImageView) convertView.findViewById(R.id.imageViewLogo);
                convertView.setTag(holder);

            } else {
                holder = (CabRowHolder) convertView.getTag();
            }


            // The raw list needs a cast here, so every element must be a Cab.
            holder.nameText.setText(((Cab) items.get(position)).getName());

            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Reads from cabs, which is the list the adapter shows, so the position
                    // matches the visible, possibly filtered row.
                    selectedCab = cabs.get(position);
                    Intent returnIntent = new Intent();
                    // Returns the current cabs contents, which after a search hold only the
                    // matching entries; Cab must be Parcelable for both extras.
                    returnIntent.putParcelableArrayListExtra("cab_list",cabs);
                    returnIntent.putExtra("cab",selectedCab);
                    // The selection is sent with RESULT_CANCELED, so the caller has to read the
                    // extras rather than test for RESULT_OK.
                    setResult(RESULT_CANCELED, returnIntent);
                    finish();
                }
            });

            return convertView;
        }

        /**
         * Example: with Fassos, SnapDeal, HomeHub, Manyavar and Other and the query "HO", the
         * query becomes "ho" and each name is lowercased, so only HomeHub matches.
         */
        public void filter(String charText) {
            AppLog.error("devtag","filter:  "+charText);
            AppLog.error("devtag","localList size "+allItems.size());
            AppLog.error("devtag","cabArrayListLocal size "+items.size());
            charText = charText.toLowerCase(Locale.getDefault());
            // Clearing here also empties the activity's cabs, because both refer to the same list.
            items.clear();
            AppLog.error("devtag","localList size "+allItems.size());
            for (Object s: allItems) {
                if (((Cab)s).getName().toLowerCase().contains(charText)) {
                    items.add(s);
                }
            }
            if (allItems.isEmpty()) {
                items.addAll(allItems);
            }
            // Refreshes through the activity's cabAdapter field, which is this adapter in the
            // shown setup.
            cabAdapter.notifyDataSetChanged();
        }

        /**
         * Caches a row's child views so getView skips repeated findViewById lookups.
         */
        public class CabRowHolder {
            TextView nameText;
            RelativeLayout rowLayout;
            RelativeLayout logoLayout;
            ImageView logoImage;
        }
    }
}
