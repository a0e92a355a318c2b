/*
 * Shows a row of emojis in one of two modes. In countMode, the item whose emojiType is "count"
 * shows the adapter's count text in place of its image, and rows are not clickable. Otherwise,
 * tapping a row reports the emoji to the listener together with countMode and the adapter-wide
 * selected flag. Duplicate emoji types are dropped when the adapter is built.
 */
package app.adapters2

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.nobrokerhood.R
import com.app.nobrokerhood.models.Emoji

class EmojiAdapter(
    emojis: List<Emoji>,
    private val layoutResId: Int,
    private val countMode: Boolean,
    ) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The first emoji of each type is kept, so [like, love, like] becomes [like, love]. This
     * matches distinctByEmojiType in the companion.
     */
    private var emojis: List<Emoji> = emojis.distinctBy { it.emojiType }.toList()

    init {
        Log.e("EmojiAdapter", "init : $emojis")
    }

    /**
     * count and selected are shared by all rows and read only at bind or click time. A changed
     * count appears only after the rows are rebound.
     */
    var count = 0
    var selected = false
    var listener: OnEmojiClickListener? = null

    override fun getItemCount(): Int = emojis.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is EmojiViewHolder) {
            val emoji = emojis[position]
            holder.bind(emoji)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(layoutResId, parent, false)
        return EmojiViewHolder(view)
    }

    inner class EmojiViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val ivEmoji: ImageView = view.findViewById(R.id.ivEmoji)

        /**
         * This stays null unless countMode is on, which is why it is only used through safe calls.
         */
        private var tvCount: TextView? = null

        init {
            if (countMode) {
                tvCount = view.findViewById(R.id.tvTotalAddedReactionsCount)
            }
        }

        fun bind(emoji: Emoji) {
            Log.e("EmojiAdapter", "bind: $emoji")
            ivEmoji.setImageResource(emoji.resImage)
            if (countMode) {
                if (emoji.emojiType == "count") {
                    tvCount?.visibility = View.VISIBLE
                    tvCount?.text = count.toString()
                    // INVISIBLE hides the image but keeps its space, so the count takes the
                    // image's place without changing the row's size.
                    ivEmoji.visibility = View.INVISIBLE
                } else {
                    tvCount?.visibility = View.GONE
                    ivEmoji.visibility = View.VISIBLE
                }
            } else {
                // selected is read when the tap happens, not when the row is bound.
                itemView.setOnClickListener {
                    Log.e("EmojiAdapter", "bind: $emoji")
                    listener?.onEmojiClick(emoji, countMode, selected)
                }
            }
        }
    }


    interface OnEmojiClickListener {
        fun onEmojiClick(data: Emoji, countMode: Boolean, selected: Boolean)
    }

    companion object {
        // Keeps only the first emoji of each emoji type
        fun distinctByEmojiType(list: List<Emoji>): List<Emoji> {
            return list.distinctBy { it.emojiType }.toList()
        }
    }
}
