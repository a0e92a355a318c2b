/*
 * Serves a paged user search and, when a user is picked, stores that user's entry and record
 * through the repository on the IO dispatcher, then publishes the user's name with the cached
 * entry as UI state.
 */
package com.selrezo.chatSdk.ui.user_list

import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import app.userlist.UserListRepository
import com.cometchat.pro.models.User
import com.selrezo.chatSdk.base.BaseViewModel
import com.selrezo.chatSdk.base.UiState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import util.UserMapper
import app.database.ChatRoomEntity as CachedEntry

internal class UserListViewModel(
    private val repository: UserListRepository
) : BaseViewModel() {

    /**
     * Starts with an empty name and a null entry, so collectors receive a value before any user is
     * picked.
     */
    private val mutableUiState =
        MutableStateFlow(UiState(Pair("", null as CachedEntry?)))

    val uiState: StateFlow<UiState<Pair<String, CachedEntry?>>> =
        mutableUiState.asStateFlow()

    fun observeUsers(searchTag: String): Flow<PagingData<User>> {
        return repository.getPagingData(searchTag)
            .flow
    }

    fun updateChatModel(item: User) {
        viewModelScope.launch(Dispatchers.IO) {
            val entry = UserMapper.mapToEntry(item.uid)

            repository.insertEntry(entry)
            repository.insertRecord(UserMapper.mapToRecord(item))

            // Read back only after both inserts have finished in this coroutine.
            val cachedEntry = repository.fetchCachedEntry(item.uid)

            mutableUiState.value = UiState(
                Pair(item.name, cachedEntry)
            )
        }
    }


}
