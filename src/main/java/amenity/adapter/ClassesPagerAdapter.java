/*
 * Backs a view pager with the fragments passed to the constructor, one page per list entry in list
 * order. The first page is titled with the string given at construction, the second is titled
 * "Classes", and any later position gets an empty title.
 */
package amenity.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.app.nobrokerhood.fragments.SuperFragment;

import java.util.List;

public class ClassesPagerAdapter extends FragmentPagerAdapter {

    private List<SuperFragment> fragments;
    private String firstTitle;

    public ClassesPagerAdapter(List<SuperFragment> fragments, FragmentManager fm, String fTitle) {
        super(fm);
        this.fragments = fragments;
        this.firstTitle = fTitle;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {

        switch (position) {
            case 0:
                return firstTitle;
            case 1:
                return "Classes";
        }

        return "";
    }
}
