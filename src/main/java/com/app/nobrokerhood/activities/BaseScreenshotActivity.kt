/*
 * Shared base activity that, on each start, hooks a connectivity receiver and a battery receiver
 * to the activity as listener. When the "enableScreenShot" preference is on, it also builds a
 * media watcher that uploads each new screenshot and then opens a feedback dialog. The watcher is
 * built in onStart but only listens between onResume and onPause, so it is active only once a
 * start is followed by a resume. Resume and pause also set flags in the companion object that
 * other code reads to decide whether fragment transactions can run. Subclasses supply the name
 * used in lifecycle logging.
 */
package com.app.nobrokerhood.activities

import android.Manifest
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import com.android.volley.NetworkResponse
import com.android.volley.Response
import com.app.nobrokerhood.models.FileUploadResponse
import com.app.nobrokerhood.newnobrokerhood.noticeboard.data.model.Notice
import com.app.nobrokerhood.receivers.BatteryLowReceiver
import com.google.gson.Gson
import common.NetworkStateReceiver
import com.app.nobrokerhood.fragments.FeedbackDialogFragment
import helpers.ConnectivityNotifier
import prefs.PrefsManager
import mediaobserver.MediaWatcher
import org.json.JSONObject
import app.util.ApiUrls
import app.util.AppLog
import app.util.FileUploadRequest

abstract class BaseScreenshotActivity : AppCompatActivity(), NetworkStateReceiver.NetworkStateListener, BatteryLowReceiver.BatteryLowListener {
    /**
     * Replaced with a new instance in every onStart; it reports connectivity changes to this
     * activity as its listener.
     */
    private var networkStateReceiver: NetworkStateReceiver? = null
    private var batteryLowReceiver: BatteryLowReceiver? = null
    /**
     * Stays null unless the screenshot preference is on and, from Android M, storage read
     * permission is granted; the null-safe calls in onResume and onPause then do nothing.
     */
    private var mShotWatch: MediaWatcher? = null;

    open fun getTAG(): String = BaseScreenshotActivity::class.java.name
    /**
     * The URL travels under "bundleTitleKey" and the placeholder under "bundle_placeholder". The
     * dialog is shown on the fragment manager of the activity passed in, which need not be this
     * one.
     */
    open fun enlargePhoto(imageUrl: String?, activity: AppCompatActivity, placeholderResId: Int) {
        val photoEnlargeDialogFragment = PhotoEnlargeDialogFragment()
        val gpBundle = Bundle()
        gpBundle.putString("bundleTitleKey", imageUrl)
        gpBundle.putInt("bundle_placeholder", placeholderResId)
        photoEnlargeDialogFragment.arguments = gpBundle

        photoEnlargeDialogFragment.show(activity.supportFragmentManager, "")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLog.info("Activity_OnCreate", getActivityName())
    }

    override fun onPause() {
        super.onPause()
        // These flags belong to the companion object, so they reflect the last activity of this
        // type that paused or resumed, not this instance alone.
        isActivityResumed = false
        isVisible = false
        mShotWatch?.unregister();
    }

    override fun onResume() {
        super.onResume()
        isActivityResumed = true
        isVisible = true
        mShotWatch?.register();
    }

