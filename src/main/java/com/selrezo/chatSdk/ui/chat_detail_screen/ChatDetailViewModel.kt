/*
 * Backs a chat detail screen for one room, reading the receiver and room ids from saved navigation
 * state. On construction it checks both ids, then starts a repository sync and loads the header
 * name and avatar for either one user or a group. Those results are posted to LiveData from IO
 * coroutines. Messages come straight from the repository as LiveData filtered to received status.
 * The screen calls the suspend methods to mark messages seen and calls loadRoomMessages to fill
 * members.
 */
package com.selrezo.chatSdk.ui.chat_detail_screen

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import chat.detail.MessageViewData
import chat.message.ChatMessageDbHelper
import chat.message.MessageEntity
import chat.user.UserRecord
import com.selrezo.chatSdk.base.BaseViewModel
import chat.model.ConversationType
import chat.model.MessageStatus
import chat.model.MessageType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import chat.repository.ChatDetailPageSource
import usecase.MessageUseCase
import com.selrezo.chatSdk.util.SessionManager

class ChatDetailViewModel(
    private val chatDetailMainRepository: ChatDetailPageSource,
    private val messageUseCase: MessageUseCase,
    private val chatMessageDbHelper: ChatMessageDbHelper,
    state: SavedStateHandle
) : BaseViewModel() {

    private var user: UserRecord? = null
    /**
     * A missing key falls back to an empty string, which init reports as an error.
     */
    private val receiverId: String = state["receiverId"] ?: ""
    private val roomId: String = state["localRoomId"] ?: ""
    private val username: String = state["username"] ?: ""
    private val type: ConversationType = ConversationType.valueOf(state["username"] ?: ConversationType.GROUP.name)

    private val _name = MutableLiveData<String?>()
    val name: LiveData<String?> = _name

    private val _avatar = MutableLiveData<String?>()
    val avatar: LiveData<String?> = _avatar

    private val _members = MutableLiveData<List<MessageViewData>>()
    val members: LiveData<List<MessageViewData>> = _members

    val messages: LiveData<List<MessageEntity>> = chatDetailMainRepository.getMessagesByStatus(
        roomId, SessionManager.currentUser().userId.lowercase(), MessageStatus.RECEIVED
    )

    /**
     * Receiver id is checked before room id, so only the first missing one is reported. When
     * either is missing, no sync or fetch starts, though messages has already been built above
     * with whatever room id was read.
     */
    init {
        if (receiverId.isEmpty()) {
            mutableMessage.postValue("receiver id not found")
        } else if (roomId.isEmpty()) {
            mutableMessage.postValue("room id not found")
        } else {
            syncMessages()
            if (type == ConversationType.INDIVIDUAL)
                fetchUser(receiverId)
            else fetchGroup(receiverId)
        }
    }

    /**
     * postValue is needed because this runs on an IO thread. Name is posted whenever the group
     * exists, avatar only when non-empty, so an empty avatar leaves the earlier or unset value in
     * place.
     */
    private fun fetchGroup(id: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val group = chatDetailMainRepository.getGroup(id)

            if (group != null) {
                this@ChatDetailViewModel._name.postValue(group.name)
                if (group.avatar.isNotEmpty())
                    _avatar.postValue(group.avatar)
            } else mutableMessage.postValue("No user found")
        }
    }

    private fun syncMessages() {
        chatDetailMainRepository.syncMessages(receiverId, type)
    }

    /**
     * Works like fetchGroup but also stores the looked-up record in the user field, which becomes
     * null when the lookup fails.
     */
    private fun fetchUser(id: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val user = chatDetailMainRepository.getUser(id)
            this@ChatDetailViewModel.user = user
            if (user != null) {
                this@ChatDetailViewModel._name.postValue(user.name)
                if (user.avatar.isEmpty().not())
                    _avatar.postValue(user.avatar)
            } else mutableMessage.postValue("No user found")
        }
    }

    /**
     * Runs markSeen on the IO dispatcher and returns whatever it returns.
     */
    suspend fun markAllSeen(list: List<MessageEntity>) = withContext(Dispatchers.IO) {
        chatDetailMainRepository.markSeen(list, SessionManager.currentUser().userId, roomId)
    }

    fun sendMessage(data: String,messageType: MessageType) {
        chatDetailMainRepository.sendMessage(receiverId, roomId, data,messageType)
    }

    /**
     * Looks up a single message by the current user's id; if none exists it returns without
     * updating. Otherwise it passes that message's sent timestamp and room id to
     * updateMessageStatus.
     */
    suspend fun updateMessageStatusToSeen() = withContext(Dispatchers.IO) {
        val userId = SessionManager.currentUser().userId
        val chatMessage = chatMessageDbHelper.getMessage(userId) ?: return@withContext
        chatDetailMainRepository.updateMessageStatus(userId, chatMessage.sentTimestamp, chatMessage.localRoomId)
    }

    /**
     * Group rooms pass receiverId as the extra argument, other types pass null; each emitted list
     * is posted to members.
     */
    fun loadRoomMessages() {
        viewModelScope.launch(Dispatchers.IO) {
            messageUseCase.getRoomMessages(roomId, if (type == ConversationType.GROUP) receiverId else null)
                .onEach {
                    _members.postValue(it)
                }.stateIn(viewModelScope)
        }
    }

    companion object {
    }

}
