/*
 * Plain RecyclerView holder that only keeps the given row view.
 */
package app.adapters2

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SimpleViewHolder(view: View) : RecyclerView.ViewHolder(view)
