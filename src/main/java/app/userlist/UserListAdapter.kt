/*
 * Shows CometChat users from paged data in a RecyclerView list. The adapter inflates one
 * ItemUserBinding per row. Each holder fills in the name and avatar and sends a row click to the
 * callback passed at construction. An item callback built in the companion lets the paging adapter
 * diff old and new pages.
 */
package app.userlist

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ItemUserBinding
import app.image.ImageLoader
import com.cometchat.pro.models.User
import com.selrezo.chatSdk.R

internal class UserListAdapter(
    private val onItemClick: (User) -> Unit
) :
    PagingDataAdapter<User, UserListAdapter.UserViewHolder>(createDiffCallback()) {

    override fun onBindViewHolder(holder: UserViewHolder, position: Int) {
        // getItem returns a nullable User, and bind skips the row when it is null.
        val user = getItem(position)
        holder.bind(user, onItemClick)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder {

        return UserViewHolder(
            ItemUserBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    class UserViewHolder(
        private val binding: ItemUserBinding
    ) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(user: User?, onItemClick: (User) -> Unit) {

            // When the user is null nothing is reset, so the row keeps the text and click listener
            // from any earlier bind.
            user?.let { user ->
                binding.nameTv.text = user.name
                // With no avatar, the image view is not loaded and keeps whatever it showed
                // before.
                user.avatar?.let {
                    ImageLoader.load(binding.profileIv, it,  R.drawable.ic_person)
                }

                // The listener captures this user, so a recycled holder's click refers to the user
                // bound most recently.
                binding.itemLayout.setOnClickListener {
                    onItemClick.invoke(user)
                }
            }
        }
    }

    companion object {
        fun createDiffCallback(): DiffUtil.ItemCallback<User> {
            return object : DiffUtil.ItemCallback<User>() {

                override fun areItemsTheSame(oldItem: User, newItem: User): Boolean {
                    return oldItem == newItem
                }

                override fun areContentsTheSame(oldItem: User, newItem: User): Boolean {
                    return oldItem.uid == newItem.uid
                }
            }

        }
    }
}
