/*
 * Hosts the maintenance screen: a tabbed pager of dues, optional recharge, ledger and advance
 * pages, a title and back button, a receipt shortcut, and an optional web banner above the tabs.
 * create packs the launch options into arguments, and onCreate reads them back under the same
 * keys. If the arguments form a receipt deep link, onCreate opens the transaction history at once.
 * onViewCreated then builds the header, the tabs and the title before choosing the banner. The
 * banner is chosen again on every tab selection, because with multiple URLs its page follows the
 * selected tab. The embedded page can show or hide it through toggleVisibilityOfWebBanner.
 */
package com.app.nobrokerhood.maintenance.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.viewpager.widget.ViewPager
import com.app.nobrokerhood.R
import com.app.nobrokerhood.fragments.HybridWebFragment
import com.app.nobrokerhood.models.HeaderFooterDynamicData
import com.app.nobrokerhood.models.HeaderFooterFirebaseModel
import com.app.nobrokerhood.models.Invoice
import com.app.nobrokerhood.models.SocietyFeatureEnum
import com.facebook.react.bridge.UiThreadUtil
import com.google.android.material.tabs.TabLayout
import app.util.DoorUtilities

class MaintenanceParentFragment : Fragment(), HybridWebFragment.ToggleHeaderFoooterVisibility {
    private lateinit var tabsLayout: TabLayout
    private lateinit var viewPager: ViewPager
    private var title: String? = null
    /**
     * Nullable because it is read with arguments?.getBoolean; null is not false, so setupTabs
     * still builds the ledger tabs.
     */
    private var ledgerEnabled: Boolean? = false
    /**
     * Null here adds no Recharge page, just as false does.
     */
    private var meterEnabled: Boolean? = false
    private var tabTitle: String? = null
    private var invoiceId: String? = null
    private var societyId: String? = null
    private var apartmentId: String? = null
    private var selectedInvoice: Invoice? = null
    private var receiptId: String? = null
    private var extraScreen: String? = null
    private var headerWebView: FragmentContainerView? = null
    /**
     * Copied from the banner config in getHeaderFooter; toggleVisibilityOfWebBanner can only show
     * the banner while this is true.
     */
    private var shouldShowOnHeader = false
    private lateinit var headerDynamicData: HeaderFooterDynamicData
    private var headerFooterFirebaseModel: HeaderFooterFirebaseModel? = null

