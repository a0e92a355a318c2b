/*
 * Shows a prepaid meter's status and runs its recharge, bill and AB code flows. onCreate resolves
 * apartmentId and societyId, starts a bill fetch on PrepaidBillsViewModel, and builds the two
 * presenters and the UPI handler. onViewCreated then binds views, loads bill-pay tiles from
 * preferences, subscribes to the view model and registers this fragment as the presenters' view.
 * renderUi turns each PrepaidBillsState into visibility and text. Taps go to paymentPresenter
 * (bill download, bill generation and AB code checks) or rechargePresenter (amount checks and
 * payment gateways), which answer through the overridden callbacks here. Results from UPI, the
 * Razorpay activity and the Razorpay SDK are fed back into rechargePresenter.
 */
package com.app.nobrokerhood.maintenance.ui

import app.adapters.BbpsServiceAdapter
import analytics.Analytics
import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.billing.AbCodePresenter
import app.billing.PrepaidBillsState
import app.billing.PrepaidBillsViewModel
import app.billing.RechargePaymentPresenter
import com.app.nobrokerhood.R
import com.app.nobrokerhood.activities.HybridGenericActivity
import com.app.nobrokerhood.app.DoorAppController
import com.app.nobrokerhood.fragments.HybridWebFragment
import com.app.nobrokerhood.models.BbpsFeatureDetails
import com.app.nobrokerhood.models.BbpsService
import com.app.nobrokerhood.models.HeaderFooterDynamicData
import com.app.nobrokerhood.models.HeaderFooterFirebaseModel
import com.app.nobrokerhood.models.PaymentGatewayListResponse.PaymentMode
import com.app.nobrokerhood.models.PrepaidBillsData
import com.app.nobrokerhood.models.RazorPayInitiateResponse.ExtraFields
import com.app.nobrokerhood.models.RazorPayInitiateResponse.RazorPayInitiateResponseData
import com.app.nobrokerhood.models.Receipt
import com.app.nobrokerhood.models.RechargeDetails
import com.app.nobrokerhood.models.SocietyFeatureEnum
import com.app.nobrokerhood.models.Transaction
import com.app.nobrokerhood.utilities.RazorPayPaymentActivity
import com.app.nobrokerhood.utilities.RazorPaySdkActivity
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.gson.Gson
import com.razorpay.PaymentData
import java.io.File
import java.util.ArrayList
import java.util.Locale
import app.payment2.FileViewCallback
import app.payment2.PaymentCallback
import app.payment2.RechargeListener
import app.payment2.RechargeView
import prefs.PrefsManager
import app.support.DocumentFileStore
import app.util.CurrencyFormatter
import app.util.DoorUtilities
import app.util.PaytmLauncher
import app.util.UpiPaymentHandler

