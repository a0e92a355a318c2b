/*
 * Binds vehicle log entries into item_vehicle_logs rows, one row per entry in list order. Each
 * bind formats the entry's timestamp with DoorUtilities into parts. It shows IN or OUT with a
 * matching icon, plus the gate name. A month separator appears on the first row, and on any row
 * whose month or year differs from the row above, so the grouping only holds when adjacent entries
 * are in time order. Views are looked up by id on every bind, and the status, gate and separator
 * visibility are set on both branches so recycled rows never keep old values.
 */
package app.adapters2

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.app.nobrokerhood.R
import com.app.nobrokerhood.activities.VehicleLogsActivity
import com.app.nobrokerhood.models.RfidListModel
import com.bumptech.glide.Glide
import java.util.Calendar
import app.util.AppLog
import app.util.DoorUtilities

/**
 * The activity serves only as the Glide owner for icon loads. The list is only read here, so
 * callers must notify the adapter after they change it.
 */
class LogsAdapter(
    private val vehicleLogsActivity: VehicleLogsActivity,
    private val vehicleLogsList: ArrayList<RfidListModel>
) : RecyclerView.Adapter<LogsAdapter.LogViewHolder>() {

    /**
     * Holds no cached views; every bind looks its views up again with findViewById.
     */
    class LogViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        LogViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_vehicle_logs, parent, false)
        )

    override fun getItemCount(): Int = vehicleLogsList.size

    override fun onBindViewHolder(holder: LogViewHolder, position: Int) {
        val log = vehicleLogsList[position]
        // formatDateParts must return at least three parts. Index 0 is shown in textViewDate,
        // index 1 in textViewTime, and index 2 is the separator label.
        val dateTime = DoorUtilities.getInstance().formatDateParts(log.timestamp)
        val dateText = dateTime[1]
        val timeText = dateTime[0]

        holder.itemView.findViewById<AppCompatTextView>(R.id.textViewTime).text = dateText
        holder.itemView.findViewById<TextView>(R.id.textViewDate).text = timeText

        // Only the exact action "Entry" counts as IN. Any other value, including null, shows OUT
        // with the checkout icon.
        if (log.action == "Entry") {
            Glide.with(vehicleLogsActivity).load(R.drawable.ic_vehicle_checkin)
                .into(holder.itemView.findViewById<ImageView>(R.id.iv_out))
            holder.itemView.findViewById<TextView>(R.id.textViewStatus).text = "IN"
        } else {
            Glide.with(vehicleLogsActivity).load(R.drawable.ic_vehicle_checkout)
                .into(holder.itemView.findViewById<ImageView>(R.id.iv_out))
            holder.itemView.findViewById<TextView>(R.id.textViewStatus).text = "OUT"
        }

        // Null and empty gate names both clear the text, so a recycled row does not show the
        // previous entry's gate.
        if (TextUtils.isEmpty(log.gateName)) {
            holder.itemView.findViewById<TextView>(R.id.gateNumberTextView).text = ""
        } else {
            holder.itemView.findViewById<TextView>(R.id.gateNumberTextView).text = log.gateName
        }

        // Position 0 has no row above, so 0L stands for "no previous". A previous entry whose
        // timestamp really is 0 is treated the same way and also gets a separator.
        val previousTimestamp = if (position >= 1) {
            vehicleLogsList[position - 1].timestamp
        } else {
            0L
        }

        val cal1 = Calendar.getInstance()
        val cal2 = Calendar.getInstance()
        cal1.setTimeInMillis(log.timestamp)

        // Show the month separator only when the month differs from the previous entry
        if (previousTimestamp != 0L) {
            cal2.setTimeInMillis(previousTimestamp)
            AppLog.verbose(
                "datetime_scroll_issue",
                ("cal1: yr:" + cal1[Calendar.YEAR]) + ", c2yr:" + cal2[Calendar.YEAR] + ", d1:" + cal1[Calendar.DAY_OF_YEAR] + ", d2:" + cal2[Calendar.DAY_OF_YEAR]
            )
            // Only year and month are compared. A previous row on 31 Jan followed by 1 Feb of the
            // same year shows the separator on the Feb row, while 1 Feb followed by 28 Feb hides
            // it. The same month in different years also shows it.
            if ((cal1[Calendar.YEAR] == cal2[Calendar.YEAR]) && (cal1[Calendar.MONTH] == cal2[Calendar.MONTH])) {
                holder.itemView.findViewById<AppCompatTextView>(R.id.dateSepratorTextView).visibility =
                    View.GONE
            } else {
                holder.itemView.findViewById<AppCompatTextView>(R.id.dateSepratorTextView).text = dateTime[2]
                holder.itemView.findViewById<AppCompatTextView>(R.id.dateSepratorTextView).visibility =
                    View.VISIBLE
            }
        } else {
            holder.itemView.findViewById<AppCompatTextView>(R.id.dateSepratorTextView).text =
                dateTime[2]
            holder.itemView.findViewById<AppCompatTextView>(R.id.dateSepratorTextView).visibility =
                View.VISIBLE
        }
    }
}
