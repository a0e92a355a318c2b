/*
 * Hosts the paged list of chat rooms. initViews binds the layout, attaches a ChatAdapter and
 * starts collecting the view model's flow. The host activity, captured in onAttach as a
 * ChatRoomNavigator, opens and closes chat detail. A load-state listener switches between the
 * progress, empty and list views, and it is removed in onDestroyView because the adapter lives as
 * long as the fragment rather than its view.
 */
package chatroom

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import com.selrezo.chatSdk.R
import com.selrezo.chatSdk.ui.chat_room.ChatRoomViewModel
import com.selrezo.chatSdk.ui.main.NbChatMainActivity
import databinding.ChatRoomBinding
import chat.model.ConversationType as RoomType

class ChatRoomFragment : BaseFragment(R.layout.chat_room_fragment) {
    private lateinit var binding: ChatRoomBinding
    private lateinit var openChatDetailFragment: ChatRoomNavigator

    private val viewModel by viewModels<ChatRoomViewModel>()
    private val adapter = ChatAdapter(::onRoomItemClick)
    private var loadStateListener: ((CombinedLoadStates) -> Unit)? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the host is not a ChatRoomNavigator, the field stays uninitialized and any row tap or
        // close tap throws.
        if (context is ChatRoomNavigator) openChatDetailFragment = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroyView() {
        // The adapter outlives the view, so without this removal each recreated view would add
        // another listener bound to the old binding.
        loadStateListener?.let { adapter.removeLoadStateListener(it) }
        loadStateListener = null
        super.onDestroyView()
    }

    override fun initViews() {
        binding = ChatRoomBinding.bind(rootView)
        binding.chatRoomRv.adapter = adapter
        observeConversationData()

        binding.closeButton.setOnClickListener {
            closeChatDetail()
        }

        binding.backButton.setOnClickListener {
            // NbChatMainActivity gets its own onBackPressed, any other host goes through its
            // back-press dispatcher, and a detached fragment does nothing.
            val host = activity
            when (host) {
                is NbChatMainActivity -> host.onBackPressed()
                else -> host?.onBackPressedDispatcher?.onBackPressed()
            }
        }
    }

    private fun applyViewVisibility(
        showEmptyView: Boolean,
        showProgressView: Boolean,
        showChatRoomListView: Boolean,
    ) {
        binding.emptyChatView.visibility = if (showEmptyView) View.VISIBLE else View.GONE
        binding.chatRoomRv.visibility = if (showChatRoomListView) View.VISIBLE else View.GONE
        binding.progressCircular.visibility = if (showProgressView) View.VISIBLE else View.GONE
    }

    private fun observeConversationData() {
        // Progress shows only until the first load-state callback replaces it.
        applyViewVisibility(false, true, false)
        // Collection is tied to the view lifecycle and runs only while the view is STARTED. Null
        // emissions are skipped.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.messagesFlow.collect { messages ->
                if (messages != null) adapter.submitData(messages)
            }
        }

        // Once the end of the list is reached, show the empty view if nothing was loaded
        val listener: (CombinedLoadStates) -> Unit = { loadStates ->
            if (loadStates.append.endOfPaginationReached) {
                // For example, reaching the end with 0 items shows the empty view, while reaching
                // it with 12 items shows the list.
                applyViewVisibility(adapter.itemCount == 0, false, adapter.itemCount != 0)
            } else {
                // Any state before the end, including loading, hides progress and shows the list.
                applyViewVisibility(false, false, true)
            }
        }
        loadStateListener = listener
        adapter.addLoadStateListener(listener)
    }

    private fun onRoomItemClick(
        roomId: String,
        chatName: String,
        displayName: String,
        type: RoomType,
    ) {
        openChatDetailFragment.openChatDetail(roomId, chatName, displayName, type)
    }

    private fun closeChatDetail() {
        openChatDetailFragment.closeChatDetail()
    }

    interface ChatRoomNavigator {
        fun openChatDetail(
            roomId: String,
            chatName: String,
            displayName: String,
            type: RoomType,
        )

        fun closeChatDetail()
    }
}