class MeterRechargeFragment : Fragment(), FileViewCallback, RechargeView,
    UpiPaymentHandler.UpiPaymentListener, HybridWebFragment.ToggleHeaderFoooterVisibility {

    private lateinit var firstDivider: View
    private lateinit var secondDivider: View
    private lateinit var thirdDivider: View
    private lateinit var rechargeAmountEditText: EditText
    /**
     * Created in onCreate, shown and hidden by showProgress and hideProgress, and dismissed in
     * onDestroy.
     */
    private var progressDialog: LoadingDialog? = null
    private var paymentPresenter: PaymentCallback? = null
    private var rechargePresenter: RechargeListener? = null
    private var razorPayHelper: UpiPaymentHandler? = null
    private var latestAbCodeDialog: LatestAbCodeDialog? = null
    private var abCodeMessageDialog: OldAbCodeDialogFragment? = null
    private var oldAbCodeDialog: LatestAbCodeDialog? = null
    /**
     * Filled in onRazorPayData, either from the explicit orderId or from the order inside the
     * response. The SDK listener reads it when the payment ends, so it must stay set until then.
     */
    private var razorPayOrderId: String = ""
    /**
     * Taken from the Razorpay response in onRazorPayData and sent with onVerify after
     * RazorPayPaymentActivity returns. It can become null when the response carries no data.
     */
    private var transactionId: String? = ""
    /**
     * Assigned in onCreate, which runs before bindViews and every click handler that reads it.
     */
    private lateinit var apartmentId: String
    private lateinit var societyId: String
    private val analytics = Analytics("MeterRecharge")
    private val configJson = "{\"data\":[{\"enumCategory\":\"ELECTRICITY\",\"isEnabled\":true,\"name\":\"Electricity\",\"rank\":0,\"tag\":\"\",\"url\":\"https://billpay.example/bill-payment/?page=BILLER&categoryId=electricity000dsaduyhgduajhd&openInHybrid=true&hash=\"},{\"enumCategory\":\"DTH_BILL\",\"isEnabled\":true,\"name\":\"DTH Bill\",\"rank\":4,\"tag\":\"Coming Soon\",\"url\":\"\"},{\"enumCategory\":\"BROADBAND\",\"isEnabled\":false,\"name\":\"Broadband\",\"rank\":5,\"tag\":\"Coming Soon\",\"url\":\"\"},{\"enumCategory\":\"WATER\",\"isEnabled\":true,\"name\":\"Water Bill\",\"rank\":1,\"tag\":\"\",\"url\":\"https://billpay.example/bill-payment/?page=BILLER&category=water&categoryId=water000dksjagdjagdhja000000&openInHybrid=true&hash=\"},{\"enumCategory\":\"PIPED_GAS\",\"isEnabled\":true,\"name\":\"Piped Gas\",\"rank\":2,\"tag\":\"\",\"url\":\"https://billpay.example/bill-payment/?page=BILLER&categoryId=pipedgas099000dsaduyhgduajh&openInHybrid=true&hash=\"},{\"enumCategory\":\"INSURANCE\",\"isEnabled\":false,\"name\":\"Insurance\",\"rank\":6,\"tag\":\"\",\"url\":\"\"},{\"enumCategory\":\"LANDLINE_BILL\",\"isEnabled\":false,\"name\":\"Landline Bill\",\"rank\":7,\"tag\":\"\",\"url\":\"\"},{\"enumCategory\":\"CABLE_TV\",\"isEnabled\":false,\"name\":\"Cable TV\",\"rank\":8,\"tag\":\"\",\"url\":\"\"},{\"enumCategory\":\"FASTAG\",\"isEnabled\":true,\"name\":\"Fastag\",\"rank\":3,\"tag\":\"Coming Soon\",\"url\":\"\"}],\"iconUrl\":\"https://firebasestorage.googleapis.com/v0/b/example-project.appspot.com/o/icons%2Foffer.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\"isEnabled\":true,\"subTitle\":\"Powered by Bharat Bill Pay\",\"title\":\"Recharge & Bill Payments\",\"url\":\"https://billpay.example/bill-payment/?openInHybrid=true&hash=\"}"
    private lateinit var retryButton: View
    private lateinit var meterCardView: CardView
    private lateinit var meterTitleTextView: TextView
    private lateinit var downloadBillTextView: TextView
    private lateinit var rechargeButtonTextView: TextView
    private lateinit var disableRechargeMessageTextView: TextView
    private lateinit var bbpsServicesRecyclerView: RecyclerView
    private lateinit var bbpsContainerView: View
    private lateinit var payBillUsingBbps: View
    private lateinit var bbpsRechargeTitleTextView: TextView
    private lateinit var bbpsRechargeSubTitleTextView: TextView
    private lateinit var dgUsageView: View
    private lateinit var dgUsageTextView: TextView
    private lateinit var gridUsageView: View
    private lateinit var gridUsageTextView: TextView
    private lateinit var consumptionDetailsView: View
    private lateinit var errorView: View
    private lateinit var contentView: View
    private lateinit var refreshImageView: View
    private lateinit var shimmerFrameLayout: ShimmerFrameLayout
    private lateinit var lastRechargeView: View
    private lateinit var lastRechargeAmountTextView: TextView
    private lateinit var lastRechargeDateTextView: TextView
    private lateinit var balanceAmountView: View
    private lateinit var balanceAmountTextView: TextView
    private lateinit var balanceDetailsView: View
    private lateinit var infoMessageTextView: TextView
    /**
     * Holds the last non-null value from prepaidBillsLiveData. It stays null until the first fetch
     * arrives, so every reader falls back to "" or null for the fields it needs.
     */
    private var prepaidBillsData: PrepaidBillsData? = null
    /**
     * Request code for RazorPayPaymentActivity. onActivityResult matches it to know when to start
     * verification.
     */
    private val razorPayRequestCode = 23445
    /**
     * Read from the stored bill-pay details. The "pay bill" link opens it only when it is
     * non-null.
     */
    private var bbpsUrl: String? = null
    private var headerFooterFirebaseModel: HeaderFooterFirebaseModel? = null
    /**
     * Copied from the header model's shouldShowOnHeader. updateHeaderWebViewVisibility also
     * requires it, so a banner callback cannot show a header the model turned off.
     */
    private var headerWebViewVisible = false
    private lateinit var headerWebView: FragmentContainerView
    private lateinit var headerDynamicData: HeaderFooterDynamicData
    /**
     * Scoped to this fragment through ViewModelProviders.of(this), so the same instance and its
     * LiveData survive configuration changes. It is first created by the fetch in onCreate.
     */
    private val rechargeViewModel : PrepaidBillsViewModel by lazy {
        ViewModelProviders.of(this).get(PrepaidBillsViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        progressDialog = LoadingDialog(activity, "Please wait...")
        // Prefers the host intent's extra, then the id from DoorUtilities, then "". The value is
        // never null, but it can be empty.
        apartmentId = requireActivity().intent.getStringExtra("apartmentId")
            ?: DoorUtilities.getInstance().apartment2.id ?: ""
        societyId = requireActivity().intent.getStringExtra("societyId")
            ?: DoorUtilities.getInstance().getSocietyId(activity) ?: ""
        // The fetch starts before any view exists. LiveData keeps the latest value and delivers it
        // once observeViewModel subscribes in onViewCreated.
        viewModel.fetchPrepaidBills(apartmentId,societyId)
        paymentPresenter = AbCodePresenter(DocumentFileStore(activity))
        rechargePresenter = RechargePaymentPresenter(PaytmLauncher(activity), analytics)
        // The handler reports UPI outcomes back to this fragment through the onUpi* callbacks
        // below.
        razorPayHelper = UpiPaymentHandler(this).also {
            it.setListener(this)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_meter_recharge, container, false)
    }

    /**
     * bindViews must run first, because loadBbpsDetails, the observers and the presenters all
     * touch lateinit views. Reading one before binding throws
     * UninitializedPropertyAccessException.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
        loadBbpsDetails()
        observeViewModel()
        paymentPresenter?.setProgressView(this)
        rechargePresenter?.setRechargeView(this)
        // headerFooterFirebaseModel has to be set here, before getHeaderFooter reads it.
        headerDynamicData = DoorUtilities.getInstance().headerFooterData
        headerFooterFirebaseModel = headerDynamicData.meterRechargeHybridData
        getHeaderFooter()
    }

    /**
     * Every result goes to razorPayHelper first. Verification runs only for razorPayRequestCode,
     * and it runs whatever resultCode the activity returned, using the transactionId saved in
     * onRazorPayData.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        razorPayHelper?.handleActivityResult(requestCode, resultCode, data)
        if (requestCode == razorPayRequestCode)
            rechargePresenter?.onVerify(transactionId, societyId)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 39305 is the code downloadBill passes to requestPermissions. A grant retries
        // downloadBill. An empty grantResults array, as when the request is interrupted, is
        // treated as a denial.
        if (requestCode == 39305)
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                downloadBill()
            else
                DoorUtilities.getInstance().showToast("Permission denied", activity)
    }

    override fun onDestroy() {
        super.onDestroy()
        progressDialog?.dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        paymentPresenter?.onStarted()
        rechargePresenter?.onStart()
    }

    private val viewModel: PrepaidBillsViewModel
        get() = rechargeViewModel

    /**
     * Observers are bound to viewLifecycleOwner, so they are removed in onDestroyView and added
     * again with the next view. This way renderUi never touches views that no longer exist.
     */
    private fun observeViewModel() {
        viewModel.getUiStateLiveData().observe(viewLifecycleOwner) { state ->
            if (state != null) renderUi(state)
        }
        viewModel.messageLiveData.observe(viewLifecycleOwner) { msg ->
            val message = msg.take()
            if (message != null) DoorUtilities.getInstance().showToast(message, activity)
        }
        // A null emission keeps the previous data instead of clearing it.
        viewModel.prepaidBillsLiveData.observe(viewLifecycleOwner) { billsData ->
            if (billsData != null) prepaidBillsData = billsData
        }
    }

    /**
     * Each flag's else-if branch is simply its negation, so every listed view is set on every call
     * and no stale visibility is left over. The recharge button is enabled only when
     * rechargeDisabled is false and isMeterRechargeActive is true. For example,
     * rechargeDisabled=false with isMeterRechargeActive=false disables the button, shows the
     * warning row with rechargeDisabledWarningMessage, and sets the disabled icon.
     */
    private fun renderUi(state: PrepaidBillsState) {
        if (state.showShowCardView) meterCardView.visibility = View.VISIBLE
        else if (!state.showShowCardView) meterCardView.visibility = View.GONE

        if (state.showContentView) contentView.visibility = View.VISIBLE
        else if (!state.showContentView) contentView.visibility = View.GONE

        if (state.showShimmerView) {
            shimmerFrameLayout.visibility = View.VISIBLE
            shimmerFrameLayout.startShimmer()
        } else if (!state.showShimmerView) {
            shimmerFrameLayout.visibility = View.GONE
            shimmerFrameLayout.stopShimmer()
        }

        if (state.showGridReadingView) gridUsageView.visibility = View.VISIBLE
        else if (!state.showGridReadingView) gridUsageView.visibility = View.GONE

        if (state.showDGReadingView) dgUsageView.visibility = View.VISIBLE
        else if (!state.showDGReadingView) dgUsageView.visibility = View.GONE

        if (state.showErrorView) errorView.visibility = View.VISIBLE
        else if (!state.showErrorView) errorView.visibility = View.GONE

        if (state.showBalanceView) balanceAmountView.visibility = View.VISIBLE
        else if (!state.showBalanceView) balanceAmountView.visibility = View.GONE

        if (state.showLastRechargeView) lastRechargeView.visibility = View.VISIBLE
        else if (!state.showLastRechargeView) lastRechargeView.visibility = View.GONE

        if (state.showDownloadBillView) {
            downloadBillTextView.visibility = View.VISIBLE
            thirdDivider.visibility = View.VISIBLE
        } else if (!state.showDownloadBillView) {
            downloadBillTextView.visibility = View.GONE
            thirdDivider.visibility = View.GONE
        }

        if (state.rechargeDisabled) {
            rechargeButtonTextView.isClickable = false
            rechargeButtonTextView.isEnabled = false
            // These views are not bound in bindViews, so they are looked up on each render.
            requireView().findViewById<LinearLayout>(R.id.rechargeDisabledInfo).visibility =
                View.VISIBLE
            disableRechargeMessageTextView.text = state.rechargeDisabledWarningMessage
            requireView().findViewById<TextView>(R.id.meterId).text = state.meterId
            requireView().findViewById<TextView>(R.id.customerId).text = state.customerId
            requireView().findViewById<ImageView>(R.id.alertIcon)
                .setImageResource(R.drawable.ic_meter_recharge_disabled_icon)
        } else if (!state.rechargeDisabled) {
            requireView().findViewById<TextView>(R.id.meterId).text = state.meterId
            requireView().findViewById<TextView>(R.id.customerId).text = state.customerId
            if (state.isMeterRechargeActive) {
                rechargeButtonTextView.isClickable = true
                rechargeButtonTextView.isEnabled = true
                requireView().findViewById<LinearLayout>(R.id.rechargeDisabledInfo).visibility =
                    View.GONE
                requireView().findViewById<ImageView>(R.id.alertIcon)
                    .setImageResource(R.drawable.ic_meter_recharge_enabled_icon)
            } else {
                rechargeButtonTextView.isClickable = false
                rechargeButtonTextView.isEnabled = false
                requireView().findViewById<LinearLayout>(R.id.rechargeDisabledInfo).visibility =
                    View.VISIBLE
                disableRechargeMessageTextView.text = state.rechargeDisabledWarningMessage
                requireView().findViewById<ImageView>(R.id.alertIcon)
                    .setImageResource(R.drawable.ic_meter_recharge_disabled_icon)
            }
        }

        infoMessageTextView.text = state.infoMsg

        // A section and its divider hide only when both of its children are hidden. For example,
        // showBalanceView=false with showLastRechargeView=true keeps secondDivider and
        // balanceDetails visible.
        if (!state.showBalanceView && !state.showLastRechargeView) {
            secondDivider.visibility = View.GONE
            balanceDetailsView.visibility = View.GONE
        } else {
            secondDivider.visibility = View.VISIBLE
            balanceDetailsView.visibility = View.VISIBLE
        }

        if (!state.showDGReadingView && !state.showGridReadingView) {
            firstDivider.visibility = View.GONE
            consumptionDetailsView.visibility = View.GONE
        } else {
            firstDivider.visibility = View.VISIBLE
            consumptionDetailsView.visibility = View.VISIBLE
        }

        dgUsageTextView.text = state.dgReading
        gridUsageTextView.text = state.gridReading
        // Amounts arrive as strings. If a string cannot be parsed as a Float it becomes 0.0f, so
        // "abc" is shown as a formatted zero rather than failing.
        balanceAmountTextView.text =
            CurrencyFormatter.formatAmount(state.currentBalanceAmount.toFloatOrNull() ?: 0.0f, true)
        lastRechargeAmountTextView.text =
            CurrencyFormatter.formatAmount(state.lastRechargeAmount.toFloatOrNull() ?: 0.0f, true)
        lastRechargeDateTextView.text = state.lastRechargeDateTime
        meterTitleTextView.text = state.meterTitle
        downloadBillTextView.text = state.downloadButtonLabel
    }

    /**
     * Called from the payment-mode dialog's selection listener with the amount that dialog was
     * built for.
     */
    private fun onPaymentModeSelected(amount: Float, paymentMode: PaymentMode) {
        startPayment(paymentMode, amount)
    }

    /**
     * The authority must match a FileProvider declared by the app. FLAG_GRANT_READ_URI_PERMISSION
     * lets the external viewer read the content URI. When no app can handle application/pdf,
     * resolveActivity returns null and a toast is shown instead.
     */
    private fun openPdf(file: File) {
        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(
                FileProvider.getUriForFile(
                    requireActivity(),
                    "com.app.nobrokerhood.provider",
                    file
                ), "application/pdf"
            )
            flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        }
        if (intent.resolveActivity(requireActivity().packageManager) != null) {
            startActivity(intent)
        } else {
            DoorUtilities.getInstance().showToast("PDF reader app not available", activity)
        }
    }

    /**
     * The action is chosen by comparing the button's current text with two string resources; that
     * text comes from state.downloadButtonLabel. A label matching neither does nothing. Without
     * storage permission, the method requests it with code 39305, and onRequestPermissionsResult
     * calls it again on a grant.
     */
    private fun downloadBill() {
        if (DoorUtilities.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (downloadBillTextView.text == getString(R.string.download_bill)) {
                analytics.logEvent("DownloadMeterBill")
                // Runs only after prepaidBillsData has loaded, and passes the bill's bill_url to
                // the presenter.
                prepaidBillsData?.let { paymentPresenter?.onError(it.data.bill_url) }
            } else if (downloadBillTextView.text == getString(R.string.generate_bill)) {
                analytics.logEvent("GenerateBill")
                analytics.logEvent("BillVerifyABcode")
                // The comparison ignores case, so "Dual_Source" gives true. A missing meter_type
                // gives false.
                val isDualSource = prepaidBillsData?.data?.meter_type?.lowercase(Locale.ENGLISH) == "DUAL_SOURCE".lowercase(
                    Locale.ENGLISH
                )
                paymentPresenter?.onOrderCreated(
                    apartmentId,
                    societyId,
                    isDualSource,
                    prepaidBillsData?.data?.bill_cnfg_id ?: "",
                    prepaidBillsData?.liveMeterCheck?.bill_type ?: ""
                )
            }
        } else
            requestPermissions(
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                39305
            )
    }

    /**
     * Lays the tiles out in three columns. Each call creates a new adapter, and a tapped tile
     * opens its own url in HybridGenericActivity.
     */
    private fun setupBbpsServices(services: List<BbpsService>) {
        bbpsServicesRecyclerView.layoutManager = GridLayoutManager(context, 3)
        val adapter = BbpsServiceAdapter()
        adapter.setServices(services)
        bbpsServicesRecyclerView.adapter = adapter
        adapter.setOnItemClickListener { service: BbpsService ->
            HybridGenericActivity.openFromActivity(requireActivity(), service.url)
        }
    }

    /**
     * Pay-bill tiles are allowed only when the host is MaintenanceActivity and the PAY_BILLS
     * feature is on (it defaults to off). The details come from JSON stored under "bbps_details".
     * A missing entry or a null parse hides the container and stops here.
     */
    private fun loadBbpsDetails() {
        var showPayBills = false
        if (activity is MaintenanceActivity)
            showPayBills = DoorUtilities.isFeatureEnabled(SocietyFeatureEnum.PAY_BILLS.name, false)
        val bbpsDetailsString: String? = PrefsManager.getInstance().getString(
            DoorAppController.getInstance(),
            "bbps_details",
            null
        )
        if (bbpsDetailsString == null) {
            bbpsContainerView.visibility = View.GONE
            return
        }
        val gson = Gson()
        val bbpsDetails = gson.fromJson(
            bbpsDetailsString,
            BbpsFeatureDetails::class.java
        ) ?: run {
            bbpsContainerView.visibility = View.GONE
            return
        }
        val bbpsTitle = bbpsDetails.title
        val bbpsSubTitle = bbpsDetails.subTitle
        // A null title or subtitle leaves the layout's text unchanged.
        if (bbpsTitle != null) bbpsRechargeTitleTextView.text = bbpsTitle
        if (bbpsSubTitle != null) bbpsRechargeSubTitleTextView.text = bbpsSubTitle

        // Hiding the container does not stop the URL and grid from being set up below, so the
        // tiles exist even when not shown.
        if (!bbpsDetails.isEnabled || !showPayBills) bbpsContainerView.visibility =
            View.GONE
        bbpsUrl = bbpsDetails.url
        // Only enabled services are kept, and they are ordered by rank ascending. For example,
        // enabled ranks 3, 0 and 1 are shown as 0, 1, 3.
        val filteredServices = ArrayList(bbpsDetails.data).filter { it.isEnabled }
        val sortedServices = filteredServices.sortedBy { it.rank }
        setupBbpsServices(sortedServices)
    }

    private fun bindViews(view: View) {
        firstDivider = view.findViewById<View>(R.id.firstDivider)
        secondDivider = view.findViewById<View>(R.id.secondDivider)
        thirdDivider = view.findViewById<View>(R.id.thirdDivider)
        rechargeAmountEditText = view.findViewById<EditText>(R.id.et_recharge_amount)
        meterCardView = view.findViewById<CardView>(R.id.meterCardView)
        dgUsageView = view.findViewById<View>(R.id.dg_usage_view)
        dgUsageTextView = view.findViewById<TextView>(R.id.dg_usage_text_view)
        gridUsageView = view.findViewById<View>(R.id.grid_usage_view)
        gridUsageTextView = view.findViewById<TextView>(R.id.grid_usage_text_view)
        consumptionDetailsView = view.findViewById<View>(R.id.consumptionDetails)
        errorView = view.findViewById<View>(R.id.error_view)
        contentView = view.findViewById<View>(R.id.content_view)
        refreshImageView = view.findViewById<View>(R.id.refreshImageView)
        shimmerFrameLayout = view.findViewById(R.id.shimmerFrameLayout)
        lastRechargeView = view.findViewById<View>(R.id.last_recharge_view)
        lastRechargeAmountTextView = view.findViewById<TextView>(R.id.last_recharge_amount_text_view)
        lastRechargeDateTextView = view.findViewById<TextView>(R.id.last_recharge_date_text_view)
        balanceAmountView = view.findViewById<View>(R.id.balance_view)
        balanceAmountTextView = view.findViewById<TextView>(R.id.balance_amount_text_view)
        retryButton = view.findViewById<View>(R.id.tv_retry_button)
        meterTitleTextView = view.findViewById<TextView>(R.id.tv_meter_title)
        downloadBillTextView = view.findViewById<TextView>(R.id.downloadBillTextView)
        rechargeButtonTextView = view.findViewById<TextView>(R.id.tv_recharge_button)
        disableRechargeMessageTextView = view.findViewById<TextView>(R.id.rechargeDisabledTextView)
        balanceDetailsView = view.findViewById<View>(R.id.balanceDetails)
        infoMessageTextView = view.findViewById<TextView>(R.id.infoMessageTextView)
        bbpsServicesRecyclerView = view.findViewById(R.id.bbpsServicesRecyclerView)
        bbpsContainerView = view.findViewById(R.id.bbpsContainerView)
        payBillUsingBbps = view.findViewById(R.id.payBbpsTextView)
        bbpsRechargeTitleTextView = view.findViewById(R.id.bbpsRechargeTitleTextView)
        bbpsRechargeSubTitleTextView = view.findViewById(R.id.bbpsRechargeSubTitleTextView)
        headerWebView = view.findViewById(R.id.meter_recharge_header_web_view)

        // The flag is a one-shot request for a refetch. It is cleared right after it fires, so
        // later view creations skip it. When it fires, a second fetch runs on top of the one from
        // onCreate.
        val refreshMeterDetails = PrefsManager.getInstance()
            .getBoolean(context, "refresh_meter_recharge_details_tab", false)
        if (refreshMeterDetails) viewModel.fetchPrepaidBills(apartmentId,societyId).also {
            PrefsManager.getInstance()
                .setBoolean(context,"refresh_meter_recharge_details_tab",false)
        }

        refreshImageView.setOnClickListener {
            analytics.logEvent("TapRefresh")
            viewModel.fetchPrepaidBills(apartmentId,societyId)
        }
        retryButton.setOnClickListener { viewModel.fetchPrepaidBills(apartmentId,societyId) }
        downloadBillTextView.setOnClickListener { downloadBill() }
        rechargeButtonTextView.setOnClickListener {
            analytics.logEvent("TapRecharge")
            // The raw text is passed unparsed along with the multiple and maximum limits. A
            // show_AbCode_paymentPage of 1 becomes true, and a missing value counts as 0 and
            // becomes false.
            rechargePresenter?.onWalletResult(
                rechargeAmountEditText.text.toString(),
                prepaidBillsData?.data?.amt_multipleof,
                prepaidBillsData?.data?.max_amount,
                (prepaidBillsData?.data?.show_AbCode_paymentPage ?: 0) == 1,
                societyId
            )
        }
        payBillUsingBbps.setOnClickListener {
            bbpsUrl?.let { HybridGenericActivity.openFromActivity(requireActivity(), it) }
        }
    }

    /**
     * For non-Indian, club-apartment or commercial societies, or when RECHARGE_PAGE_BANNER is off
     * (it defaults to on), the method returns without touching headerWebView, so the layout's
     * default visibility stays.
     */
    private fun getHeaderFooter() {
        if (DoorUtilities.getInstance().isNonIndianSociety ||
            DoorUtilities.isClubApartment(DoorUtilities.getInstance().selectedApartment) ||
            DoorUtilities.isCommercialSociety() ||
            !DoorUtilities.isFeatureEnabled(SocietyFeatureEnum.RECHARGE_PAGE_BANNER.name, true)
        ) return

        val model = headerFooterFirebaseModel ?: run {
            headerWebView.visibility = View.GONE
            return@getHeaderFooter
        }
        headerWebViewVisible = model.shouldShowOnHeader
        if (!headerWebViewVisible) {
            headerWebView.visibility = View.GONE
            return
        }

        val fragmentManager = childFragmentManager
        DoorUtilities.getInstance().logEventSimple("meter_recharge_bcg_header")
        headerWebView.visibility = View.VISIBLE
        val params = headerWebView.layoutParams
        // Converts the model's height from dp to pixels. For example, 100 * 2.625 gives 262.5, and
        // toInt truncates it to 262.
        params.height  =
            (model.headerHeight * resources.displayMetrics.density).toInt()
        // The banner lives in childFragmentManager, so it follows this fragment's lifecycle.
        // replace keeps repeated runs from stacking banners.
        val fragment = HybridWebFragment.getInstance(model.headerURL)
        fragment.settoggleVisibilityOfWebBanner { url -> onToggleWebBanner(url) }
        fragmentManager.beginTransaction()
            .replace(headerWebView.getId(), fragment)
            .commit()
    }

    private fun onToggleWebBanner(url: String?) {
        toggleVisibilityOfWebBanner(url)
    }

    /**
     * The header is shown only when the banner reports "true" (case ignored) and the model allowed
     * a header. A null url compares false and hides it. For example, "TRUE" with
     * headerWebViewVisible=true shows the header.
     */
    private fun updateHeaderWebViewVisibility(url: String?) {
        headerWebView.visibility = if (url.equals("true", ignoreCase = true)
                && headerWebViewVisible
        ) View.VISIBLE else View.GONE
    }

    /**
     * Both earlier AB code dialogs are dismissed first, so only one is open at a time. The third
     * argument is 21 when com_key equals "HPL_METER_INTEGRATION", otherwise 20. Null ids, codes
     * and amount are sent as "". The dialog is shown on the FragmentManager this fragment belongs
     * to.
     */
    override fun showDetails(
        isOnlyGridBilling: Boolean, isMonthly: Boolean, meterId: String?,
        customerId: String?, abCode: String?, referenceKey: String?,
        amount: String?, openAbCode: Boolean
    ) {
        abCodeMessageDialog?.dismiss()
        latestAbCodeDialog?.dismiss()
        latestAbCodeDialog = LatestAbCodeDialog.newInstance(
            isOnlyGridBilling,
            isMonthly,
            if (prepaidBillsData?.liveMeterCheck?.com_key == "HPL_METER_INTEGRATION") 21 else 20,
            meterId,
            customerId,
            abCode,
            referenceKey,
            openAbCode,
            amount ?: ""
        )
        latestAbCodeDialog?.setOnGenerateBillListener {
            paymentPresenter?.onPaymentDetails(
                apartmentId,
                societyId,
                abCode ?: "",
                referenceKey ?: "",
                meterId ?: "",
                customerId ?: "",
                prepaidBillsData?.liveMeterCheck?.bill_type ?: "",
                prepaidBillsData?.liveMeterCheck?.com_key ?: ""
            )
        }
        latestAbCodeDialog?.setOnSubmitListener { abCodee: String, dgAbCode: String ->
            paymentPresenter?.onTransactionDetails(
                apartmentId,
                societyId,
                isMonthly,
                abCodee,
                dgAbCode,
                meterId ?: "",
                customerId ?: "",
                prepaidBillsData?.liveMeterCheck?.bill_type ?: "",
                prepaidBillsData?.liveMeterCheck?.com_key ?: "",
                amount ?: ""
            )
        }
        latestAbCodeDialog?.show(fragmentManager!!, "VerifyLatestAbCodeDialog")
    }

    /**
     * Finds the overlay by the same tag showPaymentProcessing used. commitAllowingStateLoss lets
     * the removal run even after state is saved, and the change may be lost if the activity is
     * recreated.
     */
    override fun hidePaymentProcessing() {
        val fragment = activity?.getSupportFragmentManager()
            ?.findFragmentByTag(PaymentResultFragment::class.java.simpleName)
        if (fragment != null) {
            activity?.getSupportFragmentManager()?.beginTransaction()?.remove(fragment)
                ?.commitAllowingStateLoss()
        }
    }

    /**
     * add, not replace, keeps this fragment alive under the processing overlay so it can receive
     * the payment result. The class-name tag lets hidePaymentProcessing find it.
     */
    override fun showPaymentProcessing(amount: String) {
        val meterRechargeFragment =
            PaymentResultFragment.newInstance(null, null, true, amount, false, false)
        val activity = getActivity()
        if (activity != null) {
            val fragmentManager: FragmentManager = activity.getSupportFragmentManager()
            fragmentManager.beginTransaction()
                .add(
                    R.id.frame_maintenance_container,
                    meterRechargeFragment,
                    PaymentResultFragment::class.java.simpleName
                )
                .commitAllowingStateLoss()
        }
    }

    /**
     * Clears the entered amount so a finished recharge is not submitted again.
     */
    override fun onPaymentSuccess() {
        rechargeAmountEditText.setText("")
    }

    override fun showPaymentOptions(
        rechargeAmount: Float,
        walletAmount: Float,
        useReceipt: Boolean,
        mode: Int,
        paymentModes: List<PaymentMode>
    ) {
        // When mode is 1 the dialog is skipped and the first mode is used, so paymentModes must be
        // non-empty in that case.
        if (mode == 1) {
            startPayment(paymentModes[0], rechargeAmount)
            return
        }
        val dialog = PaymentModeListDialog(requireContext(), rechargeAmount, paymentModes)
        dialog.setSelectionListener { onPaymentModeSelected(rechargeAmount, it) }
        dialog.setCallback(PaymentConfig(useReceipt, this, rechargeAmount))
        dialog.show()
    }

    /**
     * The mode name is matched case-insensitively. UPI goes to onReceiptReady, PAYTM to
     * onBillDetails, and RAZORPAY to onGatewayResponse with false. Any other name also goes to
     * onGatewayResponse but with true. The amount is sent as Float.toString, so 250f becomes
     * "250.0".
     */
    fun startPayment(paymentMode: PaymentMode, amount: Float) {
        if (paymentMode.name.equals("UPI", ignoreCase = true)) {
            rechargePresenter?.onReceiptReady(
                apartmentId, societyId,
                prepaidBillsData?.data?.sc_society_customer_id ?: "",
                amount.toString(),
                prepaidBillsData?.liveMeterCheck?.com_key ?: "",
                prepaidBillsData?.data?.config_key
            )
        } else if (paymentMode.name.equals("PAYTM", ignoreCase = true)) {
            rechargePresenter?.onBillDetails(
                apartmentId, societyId,
                prepaidBillsData?.data?.sc_society_customer_id ?: "",
                amount.toString(),
                prepaidBillsData?.liveMeterCheck?.com_key ?: "",
                prepaidBillsData?.data?.config_key
            )
        } else if (paymentMode.name.equals("RAZORPAY", ignoreCase = true)) {
            rechargePresenter?.onGatewayResponse(
                apartmentId,
                societyId,
                prepaidBillsData?.data?.sc_society_customer_id ?: "",
                amount.toString(),
                prepaidBillsData?.liveMeterCheck?.com_key ?: "",
                paymentMode.initiateApi,
                false,
                prepaidBillsData?.data?.config_key
            )
        } else {
            rechargePresenter?.onGatewayResponse(
                apartmentId,
                societyId,
                prepaidBillsData?.data?.sc_society_customer_id ?: "",
                amount.toString(),
                prepaidBillsData?.liveMeterCheck?.com_key ?: "",
                paymentMode.initiateApi,
                true,
                prepaidBillsData?.data?.config_key
            )
        }
    }

    override fun onAbCodeVerified() {
        oldAbCodeDialog?.dismiss()
    }

    override fun showPaymentReceipt(
        transaction: Transaction?,
        details: RechargeDetails?,
        receipt: Receipt?
    ) {
        // Refetches so the page shows the new balance when the user comes back. The receipt
        // replaces the container and is put on the back stack, so Back returns here.
        viewModel.fetchPrepaidBills(apartmentId,societyId)
        val fragment = PaymentResultFragment.newInstanceFromTransaction(
            transaction, details, receipt, false, null, true
        )
        val activity = getActivity()
        if (activity != null) {
            val fragmentManager: FragmentManager = activity.getSupportFragmentManager()
            fragmentManager.beginTransaction()
                .replace(R.id.frame_maintenance_container, fragment)
                .addToBackStack(PaymentResultFragment::class.java.simpleName)
                .commitAllowingStateLoss()
        }
    }

    /**
     * Opened with the first flag true, a dual-source flag derived the same way as in downloadBill,
     * and no ids. On submit, the amount is read from the input at that moment rather than when the
     * dialog opened.
     */
    override fun showAbCodeVerification() {
        oldAbCodeDialog = LatestAbCodeDialog.newInstance(
            true,
            prepaidBillsData?.data?.meter_type?.lowercase(Locale.ENGLISH) == "DUAL_SOURCE".lowercase(
                Locale.ENGLISH
            ),
            if (prepaidBillsData?.liveMeterCheck?.com_key == "HPL_METER_INTEGRATION") 21 else 20,
            null,
            null,
            null,
            null,
            false,
            ""
        )
        oldAbCodeDialog?.setOnSubmitListener { abCode, dgAbCode ->
            rechargePresenter?.onRechargeDetails(
                rechargeAmountEditText.text.toString(),
                apartmentId, societyId, abCode, dgAbCode,
                prepaidBillsData?.liveMeterCheck?.bill_type ?: "",
                prepaidBillsData?.liveMeterCheck?.com_key ?: ""
            )
        }
        oldAbCodeDialog?.show(fragmentManager!!, "VerifyOldAbCodeDialog")
    }

    /**
     * Shows only a generic error toast and does not refetch.
     */
    override fun refresh() {
        DoorUtilities.getInstance().showToast(getString(R.string.something_went_wrong), activity)
    }

    override fun showMessage(message: String?) {
        DoorUtilities.getInstance().showToast(message, activity)
    }

    /**
     * Skip forwards latestAbCodeMessage to onRedirect. Verify sends the two entered codes plus the
     * meter's bill_type and com_key to onResponse. The dialog uses the same tag as
     * showAbCodeVerification.
     */
    override fun openUrl(message: String, latestAbCodeMessage: String, isOnlyGridBilling: Boolean) {
        abCodeMessageDialog = OldAbCodeDialogFragment.newInstance(
            message,
            isOnlyGridBilling,
            if (prepaidBillsData?.liveMeterCheck?.com_key == "HPL_METER_INTEGRATION") 21 else 20
        )
        abCodeMessageDialog?.setSkipCallback { paymentPresenter?.onRedirect(latestAbCodeMessage) }
        abCodeMessageDialog?.setVerifyCallback { abCode: String, dgAbCode: String ->
            paymentPresenter?.onResponse(
                apartmentId, societyId, isOnlyGridBilling, abCode, dgAbCode,
                prepaidBillsData?.liveMeterCheck?.bill_type ?: "",
                prepaidBillsData?.liveMeterCheck?.com_key ?: "",
                latestAbCodeMessage
            )
        }
        abCodeMessageDialog?.show(fragmentManager!!, "VerifyOldAbCodeDialog")
    }

    override fun openFile(pdfFile: File) {
        openPdf(pdfFile)
    }

    override fun onUpiAppNotAvailable() {
        DoorUtilities.getInstance()
            .showToast("No UPI app is available to make this payment", activity)
    }

    /**
     * All three UPI outcomes call onPaymentCompleted with the same arguments, so the presenter
     * tells them apart by status.
     */
    override fun onUpiPaymentFailed(
        orderId: String?, txnId: String?,
        txnRef: String?, status: String?
    ) {
        rechargePresenter?.onPaymentCompleted(orderId, txnId, txnRef, status)
    }

    override fun onUpiPaymentSubmitted(
        transactionId: String?, txnId: String?,
        txnRef: String?, status: String?
    ) {
        rechargePresenter?.onPaymentCompleted(transactionId, txnId, txnRef, status)
    }

    override fun onUpiPaymentSuccess(
        transactionId: String?, txnId: String?,
        txnRef: String?, status: String?
    ) {
        rechargePresenter?.onPaymentCompleted(transactionId, txnId, txnRef, status)
    }

    override fun onPaymentInitiationFailed() {
        DoorUtilities.getInstance().showToast(getString(R.string.something_went_wrong), activity)
    }

    override fun onPaymentStatusUnAvailable() {
        DoorUtilities.getInstance().showToast(getString(R.string.something_went_wrong), activity)
    }

    override fun onPaymentStatus(
        txnId: String?,
        paymentStatus: String?,
        paymentResponse: String?
    ) {
        // Passes the presenter's initiation result to the UPI handler, which reports back through
        // the onUpi* callbacks.
        razorPayHelper?.startPayment(txnId, paymentStatus, paymentResponse)
    }

    override fun onRazorPayData(
        data: RazorPayInitiateResponseData?, extraFields: ExtraFields?,
        forAct: Boolean, orderId: String?
    ) {
        // An explicit orderId wins over the order inside data. If both are null the previous id is
        // kept, while transactionId is still overwritten.
        if (orderId != null) razorPayOrderId = orderId
        else if (data != null) razorPayOrderId = data.razorPayOrder.id
        this.transactionId = data?.transactionId
        // With forAct, the checkout runs in RazorPayPaymentActivity and its result comes back
        // through onActivityResult and onVerify. Otherwise the SDK runs inline, and both success
        // and error call onInitiate with the saved order id, leaving the outcome to the presenter.
        if (forAct) {
            val intent = Intent(context, RazorPayPaymentActivity::class.java)
            if (data != null) intent.putExtra("extra.razorpayorder", data.razorPayOrder)
            intent.putExtra("extra.extra_fields", extraFields)
            startActivityForResult(intent, razorPayRequestCode)
        } else
            RazorPaySdkActivity.startPayment(
                activity,
                razorPayOrderId,
                data?.razorPayOrder,
                object : RazorPaySdkActivity.PaymentResultListener {
                    override fun onPaymentSuccess(
                        p0: String?,
                        p1: PaymentData?
                    ) {
                        rechargePresenter?.onInitiate(razorPayOrderId, societyId)
                    }

                    override fun onPaymentError(
                        p0: Int,
                        p1: String?,
                        p2: PaymentData?
                    ) {
                        rechargePresenter?.onInitiate(razorPayOrderId, societyId)
                    }
                })
    }

    /**
     * Closes the AB code dialog and refetches the bills; it does not close this screen.
     */
    override fun finishScreen() {
        latestAbCodeDialog?.dismiss()
        viewModel.fetchPrepaidBills(apartmentId,societyId)
    }

    override fun showProgress() {
        progressDialog?.show()
    }

    override fun hideProgress() {
        // Dismisses only when the dialog is showing.
        progressDialog?.apply {
            if (isShowing) {
                dismiss()
            }
        }
    }

    override fun toggleVisibilityOfWebBanner(url: String?) {
        // Runs the update on the UI thread, so the banner can call this from any thread.
        UiThreadUtil.runOnUiThread { updateHeaderWebViewVisibility(url) }
    }

    companion object {
        /**
         * The arguments bundle is empty. The fragment reads its ids from the host activity's
         * intent in onCreate, not from arguments.
         */
        fun newInstance(): MeterRechargeFragment {
            val args = Bundle()
            val fragment = MeterRechargeFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
