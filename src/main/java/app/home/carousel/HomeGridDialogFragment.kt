/*
 * A dialog fragment that shows the home view model's filtered grid items in a three-column Epoxy
 * grid and routes a tapped item to its target. onCreate gets the activity-scoped HomeViewModel.
 * onViewCreated reads the items and the title argument, and setupGrid builds one bound model per
 * item with this fragment as the click listener. A click dismisses the dialog and logs an
 * analytics event. It then checks user verification and apartment status. Finally it opens a
 * module, activity, dialog or deep link, depending on which item fields are filled, or shows a
 * toast.
 */
package app.home.carousel

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import app.databinding.RecyclerScreenBinding
import listeners.GridClickHandler
import listeners.ItemClickListener
import prefs.PrefsManager
import app.util.AppLog
import app.util.DoorUtilities
import com.airbnb.epoxy.EpoxyRecyclerView
import com.app.nobrokerhood.DialogGriditemBindingModel
import com.app.nobrokerhood.R
import com.app.nobrokerhood.fragments.SuperDialogFragment
import com.app.nobrokerhood.models.CarouselItemDetail
import com.app.nobrokerhood.models.HomeGridItem
import com.app.nobrokerhood.viewmodels.HomeViewModel
import java.util.Locale

class HomeGridDialogFragment :  SuperDialogFragment(), ItemClickListener{
    private lateinit var viewModel: HomeViewModel
    private var binding: RecyclerScreenBinding? = null
    /**
     * Set by the host. It is checked with isInitialized before use, so leaving it unset only skips
     * the inactive-apartment callback.
     */
    lateinit var handleGridClick: GridClickHandler
    /**
     * Replaced in onViewCreated; the Epoxy build block reads it each time the models are built.
     */
    var gridItems: List<HomeGridItem> = emptyList()

    override fun onCreate(savedInstancestate: Bundle?) {
        super.onCreate(savedInstancestate)
        // Scoped to the activity so the dialog shares the host's HomeViewModel; with no activity
        // attached this throws.
        viewModel = activity?.let { activity ->
            ViewModelProvider(activity).get(
                HomeViewModel::class.java)}?: throw Exception("Invalid Activity")
    }
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Removes the window title; requestFeature must run before the window's content is set.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding =
            DataBindingUtil.inflate(
                inflater,
                R.layout.dialog_home_grid,
                container,
                false
            )
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return binding?.root
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
    override fun onStart() {
        super.onStart()
        val dialog: Dialog? = dialog
        if(dialog!=null){
            val width: Int = ViewGroup.LayoutParams.MATCH_PARENT
            val height: Int = ViewGroup.LayoutParams.WRAP_CONTENT
            // Stretches the dialog to full width with height wrapping its content, and applies the
            // rounded background.
            dialog.window!!.setLayout(width, height)
            dialog.window!!.setBackgroundDrawable(resources.getDrawable(R.drawable.round_corner_new_home))
            dialog.window!!.attributes.horizontalMargin = 30f
            dialog.window!!.attributes.verticalMargin = 30f
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        gridItems = viewModel.gridFilter()
        // The title argument is cast to a nullable String, so a missing key gives a null title and
        // a non-String value throws.
        binding?.setTitle((arguments?.get("title")) as (String?))
        setupGrid()
    }

    private fun setupGrid() {
        // Turning off item animations lets rebuilt models appear without change animations.
        requireView().findViewById<EpoxyRecyclerView>(R.id.epoxyGridRecyclerView).setItemAnimator(null)
        try{
            requireView().findViewById<EpoxyRecyclerView>(R.id.epoxyGridRecyclerView).withModels {
                // The layout manager is set inside the build block, so each model build installs a
                // fresh three-column GridLayoutManager.
                val layoutManager = GridLayoutManager(context, 3)
                requireView().findViewById<EpoxyRecyclerView>(R.id.epoxyGridRecyclerView).layoutManager = layoutManager

                // The list index is the model id, so ids stay stable only while the list order
                // stays the same.
                gridItems.forEachIndexed { index, item ->
                    DialogGriditemBindingModel()
                        .setModel(item)
                        .id(index)
                        .setOnItemClick(this@HomeGridDialogFragment)
                        .addTo(this)

                }

            }}catch (e:java.lang.Exception){
            // Only exceptions raised during this setup call are caught and logged here.
            AppLog.logException(e)
        }
    }

    override fun onGridItemLongClick(view: View, gridItem: HomeGridItem) {
        TODO("Not yet implemented")
    }

    /**
     * Dismissing first means the dialog closes even when a check below stops the action.
     */
    override fun onGridItemClick(view: View, gridItem: HomeGridItem) {
        this.dismiss()
        if (!TextUtils.isEmpty(gridItem.eventName)) sendFirebaseEvent(gridItem.eventName)
        // Unverified users see an alert and nothing opens.
        if (!PrefsManager.getInstance().getBoolean(view.context, "userVerifiedPref", false)) {
            DoorUtilities.getInstance().showVerificationAlert(view.context)
            return
        }
        if (!DoorUtilities.isApartmentActive()) {
            if (::handleGridClick.isInitialized) handleGridClick.onApartmentInactive()
            return
        }
        // The fields are tried in order: activity plus feature name opens a module, activity alone
        // starts it, then dialog, then web URL. The first match wins.
        if (!TextUtils.isEmpty(gridItem.activityToLaunch) && !TextUtils.isEmpty(gridItem.featureName)) {
            context?.let {
                HomeCarouselHelper().openModule(it,gridItem.activityToLaunch, gridItem.bundleJson, gridItem.fragmentToStart, gridItem.fragmentCount, gridItem.featureName)
            }
        } else if (!TextUtils.isEmpty(gridItem.activityToLaunch)) {
            context?.let {
                HomeCarouselHelper().startActivityByName(gridItem.activityToLaunch,it)
            }
        } else if (!TextUtils.isEmpty(gridItem.dialogToShow)) {
            // When fragmentManager or context is null, that branch does nothing.
            fragmentManager?.let {
                HomeCarouselHelper().showDialogByName(gridItem.dialogToShow,it)
            }

        } else if (!TextUtils.isEmpty(gridItem.webUrl)) {
            gridItem.webUrl?.let {
                // The outer it is the web URL, passed with the host activity to openDeeplink.
                activity?.let {activity->
                    HomeCarouselHelper().openDeeplink(it,activity)
                }
            }
        } else {
            DoorUtilities.getInstance().showToast("Coming soon", context)
        }
    }

    override fun onCarouselItemClick(view: View, item: CarouselItemDetail) {
        TODO("Not yet implemented")
    }
    /**
     * The click path calls this only for non-empty names. A null name would make the safe call
     * yield null and the event "pagenew_null".
     */
    fun sendFirebaseEvent(eventName: String?) {
        // For example, "Pay_Bills" becomes "pagenew_pay_bills". Lowercasing is locale-independent.
        val eventName = "pagenew_" + eventName?.lowercase(Locale.ROOT)
        DoorUtilities.getInstance().logEventSimple(eventName)
    }
}
