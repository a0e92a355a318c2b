/*
 * Shows an employee's monthly attendance on a calendar fragment, under a header with the person's
 * photo, name, designation and organisation. onStart creates the calendar fragment for the current
 * month, fills the header through readUserExtra, and after a one-second delay attaches a layout
 * listener to the calendar. Whenever the calendar's month or year changes, the shared drawableMap
 * and statusMap are cleared and loadAttendance fetches per-day statuses for that month. The
 * response is turned into date-keyed icons and statuses, which are handed to the fragment before
 * it is redrawn. Exceptions are caught and logged, so failures leave the calendar unmarked rather
 * than ending the screen.
 */
package com.app.nobrokerhood.activities

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.View.OnLayoutChangeListener
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.android.volley.VolleyError
import com.app.nobrokerhood.R
import com.app.nobrokerhood.models.AttendanceResponse
import com.app.nobrokerhood.models.ResidentApartment
import com.app.nobrokerhood.models.User
import com.app.nobrokerhood.models.UserDataWrapper
import com.bumptech.glide.Glide
import calendar.AttendanceCalendarFragment
import network.ResponseListener
import app.util.ApiUrls
import app.util.ApiRequest
import app.util.AppLog
import app.util.DoorUtilities
import app.util.LocalDataCache
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale
import com.bumptech.glide.request.RequestOptions

class ActivityAttendanceEmployee : BaseActivity4() {
    private val tag = ActivityAttendanceEmployee::class.java.name
    /**
     * Created again on each onStart, so its value and listener belong to the latest fragment;
     * other classes can read it but only this activity replaces it.
     */
    var attendanceFragment: AttendanceCalendarFragment? = null
        private set
    /**
     * Background icons keyed by midnight dates, so lookups match dates produced by the same
     * format-then-parse step; it is filled by loadAttendance and cleared on every month change.
     */
    val drawableMap: HashMap<Date, Drawable> = HashMap()
    /**
     * Raw per-day status values from the server, keyed the same way as drawableMap and passed to
     * the fragment as date types.
     */
    val statusMap: HashMap<Date, Int> = HashMap()
    /**
     * month and year remember the last pair the layout listener loaded, so repeated layout passes
     * on the same month do not send a request again.
     */
    private var month = 0
    private var year = 0
    private var user: User? = null
    override fun getTAG(): String = tag

    override fun getActivityName(): String
        = "ActivityAttendanceEmployee"

    override fun getLayoutResourceId(): Int
        = R.layout.activity_attendance_employee

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()

        findViewById<View>(R.id.action_bar_layout).findViewById<TextView>(R.id.title_text_view).text = "My Attendance"
        findViewById<View>(R.id.action_bar_layout).findViewById<ImageView>(R.id.back_image_view)
                .setOnClickListener { view -> onBackClicked(view) }


