/*
 * Hosts the pre-approval screen for a cab or a delivery, picked by the "TYPE" argument, as pages
 * in a ViewPager linked to a TabLayout. onViewCreated first reads the arguments, then selects one
 * of three layouts. The first is a single "Once" page, the second a single frequent-visit page,
 * and the third both pages behind visible tabs. Finally it attaches the adapter, styles the tabs
 * and jumps to the requested position.
 */
package com.app.nobrokerhood.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.app.nobrokerhood.R
import com.google.android.material.tabs.TabLayout
import app.adapters2.ScreenPagerAdapter
import prefs.PrefsManager

class NotifyGateFragmentMain() : SuperFragment() {

    private var type = ""
    /**
     * Requested page index from the arguments. When flag is set, it also chooses which single page
     * is shown.
     */
    private var position = 0
    lateinit var bundle: Bundle
    /**
     * Stays false unless the arguments contain a "flag" key. When true, only one page is built and
     * the tabs keep their default views.
     */
    private var flag = false

    override fun getFragmentName(): String {
        return "NotifyGateFragmentMain"
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_notifygate_main, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run after the view exists, because readBundle writes the title through
        // requireView().
        readBundle()
        view.findViewById<ImageView>(R.id.back_image_view).setOnClickListener {
            activity?.onBackPressed()
        }
        val screenPagerAdapter = ScreenPagerAdapter(childFragmentManager)
        val preferencesManager = PrefsManager.getInstance()
        val frequentVisitsCheck =
            preferencesManager.getBoolean(activity, "FREQUENT_VISIT", false)
        // Single "Once" page when flag is set with position 0, or whenever the frequent-visit
        // preference is off, even if flag is set. Example: flag=true, position=1, preference false
        // still lands here.
        if ((flag&&position==0)||(!frequentVisitsCheck)) {
            view.findViewById<TabLayout>(R.id.tabLayout)
                .addTab(view.findViewById<TabLayout>(R.id.tabLayout).newTab().setText("Once"))
            view.findViewById<TabLayout>(R.id.tabLayout).visibility = View.GONE
            // Only these two exact type strings add a page. Any other type leaves the pager empty.
            if ("Pre-approve cab".equals(type)) {
                screenPagerAdapter.addFragment(NotifyGateCabFragment(), NotifyType.CAB.name,bundle,"Once")
            } else if ("Pre-approve Delivery".equals(type)) {
                screenPagerAdapter.addFragment(
                    NotifyGateDeliveryFragment(),
                    NotifyType.DELIVERY.name,bundle,"Once"
                )
            }
        } else if (flag&&position==1) {
            // Reached only when flag is set, position is 1 and the preference is on. Shows one
            // hidden tab with just the frequent-visit page.
            view.findViewById<TabLayout>(R.id.tabLayout).visibility = View.GONE
            view.findViewById<TabLayout>(R.id.tabLayout)
                .addTab(
                    view.findViewById<TabLayout>(R.id.tabLayout).newTab()
                        .setText("Frequent")
                )
            view.findViewById<TabLayout>(R.id.tabLayout).selectTab(
                view.findViewById<TabLayout>(R.id.tabLayout).getTabAt(
                    0
                )!!
            )
            if ("Pre-approve cab".equals(type)) {
                screenPagerAdapter.addFragment(NotifyGateFragmentFrequent(), NotifyType.CAB.name,bundle,"Frequent")
            } else if ("Pre-approve Delivery".equals(type)) {
                screenPagerAdapter.addFragment(NotifyGateFragmentFrequent(), NotifyType.DELIVERY.name,bundle,"Frequent")
            }
        } else {
            // Two pages behind visible tabs, "Once" first and frequent second, matching the
            // custom-view order applied below.
            view.findViewById<TabLayout>(R.id.tabLayout).visibility = View.VISIBLE
            view.findViewById<TabLayout>(R.id.tabLayout)
                .addTab(view.findViewById<TabLayout>(R.id.tabLayout).newTab().setText("Once"))
            view.findViewById<TabLayout>(R.id.tabLayout)
                .addTab(
                    view.findViewById<TabLayout>(R.id.tabLayout).newTab()
                        .setText("Frequent New")
                )
            if ("Pre-approve cab".equals(type)) {
                screenPagerAdapter.addFragment(NotifyGateCabFragment(), NotifyType.CAB.name,bundle,"Once")
                screenPagerAdapter.addFragment(NotifyGateFragmentFrequent(), NotifyType.CAB.name,bundle,"Frequent ")
            } else if ("Pre-approve Delivery".equals(type)) {
                screenPagerAdapter.addFragment(
                    NotifyGateDeliveryFragment(),
                    NotifyType.DELIVERY.name,bundle,"Once"
                )
                screenPagerAdapter.addFragment(
                    NotifyGateFragmentFrequent(),
                    NotifyType.DELIVERY.name,bundle,"Frequent"
                )
            }
        }
        view.findViewById<ViewPager>(R.id.vp_notify_gate_main).adapter = screenPagerAdapter
        // setupWithViewPager rebuilds the tabs from the adapter's pages, so the tab count used
        // below follows the pages added above.
        view.findViewById<TabLayout>(R.id.tabLayout)
            .setupWithViewPager(view.findViewById<ViewPager>(R.id.vp_notify_gate_main))
        // Custom tab views are applied whenever flag is false, including the single-page case when
        // the preference is off. Index 0 gets the Once view and every later index the Frequent
        // view with its new tag.
        if(!flag) {
            for (i in 0 until view.findViewById<TabLayout>(R.id.tabLayout).tabCount) {
                val tab: TabLayout.Tab? =
                    view.findViewById<TabLayout>(R.id.tabLayout).getTabAt(i)
                if (i == 0) {
                    tab?.customView = getTabViewOnce()
                } else {
                    tab?.customView = getTabViewFrequent()
                }
            }
        }
        // With flag set there is only one page, so ViewPager clamps position 1 to page 0.
        view.findViewById<ViewPager>(R.id.vp_notify_gate_main).currentItem = position
    }

    enum class NotifyType {
        CAB, DELIVERY
    }

    private fun readBundle() {
        // The arguments are required, and "TYPE" must hold a non-null string. A missing "position"
        // reads as 0.
        bundle = this.arguments!!
        if (bundle != null) {
            type = bundle.getString("TYPE")!!
            requireView().findViewById<TextView>(R.id.title_text_view).text = type
            position = bundle.getInt("position")
            if(bundle.containsKey("flag")){
                flag = bundle.getBoolean("flag")
            }
        }
    }

    /**
     * Tab view for the first page, with the new tag hidden. It is inflated without a parent so
     * TabLayout can attach it.
     */
    private fun getTabViewOnce(): View? {
        val v: View = LayoutInflater.from(requireActivity()).inflate(R.layout.custom_tab, null,false)
        v.findViewById<TextView>(R.id.tv_title).text = "Once"
        v.findViewById<TextView>(R.id.tv_new_tag).visibility = View.GONE
        return v
    }

    /**
     * Tab view for every page after the first, with the new tag shown.
     */
    private fun getTabViewFrequent(): View? {
        val v: View = LayoutInflater.from(requireActivity()).inflate(R.layout.custom_tab, null,false)
        v.findViewById<TextView>(R.id.tv_title).text = "Frequent"
        v.findViewById<TextView>(R.id.tv_new_tag).visibility = View.VISIBLE
        return v
    }

}
