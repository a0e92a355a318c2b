/*
 * Lets the user pick a cab company, a delivery company or another service from a searchable list
 * loaded from DoorUtilities, by the intent key "CAB", "DELIVERY" or "OTHERS". onCreate fills items
 * and allItems from the same source, builds the inner adapter over items, and sets up the
 * SearchView so that each text change calls the adapter's filter. A pick in OTHERS mode opens
 * NotifyGateOptionActivity with the item and finishes. In the other modes it returns the item as
 * the result under "bundleTitleKey" and finishes. The adapter's selectedId marks the checked row
 * and comes from the incoming "ITEM" or from the add button.
 */
package com.app.nobrokerhood.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;

import app.util.AppLog;
import app.util.DoorUtilities;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.models.MyDailyHelpInviteModel;
import com.app.nobrokerhood.models.NotifyGateRemoteConfig;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NotifyGateSearchActivity extends BaseActivity4 implements View.OnClickListener {

    private SearchView searchView;
    private ListView listView;
    private NotifyGateItemAdapter adapter;
    /**
     * items is the same list object the adapter shows and filters in place, so after a search it
     * holds only the matches; allItems keeps the full load for the add button.
     */
    private List items = new ArrayList<>();
    private List allItems = new ArrayList<>();
    private NotifyGateRemoteConfig selectedItem;
    private RelativeLayout headerLayout;
    private RelativeLayout errorLayout;
    private Button addOtherButton;
    private ImageView backImageView;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_notify_gate_search;
    }

    @Override
    public String getActivityName() {
        return "NotifyGateSearchActivity";
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.buttonAddOther) {
            // The last entry of the full list is taken as the add-new choice; with an empty list,
            // the button does nothing.
            if (allItems.isEmpty()) {
                return;
            }
            // The row is marked before the screen closes. Both branches finish this activity, so
            // the user does not return to the list.
            adapter.setSelectedId(((NotifyGateRemoteConfig) allItems.get(allItems.size() - 1)).getId());
            // type is "OTHERS" only for the OTHERS key; CAB and DELIVERY both build the adapter
            // with "society".
            if(adapter.type.equals("OTHERS")){
                NotifyGateRemoteConfig selectItem = (NotifyGateRemoteConfig) allItems.get(allItems.size() - 1);
                Intent intent = new Intent(this, NotifyGateOptionActivity.class);
                intent.putExtra("bundleTitleKey","others");
                intent.putExtra("ITEM", selectItem);
                startActivity(intent);
                finish();
            }
            else {
                NotifyGateRemoteConfig selectItem = (NotifyGateRemoteConfig) allItems.get(allItems.size() - 1);
                Intent intent = new Intent();
                intent.putExtra("bundleTitleKey", selectItem);
                // The caller gets the item with result code RESULT_CANCELED, so it has to read the
                // "bundleTitleKey" extra rather than test for RESULT_OK.
                setResult(Activity.RESULT_CANCELED, intent);
                finish();
            }
        } else if (viewId == R.id.imageViewBack) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            searchView = (SearchView) findViewById(R.id.searchView);
            headerLayout = (RelativeLayout) findViewById(R.id.relativeLayoutHeader);
            errorLayout = (RelativeLayout) findViewById(R.id.relativeLayoutError);
            addOtherButton = (Button) findViewById(R.id.buttonAddOther);
            listView = (ListView) findViewById(R.id.listView);
            backImageView = (ImageView) findViewById(R.id.imageViewBack);
            backImageView.setOnClickListener(this);
            addOtherButton.setOnClickListener(this);
            items.clear();

            Intent intent = getIntent();
            if (intent != null && intent.hasExtra("bundleTitleKey")) {
                // Keys here are uppercase, unlike the lowercase keys NotifyGateOptionActivity
                // reads. If none matches, adapter stays null; the call at 262 then throws and the
                // catch below logs it.
                if (intent.getStringExtra("bundleTitleKey").equals("CAB")) {
                    List<NotifyGateRemoteConfig> cabdata = DoorUtilities.getInstance().getCabCompanies();
                    items.addAll(cabdata);
                    allItems.addAll(cabdata);
                    adapter = new NotifyGateItemAdapter(items, this,"society");
                    setupSearchView("CAB");
                } else if (intent.getStringExtra("bundleTitleKey").equals("DELIVERY")) {
                    List<NotifyGateRemoteConfig> deliveryData = DoorUtilities.getInstance().getDeliveryCompanies();
                    items.addAll(deliveryData);
                    allItems.addAll(deliveryData);
                    adapter = new NotifyGateItemAdapter(items, this,"society");
                    setupSearchView("DELIVERY");
                } else if (intent.getStringExtra("bundleTitleKey").equals("OTHERS")) {
                    // OTHERS lists daily-help invites. The raw lists let these share fields with
                    // the company lists, and filter keeps only entries that are
                    // NotifyGateRemoteConfig.
                    List<MyDailyHelpInviteModel> otherData = DoorUtilities.getInstance().getDailyHelpInvites();
                    items.addAll(otherData);
                    allItems.addAll(otherData);
                    adapter = new NotifyGateItemAdapter(items, this,"OTHERS");
                    setupSearchView("OTHERS");
                }
            }

            // The adapter must exist before setAdapter, so the list is filled and the adapter
            // built first.
            listView.setAdapter(adapter);

            selectedItem = intent.getParcelableExtra("ITEM");
            if (selectedItem != null) {
                // selectedId is set only when the incoming item's id appears in the loaded list;
                // otherwise it stays "" and no row shows a check.
                for (int i = 0; i < items.size(); i++) {
                    if (((NotifyGateRemoteConfig) items.get(i)).getId().equals(selectedItem.getId()))
                        adapter.selectedId = selectedItem.getId();
                }
            }

            adapter.notifyDataSetChanged();

            // The initial empty state is handled only here; from then on filter switches between
            // the error view and the list on every query.
            if (items.isEmpty()) {
                errorLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any failure during setup, such as an unknown key or missing views, is logged and the
            // screen stays as far as it got.
            AppLog.logException(e);
        }
    }


    private void setupSearchView(String title) {
        // The listener captures adapter, which must already be assigned; each branch in onCreate
        // builds the adapter before calling this method.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit handling to the SearchView's default; filtering
                // happens on every text change instead.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // The query is trimmed before filtering, so leading or trailing spaces do not
                // block a match.
                adapter.filter(query.toString().trim());
                listView.invalidate();
                return true;
            }
        });

        switch (title) {
            case "CAB": {
                searchView.setQueryHint("Enter Cab Name");
                addOtherButton.setText("Add New Company");
                break;
            }
            case "DELIVERY": {
                searchView.setQueryHint("Enter Delivery Name");
                addOtherButton.setText("Add New Company");
                break;
            }
            // OTHERS sets no button text, so the button keeps whatever text the layout gives it.
            case "OTHERS": {
                searchView.setQueryHint("Enter Service Name");
                break;
            }
        }

        // These inner SearchView parts are found by their appcompat ids so that their colours and
        // text style can be set directly.
        EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        searchEditText.setHintTextColor(getResources().getColor(R.color.com_facebook_device_auth_text));
        searchEditText.setTextColor(getResources().getColor(R.color.text_color));
        searchEditText.setTextAppearance(this, R.style.roboto_medium_default);

        ImageView searchClose = (ImageView) searchView.findViewById(R.id.search_close_btn);
        searchClose.setColorFilter(ContextCompat.getColor(this, R.color.gradient_end_color),
                PorterDuff.Mode.MULTIPLY);

        ImageView searchIcon = (ImageView) searchView.findViewById(R.id.search_mag_icon);
        searchIcon.setColorFilter(ContextCompat.getColor(this, R.color.gradient_end_color));
        // Move the search icon to the end of its parent
        ViewGroup linearLayoutSearchView = (ViewGroup) searchIcon.getParent();
        linearLayoutSearchView.removeView(searchIcon);
        linearLayoutSearchView.addView(searchIcon);

    }

    /**
     * Wraps the activity's items list as displayList, so both always hold the same entries.
     * sourceList is a separate copy taken at construction and is the fixed set that every search
     * is run against.
     */
    public class NotifyGateItemAdapter extends BaseAdapter {
        public List displayList = new ArrayList<>();
        private List sourceList = new ArrayList<>();
        public String selectedId = "";
        public Context context;
        public String type;
        private String iconBaseUrl;

        private NotifyGateItemAdapter(List items, Context context, String type) {
            this.displayList = items;
            this.context = context;
            this.type = type;
            this.sourceList.addAll(items);
        }

        /**
         * filter rebuilds displayList from sourceList. For example, query "Ub" becomes "ub", and
         * the display name "Uber" lowercased to "uber" contains it, so that item is kept. An empty
         * query keeps every NotifyGateRemoteConfig entry, because contains("") is true.
         */
        public void filter(String query) {
            query = query.toLowerCase(Locale.getDefault());
            displayList.clear();
            for (Object item : sourceList) {
                if (item instanceof NotifyGateRemoteConfig &&
                        ((NotifyGateRemoteConfig) item).getDisplayName().toLowerCase().contains(query)) {
                    displayList.add(item);
                }
            }
            if (sourceList.isEmpty()) {
                displayList.addAll(sourceList);
            }
            // Shows the error view instead of the list when nothing matches, and restores the list
            // once a query matches again.
            if (displayList.isEmpty()) {
                errorLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                errorLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
            notifyDataSetChanged();
        }

        public void setSelectedId(String id) {
            selectedId = id;
        }

        @Override
        public int getCount() {
            return displayList.size();
        }

        /**
         * Returns the position, not the element; the click handler reads displayList directly
         * instead.
         */
        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            final ItemViewHolder holder;

            // New rows are inflated once and their views cached in a holder on the tag; recycled
            // rows reuse that holder.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.notify_gate_search_list_item_layout, null);
                holder = new ItemViewHolder();
                holder.titleText = (TextView) view.findViewById(R.id.textView);
                holder.rootLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout);
                holder.checkImage = (ImageView) view.findViewById(R.id.imageViewCheck);
                holder.iconImage = (ImageView) view.findViewById(2131363123);
                view.setTag(holder);
            } else {
                holder = (ItemViewHolder) view.getTag();
            }
            // The logo base URL is fetched on the first bind and reused for the adapter's
            // lifetime.
            if (iconBaseUrl == null) {
                iconBaseUrl = DoorUtilities.getInstance().getLogoBaseUrl();
            }
            if (displayList.get(position) instanceof NotifyGateRemoteConfig) {
                holder.titleText.setText(((NotifyGateRemoteConfig) displayList.get(position)).getDisplayName());
                // The icon URL is the base URL followed by the icon name, for example base "B/"
                // and name "cab.png" give "B/cab.png". Items with no icon name show the bundled
                // "others" drawable.
                if (((NotifyGateRemoteConfig) displayList.get(position)).getIconName() != null) {
                    Glide.with(context).load(iconBaseUrl
                            + ((NotifyGateRemoteConfig) displayList.get(position)).getIconName()).into(holder.iconImage);
                } else {
                    Glide.with(context).load(R.drawable.others).into(holder.iconImage);
                }
            }
            // The listener is set again on every bind because recycled rows change position; it
            // captures the current position to read the item from displayList.
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(type.equals("OTHERS")){
                    NotifyGateRemoteConfig selectItem = (NotifyGateRemoteConfig) displayList.get(position);
                        Intent intent = new Intent(NotifyGateSearchActivity.this, NotifyGateOptionActivity.class);
                        intent.putExtra("bundleTitleKey","others");
                        intent.putExtra("ITEM", selectItem);
                        startActivity(intent);
                        finish();
                    }
                    else {
                        NotifyGateRemoteConfig selectItem = (NotifyGateRemoteConfig) displayList.get(position);
                        Intent intent = new Intent();
                        intent.putExtra("bundleTitleKey", selectItem);
                        setResult(Activity.RESULT_CANCELED, intent);
                        finish();
                    }
                }
            });
            // The check icon is set both ways because a recycled row keeps the visibility from its
            // last use.
            if (selectedId.equals(((NotifyGateRemoteConfig) displayList.get(position)).getId())) {
                holder.checkImage.setVisibility(View.VISIBLE);
            } else {
                holder.checkImage.setVisibility(View.GONE);
            }
            return view;
        }

        public class ItemViewHolder {
            TextView titleText;
            RelativeLayout rootLayout;
            ImageView checkImage;
            ImageView iconImage;
        }
    }
}
