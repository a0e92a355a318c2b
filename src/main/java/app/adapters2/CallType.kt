/*
 * Pairs each call direction with a display label and an icon resource; fromStatus maps a label
 * string back to its entry.
 */
package app.adapters2

import com.app.nobrokerhood.R

enum class CallType(private var label: String, private var iconRes: Int) {

    outgoing_call("Outgoing Call", R.drawable.ic_call_made_black_24dp),
    incoming_call("Incoming Call", R.drawable.ic_call_recieved_yellow),
    missed_call("Missed Call", R.drawable.ic_call_missed_black_24dp);

    fun getIconRes(): Int = iconRes
    fun getLabel(): String = label

    companion object {
        /**
         * Matches the exact, case-sensitive label, so "outgoing call" or any unknown text returns
         * null.
         */
        fun fromStatus(status: String): CallType? {
            return values().filter {
                it.getLabel() == status
            }.firstOrNull()
        }
    }
}
