/*
 * Callback receiving a clicked item's data, its view and a view-type integer.
 */
package app.util;

import android.view.View;

public interface ItemClickListener<T> {
    void onItemClick(T data, View view, int viewtype);
}
