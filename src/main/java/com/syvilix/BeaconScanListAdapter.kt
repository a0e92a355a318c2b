/*
 * Shows PinlessAmenityModel entries in a RecyclerView, each row with the amenity name and an icon
 * loaded through Glide. Rows with a non-null, non-empty passcode get the fixed guard icon and no
 * compound drawables. Other rows load the entry's own amenityIcon, and keep the layout's default
 * drawables only when hasClasses is true. A tap on a row sends the model at that position to the
 * listener.
 */
package com.syvilix

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.nobrokerhood.R
import com.bumptech.glide.Glide

import java.util.ArrayList

class BeaconScanListAdapter(
    val list: ArrayList<PinlessAmenityModel>,
    val listener: BeaconListItemLister
) : RecyclerView.Adapter<BeaconScanListAdapter.BeaconScanListViewHolder>() {

    class BeaconScanListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val beacon_name = itemView.findViewById<TextView>(R.id.beacon_name)
        val iv_amenity_icon = itemView.findViewById<ImageView>(R.id.iv_amenity_icon)
        val scanner_list_item_view = itemView.findViewById<LinearLayout>(R.id.scanner_list_item_view)
        /**
         * The array holds the left, top, right and bottom drawables from the inflated layout,
         * captured before any bind clears them so a recycled holder can restore them.
         */
        val defaultDrawables = beacon_name.compoundDrawables
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BeaconScanListViewHolder {
        return BeaconScanListViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.nearby_beacons_list, parent, false))
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(
        holder: BeaconScanListViewHolder,
        position: Int
    ) {
        holder.beacon_name.text = list[position].amenityName
        // Reset to visible first because holders are recycled; otherwise a row hidden in an
        // earlier bind would stay hidden.
        holder.scanner_list_item_view.visibility = View.VISIBLE
        if (list[position].passcode!=null&&list[position].passcode!="") {
            // Only a name of exactly one space hides the row; an empty name or a longer blank name
            // still shows.
            if (list[position].amenityName==" ") {
                holder.scanner_list_item_view.visibility = android.view.View.GONE
            }
            // Resource id 0 means no drawable, so this clears all four compound drawables.
            holder.beacon_name.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)
            Glide.with(holder.iv_amenity_icon.context)
                .load(R.drawable.ic_security_guard).placeholder(R.drawable.ic_security_guard)
                .error(R.drawable.ic_security_guard).into(holder.iv_amenity_icon)
        }
        else {
            if (list[position].amenityName==" ") {
                holder.scanner_list_item_view.visibility = android.view.View.GONE
            }
            // Restores the saved drawables when hasClasses is true, undoing a clear left over from
            // an earlier bind of this holder.
            if (!list[position].hasClasses) holder.beacon_name.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)
            else holder.beacon_name.setCompoundDrawablesWithIntrinsicBounds(holder.defaultDrawables[0], holder.defaultDrawables[1], holder.defaultDrawables[2], holder.defaultDrawables[3])
            Glide.with(holder.iv_amenity_icon.context)
                .load(list[position].amenityIcon).placeholder(R.drawable.ic_security_guard)
                .error(R.drawable.ic_new_amenities).into(holder.iv_amenity_icon)
        }

        // The position is captured at bind time, and the model is looked up in list only when the
        // click happens.
        holder.itemView.setOnClickListener {
            listener.onItemClickAllowMe(list[position])
        }
    }
}
