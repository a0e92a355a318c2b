/*
 * Shows a list of StartChatModel options, binding each row's title, subtitle, icon (loaded by
 * Glide from its URL) and a "new" badge. At construction it looks through the given fragment
 * manager for a ChatFragment. Tapping a row closes the owning bottom sheet and passes that row's
 * model to the ChatFragment.
 */
package com.app.nobrokerhood.fragments

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.app.nobrokerhood.R
import com.app.nobrokerhood.models.StartChatModel
import com.bumptech.glide.Glide

class MyItemRecyclerViewAdapter(
    private val values: ArrayList<StartChatModel>,
    private val fragmentManager: FragmentManager?,
    private val bottomSheetFragment: StartForumBottomSheetFragment
) : RecyclerView.Adapter<MyItemRecyclerViewAdapter.ViewHolder>() {
    private val TAG = "MyItemRecyclerViewAdapt"
    /**
     * Set in init to the last ChatFragment found in the manager's fragment list. If none is found
     * it stays uninitialized, and accessing it on a row click throws.
     */
    lateinit var chatFragment: ChatFragment

    override fun getItemCount(): Int = values.size

    init {
        val fragmentList = fragmentManager?.fragments
        // fragmentManager must be non-null here, because its fragment list is force-unwrapped
        // before the loop.
        for (item in fragmentList!!) {
            if (item is ChatFragment){
                chatFragment = item
            }
        }
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = values[position]
        holder.titleTextView.text = item.title
        holder.descriptionTextView.text = item.subTitle
        Glide.with(holder.itemView.context).load(item.iconUrl).into(holder.itemImageView)
        // The badge is set in both branches because recycled holders keep the visibility from
        // their previous item.
        if (item.new){
            holder.itemNewTextView.visibility = View.VISIBLE
        }
        else{
            holder.itemNewTextView.visibility = View.GONE
        }

        holder.itemView.setOnClickListener{
            // The sheet is dismissed before the chosen model is handed to the chat screen.
            bottomSheetFragment.dismiss()
            chatFragment.optionClicked(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.fragment_start_forum_bottom_sheet, parent, false)
        )
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
       val titleTextView: TextView = itemView.findViewById(R.id.itemTitleTextView)
          val descriptionTextView: TextView = itemView.findViewById(R.id.itemDescriptionTextView)
          val itemImageView: ImageView = itemView.findViewById(R.id.itemImageView)
          val itemNewTextView: TextView = itemView.findViewById(R.id.itemNewTextView)
    }

}
