/*
 * Shows society documents in a two-column grid and fetches them page by page through the view
 * model, with optional search text. Each edit to the search box restarts a 600 ms timer, which
 * then reloads from the first page. Scrolling near the end asks for the next page, and isLoading
 * and isLastPage stop repeat or extra requests. Results come back through the view model's result
 * into handleResult. It replaces the list for the first page, appends for later pages, and steps
 * currentPage back when a later page fails.
 */
package com.app.nobrokerhood.newnobrokerhood.document_repository.ui

import android.graphics.PorterDuff
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import com.app.nobrokerhood.R
import com.app.nobrokerhood.newnobrokerhood.document_repository.model.DocumentList
import com.app.nobrokerhood.newnobrokerhood.document_repository.ui.viewmodel.DocumentListViewModel
import app.databinding.ActivityDocumentRepositoryBinding
import app.util.DoorUtilities
import document.list.DocumentListAdapter
import common.PaginationScrollListener
import resource.Resource
import resource.Status
import java.util.Timer
import java.util.TimerTask

class SocietyDocumentsActivity : HiltSocietyDocumentsActivity() {
    private lateinit var binding: ActivityDocumentRepositoryBinding

    /**
     * Starts empty. handleResult fills it with setDocuments for page one and addDocuments for
     * later pages.
     */
    private var adapter = DocumentListAdapter(this, ArrayList())

    val viewModel by viewModels<DocumentListViewModel>()

    private var searchQuery: String? = null
    private val folderType = "view-folder-files-resident"
    private val pageSize = 10
    private val firstPage = 1
    private var currentPage = firstPage
    /**
     * A page with fewer documents than this ends scroll loading. With pageSize 10, a page of 8
     * sets isLastPage, but a page of 9 still allows one more request.
     */
    private val loadMoreThreshold = 9
    private var offset = 0
    private var isLoading = false
    private var isLastPage = false

    /**
     * Holds the pending debounce timer so the next keystroke can cancel it and onDestroy can stop
     * it.
     */
    private var searchTimer: Timer? = null

    private var searchWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(
            s: CharSequence,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            if (s.toString().trim { it <= ' ' }.isEmpty()) {
                binding.imgSearchClear.visibility = View.GONE
                binding.imgSearch.visibility = View.VISIBLE
            } else {
                binding.imgSearchClear.visibility = View.VISIBLE
                binding.imgSearch.visibility = View.GONE
            }
            // Cancelling here drops the earlier scheduled reload, so only the last edit within 600
            // ms leads to a fetch.
            if (searchTimer != null) searchTimer?.cancel()
        }

