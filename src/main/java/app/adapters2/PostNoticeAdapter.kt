package app.adapters2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import app.core.AppSession
import app.util.AppLog
import com.app.nobrokerhood.R
import com.app.nobrokerhood.models.PostNoticeApartment
import com.app.nobrokerhood.models.PostNoticeBlocks

class PostNoticeAdapter(
    private var context: Context, private var blocks: MutableList<PostNoticeBlocks>,
    private var apartments: MutableList<PostNoticeApartment>, private var type: String,
    onCheckedChangeListener: OnSelectionChangedListener
) : RecyclerView.Adapter<PostNoticeAdapter.PostNoticeViewHolder>() {
    private var listener: OnSelectionChangedListener? = onCheckedChangeListener
    /**
     * Selection keyed by block or apartment id. Unchecked ids stay in the map with false rather
     * than being removed.
     */
    private val selectionMap = mutableMapOf<String, Boolean>()

    init {
        selectionMap.clear()
        // Seeded from the session flags so selections made before this adapter was created show as
        // checked.
        selectionMap.putAll(AppSession.instance.flags)
    }

    override fun getItemCount(): Int {
        // The count follows blocks whenever blocks is non-empty, whatever the type. Apartments are
        // counted only when there are no blocks.
        return if (blocks.isNotEmpty()) blocks.size else if (apartments.isEmpty()) 0 else apartments.size
    }

    /**
     * init viewHolder for recyclerView and inflate the layout
     * @param parent defines parent viewGroup
     * @param viewType defines what viewType to inflate
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PostNoticeViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_admin_selected_apartment_block, parent, false)
        return PostNoticeViewHolder(view)
    }

    /**
     * Load data into the view held by holder
     * @param holder holds view and sub items
     * @param position defines position for data
     */
    override fun onBindViewHolder(holder: PostNoticeViewHolder, position: Int) {
        // Any failure while binding is logged and the row is left partly bound.
        try {
            if (type == "BLOCKS") {
                val block: PostNoticeBlocks = blocks[position]
                holder.itemView.findViewById<CheckBox>(R.id.cb_select_apartment)
                    .setText(block.getBlockName())
                // Replaced before setChecked below, so a recycled row's old listener cannot write
                // the previous item's id. This new listener may still fire from that setChecked
                // and store the current state.
                holder.itemView.findViewById<CheckBox>(R.id.cb_select_apartment)
                    .setOnCheckedChangeListener { buttonView, isChecked ->
                        selectionMap[block.getId()] = isChecked
                        if (listener != null) {
                            // Only true entries are passed, so the listener receives the full
                            // current set of selected ids. An unchecked id drops out.
                            val filtered = selectionMap.filter { it.value }
                            listener!!.onSelectionChanged(filtered)
                        }
                    }
                // A saved selection sets the item's selected state whenever its id is in the map.
                if (selectionMap.isNotEmpty() && selectionMap.containsKey(block.getId())) {
                    block.setSelected(selectionMap[block.getId()] == true)
                }
                holder.itemView.findViewById<CheckBox>(R.id.cb_select_apartment)
                    .setChecked(block.isSelected)
            } else if (type == "APARTMENT") {
                val apartment: PostNoticeApartment = apartments[position]
                holder.itemView.findViewById<CheckBox>(R.id.cb_select_apartment)
                    .setText(apartment.getApartmentName())
                holder.itemView.findViewById<CheckBox>(R.id.cb_select_apartment)
                    .setOnCheckedChangeListener { buttonView, isChecked ->
                        selectionMap[apartment.getId()] = isChecked
                        if (listener != null) {
                            val filtered = selectionMap.filter { it.value }
                            listener!!.onSelectionChanged(filtered)
                        }
                    }
                if (selectionMap.isNotEmpty() && selectionMap.containsKey(apartment.getId())) {
                    apartment.setSelected(selectionMap[apartment.getId()] == true)
                }
                holder.itemView.findViewById<CheckBox>(R.id.cb_select_apartment)
                    .setChecked(apartment.isSelected)
            }
        } catch (e: Exception) {
            AppLog.logException(e)
        }
    }

    /**
     * Appends blocks to the end of the list
     */
    fun addBlocks(list: List<PostNoticeBlocks>) {
        // No notify call here, so the caller must notify the adapter before the new rows appear.
        this.blocks.addAll(list)
    }

    /**
     * Appends apartments to the end of the list
     */
    fun addApartments(list: List<PostNoticeApartment>) {
        this.apartments.addAll(list)
    }

    /**
     * Holds the row view of a block or an apartment
     * @param itemView the row view
     */
    inner class PostNoticeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Interface to provide the selected key value pairs or manage listener of what items are checked.
     */
    interface OnSelectionChangedListener {
        fun onSelectionChanged(selection: Map<String, Boolean>)
    }

    fun setBlocks(list: List<PostNoticeBlocks>) {
        // Stores the caller's list itself, not a copy, so later addBlocks calls append to that
        // same list.
        this.blocks = list as MutableList<PostNoticeBlocks>
    }

    fun setApartments(list: List<PostNoticeApartment>) {
        // Stores the caller's list itself, so later addApartments calls append to that same list.
        this.apartments = list as MutableList<PostNoticeApartment>
    }
}
