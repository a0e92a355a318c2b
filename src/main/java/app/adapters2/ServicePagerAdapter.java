/*
 * Serves a caller-supplied list of fragments to a ViewPager, one page per index. The page count
 * comes from the separate count argument, so it must not exceed the list size or getItem hits a
 * missing index.
 */
package app.adapters2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.app.nobrokerhood.fragments.SuperFragment;

import java.util.List;

public class ServicePagerAdapter extends FragmentPagerAdapter {

    private int count;
    private List<SuperFragment> fragments;

    public ServicePagerAdapter(FragmentManager fm, int count, List<SuperFragment> fragments) {
        super(fm);
        this.count = count;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

}
