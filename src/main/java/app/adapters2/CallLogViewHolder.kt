package app.adapters2

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Holds the row view of a call log
 * @param view the row view
 */
class CallLogViewHolder(view: View) : RecyclerView.ViewHolder(
    view
)
