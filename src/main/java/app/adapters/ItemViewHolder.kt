/*
 * Holds one item view for a RecyclerView adapter, adding no fields.
 */
package app.adapters

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
}
