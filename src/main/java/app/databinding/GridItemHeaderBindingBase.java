/*
 * Declares an abstract data-binding base for a grid header. It holds a click listener and a grid
 * item for a subclass to bind, and exposes one resolved text view that the constructor stores
 * after ViewDataBinding setup.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.app.nobrokerhood.models.HomeGridItem;
import listeners.ItemClickListener;

public abstract class GridItemHeaderBindingBase extends ViewDataBinding {

  protected ItemClickListener listener;

  protected HomeGridItem item;

  public final AppCompatTextView seeAllText;

  protected GridItemHeaderBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView seeAllText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.seeAllText = seeAllText;
  }
}
