/*
 * Shows the RFID entry log of one vehicle as a paged list, with optional from and to date filters.
 * onCreate reads the vehicle id and number from the launch intent, wires the date rows and the
 * list, and asks for page 1. After that, a scroll listener asks for the next page when the last
 * row comes into view. Every request goes through fetchLogs, which builds the query from
 * pageNumber and the two date bounds. The reply lands in onSuccess or onError, and both clear the
 * loading flag. Picking either date resets paging to page 1, so the next success replaces the list
 * instead of appending to it.
 */
package com.app.nobrokerhood.activities

import app.adapters2.LogsAdapter
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Request
import com.android.volley.VolleyError
import com.app.nobrokerhood.R
import com.app.nobrokerhood.models.RfidListModel
import com.app.nobrokerhood.models.VehicleLogModel
import network.ResponseListener
import app.util.ApiUrls
import app.util.ApiRequest
import app.util.DoorUtilities
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap

class VehicleLogsActivity : AppCompatActivity(), ResponseListener<VehicleLogModel> {
    /**
     * Stays empty if the intent lacks the extra, which leaves an empty id segment in the request
     * URL.
     */
    private var vehicleId = ""
    private var vehicleNumber = "";
    private val rfidUsageList = ArrayList<RfidListModel>()
    /**
     * The adapter holds rfidUsageList itself, so onSuccess edits that list and then notifies the
     * adapter.
     */
    lateinit var adapter: LogsAdapter
    /**
     * Set only when a page comes back with no entries; picking a date clears it.
     */
    private var endReached = false
    /**
     * True from fetchLogs until either callback runs; meanwhile the scroll listener requests no
     * further page.
     */
    private var loading = false

    private val pageSize = 10

    /**
     * Pages count from 1, and onSuccess treats page 1 as a fresh list.
     */
    private var pageNumber = 1

    /**
     * Zero means no bound is chosen. Set bounds are epoch milliseconds computed in the device time
     * zone.
     */
    private var startDateMillis: Long = 0;
    private var endDateMillis: Long = 0;

    private fun setupDateFilters() {
        findViewById<RelativeLayout>(R.id.rl_from_date).setOnClickListener {
            showFromDatePicker(it)
        }

        findViewById<RelativeLayout>(R.id.rl_to_date).setOnClickListener {
            showToDatePicker(it)
        }
    }

    /**
     * The picker opens on the last chosen start day, or today if none is set. Its max date of now
     * keeps future days out of reach.
     */
    private fun showFromDatePicker(v: View) {
        val cldr = Calendar.getInstance()
        if (startDateMillis != 0L) cldr.timeInMillis = startDateMillis
        val day = cldr[Calendar.DAY_OF_MONTH]
        val month = cldr[Calendar.MONTH]
        val year = cldr[Calendar.YEAR]

        val picker =
            DatePickerDialog(this, { view, year, month, dayOfMonth -> onFromDateSet(view, year, month, dayOfMonth) }, year, month, day)
        picker.datePicker.maxDate = Date().time
        picker.show()
    }

