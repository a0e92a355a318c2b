/*
 * Shows a payment page inside a hybrid web fragment, framed by a header with a title, a logo and a
 * close button. onCreate reads the order and the extra fields from serializable intent extras and
 * builds webViewUrl from the extra fields. Only after that does it create the fragment with
 * getUrl(), so the URL must be complete before that call. The back button and the close icon both
 * open a confirmation dialog, and only its OK button carries out the normal back handling.
 * hideCrossIcon switches to the UI thread to hide the close button.
 */
package com.app.nobrokerhood.utilities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.app.nobrokerhood.R
import com.app.nobrokerhood.fragments.HybridWebFragment
import com.app.nobrokerhood.models.RazorPayInitiateResponse
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import app.util.AppLog
import analytics.Analytics
import analytics.AnalyticsTracker

class RazorPayPaymentActivity : AppCompatActivity() {
    private var razorPayOrder: RazorPayInitiateResponse.RazorPayOrder? = null
    private var extraFields: RazorPayInitiateResponse.ExtraFields? = null
    private var crossIcon: ImageView? = null

    private var webViewUrl = ""

    private val tracker: AnalyticsTracker = Analytics()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_options)

        tracker.trackEvent("RazorPayInitiatePage")

        // Both extras may be missing; in that case the field stays null.
        razorPayOrder = intent.getSerializableExtra("extra.razorpayorder")
            as RazorPayInitiateResponse.RazorPayOrder?
        extraFields =
            intent.getSerializableExtra("extra.extra_fields") as RazorPayInitiateResponse.ExtraFields?


        val ic_cross = findViewById<ImageView>(R.id.ic_cross)

        ic_cross.setOnClickListener {
            // The close icon goes through the overridden onBackPressed, so it also asks for
            // confirmation.
            onBackPressed()
        }
        crossIcon = ic_cross


        if (extraFields != null) {
            // For example, when sendUserData and nativeLoader are both "false", the result is the
            // base URL followed by &openInHybrid=true&sendUserData=false&initialLoader=false. The
            // second assignment replaces the first rather than adding to it.
            webViewUrl = extraFields?.getwebViewUrl() + "&openInHybrid=true"

            if (extraFields?.sendUserData != null) {
                if (extraFields?.sendUserData == "false") {
                    webViewUrl = extraFields?.getwebViewUrl() + "&openInHybrid=true&sendUserData=false"
                }
            }
            if (extraFields?.nativeLoader != null) {
                if (extraFields?.nativeLoader == "false") {
                    webViewUrl += "&initialLoader=false"
                }
            }
        }

        // The header is hidden only when the URL from the extra fields already contains
        // nativeHeader=false. This code never adds that flag itself.
        if (webViewUrl.contains("nativeHeader=false")) {
            findViewById<View>(R.id.actionBarLayout).visibility = View.GONE
        } else {
            findViewById<View>(R.id.actionBarLayout).visibility = View.VISIBLE
        }


        val fragment = HybridWebFragment.getInstance(getUrl())
        replaceFragment(R.id.frame_layout, fragment)

        val headerTitleTV = findViewById<TextView>(R.id.title_text_view)
        headerTitleTV.text = extraFields?.name

        Glide.with(this)
            .applyDefaultRequestOptions(RequestOptions().placeholder(R.drawable.icon_hood))
            .load(extraFields?.imageUrl)
            .into(findViewById<ImageView>(R.id.logo))


    }

    override fun onBackPressed() {
        showCancelDialog(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

    }

    private fun replaceFragment(id: Int, fragment: Fragment) {
        try {
            val fragmentTransaction: FragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.replace(id, fragment)
            fragmentTransaction.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    fun showCancelDialog(mActivity: Context?) {
        try {
            // A null context makes the !! throw. The catch logs it, so no dialog appears and the
            // back press does nothing.
            val cancelDialog = AlertDialog.Builder(mActivity!!)
            cancelDialog.setTitle("Cancel Transaction?")
            cancelDialog.setMessage("This would cancel your ongoing transaction")
            cancelDialog.setPositiveButton("OK") { dialog, which ->
                tracker.trackEvent("RazorPayPageClose")
                // super here means the activity's superclass, so this skips the overridden
                // onBackPressed and does not open the dialog again.
                super.onBackPressed()
            }
            // Cancel only closes the dialog and leaves the user on the page.
            cancelDialog.setNegativeButton("Cancel") { dialog, which -> }
            val alertDialog = cancelDialog.create()
            alertDialog.show()
        } catch (e: Exception) {
            AppLog.logException(e)
        }
    }

    fun getUrl(): String {
        return webViewUrl
    }

    fun hideCrossIcon() {
        if (findViewById<View>(R.id.ic_cross) != null) {

            try {
                // The view is checked once on the calling thread and looked up again inside the
                // runnable. The runnable runs at once if the caller is on the UI thread and is
                // posted there otherwise.
                runOnUiThread {
                    val view_cross = findViewById<ImageView>(R.id.ic_cross)
                    view_cross!!.setVisibility(View.GONE)
                }
            } catch (e: Exception) {
                AppLog.logException(e)
            }

        }
    }

    companion object {
    }
}
