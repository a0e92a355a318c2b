/*
 * Backs the main screen with LiveData from the chat detail page source and a one-at-a-time remote
 * sync. The chat list and the current user's received messages are fetched once at construction
 * and exposed unchanged. The other public methods pass straight through to the page source.
 * fetchDataFromRemote runs conversation, group-user and message sync in that order inside one
 * coroutine.
 */
package com.selrezo.chatSdk.ui.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.selrezo.chatSdk.base.BaseViewModel
import com.selrezo.chatSdk.util.SessionManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import chat.message.MessageEntity
import chat.model.MessageStatus
import chat.repository.ChatDetailPageSource
import app.chat.sync.ConversationSyncWorkManager
import app.chat.sync.GroupUserSyncWorkManager
import app.chat.sync.MessagesSyncWorkManager

class MainViewModel(
    private val defaultChatDetailPageSource: ChatDetailPageSource,
    private val conversationSyncWorkManager: ConversationSyncWorkManager,
    private val groupUserSyncWorkManager: GroupUserSyncWorkManager,
    private val messagesSyncWorkManager: MessagesSyncWorkManager
) : BaseViewModel() {

    private val chats = defaultChatDetailPageSource.chatList()
    val chatsCache: LiveData<List<MessageEntity>> = chats

    private val receivedMessages: LiveData<List<MessageEntity>>
    val receivedMessagesCache: LiveData<List<MessageEntity>>

    /**
     * Holds the running sync, so calls made while it is active are ignored.
     */
    private var fetchJob: Job? = null

    init {
        // The session user id is lowercased before the query, so received messages are matched
        // against the lowercase form.
        val currentUser = SessionManager.currentUser().userId.lowercase()
        receivedMessages = defaultChatDetailPageSource.receivedMessagesFor(currentUser, MessageStatus.RECEIVED)
        receivedMessagesCache = receivedMessages
    }

    fun fetchDataFromRemote() {
        if (fetchJob != null && fetchJob?.isActive == true) {
            return
        }

        fetchJob = viewModelScope.launch {
            delay(1)
            val result = conversationSyncWorkManager.execute()
            // Group-user sync gets the conversation sync value, or null if that Result failed, so
            // it still runs after a conversation failure.
            groupUserSyncWorkManager.execute(result.getOrNull())
            messagesSyncWorkManager.execute()
            cancel()
        }
    }

    fun refreshChats() {
        defaultChatDetailPageSource.refresh()
    }

    fun saveMessages(messages: List<MessageEntity>) {
        defaultChatDetailPageSource.save(messages)
    }

    fun clearMessages() {
        defaultChatDetailPageSource.clear()
    }

    fun markAsDelivered(messages: List<MessageEntity>) {
        defaultChatDetailPageSource.markDelivered(messages)
    }
}
