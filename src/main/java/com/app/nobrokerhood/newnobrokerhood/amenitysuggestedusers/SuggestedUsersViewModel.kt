package com.app.nobrokerhood.newnobrokerhood.amenitysuggestedusers

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.util.AppLog
import app.util.DoorUtilities
import com.app.nobrokerhood.app.DoorAppController
import com.app.nobrokerhood.newnobrokerhood.amenitysuggestedusers.data.model.SuggestedUser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import resource.Resource
import suggestedusers.SuggestedUsersRepository

/**
 * Loads the people to suggest when booking an amenity, for the signed-in person and the current
 * flat. The result is posted to suggestedUsersResult: the list on success, an error with the
 * server's message otherwise.
 */
class SuggestedUsersViewModel(private val repository: SuggestedUsersRepository) : ViewModel() {

    private val _suggestedUsersResult = MutableLiveData<Resource<List<SuggestedUser>>>()
    val suggestedUsersResult: LiveData<Resource<List<SuggestedUser>>> = _suggestedUsersResult

    fun fetchSuggestedUsers(facilityId: String) {
        val context = DoorAppController.getInstance()
        val apartmentId = DoorUtilities.getInstance().apartment2?.id ?: ""
        val personId = DoorUtilities.getInstance().getPersonId(context) ?: ""
        // Runs on the IO dispatcher, so the result is posted rather than set.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val response = repository.getSuggestedUsers(facilityId, apartmentId, personId)
                if (response.sts == 1) {
                    _suggestedUsersResult.postValue(Resource.success(response.data ?: emptyList()))
                } else {
                    _suggestedUsersResult.postValue(Resource.error(null, response.msg ?: ""))
                }
            } catch (ex: Exception) {
                AppLog.logException(ex)
                _suggestedUsersResult.postValue(Resource.error(ex, ex.message ?: ""))
            }
        }
    }
}
