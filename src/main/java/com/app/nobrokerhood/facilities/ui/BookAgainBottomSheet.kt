/*
 * Shows a bottom sheet that offers to repeat a past facility booking, passed in as the "data"
 * argument. When the view is created it attaches the presenter, fills the summary from the
 * booking, and asks the API whether the same slot is still free on the same dates, dimming and
 * disabling the book button if it is not. Pressing book sends the old booking's details through
 * the presenter, and onBookingUpdated routes the result. For instant-payment facilities it opens
 * the payment screen, then fetches the booking status when that screen returns and routes by
 * payment status. isInstantPayment, pendingWrapper and isPaymentDone carry that flow across the
 * payment activity round trip.
 */
package com.app.nobrokerhood.facilities.ui

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import contract.BookAgainPresenter
import contract.BookAgainView
import com.app.nobrokerhood.R
import com.app.nobrokerhood.maintenance.ui.LoadingDialogFragment
import com.app.nobrokerhood.maintenance.ui.MaintenanceActivity
import com.app.nobrokerhood.models.Facility
import com.app.nobrokerhood.models.FacilityBookingWrapper
import com.app.nobrokerhood.models.FacilityOpsSchedule
import com.app.nobrokerhood.models.FacilityTimeSlotsResponse
import com.app.nobrokerhood.models.FacilityUnit
import com.app.nobrokerhood.models.MaxSize
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import app.databinding.BookAgainBottomSheetBinding
import app.facility.api.FacilityApiClient
import app.util.AppLog
import app.util.DoorUtilities
import app.util.ConnectionChecker
import app.util.StringUtils
import presenter.BookAgainPresenterImpl
import analytics.Analytics
import analytics.AnalyticsTracker
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

class BookAgainBottomSheet : BottomSheetDialogFragment(), BookAgainView {

    private lateinit var binding: BookAgainBottomSheetBinding
    private lateinit var presenter: BookAgainPresenter
    /**
     * Set from arguments in onCreateView, before initUI reads it. repeatBooking and
     * checkSlotAvailability force-unwrap its date and endDate, so the argument must carry a
     * booking with both.
     */
    private var bookingWrapper: FacilityBookingWrapper? = null
    private val dateFormatPattern: String = "MMM dd, yyyy"
    /**
     * Summary date format: abbreviated English month, two-digit day and four-digit year.
     */
    private val dateFormat: SimpleDateFormat =
        SimpleDateFormat(dateFormatPattern, Locale.ENGLISH)
    /**
     * A single dialog instance is reused by every showProgress and hideProgress pair.
     */
    private val loadingDialog = LoadingDialogFragment()
    /**
     * Used only for the slot availability check. Booking requests go through the presenter
     * instead.
     */
    private val availabilityRepository = FacilityApiClient()

    // Payment state tracking
    private var isInstantPayment = false
    private var pendingWrapper: FacilityBookingWrapper? = null // The newly created booking
    /**
     * Set to true once the payment activity returns, so the next onBookingUpdated takes the
     * payment-status branch instead of opening payments again.
     */
    private var isPaymentDone = false

    private val analyticsTracker: AnalyticsTracker = Analytics("Amenities")

