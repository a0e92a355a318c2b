/*
 * Hosts the chat SDK's main screen. On creation it registers a network broadcast receiver and a
 * CometChat connection listener, connects, refreshes chats and shows the chat room fragment. Once
 * the server reports connected, it observes the view model's chat list and received-message
 * LiveData and starts a remote sync; on disconnect those observers are dropped. Observed lists are
 * passed back to the view model only when they are non-empty and the device is online. Regaining
 * the network reconnects, rebroadcasts the change and triggers a sync. onDestroy clears messages
 * and tears down the connection and receiver.
 */
package com.selrezo.chatSdk.ui.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import chat.detail.ChatDetailFragment
import chatroom.ChatRoomFragment
import com.cometchat.pro.core.CometChat
import com.selrezo.chatSdk.R
import com.selrezo.chatSdk.base.BaseActivity
import com.selrezo.chatSdk.util.NbChatUtility
import common.ConnectivityChecker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import chat.message.MessageEntity
import chat.model.ConversationType
import app.userlist.UserListFragment

class NbChatMainActivity : BaseActivity(R.layout.nb_chat_activity_main),
    ChatRoomFragment.ChatRoomNavigator {

    private val viewModel: MainViewModel by viewModels()

    /**
     * Observer for the chat list, set only after the server connects, so removal first checks
     * isInitialized.
     */
    lateinit var observer1: Observer<List<MessageEntity>>
    lateinit var groupObserver: Observer<List<MessageEntity>>
    private var messagesReceiver: BroadcastReceiver? = null

    override fun setupViews() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerConnectivityReceiver()
        registerConnectionListener()
        CometChat.connect()
        refreshChats()
        addFragment(
            fragment = ChatRoomFragment(),
            tag = "ChatRoomFragment",
            backstackTag = "XYZ"
        )
    }

    private fun registerConnectionListener() {
        // This listener name must match the one removed in onDestroy.
        CometChat.addConnectionListener("MyListener", object : CometChat.ConnectionListener {
            override fun onFeatureThrottled() {
            }

            override fun onConnecting() {
            }

            override fun onConnected() {
                broadcastConnected(true)
                // Observers and sync start only if the reported status string equals connected,
                // ignoring case.
                if (CometChat.getConnectionStatus()
                        .equals("connected", ignoreCase = true)
                ) {
                    observeChats()
                    viewModel.fetchDataFromRemote()
                    observeDataChangeToMarkDelivered()
                }
            }

            override fun onDisconnected() {
                removeObservers()
                broadcastConnected(false)
            }
        })
    }

    private fun refreshChats() {
        viewModel.refreshChats()
    }

    private fun registerConnectivityReceiver() {
        messagesReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // context is asserted non-null. On any connectivity change with a network present,
                // this reconnects, notifies other receivers and starts a sync, which the view
                // model skips if one is already running.
                if (ConnectivityChecker.isConnected(context!!)) {
                    CometChat.connect()
                    sendBroadcast(
                        Intent().apply { action = "com.selrezo.chatSdk.CONNECTIVITY_CHANGE" }
                    )
                    viewModel.fetchDataFromRemote()
                }
            }
        }
        registerReceiver(
            messagesReceiver,
            IntentFilter().apply { addAction(ConnectivityManager.CONNECTIVITY_ACTION) }
        )
    }

    private fun observeDataChangeToMarkDelivered() {
        // removeObservers drops every observer this activity has on that LiveData, so repeated
        // onConnected calls leave only the new observer.
        if (::groupObserver.isInitialized) {
            viewModel.receivedMessagesCache.removeObservers(this)
        }
        groupObserver = Observer { messages ->
            markMessagesDelivered(messages)
        }
        viewModel.receivedMessagesCache.observe(this, groupObserver)
    }

    /**
     * The save runs on the IO dispatcher; nothing happens offline or for an empty list.
     */
    private fun markMessagesDelivered(messages: List<MessageEntity>) {
        if (ConnectivityChecker.isConnected(this)) {
            if (messages.isNotEmpty()) {
                lifecycleScope.launch(Dispatchers.IO) {
                    viewModel.saveMessages(messages)
                }
            }
        }
    }

    /**
     * Chat list updates reach markAsDelivered only while online and non-empty.
     */
    private fun forwardMessages(messages: List<MessageEntity>) {
        if (ConnectivityChecker.isConnected(this)) {
            if (messages.isNotEmpty()) {
                viewModel.markAsDelivered(messages)
            }
        }
    }

    fun removeObservers() {
        if (::groupObserver.isInitialized) {
            viewModel.receivedMessagesCache.removeObservers(this)
        }
        if (::observer1.isInitialized) {
            viewModel.chatsCache.removeObservers(this)
        }
    }

    fun broadcastConnected(isConnected: Boolean) {
        sendBroadcast(Intent().apply {
            action = "com.selrezo.chatSdk.COMET_CHAT_CONNECTED"
            putExtra("isConnected", isConnected)
        })
    }

    override fun openChatDetail(
        roomId: String,
        receiverId: String,
        userName: String, roomType: ConversationType
    ) {
        val chatDetail = ChatDetailFragment.newInstance(roomId, receiverId, userName, roomType)
        addFragment(
            fragment = chatDetail,
            tag = "ChatDetailFragment",
            backstackTag = "ChatRoomFragment"
        )
    }

    fun observeChats() {
        if (::observer1.isInitialized)
            viewModel.chatsCache.removeObservers(this)
        observer1 = Observer { messages ->
            forwardMessages(messages)
        }
        viewModel.chatsCache.observe(this, observer1)
    }

    override fun onBackPressed() {
        // With a single back stack entry, the activity finishes instead of popping its only entry.
        if (supportFragmentManager.backStackEntryCount == 1) finish()
        else super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleanup runs after super.onDestroy: stored messages are cleared, the listener is
        // removed, the connection is closed, and then the receiver is unregistered if it was
        // created.
        viewModel.clearMessages()
        CometChat.removeConnectionListener("MyListener")
        CometChat.disconnect()
        messagesReceiver?.let { unregisterReceiver(it) }
    }

    override fun onStart() {
        super.onStart()
        // Notifications stay muted while the activity is started and are unmuted again in onStop.
        NbChatUtility.setNotificationsMuted(true)
    }

    override fun onStop() {
        super.onStop()
        NbChatUtility.setNotificationsMuted(false)
    }

    /**
     * Closing the chat detail adds a user list fragment under the chat room back stack tag instead
     * of popping back.
     */
    override fun closeChatDetail() {
        val chatDetail = UserListFragment.newInstance()
        addFragment(
            fragment = chatDetail,
            tag = "UserListFragment",
            backstackTag = "ChatRoomFragment"
        )
    }
}
