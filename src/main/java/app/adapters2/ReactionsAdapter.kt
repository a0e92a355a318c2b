/*
 * Shows a fixed list of reactions, each with the reactor's profile picture, name and reaction
 * icon, in a row layout chosen by the caller. Nothing here replaces the list, so after a change
 * the caller must use a new adapter or call a notify method.
 */
package app.adapters2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.nobrokerhood.R
import com.app.nobrokerhood.models.Reaction
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/**
 * The given layout must contain views with ids ivProfile, tvReactorName and ivReactionsEmoji,
 * because the holder finds them once when it is created.
 */
class ReactionsAdapter(
    private val list: List<Reaction>,
    private val layoutResId: Int // Pass layout resource from outside
) : RecyclerView.Adapter<ReactionsAdapter.ReactionViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReactionViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(layoutResId, parent, false)
        return ReactionViewHolder(view)
    }

    override fun onBindViewHolder(holder: ReactionViewHolder, position: Int) {
        holder.bind(list[position])
    }

    override fun getItemCount(): Int = list.size

    inner class ReactionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val rootView: View = view
        private val profileImage: ImageView = view.findViewById(R.id.ivProfile)
        private val senderName: TextView = view.findViewById(R.id.tvReactorName)
        private val reactionEmoji: ImageView = view.findViewById(R.id.ivReactionsEmoji)

        /**
         * reaction.profile is passed to Glide as it is. imageRes is set directly as a drawable
         * resource id, so it must name an existing resource.
         */
        fun bind(reaction: Reaction) {

            // Placeholder on load and on error, cropped to a circle
            Glide.with(rootView.context)
                .applyDefaultRequestOptions(
                    RequestOptions()
                        .placeholder(R.drawable.ic_services_profile_placeholder)
                        .error(R.drawable.ic_services_profile_placeholder)
                )
                .load(reaction.profile)
                .apply(RequestOptions.circleCropTransform())
                .into(profileImage)

            senderName.text = reaction.senderName
            reactionEmoji.setImageResource(reaction.imageRes)
        }
    }
}
