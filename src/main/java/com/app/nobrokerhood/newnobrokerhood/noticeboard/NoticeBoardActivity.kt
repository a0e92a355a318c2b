package com.app.nobrokerhood.newnobrokerhood.noticeboard

import android.Manifest
import android.app.DownloadManager
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.nobrokerhood.R
import com.app.nobrokerhood.app.DoorAppController
import app.adapters2.NoticeBoardAdapter
import app.databinding.NoticeBoardBinding
import app.util.AppLog
import app.util.DoorUtilities
import com.app.nobrokerhood.fragments.ProgressDialogFragment
import com.app.nobrokerhood.newnobrokerhood.noticeboard.viewmodel.NoticeBoardViewModel
import common.PaginationScrollListener
import resource.Status
import widget.Tooltip
import prefs.PrefsManager
import java.util.Timer
import java.util.TimerTask

class NoticeBoardActivity : HiltNoticeBoardActivity() {

    companion object {
        private const val REQUEST_CODE = 7834

        private val TAG by lazy { javaClass.simpleName }
    }

    private lateinit var binding: NoticeBoardBinding
    val viewModel by viewModels<NoticeBoardViewModel>()
    private var unreadCount = 0
    private var savedCount = 0
    private var selectedCategories: ArrayList<String>? = null
    private var isCategoryMenuOpen = false
    lateinit var imageClickedUrl: String
    private var isLoading = false
    private var isLastPage = false
    private lateinit var backImageView: ImageView
    lateinit var fullScreenImageView: ImageView
    lateinit var fullScreenRelLayout: ConstraintLayout
    private val DEFAULT_SIZE = 10
    private val FIRST_PAGE = 1
    private var currentPage = FIRST_PAGE
    private val minimumPageSize = 7
    private var searchTimer: Timer? = null
    private var searchText: String? = null
    private lateinit var tooltip: Tooltip
    private var isSearchClicked = false
    private var isUnreadButtonClicked = false
    private var isSavedButtonClicked = false
    private var isSavedMarked = false
    private val progressDialog = ProgressDialogFragment()
    private val mNoticeBoardAdapter: NoticeBoardAdapter = NoticeBoardAdapter(this@NoticeBoardActivity, ArrayList<Any>())

