/*
 * Shows Ticket cards in a RecyclerView strip that repeats the list, mapping each adapter position
 * to a ticket by position modulo list size. Lists arrive through submitTickets into an
 * AsyncListDiffer whose callbacks all redraw everything, because repeated positions make per-item
 * updates meaningless. IMAGE cards use an image-only layout, and all others use a text card with a
 * colored background and a button. Images come from the ticket's cached bitmap when it is present;
 * otherwise Glide loads the URL. Taps disable the view for 500 ms and report the ticket and its
 * list index to the listener, which setClickListener must set before any tap.
 */
package app.discover

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView
import carousel.ui.runSafely
import com.app.nobrokerhood.R
import com.app.nobrokerhood.newnobrokerhood.Ticket
import com.bumptech.glide.RequestManager

class TicketAdapter(private val requestManager: RequestManager) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Tickets count as the same item when their ids match, and as unchanged when they are equal.
     */
    private val diffCallback = TicketDiffCallback()
    // Adapter positions repeat the list, so a change to the list redraws the whole strip.
    private val differ = AsyncListDiffer<Ticket>(object : ListUpdateCallback {
        override fun onInserted(position: Int, count: Int) = notifyDataSetChanged()
        override fun onRemoved(position: Int, count: Int) = notifyDataSetChanged()
        override fun onMoved(fromPosition: Int, toPosition: Int) = notifyDataSetChanged()
        override fun onChanged(position: Int, count: Int, payload: Any?) = notifyDataSetChanged()
    }, AsyncDifferConfig.Builder(diffCallback).build())
    /**
     * This is the differ's current list, which is empty rather than null before any submit or
     * after a null submit.
     */
    val tickets: List<Ticket>
        get() = differ.currentList
    /**
     * This is lateinit, so reading it before setClickListener throws, even in the null checks
     * below.
     */
    private lateinit var onClickListener: OnTicketClickListener

    /**
     * The count exceeds the list so the strip can repeat: 0 tickets give 0, 1 gives 1, 2 give 7, 3
     * give 9, and 4 or more give twice the size, so 5 tickets give 10 positions.
     */
    override fun getItemCount(): Int {
        if (tickets.isEmpty()) return 0
        if (tickets.size > 3)return tickets.size*2
        if (tickets.size == 3 || tickets.size == 2) return tickets.size *2 + 3
        return tickets.size
    }

    /**
     * This is called only for positions below getItemCount, which is zero for an empty list, so
     * the modulo never divides by zero here. For example, with 3 tickets, position 7 gives 7 % 3 =
     * 1, the second ticket. The returned layout id doubles as the view type.
     */
    override fun getItemViewType(position: Int): Int {
        val ticket: Ticket = tickets[position%tickets.size]

        if (ticket.cardType == "IMAGE") {
            return R.layout.discover_image_item
        }
        // HALF and any other card type fall back to the same text layout.
        if (ticket.cardType == "HALF") {
            return R.layout.discover_item
        }
        return R.layout.discover_item

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindTicket(holder, position,differ.currentList[position%tickets.size])
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // viewType is a layout id from getItemViewType, so it is inflated as it is.
        return if (viewType == R.layout.discover_image_item) {
            ImageTicketViewHolder(
                LayoutInflater.from(parent.context).inflate(viewType, parent, false)
            )
        } else{
            TicketViewHolder(
                LayoutInflater.from(parent.context).inflate(viewType, parent, false)
            )

        }
    }

    /**
     * When the new list is shorter, the list is cleared first, so the differ sets the new list at
     * once instead of diffing it against the longer old one; both steps redraw the whole strip.
     */
    fun submitTickets(articles: List<Ticket>) {
        if(tickets.size > articles.size){
            differ.submitList(null)
        }
        differ.submitList(articles)
    }

    fun setClickListener(clickListener: OnTicketClickListener) {
        this.onClickListener = clickListener
    }

    inner class TicketViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    inner class ImageTicketViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


    fun interface OnTicketClickListener {
        fun onTicketClick(ticket: Ticket, position: Int)
    }

    /**
     * The ticket is never null when this is called from onBindViewHolder; a null ticket would
     * leave the view unbound.
     */
    private fun bindTicket(holder: RecyclerView.ViewHolder, position: Int, ticket: Ticket?) {
        if (holder is ImageTicketViewHolder) {
            if (ticket == null) return
            holder.itemView.apply {
                if (ticket.cached_image != null) {
                    runSafely { findViewById<ImageView>(R.id.discover_image_item).setImageBitmap(ticket.cached_image) }
                } else {
                    // With no placeholder, animation or transform, the image appears as loaded,
                    // scaled to fit the view.
                    requestManager.load(ticket.url).dontAnimate().dontTransform().placeholder(null).fitCenter()
                        .into(findViewById<ImageView>(R.id.discover_image_item))
                }
                // One runnable per bind re-enables this view 500 ms after a tap, so taps in
                // between are ignored.
                val viewEnablerRunnable = ViewEnablerRunnable(this)
                setOnClickListener {
                    if (this.isEnabled) {
                        this.isEnabled = false
                        this.postDelayed(viewEnablerRunnable, 500)
                        // This is recomputed at tap time against the current list, so position 8
                        // with 4 tickets reports index 0.
                        val position1 = position % tickets.size
                        if (onClickListener != null && position1 != RecyclerView.NO_POSITION) {
                            onClickListener.onTicketClick(
                                differ.currentList[position1],
                                position1
                            )
                        }
                    }
                }
            }
        } else {
            if (ticket == null) return
            holder.itemView.apply {
                findViewById<TextView>(R.id.discover_title).text = ticket.title
                findViewById<TextView>(R.id.discover_subtitle).text = ticket.subtitle
                findViewById<TextView>(R.id.discover_subtitle1).text = ticket.subtitle1
                findViewById<Button>(R.id.dicover_button).text = ticket.btnText
                // Color.parseColor throws on a string it cannot parse, so bannerTextColor and
                // bgColor must be color strings such as #RRGGBB.
                findViewById<Button>(R.id.dicover_button)
                    .setTextColor(Color.parseColor(ticket.bannerTextColor))
                findViewById<ConstraintLayout>(R.id.disocver_constraint_layout)
                    .setBackgroundColor(Color.parseColor(ticket.bgColor))
                if (ticket.cached_image != null) {
                    runSafely { findViewById<ImageView>(R.id.discover_image).setImageBitmap(ticket.cached_image) }
                } else {
                    requestManager.load(ticket.url).dontAnimate().dontTransform().placeholder(null).fitCenter()
                        .into(findViewById<ImageView>(R.id.discover_image))
                }
                val viewEnablerRunnable = ViewEnablerRunnable(this)
                setOnClickListener {
                    if (this.isEnabled) {
                        this.isEnabled = false
                        this.postDelayed(viewEnablerRunnable, 500)
                        val position1 = position % tickets.size
                        if (onClickListener != null && position1 != RecyclerView.NO_POSITION) {
                            onClickListener.onTicketClick(
                                differ.currentList[position1],
                                position1
                            )
                        }
                    }
                }
                // The button has its own 500 ms guard and reports the same ticket and index as a
                // tap on the card.
                val button = findViewById<Button>(R.id.dicover_button)
                val viewEnablerRunnable1 = ViewEnablerRunnable(button)
                button.setOnClickListener {
                    if (button.isEnabled) {
                        button.isEnabled = false
                        button.postDelayed(viewEnablerRunnable1, 500)
                        val position1 = position % tickets.size
                        if (onClickListener != null && position1 != RecyclerView.NO_POSITION) {
                            onClickListener.onTicketClick(
                                differ.currentList[position1],
                                position1
                            )
                        }
                    }
                }

            }
        }
    }

    /**
     * Identity is decided by id and contents by Ticket equality, so any field change counts as a
     * change to the same item.
     */
    class TicketDiffCallback : DiffUtil.ItemCallback<Ticket>() {

        override fun areContentsTheSame(
            oldItem: Ticket,
            newItem: Ticket
        ): Boolean {
            return oldItem == newItem
        }

        override fun areItemsTheSame(
            oldItem: Ticket,
            newItem: Ticket
        ): Boolean {
            return oldItem.id == newItem.id
        }
    }


}
