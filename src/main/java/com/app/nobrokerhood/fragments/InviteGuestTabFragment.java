/*
 * Builds the add-guest screen. Two tabs backed by a ViewPager switch between typing a number by
 * hand and picking from the device contacts. A horizontal strip shows frequent visitors fetched
 * from the server, and a search bar filters the contact tab. onCreateView wires everything in a
 * fixed order, because the tab listener, the search watcher and the network callback all reach
 * into views and child fragments it assigns. Picked contacts collect in the hosting
 * InviteGuestActivity, and the invite button moves on only when that list is non-empty. Frequent
 * visitors are cached in AppSession, so a later visit can show them before the request returns.
 */
package com.app.nobrokerhood.fragments;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.InviteGuestActivity;
import com.app.nobrokerhood.app.DoorAppController;
import com.app.nobrokerhood.models.Apartment;
import com.app.nobrokerhood.models.ApartmentList;
import com.app.nobrokerhood.models.Contact;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.adapters2.HorizontalContactAdapter;
import app.adapters2.ServicePagerAdapter;
import app.core.AppSession;
import network.ResponseListener;
import app.util.ApiUrls;
import app.util.ApiRequest;
import app.util.AppLog;
import app.util.DoorUtilities;

import prefs.PrefsManager;

public class InviteGuestTabFragment extends SuperFragment implements View.OnClickListener {
    ViewPager viewPager;
    public TabLayout tabLayout;
    private View view;
    /**
     * Contacts shown in the frequent-visitor strip. It starts empty, is seeded from the AppSession
     * cache, and is replaced by a new list on each successful fetch.
     */
    public List<Contact> horizontalList = new ArrayList<>();
    private HorizontalContactAdapter horizontalInviteGuestAdapter;
    private RecyclerView horizontalRecyclerView;
    private InviteByNumberFragment inviteByNumberFragment;
    private InviteContactFragment inviteContactFragment;
    private RecyclerView searchRecyclerView;
    private EditText searchEditText;
    private RelativeLayout frequentVisitorLinearLayout;
    private LinearLayout frequentVisitorRootLayout;
    public boolean showPermissionDialogForContact = true;
    public boolean showCallLogPermissionDialog = true;
    private TextView textViewInvite;
    private int currentVisibleFragment;

    private final String TAG = InviteGuestTabFragment.class.getName();
    /**
     * Letter spacing applied to both tab labels, in the em units that TextView.setLetterSpacing
     * takes.
     */
    private float letterSpacing = .03f;


    /**
     * Resets both tab labels to grey regular text, then recolours the selected one: position 0
     * stays regular weight and position 1 turns medium. Any other position leaves both grey. It
     * relies on each tab's custom view holding the android.R.id.text1 TextView that TabLayout
     * fills with the tab text.
     */
    private void changeTabTextStyle(int position) {
        TextView textView1 = ((TextView) (tabLayout.getTabAt(0).getCustomView().findViewById(android.R.id.text1)));
        textView1.setTextAppearance(getActivity(), R.style.roboto_regular_default);
        textView1.setTextColor(getResources().getColor(R.color.color_A6A6A6));
        textView1.setLetterSpacing(letterSpacing);

        TextView textView2 = ((TextView) (tabLayout.getTabAt(1).getCustomView().findViewById(android.R.id.text1)));
        textView2.setTextAppearance(getActivity(), R.style.roboto_regular_default);
        textView2.setTextColor(getResources().getColor(R.color.color_A6A6A6));
        textView2.setLetterSpacing(letterSpacing);
        // The colour is set after setTextAppearance because an appearance that defines a text
        // colour would otherwise overwrite it.
        if (position == 0) {
            textView1.setTextAppearance(getActivity(), R.style.roboto_regular_default);
            textView1.setTextColor(getResources().getColor(R.color.text_color));
        } else if (position == 1) {
            textView2.setTextAppearance(getActivity(), R.style.roboto_medium_default);
            textView2.setTextColor(getResources().getColor(R.color.text_color));
        }
    }

