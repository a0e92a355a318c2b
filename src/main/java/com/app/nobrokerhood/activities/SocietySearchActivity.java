/*
 * Walks the user through picking a society, then a block, then a flat on one search screen, and
 * hands the three picks back to the calling activity. A single SearchResultAdapter holds the
 * visible rows. Its mode string ("society", "block" or "apartment") decides how typed text is
 * filtered, what a row tap does and where back goes. Societies are searched on the server once the
 * query reaches three characters, while blocks and flats are fetched once per parent and then
 * filtered locally. Each fetch also stores its list in AppSession, and the back key and the BLOCK
 * and APARTMENT intent entries read those lists to rebuild earlier steps without a new request.
 */
package com.app.nobrokerhood.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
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

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.models.Apartment;
import com.app.nobrokerhood.models.ApartmentList;
import com.app.nobrokerhood.models.ResidentApartment;
import com.app.nobrokerhood.models.Society;
import com.app.nobrokerhood.models.SocietyBlock;
import com.app.nobrokerhood.models.SocietyBlockList;
import com.app.nobrokerhood.models.SocietyList;
import com.app.nobrokerhood.models.UserDataWrapper;

import app.util.ApiUrls;
import app.util.ApiRequest;
import app.util.AppLog;
import app.util.DoorUtilities;
import app.util.LocalDataCache;
import app.core.AppSession;
import network.ResponseListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class SocietySearchActivity extends BaseActivity4 implements View.OnClickListener {
    private ListView resultList;
    /**
     * Handed to the adapter as its first filteredItems list. Until a step assigns a new list,
     * checking this list in onCreate tells whether any rows were copied in.
     */
    private List items = new ArrayList<>();
    private SearchResultAdapter searchAdapter;
    private SearchView searchView;
    /**
     * These hold the picks so far. They are set by row taps or from intent extras, and all three
     * go into the result intent when a flat is chosen.
     */
    private Society selectedSociety;
    private SocietyBlock selectedBlock;
    private Apartment selectedApartment;
    private RelativeLayout headerLayout;
    private RelativeLayout errorLayout;
    private ImageView backButton, closeButton;
    /**
     * Only chooses the analytics category for the selection events: "Login" when true, "MyFlats"
     * otherwise.
     */
    private boolean fromLogin = false;
    /**
     * When set, a tapped flat is first checked against the flats already in the cached user data,
     * and a match is refused with a toast instead of being returned.
     */
    private boolean bundleTitleFlag;

    @Override
    public String getActivityName() {
        return "SocietySearchActivity";
    }

    /**
     * societyLabel shows the chosen society and apartmentLabel the chosen block. Both sit in
     * headerLayout, and tapping the header acts as back.
     */
    private TextView societyLabel, apartmentLabel, errorText;

    /**
     * Fetches the blocks of one society. The caller sets searchAdapter.mode to "block" itself;
     * this method only swaps the data. On error the adapter goes back to society mode, and the
     * list keeps its previous items.
     */
    private void loadBlocks(String societyId) {
        ResponseListener<SocietyBlockList> societyBlockLoadListener = new ResponseListener<SocietyBlockList>() {
            @Override
            public void onSuccess(SocietyBlockList response) {
                searchView.setQueryHint("Select Block");
                EditText searchEdittext = (EditText) searchView.findViewById(R.id.search_src_text);
                searchEdittext.getText().clear();
                // Empties the list object the session already holds before replacing it. The
                // adapter keeps its own copies made by addAll, so its rows are not emptied by
                // this.
                if (AppSession.INSTANCE.getSocietyBlocks() != null)
                    AppSession.INSTANCE.getSocietyBlocks().clear();
                // Only the first block flagged as a facility is dropped, because the break ends
                // the scan there, so a later facility block stays in the list.
                Iterator<SocietyBlock> iter = response.getData().iterator();
                while (iter.hasNext()) {
                    SocietyBlock block = iter.next();
                    if (block.isFacility()) {
                        iter.remove(); // Remove the current element using the iterator
                        break; // Exit the loop after removing the element
                    }
                }
                // The cache and both adapter lists get the same blocks. allItems is the source
                // that filter() searches, and filteredItems is what gets drawn.
                AppSession.INSTANCE.setSocietyBlocks((ArrayList) response.getData());

                searchAdapter.filteredItems.clear();
                searchAdapter.filteredItems.addAll(response.getData());
                searchAdapter.allItems.clear();
                searchAdapter.allItems.addAll(response.getData());
                searchAdapter.notifyDataSetChanged();
                // Hides the error panel that onCreate shows while the first block fetch is still
                // running.
                errorLayout.setVisibility(View.GONE);
                resultList.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(VolleyError error) {
                AppLog.logException(error);
                searchAdapter.mode = "society";
                searchView.setQueryHint("Enter your society name");
                societyLabel.setVisibility(View.GONE);
                headerLayout.setVisibility(View.GONE);
                DoorUtilities.getInstance().showToast("Unable to load blocks. Please try again.", SocietySearchActivity.this);
            }
        };
        // executeWithDialog shows a "Please wait..." dialog through the fragment manager while the
        // GET runs. The society id is appended to the URL as is.
        new ApiRequest<SocietyBlockList>(ApiUrls.baseUrl + "api/v1/secured/listing/block" + "?societyId=" + societyId, null, Request.Method.GET, societyBlockLoadListener, SocietyBlockList.class).executeWithDialog("Please wait...", getSupportFragmentManager());

    }

    /**
     * Queries the server for societies by name and shows the hits in the given adapter. It is
     * called from filter() on each text change once the query has three or more characters, so
     * typing "abcd" fires one request for "abc" and another for "abcd".
     */
    private void searchSocieties(String query, SearchResultAdapter adapter) {
        ResponseListener<SocietyList> responseListener = new ResponseListener<SocietyList>() {
            @Override
            public void onSuccess(SocietyList response) {

                // The response replaces the cached society list, which onBackPressed later copies
                // when leaving block mode.
                if (AppSession.INSTANCE.getSocieties() != null)
                    AppSession.INSTANCE.getSocieties().clear();
                AppSession.INSTANCE.setSocieties((ArrayList) response.getData());
                // Only filteredItems is filled here. In society mode filter() never reads
                // allItems, because the server does the matching.
                adapter.filteredItems.clear();
                adapter.filteredItems.addAll(response.getData());
                adapter.notifyDataSetChanged();
                // An empty result leaves the visibility of the error panel and the list unchanged.
                if (!adapter.filteredItems.isEmpty()) {
                    errorLayout.setVisibility(View.GONE);
                    resultList.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Failures are only logged, and the list keeps showing the previous results.
                AppLog.logException(error);
            }
        };
        // URLEncoder turns spaces into '+', so the replace below only touches spaces that were not
        // encoded, for example when encoding threw.
        try {
            if (!TextUtils.isEmpty(query))
                query = URLEncoder.encode(query, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = ApiUrls.baseUrl + "api/v1/secured/listing/society" + "?name=" + query;
        url = url.replaceAll(" ", "%20");
        // Runs with plain execute(), without the progress dialog that the block and flat fetches
        // show.
        new ApiRequest<SocietyList>(url, null, Request.Method.GET, responseListener, SocietyList.class).execute();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_society_search;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null && getIntent().hasExtra("fromLogin")) {
            fromLogin = getIntent().getBooleanExtra("fromLogin", false);
        }
        searchView = (SearchView) findViewById(R.id.searchView);
        apartmentLabel = (TextView) findViewById(R.id.textViewApartment);
        societyLabel = (TextView) findViewById(R.id.textViewSociety);
        errorText = (TextView) findViewById(R.id.textViewError);
        headerLayout = (RelativeLayout) findViewById(R.id.relativeLayoutHeader);
        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        errorLayout = (RelativeLayout) findViewById(R.id.relativeLayoutError);
        resultList = (ListView) findViewById(R.id.listView);
        backButton = (ImageView) findViewById(R.id.imageViewBack);
        closeButton = (ImageView) findViewById(R.id.imageViewClose);
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // The adapter starts in society mode and takes items as its visible list.
        searchAdapter = new SearchResultAdapter(items, SocietySearchActivity.this, "society");

        resultList.setAdapter(searchAdapter);
        // setupSearchView sets the society hint, and the branches below overwrite it when the
        // screen starts at a later step.
        setupSearchView();
        Intent intent = getIntent();
        if (intent != null) {

            if (intent.hasExtra("bundleTitleKey")) {
                if (intent.getBooleanExtra("bundleTitleKey", false))
                    bundleTitleFlag = true;
            }

            // Starting at the block step needs a parcelable "society" extra. Without it nothing in
            // this branch runs and the screen stays in society mode.
            if (intent.hasExtra("SOCIETY") && intent.getStringExtra("SOCIETY").equals("SOCIETY")) {
                selectedSociety = intent.getParcelableExtra("society");
                if (selectedSociety != null) {
                    AppLog.error("Alex", "onCreate: " + selectedSociety.getName());
                    // loadBlocks is asynchronous, so mode becomes "block" right after the call and
                    // before the blocks arrive. Its error callback sets the mode back.
                    loadBlocks(selectedSociety.getId());
                    searchAdapter.mode = "block";
                    searchView.setQueryHint("Select Block");
                    EditText searchEdittext = (EditText) searchView.findViewById(R.id.search_src_text);
                    searchEdittext.getText().clear();
                    headerLayout.setVisibility(View.VISIBLE);
                    societyLabel.setVisibility(View.VISIBLE);
                    societyLabel.setText(selectedSociety.getName());
                    // The back arrow is hidden once past the society step. The close icon and the
                    // header still step back through onBackPressed.
                    backButton.setVisibility(View.GONE);

                    bundleTitleFlag = intent.getBooleanExtra("bundleTitleKey", false);

                }
            }

            // Rebuilds the block step from the blocks cached by an earlier loadBlocks. The
            // "society" extra must be present because its name is read for the label.
            if (intent.hasExtra("BLOCK") && intent.getStringExtra("BLOCK").equals("BLOCK")) {
                selectedSociety = intent.getParcelableExtra("society");
                selectedBlock = intent.getParcelableExtra("block");
                selectedApartment = intent.getParcelableExtra("apartment");

                searchAdapter.filteredItems.clear();
                searchAdapter.allItems.clear();
                searchAdapter.filteredItems.addAll(AppSession.INSTANCE.getSocietyBlocks());
                searchAdapter.allItems.addAll(AppSession.INSTANCE.getSocietyBlocks());

                searchAdapter.mode = "block";
                searchAdapter.notifyDataSetChanged();
                searchView.setQueryHint("Select Block");
                EditText searchEdittext = (EditText) searchView.findViewById(R.id.search_src_text);
                searchEdittext.getText().clear();
                headerLayout.setVisibility(View.VISIBLE);
                societyLabel.setVisibility(View.VISIBLE);
                societyLabel.setText(selectedSociety.getName());
                backButton.setVisibility(View.GONE);

                bundleTitleFlag = intent.getBooleanExtra("bundleTitleKey", false);
            }

            // Rebuilds the flat step from the cached apartments. Both the "society" and "block"
            // extras are read for the two labels.
            if (intent.hasExtra("APARTMENT") && intent.getStringExtra("APARTMENT").equals("APARTMENT")) {
                selectedSociety = intent.getParcelableExtra("society");
                selectedBlock = intent.getParcelableExtra("block");
                selectedApartment = intent.getParcelableExtra("apartment");

                searchAdapter.filteredItems.clear();
                searchAdapter.allItems.clear();
                searchAdapter.filteredItems.addAll(AppSession.INSTANCE.getApartments());
                searchAdapter.allItems.addAll(AppSession.INSTANCE.getApartments());
                searchAdapter.mode = "apartment";
                searchAdapter.notifyDataSetChanged();
                searchView.setQueryHint("Select Flat");
                EditText searchEdittext = (EditText) searchView.findViewById(R.id.search_src_text);
                searchEdittext.getText().clear();
                headerLayout.setVisibility(View.VISIBLE);
                societyLabel.setVisibility(View.VISIBLE);
                apartmentLabel.setVisibility(View.VISIBLE);
                societyLabel.setText(selectedSociety.getName());
                apartmentLabel.setText(selectedBlock.getName());
                backButton.setVisibility(View.GONE);

                bundleTitleFlag = intent.getBooleanExtra("bundleTitleKey", false);
            }
        }
        // items is still the adapter's list here, so it is empty only when no cached rows were
        // copied in. In the SOCIETY case the blocks are still loading, and the error panel stays
        // up until loadBlocks succeeds.
        if (items.isEmpty()) {
            errorLayout.setVisibility(View.VISIBLE);
            resultList.setVisibility(View.GONE);
        }
    }


    /**
     * Routes every text change to the adapter's filter and styles the embedded text box, close
     * button and magnifier icon.
     */
    private void setupSearchView() {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {
                // Trimming means " abc " counts as three characters, which reaches the threshold
                // for the society search.
                searchAdapter.filter(s.toString().trim());
                resultList.invalidate();
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to SearchView, since results already
                // follow each text change.
                return false;
            }
        });
        searchView.setQueryHint("Enter your society name");

        EditText searchEdittext = (EditText) searchView.findViewById(R.id.search_src_text);
        searchEdittext.setHintTextColor(getResources().getColor(R.color.com_facebook_device_auth_text));
        searchEdittext.setTextColor(getResources().getColor(R.color.text_color));
        searchEdittext.setTextAppearance(this, R.style.roboto_medium_default);

        ImageView closeBtn = (ImageView) searchView.findViewById(R.id.search_close_btn);
        closeBtn.setColorFilter(ContextCompat.getColor(this, R.color.gradient_end_color), PorterDuff.Mode.MULTIPLY);

        ImageView searchViewIcon = (ImageView)
                searchView.findViewById(R.id.search_mag_icon);
        searchViewIcon.setColorFilter(ContextCompat.getColor(this, R.color.gradient_end_color));
        // Re-adding the magnifier icon moves it to the end of its parent
        ViewGroup linearLayoutSearchView = (ViewGroup) searchViewIcon.getParent();
        linearLayoutSearchView.removeView(searchViewIcon);
        linearLayoutSearchView.addView(searchViewIcon);
    }

    /**
     * Fetches the flats of one block and, on success, switches the adapter to apartment mode.
     * Unlike with loadBlocks, the mode changes only when the response arrives, so the list stays
     * in block mode while the request runs.
     */
    public void loadApartments(String blockId) {
        ResponseListener<ApartmentList> responseListener = new ResponseListener<ApartmentList>() {
            @Override
            public void onSuccess(ApartmentList response) {
                // The cached flats are what the APARTMENT intent entry later restores.
                if (AppSession.INSTANCE.getApartments() != null)
                    AppSession.INSTANCE.getApartments().clear();
                AppSession.INSTANCE.setApartments((ArrayList) response.getData());

                searchView.setQueryHint("Select Flat");
                EditText searchEdittext = (EditText) searchView.findViewById(R.id.search_src_text);
                searchEdittext.getText().clear();

                searchAdapter.filteredItems.clear();
                searchAdapter.filteredItems.addAll(response.getData());
                searchAdapter.allItems.clear();
                searchAdapter.allItems.addAll(response.getData());
                searchAdapter.mode = "apartment";
                searchAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(VolleyError error) {
                AppLog.logException(error);
                // Clears the block label that the row tap set. The adapter stays in block mode
                // with its block rows.
                apartmentLabel.setText("");
                apartmentLabel.setVisibility(View.GONE);
                DoorUtilities.getInstance().showToast("Unable to load flats. Please try again.", SocietySearchActivity.this);
            }
        };
        new ApiRequest<ApartmentList>(ApiUrls.baseUrl + "api/v1/secured/listing/apartment" + "?blockId=" + blockId, null, Request.Method.GET, responseListener, ApartmentList.class).executeWithDialog("Please wait...", getSupportFragmentManager());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageViewClose:
            case R.id.imageViewBack:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (isPipVisible()) {
            closeCardView();
        } else if (searchAdapter.mode.equalsIgnoreCase("block")) {
            // Both fields get their own copies of the cached societies list, so clearing
            // filteredItems later leaves allItems and that cache intact.
            searchAdapter.filteredItems = new ArrayList<>(AppSession.INSTANCE.getSocieties());
            searchAdapter.allItems = new ArrayList<>(AppSession.INSTANCE.getSocieties());
            searchAdapter.mode = "society";
            searchAdapter.notifyDataSetChanged();
            searchView.setQueryHint("Enter your society name");
            societyLabel.setText("");
            societyLabel.setVisibility(View.GONE);
            headerLayout.setVisibility(View.GONE);
            // Empties the search box and submits the empty text.
            searchView.setQuery("", true);
        } else if (searchAdapter.mode.equalsIgnoreCase("apartment")) {
            // Restores the blocks from the AppSession copy saved by loadBlocks, so no request is
            // made.
            searchView.setQueryHint("Select Block");

            searchAdapter.filteredItems.clear();
            searchAdapter.allItems.clear();
            searchAdapter.filteredItems.addAll(AppSession.INSTANCE.getSocietyBlocks());
            searchAdapter.allItems.addAll(AppSession.INSTANCE.getSocietyBlocks());
            searchAdapter.mode = "block";
            searchAdapter.notifyDataSetChanged();

            apartmentLabel.setText("");
            apartmentLabel.setVisibility(View.GONE);
            searchView.setQueryHint("Select Block");

        } else
            super.onBackPressed();
    }

    /**
     * Backs the result list for all three steps. filteredItems holds the rows that are drawn, and
     * allItems holds the full fetched list that block and flat filtering search. mode, set by the
     * activity, chooses the filtering and the tap behaviour. The activity reads and replaces these
     * fields directly.
     */
    public class SearchResultAdapter extends BaseAdapter {

        public Context context;
        public String mode;
        public List filteredItems = new ArrayList<>();
        private List allItems = new ArrayList<>();

        /**
         * The passed list becomes filteredItems itself rather than a copy. The activity's items
         * field and the adapter share it until a step assigns a new list.
         */
        private SearchResultAdapter(List items, Context context, String mode) {
            this.filteredItems = items;
            this.context = context;
            this.mode = mode;
        }

        /**
         * In society mode, queries under three characters clear the rows and show the error panel,
         * and longer ones go to the server. In block and flat modes the rows are the cached
         * entries whose lowercased name contains the lowercased query. For example, blocks "Tower
         * A" and "Tower B" with query "a" keep only "Tower A".
         */
        public void filter(String query) {
            AppLog.error("Alex", "filter: ");
            query = query.toLowerCase(Locale.getDefault());

            if (mode.equals("society")) {
                if (query.length() < 3 && searchAdapter != null) {
                    // A fresh empty list replaces the rows, and the previous list object is left
                    // as it was.
                    searchAdapter.filteredItems = new ArrayList<>();
                    if (searchAdapter.filteredItems.isEmpty()) {
                        errorLayout.setVisibility(View.VISIBLE);
                        resultList.setVisibility(View.GONE);

                    }
                } else {
                    searchSocieties(query, SearchResultAdapter.this);
                }
            }
            // These are separate ifs, but society mode never changes mode inside filter, so at
            // most one branch runs per call.
            if (mode.equals("block")) {

                filteredItems.clear();
                for (Object object : allItems) {
                    if (((SocietyBlock) object).getName().toLowerCase().contains(query)) {
                        filteredItems.add(object);
                    }
                }
                if (allItems.isEmpty())
                    filteredItems.addAll(allItems);
                searchAdapter.notifyDataSetChanged();

            }
            if (mode.equals("apartment")) {

                filteredItems.clear();
                for (Object object : allItems) {
                    if (((Apartment) object).getName().toLowerCase().contains(query)) {
                        filteredItems.add(object);
                    }
                }
                if (allItems.isEmpty())
                    filteredItems.addAll(allItems);

                // Only flat mode updates the error text. When no flat matches, the message quotes
                // the query, e.g. "Sorry, No Apartment Blocks with name 'z9'".
                if (filteredItems.isEmpty()) {
                    errorLayout.setVisibility(View.VISIBLE);
                    resultList.setVisibility(View.GONE);
                    errorText.setText("Sorry, No Apartment Blocks with name '" + query + "'");
                } else {
                    errorLayout.setVisibility(View.GONE);
                    resultList.setVisibility(View.VISIBLE);
                }

                searchAdapter.notifyDataSetChanged();

            }

        }


        @Override
        public int getCount() {
            return filteredItems.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder;
            if (null == view) {
                view = getLayoutInflater().inflate(R.layout.autocomplete_list_item_layout, null);
                holder = new ViewHolder();
                holder.nameText = (TextView) view.findViewById(R.id.autoText);
                holder.addressText = (TextView) view.findViewById(R.id.textViewAddress);
                holder.rootLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout);
                holder.logoLayout = (RelativeLayout) view.findViewById(R.id.relativeLayoutLogo);
                holder.logoImage = (ImageView) view.findViewById(R.id.imageViewLogo);
                // Keeps the drawable from the inflated layout so recycled rows can be reset to it.
                holder.defaultLogo = holder.logoImage.getDrawable();

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // A position past the end of the current rows leaves the recycled view as it was and
            // attaches no new tap handler.
            if (filteredItems != null && filteredItems.size() > position) {
                holder.logoImage.setImageDrawable(holder.defaultLogo);
                if (filteredItems.get(position) instanceof Society) {
                    holder.nameText.setText(((Society) filteredItems.get(position)).getName());
                    holder.addressText.setVisibility(View.VISIBLE);
                    holder.addressText.setText((((Society) filteredItems.get(position)).getAddress()));
                } else if (filteredItems.get(position) instanceof SocietyBlock) {
                    holder.nameText.setText(((SocietyBlock) filteredItems.get(position)).getName());
                    holder.addressText.setVisibility(View.GONE);
                } else if (filteredItems.get(position) instanceof Apartment) {
                    holder.nameText.setText(((Apartment) filteredItems.get(position)).getName());
                    holder.addressText.setVisibility(View.GONE);
                    // Rows are recycled, so every row first gets back its original icon and
                    // apartment rows then swap in the home icon.
                    holder.logoImage.setImageResource(R.drawable.ic_home_black_24dp);
                }
                // The handler reads filteredItems at tap time with the captured position, so it
                // acts on whatever item sits at that index when the row is tapped.
                holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (filteredItems.get(position) instanceof Society) {

                            if (fromLogin)
                                DoorUtilities.getInstance().logEventWithExtras("Login", "SelectSociety", new HashMap<String, String>());
                            else
                                DoorUtilities.getInstance().logEventWithExtras("MyFlats", "SelectSociety", new HashMap<String, String>());

                            // The fetch starts before mode becomes "block". Because the fetch is
                            // asynchronous, the mode is already set before its callbacks run.
                            outerActivity().loadBlocks(((Society) filteredItems.get(position)).getId());
                            outerActivity().selectedSociety = ((Society) filteredItems.get(position));
                            searchAdapter.mode = "block";

                            headerLayout.setVisibility(View.VISIBLE);
                            societyLabel.setVisibility(View.VISIBLE);
                            societyLabel.setText(((Society) filteredItems.get(position)).getName());
                            backButton.setVisibility(View.GONE);
                        } else if (filteredItems.get(position) instanceof SocietyBlock) {

                            if (fromLogin)
                                DoorUtilities.getInstance().logEventWithExtras("Login", "SelectBlock", new HashMap<String, String>());
                            else
                                DoorUtilities.getInstance().logEventWithExtras("MyFlats", "SelectBlock", new HashMap<String, String>());

                            // The block is stored before the flats arrive, and the mode switches
                            // to apartment only in the success callback of loadApartments.
                            outerActivity().loadApartments(((SocietyBlock) filteredItems.get(position)).getId());
                            outerActivity().selectedBlock = ((SocietyBlock) filteredItems.get(position));
                            headerLayout.setVisibility(View.VISIBLE);
                            apartmentLabel.setVisibility(View.VISIBLE);
                            apartmentLabel.setText(((SocietyBlock) filteredItems.get(position)).getName());
                            backButton.setVisibility(View.GONE);
                        } else if (filteredItems.get(position) instanceof Apartment) {
                            if (fromLogin)
                                DoorUtilities.getInstance().logEventWithExtras("Login", "SelectFlat", new HashMap<String, String>());
                            else
                                DoorUtilities.getInstance().logEventWithExtras("MyFlats", "SelectFlat", new HashMap<String, String>());

                            // With bundleTitleFlag set, a flat whose id matches any apartment in
                            // the cached "user_data" is refused with a toast, and the screen stays
                            // open.
                            if (bundleTitleFlag) {
                                boolean isApartmentValid = false;
                                UserDataWrapper userDataWrapper = LocalDataCache.INSTANCE.load(getApplicationContext(), "user_data", UserDataWrapper.class);
                                if (userDataWrapper != null && userDataWrapper.getData() != null && userDataWrapper.getData().getApartments() != null && !userDataWrapper.getData().getApartments().isEmpty()) {
                                    for (ResidentApartment residentApartment : userDataWrapper.getData().getApartments()) {
                                        if (residentApartment != null) {
                                            Apartment apartment = residentApartment.getApartment();
                                            if (apartment != null && apartment.getId().equals(((Apartment) filteredItems.get(position)).getId())) {
                                                isApartmentValid = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                                if (isApartmentValid) {
                                    DoorUtilities.getInstance().showToast(SocietySearchActivity.this.getString(R.string.it_is_already_added_as_a_flat),SocietySearchActivity.this);
                                } else {
                                    outerActivity().selectedApartment = ((Apartment) filteredItems.get(position));
                                    // The picks go back to the caller in the result intent under
                                    // "society", "block" and "apartment", and then the activity
                                    // finishes.
                                    Intent returnIntent = new Intent();
                                    returnIntent.putExtra("society", selectedSociety);
                                    returnIntent.putExtra("block", selectedBlock);
                                    returnIntent.putExtra("apartment", selectedApartment);
                                    setResult(Activity.RESULT_CANCELED, returnIntent);
                                    finish();
                                }
                            } else {
                                outerActivity().selectedApartment = ((Apartment) filteredItems.get(position));
                                Intent returnIntent = new Intent();
                                returnIntent.putExtra("society", selectedSociety);
                                returnIntent.putExtra("block", selectedBlock);
                                returnIntent.putExtra("apartment", selectedApartment);
                                setResult(Activity.RESULT_CANCELED, returnIntent);
                                finish();
                            }
                        }
                    }
                });
            }
            return view;
        }

        /**
         * Gives the anonymous click listener a named handle on the enclosing activity.
         */
        final SocietySearchActivity outerActivity() {
            return SocietySearchActivity.this;
        }

        /**
         * Caches each row's child views and the default logo drawable that recycled rows are reset
         * to.
         */
        public class ViewHolder {
            TextView nameText, addressText;
            RelativeLayout rootLayout, logoLayout;
            ImageView logoImage;
            Drawable defaultLogo;
        }
    }

}