    companion object {
        /**
         * receipt_id is always stored, even as null, while invoice_id and selected_invoice are
         * stored only when non-null and extra-screen only when not blank; the keys must match
         * those read in onCreate.
         */
        fun create(
            title: String,
            ledgerEnabled: Boolean,
            meterEnabled: Boolean,
            tabTitle: String,
            invoiceId: String?,
            societyId: String,
            apartmentId: String,
            selectedInvoice: Invoice?,
            receiptId: String?,
            extraScreen: String?,
        ): MaintenanceParentFragment {
            val bundle = Bundle()
            bundle.putString("title", title)
            bundle.putBoolean("ledger_enabled", ledgerEnabled)
            bundle.putBoolean("meter_enabled", meterEnabled)
            bundle.putString("tab_title", tabTitle)
            bundle.putString("societyId", societyId)
            bundle.putString("apartmentId", apartmentId)
            bundle.putString("receipt_id", receiptId)
            invoiceId?.let { bundle.putString("invoice_id", it) }
            selectedInvoice?.let { bundle.putParcelable("selected_invoice", it) }
            if (!extraScreen.isNullOrBlank()) {
               bundle.putString("extra-screen",extraScreen)
            }
            val fragment = MaintenanceParentFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = arguments?.getString("title")
        ledgerEnabled = arguments?.getBoolean("ledger_enabled")
        meterEnabled = arguments?.getBoolean("meter_enabled", false)
        tabTitle = arguments?.getString("tab_title")
        invoiceId = arguments?.getString("invoice_id")
        societyId = arguments?.getString("societyId")
        apartmentId = arguments?.getString("apartmentId")
        selectedInvoice = arguments?.getParcelable("selected_invoice")
        receiptId = arguments?.getString("receipt_id")
        extraScreen = arguments?.getString("extra-screen")
        // Example: receiptId "R1", no invoiceId and extraScreen "transaction_history" opens the
        // history straight away, because the screen name is compared ignoring case.
        if (!receiptId.isNullOrEmpty() && (invoiceId.isNullOrEmpty() && "TRANSACTION_HISTORY".equals(
                extraScreen,
                ignoreCase = true
            ))
        ) {
            showReceiptFragment(receiptId)
        }
        // Banner config comes from the shared DoorUtilities instance once per fragment creation.
        headerDynamicData = DoorUtilities.getInstance().headerFooter
        headerFooterFirebaseModel = headerDynamicData.maintenancePaymentHybridData
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.fragment_parent_container, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupHeaderActions(view)
        setupTabs(view)
        setupTitle(view)
        // Must follow setupTabs, because getHeaderFooter reads tabsLayout to choose a per-tab
        // banner.
        getHeaderFooter()
    }

    override fun toggleVisibilityOfWebBanner(visibility: String?) {
        headerWebView?.let {
            // The change is posted to the UI thread, so the call can come from any thread. The
            // banner shows only for "true" in any case and with shouldShowOnHeader set; any other
            // value, null included, hides it.
            UiThreadUtil.runOnUiThread {
                headerWebView!!.visibility =
                    if (visibility.equals(
                            "true",
                            ignoreCase = true
                        ) && shouldShowOnHeader
                    ) View.VISIBLE else View.GONE
            }
        }
    }

    private fun setupHeaderActions(view: View) {
        view.findViewById<ImageView>(R.id.back_image_view)
            .setOnClickListener { activity?.onBackPressed() }

        // Opens the transaction history without a receipt id.
        view.findViewById<View>(R.id.image_button).setOnClickListener {
            showReceiptFragment()
        }

        headerWebView = view.findViewById(R.id.payment_header_web_view)
    }

    private fun loadHeaderWebView(headerURL: String?, headerHeight: Int) {
        val childFragDocManager = childFragmentManager
        DoorUtilities.getInstance()
            .logEventSimple("maintenance_payment_bcg_header")
        headerWebView?.visibility = View.VISIBLE
        // Header height is given in dp
        headerWebView!!.layoutParams.height = (headerHeight * resources.displayMetrics.density).toInt()

        val hybridWebFragment = HybridWebFragment.getInstance(headerURL)
        hybridWebFragment.settoggleVisibilityOfWebBanner { toggleVisibilityOfWebBanner(it) }
        // replace swaps out any earlier banner page in the container instead of stacking a new one
        // on every tab change.
        childFragDocManager.beginTransaction()
            .replace(headerWebView?.id!!, hybridWebFragment).commit()
    }

    private fun getHeaderFooter() {
        val doorUtility = DoorUtilities.getInstance()
        // When any of these checks fails, the banner's visibility is left as it already was.
        if (!doorUtility.isNonIndianSociety && !DoorUtilities.isClubApartment(doorUtility.selectedApartment)
            && !DoorUtilities.isCommercialSociety() && DoorUtilities.isFeatureEnabled(
                SocietyFeatureEnum.MAINTENANCE_PAGE_BANNER.name,
                true
            )
        ) {
            if (headerFooterFirebaseModel != null) {
                shouldShowOnHeader = headerFooterFirebaseModel!!.shouldShowOnHeader
                if (shouldShowOnHeader) {
                    if (headerFooterFirebaseModel!!.hasMultipleUrl) {
                        // One banner per tab, picked by the selected tab
                        val currentDataPosition = tabsLayout.selectedTabPosition
                        val webPageMetaData =
                            headerFooterFirebaseModel!!.multipleUrlDataList?.getOrNull(currentDataPosition)
                        if (webPageMetaData != null) {
                            // Both webUrl and webHeight must be non-null here.
                            loadHeaderWebView(webPageMetaData.webUrl!!, webPageMetaData.webHeight!!)
                        } else {
                            headerWebView?.visibility = View.GONE
                        }
                    } else {
                        loadHeaderWebView(
                            headerFooterFirebaseModel!!.headerURL,
                            headerFooterFirebaseModel!!.headerHeight
                        )
                    }
                } else {
                    headerWebView?.visibility = View.GONE
                }
            } else {
                headerWebView?.visibility = View.GONE
            }
        }
    }

    private fun showReceiptFragment(receiptId: String? = null) {
        val transactionFragment = TransactionsHistoryFragment()
        if (!receiptId.isNullOrEmpty()) {
            val bundle = Bundle()
            bundle.putString("receipt_id", receiptId)
            transactionFragment.arguments = bundle
        }
        // Uses the manager that holds this fragment, so the history replaces the whole maintenance
        // container. The back-stack entry makes Back return here.
        fragmentManager?.beginTransaction()
            ?.replace(R.id.frame_maintenance_container, transactionFragment)
            ?.addToBackStack(TransactionsHistoryFragment::class.java.simpleName)?.commit()
    }

    private fun setupTitle(view: View) {
        title?.let {
            view.findViewById<TextView>(R.id.title_text_view).text = it
        }
    }

    private fun setupTabs(view: View) {
        tabsLayout = view.findViewById(R.id.tabsLayout)
        viewPager = view.findViewById(R.id.viewPager)

        // Titles and pages are appended in step, so each title's index is its page's index.
        val list: MutableList<String> = ArrayList()
        val tabFragmentList = ArrayList<Fragment>()
        list.add(getString(R.string.dues_tab_title))
        tabFragmentList.add(
            MaintenanceSummaryFragment.newInstance(
                "",
                societyId,
                apartmentId,
                invoiceId,
                extraScreen
            )
        )
        if (ledgerEnabled == false) {
            // With ledger disabled only the tab strip is hidden; the Advance page can still be
            // added to the pager.
            tabsLayout.visibility = View.GONE
        } else {
            if (meterEnabled == true) {
                tabFragmentList.add(MeterRechargeFragment.newInstance())
                list.add(getString(R.string.recharge_tab_title))
            }
            list.add(getString(R.string.ledger_tab_title))
            tabFragmentList.add(LedgerFragment())
        }

        if(DoorUtilities.isFeatureEnabled(SocietyFeatureEnum.SOCIETY_CONNECT.name,false)){
            list.add(getString(R.string.advance_tab_title))
            tabFragmentList.add(AdvancePaymentFragment())
        }

        tabsLayout.setupWithViewPager(viewPager)
        viewPager.adapter = TitledFragmentPagerAdapter(tabFragmentList, list, childFragmentManager)

        // Open the requested tab; its index depends on which optional tabs were added
        tabTitle?.let {
            if (it.isNotEmpty()) {
                when (it) {
                    "RECHARGE" -> if (meterEnabled == true) {
                        viewPager.currentItem = 1
                    }
                    "LEDGER" -> {
                        if (meterEnabled == false) {
                            viewPager.currentItem = 1
                        } else {
                            viewPager.currentItem = 2
                        }
                    }
                    "ADVANCE" -> {
                        if(DoorUtilities.isFeatureEnabled(SocietyFeatureEnum.SOCIETY_CONNECT.name,false)){
                            if (meterEnabled == true)viewPager.currentItem = 3
                            else if (meterEnabled == false) viewPager.currentItem = 2
                        }
                    }
                }
            }
        }

        // Registered after the initial tab is chosen, so only later selections reload the banner;
        // the first load comes from onViewCreated.
        tabsLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                getHeaderFooter()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
    }
}
