/*
 * Caches the photo, name and call-button views of a guard row; GuardAreaAdapter toggles the call
 * button for each guard.
 */
package app.adapters2

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.nobrokerhood.R

class GuardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val photoImage: ImageView = itemView.findViewById(R.id.img_photo)
    val nameText: TextView = itemView.findViewById(R.id.txt_name)
    val callButton: ImageView = itemView.findViewById(R.id.callImageView)
}
