/*
 * FragmentPagerAdapter over two fixed lists. The page count is the number of fragments, and each
 * position gets the fragment and the title at the same index.
 */
package com.app.nobrokerhood.maintenance.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class TitledFragmentPagerAdapter(private val fragments:List<Fragment>, private val titles:List<String>, fm: FragmentManager)
    :FragmentPagerAdapter(fm){
    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getPageTitle(position: Int): CharSequence {
        // The titles list must be at least as long as the fragments list, or asking for a page
        // title throws IndexOutOfBoundsException.
        return titles[position]
    }
}
