/*
 * Hosts the amenities screen: a header, a "my bookings" entry and a ViewPager whose first page is
 * always a facility listing, with a class listing second only when the society allows classes.
 * newInstance packs a starting tab index and an optional title into the arguments, and onCreate
 * reads them back. onViewCreated runs initView and then setupTabs, in that order, because
 * setupTabs uses the views that initView finds. The bookings entry maps the visible page to a
 * BookingTab and asks the hosting FacilitiesActivity to show the bookings screen.
 */
package com.app.nobrokerhood.facilities.ui;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.fragments.SuperFragment;
import com.app.nobrokerhood.models.SocietyFeatureEnum;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import amenity.adapter.ClassesPagerAdapter;
import app.util.DoorUtilities;
import app.util.DebouncedClickListener;

public class FacilitiesFragment extends SuperFragment {

    private View bookingsLayout;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView titleView;
    /**
     * Starting page index from the arguments; it defaults to 0, the facility page.
     */
    private int selectedTab = 0;
    /**
     * The header shows this value as it stands after onCreate; setupTabs later replaces it with
     * the title that is passed to the pager adapter.
     */
    private String title="Amenities";

    private void initView(View view) {
        bookingsLayout = view.findViewById(R.id.rl_my_bookings);
        tabLayout = (TabLayout) view.findViewById(R.id.tl_classes);
        viewPager = (ViewPager) view.findViewById(R.id.vp_classes);
        titleView = (TextView)view.findViewById(R.id.tv_header_title);
        titleView.setText(title);

        TextView tabTitle = (TextView) view.findViewById(R.id.tv_my_bookings);
        // Commercial societies relabel the bookings entry as meetings.
        if(DoorUtilities.isCommercialSociety()){
            tabTitle.setText("Meetings");
        }

        bookingsLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View view) {
                // Page 0 opens facility bookings and page 1 opens class bookings; any other index
                // does nothing. With a single page, the index is always 0.
                int selectedPage = viewPager.getCurrentItem();
                if (selectedPage == 0) {
                    openMyBookings(MyBookingsParentFragment.BookingTab.FACILITY);
                } else if (selectedPage == 1) {
                    openMyBookings(MyBookingsParentFragment.BookingTab.CLASS);
                }
            }
        });

        view.findViewById(R.id.iv_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back navigation is handed to the host activity, so the activity decides what
                // back means here.
                getActivity().onBackPressed();
            }
        });
    }

    private void openMyBookings(MyBookingsParentFragment.BookingTab tab) {
        // The click event is logged even when the host is not a FacilitiesActivity, in which case
        // nothing is opened.
        Activity activity = getActivity();
        DoorUtilities.getInstance().logEventSimple("myBookingsClicked");
        if (activity instanceof FacilitiesActivity) {
            ((FacilitiesActivity)activity).showFacilityFragment(false, true, tab);
        }
    }

    public static FacilitiesFragment newInstance(int tab, String title) {
        Bundle bundle = new Bundle();
        bundle.putInt("android.selected.tab", tab);
        // A null or empty title is not stored, so onCreate keeps the default header text.
        if (!TextUtils.isEmpty(title)) {
            bundle.putString("title", title);
        }

        FacilitiesFragment fragment = new FacilitiesFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void setupTabs() {
        FacilityListingFragment facilityListingFragment = FacilityListingFragment.newInstance();
        ClassListingFragment classListingFragment = ClassListingFragment.newInstance();

        List<SuperFragment> fragments = new ArrayList<>();
        fragments.add(facilityListingFragment);

        // A club apartment, a commercial society or the class-disabling feature flag each leave
        // the pager with only the facility page and hide the tab strip.
        if (DoorUtilities.isClubApartment(DoorUtilities
                .getInstance().getSelectedApartment()) ||
                DoorUtilities.isCommercialSociety() ||
                DoorUtilities.isFeatureEnabled(SocietyFeatureEnum.DISABLE_CLASS_RESIDENT_APP.name(), false) ){
            tabLayout.setVisibility(View.GONE);
        }else {
            fragments.add(classListingFragment);
        }
        // This title goes only to the pager adapter; the header view has already been set in
        // initView.
        if(DoorUtilities.isCommercialSociety()){
            title = "Rooms & Bookings";
        }else{
            title = "Amenities";
        }
        ClassesPagerAdapter classesPagerAdapter = new ClassesPagerAdapter(fragments,
                getChildFragmentManager(), title);
        viewPager.setAdapter(classesPagerAdapter);

        tabLayout.setTabTextColors(ColorStateList.valueOf(getResources().getColor(R.color.text_color)));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.text_color));
        // This must follow setAdapter, because the tab strip builds its tabs from the adapter's
        // pages.
        tabLayout.setupWithViewPager(viewPager);

        // Only 0 and 1 move the pager. If 1 is asked for while only one page exists, ViewPager
        // clamps the index to the last page, so the facility page stays selected; any other value
        // leaves the pager on page 0.
        switch (selectedTab) {
            case 0:
                viewPager.setCurrentItem(0);
                break;
            case 1:
                viewPager.setCurrentItem(1);
            default:
                break;
        }
    }

    @Override
    public String getFragmentName() {
        return "FacilitiesFragment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            selectedTab = bundle.getInt("android.selected.tab", 0);
            // The title is copied only if newInstance stored one, so an absent title keeps the
            // field's default.
            if(bundle.containsKey("title")) {
                title = bundle.getString("title");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_facilities, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
        setupTabs();
    }
}