        override fun afterTextChanged(s: Editable) {
            // A new Timer is made on each edit because a cancelled java.util.Timer cannot schedule
            // again.
            searchTimer = Timer()
            // Text that is empty becomes a null query, so a cleared box fetches without a search
            // filter.
            searchQuery = if (binding.edtSearchText.text.toString().isNotEmpty()) {
                binding.edtSearchText.text.toString().trim()
            } else {
                DoorUtilities.getInstance().logEventSimple("doc_rep_search_close")
                null
            }
            // Debounce typing before reloading from the first page
            searchTimer?.schedule(object : TimerTask() {
                override fun run() {
                    // The TimerTask runs on the timer's own thread, so the page reset and the
                    // fetch are moved to the main thread.
                    runOnUiThread {
                        currentPage = firstPage
                        loadPage(currentPage)
                    }
                }
            }, 600)
        }
    }

    override fun getActivityName(): String = "SocietyDocumentsActivity"

    /**
     * Read once when the activity object is built, then reused for every fetch.
     */
    private val societyId = DoorUtilities.getInstance().getSocietyId(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDocumentRepositoryBinding.inflate(layoutInflater)
        DoorUtilities.getInstance().logEventSimple("doc_rep_screen_open")
        setContentView(binding.root)
        initViews()
        setupListeners()
        initObserver()
    }

    override fun onDestroy() {
        searchTimer?.cancel()
        super.onDestroy()
    }

    private fun initObserver() {
        viewModel.result.observe(this) { result ->
            handleResult(result)
        }
    }

    private fun initViews() {
        // Starts the first-page fetch; its result reaches the grid through the observer set up in
        // initObserver.
        loadPage(firstPage)


        binding.errorLayout.ivBack.setColorFilter(
            ContextCompat.getColor(this, R.color.black),
            PorterDuff.Mode.MULTIPLY
        )
        binding.errorLayout.tvTitle.setText(R.string.document_repository)
        val gridLayoutManager = GridLayoutManager(this, 2)
        binding.rvDocumentList.layoutManager = gridLayoutManager
        binding.rvDocumentList.itemAnimator = DefaultItemAnimator()
        binding.rvDocumentList.adapter = adapter
        binding.rvDocumentList.addOnScrollListener(object : PaginationScrollListener(binding.rvDocumentList.layoutManager as GridLayoutManager) {
            override fun isLastPage(): Boolean = this@SocietyDocumentsActivity.isLastPage

            override fun isLoading(): Boolean = this@SocietyDocumentsActivity.isLoading

            override fun loadMoreItems() {
                // Set before the fetch so the listener's isLoading check blocks a second request
                // while this page is still loading.
                this@SocietyDocumentsActivity.isLoading = true
                currentPage += 1
                reloadCurrentPage()
            }

        })
    }

    /**
     * Each request uses the current searchQuery, with the same folderType, offset and pageSize.
     */
    private fun loadPage(page: Int) {

        viewModel.fetchDocuments(
            societyId, searchQuery, folderType, offset, page, pageSize
        )
    }

    private fun reloadCurrentPage() {
        loadPage(currentPage)
    }

    private fun setupListeners() {
        binding.errorLayout.ivBack.setOnClickListener { onBackClicked(it) }
        binding.imgSearchClear.setOnClickListener { onClearSearchClicked(it) }
        DoorUtilities.getInstance().logEventSimple("doc_rep_search_open")
        // Returns true only for the search key, which consumes it; the watcher alone drives the
        // actual reload.
        binding.edtSearchText.setOnEditorActionListener(
            TextView.OnEditorActionListener { textView, i, keyEvent ->
                onSearchEditorAction(
                    textView, i, keyEvent
                )
            })
        binding.edtSearchText.addTextChangedListener(searchWatcher)
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    private fun onClearSearchClicked(view: View) {
        DoorUtilities.hideKeyboard(this)
        binding.edtSearchText.clearFocus()
        // Setting empty text fires the watcher, which sets searchQuery to null and reloads page
        // one after the delay.
        binding.edtSearchText.setText("")
    }

    private fun onSearchEditorAction(textView: TextView, i: Int, keyEvent: KeyEvent?): Boolean {
        return i == EditorInfo.IME_ACTION_SEARCH
    }

    private fun handleResult(result: Resource<List<DocumentList>?>) {
        when (result.status) {
            Status.SUCCESS -> {
                isLoading = false
                // Reset, then worked out again from this page's size: 10 documents allow more
                // loading, while 5 set isLastPage.
                isLastPage = false
                val documents = result.data
                if ((documents?.size ?: 0) < loadMoreThreshold) {
                    isLastPage = true
                }

                if (!documents.isNullOrEmpty()) {
                    binding.rvDocumentList.visibility = View.VISIBLE
                    binding.tvError.visibility = View.GONE
                    binding.clSearch.visibility = View.VISIBLE
                    // A page above the first can only come from scrolling, so its documents are
                    // added after the existing ones.
                    if (currentPage > firstPage) {
                        adapter.addDocuments(documents.toMutableList())
                    } else {
                        adapter.setDocuments(documents.toMutableList())
                    }
                } else {
                    if (searchQuery?.isNotEmpty() == true) {
                        binding.tvError.visibility = View.GONE
                    }
                    // An empty later page leaves the list already shown in place; only an empty
                    // first page swaps the grid for the error text.
                    if (currentPage == firstPage) {
                        binding.rvDocumentList.visibility = View.GONE
                        binding.tvError.visibility = View.VISIBLE
                    }
                }
                binding.progressBar.visibility = View.GONE
            }

            // Clearing isLoading and isLastPage lets a later scroll request again. A failed later
            // page keeps the list and steps currentPage back; only a failed first page hides it.
            Status.ERROR -> {
                binding.progressBar.visibility = View.GONE
                isLoading = false
                isLastPage = false

                if (currentPage > firstPage) {
                    currentPage--
                } else {
                    binding.tvError.visibility = View.VISIBLE
                    binding.rvDocumentList.visibility = View.GONE
                }

                val errorDocuments = result.data
                // This runs after the step back. If page 2 fails with an empty list, currentPage
                // drops from 2 to 1, and the grid is then hidden as well.
                if (errorDocuments?.size == 0 && currentPage == firstPage) {
                    binding.rvDocumentList.visibility = View.GONE
                    binding.tvError.visibility = View.VISIBLE
                }
            }

            Status.LOADING -> {
                // Only the progress bar changes here; isLoading is set by the scroll listener and
                // cleared on success or error.
                binding.progressBar.visibility = View.VISIBLE
            }
        }
    }

}
