/*
 * Shows a guards directory as tabbed pages. onCreate connects a ViewPager backed by
 * GuardsPagerAdapter to the TabLayout, then sets the toolbar title, the back button and, for
 * commercial societies, the search hint.
 */
package com.app.nobrokerhood.activities

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.viewpager.widget.ViewPager
import app.adapters2.GuardsPagerAdapter
import app.util.DoorUtilities
import com.app.nobrokerhood.R
import com.google.android.material.tabs.TabLayout

class GuardsDirectoryActivity : BaseActivity4() {

    private var defaultTitle = "Guard"
    override fun getLayoutResourceId(): Int {
        return R.layout.activity_guards_directory
    }

    override fun getActivityName(): String {
        return "GuardsDirectoryActivity"
    }

    private lateinit var tabsLayout: TabLayout
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupTabs()
        setupToolbar()
    }

    private fun setupTabs() {

        tabsLayout = findViewById(R.id.tabsLayout)
        val viewPager: ViewPager = findViewById(R.id.viewPagerGuards)
        val adapter = GuardsPagerAdapter(supportFragmentManager)
        viewPager.adapter = adapter
        // TabLayout builds its tabs from the adapter's pages and keeps the selected tab in step
        // with the pager.
        tabsLayout.setupWithViewPager(viewPager)
    }

    private fun setupToolbar() {

        var title = getString(R.string.guards_directory)
        // A "screen_title" extra overrides the default title taken from resources.
        if(intent != null && intent.hasExtra("screen_title")){
            title = "${intent.getStringExtra("screen_title")}"
        }

        // Only commercial societies get the search-by-name hint; otherwise the layout's own hint
        // stays.
        if (DoorUtilities.isCommercialSociety())
            findViewById<AppCompatAutoCompleteTextView>(R.id.searchTextView).hint = "" + getString(R.string.search_by_name)


        findViewById<View>(R.id.action_bar_layout).findViewById<TextView>(R.id.title_text_view).text = title
        findViewById<View>(R.id.back_image_view).setOnClickListener { v -> onBackClicked(v) }
    }

    private fun onBackClicked(v: View) {
        onBackPressed()
    }
}
