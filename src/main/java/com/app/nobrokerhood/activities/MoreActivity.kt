/*
 * Puts a new MoreFragmentNew into the moreFrameLayout container of the layout that this activity
 * reports to its PromotionCardActivity base.
 */
package com.app.nobrokerhood.activities

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.app.nobrokerhood.R
import com.app.nobrokerhood.fragments.MoreFragmentNew

class MoreActivity : PromotionCardActivity() {
    @JvmField
    val viewCache: MutableMap<Int, View> = mutableMapOf()
    override fun getLayoutResourceId(): Int {
        return R.layout.activity_more
    }

    override fun getActivityName(): String {
        return "MoreActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val moreFragment: Fragment = MoreFragmentNew()
        val temp = Bundle()
        // The fragment gets this flag through its arguments. What the flag changes is decided
        // inside MoreFragmentNew.
        temp.putBoolean("fromActivity", true)
        moreFragment.setArguments(temp)
        // This runs on every onCreate, including recreation after a configuration change. So
        // replace swaps any restored fragment for the new one and the container holds just one.
        supportFragmentManager.beginTransaction().replace(R.id.moreFrameLayout, moreFragment).commit()
    }

}
