/*
 * Fetches a forum nudge through the repository on an IO coroutine and publishes loading, then
 * success or error, to observers of nudgeState.
 */
package com.app.nobrokerhood.newnobrokerhood.forum

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.forum.ForumRepository
import app.forum2.SingleEventLiveData
import resource.Resource
import com.app.nobrokerhood.newnobrokerhood.forum.data.model.ForumNudgeRequestModel
import com.app.nobrokerhood.newnobrokerhood.forum.data.model.ForumNudgeResponseModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ForumViewModel(
    private val forumRepository: ForumRepository
) : ViewModel() {

    private val mutableNudgeState = SingleEventLiveData<Resource<ForumNudgeResponseModel>>()
    val nudgeState: LiveData<Resource<ForumNudgeResponseModel>> = mutableNudgeState

    fun postForumToGetNudge(forumNudgeRequestModel: ForumNudgeRequestModel) {
        viewModelScope.launch(Dispatchers.IO) {
            // Runs off the main thread, so values go through postValue; loading is posted before
            // the call so observers can react first.
            mutableNudgeState.postValue(Resource.loading(null))

            try {
                val nudgeResponse = forumRepository.getForumNudgeUrl(forumNudgeRequestModel)
                mutableNudgeState.postValue(Resource.success(nudgeResponse))
            } catch (e: Exception) {
                // Any exception becomes an error with no data; a null message falls back to the
                // default text.
                mutableNudgeState.postValue(Resource.error(null, e.message ?: "Error Occurred!"))
            }
        }
    }

}
