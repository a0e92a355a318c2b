/*
 * Lets the user pick a start and an end date, then POSTs a statement request for the current
 * society and selected apartment. Tapping either date view opens a DatePickerFragment. Its
 * callback formats the chosen day two ways: a display string goes into that view's TextView, and
 * an MM/dd/yyyy string is stored in startDate or endDate. Whether a range is chosen is read from
 * the TextViews no longer showing the placeholder. So button styling and request validation both
 * follow the labels, not the fields. On a successful response, any ClubMaintenanceFragment in the
 * same fragment manager is told the statement was requested, and the activity goes back.
 */
package com.app.nobrokerhood.maintenance.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.android.volley.Request
import com.android.volley.VolleyError
import com.app.nobrokerhood.R
import com.app.nobrokerhood.activities.SuperActivity
import com.app.nobrokerhood.fragments.DatePickerFragment
import com.app.nobrokerhood.models.Response
import network.ResponseListener
import app.util.ApiUrls
import app.util.ApiRequest
import app.util.DoorUtilities
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale

/**
 * Acts as the click listener for all four tappable views and as the response listener for its own
 * request, so onClick, onSuccess and onError are the only entry points after setup.
 */
class StatementDatePickerFragment : Fragment(), View.OnClickListener, ResponseListener<Response> {

    private lateinit var rootView: View
    /**
     * Hold the API form of each picked date; they stay empty until the matching picker callback
     * runs.
     */
    private var startDate = ""
    private var endDate = ""

    override fun onClick(v: View?) {
        if (v != null) {
            // Each branch matches the clicked view by comparing its id with a view looked up fresh
            // from rootView.
            if (v.id == rootView.findViewById<View>(R.id.startDateView).id) {
                showDatePicker(object : OnDatePickedListener {
                    override fun onDatePicked(displayDate: String?, date: String) {
                        rootView.findViewById<TextView>(R.id.startDateTextView).text = displayDate
                        startDate = date
                        highlightStartDate()
                        enableButton()
                    }
                })
            } else if (v.id == rootView.findViewById<View>(R.id.endDateView).id) {
                showDatePicker(object : OnDatePickedListener {
                    override fun onDatePicked(displayDate: String?, date: String) {
                        rootView.findViewById<TextView>(R.id.endDateTextView).text = displayDate
                        endDate = date
                        highlightEndDate()
                        enableButton()
                    }
                })
            } else if (v.id == rootView.findViewById<View>(R.id.generateNowView).id) {
                // The start date is checked first, so when both dates are missing only the
                // start-date message is shown.
                if (isDateRangeSelected) {
                    requestStatement()
                } else {
                    if (rootView.findViewById<TextView>(R.id.startDateTextView).text.equals("Pick a date"))
                        DoorUtilities.getInstance().showToast("Start date is required", activity)
                    else
                        DoorUtilities.getInstance().showToast("End date is required", activity)
                }
            } else if (v.id == rootView.findViewById<View>(R.id.action_bar_view).findViewById<ImageView>(R.id.back_image_view)
                            .id) {

                (activity as MaintenanceActivity).onBackPressed()
            }
        }
    }

    private fun requestStatement() {
        // A LinkedHashMap keeps the parameters in insertion order: societyId, apartmentId,
        // fromDate, toDate.
        val params = LinkedHashMap<String, String>()
        params["societyId"] = DoorUtilities.getInstance().getSocietyId(activity)
        params["apartmentId"] = DoorUtilities.getInstance().selectedApartment.id
        params["fromDate"] = startDate
        params["toDate"] = endDate
        DoorUtilities.getInstance().toQueryString(params)

        // request method 1 (POST)
        val apiRequest = ApiRequest(ApiUrls.idsStatementUrl, params, Request.Method.POST, this, Response::class.java)
        // The dialog stays up while the request runs; the result comes back through onSuccess or
        // onError below.
        apiRequest.executeWithDialog("Loading..", fragmentManager)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_club_payment_statement_date_picker, container, false)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onError(error: VolleyError?) {
        DoorUtilities.getInstance().showToast(resources.getString(R.string.something_went_wrong), activity)
    }

