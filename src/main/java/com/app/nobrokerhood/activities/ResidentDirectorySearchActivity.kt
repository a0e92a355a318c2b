/*
 * Runs a searchable, paginated resident directory where the user ticks residents or recently added
 * users and returns the new picks to the caller. onCreate reads two lists from the launching
 * intent, builds the selection callbacks, wires the views, shows the recently added list and
 * starts observing the view model's results. Typing is debounced and then requests page 1, while
 * scrolling asks for later pages through the nested listener, which reads and writes the
 * activity's paging fields. suggestionsList is the running selection: both adapters receive it,
 * and both selection callbacks edit it. On Add, entries that were already selected on entry are
 * stripped, and whatever remains is returned with result code 100.
 */
package com.app.nobrokerhood.activities

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.nobrokerhood.R
import com.app.nobrokerhood.models.ResidentModel
import com.app.nobrokerhood.newnobrokerhood.amenitysuggestedusers.data.model.SuggestedUser
import com.app.nobrokerhood.newnobrokerhood.residentDirectorySearch.ResidentDirectorySearchViewModel
import app.adapters2.PrevAddedSuggestionAdapter
import app.adapters2.ResidentDirectorySearchAdapter
import app.util.DoorUtilities
import common.PaginationScrollListener as PaginationListener
import common.SelectableSuggestedUser
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ResidentDirectorySearchActivity : ResidentDirectorySearchHiltBase() {

    private val viewModel: ResidentDirectorySearchViewModel by viewModels()

    private lateinit var actionBar: View
    private lateinit var title: TextView
    private lateinit var searchView: EditText
    private lateinit var prevSuggestionRV: RecyclerView
    private lateinit var residentDirectoryRV: RecyclerView
    private lateinit var prevSuggestionGroup: Group
    private lateinit var pastBookingTextView: TextView
    private lateinit var close: ImageView
    private lateinit var addButton: Button
    private lateinit var progressBar: ProgressBar
    
    private var residentDirectorySearchAdapter: ResidentDirectorySearchAdapter? = null
    private lateinit var pastAddedUsersAdapter: PrevAddedSuggestionAdapter
    /**
     * Becomes true once a page comes back with fewer than pageSize items or with no data list; the
     * scroll listener reports it as the last-page flag.
     */
    private var lastPageReached = false
    /**
     * Set by the scroll listener when it requests a page and cleared when any non-empty-search
     * result reaches the observer.
     */
    private var loading = false
    private var pageSize = 20
    private var defaultPage = 1
    /**
     * 1-based number of the last page requested; the observer appends when it is above 1 and
     * replaces otherwise.
     */
    private var currentPage = defaultPage
    /**
     * Assigned only in onSearchTextChanged and read by fetchResidents, so any fetch before the
     * first non-empty search would throw for an uninitialized lateinit.
     */
    private lateinit var queryText: String
    /**
     * Starts as a copy of the entry selection and grows or shrinks through onItemSelect and
     * onPrevItemSelect; entries are matched by the personId and apartmentId pair.
     */
    private var suggestionsList = ArrayList<SuggestedUser>()
    /**
     * Users already selected when the activity opened; onAddClicked removes them from the returned
     * list.
     */
    private var selectedUsers = ArrayList<SuggestedUser>()
    private lateinit var onItemSelect: (Int, Boolean) -> Unit
    private lateinit var setSelected: (Int) -> Unit
    private lateinit var onPrevItemSelect: (Int, Boolean) -> Unit
    private lateinit var setPrevSelected: (Int) -> Unit
    /**
     * The same list object given to ResidentDirectorySearchAdapter, so in-place edits show after
     * notifyDataSetChanged.
     */
    private var residents: MutableList<ResidentModel>? = null
    private var pastAddedUsers = mutableListOf<SelectableSuggestedUser>()
    private var searchText = ""

    override fun getLayoutResourceId() = R.layout.activity_resident_directory_search

    override fun getActivityName() = "ResidentDirectorySearchActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Order matters: the lists must be filled and the callbacks assigned before
        // setupPrevSuggestions and the observer hand them to adapters.
        loadPassedUsers()
        setupSelectionCallbacks()
        initViews()
        setOnClickListeners()
        setupPrevSuggestions()
        initObservers()
    }

    private fun loadPassedUsers() {
        // Both extras are cast to non-null lists, so the launching intent must carry both keys or
        // this throws.
        val passedList =
            intent?.getParcelableArrayListExtra<SuggestedUser>("nonFamilySuggestionsList") as List<SuggestedUser>

        selectedUsers = intent?.getParcelableArrayListExtra<SuggestedUser>("selectedUsers") as ArrayList<SuggestedUser>
        suggestionsList.addAll(selectedUsers)

        // Only users with both ids present become recently added rows, all unchecked at first; a
        // user with an empty apartmentId is dropped.
        passedList.filter { user ->
            !user.personId.isNullOrEmpty() && !user.apartmentId.isNullOrEmpty()
        }.forEach { passedUser ->
            pastAddedUsers.add(SelectableSuggestedUser(passedUser, false))
        }
    }

    private fun setupSelectionCallbacks() {
        // The size check skips positions beyond the current results. After marking the row,
        // suggestionsList is kept in step with the tick.
        onItemSelect = { position, isChecked ->
            residents?.let { resList ->
                if (residentDirectorySearchAdapter != null && resList.size > position) {
                    resList[position].setSelected(isChecked)
                    
                    // The match needs both ids, so the same person in another apartment counts as
                    // a different selection.
                    val isSelectedAlready =
                        suggestionsList.any { selected ->
                            selected.personId.equals(resList[position].person.id) &&
                            selected.apartmentId.equals(resList[position].apartment.id)
                        }

                    if (isChecked) {
                        if (!isSelectedAlready) {
                            // Added only when no entry with the same pair exists, so ticking twice
                            // does not duplicate it.
                            suggestionsList.add(
                                SuggestedUser(
                                    false,
                                    resList[position].person.name,
                                    resList[position].person.id,
                                    resList[position].apartment.id
                                )
                            )
                        }
                    } else if (isSelectedAlready) {
                        // Every entry with the pair is removed, including one that came from the
                        // entry selection.
                        val selectedUser = suggestionsList.filter { selected ->
                            selected.personId.equals(resList[position].person.id) &&
                            selected.apartmentId!! == resList[position].apartment.id
                        }
                        suggestionsList.removeAll(selectedUser.toSet())
                    }

                    // Copies the tick onto any recently added row for the same resident, so that
                    // list matches once the search is cleared.
                    pastAddedUsers.forEach {
                        if (it.suggested?.personId.equals(resList[position].person.id)
                            && it.suggested?.apartmentId.equals(resList[position].apartment.id)
                        ) {
                            it.isChecked = isChecked
                        }
                    }
                }
            }
        }
        
        // Marks the row selected without touching suggestionsList.
        setSelected = { position ->
            residents?.let { resList ->
                if (resList.size > position) {
                    resList[position].setSelected(true)
                }
            }
        }
        
        setPrevSelected = { position ->
            if (pastAddedUsers.size > position) {
                pastAddedUsers[position].isChecked = true
            }
        }
        
        // Same bookkeeping as onItemSelect, but the row's own SuggestedUser object is added, and
        // resident rows are not updated.
        onPrevItemSelect = { position, isChecked ->
            if (pastAddedUsersAdapter != null && pastAddedUsers.size > position) {
                pastAddedUsers[position].isChecked = isChecked
                
                val isSelectedAlready =
                    suggestionsList.any { selected ->
                        selected.personId.equals(pastAddedUsers[position].suggested?.personId) &&
                        selected.apartmentId.equals(pastAddedUsers[position].suggested?.apartmentId)
                    }

                if (isChecked) {
                    if (!isSelectedAlready) {
                        pastAddedUsers[position].suggested?.let { suggestionsList.add(it) }
                    }
                } else if (isSelectedAlready) {
                    val selectedUser = suggestionsList.filter { selected ->
                        selected.personId.equals(pastAddedUsers[position].suggested?.personId) &&
                        selected.apartmentId.equals(pastAddedUsers[position].suggested?.apartmentId)
                    }
                    suggestionsList.removeAll(selectedUser.toSet())
                }
            }
        }
    }

    private fun initViews() {
        actionBar = findViewById(R.id.action_bar_res)
        searchView = findViewById(R.id.searchView)
        prevSuggestionRV = findViewById(R.id.prev_suggestion_rv)
        residentDirectoryRV = findViewById(R.id.resident_rv)
        prevSuggestionGroup = findViewById(R.id.prev_suggestion_group)
        pastBookingTextView = findViewById(R.id.past_booking_text_view)
        addButton = findViewById(R.id.addButton)
        progressBar = findViewById(R.id.bottomProgressBar)
        
        title = actionBar.findViewById(R.id.title_text_view)
        close = actionBar.findViewById(R.id.back_image_view)
        title.text = resources.getString(R.string.add_member)
        
        searchView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Only a trimmed change starts a delayed check. Typing "ab" then "abc" within 300
                // ms leaves the "ab" job seeing searchText "abc", so it does nothing; adding a
                // trailing space trims to the same text and starts nothing.
                val q = s.toString().trim()
                if (q != searchText) {
                    searchText = q
                    // Search only once the text has stayed unchanged for 300 ms
                    lifecycleScope.launch {
                        delay(300)
                        if (q == searchText) {
                            // Passes the untrimmed Editable as it reads after the delay, so
                            // queryText can keep surrounding spaces.
                            onSearchTextChanged(s)
                        }
                    }
                }
            }
        })
        
        // The layout manager is read now and cast to LinearLayoutManager, so the layout must
        // already set one.
        residentDirectoryRV.addOnScrollListener(
            PaginationScrollListener(
                this,
                residentDirectoryRV.layoutManager
            )
        )
    }

    private fun setOnClickListeners() {
        close.setOnClickListener { onCloseClicked(it) }
        addButton.setOnClickListener { onAddClicked(it) }
    }

    private fun setupPrevSuggestions() {
        
        // With no recently added users, only a count of 0 is shown and no adapter is built;
        // onSearchTextChanged touches pastAddedUsersAdapter only when the list is non-empty.
        prevSuggestionGroup.visibility = View.VISIBLE
        if (pastAddedUsers.isEmpty()) {
            pastBookingTextView.text = "${resources.getString(R.string.recently_added)} (0)"
            return
        } else {
            pastBookingTextView.text =
                "${resources.getString(R.string.recently_added)} (${pastAddedUsers.size})"
        }
        
        pastAddedUsersAdapter = PrevAddedSuggestionAdapter(
            pastAddedUsers,
            onPrevItemSelect,
            suggestionsList,
            setPrevSelected
        )
        prevSuggestionRV.adapter = pastAddedUsersAdapter
    }

    private fun initObservers() {
        viewModel.results.observe(this) { result ->
            val s = System.currentTimeMillis()
            
            // Results that arrive while the search box is empty are dropped, so the recently added
            // list stays in place; loading and the progress bar are left as they were.
            if (searchView.text == null || searchView.text.isEmpty()) {
                
                return@observe
            }
            
            val response = result?.data
            loading = false
            updateProgressBar(View.GONE)
            if (response != null) {
                // With pageSize 20, a page of 20 items keeps paging open, a page of 7 closes it,
                // and a null data list also closes it.
                lastPageReached = response.data?.let { it.size < pageSize } ?: true
                
                response.data?.let { data ->
                    if (residentDirectoryRV.visibility != View.VISIBLE) {
                        residentDirectoryRV.visibility = View.VISIBLE
                    }
                    
                    // The first response becomes residents itself and creates the adapter; later
                    // responses edit that list in place.
                    if (residentDirectorySearchAdapter == null) {
                        loading = false
                        updateProgressBar(View.GONE)
                        residents = data
                        
                        residentDirectorySearchAdapter = ResidentDirectorySearchAdapter(
                            data, onItemSelect,
                            suggestionsList,
                            setSelected
                        )
                        residentDirectoryRV.adapter = residentDirectorySearchAdapter
                    } else {
                        loading = false
                        updateProgressBar(View.GONE)
                        
                        if (currentPage > 1) {
                            residents?.addAll(data)
                        } else {
                            // Clearing in place, rather than assigning a new list, keeps the
                            // adapter's reference to residents valid.
                            residents?.removeAll(residents!!)
                            residents?.addAll(data)
                        }
                        residentDirectorySearchAdapter!!.notifyDataSetChanged()
                    }
                }
            } else {
                // A null response only shows a toast, because loading and the progress bar were
                // already reset above.
                DoorUtilities.getInstance()
                    .showToast(resources.getString(R.string.something_went_wrong), applicationContext)
            }
            
            val ss = System.currentTimeMillis()
            
            // Logs how long handling this result took, in milliseconds.
            Log.i("heretime", "${(ss - s)}")
        }
    }

    private fun onSearchTextChanged(s: Editable?) {
        if (s != null && s.toString().isNotEmpty()) {

            // A non-empty query hides the recently added rows and requests page 1.
            if (prevSuggestionGroup.visibility == View.VISIBLE) {
                prevSuggestionGroup.visibility = View.GONE
            }
            
            queryText = s.toString()
            fetchFirstPage()
        } else {
            // An empty query hides the results, restores the recently added rows and resets
            // paging, without a request.
            residentDirectoryRV.visibility = View.GONE
            
            if (pastAddedUsers.isNotEmpty()) {
                prevSuggestionGroup.visibility = View.VISIBLE
                pastAddedUsersAdapter.notifyDataSetChanged()
            }
            
            currentPage = defaultPage
        }
    }

    private fun fetchFirstPage() {
        // Resetting to page 1 first makes the observer replace the results instead of appending.
        currentPage = defaultPage
        fetchResidents(1)
    }

    private fun fetchResidents(page: Int) {
        // Page and page size are sent as strings, together with the society id and the query.
        viewModel.fetchResidentDirectory(
            DoorUtilities.getInstance()
                .getSocietyId(applicationContext),
            page.toString(),
            pageSize.toString(),
            queryText,
            false
        )
    }

    private fun onCloseClicked(view: View?) {
        finish()
        overridePendingTransition(R.transition.slide_out_up, R.transition.slide_out_in)
    }

    private fun onAddClicked(view: View?) {
        lifecycleScope.launch {
            val resultIntent = Intent()
            
            // Only users that were not already selected on entry are returned
            selectedUsers.forEach { user ->
                suggestionsList.filter { suggested ->
                    user.personId.equals(suggested.personId) &&
                    user.apartmentId.equals(suggested.apartmentId)
                }.let {
                    // Removal is by the id pair, so an entry-selected user who was re-ticked here
                    // is also left out of the result.
                    suggestionsList.removeAll(it.toSet())
                }
            }
            
            // If nothing new remains, the activity finishes without calling setResult.
            if (suggestionsList.isNotEmpty()) {
                resultIntent.putParcelableArrayListExtra("suggestionsList", suggestionsList)
                setResult(100, resultIntent)
            }
            
            finish()
            overridePendingTransition(R.transition.slide_out_up, R.transition.slide_out_in)
        }
    }

    private fun updateProgressBar(visible: Int) {
        progressBar.visibility = visible
    }

    /**
     * As a nested class, it reads and writes the activity's private paging fields directly.
     */
    class PaginationScrollListener(
        private val activity: ResidentDirectorySearchActivity,
        layoutManager: RecyclerView.LayoutManager?
    ) : PaginationListener(layoutManager as LinearLayoutManager) {

        override fun isLastPage(): Boolean {
            return activity.lastPageReached
        }

        override fun isLoading(): Boolean {
            return activity.loading
        }

        /**
         * Marks loading and shows the bar before moving to the next page; the observer clears both
         * when the result arrives.
         */
        override fun loadMoreItems() {
            activity.loading = true
            activity.updateProgressBar(View.VISIBLE)
            activity.currentPage += 1
            activity.fetchResidents(activity.currentPage)
        }
    }
}
