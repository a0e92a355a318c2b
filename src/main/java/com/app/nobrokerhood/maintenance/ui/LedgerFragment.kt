/*
 * Shows a paged list of ledger transactions for one apartment between a start and an end date,
 * with the closing balance and a filter to choose the date range. The filter dialog or the date
 * pickers set startDate and endDate, then call loadLedger, which sends the range and page to the
 * LedgerPresenter. The presenter answers through the LedgerView callbacks, which add rows to the
 * adapter and toggle the loader, empty, error and footer views. Scrolling near the end asks for
 * the next page until the loaded count reaches the total that the presenter reported.
 */
package com.app.nobrokerhood.maintenance.ui

import android.app.AlertDialog
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.LedgerAdapter
import app.adapters.LedgerItem
import analytics.Analytics
import app.billing.LedgerPresenter
import app.billpayment.LedgerApi
import app.payment2.LedgerListener
import app.payment2.LedgerView
import app.support.DefaultSchedulerProvider
import app.support.EndlessScrollListener
import app.util.CurrencyFormatter
import app.util.DoorUtilities
import com.app.nobrokerhood.R
import com.app.nobrokerhood.models.CountryCodeMap
import com.app.nobrokerhood.models.LedgerDetails
import com.facebook.shimmer.ShimmerFrameLayout
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class LedgerFragment : Fragment(), LedgerView {

    /**
     * Pages are numbered from 1, so a reset sets this back to 1 and each scroll-triggered load
     * adds one before requesting.
     */
    private var page = 1
    private var pageSize = 20
    /**
     * Total number of vouchers, taken from the last showLedger call; it starts at 0.
     */
    private var voucherCount = 0
    /**
     * Running count of transactions added across pages. While both counts are 0 the scroll
     * listener reports the last page, so no extra page is asked for before the first response.
     */
    private var loadedVoucherCount = 0

    private lateinit var ledgerRecyclerView: RecyclerView
    private lateinit var filterSpinnerTextView: TextView
    private lateinit var closingBalanceTextView: TextView
    private lateinit var emptyView: View
    private lateinit var errorView: View
    private lateinit var shimmerLayout: ShimmerFrameLayout
    private lateinit var retryButton: View
    private val adapter = LedgerAdapter()
    private lateinit var presenter: LedgerListener
    private lateinit var footerView: View
    private val tracker = Analytics("Payment - Ledger View")
    private val apiDateFormat = SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH)
    private val displayDateFormat = SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH)
    /**
     * Holds the label that is shown, not only the option name. It lives on the fragment, so it and
     * the dates survive a view rebuild and let onViewCreated reload the same range.
     */
    private var selectedFilter: String? = null
    /**
     * Set when a request is sent and cleared in clearList; the scroll listener will not ask for
     * another page while it is true.
     */
    private var loading = false
    private var apartmentId: String? = null
    private var endDate: String? = null
    private var startDate: String? = null

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The intent extra takes priority. The apartment from DoorUtilities is used only when the
        // extra is missing or empty.
        apartmentId = activity!!.intent.getStringExtra("apartmentId")
        if (TextUtils.isEmpty(apartmentId)) apartmentId = DoorUtilities.getInstance().getApartment2().id
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_maintenance_ledger, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels the presenter's work when the view is torn down. A new presenter is built in
        // onViewCreated.
        presenter.onCancel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.d("MaintenanceLedgerFragme", "onViewCreated: $this")
        tracker.trackEvent("OpenLedger")
        // A new presenter is made for each view. The listener is attached after the views are
        // bound, because its callbacks use those views.
        presenter = LedgerPresenter(LedgerApi(), DefaultSchedulerProvider())
        bindViews(view)
        setupRecyclerView(view)
        presenter.setLedgerListener(this)

        // If a filter was already chosen for an earlier view, the stored label and dates are
        // reused. On the first view, the default filter is applied, which computes its dates.
        if (selectedFilter != null) {
            filterSpinnerTextView.text = selectedFilter
            loadLedger(true)
        } else {
            selectedFilter = getString(R.string.default_filter)
            filterSpinnerTextView.text = selectedFilter
            applyFilter(selectedFilter!!)
        }
    }

    private fun bindViews(view: View) {
        filterSpinnerTextView = view.findViewById(R.id.tv_filter_options)
        footerView = view.findViewById(R.id.rl_footer)
        shimmerLayout = view.findViewById(R.id.shimmerFrameLayout)
        emptyView = view.findViewById(R.id.view_empty_ui)
        errorView = view.findViewById(R.id.view_error_ui)
        closingBalanceTextView = view.findViewById(R.id.tv_closing_balance_amount)
        retryButton = view.findViewById(R.id.tv_retry_button)

        retryButton.setOnClickListener {
            loadLedger(true)
        }
        filterSpinnerTextView.setOnClickListener {
            tracker.trackEvent("LedgerFilter")
            showFilterOptions()
        }
    }


    private fun showFilterOptions() {
        val options = resources.getStringArray(R.array.ledger_filter_options).toList()
        // Lists the option strings from the resource array. A tapped row is matched back to its
        // text by index.
        val adapter = ArrayAdapter(activity!!, android.R.layout.simple_list_item_activated_1, options)

        AlertDialog.Builder(activity)
                .setAdapter(adapter) { _, which ->
                    val selected = options[which]
                    // For the default filter and the date range option, the label is not set here.
                    // setDefaultFilterDates writes a label that includes the dates, and the end
                    // date picker writes its own label once the range is chosen.
                    if (selected == getString(R.string.select_date_range) || selected == getString(R.string.default_filter)) {
                        applyFilter(selected)
                    } else {
                        filterSpinnerTextView.text = selected
                        applyFilter(selected)
                    }
                }
                .setCancelable(true)
                .show()
    }

    private fun setupRecyclerView(view: View) {
        ledgerRecyclerView = view.findViewById(R.id.rv_ledger)
        val layoutManager = LinearLayoutManager(context)
        ledgerRecyclerView.layoutManager = layoutManager
        ledgerRecyclerView.adapter = adapter
        adapter.setOnItemClickListener { details ->
            tracker.trackEvent("ClickLedger")
            showLedgerDetail(details)
        }
        ledgerRecyclerView.addOnScrollListener(LedgerPaginationListener(layoutManager))
    }

    private inner class LedgerPaginationListener(layoutManager: LinearLayoutManager) : EndlessScrollListener(layoutManager) {
        // Without a LinearLayoutManager there is nothing more to page through
        override fun isLastPage(): Boolean {
            // When the layout manager is a LinearLayoutManager, paging stops once every reported
            // voucher has been loaded, for example 20 loaded of 20 in total.
            return if(ledgerRecyclerView.layoutManager is LinearLayoutManager){
                loadedVoucherCount >= voucherCount
            } else true
        }

        override fun isLoading(): Boolean = loading

        override fun loadMoreItems() {
            // The page is advanced before the load, so the request asks for the next page. Since
            // reset is false, the rows already shown are kept.
            page++
            loadLedger(false)
        }
    }

    private fun applyFilter(filter: String) {
        // The branches compare against the option text read from resources. The date range option
        // only opens the pickers, and the range is applied after both dates are picked.
        when (filter) {
            getString(R.string.default_filter) -> {
                selectedFilter = filter
                setDefaultFilterDates()
                resetPagination()
                loadLedger(true)
            }
            getString(R.string.last_6_months) -> {
                selectedFilter = filter
                setLastSixMonthsRange()
                resetPagination()
                loadLedger(true)
            }
            getString(R.string.last_financial_year) -> {
                selectedFilter = filter
                setLastFinancialYearRange()
                resetPagination()
                loadLedger(true)
            }
            getString(R.string.last_month) -> {
                selectedFilter = filter
                setLastMonthRange()
                resetPagination()
                loadLedger(true)
            }
            getString(R.string.select_date_range) -> {
                showStartDatePicker()
            }
        }
    }

    /**
     * Computes a range ending today and starting 90 days earlier. The label becomes the default
     * option name followed by both dates in display format.
     */
    private fun setDefaultFilterDates() {
        val calendar = Calendar.getInstance()
        endDate = apiDateFormat.format(Date(calendar.timeInMillis))
        val displayEnd = displayDateFormat.format(Date(calendar.timeInMillis))

        calendar.add(Calendar.DAY_OF_YEAR, -90)
        startDate = apiDateFormat.format(Date(calendar.timeInMillis))
        val displayStart = displayDateFormat.format(Date(calendar.timeInMillis))

        val label = "${getString(R.string.default_filter)} ($displayStart - $displayEnd)"
        selectedFilter = label
        filterSpinnerTextView.text = label
    }

    private fun setLastSixMonthsRange() {
        val calendar = Calendar.getInstance()
        endDate = apiDateFormat.format(Date(calendar.timeInMillis))
        // Calendar adds the month with clamping. For example, counting back six months from the
        // 31st lands on the last day of a shorter month.
        calendar.add(Calendar.MONTH, -6)
        startDate = apiDateFormat.format(Date(calendar.timeInMillis))
    }

    private fun setLastFinancialYearRange() {

        val country_code: String
        val model: CountryCodeMap?

        if(TextUtils.isEmpty(DoorUtilities.getInstance().getSelectedApartment().getSociety().getDefaultCountryCode())){
            country_code = "91"
        }else{
            country_code =  DoorUtilities.getInstance().getSelectedApartment().getSociety().getDefaultCountryCode()
        }
        model = DoorUtilities.getPrefObject(context, "country_code_list", "default_country_code", CountryCodeMap::class.java)

        var startMonth = 0
        var endMonth = 0
        var startDay = 0
        var endDay = 0
        var yearAmount = 0
        val calendar = Calendar.getInstance()

        // The map entry must hold every bound, because each value is unwrapped with !!. Without a
        // map or an entry, the year runs from April 1 to March 31, one year back.
        if(model != null && model.getCountry_code_data().containsKey(country_code))
        {
            val localModel = model.getCountry_code_data().get(country_code)
            startMonth = localModel!!.getFin_startMonth()!!
            endMonth = localModel!!.getFin_endMonth()!!
            startDay = localModel!!.getFin_startDay()!!
            endDay = localModel!!.getFin_endDay()!!
            yearAmount = localModel!!.getYear_amount()!!
        }
        else
        {
            //        0 defines Jan, 1 define Feb, 2 define Mar, and so on...
            startMonth = Calendar.APRIL
            endMonth = Calendar.MARCH

            //        Day is day of the month defining as 10 is 10 in a month
            startDay = 1
            endDay = 31

            //        This declares the previous year
            yearAmount = 1
        }

        // Months are zero-based. With the default bounds in June of year Y, the month is greater
        // than March, so end is 03/31/Y and start is 04/01/(Y−1). In February or March of Y, the
        // else branch first moves the end back a year, giving 03/31/(Y−1) and 04/01/(Y−2).
        if (calendar.get(Calendar.MONTH) > endMonth) {
            calendar.set(Calendar.MONTH, endMonth)
            calendar.set(Calendar.DAY_OF_MONTH, endDay)
            endDate = apiDateFormat.format(Date(calendar.timeInMillis))

            // The start year goes back by yearAmount from the end year. The month and day are then
            // set to the start bounds.
            calendar.add(Calendar.YEAR, -yearAmount)
            calendar.set(Calendar.MONTH, startMonth)
            calendar.set(Calendar.DAY_OF_MONTH, startDay)
            startDate = apiDateFormat.format(Date(calendar.timeInMillis))
        } else {
            calendar.set(Calendar.MONTH, endMonth)
            calendar.set(Calendar.DAY_OF_MONTH, endDay)
            calendar.add(Calendar.YEAR, -1)
            endDate = apiDateFormat.format(Date(calendar.timeInMillis))

            calendar.add(Calendar.YEAR, -yearAmount)
            calendar.set(Calendar.MONTH, startMonth)
            calendar.set(Calendar.DAY_OF_MONTH, startDay)
            startDate = apiDateFormat.format(Date(calendar.timeInMillis))
        }
    }

    private fun setLastMonthRange() {
        val calendar = Calendar.getInstance()
        // Moves into the previous month, then sets its last day. For example, from any day in
        // March the end becomes the last day of February, 28 or 29, and the start becomes February
        // 1.
        calendar.add(Calendar.MONTH, -1)
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
        endDate = apiDateFormat.format(Date(calendar.timeInMillis))

        calendar.set(Calendar.DAY_OF_MONTH, 1)
        startDate = apiDateFormat.format(Date(calendar.timeInMillis))
    }

    private fun showStartDatePicker() {
        val picker = TitledDatePickerFragment().apply {
            setTitle("Start Date")
            minDateMillis = Calendar.getInstance().apply {
                set(Calendar.YEAR, 2015)
                set(Calendar.MONTH, Calendar.APRIL)
                set(Calendar.DAY_OF_MONTH, 1)
            }.timeInMillis
            maxDateMillis = Calendar.getInstance().timeInMillis
            // The picked day, month and year replace the date but keep the current time of day.
            // The callback then opens the end date picker, so a range is only applied once both
            // dates are picked.
            setDatePickerInterface { day, month, year ->
                val calendar = Calendar.getInstance().apply {
                    set(year, month, day)
                }
                showEndDatePicker(calendar)
            }
        }
        picker.show(activity!!.supportFragmentManager, "DatePickerFragment")
    }

    private fun showEndDatePicker(startCalendar: Calendar) {
        val picker = TitledDatePickerFragment().apply {
            setTitle("End Date")
            minDateMillis = startCalendar.timeInMillis
            // The end date cannot fall before the chosen start and can be up to one year after
            // today.
            maxDateMillis = Calendar.getInstance().apply { add(Calendar.YEAR, 1) }.timeInMillis
            setDatePickerInterface { day, month, year ->
                val endCalendar = Calendar.getInstance().apply {
                    set(year, month, day)
                }
                // Both dates are written in the API format, and the label uses the display format.
                // Pagination is reset before the first page of the new range is loaded.
                startDate = apiDateFormat.format(startCalendar.time)
                endDate = apiDateFormat.format(endCalendar.time)
                val displayLabel = "Date Range (${displayDateFormat.format(startCalendar.time)} - ${displayDateFormat.format(endCalendar.time)})"
                selectedFilter = displayLabel
                filterSpinnerTextView.text = displayLabel
                resetPagination()
                loadLedger(true)
            }
        }
        picker.show(activity!!.supportFragmentManager, "DatePickerFragment")
    }

    /**
     * This does not clear loadedVoucherCount. Each caller follows it with loadLedger(true), which
     * clears it.
     */
    private fun resetPagination() {
        page = 1
        voucherCount = 0
        adapter.clear()
        adapter.notifyDataSetChanged()
    }

    private fun loadLedger(reset: Boolean) {
        // A reset clears all three counters and the list, so the first page replaces what was
        // shown instead of adding to it.
        if (reset) {
            page = 1
            voucherCount = 0
            loadedVoucherCount = 0
            adapter.clear()
            adapter.notifyDataSetChanged()
        }
        // Nothing is sent until both dates are set. In that case loading stays false.
        if (startDate != null && endDate != null) {
            loading = true
            presenter.onSubmitted(reset, apartmentId!!, startDate!!, endDate!!, page, pageSize)
        }
    }


    private fun showLedgerDetail(details: LedgerDetails) {

        // The receipt dialog is shown only while the fragment is attached to a fragment manager.
        fragmentManager?.let { fragmentManager ->
            val dialog = LedgerReceiptDialogFragment.newInstance(details)
            dialog.show(fragmentManager, LedgerReceiptDialogFragment::class.java.simpleName)
        }
    }

    override fun showEmpty() {
        // In this screen, the empty callback only removes the progress row from the adapter.
        adapter.removeProgress()
    }

    override fun hideEmpty() {
        footerView.visibility = View.VISIBLE
    }

    override fun showErrorView() {
        errorView.visibility = View.VISIBLE
    }

    override fun showLedger(
            showOpeningBalance: Boolean,
            items: List<LedgerDetails>,
            openingBalance: String,
            closingBalance: String,
            voucherCount: String
    ) {
        // Both strings are parsed directly. A non-numeric count or balance throws instead of being
        // ignored.
        this.voucherCount = voucherCount.toInt()
        closingBalanceTextView.text = CurrencyFormatter.formatAmount(closingBalance.toFloat(), true)
        val ledgerItems = ArrayList<LedgerItem>()

        // The opening balance row goes before this batch's transactions when the presenter asks
        // for it. Only the transactions add to loadedVoucherCount.
        if (showOpeningBalance) {
            ledgerItems.add(LedgerItem.OpeningBalanceItem(openingBalance))
        }
        items.forEach { ledgerItems.add(LedgerItem.TransactionItem(it)) }
        loadedVoucherCount += items.size
        // Rows are added to the end of the list, so later pages follow earlier ones. Clearing
        // happens only through a reset.
        adapter.addItems(ledgerItems)
    }


    override fun onRefresh() {
        // The refresh callback only hides the footer, which hideEmpty shows again.
        footerView.visibility = View.GONE
    }

    override fun onLoadMore() {
        // Hides the shimmer placeholder and stops its animation. scrollToTop shows it and starts
        // it again.
        shimmerLayout.visibility = View.GONE
        shimmerLayout.stopShimmer()
    }

    override fun showLoader() {
        // The loader callbacks only hide or show the list itself.
        ledgerRecyclerView.visibility = View.GONE
    }

    override fun hideLoader() {
        ledgerRecyclerView.visibility = View.VISIBLE
    }

    override fun onBackPressed() {
        // The back-press callback only shows the generic error message as a toast.
        DoorUtilities.getInstance().showToast(getString(R.string.something_went_wrong), activity)
    }

    override fun showToast(msg: String) {
        DoorUtilities.getInstance().showToast(msg, activity)
    }

    override fun onDownload() {
        emptyView.visibility = View.GONE
    }

    override fun onDone() {
        // Adds the adapter's progress row, which showEmpty removes.
        adapter.addProgress()
    }

    override fun onRetry() {
        errorView.visibility = View.GONE
    }

    override fun clearList() {
        // This is the only place the loading flag is cleared, so the scroll listener can ask for
        // more pages only after the presenter calls it.
        loading = false
    }

    override fun scrollToTop() {
        shimmerLayout.visibility = View.VISIBLE
        shimmerLayout.startShimmer()
    }

    override fun onSessionExpired() {
        // The session-expired callback shows the empty view, and onDownload hides it again.
        emptyView.visibility = View.VISIBLE
    }
}