    /**
     * The presenter is built here, so it exists before onViewCreated attaches it and onDestroy
     * detaches it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val repository = FacilityApiClient()
        presenter = BookAgainPresenterImpl(repository, ConnectionChecker(activity))

    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        bookingWrapper = arguments?.getParcelable("data")
        binding = BookAgainBottomSheetBinding.inflate(inflater)
        return binding.root
    }


    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the attachView call in onViewCreated.
        presenter.detachView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Attached before checkSlotAvailability or any click can lead to presenter calls.
        presenter.attachView(this)
        initUI()
        initListeners()
        // Runs after initUI, so the strike-through flags are added to text that is already filled
        // in.
        checkSlotAvailability()

    }

    private fun initListeners() {
        binding.changeSlotText.setOnClickListener {
            DoorUtilities.getInstance().logEventSimple("changeSlotClicked");
            val mActivity = activity
            // Outside FacilitiesActivity the tap only logs the event.
            if (mActivity is FacilitiesActivity) {
                val facility = bookingWrapper?.facility
                var facilityOpsSchedule: FacilityOpsSchedule? = null
                if (bookingWrapper?.operationSchedules != null) {
                    // Only the first operation schedule is passed on, so a non-null list must hold
                    // at least one entry.
                    facilityOpsSchedule = bookingWrapper!!.operationSchedules[0]
                }
                mActivity.showFacilitySchedule(facility, null, facilityOpsSchedule)

            }
        }

        binding.bookSlotButton.setOnClickListener {
            DoorUtilities.getInstance().logEventSimple("repeatBookAmenityClicked");
            repeatBooking()
        }
    }

    private fun initUI() {


        AppLog.info("TAG", "Wrapper: $bookingWrapper")

        // With no wrapper the summary keeps the layout's default text.
        bookingWrapper?.let { wrapper ->

            isInstantPayment = wrapper.facility?.isInstantPayment == true


            binding.facilityNameText.text = StringUtils.nullToEmpty(
                wrapper.facility?.name
            )

            binding.facilityLocationText.text =
                "${wrapper.facility?.area?.name}, ${wrapper.unitDetails?.unitName}"

            val timeSlot = "${wrapper.booking?.fromTimeString} - ${wrapper.booking?.toTimeString}"
            // booking.date and booking.endDate must be non-null, or the force-unwrap throws here.
            val startDate = dateFormat.format(Date(wrapper.booking?.date!!))
            val endDate = dateFormat.format(Date(wrapper.booking?.endDate!!))
            val isMultiDayAmenity = wrapper.facility?.isMultiDayAmenity == true

            binding.run {
                facilityDateText.text = startDate
                // The end date shows only for multi-day amenities with a positive endDate.
                if (wrapper.booking?.endDate!! > 0L && isMultiDayAmenity) {
                    facilityEndDateText.visibility = View.VISIBLE
                    facilityEndDateText.text = "- $endDate"
                }
                if (!isMultiDayAmenity) {
                    facilityTimeText.text = timeSlot
                } else {
                    // Whole days between start and end: 172,800,000 ms converts to 2, giving "(+2
                    // days)". TimeUnit.convert truncates, so 36 hours gives 1 and "(+1 day)".
                    val timeDiff = (wrapper.booking?.endDate!!.toLong()
                            - wrapper.booking?.date!!).toLong()
                    val duration =
                        TimeUnit.DAYS.convert(timeDiff, TimeUnit.MILLISECONDS).toString()
                    if (duration.toInt() == 1) {
                        facilityTimeText.text = "$timeSlot (+$duration day)"
                    } else {
                        facilityTimeText.text = "$timeSlot (+$duration days)"
                    }
                }
            }


            // totalUserCount includes the booker, so the others count is one less: 3 gives "2" and
            // the text "name+2". A null count keeps "0", which shows the name alone.
            val guests = wrapper.booking?.totalUserCount?.toInt()
            var membersCount: String? = "0"

            if (guests != null) {
                membersCount = (guests - 1).toString()
            }

            var person = DoorUtilities.getInstance().getCurrentPerson(
                context
            )
            // Only the first word of the person's name is shown.
            val name: String =
                if (person.name.contains(" ")) person.name.substring(0, person.name.indexOf(' ')) else person.name

            binding.membersText.text = if (membersCount!!.toInt() > 0) {
                "$name+$membersCount"
            } else {
                name
            }

            // A server-provided label, when present, replaces the computed text.
            binding.membersText.text = wrapper.booking?.bookingMembersLabel ?: binding.membersText.text
        }

    }

    private fun repeatBooking() {

        // The apartment's society id and the facility's societyId are both sent to bookFacility.
        val societyId = DoorUtilities.getInstance().apartment2.id
        val userId = DoorUtilities.getInstance().getStoredUser(activity).person.id
        val booking = bookingWrapper?.booking
        val facilityId = bookingWrapper?.facility?.id
        val startTime = booking?.fromTime
        val endTime = booking?.toTime
        val sdf: DateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH)
        val calendar = Calendar.getInstance()
        // Dates are reformatted as dd/MM/yyyy in the device time zone, the same way
        // checkSlotAvailability does, so both send the same day strings.
        calendar.timeInMillis = booking?.date!!

        val startDate = sdf.format(calendar.time)
        val calendarEnd = Calendar.getInstance()
        calendarEnd.timeInMillis = booking.endDate!!

        val endDate = sdf.format(calendarEnd.time)
        val society = bookingWrapper?.facility?.societyId
        val flatNumber = booking.unit.toString()
        val unitId = bookingWrapper?.unitDetails?.id.toString()
        val amount = booking.amount
        val guests = booking.totalUserCount?.toInt()

        // Additional users go as JSON only when more than one person is booked. A null count is
        // treated as 1, which sends an empty string.
        val additionalUsers = if ((guests ?: 1) > 1) {
            Gson().toJson(booking.additionalUsers)
        } else ""

        // facilityId, startTime, endTime and society are force-unwrapped, so each must be present.
        // The result arrives through onBookingUpdated or the presenter's error callbacks.
        presenter.bookFacility(
            facilityId!!,
            userId,
            "FACILITY",
            startTime!!,
            endTime!!,
            startDate,
            endDate,
            society!!,
            societyId,
            flatNumber,
            unitId,
            amount,
            additionalUsers
        )
    }

    /**
     * The newest wrapper is kept so onActivityResult can fetch its status by booking id. The
     * isPaymentDone branch handles the wrapper once the payment screen has returned.
     */
    override fun onBookingUpdated(r: FacilityBookingWrapper?) {
        val mActivity = activity
        if (mActivity is FacilitiesActivity) {
            pendingWrapper = r // Store the new wrapper

            if (!isInstantPayment) {
                mActivity.showBookingDetails(r)
            } else if (!isPaymentDone) {
                // Instant payment - JIT Flow
                openPayments(r)
                analyticsTracker.track("BA_RedirectPaymentsScreen")
            } else {
                // Payment done - check the payment status
                val status = r!!.booking.paymentStatus
                // Any status other than the two pending ones counts as paid. A null status also
                // counts, because Kotlin's nullable equals returns false and the negation makes it
                // true.
                if (!status.equals(
                        FacilityBookingDoneFragment.BookingPaymentStatus.PAYMENT_PENDING.name,
                        ignoreCase = true
                    ) &&
                    !status.equals(
                        FacilityBookingDoneFragment.BookingPaymentStatus.PAYMENT_PARTIAL_PENDING.name,
                        ignoreCase = true
                    )
                ) {
                    // Paid
                    mActivity.showBookingDetails(r)
                    analyticsTracker.track("BA_InstantPaymentSuccess")
                    dismiss()
                } else {
                    // Still pending
                    mActivity.showFacilityFragment(
                        false,
                        false,
                        MyBookingsParentFragment.BookingTab.FACILITY
                    )
                    analyticsTracker.track("BA_InstantPaymentPending")
                    dismiss()
                }
            }
        }
    }

