/*
 * Supplies a FragmentPagerAdapter with pages taken by position from a list of SuperFragment
 * instances.
 */
package amenity.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentManager;

import com.app.nobrokerhood.fragments.SuperFragment;

import java.util.List;

public class SuperFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<SuperFragment> fragments;

    public SuperFragmentPagerAdapter(List<SuperFragment> fragments, FragmentManager fm) {
        super(fm);
        // Keeps the caller's list itself, so its size and order set the page count and order.
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }


    @Override
    public Fragment getItem(int position) {

        SuperFragment fragment = fragments.get(position);
        return fragment;
    }
}
