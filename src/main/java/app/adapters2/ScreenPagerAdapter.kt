/*
 * Builds a fragment pager from fragments registered through addFragment, serving pages and tab
 * titles by index.
 */
package app.adapters2

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.app.nobrokerhood.fragments.SuperFragment

/**
 * A null manager throws NullPointerException at construction.
 */
class ScreenPagerAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm!!) {
    private var fragments: MutableList<SuperFragment> = ArrayList()
    private val titles: MutableList<String> = ArrayList()

    /**
     * Each call stores the screen name under "screen" in the fragment's arguments. It appends the
     * fragment and its title at the same index, which keeps the two lists aligned for getItem and
     * getPageTitle.
     */
    fun addFragment(fragment: SuperFragment, screen: String, bundle: Bundle, title: String) {
        bundle.putString("screen", screen)
        fragment.setArguments(bundle)
        fragments.add(fragment)
        this.titles.add(title)
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return titles[position]
    }
}
