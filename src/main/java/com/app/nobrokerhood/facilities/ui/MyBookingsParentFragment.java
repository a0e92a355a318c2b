/*
 * Shows the user's bookings in a ViewPager with a facility page and, unless the society disables
 * classes, a class page, switched by two text tabs rather than a TabLayout. newInstance stores the
 * BookingTab to open in the arguments, onCreate reads it back, and onViewCreated runs initView
 * before setupViewPager. selectTab keeps the tab styling in step with the pager; it runs from the
 * page-change listener and once during setup. Tab clicks only move the pager and leave the
 * restyling to the listener.
 */
package com.app.nobrokerhood.facilities.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.fragments.SuperFragment;
import com.app.nobrokerhood.models.SocietyFeatureEnum;

import java.util.ArrayList;
import java.util.List;

import amenity.adapter.SuperFragmentPagerAdapter;
import app.util.DoorUtilities;
import app.util.DebouncedClickListener;

public class MyBookingsParentFragment extends SuperFragment {

    private TextView facilityTab;
    private TextView classTab;
    private ViewPager viewPager;
    /**
     * Null when no starting tab was passed, in which case setup opens the facility page.
     */
    private BookingTab startTab;

    public enum BookingTab {
        /**
         * Each constant carries the pager position of its page: FACILITY is 0 and CLASS is 1.
         */
        FACILITY(0), CLASS(1);

        private final int index;

        BookingTab(int index) {
            this.index = index;
        }
    }

    private void initView(View view) {
        facilityTab = (TextView) view.findViewById(R.id.tv_facility_tab);
        classTab = (TextView) view.findViewById(R.id.tv_class_tab);
        TextView tabTitle = (TextView) view.findViewById(R.id.tv_facility_tab);
        TextView headerTitle = (TextView)view.findViewById(R.id.tv_header_title);
        headerTitle.setText("My Bookings");
        // In commercial societies the header and the facility tab both read as meetings.
        if(DoorUtilities.isCommercialSociety()){
            headerTitle.setText("Meetings");
            tabTitle.setText("Meetings");
        }
        // The back button hands navigation to the host activity.
        view.findViewById(R.id.iv_back_button).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View view) {
                getActivity().onBackPressed();
            }
        });

        // viewPager is assigned in setupViewPager, which runs after this method; it is read only
        // when the tab is clicked. Styling follows through onPageSelected.
        facilityTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(0, true);
            }
        });

        classTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(1, true);
            }
        });
    }

    public static MyBookingsParentFragment newInstance(BookingTab startTab) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra.start.tab", startTab);
        MyBookingsParentFragment fragment = new MyBookingsParentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The selected tab gets the filled capsule with white text and the other tab gets the bordered
     * capsule with the normal text color; the two cases mirror each other.
     */
    private void selectTab(BookingTab selectedTab) {
        switch (selectedTab) {
            case FACILITY:
                facilityTab.setBackground(ContextCompat.getDrawable(getActivity(),
                        R.drawable.capsule_solid_0cb88f));
                facilityTab.setTextColor(ContextCompat.getColor(getActivity(),
                        R.color.white));

                classTab.setBackground(ContextCompat.getDrawable(getActivity(),
                        R.drawable.capsule_solid_fafafa_border_1dp_e6e6e6));
                classTab.setTextColor(ContextCompat.getColor(getActivity(),
                        R.color.text_color));
                break;
            case CLASS:
                classTab.setBackground(ContextCompat.getDrawable(getActivity(),
                        R.drawable.capsule_solid_0cb88f));
                classTab.setTextColor(ContextCompat.getColor(getActivity(),
                        R.color.white));

                facilityTab.setBackground(ContextCompat.getDrawable(getActivity(),
                        R.drawable.capsule_solid_fafafa_border_1dp_e6e6e6));
                facilityTab.setTextColor(ContextCompat.getColor(getActivity(),
                        R.color.text_color));
                break;
            default:
                break;
        }
    }

    private void setupViewPager(View view) {
        MyFacilityBookingsListingFragment bookingListingFragment = new MyFacilityBookingsListingFragment();
        MyClassBookingsFragment classBookingsFragment = new MyClassBookingsFragment();

        List<SuperFragment> fragments = new ArrayList<>();
        fragments.add(bookingListingFragment);
        // These are the same three conditions that hide the class listing on the amenities screen;
        // here they hide the class tab and leave a single page.
        if (DoorUtilities.isClubApartment(DoorUtilities.getInstance()
                .getSelectedApartment()) || DoorUtilities.isCommercialSociety()
                || DoorUtilities.isFeatureEnabled(SocietyFeatureEnum.DISABLE_CLASS_RESIDENT_APP.name(), false) ){
            classTab.setVisibility(View.GONE);
        }else{
            fragments.add(classBookingsFragment);
        }

        SuperFragmentPagerAdapter pagerAdapter = new SuperFragmentPagerAdapter(fragments,
                getChildFragmentManager());
        // The pager is found here and not in initView, so the tab click listeners must not fire
        // before this method has run.
        viewPager = (ViewPager) view.findViewById(R.id.vp_my_bookings);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // Positions map to tabs as 0 for facility and 1 for class; no other position
                // exists with this adapter.
                switch (position) {
                    case 0:
                        selectTab(BookingTab.FACILITY);
                        break;
                    case 1:
                        selectTab(BookingTab.CLASS);
                        break;
                    default:
                        break;
                }
            }
        });

        // The first page is styled directly here. A CLASS start is honored only when the class
        // page exists; for example, a CLASS start in a society with classes disabled has one page,
        // so it falls through to the facility tab.
        if (startTab == null) {
            selectTab(BookingTab.FACILITY);
        } else if (startTab == BookingTab.CLASS && fragments.size() > 1) {
            selectTab(BookingTab.CLASS);
            viewPager.setCurrentItem(1);
        } else {
            selectTab(BookingTab.FACILITY);
        }
    }

    @Override
    public String getFragmentName() {
        return "MyBookingsParentFragment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // containsKey avoids casting a missing entry; startTab then stays null.
        if (bundle != null && bundle.containsKey("extra.start.tab")) {
            startTab = (BookingTab)bundle.getSerializable("extra.start.tab");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_facility_bookings_parent, container,
                false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
        setupViewPager(view);
    }
}
