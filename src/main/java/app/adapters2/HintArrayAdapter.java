/*
 * Adapts a list of items for a Spinner-style dropdown and can put a hint string in front of them
 * as a disabled first row. With a hint, the adapter's backing list is a new list holding the hint
 * at index 0 followed by the objects, while the objects field keeps the caller's list. Lookups by
 * key or by display text therefore search objects and add one to get the adapter position.
 * Subclasses supply each item's label through getDisplayText, and getView records the default text
 * color that both view methods then use for non-hint rows.
 */
package app.adapters2;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class HintArrayAdapter<T> extends ArrayAdapter<T> {

    /**
     * The caller's list without the hint; when a hint is set, each index here is one less than the
     * adapter position.
     */
    private List<T> objects;
    private String hint = null;
    private int hintColor = Color.LTGRAY;
    /**
     * Filled from the first row that getView inflates, then reused as the text color for every
     * non-hint row.
     */
    private Integer defaultColor = null;

    public HintArrayAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
        this.objects = objects;
    }

    // The hint is shown as the first, disabled entry in front of the objects.
    public HintArrayAdapter(Context context, int resource, final List<T> objects, String hint) {
        // The initializer copies the hint and then each object into a fresh list, so the caller's
        // list is left without the hint; the raw type lets a String sit among the T items.
        super(context, resource, new ArrayList() {
            {
                add(hint);
                addAll(objects);
            }
        });
        this.hint = hint;
        this.objects = objects;
    }

    public abstract String getDisplayText(T t);

    /**
     * The default key is toString, and a null item gives the empty string; getPositionForKey
     * compares against this value.
     */
    public String getKey(T t) {
        return t != null ? t.toString() : "";
    }

    @Override
    public boolean isEnabled(int position) {
        if (hint != null) {
            // Position 0 holds the hint, so it cannot be picked from the dropdown.
            if (position == 0) {
                return false;
            } else {
                return super.isEnabled(position);
            }
        } else {
            return super.isEnabled(position);
        }
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        if (hint != null) {
            View v = super.getDropDownView(position, convertView, parent);
            TextView tv = (TextView) v;
            if (position == 0) {
                tv.setText(hint);
                tv.setTextColor(hintColor);
            } else {
                // getItem reads the shifted list, so position 1 returns objects.get(0).
                T item = getItem(position);
                tv.setText(getDisplayText(item));
                tv.setTextColor(defaultColor);
            }
            return v;
        } else {
            return super.getDropDownView(position, convertView, parent);
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (hint != null) {
            View v = super.getView(position, convertView, parent);
            TextView tv = (TextView) v;
            // Taken once, before any color is overridden, so later rows get the layout's own color
            // rather than the hint color.
            if (defaultColor == null) {
                defaultColor = tv.getTextColors().getDefaultColor();
            }
            if (position == 0) {
                tv.setText(hint);
                tv.setTextColor(hintColor);
            } else {
                T item = getItem(position);
                tv.setText(getDisplayText(item));
                tv.setTextColor(defaultColor);
            }
            return v;
        } else {
            return super.getView(position, convertView, parent);
        }
    }

    public String getHint() {
        return hint;
    }

    public void setHintColor(int color) {
        hintColor = color;
    }

    public T getSelectedItem(Spinner spinner) {
        // The hint row maps to null, so callers get either a real item or null.
        if (hint != null && spinner.getSelectedItemPosition() == 0) {
            return null;
        }
        return getItem(spinner.getSelectedItemPosition());
    }

    public int getPositionForKey(String key) {
        for (int i = 0; i < objects.size(); i++) {
            if (TextUtils.equals(key, getKey(objects.get(i)))) {
                if (hint != null) {
                    return i + 1;
                } else {
                    return i;
                }
            }
        }
        // No match gives 0, which is the hint row when a hint exists and the first object
        // otherwise.
        return 0;
    }

    /**
     * Same search as getPositionForKey, but it matches on getDisplayText instead of getKey.
     */
    public int getPosition(String text) {
        for (int i = 0; i < objects.size(); i++) {
            if (TextUtils.equals(text, getDisplayText(objects.get(i)))) {
                if (hint != null) {
                    return i + 1;
                } else {
                    return i;
                }
            }
        }
        return 0;
    }

    public boolean isHintSelected(Spinner spinner) {
        // Compares the selected entry to the hint by string equality, so an item whose value
        // equals the hint text also counts as the hint.
        if (hint != null && spinner.getSelectedItem() instanceof String && hint.equals(spinner.getSelectedItem())) {
            return true;
        }

        return false;
    }

}
