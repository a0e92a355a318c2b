/*
 * Holds the icon, title and subtitle views and the item and clickHandler variables for a grid-item
 * binding. The views are fixed once by the constructor. The variables are protected and mutable,
 * so a subclass's setters can replace them and its binding pass and click handler read the latest
 * values.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class HomeGridItemBindingBase extends ViewDataBinding {
    //views
    @NonNull
    public final ImageView iconView;

    @NonNull
    public final android.widget.TextView titleText;

    @NonNull
    public final android.widget.TextView subtitleText;

    //variables
    protected com.app.nobrokerhood.models.HomeGridItem item;

    protected listeners.ItemClickListener clickHandler;

    protected HomeGridItemBindingBase(Object _bindingComponent, View _root, int _localFieldCount
          , ImageView iconView
          , android.widget.TextView titleText
          , android.widget.TextView subtitleText
  ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconView = iconView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
  }
}