        // A new fragment is built on every start and replaces whatever sits in attendanceFrame, so
        // returning to the screen resets the calendar to the current month.
        attendanceFragment = AttendanceCalendarFragment()
        val calendar = Calendar.getInstance()
        val startDate = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        // Calendar.MONTH is zero-based, so one is added; the fragment receives months numbered 1
        // to 12, the same numbering loadAttendance expects.
        val currentMonth = calendar.get(Calendar.MONTH) + 1
        val currentYear = calendar.get(Calendar.YEAR)
        val sdf = SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH)
        val dateString = sdf.format(calendar.time)
        var d: Date? = null
        try {
            // Formatting and then parsing with a day-level pattern drops the time of day, giving a
            // midnight Date that can equal the keys built in loadAttendance.
            d = sdf.parse(dateString)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        // This local map shadows the drawableMap field, so these entries go only to the fragment
        // and not into the shared map.
        val drawableMap = HashMap<Date?, Drawable>()
        val drawableNormal = resources.getDrawable(R.drawable.ic_absent_attendance)
        drawableMap[d] = drawableNormal
        val drawable = resources.getDrawable(R.drawable.ic_present_attendance)
        drawableMap[d] = drawable
        attendanceFragment!!.setBackgroundDrawableForDates(drawableMap)
        val date = calendar.time.date
        val month = calendar.time.month
        val year = calendar.time.year
        val simpleDateformat = SimpleDateFormat("EEEE", Locale.ENGLISH)
        val dayOfTheWeek = simpleDateformat.format(calendar.time)
        val args = Bundle()
        args.putInt("month", currentMonth)
        args.putInt("year", currentYear)
        attendanceFragment!!.arguments = args
        // commit() only schedules the transaction, so the fragment's views are not ready when this
        // method returns; that is why the layout setup is delayed.
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(
                R.id.attendanceFrame, attendanceFragment!!
        )
        transaction.commit()
        readUserExtra()
        scheduleLayoutSetup()
    }

    /**
     * The one-second delay gives the committed fragment time to create monthTitleTextView and
     * calendarView before setupLayout touches them; Handler() binds to the calling thread's
     * looper, which is the main thread here.
     */
    private fun scheduleLayoutSetup() {
        Handler().postDelayed({ setupLayout(this) }, 1000)
    }

    private fun setupLayout(activity: ActivityAttendanceEmployee) {
        try {
            // Resetting the remembered pair to 0 means the first layout change after setup differs
            // from it, unless the calendar reports month 0 of year 0, and so triggers the first
            // load.
            month = 0
            year = 0
            attendanceFragment!!.monthTitleTextView.setTextAppearance(activity, R.style.roboto_medium_default)
            attendanceFragment!!.refreshView()
            // Reload the attendance whenever the calendar shows another month
            attendanceFragment!!.calendarView.addOnLayoutChangeListener(
                    OnLayoutChangeListener { v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int ->
                        val selected_month = attendanceFragment!!.month
                        val selected_year = attendanceFragment!!.year
                        // Layout changes fire for many reasons, such as resizing or redrawing;
                        // this guard limits network calls to real month or year changes.
                        if (month == selected_month && year == selected_year) return@OnLayoutChangeListener
                        month = selected_month
                        year = selected_year
                        // Old marks are cleared before the request, so a failed or empty response
                        // leaves no icons from the previous month.
                        drawableMap.clear()
                        statusMap.clear()
                        loadAttendance(selected_month, selected_year)
                        AppLog.error(getTAG(), "month : " + attendanceFragment!!.month + ", year : " + attendanceFragment!!.year)
                        return@OnLayoutChangeListener
                    })
        } catch (e: Exception) {
            AppLog.logException(e)
        }
    }

    /**
     * month is 1 to 12, as reported by the fragment; results arrive asynchronously in onSuccess,
     * which fills the shared maps and refreshes the fragment.
     */
    private fun loadAttendance(month: Int, year: Int) {
        try {
            val listener: ResponseListener<AttendanceResponse> = object : ResponseListener<AttendanceResponse> {
                override fun onSuccess(response: AttendanceResponse) {
                    try {
                        // Only sts == 1 counts as success; any other value, or an empty data list,
                        // leaves the maps as they are and does not refresh the calendar.
                        if (response.sts == 1) {
                            statusMap!!.clear()
                            if (response.data != null && response.data.size > 0) {
                                val calendar = Calendar.getInstance()
                                calendar[Calendar.MONTH] = month - 1
                                calendar[Calendar.YEAR] = year
                                // Day 0 rolls back to the last day of the previous month, so the
                                // first add in the loop lands on day 1; for month 3, the first
                                // pass gives 1 March.
                                calendar[Calendar.DAY_OF_MONTH] = 0
                                val dataList: ArrayList<Date?> = ArrayList()
                                // Entry i-1 of data is the status for day i of the month; a list
                                // longer than the month would run on into the next month's days.
                                for (i in 1..response.data.size) {
                                    calendar.add(Calendar.DAY_OF_MONTH, 1)
                                    val sdf = SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH)
                                    val d = sdf.parse(sdf.format(calendar.time))
                                    statusMap!![d] = response.data[i - 1]
                                    // Three cases: in the current month, only days up to today get
                                    // an icon; later days of the current year are skipped; every
                                    // other day gets present or absent.
                                    if (calendar[Calendar.MONTH] == Calendar.getInstance()[Calendar.MONTH]
                                            && year == Calendar.getInstance()[Calendar.YEAR]) {
                                        AppLog.error("Pawan", "onSuccess: " + Calendar.getInstance()[Calendar.DATE] + "  " + calendar[Calendar.MONTH])
                                        if (calendar[Calendar.DATE] <= Calendar.getInstance()[Calendar.DATE]) {
                                            // A status of 0 means absent; null or any non-zero
                                            // value is drawn as present.
                                            if (response.data[i - 1] == null || response.data[i - 1] != 0) {
                                                drawableMap[d] = resources
                                                        .getDrawable(R.drawable.ic_present_attendance)
                                            } else {
                                                drawableMap[d] = resources
                                                        .getDrawable(R.drawable.ic_absent_attendance)
                                            }
                                        }
                                    } else if (calendar[Calendar.DAY_OF_YEAR] > Calendar.getInstance()[Calendar.DAY_OF_YEAR]
                                            && year == Calendar.getInstance()[Calendar.YEAR]) {
                                        //do nothing for future months
                                    } else {
                                        if (response.data[i - 1] == null || response.data[i - 1] != 0) {
                                            drawableMap[d] = resources
                                                    .getDrawable(R.drawable.ic_present_attendance)
                                        } else {
                                            drawableMap[d] = resources
                                                    .getDrawable(R.drawable.ic_absent_attendance)
                                        }
                                    }
                                    // Today's cell is drawn again: 1 gives a green circle and 0 a
                                    // red one, while null or other values keep the present icon
                                    // from the branch above.
                                    if (calendar[Calendar.DAY_OF_YEAR] == Calendar.getInstance()[Calendar.DAY_OF_YEAR]
                                            && year == Calendar.getInstance()[Calendar.YEAR]) {
                                        if (response.data[i - 1] == null || response.data[i - 1] != 0) {
                                            if (response.data[i - 1] != null && response.data[i - 1] == 1) {
                                                drawableMap[d] = resources.getDrawable(R.drawable.green_filled_circle)
                                            }
                                        } else {
                                            drawableMap[d] = resources.getDrawable(R.drawable.circular_red_icon)
                                        }
                                    }
                                }
                                attendanceFragment!!.setBackgroundDrawableForDates(drawableMap)
                                attendanceFragment!!.setTypeForDates(statusMap)
                                // dataList is never filled in the loop, so the fragment always
                                // receives an empty list here.
                                attendanceFragment!!.setDisabledDates(dataList)
                                attendanceFragment!!.refreshView()
                            }
                        }
                    } catch (e: Exception) {
                        AppLog.logException(e)
                    }
                }

                override fun onError(error: VolleyError) {
                    AppLog.logException(error)
                }
            }
            val params = HashMap<String, Any>()
            // The request is built from the logged-in person's id plus the month and year as
            // strings; societyId is added only when the current apartment has a society with an
            // id.
            params["employeePersonId"] = DoorUtilities.getInstance()[this].person.id
            params["month"] = "" + month
            params["year"] = "" + year
            val apartment = DoorUtilities.getInstance().findCurrentApartment(apartments)
            if (apartment != null && apartment.society != null
                    && apartment.society.id != null) {
                params["societyId"] = apartment.society.id
            }
            val queryString = DoorUtilities.getInstance().toQueryString(params)
            // toQueryString turns the parameter map into the query string appended to the
            // attendance endpoint; AttendanceResponse is the class the reply is parsed into.
            val url = ApiUrls.employeeAttendanceUrl + queryString
            val request = ApiRequest<AttendanceResponse>(url,
                    HashMap<String, String>(),
                    0,
                    listener,
                    AttendanceResponse::class.java)
            request.execute()
        } catch (e: Exception) {
            AppLog.logException(e)
        }
    }

    /**
     * The optional "user" extra must be a parcelled User; bindProfile runs whether or not it is
     * present.
     */
    private fun readUserExtra() {
        if (intent != null && intent.hasExtra("user")) {
            user = intent.getParcelableExtra("user")
        }
        bindProfile()
    }

    /**
     * Reads the cached user data again on every access, returning null when the cache has no data
     * object.
     */
    private val apartments: List<ResidentApartment>?
        get() {
            val userDataWrapper = LocalDataCache.load(applicationContext, "user_data", UserDataWrapper::class.java)
            val data = userDataWrapper.data
            return data?.apartments
        }

    private fun onBackClicked(view: View) {
        finish()
    }

    private fun bindProfile() {
        try {
            var organizationName = ""
            val apartment = DoorUtilities.getInstance().selectedApartment
            // Without an intent extra, the header falls back to the logged-in user from
            // DoorUtilities.
            if (user == null) {
                user = DoorUtilities.getInstance()[this]
            }
            if (user != null) {
                // Only the photo comes from user; the name, department and designation below are
                // read from getCurrentPerson, even when another user was passed in.
                Glide.with(this)
                        .applyDefaultRequestOptions(RequestOptions().placeholder(R.drawable.ic_services_profile_placeholder).error(R.drawable.ic_services_profile_placeholder))
                        .load(user!!.person.photo)
                        .apply(RequestOptions.circleCropTransform())
                        .into(findViewById<AppCompatImageView>(R.id.imageViewUser))
                DoorUtilities.getInstance().setClickListenerNoIndex(user!!.person.photo, this, findViewById(R.id.imageViewUser) as AppCompatImageView, true)
                // Department and society name are joined with a comma: department "Security" in
                // society "Green Park" gives "Security, Green Park"; either one alone is shown by
                // itself.
                organizationName = if (DoorUtilities.getInstance().getCurrentPerson(this).department != null) DoorUtilities.getInstance().getCurrentPerson(this).department else ""
                if (apartment?.society != null && apartment.society.name != null) {
                    if (organizationName.length > 0) organizationName = organizationName.trim { it <= ' ' } + ", "
                    organizationName += apartment.society.name
                }
                findViewById<TextView>(R.id.tv_organisationName).text = organizationName
                var designation = ""
                if (DoorUtilities.getInstance().getCurrentPerson(this).designation != null) {
                    designation = DoorUtilities.getInstance().getCurrentPerson(this).designation
                }
                // The designation row is hidden when there is no designation text, so it leaves no
                // empty gap.
                if (!TextUtils.isEmpty(designation)) {
                    findViewById<TextView>(R.id.tv_designation).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_designation).text = designation.trim { it <= ' ' }
                } else findViewById<TextView>(R.id.tv_designation).visibility = View.GONE
                if (DoorUtilities.getInstance().getCurrentPerson(this) != null) {
                    var name = DoorUtilities.getInstance().getCurrentPerson(this).name
                    // The apartment name is added only to a non-empty name, giving the form "Name
                    // (A-101 )" with a space before the closing bracket.
                    if (!TextUtils.isEmpty(name) && apartment?.apartment != null && apartment.apartment.name != null) {
                        name = name + " (" + apartment.apartment.name + " )"
                    }
                    findViewById<TextView>(R.id.tv_name).text = name
                }
            }
        } catch (e: Exception) {
            AppLog.logException(e)
        }
    }

}
