/*
 * Base for in-app fragments: it passes an optional layout resource to Fragment and logs every
 * resume under the name each subclass supplies.
 */
package com.app.nobrokerhood.fragments

import androidx.fragment.app.Fragment
import app.util.AppLog

/**
 * Contains method and members common to all in-app fragments.
 */
abstract class SuperFragment @JvmOverloads constructor(layoutResId: Int = 0) :
    Fragment(layoutResId) {
    abstract fun getFragmentName(): String

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        AppLog.info("Fragment_onResume", getFragmentName())
    }


}
