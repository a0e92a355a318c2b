/*
 * Shows one chat conversation: a message list, a text input with a send button, and a header with
 * the peer's name and avatar, all fed by ChatDetailViewModel LiveData. onAttach reads the room
 * type from the arguments, and onCreate passes it to the adapter, so it must be set before the
 * view exists. onViewCreated starts loading and attaches the list, header and notice observers.
 * The mark-seen observer is attached separately, on refresh or when the screen becomes visible
 * while connected, and detached when the screen is hidden or destroyed. The messages field records
 * whether that observer is currently attached.
 */
package chat.detail

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import chat.databinding.ChatDetailBinding
import app.image.ImageLoader
import chat.message.MessageEntity
import chat.model.ConversationType
import chat.model.MessageType
import chat.util.ActivityChecker
import com.cometchat.pro.core.CometChat
import com.selrezo.chatSdk.R
import com.selrezo.chatSdk.ui.chat_detail_screen.ChatDetailViewModel
import kotlinx.coroutines.launch

class ChatDetailFragment : BaseChatFragment(R.layout.fragment_chat_detail) {

    /**
     * Set only in onAttach when arguments exist; onCreate reads it, so the fragment needs the
     * arguments that newInstance provides.
     */
    private lateinit var roomType: ConversationType
    private val viewModel: ChatDetailViewModel by viewModels()
    private val binding by lazy { ChatDetailBinding.bind(rootView) }
    private lateinit var messageAdapter: MessageAdapter
    /**
     * Non-null only while observeMarkSeen's observer is attached; removeMessageObserver checks it
     * to know whether there is anything to remove.
     */
    var messages : LiveData<List<MessageEntity>>? = null

    companion object {
        fun newInstance(
            localRoomId: String, receiverId: String,
            userName:String,
            roomType: ConversationType
        ): ChatDetailFragment {
            return ChatDetailFragment().apply {
                arguments = Bundle().apply {
                    putString("receiverId", localRoomId)
                    putString("localRoomId", receiverId)
                    putString("username", userName)
                    putString("username",roomType.name)
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the key is absent, the room type falls back to GROUP.
        arguments?.let {
            // newInstance stores the room type under the "username" key
            roomType = ConversationType.valueOf(it.getString("username", ConversationType.GROUP.name))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        messageAdapter = MessageAdapter(roomType)
    }

    private fun setupClickListeners() {
        val messageType = MessageType.TEXT
        binding.sendButton.setOnClickListener {
            val subject = binding.messageInput.text.toString().trim()
            // Blank or whitespace-only input is ignored, and the field is left as typed.
            if (subject.isNotEmpty()) {
                binding.messageInput.text?.clear()
                viewModel.sendMessage(subject,messageType)
            }
        }
        binding.backButton.setOnClickListener {
            activity?.onBackPressedDispatcher?.onBackPressed()
        }
    }

    private fun removeMessageObserver() {
        // Does nothing unless a mark-seen observer was attached, so repeated calls from onHidden,
        // onDestroyView and onDestroy do nothing after the first.
        messages?.let {
            viewModel.messages.removeObservers(viewLifecycleOwner)
            messages = null
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        removeMessageObserver()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        removeMessageObserver()

    }

    private fun observeMessages() {
        viewModel.members.observe(viewLifecycleOwner) { list ->
            // The list is diffed off the main thread: scroll once it is shown
            messageAdapter.submitList(list) {
                if (list.isNotEmpty()) {
                    binding.messageRecycler.scrollToPosition(list.size - 1)
                }
            }
        }
    }
    private fun observeMarkSeen() {
        // Detaches any earlier observer first, so repeated refresh or visibility events do not
        // stack several observers that each mark messages seen.
        removeMessageObserver()
        messages = viewModel.messages
        viewModel.messages.observe(viewLifecycleOwner) { list ->
            activity?.let {
                // Each emission launches a coroutine tied to the fragment's lifecycle. Messages
                // are marked seen only if the activity is still usable and the list is non-empty,
                // while updateMessageStatusToSeen runs on every emission.
                lifecycleScope.launch {
                    if(ActivityChecker.isUsable(it)){
                        if (list.isNotEmpty()) {
                            viewModel.markAllSeen(list)
                        }
                    }
                    viewModel.updateMessageStatusToSeen()
                }
            }
        }
    }

    private fun observeHeader() {
        viewModel.name.observe(viewLifecycleOwner) {
            binding.nameText.text = it
        }
        viewModel.avatar.observe(viewLifecycleOwner) {
            ImageLoader.load(binding.profileIv, it, R.drawable.ic_person)
        }
    }
    private fun observeNotices() {
        observeHeader()
        // Drops the existing notice observers, including the one added in onViewCreated, so
        // showNotice runs once per notice however often this is called.
        viewModel.message.removeObservers(viewLifecycleOwner)
        viewModel.message.observe(viewLifecycleOwner) {
            showNotice(it)
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupClickListeners()
        val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        // Items fill from the bottom, so a short conversation sits next to the input.
        layoutManager.stackFromEnd = true

        binding.messageRecycler.apply {
            this.layoutManager = layoutManager
            adapter = messageAdapter
            this.layoutManager = layoutManager
        }

        viewModel.message.observe(viewLifecycleOwner) {
            showNotice(it)
        }

        // Loading starts before the observers attach; LiveData still delivers the latest value to
        // observers that attach later.
        viewModel.loadRoomMessages()
        observeMessages()
        observeNotices()
    }

    /**
     * The mark-seen observer is attached only when the CometChat connection status string equals
     * "connected", ignoring case.
     */
    override fun onRefreshed() {
        if (CometChat.getConnectionStatus().equals("connected", ignoreCase = true)) {
            observeMarkSeen()
        }
    }

    override fun onHidden() {
        // Stops marking incoming messages seen while the screen is hidden.
        removeMessageObserver()
    }

    override fun onVisible() {
        // Re-attaches the notice and header observers each time the screen is shown.
        observeNotices()
        if (CometChat.getConnectionStatus().equals("connected", ignoreCase = true)) {
            observeMarkSeen()
        }
    }

}
