/*
 * Holds the notice board list screen's state as separate LiveData streams: the notice page, the
 * category list, a save result, the selection and two visibility flags. Each network method
 * launches on the IO dispatcher within viewModelScope and posts loading first, then either success
 * with the repository's result or error with the exception message. The plain setters only post
 * the value they are given. Because every write goes through postValue, any thread can call these
 * methods and observers get the values on the main thread, where only the latest of several quick
 * posts may be delivered.
 */
package com.app.nobrokerhood.newnobrokerhood.noticeboard.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.app.nobrokerhood.models.Response
import noticeboard.api.NoticeBoardRepository
import com.app.nobrokerhood.newnobrokerhood.noticeboard.data.model.NoticeBoardList
import com.app.nobrokerhood.newnobrokerhood.noticeboard.data.model.NoticeType
import resource.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Notice Board View Model
 *
 * @param noticeBoardRepository
 */
class NoticeBoardViewModel(private val noticeBoardRepository: NoticeBoardRepository) : ViewModel() {

    private val _noticeBoardList = MutableLiveData<Resource<NoticeBoardList>>()
    val noticeBoardList: LiveData<Resource<NoticeBoardList>> get() = _noticeBoardList

    /**
     * Wrapped in Resource so the screen can tell loading, success and error apart for the category
     * fetch.
     */
    private val _noticeTypes = MutableLiveData<Resource<List<NoticeType>>>()
    val noticeTypes: LiveData<Resource<List<NoticeType>>> get() = _noticeTypes

    private val _response = MutableLiveData<Resource<Response>>()
    val response: LiveData<Resource<Response>> get() = _response

    private val _message = MutableLiveData<String>()
    private val message: LiveData<String> = _message

    /**
     * Stores the very list passed to setSelectedItems, and a null argument is posted as null.
     */
    private val _selectedItems = MutableLiveData<ArrayList<String>>()
    val selectedItems: LiveData<ArrayList<String>> get() = _selectedItems

    /**
     * Only showLoader writes this, and it only ever posts true.
     */
    private val _loaderVisible = MutableLiveData<Boolean>()
    val loaderVisible: LiveData<Boolean> get() = _loaderVisible

    private val _visible = MutableLiveData<Boolean>()
    val visible: LiveData<Boolean> get() = _visible

    /**
     * Visible
     *
     * @param visible
     */
    fun setVisible(visible: Boolean?) {
        this._visible.postValue(visible)
    }

    /**
     * Show Loader
     *
     */
    fun showLoader() {
        _loaderVisible.postValue(true)
    }

    /**
     * Get All Notice Categories
     *
     */
    fun getAllNoticeCategories() {
        viewModelScope.launch(Dispatchers.IO) {
            // Loading is posted before the request, so with postValue a fast result may replace it
            // before observers see it.
            _noticeTypes.postValue(Resource.loading(null))
            try {
                _noticeTypes.postValue(Resource.success(noticeBoardRepository.getNoticeCategories()))
            }catch (e:Exception){
                _noticeTypes.postValue(Resource.error(null, e.message ?: "Error Occurred!"))
            }
        }
    }

    /**
     * Get All Notices
     *
     * @param societyId
     * @param page
     * @param size
     * @param apartmentId
     * @param classified
     * @param updated
     * @param saved
     * @param noticeType
     */
    fun getAllNotices(
        societyId: String,
        page: Int,
        size: Int,
        apartmentId: String,
        classified: String?,
        updated: Boolean,
        saved: Boolean,
        noticeType: String
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            _noticeBoardList.postValue(Resource.loading(null))
            try {
                // size goes to the repository as text, so 20 becomes "20", while page stays an
                // Int.
                _noticeBoardList.postValue(
                    Resource.success(
                        noticeBoardRepository.getAllNotices(
                            societyId,
                            page,
                            size.toString(),
                            apartmentId,
                            classified,
                            updated,
                            saved,
                            noticeType
                        )
                    )
                )
            } catch (e: Exception) {
                // When the exception has no message, the fixed fallback text is used instead.
                _noticeBoardList.postValue(Resource.error(null, e.message ?: "Error Occurred!"))
            }
        }
    }

    /**
     * Save by Id
     *
     * @param noticeId
     * @param flag
     */
    fun saveNoticeById(noticeId: String?, flag: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            // Unlike saveNoticeById in the detail view model, this version posts a loading state
            // before the request.
            _response.postValue(Resource.loading(null))
            try {
                _response.postValue(Resource.success(noticeBoardRepository.saveNotice(noticeId, flag)))
            } catch (e: Exception) {
                _response.postValue(Resource.error(null, e.message ?: "Error Occurred!"))
            }
        }
    }

    /**
     * Set Selected Items
     *
     * @param item
     */
    fun setSelectedItems(item: ArrayList<String>?) {
        // The value is posted as it arrives, with no merging into the current selection.
        _selectedItems.postValue(item)
    }

}
