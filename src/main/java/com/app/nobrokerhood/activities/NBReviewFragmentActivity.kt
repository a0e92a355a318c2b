/*
 * Shows NbReviewFragment as a dialog that can't be cancelled and finishes the activity when the
 * dialog's dismiss callback fires. After recreation, the fragment is found by its tag and reused,
 * so only the callback is set again and no second dialog appears. The orientation is locked to
 * portrait on every API level except Android O.
 */
package com.app.nobrokerhood.activities

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.app.nobrokerhood.inappreview.NbReviewFragment

class NBReviewFragmentActivity : AppCompatActivity() {
    @JvmField
    val viewCache: MutableMap<Int, View> = mutableMapOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (android.os.Build.VERSION.SDK_INT != android.os.Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        }
        val existingFragment = supportFragmentManager.findFragmentByTag("NbReviewFragment") as? NbReviewFragment
        val reviewFragment = existingFragment ?: NbReviewFragment()
        // The lambda is not kept in saved fragment state, so it is set on both a new and a
        // restored fragment. Without it, dismissing would leave an empty activity open.
        reviewFragment.onDismissCallback = {
            finish()
        }
        reviewFragment.setCancelable(false)

        // Showing the dialog only when no tagged fragment exists stops a duplicate dialog after a
        // configuration change.
        if (existingFragment == null) {
            reviewFragment.show(supportFragmentManager, "NbReviewFragment")
        }
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        }
    }

}
