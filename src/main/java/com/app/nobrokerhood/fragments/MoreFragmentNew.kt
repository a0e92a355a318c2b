/*
 * Shows the "More" menu: a stored list of entries is narrowed by admin status, cached society
 * feature flags, society type and profile count, then shown through a RecyclerView adapter.
 * onViewCreated first gives the adapter an empty list, then calls updateMoreItem to fill it and
 * starts a debounced Runnable stream. Taps come back through openAction or openHybrid, which start
 * screens, dialogs or API calls based on the item's action string. The feedback review request
 * passes through a 500 ms debounce on the main thread. The "Whats new" API result comes back
 * through onCallBack, and onDestroyView clears the stream's subscription.
 */
package com.app.nobrokerhood.fragments

import app.adapters2.MoreItemsAdapter
import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiClient
import com.app.nobrokerhood.R
import com.app.nobrokerhood.activities.ActivityNotificationTroubleshoot
import com.app.nobrokerhood.activities.HybridGenericActivity
import com.app.nobrokerhood.activities.NotificationsActivity
import com.app.nobrokerhood.activities.OnBoardingActivity
import com.app.nobrokerhood.activities.SettingActivity
import com.app.nobrokerhood.activities.SupportActivity
import com.app.nobrokerhood.admin.ui.AdminActivity
import com.app.nobrokerhood.app.DoorAppController
import com.app.nobrokerhood.inappreview.InAppReviewManager
import com.app.nobrokerhood.models.MoreItem
import com.app.nobrokerhood.models.ResidentApartment
import com.app.nobrokerhood.models.SocietyFeatureWrapper
import com.app.nobrokerhood.models.UserDataWrapper
import com.app.nobrokerhood.models.WhatsNewResponse
import com.app.nobrokerhood.onboarding.MultiProfileActivity
import com.app.nobrokerhood.trainingfeedback.ScannedBarcodeActivity
import app.core.AppSession
import prefs.PrefsManager
import app.util.AppLog
import app.util.DoorUtilities
import app.util.LocalDataCache
import app.util.ProjectType
import java.io.IOException
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.TimeUnit

class MoreFragmentNew : SuperFragment() ,MoreItemsAdapter.OnActionListener,ApiClient.Callback {
    /**
     * Full list read from preferences before any filtering; it is reassigned on every
     * updateMoreItem call.
     */
    lateinit var moreItems: ArrayList<MoreItem>
    /**
     * The list the adapter shows; each filter step builds a new list and replaces it rather than
     * changing it in place.
     */
    lateinit var newMoreItems: List<MoreItem>
    lateinit var moreAdapter: MoreItemsAdapter
    /**
     * Stays false unless the arguments carry "fromActivity" = true; it decides whether the back
     * arrow is shown.
     */
    private var fromActivity = false
    /**
     * Carries Runnables to the debounced subscription, so only the last one sent within a quiet
     * period is run.
     */
    private val debounceOperationSubject: io.reactivex.subjects.PublishSubject<Runnable> = io.reactivex.subjects.PublishSubject.create()
    private val disposeBag = io.reactivex.disposables.CompositeDisposable()
    /**
     * Missing arguments or a missing key leave fromActivity at false.
     */
    private fun getBundle() {
        val bundle = arguments
        if (bundle != null) {
            val KEY_FROM_ACTIVITY = "fromActivity"
            if (bundle.containsKey(KEY_FROM_ACTIVITY)) {
                fromActivity = bundle.getBoolean(KEY_FROM_ACTIVITY)
            }
        }
    }

    /**
     * debounce holds each Runnable until 500 ms pass with no newer one. For example, three
     * feedback taps 100 ms apart give a single review request about 500 ms after the last tap, run
     * on the main thread. An error is logged and ends this subscription.
     */
    private fun subscribeDebouceRunnableStream() {
        disposeBag?.add(
            debounceOperationSubject
                .debounce(500, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                    { runnable: Runnable ->
                        runnable.run()
                    }
                ) { throwable: Throwable? ->
                    AppLog.logException(
                        throwable
                    )
                })
    }


