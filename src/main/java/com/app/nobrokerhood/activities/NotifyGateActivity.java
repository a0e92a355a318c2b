/*
 * Builds the Notify Gate screen: a two-column grid of tiles from two notify tile maps, with text
 * headings mixed into the same list. onCreate merges the first group with the second unless the
 * intent asks to hide it, drops tiles whose feature flag is off, inserts a heading before each
 * group and hands the mixed list to HomeTileAdapter. A span lookup reads the adapter's view types
 * so that types 1 and 2 fill a whole row while type 0 takes one column. The header's back button
 * closes the screen, and two enum fetches start at the end of setup.
 */
package com.app.nobrokerhood.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.app.DoorAppController;
import com.app.nobrokerhood.models.HomeTileNames;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.adapters2.HomeTileAdapter;
import app.api.ApiClient;
import prefs.PrefsManager;
import app.util.AppLog;
import app.util.DoorUtilities;

public class NotifyGateActivity extends BaseActivity4 implements View.OnClickListener {
    private RecyclerView recyclerView;
    private HomeTileAdapter adapter;

    HomeTileNames[] tileNames = null;
    String title = "";

    private View headerView;
    private TextView titleView;
    private ImageView backButton;

    /**
     * Mixed list handed to the adapter: String headings and HomeTileNames objects in display
     * order, filled once in onCreate.
     */
    private List items = new ArrayList();

    /**
     * Needs the layout from getLayoutResourceId to be inflated, so onCreate calls it only after
     * super.onCreate; titleView and backButton stay null until then.
     */
    private void initViews() {
        headerView = findViewById(R.id.headerContainer);
        // Initialize view references from the header
        titleView = headerView.findViewById(R.id.title);
        backButton = headerView.findViewById(R.id.back_image);
    }

    // Set click listeners
    private void setupClickListener() {
        backButton.setOnClickListener(this);
    }


    @Override
    public String getActivityName() {
        return "NotifyGateActivity";
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_notify_gate;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image:
                this.finish();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        recyclerView = findViewById(R.id.main_home_tile_grid);

        HomeTileNames[] notify_first = DoorUtilities.getInstance().getNotifyTileMap("notify_first_json").values().toArray(new HomeTileNames[0]);

        HomeTileNames[] notify_second = DoorUtilities.getInstance().getNotifyTileMap("notify_second_json").values().toArray(new HomeTileNames[0]);

        // A mutable copy is needed because tiles are appended and removed below, and the list from
        // Arrays.asList is fixed-size.
        List<HomeTileNames> tilesList = new ArrayList<>(Arrays.asList(notify_first));

        // When the intent carries bundleHideGuest set to true only the first group is kept; a
        // missing extra or false appends the second group.
        if (getIntent() != null && getIntent().hasExtra("bundleHideGuest") && getIntent().getBooleanExtra("bundleHideGuest", false)) {

        } else {
            tilesList.addAll(Arrays.asList(notify_second));
        }

        Map<String, Boolean> featureMap = DoorUtilities.getInstance().getFeatureMap();

        // Removals are collected first and applied after the loop, since removing while indexing
        // by i would skip the element that shifts into slot i.
        List<HomeTileNames> removeTileNames = new ArrayList<>();

        for (int i = 0; i < tilesList.size(); i++) {
            // Collect tiles whose feature is switched off
            if (tilesList.get(i) instanceof HomeTileNames) {
                if (featureMap.containsKey(tilesList.get(i).getFeatureType()) && !featureMap.get(tilesList.get(i).getFeatureType())) {
                    removeTileNames.add(tilesList.get(i));
                }
            }

            // Drop the collect-at-gate tile when courier management is off
            if (tilesList.get(i) instanceof HomeTileNames && tilesList.get(i).getTileid().equalsIgnoreCase("COLLECT_AT_GATE")) {
                // The collect-at-gate tile goes when pref_manage_courier is false or unset; a tile
                // already queued by its feature flag may be queued twice, which removeAll handles.
                if (!PrefsManager.getInstance().getBoolean(DoorAppController.getInstance(), "pref_manage_courier", false)) {
                    removeTileNames.add(tilesList.get(i));
                }
            }
        }

        if (!removeTileNames.isEmpty()) {
            tilesList.removeAll(removeTileNames);
        }

        Object[] array = tilesList.toArray();

        // Counts surviving tiles that came from the first group, so the second heading lands right
        // after them. Example: a first group of 4 with 1 disabled and a second of 3 gives
        // firstCount 3, and items become heading, 3 tiles, heading, 3 tiles.
        int firstCount = 0;
        for (HomeTileNames tile : tilesList) {
            if (Arrays.asList(notify_first).contains(tile)) {
                firstCount++;
            }
        }

        // Headings are plain Strings mixed in with tile objects, which is why the list is untyped.
        // The layout is: heading, the remaining first-group tiles, heading, the second-group tiles.
        for (int i = 0; i < array.length; i++) {
            // If every first-group tile was removed, firstCount is 0 and index 0 takes only the
            // first heading; if no second-group tile survives, i never reaches firstCount and the
            // second heading is not added. An empty tile list yields no headings at all.
            if (i == 0) {
                items.add("I am expecting...");
            } else if (i == firstCount) {
                items.add("I have given something to...");
            }

            items.add(array[i]);
        }

        // Set up GridLayoutManager with 2 columns
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);

        adapter = new HomeTileAdapter(items, this);

        // The lookup reads the adapter field, which is assigned just above, so it has to be
        // created before this point.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                AppLog.error(getTAG(), "getSpanSize: " + position);
                // View type 0 takes one column, types 1 and 2 span the whole row
                switch (adapter.getItemViewType(position)) {
                    case 0:
                        return 1;
                    case 1:
                        return 2;
                    case 2:
                        return 2;
                    default:
                        return -1;
                }
            }
        });

        recyclerView.setAdapter(adapter);

        // Header views are bound only here, after the grid, and must be bound before the title
        // text below is set.
        initViews();
        setupClickListener();

        titleView.setText("Notify Gate");

        // A title extra in the intent replaces the default Notify Gate title.
        if (getIntent() != null && getIntent().hasExtra("title")) {
            titleView.setText(getIntent().getStringExtra("title"));
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        ApiClient apiClient = new ApiClient(this);
        // The return values of both calls are ignored here; the ApiClient exists only to start
        // these two requests.
        apiClient.fetchEnum("CAB", "cab_company_list_api");
        apiClient.fetchEnum("DELIVERY", "delivery_company_list_api");
    }
}