    /**
     * Checks the runtime grant for one permission. It needs the fragment attached, since it uses
     * getActivity as the context.
     */
    private boolean checkIfAlreadyHavePermission(String permission) {
        int result = ContextCompat.checkSelfPermission(getActivity(), permission);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Filters the contact tab on every edit of the search box by handing the contact adapter
     * either a filtered copy or the full list.
     */
    private void addSearchTextChangeListener() {
        searchEditText = (EditText) view.findViewById(R.id.search_edit_text);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The contact fragment's list or adapter may not be ready yet, so any failure is
                // printed and swallowed rather than crashing while the user types.
                try {
                    String subString = s.toString();
                    subString = subString.trim();
                    List<Contact> foundList = new ArrayList<>();
                    List<Integer> indexList = new ArrayList<>();
                    // Text that is empty after trimming restores the full list. Otherwise the
                    // match is a case-insensitive substring test on the name or on the first phone
                    // number only. For example, "98" matches a contact whose first number is
                    // 9876543210 even if the name has no digits.
                    if (subString.length() > 0) {
                        List<Contact> contacts = inviteContactFragment.getContactList();
                        for (Contact cn : contacts) {
                            if ((cn.getName() != null && cn.getName().toLowerCase().contains(subString.toLowerCase())) || (cn.getPhoneList() != null && cn.getPhoneList().size() > 0 && cn.getPhoneList().get(0).toLowerCase().contains(subString.toLowerCase()))) {
                                foundList.add(cn);
                            }
                        }
                        // The filtered result goes into a fresh list, so getContactList keeps
                        // every contact and clearing the search can restore it.
                        inviteContactFragment.getAdapter().setContacts(foundList);
                        inviteContactFragment.getAdapter().notifyDataSetChanged();
                    } else {
                        // These null checks cover the case where the contact page has not built
                        // its adapter yet.
                        if (inviteContactFragment != null && inviteContactFragment.getAdapter() != null) {
                            inviteContactFragment.getAdapter().setContacts(inviteContactFragment.getContactList());
                            inviteContactFragment.getAdapter().notifyDataSetChanged();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends a GET for the current apartment's frequent visitors. On success each Apartment record
     * becomes a Contact with a single phone number, and only named ones are kept. The strip's
     * adapter is then rebuilt and the list is cached in AppSession. An error or a non-success
     * status shows the placeholder layout instead.
     */
    private void getFrequentVisitorList() {
        try {
            ResponseListener callback = new ResponseListener<ApartmentList>() {
                @Override
                public void onError(VolleyError error) {
                    // On a network error the strip is hidden and the placeholder shown; any cached
                    // entries already in the adapter are not cleared.
                    frequentVisitorLinearLayout.setVisibility(View.VISIBLE);
                    horizontalRecyclerView.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess(ApartmentList result) {
                    // A status of 1 is treated as success; any other value shows the server's
                    // message as a toast.
                    if (result.getSts() == 1) {

                        if (result.getData() != null && result.getData().size() > 0) {
                            // A new list is allocated instead of clearing the old one, so the list
                            // the previous adapter and AppSession hold is left untouched.
                            horizontalList = new ArrayList<>();
                            for (int i = 0; i < result.getData().size(); i++) {
                                Apartment apartment = result.getData().get(i);
                                Contact contact = new Contact();
                                contact.setName(apartment.getName());
                                ArrayList<String> numberList = new ArrayList<>();
                                numberList.add(apartment.getPhone());
                                contact.setPhoneList(numberList);
                                // Records without a name are dropped and logged as an exception
                                // tagged with the stored user email. If every record is nameless,
                                // the strip is shown empty and the placeholder stays hidden.
                                if (contact.getName() != null && contact.getName().length() > 0) {
                                    horizontalList.add(contact);
                                } else {
                                    AppLog.logException(new Exception("frequent visitor name is null for : " + PrefsManager.getInstance().getString(getActivity(), "user_email", "")));
                                }
                            }
                            // A new adapter is needed because horizontalList now points to a
                            // different list object than the old adapter was given.
                            horizontalInviteGuestAdapter = new HorizontalContactAdapter(horizontalList, InviteGuestTabFragment.this);
                            horizontalRecyclerView.setAdapter(horizontalInviteGuestAdapter);
                            horizontalInviteGuestAdapter.notifyDataSetChanged();
                            horizontalRecyclerView.setVisibility(View.VISIBLE);
                            frequentVisitorLinearLayout.setVisibility(View.GONE);
                            // Caching the list lets initHorizontalListView show these entries
                            // immediately the next time the screen is built.
                            AppSession.INSTANCE.setContacts(horizontalList);
                        } else {
                            horizontalRecyclerView.setVisibility(View.GONE);
                            frequentVisitorLinearLayout.setVisibility(View.VISIBLE);
                        }
                        AppLog.error(TAG, String.valueOf(result.getData()));
                    } else {
                        frequentVisitorLinearLayout.setVisibility(View.VISIBLE);
                        horizontalRecyclerView.setVisibility(View.GONE);
                        DoorUtilities.getInstance().showGreenToast(result.getMsg(), getActivity());
                    }
                }
            };
            AppSession appSession = AppSession.INSTANCE;
            // With no apartment or apartment id there is nothing to query, so the strip keeps
            // whatever the cache put in it.
            if (appSession.getApartment() == null || appSession.getApartment().getId() == null) {
                return;
            }
            // Appends the literal 5 to the base URL, then the apartment id; for example, id 42
            // ends the URL with "5&apartmentId=42".
            String url = ApiUrls.frequentVisitorsUrl + "5&apartmentId=" + appSession.getApartment().getId();
            ApiRequest request = new ApiRequest<>(url, null, Request.Method.GET, callback, ApartmentList.class);
            if (horizontalList != null && horizontalList.size() > 0) {
                request.execute();
            } else {
                request.execute();
            }
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
    }

    /**
     * Sets the header texts. The title defaults to "Invite Guest - Add" and is replaced by a
     * "title" argument when present; a key mapped to null yields an empty title. The subtitle and
     * the prompt switch to visitor wording for commercial societies.
     */
    private void initActionBar() {
        View header = view.findViewById(R.id.rl_actionbar);
        TextView title = (TextView) header.findViewById(R.id.title_text_view);
        String titleText = "Invite Guest - Add";
        title.setText(titleText);
        TextView toolbar_title = (TextView) header.findViewById(R.id.sub_title_text_view);
        toolbar_title.setText("Add Guest");
        ((ImageView) header.findViewById(R.id.back_press_layout)).setOnClickListener(this);
        TextView inviteTextView = (TextView) view.findViewById(R.id.invite_by);
        Bundle bundle = this.getArguments();
        if (bundle != null && bundle.containsKey("title")) {
            titleText = bundle.getString("title");

        }
        inviteTextView.setText((DoorUtilities.isCommercialSociety() ? R.string.invite_visitor_by : R.string.invite_guest_by));
        toolbar_title.setText((DoorUtilities.isCommercialSociety() ? "Add Visitor" : "Add Guest"));
        title.setText(titleText);
    }

    /**
     * Prepares the horizontal strip. It seeds it from the AppSession cache when that is non-empty,
     * so previously fetched visitors appear before getFrequentVisitorList answers.
     */
    private void initHorizontalListView() {
        horizontalRecyclerView = (RecyclerView) view.findViewById(2131363059);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        horizontalRecyclerView.setLayoutManager(layoutManager);
        if (AppSession.INSTANCE.getContacts() != null && AppSession.INSTANCE.getContacts().size() > 0) {
            horizontalList = AppSession.INSTANCE.getContacts();
        }
        horizontalInviteGuestAdapter = new HorizontalContactAdapter(horizontalList, this);
        horizontalRecyclerView.setItemAnimator(new DefaultItemAnimator());
        horizontalRecyclerView.setAdapter(horizontalInviteGuestAdapter);
        // Both calls bring the strip back to its first item.
        horizontalRecyclerView.scrollToPosition(0);
        horizontalRecyclerView.smoothScrollToPosition(0);
    }

    /**
     * Wires the search bar. The back arrow collapses the bar and its results, hides the keyboard
     * and clears the text. The search icon logs an analytics event, focuses the box, reveals the
     * bar and opens the keyboard. Null checks allow layouts that lack either icon.
     */
    private void initSearchBar() {
        try {
            ImageView backImage = (ImageView) view.findViewById(R.id.back_search_image_view);
            if (backImage != null) {
                backImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            circleReveal(R.id.searchRelativeLayout, 1, false, true, false);
                            circleReveal(R.id.searchRecyclerView, 1, true, true, false);
                            DoorUtilities.getInstance().hideKeyboardIfFocused(getActivity());
                            // Clearing the text fires afterTextChanged with an empty string, which
                            // puts the full contact list back into the adapter.
                            searchEditText.setText("");
                        } catch (Exception e) {
                            AppLog.logException(e);
                        }
                    }
                });
            }
            ImageView searchImage = (ImageView) view.findViewById(R.id.searchImageView);
            if (searchImage != null) {
                searchImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            HashMap<String, String> extra = new HashMap<>();
                            DoorUtilities.getInstance().logEventWithExtras("InviteGuest", "SearchGuest", extra);

                            searchEditText.requestFocus();
                            circleReveal(R.id.searchRelativeLayout, 1, false, true, true);
                            DoorUtilities.showKeyboard(getActivity(), searchEditText);
                        } catch (Exception e) {
                            AppLog.logException(e);
                        }
                    }
                });
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Animates a view in or out with a circular reveal centred toward its right edge. It first
     * toggles the frequent-visitor section: showing hides frequentVisitorRootLayout and hiding
     * restores it, even when the animation is skipped. Only whether posFromRight is positive
     * matters. For width 1000, an action-button minimum of 100 and an overflow width of 80, both
     * flags give cx = 1000 - 50 - 80 = 870.
     */
    public void circleReveal(int viewID, int posFromRight, boolean fromTop, boolean containsOverflow, final boolean isShow) {
        showFrequentVisitors(isShow);
        final View myView = view.findViewById(viewID);
        // Returns early when asked to show a view that is already visible, so the reveal is not
        // replayed.
        if (myView.getVisibility() == View.VISIBLE && isShow) {
            return;
        }
        int width = myView.getWidth();
        if (posFromRight > 0)
            width -= DoorAppController.getInstance().getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) - (DoorAppController.getInstance().getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) / 2);
        if (containsOverflow)
            width -= getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_overflow_material);