    /**
     * Runs the filters in a fixed order: admin, FAQ/SUPPORT swap, disabled, CLUB society, single
     * profile, then society features. Any exception along the way, including from a null user
     * wrapper, is logged and setItems is skipped, so the list keeps its previous items.
     */
    private fun updateMoreItem() {
        try {
            val bookedSlotWrapper= LocalDataCache.load(
                DoorAppController.getInstance(),
                "society_feature",
                SocietyFeatureWrapper::class.java
            )
            // If several FAQ_FEATURE entries exist, the last one wins. It stays false when nothing
            // is cached.
            var isShowFAQ=false
            if(bookedSlotWrapper!=null)
            {
                for ( data1 in bookedSlotWrapper.data){
                    if("FAQ_FEATURE".equals(data1.featureType,true)){
                        isShowFAQ=data1.isEnable
                    }
                }
            }
            val isAdmin =
                PrefsManager.getInstance()
                    .getBoolean(activity, "is_admin", false)
            moreItems =
                DoorUtilities.getPrefList(activity, "more_list_v6", "default_more", MoreItem::class.java) as ArrayList<MoreItem>
            val listData = ArrayList<MoreItem>()
            // Items marked admin-only are kept only when the stored "is_admin" flag is true.
            for (list in moreItems) {
                // more item list add the admin list or non admin list
                if (isAdmin || !list.isAdminRequired) {
                    listData.add(list)
                }
            }
            val listDataFAQ = ArrayList<MoreItem>()
            for (list in listData) {
                // Exactly one of SUPPORT and FAQ survives. With isShowFAQ true, [SUPPORT, FAQ,
                // SHARE] becomes [SUPPORT, SHARE]; with it false, the same list becomes [FAQ,
                // SHARE]. The comparison is case-sensitive.
                if((!isShowFAQ&&!list.action.equals("SUPPORT"))||
                    (isShowFAQ&&!list.action.equals("FAQ")))
                {
                    listDataFAQ.add(list)
                }

            }

            val listNewData = ArrayList<MoreItem>()
            for (list in listDataFAQ) {
                // Entries flagged disabled in the stored list are dropped here, whatever the
                // feature flags say.
                if (!list.isDisabled) {
                    listNewData.add(list)
                }
            }
            newMoreItems= listNewData

            val selectedApartment: ResidentApartment =
                DoorUtilities.getInstance().selectedResidentApartment
            val society = selectedApartment.getSociety()
            // For a CLUB society (type matched ignoring case), DATA_PRIVACY and SETTINGS are
            // removed. A missing society or type skips this step.
            if (society != null && society.getSocietyType() != null) {
                if (society.getSocietyType().equals(ProjectType.CLUB.name, true)) {
                    val customListNew = ArrayList<MoreItem>()
                    for (list in newMoreItems) {
                        if (!list.action.equals("DATA_PRIVACY") && !list.action.equals("SETTINGS"))
                            customListNew.add(list)
                    }
                    newMoreItems= customListNew
                }
            }
            // SWITCH_PROFILE is shown only when hasMultipleProfile is true and the profile list
            // has at least two entries.
            if (!wrapper?.data!!.hasMultipleProfile || wrapper?.data!!.multipleProfileData == null || wrapper?.data!!.multipleProfileData.size <= 1) {
                val customListNew = ArrayList<MoreItem>()
                for (list in newMoreItems) {
                    if (list.action != MoreItem.Action.SWITCH_PROFILE.name)
                        customListNew.add(list)
                }
                newMoreItems= customListNew
            }
            newMoreItems =
                moreFilterWithSociety(newMoreItems)
            moreAdapter.setItems(newMoreItems)
        } catch (e: Exception) {
            AppLog.logException(e)
        }
    }
    override fun getFragmentName(): String {
    return "MoreFragmentNew"
    }

    /**
     * Builds a map holding only the disabled feature types and removes any item whose action
     * matches a key. For example, a cached {featureType "ADMIN", isEnable false} removes the ADMIN
     * item. Features that are enabled or absent never enter the map, so their items stay. With no
     * cache, only the P2P rule can remove anything.
     */
    fun moreFilterWithSociety(list: List<MoreItem>): List<MoreItem> {
        val bookedSlotWrapper = LocalDataCache.load(
            DoorAppController.getInstance(),
            "society_feature",
            SocietyFeatureWrapper::class.java
        )

        val featureType: MutableMap<String, Boolean> = HashMap()
        if (bookedSlotWrapper != null && bookedSlotWrapper.data != null) {
            for (data in bookedSlotWrapper.data) {
                if (!data.isEnable) {
                    featureType[data.featureType] = data.isEnable
                }
            }
        }
        // When P2P calling is off, P2P_CALLING is added as if it were a disabled society feature,
        // which hides that item.
        if (!DoorUtilities.isP2PCallingEnabled2()) {
            featureType["P2P_CALLING"]=DoorUtilities.isP2PCallingEnabled2()
        }
        val moreItemsNew = ArrayList<MoreItem>()
        for (moreItem in list) {
            if (!featureType.containsKey(moreItem.action)) {
                moreItemsNew.add(moreItem)
            }
        }
        return moreItemsNew
    }

