/*
 * Holds the title, tag and icon views of one service row, each looked up once by id when the
 * holder is created.
 */
package app.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.nobrokerhood.R

class BbpsServiceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val titleTextView: TextView = itemView.findViewById(R.id.titleTextView)
    val statusView: TextView = itemView.findViewById(R.id.statusTextView)
    val iconView: ImageView = itemView.findViewById(R.id.iconImageView)

}