    private fun openPayments(wrapper: FacilityBookingWrapper?) {
        // Request code 1000 ties this launch to the check in onActivityResult.
        val intent = Intent(activity, MaintenanceActivity::class.java)
        val billId = wrapper?.booking?.billId
        intent.putExtra("invoice_id", billId)
        intent.putExtra("is_instant_payment", isInstantPayment)
        intent.putExtra("title", "Payments")
        intent.putExtra("societyId", DoorUtilities.getInstance().getSocietyId(activity))
        intent.putExtra("apartmentId", DoorUtilities.getInstance().apartment2.id)
        startActivityForResult(intent, 1000)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not checked. Any return from the payment screen marks payment done and
        // fetches the status again.
        if (requestCode == 1000) {
            isPaymentDone = true
            // Fetch the booking status
            presenter.fetchBookingStatus(pendingWrapper!!.booking.id)
        }
    }

    override fun onMaxSizeLoaded(size: MaxSize?) {

    }

    override fun onUnitsLoaded(units: MutableList<FacilityUnit>?, facility: Facility?) {
        TODO("Not yet implemented")
    }


    /**
     * The sheet is dismissed first, then the message is shown by the host activity when that host
     * is FacilitiesActivity.
     */
    override fun onErrorMessage(message: String?) {
        dismiss()
        val mActivity = activity
        if (mActivity is FacilitiesActivity) {
            mActivity.showMessageDialog(message)
        }
    }

