/*
 * Collects a recurring entry pass (weekdays, a date range, a daily time slot, a visiting company
 * and a pickup flag) into one NotifyFrequentRequest and sends it through
 * ApiClient.notifyGateFrequent. onViewCreated computes the default dates and calls getData, which
 * builds the day map, the company strip and the listeners, then restores any values passed in the
 * arguments. Each click, time pick, checkbox change or returned activity result updates dayMap,
 * startTime/endTime, selectedDate or the request fields, then calls enableButton to recolour the
 * submit button. The same form serves a new pass and an edit of an existing one: isFlag and
 * visitID are sent with the request, and onCallBack leaves the screen differently in each case.
 */
package com.app.nobrokerhood.fragments

import android.app.Activity
import android.app.TimePickerDialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.app.nobrokerhood.R
import com.app.nobrokerhood.activities.DateRangePickerActivity
import com.app.nobrokerhood.activities.NotifyGateSearchActivity
import com.app.nobrokerhood.activities.VisitorsActivity
import com.app.nobrokerhood.app.DoorAppController
import com.app.nobrokerhood.models.NotifyFrequentRequest
import com.app.nobrokerhood.models.NotifyGateRemoteConfig
import com.app.nobrokerhood.models.VisitorInfoNotify
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson

import app.adapters2.NotifyGateAdapter
import app.api.ApiClient
import app.util.AppLog
import app.util.DoorUtilities
import listeners.FragmentButtonListener
import prefs.PrefsManager

import java.text.DateFormat
import java.text.Format
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.TreeMap
import java.util.concurrent.TimeUnit
import kotlin.math.abs

/**
 * The fragment is its own click, checkbox and API callback listener, and it is passed to
 * NotifyGateAdapter as that adapter's fourth argument. enableButton is an override, so code
 * outside this class may also trigger the submit button's recolour.
 */