    /**
     * Only the "Whats new" name is handled. A WhatsNewResponse opens the dialog, null shows a "no
     * new feature" toast, and any other data is ignored.
     */
    override fun onCallBack(
        data: Any?,
        apiName: String
    ) {
        if ( apiName.equals("Whats new",true)) {
            if (data is WhatsNewResponse) {
                DoorUtilities.showWhatsNewDialog( data, activity)
            } else {
                if(data==null)
                {
                    DoorUtilities.getInstance().showToast(getString(R.string.no_new_feature),context)
                }
            }
        }
    }
    /**
     * Loaded once, on first access, and reused afterwards. requireContext means the first access
     * must happen while the fragment is attached.
     */
    val wrapper: UserDataWrapper? by lazy {
        LocalDataCache.load(requireContext().applicationContext, "user_data", UserDataWrapper::class.java)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_more_new, container, false)
    }


    /**
     * clear, unlike dispose, leaves the bag usable, so the subscription added again in the next
     * onViewCreated still works.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        disposeBag?.clear()
    }



    /**
     * The adapter must exist before updateMoreItem runs, because that method ends by calling
     * moreAdapter.setItems.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getBundle()
        if (fromActivity) {
            view.findViewById<View>(R.id.action_bar_view).findViewById<ImageView>(R.id.back_image_view).visibility = View.VISIBLE
        } else {
            view.findViewById<View>(R.id.action_bar_view).findViewById<ImageView>(R.id.back_image_view).visibility = View.GONE
        }
        view.findViewById<View>(R.id.action_bar_view).findViewById<ImageView>(R.id.back_image_view).setOnClickListener {
            activity?.finish()
        }
        view.findViewById<View>(R.id.action_bar_view).findViewById<TextView>(R.id.title_text_view).text="More"
        newMoreItems= ArrayList<MoreItem>()
        // Needs an attached activity; a null activity makes the !! throw here.
        moreAdapter= activity?.let { MoreItemsAdapter(it,newMoreItems, this) }!!
        val layoutManager = LinearLayoutManager(activity)
        view.findViewById<RecyclerView>(R.id.rv_more).layoutManager = layoutManager
        view.findViewById<RecyclerView>(R.id.rv_more).adapter = moreAdapter
        updateMoreItem()
        DoorAppController.getInstance().logAnalyticsEvent("more")
        subscribeDebouceRunnableStream()
    }

    /**
     * Matches the item's action string against enum names. An action with no branch does nothing.
     */
    override fun openAction(moreItem: MoreItem) {
        if (moreItem.action == MoreItem.Action.SUPPORT.name) {
            startActivity(Intent(activity, SupportActivity::class.java))
        }  else if (moreItem.action == MoreItem.Action.FEEDBACK.name) {
            DoorUtilities.getInstance().logEventWithExtras("PageOpen", "Feedback", HashMap<String, String>())
            // The review request goes through the debounce stream, so repeated taps trigger at
            // most one request per quiet period.
            debounceOperationSubject.onNext(
                Runnable {
                    InAppReviewManager.requestReview()
                }
            )
        } else if (moreItem.action == MoreItem.Action.TRAINING_FEEDBACK.name) {
            try {
                // Evaluates to false when the fragment has no activity, which leads to the
                // permission branch; that branch then does nothing either.
                val hasPermission = activity.let {
                    it != null && androidx.core.content.ContextCompat.checkSelfPermission(
                        it,
                        Manifest.permission.CAMERA
                    ) == PackageManager.PERMISSION_GRANTED
                }
                if (hasPermission) {
                    DoorUtilities.getInstance().logEventSimple("ra_tf_click")
                    startActivity(
                        Intent(
                            activity,
                            ScannedBarcodeActivity::class.java
                        )
                    )
                } else {
                    DoorUtilities.getInstance().logEventSimple("ra_tf_cam_permission")
                    activity?.let {
                        // Request code 201 identifies this camera request in the permission
                        // result.
                        ActivityCompat.requestPermissions(
                            it,
                            arrayOf(Manifest.permission.CAMERA),
                            201
                        )
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        } else if (moreItem.action == MoreItem.Action.SHARE.name) {
            DoorUtilities.getInstance().logEventWithExtras("PageOpen", "ShareApp", HashMap<String, String>())
            // Sends the app share text as plain text through the system share sheet.
            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.putExtra(
                Intent.EXTRA_TEXT,
                this.resources.getString(R.string.share_app_text)
            )
            sendIntent.type = "text/plain"
            startActivity(sendIntent)
        } else if (moreItem.action == MoreItem.Action.LOGOUT.name) {
            DoorUtilities.getInstance().logEventSimple("Logout")
            DoorUtilities.getInstance().logout( activity)
        } else if (moreItem.action == MoreItem.Action.HOW_IT_WORKS.name) {
            DoorUtilities.getInstance().logEventWithExtras("PageOpen", "How it works-more", HashMap<String, String>())
            val intent = Intent(activity, OnBoardingActivity::class.java)
            intent.putExtra("bundle_from", MoreFragmentNew::class.java.simpleName)
            startActivity(intent)
        }else if (moreItem.action == MoreItem.Action.ADMIN.name) {
            DoorUtilities.getInstance().logEventWithExtras("PageOpen", "Admin-more", HashMap<String, String>())
            startActivity(
                Intent(
                    activity,
                    AdminActivity::class.java
                )
            )
        }
        else if (moreItem.action == MoreItem.Action.SETTINGS.name) {
            DoorUtilities.getInstance().logEventWithExtras("PageOpen", "Settings-more", HashMap<String, String>())
            // If the hybrid config for NOTIFICATION_SETTINGS exists and its status is true, its
            // web URL opens in the hybrid screen; otherwise the native SettingActivity starts.
            val action = "NOTIFICATION_SETTINGS"
            val hybridProperties =
                DoorUtilities.getInstance().getHybridPageConfig(action)
            if (hybridProperties != null && hybridProperties.isStatus) {
                HybridGenericActivity.openFromActivity(
                    requireActivity(),
                    hybridProperties.getWebUrl()
                )
            } else {
                startActivity(
                    Intent(
                        activity,
                        SettingActivity::class.java
                    )
                )
            }
        }
        else if (moreItem.action == MoreItem.Action.WHATS_NEW.name) {
            DoorUtilities.getInstance().logEventWithExtras("PageOpen", "whats_new-more", HashMap<String, String>())
            // The name "Whats new" must match the check in onCallBack, or the result is dropped.
            val apiClient = ApiClient(activity,this,"Whats new")
            // With no activity attached, the !! throws instead of making the call.
            apiClient.fetchWhatsNew(true, activity!!.getSupportFragmentManager())
        }
        else if (moreItem.action == MoreItem.Action.P2P_CALLING.name) {
            DoorUtilities.getInstance().showToast("Coming soon...",activity)
        }
        else if (moreItem.action == MoreItem.Action.TROUBLESHOOT_APP.name) {
            startActivity(Intent(activity, ActivityNotificationTroubleshoot::class.java))
        }
        else if (moreItem.action == MoreItem.Action.BEACON.name) {
            activity?.let { PinLessBottomMessageDialog.showMessageDialog(it.supportFragmentManager,"PinLessBottomMessageDialog") }
        }
        else if (moreItem.action == MoreItem.Action.NOTIFICATION.name) {
            startActivity(
                Intent(
                    activity,
                    NotificationsActivity::class.java
                )
            )
        }
        else if (moreItem.action == MoreItem.Action.SWITCH_PROFILE.name) {
            // Passes the stored profile list, adds the title only when it is non-empty, and asks
            // for a back button.
            val intent = Intent(activity, MultiProfileActivity::class.java)
            val keys = MultiProfileActivity.keys
            intent.putParcelableArrayListExtra(
                keys.profilesKey,
                wrapper?.data!!.multipleProfileData
            )
            if (!TextUtils.isEmpty(wrapper?.data!!.titleText)) {
                intent.putExtra(keys.titleKey, wrapper?.data!!.titleText)
            }
            intent.putExtra("showBackButton", true)
            startActivity(intent)
        }
    }

    /**
     * A URL containing "openInHybrid=true" or "isHybrid=true" opens in the in-app hybrid screen
     * and first records the current time as AppSession.lastSyncTime. Any other URL, including
     * null, goes to openUrlInChromeTab with request code 1436.
     */
    override fun openHybrid(moreItem: MoreItem) {
        DoorUtilities.getInstance().logEventWithExtras("PageOpen", moreItem.action, HashMap<String, String>())
        if (moreItem.url != null && (moreItem.url.contains("openInHybrid=true") || moreItem.url.contains("isHybrid=true"))) {
            AppSession.lastSyncTime=System.currentTimeMillis()
            HybridGenericActivity.openFromContext(context, moreItem.url)
        } else {
            DoorUtilities.getInstance().openUrlInChromeTab(activity, 1436, moreItem.url)
        }

    }
    companion object {
        /**
         * Computed lazily from the companion's class name on first use.
         */
        private val TAG: String by lazy {
            javaClass.simpleName
        }
    }


}
