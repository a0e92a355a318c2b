/*
 * Shows the list of outside guards for the user's society, with a shimmer placeholder while
 * loading and separate empty, error and content panels. onViewCreated builds the adapter first,
 * then binds the panel views, then subscribes to the view model's state and message streams, and
 * only then asks for the load. This order matters because render writes to the lateinit panel
 * fields, so they must be bound before any state can arrive. Each new state goes through render,
 * and one-time messages appear as toasts. The retry button simply runs the same load again.
 */
package com.app.nobrokerhood.fragments

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters2.GuardListAdapter
import app.ui.guards.GuardsDirectoryViewModel
import app.ui.guards.OutsideGuardsDirectoryViewState
import app.util.DoorUtilities
import app.support.OnceProvider
import com.app.nobrokerhood.R
import com.app.nobrokerhood.activities.SuperActivity
import com.facebook.shimmer.ShimmerFrameLayout

class OutsideGuardDirectoryFragment : Fragment() {
    /**
     * Created lazily on first use, scoped to this fragment, so the same view model survives view
     * recreation.
     */
    private val viewModel by lazy { ViewModelProviders.of(this).get(GuardsDirectoryViewModel::class.java) }
    /**
     * Stays null when the host activity is not a SuperActivity; render then skips updating the
     * list.
     */
    private var guardsListAdapter: GuardListAdapter? = null
    private lateinit var shimmerView: ShimmerFrameLayout
    private lateinit var errorView: View
    private lateinit var emptyView: View
    private lateinit var contentView: View
    /**
     * The society id comes from the host activity, and results come back through the observed
     * state rather than a return value.
     */
    private fun getGuardsList() {
        val societyID = DoorUtilities.getInstance().getSocietyId(activity)
        viewModel.loadOutsideGuards(societyID)
    }

    /**
     * Each panel's visibility follows its own flag, so the view model decides which panels show
     * together.
     */
    private fun render(state: OutsideGuardsDirectoryViewState) {
        if (state.shimmerLoading) {
            shimmerView.visibility = View.VISIBLE
            // Animation runs only while visible and is stopped when hidden.
            shimmerView.startShimmer()
        } else {
            shimmerView.visibility = View.GONE
            shimmerView.stopShimmer()
        }
        if (state.showEmptyView) {
            emptyView.visibility = View.VISIBLE
        } else {
            emptyView.visibility = View.GONE
        }
        if (state.showContentView) {
            contentView.visibility = View.VISIBLE
        } else {
            contentView.visibility = View.GONE
        }
        if (state.showErrorView) {
            errorView.visibility = View.VISIBLE
        } else {
            errorView.visibility = View.GONE
        }
        // A state with a null list keeps whatever items the adapter already holds.
        if (state.guardsList != null) {
            guardsListAdapter?.replaceItems(state.guardsList)
        }
    }

    private fun setupGuardsRecyclerView() {
        // The adapter constructor needs a SuperActivity, so any other host gets no adapter and no
        // RecyclerView setup.
        if (activity != null && activity is SuperActivity) {
            guardsListAdapter = GuardListAdapter(activity as SuperActivity)
            // Spacing is read in pixels once and captured by the decoration below.
            val spacing = resources.getDimensionPixelOffset(R.dimen.margin_10)
            val view = view ?: return
            val recyclerView = view.findViewById<RecyclerView>(R.id.guardsRecyclerView)
            recyclerView.layoutManager = LinearLayoutManager(view.context)
            recyclerView.adapter = guardsListAdapter
            // Adds the top margin above the first item only
            recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
                // Example: item at position 0 gets top = spacing; position 1 and later get
                // all-zero offsets.
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    val position = parent.layoutManager!!.getPosition(view)
                    outRect.top = if (position == 0) spacing else 0
                    outRect.left = 0
                    outRect.right = 0
                    outRect.bottom = 0
                }
            })
        }
    }

    private fun setupViews() {
        // Without a view nothing is bound, and a later render would then fail on the unset
        // lateinit fields.
        val view = view ?: return
        shimmerView = view.findViewById(R.id.shimmerFrameLayout)
        errorView = view.findViewById(R.id.error_view)
        emptyView = view.findViewById(R.id.empty_view)
        // The content panel is the RecyclerView itself.
        contentView = view.findViewById(R.id.guardsRecyclerView)
        val retryTV = view.findViewById<TextView>(R.id.tv_retry_button)
        retryTV.setOnClickListener { getGuardsList() }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_outside_guard_directory, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupGuardsRecyclerView()
        setupViews()
        // Tied to the view lifecycle, so updates stop after onDestroyView; null states are
        // ignored.
        viewModel.getOutsideGuardsState().observe(viewLifecycleOwner, Observer { state: OutsideGuardsDirectoryViewState? ->
            if (state == null) return@Observer
            render(state)
        })
        viewModel.getMessageEvent().observe(viewLifecycleOwner, Observer { event: OnceProvider<String> ->
            val message = event.take() ?: return@Observer
            val instance = DoorUtilities.getInstance()
            instance.showToast(message, activity)
        })
        // Runs last so the observers are already in place when results arrive.
        getGuardsList()
    }
}