    override fun showProgress() {
        val bundle = Bundle()
        bundle.putString("TITLE", "Please wait...")
        // show can throw IllegalStateException once the fragment state is saved. The exception is
        // logged and the flow continues without the dialog.
        try {
            loadingDialog.arguments = bundle
            loadingDialog.show(
                requireFragmentManager(),
                LoadingDialogFragment::class.java.simpleName
            )
        } catch (e: IllegalStateException) {
            AppLog.logException(e)
        }
    }

    override fun showGenericError() {
        DoorUtilities.getInstance()
            .showToast(getString(R.string.something_went_wrong), activity)
    }

    override fun showError(errorMessage: String?) {
        DoorUtilities.getInstance().showToast(errorMessage, activity)
    }

    override fun hideProgress() {
        // Allowing state loss lets the hide still run after the host has saved its state.
        loadingDialog.dismissAllowingStateLoss()
    }

    override fun onEmptyResponse() {}

    override fun onDismissed() {}

    override fun onCancelled() {}

    override fun onReload() {
        TODO("Not yet implemented")
    }

    override fun onStarted() {
        TODO("Not yet implemented")
    }

    override fun onLoadingStateChanged(isLoading: Boolean) {
        TODO("Not yet implemented")
    }

    /**
     * The old booking is available again only if the facility reports the same start and end
     * strings as free on the same dates.
     */
    private fun checkSlotAvailability() {

        // 1. Format the booking dates (dd/MM/yyyy)
        val sdf: DateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH)
        val calendar = Calendar.getInstance()
        val booking = bookingWrapper?.booking
        calendar.timeInMillis = booking?.date!!

        val calendarEnd = Calendar.getInstance()
        calendarEnd.timeInMillis = booking.endDate!!

        val startDate = sdf.format(calendar.time)
        val endDate = sdf.format(calendarEnd.time)

        // 2. Call the API through the repository
        availabilityRepository.fetchTimeSlots(
            bookingWrapper?.facility?.id,
            startDate,
            endDate,
            object : FacilityApiClient.FacilityCallback<FacilityTimeSlotsResponse> {
                override fun onSuccess(res: FacilityTimeSlotsResponse) {

                    var isAvailable = false

                    if (res.data != null) {
                        val areaAvailabilities =
                            res.data.availabilityByUnit

                        // booking.unit is read as a 1-based position in availabilityByUnit, so
                        // unit 1 reads index 0.
                        val timeSlots =
                            areaAvailabilities[bookingWrapper!!.booking!!.unit - 1].timeSlots

                        for (timeSlot in timeSlots) {
                            if (timeSlot.isAvailability && timeSlot.startTimeStr == bookingWrapper?.booking!!.fromTime
                                && timeSlot.endTimeStr == bookingWrapper?.booking!!.toTime) {
                                isAvailable = true
                                break // Exit the loop as soon as a match is found
                            }
                        }
                    }

                    // No data or no matching slot both count as unavailable. The button is dimmed
                    // to half opacity and made non-clickable.
                    if (!isAvailable) {
                        binding.notAvailableLocationText.visibility = View.VISIBLE
                        binding.notAvailableTimeText.visibility = View.VISIBLE
                        binding.bookSlotButton.alpha = 0.5f
                        binding.facilityTimeText.paintFlags = binding.facilityTimeText.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                        binding.facilityLocationText.paintFlags = binding.facilityLocationText.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                        binding.bookSlotButton.isClickable = false
                    }
                }

                // On failure nothing is marked unavailable, so the book button stays enabled.
                override fun onFailure() {
                    AppLog.info("BookAgainBottomSheetDialog", "Failure")
                    DoorUtilities.getInstance().logEventSimple("apiErrorCheckSlot")
                }
            })

    }


}
