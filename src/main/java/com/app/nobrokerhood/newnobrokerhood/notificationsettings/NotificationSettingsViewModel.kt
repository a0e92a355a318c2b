/*
 * Loads a society member's notification settings on the IO dispatcher and publishes each stage as
 * a LiveData Resource. Callers observe settings and then call getAllSettings. The view model first
 * posts loading, then either success with the repository result or error with the exception
 * message.
 */
package com.app.nobrokerhood.newnobrokerhood.notificationsettings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.app.nobrokerhood.newnobrokerhood.notificationsettings.data.model.NotificationSettings
import resource.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import notifications.NotificationSettingsRepository

class NotificationSettingsViewModel(
    private val repository: NotificationSettingsRepository
) : ViewModel() {

    /**
     * Only this class writes here, using postValue because the writes happen off the main thread.
     */
    private val mutableSettings = MutableLiveData<Resource<NotificationSettings>>()

    val settings: LiveData<Resource<NotificationSettings>>
        get() = mutableSettings

    fun getAllSettings(societyId: String, personId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            mutableSettings.postValue(Resource.loading(null))
            try {
                val response = repository.fetchNotificationSettings(societyId, personId)
                mutableSettings.postValue(Resource.success(response))
            } catch (e: Exception){
                // If the exception has no message, a fixed text is used so the error state still
                // carries one.
                mutableSettings.postValue(Resource.error(null, e.message?:"Error Occurred!"))
            }
        }
    }
}
