/*
 * Holder for a rebate row; RebateAdapter looks up its views on each bind.
 */
package app.adapters2

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class RebateViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)
