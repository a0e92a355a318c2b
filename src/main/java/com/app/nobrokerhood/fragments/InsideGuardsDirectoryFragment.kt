/*
 * Lists guards from the view model's loadInsideGuards and lets the user start a voice call to one
 * of them. onViewCreated wires the RecyclerView and the lateinit state views before observing,
 * because render writes to those fields. It then asks GuardsDirectoryViewModel to load guards for
 * the current society id. Tapping a guard logs a call event and runs makeP2PCall, which stops
 * early when another call is active or the OS is below M. Otherwise it either calls at once or
 * requests RECORD_AUDIO, parking the guard in the guard field until onRequestPermissionsResult
 * resumes the call.
 */
package com.app.nobrokerhood.fragments

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.nobrokerhood.R
import com.app.nobrokerhood.activities.SuperActivity
import com.app.nobrokerhood.models.Guard
import com.taltefen.utils.CometUtils
import com.facebook.shimmer.ShimmerFrameLayout
import app.adapters2.GuardAreaAdapter
import voip.ChatEvent
import app.ui.guards.GuardsDirectoryViewModel
import app.ui.guards.InsideGuardsDirectoryViewState
import app.util.DoorUtilities
import java.util.HashMap

class InsideGuardsDirectoryFragment : Fragment() {

    private lateinit var shimmerView: ShimmerFrameLayout
    private lateinit var errorView: View
    private lateinit var emptyView: View
    private lateinit var contentView: View

    private var insideGuardsListAdapter: GuardAreaAdapter? = null
    /**
     * Guard whose call is waiting on the microphone permission. It is set just before
     * requestPermissions and cleared once the granted path places the call.
     */
    private var guard: Guard? = null