    /**
     * Wires the date views, the generate view and the toolbar back icon to onClick, sets the
     * toolbar title and hides the history entry.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView.findViewById<View>(R.id.startDateView).setOnClickListener(this)
        rootView.findViewById<View>(R.id.endDateView).setOnClickListener(this)
        rootView.findViewById<View>(R.id.generateNowView).setOnClickListener(this)

        rootView.findViewById<View>(R.id.action_bar_view).findViewById<TextView>(R.id.title_text_view).text = "Statement Request"
        rootView.findViewById<View>(R.id.action_bar_view).findViewById<RelativeLayout>(R.id.rl_history).visibility = View.GONE
        rootView.findViewById<View>(R.id.action_bar_view).findViewById<ImageView>(R.id.back_image_view).setOnClickListener(this)
    }

    override fun onSuccess(response: Response?) {
        // Only sts == 1 counts as success; otherwise the server's msg is shown if it is non-empty,
        // else a generic error string.
        if (response != null && response.sts == 1) {
            // Updates every ClubMaintenanceFragment in the manager before leaving, so the screen
            // underneath reflects the request on return.
            for (fragment in fragmentManager!!.fragments) {
                if (fragment is ClubMaintenanceFragment) {
                    fragment.showStatementRequested()
                }
            }
            (activity as MaintenanceActivity).onBackPressed()
        } else if (response?.msg != null && response.msg.length > 0) {
            DoorUtilities.getInstance().showToast(response.msg, activity)
        } else {
            DoorUtilities.getInstance().showToast(resources.getString(R.string.something_went_wrong), activity)
        }
    }


    private fun highlightEndDate() {

        rootView.findViewById<View>(R.id.endDateView).background = resources.getDrawable(R.drawable.rounded_corner_with_green_stroke)
        rootView.findViewById<ImageView>(R.id.endDateImageView).setColorFilter(resources.getColor(R.color.green))
        rootView.findViewById<TextView>(R.id.endDateTextView).setTextColor(resources.getColor(R.color.green))
    }

    private fun highlightStartDate() {
        rootView.findViewById<View>(R.id.startDateView).background = resources.getDrawable(R.drawable.rounded_corner_with_green_stroke)
        rootView.findViewById<ImageView>(R.id.startDateImageView).setColorFilter(resources.getColor(R.color.green))
        rootView.findViewById<TextView>(R.id.startDateTextView).setTextColor(resources.getColor(R.color.green))
    }

    private fun showDatePicker(listener: OnDatePickedListener) {
        val datePickerFragment = DatePickerFragment()
        datePickerFragment.minDate = 1
        datePickerFragment.maxDate = Date().time;
        // The picker reports day, month and year, which are forwarded along with the listener
        // chosen by onClick.
        datePickerFragment.setDatePickerInterface { day, month, year ->
            notifyDatePicked(listener, day, month, year)
        };

        datePickerFragment.show((context as SuperActivity).supportFragmentManager, "DatePickerFragment");
    }

    private fun notifyDatePicked(listener: OnDatePickedListener, day: Int, month: Int, year: Int) {
        val currentDate = Calendar.getInstance()
        // Calendar.set takes a zero-based month and keeps the current time of day, so day 5 with
        // month 2 becomes 05 Mar for display and 03/05 in the API string.
        currentDate.set(year, month, day)
        val dateFormatDisplay = SimpleDateFormat("dd MMM, yyyy")
        // The API format pins Locale.US so its digits and layout do not vary with the device,
        // while the display format follows the default locale.
        val dateFormatAPI = SimpleDateFormat("MM/dd/yyyy", Locale.US)
        listener.onDatePicked(dateFormatDisplay.format(currentDate.time), dateFormatAPI.format(currentDate.time))
    }

    interface OnDatePickedListener {
        fun onDatePicked(displayDate: String?, apiDate: String)
    }

    private fun enableButton() {
        // Only switches the button to its enabled look; nothing reverts it, since a picked date
        // can be replaced but not cleared.
        if (isDateRangeSelected) {
            rootView.findViewById<TextView>(R.id.payNowTextView).background = resources.getDrawable(R.drawable.green_button)
            rootView.findViewById<TextView>(R.id.payNowTextView).setTextColor(resources.getColor(R.color.white))
        }
    }

    private val isDateRangeSelected: Boolean
        get() {
            // A date counts as chosen once the picker callback has replaced the placeholder text
            // Pick a date in its TextView.
            return !rootView.findViewById<TextView>(R.id.startDateTextView).text.equals("Pick a date")
                    && !rootView.findViewById<TextView>(R.id.endDateTextView).text.equals("Pick a date")
        }
}