class NotifyGateFragmentFrequent : SuperFragment(), FragmentButtonListener,
    View.OnClickListener, CompoundButton.OnCheckedChangeListener, ApiClient.Callback {

    override fun getFragmentName(): String {
        return "NotifyGateFragmentFrequent"
    }

    /**
     * Short month-and-day pattern for the visible range label; it is turned into df in
     * onViewCreated.
     */
    private val pattern = "MMM dd"
    /**
     * 12-hour pattern used only for the start and end time labels. A pick of 14:05 shows as "02:05
     * PM".
     */
    private val timePattern = "hh:mm a"
    /**
     * 24-hour pattern used for the time slot sent in the request. The same 14:05 becomes "14:05"
     * inside a slot such as "14:05 - 18:00".
     */
    private val formatterTime = SimpleDateFormat("HH:mm")
    /**
     * Every startDate and endDate in the request is written with this day/month/year pattern,
     * whatever the source of the range.
     */
    private val formatter = SimpleDateFormat("dd/MM/yyyy")

    /**
     * Set in onViewCreated to today, and to today plus 15 and plus 30 days. They are the fixed
     * ranges behind the 15-day and 30-day buttons.
     */
    private var startDate = ""
    private var endDate15 = ""
    private var endDate30 = ""
    private var companyName = ""
    /**
     * Maps each weekday key to whether it is selected. It is a TreeMap, so keys come out in
     * alphabetical order (Fri, Mon, Sat, Sun, Thur, Tue, Wed), and that order decides how the days
     * string in the request is joined.
     */
    private var dayMap = TreeMap<String, Boolean>()
    private var notifyFrequentRequest = NotifyFrequentRequest()
    private var daysSelected = ""
    /**
     * Read from the "flag" argument. When true, the form edits an existing pass: company changes
     * are blocked, visitID goes with the request, and onCallBack returns result 300 instead of
     * opening the visitors list.
     */
    private var isFlag = false
    /**
     * Hold the picked hour and minute. Their date part is the day the fragment was created, unless
     * getData replaces start from the startTime argument.
     */
    private var end = Calendar.getInstance()
    private var start = Calendar.getInstance()
    /**
     * Epoch millis of the chosen start and end times. A value of 0 means not chosen, and
     * enableButton and the time handlers test for that.
     */
    private var startTime: Long = 0
    private var endTime: Long = 0
    private var visitID = ""
    private var selectedCompany = ""
    /**
     * Decides the company source in setData and the cache key for recent companies. "CAB" uses the
     * cab list; any other value uses the delivery list and hides the cab-number fields.
     */
    private var screen = "CAB"
    private var horizontalNotifyGateAdapter: NotifyGateAdapter? = null
    private var companyList = arrayListOf<NotifyGateRemoteConfig>()
    /**
     * The at most three recent companies shown in the horizontal strip, plus any company added
     * later from arguments or search. The adapter's selectedPosition indexes into this list.
     */
    private var horizontalFrequentCompanyList = arrayListOf<NotifyGateRemoteConfig>()
    private var cachedFrequentCompanyList = arrayListOf<NotifyGateRemoteConfig>()

    /**
     * Runs once from onViewCreated and needs the view to exist. setData and populateRecyclerView
     * must run first, because the later branches dereference horizontalNotifyGateAdapter with !!
     * and rely on all seven dayMap keys being present.
     */
    private fun getData() {

        val bundle = arguments

        if (bundle != null) {
            screen = bundle.getString("screen")!!
            setData()
            populateRecyclerView()

            // Edit mode highlights the custom-date pill and turns off the 15-day pill. Otherwise
            // it keeps the 15-day window that setData already applied.
            if (bundle.containsKey("flag")) {
                isFlag = bundle.getBoolean("flag")
                horizontalNotifyGateAdapter!!.setSource("EDIT_DELIVERY")
                if (isFlag) {
                    setSelected(requireView().findViewById<TextView>(R.id.tvPickADate),"")
                    setNotSelected(requireView().findViewById<TextView>(R.id.tv15Days),"")
                } else {
                    setSelected(requireView().findViewById<TextView>(R.id.tv15Days),"")
                    notifyFrequentRequest.startDate=startDate
                    notifyFrequentRequest.endDate=endDate15
                }
            }
            // The days argument is a comma-separated list. Each name is trimmed and only known
            // keys are marked, so "Mon, Wed" sets Mon and Wed, and an unknown name is ignored. The
            // raw string is also copied into the request as it arrives.
            if (bundle.containsKey("days")) {
                daysSelected = bundle.getString("days")!!
                notifyFrequentRequest.days = daysSelected

                for (name in daysSelected.split(",")) {
                    if (dayMap.containsKey(name.trim())) {
                        dayMap.put(name.trim(), true)
                    }
                }
            }
            // setData put all seven keys in, so each !! lookup finds a value. This block only
            // paints the chips that the days argument switched on.
            if (dayMap != null && dayMap.size > 0) {
                if (dayMap["Mon"]!!) {
                    setSelected(requireView().findViewById<TextView>(R.id.tvMonday), "Mon")
                }
                if (dayMap["Tue"]!!) {
                    setSelected(requireView().findViewById<TextView>(R.id.tvTuesday), "Tue")
                }
                if (dayMap["Wed"]!!) {
                    setSelected(requireView().findViewById<TextView>(R.id.tvWednesday), "Wed")
                }
                if (dayMap["Thur"]!!) {
                    setSelected(requireView().findViewById<TextView>(R.id.tvThur), "Thur")
                }
                if (dayMap["Fri"]!!) {
                    setSelected(requireView().findViewById<TextView>(R.id.tvFriday), "Fri")
                }
                if (dayMap["Sat"]!!) {
                    setSelected(requireView().findViewById<TextView>(R.id.tvSat), "Sat")
                }
                if (dayMap["Sun"]!!) {
                    setSelected(requireView().findViewById<TextView>(R.id.tvSun), "Sun")
                }
            }

            // The company name is stored and then passed to selectedDelivery. That call may add
            // the company to the strip and highlight it.
            if (bundle.containsKey("selected_delivery")) {
                selectedCompany = bundle.getString("selected_delivery")!!
            }

            if (bundle.containsKey("selected_delivery")) {
                selectedDelivery(bundle.getString("selected_delivery"))
            }

            if (bundle.containsKey("id")) {
                visitID = bundle.getString("id")!!
            }

            if (bundle.containsKey("delivery_pickup_courier")) {
                requireView().findViewById<CheckBox>(R.id.checkboxCollect).isChecked =
                    bundle.getBoolean("delivery_pickup_courier", false)
            }

            var sdf: Format = SimpleDateFormat(timePattern)
            val sdf1 = SimpleDateFormat("HH:mm")
            sdf1.timeZone = TimeZone.getTimeZone("UTC")

            // Restores the start time label in 12-hour form. It also replaces the start Calendar,
            // so a later End pick is compared against this restored instant and not against the
            // fragment's creation time.
            if (bundle.containsKey("startTime")) {
                startTime = bundle.getLong("startTime")
                requireView().findViewById<TextView>(R.id.tvStartTime).text =
                    sdf.format(startTime)
                setSelected(
                    requireView().findViewById<TextView>(R.id.tvStartTime), "",
                    requireView().findViewById<LinearLayout>(R.id.llStartTime),
                    requireView().findViewById<View>(R.id.viewStartTime),
                    requireView().findViewById<ImageView>(R.id.ivStartTime)
                )
                val cal: Calendar = Calendar.getInstance()
                cal.time = Date(startTime)
                val yy = cal[Calendar.YEAR]
                val MM = cal[Calendar.MONTH]
                val dd = cal[Calendar.DATE]
                start = cal
            }
            // endTime is restored for display and validation only. The end Calendar is not reset
            // from it.
            if (bundle.containsKey("endTime")) {
                endTime = bundle.getLong("endTime")
                requireView().findViewById<TextView>(R.id.tvEndTime).text = sdf.format(endTime)
                setSelected(
                    requireView().findViewById<TextView>(R.id.tvEndTime), "",
                    requireView().findViewById<LinearLayout>(R.id.llEndTime),
                    requireView().findViewById<View>(R.id.viewEndTime),
                    requireView().findViewById<ImageView>(R.id.iv_endTime)

                )
            }

            // A time slot is rebuilt only when both times came in. If only one is present,
            // timeSlot keeps whatever the request already held.
            if (startTime != 0L && endTime != 0L)
                notifyFrequentRequest.timeSlot =
                    formatterTime.format(startTime) + " - " + formatterTime.format(endTime)

            // The start date is always taken from delivery_in_time. The end date, the visible "MMM
            // dd - MMM dd" label and the weekday limits need delivery_out_time as well. isDeselect
            // is false here, so day selections restored above stay on.
            if (bundle.containsKey("delivery_in_time")) {
                val sdf = SimpleDateFormat("MMM dd")
                val dateStr = sdf.format(bundle.getLong("delivery_in_time"))
                val dateStr2 = formatter.format(bundle.getLong("delivery_in_time"))
                notifyFrequentRequest.startDate = dateStr2

                if (bundle.containsKey("delivery_out_time")) {
                    val sdf1 = SimpleDateFormat("MMM dd")
                    val dateStr1 = sdf1.format(bundle.getLong("delivery_out_time"))
                    setWeekViewsClickable(
                        bundle.getLong("delivery_in_time"),
                        bundle.getLong("delivery_out_time"),
                        false
                    )
                    val dateStr4 = formatter.format(bundle.getLong("delivery_out_time"))
                    notifyFrequentRequest.endDate = dateStr4
                    selectedDate = "$dateStr - $dateStr1"
                    requireView().findViewById<TextView>(R.id.tvPickADate).text = selectedDate
                }
            }

            // For "delivery", the courier section shows only when the pref_manage_courier
            // preference is true. For "collect" it is hidden. Any other title leaves the section
            // as the layout inflated it.
            if (bundle.containsKey("bundleTitleKey") && bundle.getString("bundleTitleKey").equals(
                    "delivery", true
                )
            ) {
                val delivery_pickup_courier =
                    PrefsManager.getInstance().getBoolean(
                        DoorAppController.getAppContext(),
                        "pref_manage_courier", false
                    )
                if (delivery_pickup_courier) {
                    requireView().findViewById<RelativeLayout>(R.id.relativeLayoutCourier).visibility =
                        View.VISIBLE
                } else {
                    requireView().findViewById<RelativeLayout>(R.id.relativeLayoutCourier).visibility =
                        View.GONE
                }
            } else if (bundle.containsKey("bundleTitleKey") && bundle.getString("bundleTitleKey").equals(
                    "collect", true
                )
            ) {
                requireView().findViewById<RelativeLayout>(R.id.relativeLayoutCourier).visibility =
                    View.GONE
            }
            // Recolours the submit button once all restored values are in place.
            enableButton()
        }
    }

    /**
     * A non-empty value means a date choice exists. It holds a label such as "start-end", "15" or
     * "30", and enableButton only tests whether it is empty.
     */
    private var selectedDate = ""

    /**
     * Resets all weekdays to unselected and loads the company list for the current screen. getData
     * calls it before reading "flag", so isFlag is still false here and the 15-day window is
     * always applied first.
     */
    private fun setData() {
        dayMap.put("Mon", false)
        dayMap.put("Tue", false)
        dayMap.put("Wed", false)
        dayMap.put("Thur", false)
        dayMap.put("Fri", false)
        dayMap.put("Sat", false)
        dayMap.put("Sun", false)

        enableButton()

        if (!isFlag) {
            setSelected(requireView().findViewById<TextView>(R.id.tv15Days),"")
            notifyFrequentRequest.startDate = startDate
            notifyFrequentRequest.endDate = endDate15
            selectedDate = startDate + "-" + endDate15
        }

        if (screen == "CAB") {
            // The cast assumes the shared company lists are ArrayLists of NotifyGateRemoteConfig.
            // Only the list matching screen is used.
            companyList = DoorUtilities.getInstance().cabCompanies as ArrayList<NotifyGateRemoteConfig>
            requireView().findViewById<TextView>(R.id.tv_company_name).text =
                getString(R.string.cab_company)
        } else {
            companyList =
                DoorUtilities.getInstance().deliveryCompanies as ArrayList<NotifyGateRemoteConfig>
            requireView().findViewById<TextView>(R.id.tv_company_name).text =
                getString(R.string.from)
            requireView().findViewById<TextView>(R.id.tv_cab_number).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.pin_layout).visibility = View.GONE
            requireView().findViewById<TextInputLayout>(R.id.cabNumberInput).visibility =
                View.GONE
        }

        // Both backgrounds start grey. For the submit button, grey is the state enableButton uses
        // while required input is missing.
        requireView().findViewById<ImageView>(R.id.imageViewMore).setBackgroundDrawable(
            DoorUtilities.getInstance().createRoundedBackground(
                context,
                R.color.color_C4C4C4
            )
        )
        requireView().findViewById<Button>(R.id.notifyGate).background =
            DoorUtilities.getInstance()
                .createRoundedDrawable(
                    context,
                    R.color.color_C4C4C4
                )

        setListener()
    }

    /**
     * Routes every day chip, range pill, time field, the company row and the submit button to
     * onClick, and the any-time checkbox to onCheckedChanged.
     */
    private fun setListener() {
        requireView().findViewById<TextView>(R.id.tv15Days).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv30Days).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvPickADate).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvMonday).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvTuesday).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvWednesday).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvThur).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvFriday).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvSat).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvSun).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvStartTime).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvEndTime).setOnClickListener(this)
        requireView().findViewById<CheckBox>(R.id.cbAnyTime).setOnCheckedChangeListener(this)
        requireView().findViewById<LinearLayout>(R.id.linearLayout).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.notifyGate).setOnClickListener(this)
    }

    /**
     * Shorthand for a plain pill with no wrapping layout or icon. An empty key leaves dayMap
     * alone, which is how the range pills reuse it.
     */
    private fun setNotSelected(tv: TextView, key: String) {
        setNotSelected(tv, key, null, null, null)
    }

    /**
     * Draws the grey, unselected style. The stroke goes on layout when one is given, otherwise on
     * tv, and iv is tinted back to the normal text colour. A non-blank key that exists in dayMap
     * is set to false, so day state and chip style change together.
     */
    private fun setNotSelected(
        tv: TextView,
        key: String,
        layout: LinearLayout?,
        view: View?,
        iv: ImageView?
    ) {
        val color = activity?.resources?.getColor(R.color.color_787878)
        tv.setTextColor(color!!)
        if (layout == null) {
            tv.background = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.round_corner_with_stroke_light_gray
            )
        } else
            layout.background = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.round_corner_with_stroke_light_gray
            )

        if (iv != null) {
            iv.setColorFilter(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.text_color
                )
            )
        }

        if (dayMap != null && !key.isBlank() && dayMap.containsKey(key)) {
            dayMap.put(key, false)
        }
    }

    /**
     * Lets every weekday chip be tapped. It is used when the range spans a full week or more, and
     * for the fixed 15- and 30-day ranges.
     */
    private fun setEverythingEnabled() {
        requireView().findViewById<TextView>(R.id.tvMonday).isEnabled = true
        requireView().findViewById<TextView>(R.id.tvTuesday).isEnabled = true
        requireView().findViewById<TextView>(R.id.tvWednesday).isEnabled = true
        requireView().findViewById<TextView>(R.id.tvThur).isEnabled = true
        requireView().findViewById<TextView>(R.id.tvFriday).isEnabled = true
        requireView().findViewById<TextView>(R.id.tvSat).isEnabled = true
        requireView().findViewById<TextView>(R.id.tvSun).isEnabled = true
    }

    /**
     * Disables every weekday chip. setWeekViewsClickable calls it before enabling only the
     * weekdays inside a short range.
     */
    private fun setEverythingDisabled() {
        requireView().findViewById<TextView>(R.id.tvMonday).isEnabled = false
        requireView().findViewById<TextView>(R.id.tvTuesday).isEnabled = false
        requireView().findViewById<TextView>(R.id.tvWednesday).isEnabled = false
        requireView().findViewById<TextView>(R.id.tvThur).isEnabled = false
        requireView().findViewById<TextView>(R.id.tvFriday).isEnabled = false
        requireView().findViewById<TextView>(R.id.tvSat).isEnabled = false
        requireView().findViewById<TextView>(R.id.tvSun).isEnabled = false
    }

    /**
     * Limits which weekday chips can be tapped to the weekdays inside the range. Ranges of a week
     * or more, and reversed ranges, enable all seven. With isDeselect true, every day selection is
     * cleared first. Any exception is logged and leaves the chips in whatever state they had
     * reached.
     */
    private fun setWeekViewsClickable(startTime: Long, endTime: Long, isDeselect: Boolean) {
        try {
            if (startTime != 0L && (endTime != 0L)) {
                if (startTime > endTime) {
                    setEverythingEnabled()
                    return
                }
            }

            // The millisecond gap is truncated to whole days, so 6 days and 23 hours counts as 6
            // and still takes the per-weekday path. 7 days or more enables every chip.
            val diff = endTime - startTime
            val diffInDays = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS)
            if (diffInDays > 6) {
                setEverythingEnabled()
                return
            } else {
                AppLog.debug("Tagg", "Start time -> $startTime")
                AppLog.debug("Tagg", "Start time -> $endTime")

                // English short day names ("Mon", "Tue" and so on) are what getDayNumber expects,
                // so the chosen locale matters here.
                val sdf = SimpleDateFormat("E", Locale.ENGLISH)
                val startDayFormat = sdf.format(Date(startTime))
                val startDayAsInteger = getDayNumber(startDayFormat)

                val endDayFormat = sdf.format(Date(endTime))
                val endDayAsInteger = getDayNumber(endDayFormat)

                var difference = 0

                // Counts forward from the start weekday to the end weekday, wrapping past Sunday.
                // Friday (5) to Monday (1) gives 7 - 4 = 3, and Tuesday (2) to Thursday (4) gives
                // 2.
                difference =   if (startDayAsInteger>endDayAsInteger)  // if start day greater than end day, consider week as sub week.
                    7  - (abs(startDayAsInteger - endDayAsInteger))
                else
                  endDayAsInteger - startDayAsInteger

                if (difference>6) {
                    setEverythingEnabled()
                    return
                }
                // A custom range picked from the date picker clears old day choices, so no
                // disabled chip stays selected. Ranges restored from arguments pass false and keep
                // them.
                if (isDeselect) {
                    setEverythingDeselected()
                }
                AppLog.debug(
                    "Tagg",
                    "end $endDayAsInteger  start $startDayAsInteger    total days $difference"
                )
                setEverythingDisabled()

                // Turns the 1-based day number into a 0-based chip index. Friday to Monday gives
                // start 4 and end 7, and the loop below enables indices 4, 5, 6 and 7 % 7 = 0:
                // Fri, Sat, Sun, Mon.
                val start = (startDayAsInteger-1) % 7
                val end = difference+start

                // The modulo maps indices past Sunday back to Monday, so a range that wraps the
                // week enables the right chips. A same-day range enables one chip.
                for (i in start..end) {
                    when (i % 7) {
                        0 -> {
                            requireView().findViewById<TextView>(R.id.tvMonday)?.isEnabled = true
                        }

                        1 -> {
                            requireView().findViewById<TextView>(R.id.tvTuesday)?.isEnabled =
                                true
                        }

                        2 -> {
                            requireView().findViewById<TextView>(R.id.tvWednesday)?.isEnabled =
                                true
                        }

                        3 -> {
                            requireView().findViewById<TextView>(R.id.tvThur)?.isEnabled = true
                        }

                        4 -> {
                            requireView().findViewById<TextView>(R.id.tvFriday)?.isEnabled = true
                        }

                        5 -> {
                            requireView().findViewById<TextView>(R.id.tvSat)?.isEnabled = true
                        }

                        6 -> {
                            requireView().findViewById<TextView>(R.id.tvSun)?.isEnabled = true
                        }
                    }

                }
            }

        } catch (e: Exception) {
            AppLog.debug(
                "NotifyGateFragmentFrequent",
                "Exception while applying enable disable feature for week views " + e.message
            )
        }

    }

    private fun setEverythingDeselected() {
        setNotSelected(requireView().findViewById<TextView>(R.id.tvMonday), "Mon")
        setNotSelected(requireView().findViewById<TextView>(R.id.tvTuesday), "Tue")
        setNotSelected(requireView().findViewById<TextView>(R.id.tvWednesday), "Wed")
        setNotSelected(requireView().findViewById<TextView>(R.id.tvThur), "Thur")
        setNotSelected(requireView().findViewById<TextView>(R.id.tvFriday), "Fri")
        setNotSelected(requireView().findViewById<TextView>(R.id.tvSat), "Sat")
        setNotSelected(requireView().findViewById<TextView>(R.id.tvSun), "Sun")
    }

    /**
     * Maps English short day names to 1 for Monday through 7 for Sunday. Any other text returns
     * -1.
     */
    private fun getDayNumber(startDayFormat: String): Int {
        val dayName = HashMap<String, Int>()
        dayName.put("Mon", 1)
        dayName.put("Tue", 2)
        dayName.put("Wed", 3)
        dayName.put("Thu", 4)
        dayName.put("Fri", 5)
        dayName.put("Sat", 6)
        dayName.put("Sun", 7)
        if (dayName.containsKey(startDayFormat))
            return dayName[startDayFormat]!!
        else
            return -1
    }

    /**
     * Opens a 12-hour time picker at the current time. "Start" writes into start and clears any
     * end time. "End" writes into end but is refused when it falls before start.
     */
    private fun showTimePicker(timeSelected: String) {
        val sdf = SimpleDateFormat(timePattern)
        val currentLocalTime: Calendar = Calendar.getInstance()
        val mTimePicker: TimePickerDialog
        mTimePicker = TimePickerDialog(
            activity,
            { timePicker, selectedHour, selectedMinute ->
                if (timeSelected.equals("Start")) {
                    // Only the hour and minute change, so the Calendar keeps its existing date and
                    // startTime becomes that date at the picked time.
                    start[Calendar.HOUR_OF_DAY] = selectedHour
                    start[Calendar.MINUTE] = selectedMinute
                    startTime = start.timeInMillis
                    requireView().findViewById<TextView>(R.id.tvStartTime).text =
                        "" + sdf.format(start.time)

                    setSelected(
                        requireView().findViewById<TextView>(R.id.tvStartTime), "",
                        requireView().findViewById<LinearLayout>(R.id.llStartTime),
                        requireView().findViewById<View>(R.id.viewStartTime),
                        requireView().findViewById<ImageView>(R.id.ivStartTime)
                    )

                    // A new start time resets the end time to unset, clears the time slot and
                    // greys the end field. The user must then pick an end time that is checked
                    // against the new start.
                    setNotSelected(
                        requireView().findViewById<TextView>(R.id.tvEndTime), "",
                        requireView().findViewById<LinearLayout>(R.id.llEndTime),
                        requireView().findViewById<View>(R.id.viewEndTime),
                        requireView().findViewById<ImageView>(R.id.iv_endTime)
                    )
                    endTime = 0
                    requireView().findViewById<TextView>(R.id.tvEndTime).text = getString(
                        R.string.to_time
                    )
                    notifyFrequentRequest.timeSlot = ""

                    enableButton()

                } else if (timeSelected.equals("End")) {
                    end[Calendar.HOUR_OF_DAY] = selectedHour
                    end[Calendar.MINUTE] = selectedMinute
                    // Compares full instants. If start is 09:30 and the pick is 09:00 on the same
                    // date, a toast appears and endTime, the label and the slot stay as they were.
                    if (start.compareTo(end) > 0) {
                        DoorUtilities.getInstance()
                            .showToast("End time should be greater than start time", activity)
                    } else {
                        endTime = end.timeInMillis
                        requireView().findViewById<TextView>(R.id.tvEndTime).text =
                            "" + sdf.format(end.time)
                        setSelected(
                            requireView().findViewById<TextView>(R.id.tvEndTime), "",
                            requireView().findViewById<LinearLayout>(R.id.llEndTime),
                            requireView().findViewById<View>(R.id.viewEndTime),
                            requireView().findViewById<ImageView>(R.id.iv_endTime)
                        )
                        // The slot is built from the two Calendars in 24-hour form, for example
                        // "09:30 - 18:00".
                        notifyFrequentRequest.timeSlot =
                            formatterTime.format(start.time) + " - " + formatterTime.format(end.time)

                        enableButton()
                    }
                }
            }, currentLocalTime[Calendar.HOUR_OF_DAY],
            currentLocalTime[Calendar.MINUTE], false
        )

        mTimePicker.show()
    }


    /**
     * Initialised in onViewCreated before getData. onActivityResult uses it to write the custom
     * range label.
     */
    private lateinit var df: DateFormat
    /**
     * The three default dates are computed before getData, because setData copies startDate and
     * endDate15 into the request. A failure here is logged and leaves those dates empty.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        df = SimpleDateFormat(pattern)
        try {
            startDate = formatter.format(Date())
            endDate15 = formatter.format(org.apache.commons.lang3.time.DateUtils.addDays(Date(), 15))
            val calendar = org.apache.commons.lang3.time.DateUtils.addDays(Date(), 30)
            endDate30 = formatter.format(calendar)
        } catch (e: Exception) {
            AppLog.logException(e)
        }
        getData()
    }

    /**
     * Reads the company list saved by notifyGate under key, one key per screen. A missing or
     * empty preference gives an empty list.
     */
    private fun getFrequentCompanyListFromCache(key:String): ArrayList<NotifyGateRemoteConfig> {
        val list =
            PrefsManager.getInstance().getString(context, key,"")
        if(list.equals("")){return ArrayList()}
        // A TypeToken keeps the list's element type, so Gson rebuilds NotifyGateRemoteConfig
        // objects and not untyped maps.
        val type = object : com.google.gson.reflect.TypeToken<ArrayList<NotifyGateRemoteConfig?>?>() {}.type
        return Gson().fromJson(list, type)
    }

    /**
     * Stores the whole list as JSON under a per-screen key, so cab and delivery recent companies
     * are cached apart.
     */
    private fun saveFrequentCompanyListToCache(list: java.util.ArrayList<NotifyGateRemoteConfig>,key:String) {
        PrefsManager.getInstance().setString(context, key, Gson().toJson(list).toString())
    }
    /**
     * Fills the strip with at most three companies. If the cache has entries, it takes the first
     * cached ones, also limited by the size of companyList. With a company list of 10 and a cache
     * of 2, only the 2 cached entries appear. With no cache, the first three of companyList
     * appear.
     */
    private fun populateRecyclerView() {
        try {
            horizontalFrequentCompanyList = ArrayList()
            cachedFrequentCompanyList = getFrequentCompanyListFromCache("pre_approval_company_frequent_$screen")
            for(i in 0 until companyList.size) {
                if(i<3){ // showing only 3 at max
                    if(cachedFrequentCompanyList!=null && !cachedFrequentCompanyList.isEmpty())
                    {
                        if(i<cachedFrequentCompanyList.size) horizontalFrequentCompanyList.add(cachedFrequentCompanyList[i])
                    }else{
                        horizontalFrequentCompanyList.add(companyList[i]);
                    }
                }
            }

            (requireView().findViewById<RecyclerView>(R.id.horizontal_recycler_view)).layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            requireView().findViewById<RecyclerView>(R.id.horizontal_recycler_view).itemAnimator =
                DefaultItemAnimator()
            // A new adapter is built on horizontalFrequentCompanyList. Later code changes that
            // list and calls notifyDataSetChanged to refresh the strip.
            horizontalNotifyGateAdapter =
                NotifyGateAdapter(horizontalFrequentCompanyList, activity, screen, this)
            requireView().findViewById<RecyclerView>(R.id.horizontal_recycler_view).adapter =
                horizontalNotifyGateAdapter
            requireView().findViewById<RecyclerView>(R.id.horizontal_recycler_view)
                .scrollToPosition(0)
            requireView().findViewById<RecyclerView>(R.id.horizontal_recycler_view)
                .smoothScrollToPosition(0)

        } catch (e: Exception) {
            AppLog.logException(e)
        }
    }


    /**
     * Makes sure the named company appears in the strip and highlights it. It looks the name up in
     * the delivery list only, whatever the screen.
     */
    private fun selectedDelivery(selected_delivery: String?) {
        //Populate_selected_delivery_cab_company
        val deliveryList =
            DoorUtilities.getInstance().deliveryCompanies
        var isAdded = false
        for (eachCompanies in horizontalFrequentCompanyList) {
            // A company counts as present only on an exact name match. When it is missing, every
            // delivery-list entry with that exact name is appended.
            if (eachCompanies.displayName == selected_delivery) {
                isAdded = true
            }
        }
        if (!isAdded) {
            for (eachCompanies in deliveryList) {
                if (eachCompanies.displayName == selected_delivery) {
                    horizontalFrequentCompanyList.add(eachCompanies);
                }
            }
        }

        var selectedPosition = -1
        for (i in 0 until horizontalFrequentCompanyList.size) {
            val eachCompanies = horizontalFrequentCompanyList.get(i)
            // This match is looser. It picks the last entry whose lowercased name is contained in
            // the given name, so a strip name that is a substring of selected_delivery also
            // matches.
            if (selected_delivery != null && selected_delivery.lowercase().contains(
                    eachCompanies.displayName.lowercase()
                )
            ) {
                selectedPosition = i
            }
        }

        horizontalNotifyGateAdapter!!.setSource("EDIT_DELIVERY")
        horizontalNotifyGateAdapter!!.selectedPosition = selectedPosition
        horizontalNotifyGateAdapter!!.notifyDataSetChanged()
        val recyclerview =
            requireView().findViewById<RecyclerView>(R.id.horizontal_recycler_view)
        val noOfCompanies = recyclerview.adapter!!.itemCount
        // Position 0 is already in view from populateRecyclerView, so the strip only scrolls for
        // later positions. If nothing matched, selectedPosition stays -1.
        if (noOfCompanies > selectedPosition && selectedPosition > 0) {
            recyclerview.scrollToPosition(selectedPosition)
            recyclerview.smoothScrollToPosition(selectedPosition)
        }

    }

    /**
     * Branches key on resultCode, not requestCode. The company search must return RESULT_CANCELED
     * with a NotifyGateRemoteConfig under "bundleTitleKey". The date picker must return 100 with millis
     * extras.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles the company search result. The returned company is appended if no strip entry
        // has the same name, then the last entry with that name becomes selected.
        if (resultCode == Activity.RESULT_CANCELED && data != null) {
            var delivery =
                data.getParcelableExtra<NotifyGateRemoteConfig>("bundleTitleKey")
            val hashMap: HashMap<String, Any> = HashMap<String, Any>()
            // Logs an analytics event with an empty extras map each time a company comes back from
            // search.
            DoorUtilities.getInstance().logEventWithExtras("NotifyGate", "SelectSuggestedCabs", hashMap)
            var isAdded = false
            for (eachCompanies in horizontalFrequentCompanyList) {
                if (eachCompanies.displayName == delivery?.displayName) {
                    isAdded = true
                }
            }
            if (!isAdded && delivery != null) {
                horizontalFrequentCompanyList.add(delivery)
            }

            var selectedPosition = -1
            for (i in 0 until horizontalFrequentCompanyList.size) {
                val eachCompanies = horizontalFrequentCompanyList.get(i)
                if (eachCompanies.displayName == delivery?.displayName) {

                    // Choosing "Others" (any case) shows the free-text company field, which
                    // notifyGate then uses as the company name. Any other company hides it.
                    if ("Others".equals(
                            eachCompanies.displayName,
                            true
                        )
                    ) {
                        requireView().findViewById<TextInputLayout>(R.id.otherWrapper).visibility =
                            View.VISIBLE
                    } else {
                        requireView().findViewById<TextInputLayout>(R.id.otherWrapper).visibility =
                            View.GONE
                    }
                    selectedPosition = i
                }
            }


            horizontalNotifyGateAdapter!!.selectedPosition = selectedPosition
            horizontalNotifyGateAdapter!!.notifyDataSetChanged()
            requireView().findViewById<RecyclerView>(R.id.horizontal_recycler_view)
                .scrollToPosition(selectedPosition)
            requireView().findViewById<RecyclerView>(R.id.horizontal_recycler_view)
                .smoothScrollToPosition(selectedPosition)
            enableButton()
        } else if (resultCode == 100 && data != null) {
            val startDateMillis = data.getLongExtra("START_DATE_RANGE", 0)
            val endDateMillis = data.getLongExtra("END_DATE_RANGE", 0)
            setWeekViewsClickable(startDateMillis, endDateMillis, true)
            selectedDate = "" + Editable.Factory.getInstance().newEditable(df.format(startDateMillis)) +
                " - " + Editable.Factory.getInstance().newEditable(df.format(endDateMillis))
            requireView().findViewById<TextView>(R.id.tvPickADate).text = selectedDate
            setSelected(requireView().findViewById<TextView>(R.id.tvPickADate),"")
            setNotSelected(requireView().findViewById<TextView>(R.id.tv15Days),"")
            setNotSelected(requireView().findViewById<TextView>(R.id.tv30Days),"")
            notifyFrequentRequest.startDate = formatter.format(startDateMillis)
            notifyFrequentRequest.endDate = formatter.format(endDateMillis)
            enableButton()
        }
    }


    /**
     * Turns the current form state into the request's days string and recolours the submit button.
     * It does not block submission: the notifyGate click runs validateFields whatever colour the
     * button shows.
     */
    override fun enableButton() {
        // Joins the selected keys in the TreeMap's alphabetical order with the default ", "
        // separator. Mon and Wed selected gives "Mon, Wed", and the split-and-trim in getData can
        // read that back.
        notifyFrequentRequest.days =
            dayMap.filterValues { it }.keys.joinToString { it.toString() }

        if (horizontalNotifyGateAdapter != null) {
            // Remembers the name of the highlighted company. Once set, companyName is not cleared
            // when the selection moves to -1.
            val pos = horizontalNotifyGateAdapter!!.selectedPosition
            if (pos != -1) {
                this.companyName = horizontalFrequentCompanyList.get(pos).displayName
            }
        }
        // Green needs a date choice, a company, at least one day, and a time: either both times
        // when any-time is off, or a non-empty slot when any-time is on. Otherwise the button is
        // grey.
        if (!TextUtils.isEmpty(selectedDate) && !TextUtils.isEmpty(companyName) && dayMap.filterValues { it }.size > 0
            && ((!requireView().findViewById<CheckBox>(
                R.id.cbAnyTime
            ).isChecked && (startTime != 0L) && (endTime != 0L)) ||
            (requireView().findViewById<CheckBox>(R.id.cbAnyTime).isChecked && (!TextUtils.isEmpty(
                notifyFrequentRequest.timeSlot
            ))))

        ) {
            requireView().findViewById<Button>(R.id.notifyGate).background =
                DoorUtilities.getInstance()
                    .createRoundedDrawable(
                        context,
                        R.color.button_green
                    )
        } else {
            requireView().findViewById<Button>(R.id.notifyGate).background =
                DoorUtilities.getInstance()
                    .createRoundedDrawable(
                        context,
                        R.color.color_C4C4C4
                    )
        }
    }

    /**
     * Shorthand for a plain pill with no wrapping layout or icon. An empty key leaves dayMap
     * unchanged.
     */
    fun setSelected(tv: TextView, key: String) {
        setSelected(tv, key, null, null, null)
    }

    /**
     * Draws the green, selected style. The stroke goes on layout when one is given, otherwise on
     * tv, and iv is tinted green. A non-blank key found in dayMap is set to true.
     */
    fun setSelected(
        tv: TextView,
        key: String,
        layout: LinearLayout?,
        view: View?,
        iv: ImageView?
    ) {
        tv.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.button_green
            )
        )
        if (layout == null) {
            tv.background = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.rounded_corner_with_green_stroke
            )
        } else
            layout.background = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.rounded_corner_with_green_stroke
            )
        if (iv != null)
            iv.setColorFilter(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.button_green
                )
            )

        if (dayMap != null && !key.isBlank() && dayMap.containsKey(key)) {
            dayMap.put(key, true)
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // The 15- and 30-day pills make every weekday selectable again. selectedDate gets a
            // short marker so that enableButton sees a date choice. Day selections are kept.
            R.id.tv15Days -> {
                setEverythingEnabled()
                selectedDate = "15"
                setNotSelected(requireView().findViewById<TextView>(R.id.tvPickADate), "")
                setSelected(requireView().findViewById<TextView>(R.id.tv15Days), "")
                setNotSelected(requireView().findViewById<TextView>(R.id.tv30Days), "")
                notifyFrequentRequest.startDate = startDate
                notifyFrequentRequest.endDate = endDate15
                enableButton()
            }


            R.id.tv30Days -> {
                setEverythingEnabled()
                selectedDate = "30"
                setNotSelected(requireView().findViewById<TextView>(R.id.tvPickADate), "")
                setNotSelected(requireView().findViewById<TextView>(R.id.tv15Days), "")
                setSelected(requireView().findViewById<TextView>(R.id.tv30Days), "")
                notifyFrequentRequest.startDate = startDate
                notifyFrequentRequest.endDate = endDate30
                enableButton()
            }

            // Opens the date range picker with request code 100. The result comes back through
            // onActivityResult, which branches on resultCode 100.
            R.id.tvPickADate -> {
                val intent = Intent(context, DateRangePickerActivity::class.java)
                intent.putExtra("FROM", "EXPECTED")
                startActivityForResult(intent, 100)
            }
            // Each weekday chip toggles its own dayMap entry through setSelected or
            // setNotSelected, then the button state is recomputed. The !! relies on setData having
            // inserted the key.
            R.id.tvMonday -> {
                if (!dayMap["Mon"]!!) {
                    setSelected(requireView().findViewById<TextView>(R.id.tvMonday), "Mon")
                } else {
                    setNotSelected(requireView().findViewById<TextView>(R.id.tvMonday), "Mon")
                }
                enableButton()
            }

            R.id.tvTuesday -> {
                if (!dayMap["Tue"]!!) {
                    setSelected(requireView().findViewById<TextView>(R.id.tvTuesday), "Tue")
                } else {
                    setNotSelected(requireView().findViewById<TextView>(R.id.tvTuesday), "Tue")
                }
                enableButton()
            }

            R.id.tvWednesday -> {
                if (!dayMap["Wed"]!!) {
                    setSelected(requireView().findViewById<TextView>(R.id.tvWednesday), "Wed")
                } else {
                    setNotSelected(requireView().findViewById<TextView>(R.id.tvWednesday), "Wed")
                }
                enableButton()
            }

            R.id.tvThur-> {
                if (!dayMap["Thur"]!!) {
                    setSelected(requireView().findViewById<TextView>(R.id.tvThur), "Thur")
                } else {
                    setNotSelected(requireView().findViewById<TextView>(R.id.tvThur), "Thur")
                }
                enableButton()
            }

            R.id.tvFriday -> {
                if (!dayMap["Fri"]!!) {
                    setSelected(requireView().findViewById<TextView>(R.id.tvFriday), "Fri")
                } else {
                    setNotSelected(requireView().findViewById<TextView>(R.id.tvFriday), "Fri")
                }
                enableButton()
            }

            R.id.tvSat -> {
                if (!dayMap["Sat"]!!) {
                    setSelected(requireView().findViewById<TextView>(R.id.tvSat), "Sat")
                } else {
                    setNotSelected(requireView().findViewById<TextView>(R.id.tvSat), "Sat")
                }
                enableButton()
            }

            R.id.tvSun -> {
                if (!dayMap["Sun"]!!) {
                    setSelected(requireView().findViewById<TextView>(R.id.tvSun), "Sun")
                } else {
                    setNotSelected(requireView().findViewById<TextView>(R.id.tvSun), "Sun")
                }
                enableButton()
            }

            R.id.tvStartTime -> showTimePicker("Start")
            // An end time can only be picked after a start time. Until then a toast explains the
            // order.
            R.id.tvEndTime -> if (startTime != 0L) {
                showTimePicker("End")
            } else {
                DoorUtilities.getInstance().showToast(
                    getString(R.string.select_start_time_first),
                    activity
                )
            }


            // Edit mode refuses a change of company. Otherwise the search screen opens with the
            // screen type and the current company, and its result is matched by resultCode
            // RESULT_CANCELED in onActivityResult.
            R.id.linearLayout -> {
                if (isFlag) {
                    DoorUtilities.getInstance()
                        .showToast(getString(R.string.cannot_select_other_company), context)
                } else {
                    val intent =
                        Intent(context, NotifyGateSearchActivity::class.java)
                    intent.putExtra("bundleTitleKey", screen)
                    if (horizontalNotifyGateAdapter!!.selectedPosition != -1) {
                        intent.putExtra(
                            "ITEM",
                            horizontalFrequentCompanyList[horizontalNotifyGateAdapter!!.selectedPosition]
                        )

                    }
                    startActivityForResult(intent, 0)
                }
            }
            // Fills the identity fields and visitor info, moves the chosen company to the front of
            // the recent list, and submits only when validateFields passes.
            R.id.notifyGate -> {

                val apartmentId = DoorUtilities.getInstance().selectedApartment.id
                notifyFrequentRequest.apartmentId = apartmentId
                val societyId = DoorUtilities.getInstance().getSocietyId(activity)
                notifyFrequentRequest.societyId = societyId
                notifyFrequentRequest.visitorType = screen
                val personId = DoorUtilities.getInstance().getPersonId(activity)
                notifyFrequentRequest.personId = personId

                val pos = this.horizontalNotifyGateAdapter!!.selectedPosition

                // With any-time checked, the slot is forced to the whole day, even if times were
                // picked earlier.
                if (requireView().findViewById<CheckBox>(R.id.cbAnyTime).isChecked) {
                    this.notifyFrequentRequest.timeSlot = "00:00" + " - " + "23:59"
                }

                val visitorInfoNotify = VisitorInfoNotify()
                if (requireView().findViewById<CheckBox>(R.id.checkboxCollect).isChecked) {
                    visitorInfoNotify.pickup = "true"
                } else {
                    visitorInfoNotify.pickup = "false"
                }

                // The chosen company is taken out and put back at index 0 with the selection moved
                // to 0. The saved list therefore starts with the most recent choice, and that is
                // the order populateRecyclerView reads back.
                if (pos != -1) {
                    val selected: NotifyGateRemoteConfig = this.horizontalFrequentCompanyList.get(pos)

                    if (horizontalFrequentCompanyList.contains(selected)) {
                        horizontalFrequentCompanyList.remove(selected)
                    }

                    if ("Others".equals(
                            selected.displayName,
                            true
                        )
                    ) {
                        visitorInfoNotify.company =
                            requireView().findViewById<EditText>(R.id.editTextOther).text.toString()
                    } else {
                        visitorInfoNotify.company = selected.displayName
                    }

                    horizontalFrequentCompanyList.add(0,selected)
                    horizontalNotifyGateAdapter!!.selectedPosition = 0
                    horizontalNotifyGateAdapter!!.notifyDataSetChanged()
                    saveFrequentCompanyListToCache(horizontalFrequentCompanyList,"pre_approval_company_frequent_$screen")
                }
                notifyFrequentRequest.visitorInfo = visitorInfoNotify

                // The request goes out with isFlag and visitID, so the call can tell a new pass
                // from an edit. The result arrives in onCallBack.
                if (validateFields()) {
                    val apiClient = ApiClient(activity, this, "create")
                    apiClient.notifyGateFrequent(
                        activity?.supportFragmentManager,
                        notifyFrequentRequest,
                        isFlag,
                        visitID
                    )

                }

            }
        }
    }

    /**
     * Checks the request fields in a fixed order (days, end date, start date, time slot, company)
     * and reports only the first missing one. It returns true only when all are present.
     */
    private fun validateFields(): Boolean {
        var isValid = false
        var msg = ""
        if (TextUtils.isEmpty(notifyFrequentRequest.days)) {
            msg = getString(R.string.select_days)
        } else if (TextUtils.isEmpty(notifyFrequentRequest.endDate)) {
            msg = getString(R.string.select_date)
        } else if (TextUtils.isEmpty(notifyFrequentRequest.startDate)) {
            msg = getString(R.string.select_end_end)
        } else if (TextUtils.isEmpty(notifyFrequentRequest.timeSlot)) {
            msg = getString(R.string.select_when_to_allow_entry)
        } else if (TextUtils.isEmpty(notifyFrequentRequest.visitorInfo.company)) {
            msg = getString(R.string.select_delivering_company)
        } else {
            isValid = true
        }
        DoorUtilities.getInstance().showToast(msg, activity)
        return isValid
    }

    /**
     * Runs on the API callback whatever the result. In edit mode it returns result 300 to the
     * calling activity and closes. Otherwise it opens the visitors list with a true flag and
     * closes this activity.
     */
    override fun onCallBack(result: Any?, methodType: String?) {
        if (isFlag) {
            requireActivity().setResult(300)
            requireActivity().finish()
        } else {
            val intent = Intent(activity, VisitorsActivity::class.java)
            intent.putExtra("bundleTitleKey", true)
            startActivity(intent)
            requireActivity().finish()
        }
    }

    /**
     * Checking any-time greys both time fields, detaches their click listeners and fixes the slot
     * to "00:00 - 23:59". Unchecking reattaches the listeners and restores the slot from startTime
     * and endTime, or clears it when either is unset.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            setNotSelected(
                requireView().findViewById<TextView>(R.id.tvStartTime), "",
                requireView().findViewById<LinearLayout>(R.id.llStartTime),
                requireView().findViewById<View>(R.id.viewStartTime),
                requireView().findViewById<ImageView>(R.id.ivStartTime)
            )
            setNotSelected(
                requireView().findViewById<TextView>(R.id.tvEndTime), "",
                requireView().findViewById<LinearLayout>(R.id.llEndTime),
                requireView().findViewById<View>(R.id.viewEndTime),
                requireView().findViewById<ImageView>(R.id.iv_endTime)
            )
            requireView().findViewById<TextView>(R.id.tvStartTime)
                .setOnClickListener(null)
            requireView().findViewById<TextView>(R.id.tvEndTime)
                .setOnClickListener(null)

            notifyFrequentRequest.timeSlot =
                "00:00" + " - " + "23:59"

            enableButton()

        } else {
            requireView().findViewById<TextView>(R.id.tvStartTime)
                .setOnClickListener(this)
            requireView().findViewById<TextView>(R.id.tvEndTime)
                .setOnClickListener(this)

            // Earlier picks survive a check and uncheck. Both stored times come back into the slot
            // in 24-hour form and are highlighted again.
            if (startTime != 0L && endTime != 0L) {
                setSelected(
                    requireView().findViewById<TextView>(R.id.tvStartTime), "",
                    requireView().findViewById<LinearLayout>(R.id.llStartTime),
                    requireView().findViewById<View>(R.id.viewStartTime),
                    requireView().findViewById<ImageView>(R.id.ivStartTime)
                )
                setSelected(
                    requireView().findViewById<TextView>(R.id.tvEndTime), "",
                    requireView().findViewById<LinearLayout>(R.id.llEndTime),
                    requireView().findViewById<View>(R.id.viewEndTime),
                    requireView().findViewById<ImageView>(R.id.iv_endTime)
                )
                notifyFrequentRequest.timeSlot =
                    formatterTime.format(startTime) + " - " + formatterTime.format(endTime)

            } else {
                notifyFrequentRequest.timeSlot = ""
                setNotSelected(
                    requireView().findViewById<TextView>(R.id.tvStartTime), "",
                    requireView().findViewById<LinearLayout>(R.id.llStartTime),
                    requireView().findViewById<View>(R.id.viewStartTime),
                    requireView().findViewById<ImageView>(R.id.ivStartTime)
                )
                setNotSelected(
                    requireView().findViewById<TextView>(R.id.tvEndTime), "",
                    requireView().findViewById<LinearLayout>(R.id.llEndTime),
                    requireView().findViewById<View>(R.id.viewEndTime),
                    requireView().findViewById<ImageView>(R.id.iv_endTime)
                )
            }
        }
    }

    /**
     * Inflates the layout. All view lookups in this class start in or after onViewCreated.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_notifygate_frequent, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
