/*
 * Every row, in the closed spinner and in its drop-down list alike, goes through bindRow. bindRow
 * inflates a new binding from layoutId and passes it to the subclass's bindItem with the position
 * and the list. convertView is never used, so each call inflates a fresh row.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import java.util.List;

/**
 * A spinner / list adapter whose rows (and drop-down rows) are one data-binding layout; the
 * subclass fills a row's binding in bindItem.
 */
public abstract class BaseBindingAdapter<B extends ViewDataBinding, T> extends ArrayAdapter<T> {

    private final List<T> items;
    private final int layoutId;

    public BaseBindingAdapter(Context context, List<T> items, int layoutId) {
        super(context, layoutId, items);
        this.items = items;
        this.layoutId = layoutId;
    }

    /**
     * Receives the same list given to the constructor, so items.get(position) is the row's item.
     */
    protected abstract void bindItem(B binding, int position, List<T> items);

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return bindRow(position, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return bindRow(position, parent);
    }

    private View bindRow(int position, ViewGroup parent) {
        // attachToRoot is false because the caller adds the returned root itself; parent only
        // supplies the layout params.
        B binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), layoutId, parent, false);
        bindItem(binding, position, items);
        return binding.getRoot();
    }
}
