/*
 * Supplies a two-page pager of guard directories, with the inside directory at position 0 and the
 * outside directory at position 1, each with a matching tab title.
 */
package app.adapters2

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.app.nobrokerhood.fragments.InsideGuardsDirectoryFragment
import com.app.nobrokerhood.fragments.OutsideGuardDirectoryFragment

class GuardsPagerAdapter(fm: FragmentManager) :
    FragmentPagerAdapter(fm, 1) {
    private val fragments: List<Fragment>

    init {
        // Both fragments are created once, when the adapter is built. Their order must match the
        // titles returned by getPageTitle.
        fragments = listOf<Fragment>(
            InsideGuardsDirectoryFragment(),
            OutsideGuardDirectoryFragment()
        )
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        // The count is fixed at 2 to match the fragment list.
        return 2
    }

    override fun getPageTitle(position: Int): CharSequence {
        when (position) {
            0 -> return "Inside"
            1 -> return "Outside"
        }
        // Any position other than 0 or 1 gets an empty title.
        return ""
    }
}
