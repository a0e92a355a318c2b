/*
 * Backs a single notice's detail screen with two independent requests, each launched on the IO
 * dispatcher in viewModelScope so it stops when the ViewModel is cleared. Results reach observers
 * through postValue because the coroutine runs off the main thread; the read call publishes the
 * raw response, while the save call wraps its outcome in a Resource success or error.
 */
package com.app.nobrokerhood.newnobrokerhood.noticeboard.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.app.nobrokerhood.models.Response
import noticeboard.api.NoticeBoardRepository
import resource.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 *Notice Board Detail View Model
 *
 * @param noticeBoardRepository
 */
class NoticeBoardDetailViewModel(private val noticeBoardRepository: NoticeBoardRepository):ViewModel(){
    /**
     * Stays empty until a read marking succeeds, because a thrown exception posts nothing here.
     */
    private val _notice = MutableLiveData<Response>()
    val notice: LiveData<Response> get() = _notice

    /**
     * Read Notice
     *
     * @param noticeId
     */
    fun readNotice(noticeId:String) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                _notice.postValue(noticeBoardRepository.markNoticeAsRead(noticeId))
            } catch (e: Exception) {
                // failures are ignored
            }
        }
    }

    private val _noticeResult = MutableLiveData<Resource<Response>>()
    val noticeResult: LiveData<Resource<Response>> get() = _noticeResult

    /**
     * Save Notice By Id
     *
     * @param noticeId
     * @param flag
     */
    fun saveNoticeById(noticeId: String?, flag: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                _noticeResult.postValue(Resource.success(noticeBoardRepository.saveNotice(noticeId, flag)))
            } catch (e: Exception) {
                // A null exception message falls back to a fixed text, so the error Resource
                // always carries a message.
                _noticeResult.postValue(Resource.error(null, e.message ?: "Error Occurred!"))
            }
        }
    }
}
