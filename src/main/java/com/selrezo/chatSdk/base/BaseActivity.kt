/*
 * Sets the layout given to the constructor in onCreate, then calls setupViews. addFragment swaps
 * fragments into the main container.
 */
package com.selrezo.chatSdk.base

import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.selrezo.chatSdk.R

abstract class BaseActivity(@LayoutRes private val layoutId: Int) : BaseCompatActivity() {

    fun addFragment(fragment: Fragment, tag: String, backstackTag: String?) {
        val tx = supportFragmentManager.beginTransaction()
            .setReorderingAllowed(true)
            .replace(R.id.main_fragment_container, fragment, tag)
        // With a null backstackTag the replace is not added to the back stack, so Back will not
        // restore the previous fragment.
        if (backstackTag != null) tx.addToBackStack(backstackTag)
        tx.commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        setupViews()
    }

    abstract fun setupViews()
}
