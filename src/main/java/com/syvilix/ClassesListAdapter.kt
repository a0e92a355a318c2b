/*
 * Lists PinlessClassListItem entries in a RecyclerView, each row with a class name, a status line
 * and an enter button. The button label comes from the pinless dynamic settings, read once per
 * adapter. Rows that are not allowed are tinted grey, and allowed rows get the layout's original
 * tints back. The last row uses different status text from the other rows. Tapping the button
 * passes the row's item to the listener.
 */
package com.syvilix

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.nobrokerhood.R

class ClassesListAdapter(
    val listPinless: ArrayList<PinlessClassListItem>,
    val listener: BeaconListItemLister,
    val subText: String
) : RecyclerView.Adapter<ClassesListAdapter.ClassesListViewHolder>() {
    /**
     * Read once at construction, and every bound row then uses its btnText.
     */
    val pinlessFirebaseDynamicModel = UtilityMethods.getPinlessFirebaseDynamics()

    class ClassesListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvClassName = itemView.findViewById<TextView>(R.id.className)
        val tvEnterNow = itemView.findViewById<TextView>(R.id.enterNow)
        val tvTimings = itemView.findViewById<TextView>(R.id.tvTiming)
        val tvGreenBall = itemView.findViewById<TextView>(R.id.greenball)
        // Saved from the freshly inflated layout so that binding an allowed row can undo a grey
        // tint applied to this recycled holder earlier.
        val defaultGreenBallTint: ColorStateList? = tvGreenBall.backgroundTintList
        val defaultEnterNowTint: ColorStateList? = tvEnterNow.backgroundTintList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClassesListViewHolder {
        return ClassesListViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.classes_list_layout_pinless,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int = listPinless.size

    override fun onBindViewHolder(holder: ClassesListViewHolder, position: Int) {
        val model = listPinless[position]
        holder.tvClassName.text = model.jsonMemberClass?.name
        if (!model.isAllowed) {
            holder.tvGreenBall.backgroundTintList = ColorStateList.valueOf(Color.GRAY)
            holder.tvEnterNow.backgroundTintList = ColorStateList.valueOf(Color.GRAY)
            // Example: in a list of 3, rows 0 and 1 read "Not subscribed to X" and row 2 reads
            // "Not allowed to X".
            if (position != listPinless.size - 1) holder.tvTimings.text = "Not subscribed to ${model.jsonMemberClass?.name}"
            else holder.tvTimings.text = "Not allowed to ${model.jsonMemberClass?.name}"
        }
        else {
            holder.tvGreenBall.backgroundTintList = holder.defaultGreenBallTint
            holder.tvEnterNow.backgroundTintList = holder.defaultEnterNowTint
            // The last allowed row shows the caller-supplied subText in place of the fixed active
            // message.
            if (position != listPinless.size - 1) holder.tvTimings.text = "Your subscription is active"
            else holder.tvTimings.text = subText
        }
        holder.tvEnterNow.text = pinlessFirebaseDynamicModel.btnText
        // Only the button is clickable, and the listener gets the model captured at bind.
        holder.tvEnterNow.setOnClickListener { listener.onItemClassClickListener(model) }
    }

}