    override fun onStart() {
        super.onStart()
        // If any registration throws, the remaining ones in this block are skipped and the error
        // is logged. onStart returns before the screenshot setup only if that logging itself
        // throws.
        try {
            networkStateReceiver = NetworkStateReceiver()
            networkStateReceiver!!.register(this)
            registerReceiver(networkStateReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
            batteryLowReceiver = BatteryLowReceiver()
            batteryLowReceiver!!.register(this)

        } catch (e: Exception) {
            try {
                AppLog.logException(e)
            } catch (e1: Exception) {
                AppLog.logException(e1)
                return
            }
        }


        try {
            // Defaults to false, so the watcher is built only when the preference was stored as
            // true.
            var enableScreenShot = PrefsManager.getInstance().getBoolean(this, "enableScreenShot", false);
            if (enableScreenShot) {
                // Each captured screenshot is uploaded, then the feedback dialog opens with its URL
                var listener: MediaWatcher.Listener = MediaWatcher.Listener { screenshot ->
                    var url = ApiUrls.baseUrl + "api/v1/fileupload/add";
                    var res = Response.Listener<Any> {
                        try {
                            if (it != null && it is NetworkResponse) {
                                var response = String(it.data);
                                var fileResponse = Gson().fromJson(response, FileUploadResponse::class.java);
                                // The reply's data is parsed as a JSON object, and the value under
                                // its first key becomes the URL. With no keys, httpUrl stays null
                                // and the dialog still opens.
                                var result = JSONObject(fileResponse.data.toString());
                                var key = result.keys();
                                var httpUrl: String? = null;
                                if (key != null && key.hasNext()) {
                                    httpUrl = result.getString(key.next()).toString();
                                }
                                var dialog = FeedbackDialogFragment();
                                var bundle = Bundle();
                                bundle.putString("httpUrl", httpUrl);
                                bundle.putString("path", screenshot.displayName);
                                dialog.arguments = bundle;
                                dialog.show(supportFragmentManager, "ScreenShotFeedbackDialog");
                            }
                        } catch (e: Exception) {
                            AppLog.logException(e);
                        }
                    };
                    FileUploadRequest(res, url, screenshot.displayName, this@BaseScreenshotActivity).upload();
                    AppLog.error(getTAG(), screenshot.displayName)
                }
                // Before Android M, storage permission is granted at install, so the watcher is
                // built without a check; from M on, a missing runtime grant leaves mShotWatch
                // null.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (this@BaseScreenshotActivity.checkSelfPermission(
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        mShotWatch = MediaWatcher(this@BaseScreenshotActivity.contentResolver, listener);
                    }
                } else {
                    mShotWatch = MediaWatcher(this@BaseScreenshotActivity.contentResolver, listener);
                }
            }
        } catch (e: Exception) {
            AppLog.logException(e);
        }
    }

    override fun onStop() {
        super.onStop()
        try {
            // Detaches this activity from both receivers, then removes from the system the
            // connectivity receiver registered in onStart.
            if (networkStateReceiver != null) networkStateReceiver!!.unregister(this)
            if (batteryLowReceiver != null) batteryLowReceiver!!.unregister(this)
            if (networkStateReceiver != null) unregisterReceiver(networkStateReceiver)
        } catch (e: Exception) {
            AppLog.logException(e)
        }
    }

    override fun networkAvailable() {
        ConnectivityNotifier.getInstance().hide()
    }

    override fun networkUnavailable() {
        // A null content view means no offline banner is shown.
        if (superView != null) {
            ConnectivityNotifier.getInstance().show(superView!!)
        }
    }

    override fun batteryOkay() {
    }

    override fun batteryLow() {
    }

    /**
     * With nextScreen true, a tap enlarges the image with placeholder 0; otherwise any earlier tap
     * listener is removed.
     */
    open fun stretchImage(imageUrl: String?, imageView: ImageView, nextScreen: Boolean) {
        if (nextScreen) {
            imageView.setOnClickListener { enlargePhoto(imageUrl, this@BaseScreenshotActivity, 0) }
        } else {
            imageView.setOnClickListener(null)
        }
    }

    protected abstract fun getActivityName(): String?

    companion object {
        // Runs once, when the class is first loaded, so vector resources work in compat views for
        // every subclass.
        init {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }

        // @JvmField exposes this to Java as a plain static field shared by all activities.
        @JvmField
        var noticeBoard: Notice? = null

        var isActivityResumed = false
            private set
        var isVisible = false

        /** Whether fragment transactions can be committed now: some activity is resumed. */
        @JvmStatic
        fun canCommitTransactions(): Boolean = isActivityResumed
    }

    /**
     * Looked up on first access and then cached; if that first lookup returns null, the null is
     * kept.
     */
    val superView: View? by lazy {
        return@lazy findViewById<View>(android.R.id.content);
    }
}
