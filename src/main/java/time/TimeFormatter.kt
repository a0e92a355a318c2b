package time

import android.content.Context
import android.text.format.DateFormat
import android.text.format.DateUtils

/**
 * The time of a chat row: the clock time for today, the date otherwise; nothing for 0.
 */
object TimeFormatter {
    fun format(context: Context, timestamp: Long): String {
        if (timestamp <= 0L) return ""
        return if (DateUtils.isToday(timestamp)) {
            DateFormat.getTimeFormat(context).format(timestamp)
        } else {
            DateFormat.getDateFormat(context).format(timestamp)
        }
    }
}
