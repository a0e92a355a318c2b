/*
 * Shows a terms-and-conditions page by loading the URL from the referralPageUrl intent extra into
 * a HybridWebFragment. The page has a fixed title and a back icon that finishes the activity.
 * onCreate sets the layout first, because initViews looks up its views and its fragment container.
 */
package com.app.nobrokerhood.activities

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.app.nobrokerhood.R
import com.app.nobrokerhood.fragments.HybridWebFragment

class ReferralTermsAndConditionsActivity : AppCompatActivity(), View.OnClickListener {
    @JvmField
    val viewCache: MutableMap<Int, View> = mutableMapOf()
    private fun initViews() {
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        val ivBack = findViewById<ImageView>(R.id.iv_back)
        // The fragment is added only when the intent has extras and the container is empty. A
        // recreated activity therefore keeps its restored fragment instead of stacking a second
        // one. If other extras are present but the URL is absent, null is passed to getInstance.
        if (intent != null && intent.extras != null && supportFragmentManager.findFragmentById(R.id.referralFrameLayout) == null) {
            val referralPageUrl: String? = intent.getStringExtra("referralPageUrl")
            val hybridWeb = HybridWebFragment.getInstance(referralPageUrl)
            // Exceptions from building or committing the transaction are printed and swallowed,
            // which leaves the container empty.
            try {
                val transaction = supportFragmentManager.beginTransaction()
                transaction.add(R.id.referralFrameLayout, hybridWeb)
                transaction.commit()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // If either id is missing from the layout, the null view throws here. The exception is
        // printed, and the title and back handler stay unset.
        try {
            ivBack.setOnClickListener(this)
            tvTitle.setText("Terms and Conditions")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only the back icon is handled. Clicks from other views, or a null view, do nothing.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        when (id) {
            R.id.iv_back -> {
                finish()
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_referral_terms_and_conditions)
        initViews()
    }
}