    override fun getActivityName(): String {
        return "NoticeBoardActivity"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 5) {
            if (resultCode == RESULT_OK) {
                // Only the exact values "unsaved" and "Saved" change the count. A missing extra
                // gives null, which matches neither.
                val isSaved = data?.getStringExtra("isSaved")
                if (isSaved.equals("unsaved")) {
                    mNoticeBoardAdapter.setNoticeSaved(false)
                    // The badge text is parsed as an Int, so it must already hold a number set by
                    // the notice list observer.
                    binding.tvSavedCount.text = (binding.tvSavedCount.text.toString().toInt() - 1).toString()
                } else if (isSaved.equals("Saved")) {
                    mNoticeBoardAdapter.setNoticeSaved(true)
                    binding.tvSavedCount.text = (binding.tvSavedCount.text.toString().toInt() + 1).toString()

                }

            }
        }

    }

    /**
     * Back closes the full-screen image first, then an open search, and only then leaves the
     * screen.
     */
    override fun onBackPressed() {
        if (fullScreenRelLayout.visibility == View.VISIBLE)
            fullScreenRelLayout.visibility = View.GONE
        else if (isSearchClicked)
            closeSearch()
        else
            super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = NoticeBoardBinding.inflate(layoutInflater)
        setContentView(binding.getRoot())
        tooltip = Tooltip(this@NoticeBoardActivity, "You can now search the\nnotice by title here.")
        try {
            // The dialog title is passed through arguments before the dialog is first shown.
            val bundle = Bundle()
            bundle.putString("TITLE", "Please wait...")
            progressDialog.arguments = bundle
        } catch (e: IllegalStateException) {
            AppLog.logException(e)
        }
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        // The first page is requested before the observers are attached in initObservers. LiveData
        // delivers the latest value once observation starts.
        loadNotices(FIRST_PAGE)
        setupViews()
        showSearchTooltipIfNeeded()
        initObservers()
        setClickListeners()
        setupSearchWatcher()
    }

    private fun closeSearch() {
        DoorUtilities.getInstance().logEventSimple("noticeboard_search_close")
        // Clearing the text fires the watcher and schedules a reload. Because searchText is set to
        // null right after, that reload runs without a search term. An empty field is left alone,
        // which avoids a reload.
        if (binding.topLayout.searchEditText.text.isNotEmpty())
            binding.topLayout.searchEditText.setText("")
        searchText = null
        isLoading = false
        isLastPage = false
        (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager)
            .toggleSoftInputFromWindow(binding.topLayout.searchEditText.applicationWindowToken, InputMethodManager.SHOW_IMPLICIT, 0)
        binding.topLayout.searchLayout.visibility = View.GONE
        binding.topLayout.searchIcon.visibility = View.VISIBLE
        isSearchClicked = false
    }

    private fun loadNotices(pageCount: Int) {
        val societyId = DoorUtilities.getInstance().getSocietyId(this@NoticeBoardActivity)
        val apartment2 = DoorUtilities.getInstance().apartment2
        val subId = apartment2.id

        AppLog.info(getTAG(), "search string: $searchText")
        val param = HashMap<String, String>()
        param["societyId"] = societyId
        param["page"] = pageCount.toString()
        param["size"] = "5"
        param["apartmentId"] = subId

        viewModel.getAllNotices(
            societyId = societyId,
            page = pageCount,
            size = 8,
            apartmentId = subId,
            classified = searchText,
            updated = isUnreadButtonClicked,
            saved = isSavedButtonClicked,
            noticeType = selectedCategories.toString()
        )
    }

    private fun setClickListeners() {
        binding.downloadTextView.setOnClickListener {
            if (DoorUtilities.hasPermission(
                    DoorAppController.getInstance(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                // The file name is the text after the last '/', for example "a/b/notice.jpg" gives
                // "notice.jpg". A URL with no '/' is used whole.
                val fileName = imageClickedUrl.substring(imageClickedUrl.lastIndexOf('/') + 1)
                val request = DownloadManager.Request(Uri.parse(imageClickedUrl))
                request.allowScanningByMediaScanner()
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                request.setDestinationInExternalPublicDir(
                    Environment.DIRECTORY_DOWNLOADS,
                    fileName
                )
                val manager = getSystemService(DOWNLOAD_SERVICE) as DownloadManager
                manager.enqueue(request)
                DoorUtilities.getInstance().showGreenToast(
                    resources.getString(R.string.downloading_started), DoorAppController.getInstance()
                )
            } else
                DoorUtilities.requestPermission(
                    this@NoticeBoardActivity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    REQUEST_CODE
                )

        }
        binding.topLayout.addImageView.setOnClickListener {
            if (!isSearchClicked)
                finish()
            else
                closeSearch()
        }
        binding.topLayout.searchIcon.setOnClickListener {
            DoorUtilities.getInstance().logEventWithExtras("noticeboard", "noticeboard_search_opened",
                hashMapOf<String, String>())
            isSearchClicked = true
            binding.topLayout.searchLayout.visibility = View.VISIBLE
            binding.topLayout.searchIcon.visibility = View.GONE
            (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager)
                .toggleSoftInputFromWindow(binding.topLayout.searchEditText.applicationWindowToken, InputMethodManager.SHOW_FORCED, 0)
            binding.topLayout.searchEditText.requestFocus()

        }
        binding.topLayout.clearSearchView.setOnClickListener {
            binding.topLayout.searchLayout.visibility = View.GONE
            binding.topLayout.searchIcon.visibility = View.VISIBLE
            // As in closeSearch, clearing a non-empty field triggers the debounced reload with
            // searchText reset to null.
            if (binding.topLayout.searchEditText.text.isNotEmpty())
                binding.topLayout.searchEditText.setText("")
            searchText = null
            isLoading = false
            isLastPage = false
        }
    }

    private fun setupSearchWatcher() {
        binding.topLayout.searchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                DoorUtilities.getInstance().logEventSimple("noticeboard_search_opened")
            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                searchTimer?.cancel()
            }

            override fun afterTextChanged(editable: Editable?) {
                DoorUtilities.getInstance().logEventSimple("noticeboard_search_starttype")
                // onTextChanged cancels the previous timer, so only the last keystroke in a burst
                // triggers a reload. The task posts the reload to the main thread and reads
                // searchText when it fires, not when it was scheduled.
                searchTimer = Timer()
                // Empty input becomes "" rather than null. The empty-result branch treats both as
                // "no search".
                searchText = if (binding.topLayout.searchEditText.text.toString().isNotEmpty()) {
                    binding.topLayout.searchEditText.text.toString().trim()
                } else ""
                // Debounce: reload from the first page once typing pauses
                searchTimer?.schedule(object : TimerTask() {
                    override fun run() {
                        runOnUiThread {
                            currentPage = FIRST_PAGE
                            loadNotices(FIRST_PAGE)
                        }
                    }
                }, 600)
            }
        })
    }

    private fun showSearchTooltipIfNeeded() {
        val isDismissed = PrefsManager.getInstance()
            .getBoolean(this@NoticeBoardActivity, "pref_notice_search_update_dismiss_clicked", false)
        val count = PrefsManager.getInstance().getInt(this@NoticeBoardActivity, "pref_notice_search_update_count", 0)
        // The search tooltip is shown at most twice in total, and never after it has been
        // dismissed. The animation replaces the search icon until showSearchHint restores it.
        if (!isDismissed && count < 2) {
            binding.topLayout.searchIcon.visibility = View.GONE
            binding.topLayout.lottieAnimationView.visibility = View.VISIBLE
            // Posting waits until the views are laid out, so the tooltip can anchor to the
            // animation view. The count is only increased when it is actually shown.
            binding.topLayout.searchIcon.post {
                PrefsManager.getInstance().setInt(this, "pref_notice_search_update_count", count + 1)
                tooltip.show(binding.topLayout.lottieAnimationView)
            }
        }
    }

    private fun setupViews() {
        binding.topLayout.searchHintText.text = getString(R.string.notice_board)
        binding.topLayout.searchHintText.textSize = 20f;
        if (intent != null && intent.hasExtra("title")) {
            binding.topLayout.searchHintText.text = intent.getStringExtra("title")
        }
        binding.topLayout.searchIcon.visibility = View.VISIBLE
        binding.topLayout.lottieAnimationView.visibility = View.GONE
        binding.errorView.imageError.setImageResource(R.drawable.ic_empty_notice)
        binding.errorView.errorTitle.setText(R.string.no_notice_right_now)
        binding.errorView.errorMessage.visibility = View.GONE

        backImageView = binding.topLayout.addImageView
        fullScreenImageView = binding.fullScreenImageView
        fullScreenRelLayout = binding.fullScreenRelativeLayout

        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            itemAnimator = DefaultItemAnimator()
            adapter = mNoticeBoardAdapter
            addOnScrollListener(
                object : PaginationScrollListener(layoutManager as LinearLayoutManager) {

                    override fun isLoading(): Boolean {
                        return this@NoticeBoardActivity.isLoading
                    }

                    override fun isLastPage(): Boolean {
                        return this@NoticeBoardActivity.isLastPage
                    }

                    // isLoading is set before the page number is advanced, so the scroll listener
                    // stops requesting more items until the SUCCESS or ERROR branch below clears
                    // it.
                    override fun loadMoreItems() {
                        this@NoticeBoardActivity.isLoading = true
                        currentPage++
                        reloadCurrentPage()
                    }
                }
            )
        }
        binding.tvFilterCategory.setOnClickListener {
            // The guard stops a second bottom sheet from opening. resetCategoryMenu must be called
            // when the sheet closes, or the filter button stays inert.
            if (!isCategoryMenuOpen) {
                currentPage = 1
                DoorUtilities.getInstance().logEventSimple("noticeboard_category_openmenu")
                NoticeFilterBottomSheet.newInstance(selectedCategories).show(supportFragmentManager,"NoticeCategoryBottomSheet")
                isCategoryMenuOpen = true
            }
        }
        binding.clUnreadCount.setOnClickListener {
            currentPage = 1
            // Toggling either filter reloads page 1 with the new flag. The unread and saved flags
            // can both be active at once.
            if (!isUnreadButtonClicked) {
                DoorUtilities.getInstance().logEventSimple("noticeboard_unread_select")
                binding.clUnreadCount.setBackgroundResource(R.drawable.round_corner_light_green_background)
                binding.tvUnreadCountCircle.setBackgroundResource(R.drawable.green_fillled_circle)
                isUnreadButtonClicked = true
                loadNotices(FIRST_PAGE)
            } else {
                DoorUtilities.getInstance().logEventSimple("noticeboard_unread_unselect")
                binding.clUnreadCount.setBackgroundResource(R.drawable.round_corner_text_view)
                binding.tvUnreadCountCircle.setBackgroundResource(R.drawable.grey_fillled_circle)
                isUnreadButtonClicked = false
                loadNotices(FIRST_PAGE)
            }
        }
        binding.clSaved.setOnClickListener {
            currentPage = 1
            if (!isSavedButtonClicked) {
                DoorUtilities.getInstance().logEventSimple("noticeboard_saved_select")
                binding.clSaved.setBackgroundResource(R.drawable.round_corner_light_green_background)
                var drawable: Drawable = resources.getDrawable(R.drawable.ic_baseline_bookmark_24)
                binding.tvSaved.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                binding.tvSavedCount.setBackgroundResource(R.drawable.green_fillled_circle)
                isSavedButtonClicked = true
                loadNotices(FIRST_PAGE)
            } else {
                DoorUtilities.getInstance().logEventSimple("noticeboard_saved_unselect")
                binding.clSaved.setBackgroundResource(R.drawable.round_corner_text_view)
                var drawable: Drawable = resources.getDrawable(R.drawable.ic_baseline_bookmark_border_grey_24)
                binding.tvSaved.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                binding.tvSavedCount.setBackgroundResource(R.drawable.grey_fillled_circle)
                isSavedButtonClicked = false
                loadNotices(FIRST_PAGE)
            }
        }
        viewModel.getAllNoticeCategories()
    }

    private fun initObservers() {
        viewModel.noticeBoardList.observe(this@NoticeBoardActivity) {
            when (it.status) {
                Status.SUCCESS -> {
                    hideProgress()
                    // Both paging flags are cleared on every success. isLastPage is then set again
                    // from the size of this page.
                    isLoading = false
                    isLastPage = false
                    AppLog.info(getTAG(), "Search String Result: " + it.data)
                    // A page is treated as the last one when it returns fewer than minimumPageSize
                    // (7) items, although each request asks for 8. For example, a page of 8 keeps
                    // scrolling enabled, while a page of 6 stops further loads. A null body also
                    // ends paging.
                    if (it.data == null || it.data?.noticeBoardList?.size!! < minimumPageSize) {
                        AppLog.info(getTAG(), "Is Last Page")
                        isLastPage = true
                    }
                    if (it.data?.noticeBoardList?.isNotEmpty() == true) {
                        DoorUtilities.getInstance().logEventSimple("noticeboard_search_result")
                        binding.errorView.root.visibility = View.GONE
                        binding.recyclerView.visibility = View.VISIBLE
                        binding.llScrollTab.visibility = View.VISIBLE
                        unreadCount = it.data?.totalUnreadNoticesCount ?: 0
                        savedCount = it.data?.totalSavedCount ?: 0
                        unreadCount = unreadCount
                        binding.tvUnreadCountCircle.text = unreadCount.toString()
                        binding.tvSavedCount.text = savedCount.toString()
                        binding.tvFilterCategory.visibility = View.VISIBLE
                        // Pages after the first are appended. Search, filter and toggle actions
                        // reset currentPage to 1 first, so their results replace the list instead
                        // of adding to it.
                        if (currentPage > 1)
                            mNoticeBoardAdapter.addNotices(it.data?.noticeBoardList!!)
                        else
                            mNoticeBoardAdapter.setNotices(it.data?.noticeBoardList!!)
                    } else {
                        // The "not found" message and image only replace the default empty state
                        // while a search term is present.
                        if (!searchText.isNullOrEmpty()) {
                            binding.errorView.errorTitle.text = getString(R.string.string_not_found_notices)
                            binding.errorView.errorMessage.visibility = View.GONE
                            binding.errorView.imageError.setImageResource(R.drawable.search_empty_state)
                            DoorUtilities.getInstance().logEventSimple("noticeboard_search_noresult")

                        }
                        // An empty later page leaves the existing list visible. The error view
                        // only replaces the list when the first page is empty.
                        if (currentPage == 1) {
                            binding.recyclerView.visibility = View.GONE
                            binding.errorView.root.visibility = View.VISIBLE
                        }
                    }
                }

                Status.LOADING -> {
                    showProgress()
                }

                // Clearing isLoading here lets a later scroll request again after a failed page
                // load.
                Status.ERROR -> {
                    isLoading = false
                    isLastPage = false
                    DoorUtilities.getInstance().showToast(
                        resources.getString(R.string.something_went_wrong),
                        this@NoticeBoardActivity
                    )
                    hideProgress()
                    if (currentPage > FIRST_PAGE) {
                        currentPage--
                    } else {
                        binding.recyclerView.visibility = View.GONE
                        binding.errorView.root.visibility = View.VISIBLE
                    }
                }

                else -> {}
            }
        }
        // Adjusts the displayed saved count by one in the direction recorded by saveNotice. It
        // parses the current badge text, so the badge must always hold a plain integer.
        viewModel.response.observe(this@NoticeBoardActivity) {
            hideProgress()
            if (it.status == Status.SUCCESS) {
                if (isSavedMarked) {
                    binding.tvSavedCount.text = (binding.tvSavedCount.text.toString().toInt() + 1).toString()
                } else {
                    binding.tvSavedCount.text = (binding.tvSavedCount.text.toString().toInt() - 1).toString()
                }
            }
        }
        viewModel.selectedItems.observe(this@NoticeBoardActivity) {
            selectedCategories = it
        }
        // A true value discards the selected categories, so the next load is unfiltered.
        viewModel.loaderVisible.observe(this) {
            if(it)
                selectedCategories = null
        }
        // Any emission reloads from the first page using the current filters. currentPage was
        // already reset when the filter menu opened.
        viewModel.visible.observe(this) {
            loadNotices(FIRST_PAGE)
        }
    }

    private fun hideProgress() {
        // A failure while dismissing is logged and not rethrown, so a response arriving at an
        // awkward point does not crash the screen.
        try {
            if (progressDialog.isVisible) {
                progressDialog.dismiss()
            }
        } catch (ex: Exception) {
            AppLog.logException(ex)
        }
    }

    /**
     * Repeated LOADING emissions reuse the dialog that is already added instead of showing it
     * again.
     */
    private fun showProgress() {
        if (progressDialog.isAdded)
            return
        else
            progressDialog.show(supportFragmentManager, getTAG())
    }

    fun showSearchHint() {
        binding.topLayout.lottieAnimationView.visibility = View.GONE
        binding.topLayout.searchIcon.visibility = View.VISIBLE
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE) {
            if (DoorUtilities.hasPermission(
                    DoorAppController.getInstance(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                // Re-runs the download click handler now that the permission check inside it
                // passes.
                binding.downloadTextView.performClick()
            } else {
                DoorUtilities.getInstance().showToast(
                    getString(R.string.storage_permission_required),
                    DoorAppController.getInstance()
                )
            }
        }
    }

    fun resetCategoryMenu(){
        isCategoryMenuOpen = false;
    }

    override fun onDestroy() {
        searchTimer?.cancel()
        searchTimer = null
        super.onDestroy()
    }


    private fun reloadCurrentPage(){
        loadNotices(pageCount = currentPage)
    }

    fun decreaseUnreadCount(){
        // Only the local badge changes, and the value is not kept from going below zero. The next
        // successful load replaces it with the server total.
        unreadCount--
        binding.tvUnreadCountCircle.text = unreadCount.toString()
    }

    fun saveNotice(noticeId: String, isChecked: Boolean){
        showProgress()
        // Set before the request so the response observer knows whether to add or subtract.
        isSavedMarked = isChecked
        viewModel.saveNoticeById(noticeId, isChecked)
    }
    fun setButtonColor(isColorChange: Boolean){
        if(isColorChange){
            binding.tvFilterCategory.setBackgroundResource(R.drawable.round_corner_light_green_background)
        }
        else{
            binding.tvFilterCategory.setBackgroundResource(R.drawable.round_corner_text_view)
        }
    }



}
