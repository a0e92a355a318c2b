/*
 * Defines an abstract data-binding base for a carousel item layout. It keeps six resolved child
 * views as public final fields, plus three bindable values (a carousel item, a grid item and a
 * click listener) for a subclass to set and bind. The constructor passes the binding component,
 * root and local field count to ViewDataBinding and then stores the views it is given.
 */
package app.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.app.nobrokerhood.models.CarouselItemDetail;
import com.app.nobrokerhood.models.HomeGridItem;
import listeners.ItemClickListener;

public abstract class CarouselItemDetailBindingBase extends ViewDataBinding {

  protected CarouselItemDetail carouselItem;

  protected HomeGridItem gridItem;

  protected ItemClickListener gridListener;

  public final TextView actionText;

  public final ProgressBar loadingBar;

  public final TextView countText;

  public final TextView dividerView;

  public final TextView subtitleText;

  public final TextView titleText;

  protected CarouselItemDetailBindingBase(Object _bindingComponent, View _root,
      int _localFieldCount, TextView actionText, ProgressBar loadingBar, TextView countText,
      TextView dividerView, TextView subtitleText, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionText = actionText;
    this.loadingBar = loadingBar;
    this.countText = countText;
    this.dividerView = dividerView;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }
}