    /**
     * Created on first use and scoped to this fragment, so the same ViewModel and its loaded state
     * survive configuration changes.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this).get(GuardsDirectoryViewModel::class.java)
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_inside_guard_directory, container, false)
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 1254 matches the request code used in makeP2PCall. The permission is checked again
        // rather than reading grantResults; if it is now granted, the parked guard is called once
        // and then cleared.
        if (requestCode == 1254 && !isPermissionRequired()) {
            guard?.let {
                makeP2PCall(it)
                guard = null
            }
        } else if (requestCode == 1254 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // After a denial, a false result means the system will not prompt again, so a
            // PermissionDialogFragment with the denied key is shown instead. When a rationale is
            // still allowed, a toast explains that the microphone is needed.
            if (!shouldShowRequestPermissionRationale(
                    Manifest.permission.RECORD_AUDIO
                )
            ) {
                val dialog = PermissionDialogFragment()
                val bundle = Bundle()
                bundle.putString("bundle_key", "denied")
                bundle.putString("bundleTitleKey", "permission_voice")
                dialog.arguments = bundle
                dialog.show(childFragmentManager, PermissionDialogFragment::class.java.name)
            } else {
                DoorUtilities.getInstance().showToast(
                    "Microphone permission required to make call.",
                    context
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupGuardsRecyclerView()
        setupViews()
        // Observing with viewLifecycleOwner stops delivery when the view is destroyed, so render
        // never writes to views of an old layout.
        viewModel.getInsideGuardsState().observe(viewLifecycleOwner) {
            it?.let { render(it) }
        }
        viewModel.getMessageEvent().observe(viewLifecycleOwner) {
            // Only a non-null value from take() produces a toast.
            val msg = it.take()
            msg?.let {
                DoorUtilities.getInstance().showToast(msg,activity)
            }

        }
        getGuardsList()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun getGuardsList() {
        viewModel.loadInsideGuards(DoorUtilities.getInstance().getSocietyId(activity))
    }

    private fun setupGuardsRecyclerView() {
        (activity as? SuperActivity)?.let {
            insideGuardsListAdapter = GuardAreaAdapter(it)
            // view is already non-null here because this runs from onViewCreated.
            view?.apply {
                findViewById<RecyclerView>(R.id.guardsRecyclerView).apply {
                    layoutManager = LinearLayoutManager(context)
                    adapter = insideGuardsListAdapter
                }
            }

            insideGuardsListAdapter?.setOnGuardSelected { guard ->
                guard?.let {
                    // The shared call parameters gain the receiver id and type for the p2p call
                    // event, which is logged before the call attempt itself.
                    val params = DoorUtilities.getInstance().getActiveCallParams()
                    params["ReceiverUid"] = guard.person.id
                    params["ReceiverType"] = "guard"
                    DoorUtilities
                        .getInstance()
                        .logEventWithParams(
                            ChatEvent.p2pCallEvent(),
                            params
                        )
                    makeP2PCall(guard)
                }
            }
        }
    }

    private fun setupViews(){
        view?.apply {
            shimmerView = findViewById(R.id.shimmerFrameLayout)
            errorView = findViewById(R.id.error_view)
            emptyView = findViewById(R.id.empty_view)
            contentView = findViewById(R.id.guardsRecyclerView)
            findViewById<TextView>(R.id.tv_retry_button)
                .setOnClickListener {
                    getGuardsList()
                }
        }

    }

    private fun makeP2PCall(guard: Guard) {

        DoorUtilities.getInstance().logEventWithExtras("GuardDirectory","InGateCall", HashMap())
        // A missing photo, id or name falls back to an empty string. An empty id ends the method
        // with no call and no message.
        val profilePic = guard.person.photo ?: ""
        val callTo = guard.person.id ?: ""

        if (!TextUtils.isEmpty(guard.person.id ?: "")) {
            val fromId = DoorUtilities.getInstance().userId2(activity)
            val xtra = DoorUtilities.getInstance().getActiveCallParams()
            // activity!! throws if the fragment is detached. An ongoing call or audio session
            // aborts with a toast and a call-failed event carrying the reason.
            if (CometUtils.isCallActiveOrInAudioMode(activity!!)) {
                DoorUtilities.getInstance().showToast(
                    getActivity()!!
                        .getString(R.string.another_call_is_going_on), getActivity()
                )
                xtra["reason"] = "caller is already on another call"
                DoorUtilities.getInstance()
                    .logEventWithParams(ChatEvent.callFailedEvent(), xtra)
                return
            }
            // Below API 23 the call is refused with a toast before any permission handling runs.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                DoorUtilities.getInstance().showToast(
                    getString(R.string.call_not_supported_msg),
                    activity
                )
                return
            }
            // Prompt for permissions
            val name: String = guard.person.name ?: ""
            // Without the microphone grant, the guard is parked and the call continues in
            // onRequestPermissionsResult under the same 1254 code.
            if (isPermissionRequired()) {
                this.guard = guard
                requestPermissions(
                    arrayOf(Manifest.permission.RECORD_AUDIO),
                    1254
                )
            } else {
                // Permission already granted: call the guard
                CometUtils.getMyCometUtils().callFromCometChat(
                    name,
                    fromId,
                    callTo,
                    guard.person.areaName ?: "",
                    profilePic,
                    "GUARD"
                )
            }
        }
    }

    private fun isPermissionRequired(): Boolean {
        // context!! requires the fragment to be attached when this check runs.
        return ContextCompat.checkSelfPermission(
            context!!,
            Manifest.permission.RECORD_AUDIO
        ) != PackageManager.PERMISSION_GRANTED
    }

    /**
     * Each state flag maps directly to one view's visibility, so the state alone decides which of
     * shimmer, empty, content and error is shown. The shimmer animation is started or stopped to
     * match.
     */
    private fun render(state : InsideGuardsDirectoryViewState){

        if (state.shimmerLoading) {
            shimmerView.apply {
                visibility = View.VISIBLE
                startShimmer()
            }
        } else if (!state.shimmerLoading) {
            shimmerView.apply {
                visibility = View.GONE
                stopShimmer()
            }
        }

        if (state.showEmptyView) {
            emptyView.visibility = View.VISIBLE
        } else if (!state.showEmptyView) {
            emptyView.visibility = View.GONE
        }

        if (state.showContentView) {
            contentView.visibility = View.VISIBLE
        } else if (!state.showContentView) {
            contentView.visibility = View.GONE
        }

        if (state.showErrorView) {
            errorView.visibility = View.VISIBLE
        } else if (!state.showErrorView) {
            errorView.visibility = View.GONE
        }

        // A null guardsList leaves the adapter's current items in place, so states without data do
        // not clear the list.
        state.guardsList?.let { insideGuardsListAdapter?.replaceItems(it) }

    }

}