        // The radius equals the offset centre x, which is the distance from that centre to the
        // left edge.
        int cx = width;
        int cy = myView.getHeight() / 2;
        int radius = width;
        Animator anim;
        if (fromTop) {
            // reveal from the top edge with a doubled radius
            cy = 1;
            radius = width * 2;
        }

        if (isShow) {
            anim = ViewAnimationUtils.createCircularReveal(myView, cx, cy, 0, radius);
        } else {
            anim = ViewAnimationUtils.createCircularReveal(myView, cx, cy, radius, 0);
        }

        // The reveal runs for 220 milliseconds.
        anim.setDuration(220);

        // hide the view when the animation is done
        anim.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only a hiding animation sets GONE when it ends; a showing view was already made
                // visible before the start.
                if (!isShow) {
                    super.onAnimationEnd(animation);
                    myView.setVisibility(View.GONE);
                }
            }
        });

        // make the view visible
        if (isShow) {
            // The view must be visible before the animation starts, or the growing reveal has
            // nothing to draw.
            myView.setVisibility(View.VISIBLE);
        }

        // start the animation
        anim.start();
    }


    /**
     * Toggles the invite button's clickable and enabled state and switches its background between
     * the green and disabled drawables. A null button, as before onCreateView, is ignored.
     * Drawables come from the application context, and an IllegalStateException is logged rather
     * than thrown.
     */
    public void enableButton(boolean enable) {
        try {
            if (enable) {
                if (textViewInvite != null) {
                    textViewInvite.setClickable(true);
                    textViewInvite.setEnabled(true);
                    textViewInvite.setBackground(ContextCompat.getDrawable(DoorAppController.getInstance(), R.drawable.green_button));
                }
            } else {
                if (textViewInvite != null) {
                    textViewInvite.setClickable(false);
                    textViewInvite.setEnabled(false);
                    if (getActivity() != null) {
                        textViewInvite.setBackground(ContextCompat.getDrawable(DoorAppController.getInstance(), R.drawable.disable_cell));
                    }
                }


            }
        } catch (IllegalStateException e) {
            AppLog.logException(e);
        }
    }

    @Override
    public String getFragmentName() {
        return "InviteGuestTabFragment";
    }

    /**
     * Only the header's back arrow is handled; it forwards to the activity's back press.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_press_layout:
                getActivity().onBackPressed();
                return;
        }
    }

    /**
     * Inflates the screen and wires it in dependency order. The frequent-visitor layouts come
     * first because showFrequentVisitors uses them, and the strip is built before
     * getFrequentVisitorList, whose callback fills it. A setup exception is logged and the partly
     * wired view is still returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_invite_guest_tab, container, false);
        try {
            frequentVisitorLinearLayout = (RelativeLayout) view.findViewById(R.id.frequentVisitorLinearLayout);
            frequentVisitorRootLayout = (LinearLayout) view.findViewById(R.id.frequentVisitorRootLayout);

            initHorizontalListView();
            initActionBar();
            initSearchBar();
            addSearchTextChangeListener();

            searchRecyclerView = (RecyclerView) view.findViewById(R.id.searchRecyclerView);
            textViewInvite = (TextView) view.findViewById(R.id.invite_text_view);
            tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
            TextView placeHolderTextView = (TextView) view.findViewById(R.id.place_holder_frequent_text_view);

            final TabLayout.Tab tabOne = tabLayout.newTab();
            final TabLayout.Tab tabTwo = tabLayout.newTab();
            final TabLayout.Tab tabThree = tabLayout.newTab();

            tabOne.setCustomView(R.layout.badged_tab);
            tabTwo.setCustomView(R.layout.badged_tab);
            tabThree.setCustomView(R.layout.badged_tab);

            // Tab order matches the fragment order below: position 0 is the number form and
            // position 1 is the contact list.
            tabLayout.addTab(tabOne.setText("Number"));
            tabLayout.addTab(tabTwo.setText("Contact"));
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            List<SuperFragment> fragments = new ArrayList<>();
            inviteByNumberFragment = new InviteByNumberFragment();
            inviteContactFragment = new InviteContactFragment();
            fragments.add(inviteByNumberFragment);
            fragments.add(inviteContactFragment);
            viewPager = (ViewPager) view.findViewById(R.id.pager);
            // A limit of 3 keeps both pages alive, so the contact adapter survives for search and
            // the number fields stay readable when the invite button is clicked.
            viewPager.setOffscreenPageLimit(3);
            ServicePagerAdapter adapter = new ServicePagerAdapter(getActivity().getSupportFragmentManager(), tabLayout.getTabCount(), fragments);

            viewPager.setAdapter(adapter);

            // Swiping pages updates the selected tab, and the tab listener below moves the pager,
            // so the two stay in sync both ways.
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            // The search icon starts hidden because the number tab is shown first.
            showSearchButton(false);
            // On the number tab, frequentVisitorRootLayout is shown and search hidden. On the
            // contact tab, search is shown, and frequentVisitorRootLayout is hidden only when
            // READ_CONTACTS is granted.
            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    viewPager.setCurrentItem(tab.getPosition());
                    if (tab.getPosition() == 0) {
                        showFrequentVisitors(false);
                        showSearchButton(false);
                    }
                    if (tab.getPosition() == 1) {
                        showSearchButton(true);
                        if (checkIfAlreadyHavePermission(Manifest.permission.READ_CONTACTS)) {
                            showFrequentVisitors(true);
                        } else {
                            showFrequentVisitors(false);
                        }
                    }
                    if (tab.getPosition() == 2) {
                        if (checkIfAlreadyHavePermission(Manifest.permission.READ_CALL_LOG)) {
                            showFrequentVisitors(true);
                            AppLog.error("Riley", "onTabSelected: with permission");

                        } else {
                            showFrequentVisitors(false);
                            AppLog.error("Riley", "onTabSelected: without permission");

                        }
                    }
                    changeTabTextStyle(tab.getPosition());
                }

                public void onTabUnselected(TabLayout.Tab tab) {
                }

                public void onTabReselected(TabLayout.Tab tab) {
                }
            });

            // When the host is InviteGuestActivity, it validates the number form. If the form
            // passes and the trimmed number has at least 10 characters, it builds a Contact and
            // adds it to the activity. A shorter number, such as "12345", shows a toast, jumps
            // back to the number tab and stops. It proceeds to InviteGuestFragment only if the
            // activity holds at least one contact.
            view.findViewById(R.id.invite_text_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getActivity() instanceof InviteGuestActivity) {
                        HashMap<String, String> extras = new HashMap<>();
                        DoorUtilities.getInstance().logEventWithExtras("InviteGuest", "AddGuest", extras);
                        if (inviteByNumberFragment != null) {
                            inviteByNumberFragment.validateFields();
                            // Only proceeds when inviteByNumberFragment.status is true after
                            // validateFields has run.
                            if (inviteByNumberFragment.status) {
                                // The length test applies to the raw trimmed text, before
                                // formatting, and internal spaces count toward it.
                                if (inviteByNumberFragment.numberEditText.getText().toString().trim().length() < 10) {
                                    DoorUtilities.getInstance().showToast(getString(R.string.invalid_phone_number), getActivity());
                                    viewPager.setCurrentItem(0, true);
                                    inviteByNumberFragment.numberEditText.setFocusable(true);
                                    return;
                                }
                                Contact contact = new Contact();
                                contact.setName(inviteByNumberFragment.nameEditText.getText().toString().trim());
                                contact.setCountryCode(inviteByNumberFragment.ccp.getSelectedCountryCode());

                                ArrayList<String> phoneList = new ArrayList<>();
                                // Each typed contact gets exactly one number, formatted with the
                                // selected country code.
                                phoneList.add(DoorUtilities.getInstance().formatPhoneNumber(inviteByNumberFragment.numberEditText.getText().toString().trim(), inviteByNumberFragment.ccp.getSelectedCountryCode()));
                                contact.setPhoneList(phoneList);
                                ((InviteGuestActivity) getActivity()).addContact(contact);
                            }
                        }
                    }
                    // Picked contacts and the one just typed count alike, so the invite can
                    // continue without a typed number.
                    if (!((InviteGuestActivity) getActivity()).getContacts().isEmpty()) {
                        ((InviteGuestActivity) getActivity()).showFragment(new InviteGuestFragment(), "InviteGuestFragment");
                    } else {
                        DoorUtilities.getInstance().showToast(getString((DoorUtilities.isCommercialSociety() ? R.string.please_add_a_contact_to_invite_visitor : R.string.please_add_a_contact_to_invite_guest)), getActivity());

                    }

                }
            });
            // Fetched only after the strip and its placeholder are in place, since the callback
            // toggles both.
            getFrequentVisitorList();
            placeHolderTextView.setText(getString(DoorUtilities.isCommercialSociety() ? R.string.frequent_visitor_placeholder_commercial : R.string.frequent_visitor_placeholder));
            textViewInvite.setText(DoorUtilities.isCommercialSociety() ? getString(R.string.add_visitor) : getString(R.string.add_guest));
        } catch (Exception e) {
            AppLog.logException(e);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Redraws the strip from the adapter's current list; it does nothing before
     * initHorizontalListView has created the adapter.
     */
    public void onResumeFromBackPress() {
        if (horizontalInviteGuestAdapter != null) {
            horizontalInviteGuestAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        AppLog.error("", "");
    }

    public void setCurrentVisibleFragment(int currentVisibleFragment) {
        this.currentVisibleFragment = currentVisibleFragment;
    }

    /**
     * Passing true hides frequentVisitorRootLayout and passing false shows it.
     */
    public void showFrequentVisitors(boolean show) {
        if (show) {
            frequentVisitorRootLayout.setVisibility(View.GONE);
        } else
            frequentVisitorRootLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Returns quietly before onCreateView has assigned view or when the layout has no search icon.
     */
    public void showSearchButton(boolean show) {
        if (view == null) {
            return;
        }
        ImageView searchImage = (ImageView) view.findViewById(R.id.searchImageView);
        if (searchImage == null) {
            return;
        }
        if (show) {
            searchImage.setVisibility(View.VISIBLE);
        } else {
            searchImage.setVisibility(View.GONE);
        }
    }

    /**
     * Labels the invite button with the number of contacts held by the activity. No contacts gives
     * "Add Guest", one gives "Add 1 Guest" and three give "Add 3 Guests", with Visitor in
     * commercial societies. Afterwards it re-checks the number form.
     */
    public void updateInviteText() {
        String inviteText = DoorUtilities.isCommercialSociety() ? " Visitor" : " Guest";
        if (getActivity() instanceof InviteGuestActivity) {
            if (((InviteGuestActivity) getActivity()).getContacts() == null || ((InviteGuestActivity) getActivity()).getContacts().isEmpty()) {
                textViewInvite.setText("Add" + inviteText);
            } else {
                int size = ((InviteGuestActivity) getActivity()).getContacts().size();
                if (size == 1) {
                    textViewInvite.setText("Add " + size + inviteText);
                } else {
                    textViewInvite.setText("Add " + size + inviteText + "s");
                }
            }
        }
        if (inviteByNumberFragment != null) {
            inviteByNumberFragment.checkIfInviteByNumberIsValid();
        }
    }
}
