package app.pager;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Presents the wrapped adapter as an endless sequence: it reports Integer.MAX_VALUE pages (none
 * while the wrapped adapter is empty) and maps every position back onto the real pages with modulo.
 */
public class InfinitePagerAdapter extends PagerAdapter {
    private PagerAdapter wrapped;

    /**
     * Creates an InfinitePagerAdapter
     *
     * @param adapter Source PageAdapter for pages.
     */
    public InfinitePagerAdapter(PagerAdapter adapter) {
        wrapped = adapter;
    }

    public int getRealCount() {
        return wrapped.getCount();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // For example, with 5 real pages, position 12 maps to page 2. This must match the mapping
        // in instantiateItem.
        position = position % getRealCount();
        wrapped.destroyItem(container, position, object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        wrapped.finishUpdate(container);
    }

    @Override
    public int getCount() {
        return getRealCount() == 0 ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        position = position % getRealCount();
        return wrapped.instantiateItem(container, position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return wrapped.isViewFromObject(view, object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        wrapped.restoreState(state, loader);
    }

    @Override
    public Parcelable saveState() {
        return wrapped.saveState();
    }

    @Override
    public void startUpdate(ViewGroup container) {
        wrapped.startUpdate(container);
    }

}