    private fun onFromDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        var cal = Calendar.getInstance()
        var monthString = SimpleDateFormat("MMM")

        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        cal.set(Calendar.MONTH, month)
        cal.set(Calendar.YEAR, year)
        // The start bound is the very beginning of the chosen day.
        cal[Calendar.HOUR_OF_DAY] = 0
        cal[Calendar.MINUTE] = 0
        cal[Calendar.SECOND] = 0
        cal[Calendar.MILLISECOND] = 0
        // A start date after the chosen end date is ignored
        if (cal.timeInMillis > endDateMillis && endDateMillis != 0L) return;
        startDateMillis = cal.timeInMillis
        // The label shows the day number, the short month name and the year.
        val add = monthString.format(cal.time)
        findViewById<View>(R.id.action_bar_view).findViewById<TextView>(R.id.tv_from_date).text = "$dayOfMonth $add $year"
        // A new bound restarts paging, so onSuccess drops the old rows before adding page 1.
        pageNumber = 1
        endReached = false
        fetchLogs()
    }

    /**
     * The picker opens on the last chosen end day, or today if none is set, and future days cannot
     * be picked.
     */
    private fun showToDatePicker(v: View) {
        val cldr = Calendar.getInstance()
        if (endDateMillis != 0L) cldr.timeInMillis = endDateMillis
        val day = cldr[Calendar.DAY_OF_MONTH]
        val month = cldr[Calendar.MONTH]
        val year = cldr[Calendar.YEAR]

        val picker = DatePickerDialog(this, { view, year, month, dayOfMonth -> onToDateSet(view, year, month, dayOfMonth) }, year, month, day)
        picker.datePicker.maxDate = Date().time
        picker.show()
    }

    private fun onToDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        var cal = Calendar.getInstance()
        var monthString = SimpleDateFormat("MMM")

        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        cal.set(Calendar.MONTH, month)
        cal.set(Calendar.YEAR, year)
        // The end bound is 23:59 of the chosen day; seconds and milliseconds keep the current
        // clock's values.
        cal[Calendar.HOUR_OF_DAY] = 23;
        cal[Calendar.MINUTE] = 59;
        // An end date before the chosen start date is ignored
        if (cal.timeInMillis < startDateMillis && startDateMillis != 0L) return;
        endDateMillis = cal.timeInMillis
        val add = monthString.format(cal.time)
        findViewById<View>(R.id.action_bar_view).findViewById<TextView>(R.id.tv_to_date).text = "$dayOfMonth $add $year"
        pageNumber = 1
        endReached = false
        fetchLogs();
    }

    private fun onBackClicked(view: View) {
        finish();
    }

    /**
     * With only a start bound set, endDate is sent as now. A set end bound overrides that, and
     * with only an end bound no startDate is sent. Example: start 1000 and end 0 send
     * startDate=1000 and endDate=the current time.
     */
    fun fetchLogs() {
        loading = true
        var params = HashMap<String, String>()
        params["page"] = pageNumber.toString() + ""
        params["size"] = pageSize.toString() + ""
        if (startDateMillis != 0L) {
            params["startDate"] = "${startDateMillis}"
            params["endDate"] = "${System.currentTimeMillis()}"
        }
        if (endDateMillis != 0L) {
            params["endDate"] = "${endDateMillis}"
        }
        val query = DoorUtilities.getInstance().urlEncodeUTF8(params)
        // Shows a "Loading" dialog on this activity's fragment manager while the request runs. The
        // reply comes back to this activity's onSuccess or onError.
        ApiRequest(ApiUrls.rfidVehicleUrl + this.vehicleId + "/entries?" + query, null, Request.Method.GET, this, VehicleLogModel::class.java).executeWithDialog("Loading", supportFragmentManager)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vehicle_logs)
        adapter = LogsAdapter(this, rfidUsageList)
        if (intent != null && intent.hasExtra(VEHICLE_ID_KEY)) vehicleId = "${intent.getStringExtra(VEHICLE_ID_KEY)}"
        if (intent != null && intent.hasExtra(VEHICLE_NUMBER_KEY)) vehicleNumber = "${intent.getStringExtra(VEHICLE_NUMBER_KEY)}"

        setupDateFilters()

        var layoutManager = LinearLayoutManager(this);
        findViewById<RecyclerView>(R.id.rv_vehicle_log).layoutManager = layoutManager

        findViewById<RecyclerView>(R.id.rv_vehicle_log).adapter = adapter
        fetchLogs()

        findViewById<View>(R.id.action_bar_view).findViewById<TextView>(R.id.title_text_view).text = vehicleNumber;
        findViewById<View>(R.id.action_bar_view).findViewById<ImageView>(R.id.back_image_view).setOnClickListener(this::onBackClicked)

        findViewById<RecyclerView>(R.id.rv_vehicle_log).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(findViewById<RecyclerView>(R.id.rv_vehicle_log), newState)
                // The check runs only when the scroll state changes, not on every scrolled pixel.
                // Example: 5 visible rows starting at position 5 of 10 give 5+5 >= 10, so the next
                // page loads. A first position of -1 means no visible row and is excluded.
                val visibleItemCount: Int = layoutManager.getChildCount()
                val totalItemCount: Int = layoutManager.getItemCount()
                val firstVisibleItemPosition: Int = layoutManager.findFirstVisibleItemPosition()
                // Load the next page once the end of the list is visible
                if (!this@VehicleLogsActivity.isLoading() && !this@VehicleLogsActivity.isEndReached() && visibleItemCount + firstVisibleItemPosition >= totalItemCount && firstVisibleItemPosition >= 0) {
                    this@VehicleLogsActivity.loadNextPage()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

            }

        })

    }

    fun isEndReached(): Boolean {
        return endReached;
    }

    fun isLoading(): Boolean {
        return loading
    }

    fun loadNextPage(): Unit {
        // The page number is advanced before the request, so onError can step it back if this page
        // fails.
        pageNumber += 1
        fetchLogs()
    }

    override fun onError(error: VolleyError?) {
        loading = false
        // Undoes loadNextPage so the next scroll asks for the same page again. Example: a failed
        // page 3 leaves pageNumber at 2, and the next load requests 3 again. Page 1 is never
        // lowered.
        if (pageNumber > 1) pageNumber -= 1
    }

    override fun onSuccess(result: VehicleLogModel?) {
        loading = false;
        // A null result or a missing list leaves the rows and endReached unchanged, so only the
        // empty-state check below runs.
        if (result != null && result.data != null && result.data.rfidUsageAuditList != null) {
            if (pageNumber == 1) this.rfidUsageList.clear()
            this.rfidUsageList.addAll(result.data.rfidUsageAuditList)
            this.adapter.notifyDataSetChanged()
            // Only an empty page ends paging; a page shorter than pageSize still allows one more
            // request.
            if (result.data.rfidUsageAuditList.size == 0) endReached = true;
        }
        // The message depends on the filters. With no dates set it says there is no log; with
        // either date set it says the filter matched nothing.
        if (rfidUsageList.size == 0) {
            findViewById<AppCompatImageView>(R.id.errorImageView).setVisibility(View.VISIBLE)
            findViewById<AppCompatTextView>(R.id.errorTextView).setVisibility(View.VISIBLE)
            if (endDateMillis == 0L && startDateMillis == 0L) {
                findViewById<AppCompatTextView>(R.id.errorTextView).setText("No Vehicle Log")
                findViewById<AppCompatImageView>(R.id.errorImageView).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.vehicle_log_error))

            } else {
                findViewById<AppCompatTextView>(R.id.errorTextView).setText("Result not found");
                findViewById<AppCompatImageView>(R.id.errorImageView).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.vehicle_log_error_filter))
            }
        } else {
            findViewById<AppCompatImageView>(R.id.errorImageView).setVisibility(View.GONE)
            findViewById<AppCompatTextView>(R.id.errorTextView).setVisibility(View.GONE)
        }
    }

    companion object {
        val VEHICLE_ID_KEY = "vehicleId";
        val VEHICLE_NUMBER_KEY = "vehicleNumber";
        /**
         * Passes the id and number under the same keys that onCreate reads back.
         */
        fun launch(activity: BaseScreenshotActivity, vehicleId: String, vehicleNumber: String) {
            var i = Intent(activity, VehicleLogsActivity::class.java)
            i.putExtra(VEHICLE_ID_KEY, vehicleId)
            i.putExtra(VEHICLE_NUMBER_KEY, vehicleNumber)
            activity.startActivity(i)
        }

    }

}
