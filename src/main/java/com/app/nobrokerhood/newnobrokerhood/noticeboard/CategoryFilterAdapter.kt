/*
 * Renders notice categories as toggleable rows and tracks which category names are selected.
 * Selection lives both in each holder's views and in selectedNames. Clicks flip a row through
 * toggleSelection, while onBindViewHolder applies preselected names and pending clears whenever
 * rows are rebound. Every change hands the whole selectedNames list to the
 * OnSelectionChangedListener, so the host always sees the full current selection. Rows are matched
 * by their displayed noticeType text, not by position.
 */
package com.app.nobrokerhood.newnobrokerhood.noticeboard

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.app.nobrokerhood.R
import com.app.nobrokerhood.newnobrokerhood.noticeboard.data.model.NoticeType
import app.util.DoorUtilities

class CategoryFilterAdapter(private val context : Context, private var noticeTypes: List<NoticeType>?,
    private var itemClickListener : OnSelectionChangedListener
):  RecyclerView.Adapter<CategoryFilterAdapter.CategoryViewHolder>() {

    /**
     * Stays true after clearSelections until the next click, so every bind in that window resets
     * its row and reports an empty selection.
     */
    private var allCleared: Boolean = false
    /**
     * Handed to the listener directly, so the receiver holds this same list instance and sees
     * later changes made here.
     */
    private val selectedNames = ArrayList<String>()
    private val preselectedNames = ArrayList<String>()


    @SuppressLint("NotifyDataSetChanged")
    fun setNoticeTypes(list: List<NoticeType>) {
        this.noticeTypes = list
        notifyDataSetChanged()

    }

    /**
     * Raises a flag and drops preselections; the actual reset happens row by row in onBindViewHolder.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun clearSelections() {
        allCleared = true
        preselectedNames.clear()
        notifyDataSetChanged()
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Gives each position its own view type, so a holder is only recycled for the same row and its
     * drawn checked state stays with that row.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        return CategoryViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.items_notice_filter,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        // Binding only happens while getItemCount is above zero, which needs a non-null list.
        val data = noticeTypes?.get(position)


        holder.title.text = data?.noticeType
        holder.container.setOnClickListener { onItemClicked(holder, it) }

        // Example: with preselected ["A","B"] and rows A and C, binding A checks it and adds "A"
        // only once; "B" matches no row and never reaches selectedNames.
        if(preselectedNames.size>0){
            for ( name in preselectedNames){
                if (name == data?.noticeType){
                    holder.checkBox.setChecked(true)
                    holder.checkBox.setBackgroundResource(R.drawable.ic_baseline_check_circle_24)
                    holder.title.setTextColor(ContextCompat.getColor(context, R.color.green))
                    holder.title.setTypeface(null, Typeface.BOLD)
                    holder.container.setBackgroundResource(R.color.light_green)
                    if (!selectedNames.contains(holder.title.text.toString())) {
                        selectedNames.add(holder.title.text.toString())
                    }
                }
            }
        }

        // Runs after the preselection step, so a pending clear wins over a preselected match on
        // the same row. The listener is called once for each row bound while the flag is up.
        if (allCleared) {
            holder.checkBox.setChecked(false)
            holder.checkBox.setBackgroundResource(R.drawable.ic_baseline_check_circle_outline_24)
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.text_grey))
            holder.container.setBackgroundResource(R.color.white)
            holder.title.setTypeface(null, Typeface.NORMAL)
            selectedNames.clear()
            itemClickListener.onSelectionChanged(true, selectedNames)
        }
    }
    private fun onItemClicked(holder: CategoryViewHolder, view: View) {
        DoorUtilities.getInstance().logEventSimple("noticeboard_category_select")
        toggleSelection(holder)
    }

    override fun getItemCount(): Int {
        return this.noticeTypes?.size ?: 0
    }




    /**
     * Looks up the title, container and checkbox once per inflated row.
     */
    class CategoryViewHolder(ItemView: View) : RecyclerView.ViewHolder(ItemView) {
        val title: TextView = itemView.findViewById(R.id.tvTitle)
        val container: ConstraintLayout = itemView.findViewById(R.id.clMain)
        val checkBox: CheckBox = itemView.findViewById(R.id.imgChecked)
    }

    /**
     * Branches on the checkbox's current state, so the view decides the direction. Removal drops
     * the first name equal to the row title.
     */
    private fun toggleSelection(holder: CategoryViewHolder) {
        allCleared = false
        if (!holder.checkBox.isChecked) {
            holder.checkBox.setChecked(true)
            holder.checkBox.setBackgroundResource(R.drawable.ic_baseline_check_circle_24)
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.green))
            holder.title.setTypeface(null, Typeface.BOLD)
            holder.container.setBackgroundResource(R.color.light_green)
            selectedNames.add(holder.title.text.toString())
        } else if (holder.checkBox.isChecked) {
            holder.checkBox.setChecked(false)
            holder.checkBox.setBackgroundResource(R.drawable.ic_baseline_check_circle_outline_24)
            holder.title.setTextColor(ContextCompat.getColor(context,R.color.text_grey))
            holder.container.setBackgroundResource(R.color.white)
            holder.title.setTypeface(null, Typeface.NORMAL)
            selectedNames.remove(holder.title.text.toString())
        }
        // The first argument is true in both branches, whatever the selection holds.
        itemClickListener.onSelectionChanged(true, selectedNames)
    }

    /**
     * Names accumulate until clearSelections empties them.
     */
    fun addPreselected(list: ArrayList<String>) {
        preselectedNames.addAll(list)
        notifyDataSetChanged()
    }



    interface OnSelectionChangedListener{
        fun onSelectionChanged(allSelected: Boolean, list: ArrayList<String>)
    }
}
