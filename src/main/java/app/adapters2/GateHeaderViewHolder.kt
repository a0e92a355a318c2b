/*
 * Holds the gate name text view for one header row of the guard list.
 */
package app.adapters2

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.nobrokerhood.R

class GateHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val gateNameText: TextView = itemView.findViewById(R.id.gateNameTextView)
}
