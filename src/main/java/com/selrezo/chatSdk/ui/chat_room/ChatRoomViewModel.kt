/*
 * Exposes the pager's message stream as paged chat room items, produced on the IO dispatcher and
 * cached in the view model's scope so collectors share one stream across configuration changes.
 */
package com.selrezo.chatSdk.ui.chat_room

import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import chatitem.ChatRoomItem
import chatroom.MessagePager
import com.selrezo.chatSdk.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn

class ChatRoomViewModel(private val chatRoomDataManager: MessagePager) : BaseViewModel() {

    val messagesFlow: Flow<PagingData<ChatRoomItem>> = createMessagesFlow()

    private fun createMessagesFlow(): Flow<PagingData<ChatRoomItem>> = chatRoomDataManager.messagesFlow()
        .flowOn(Dispatchers.IO)
        .cachedIn(viewModelScope)
}
