/*
 * Holds one title TextView plus an item and a click handler that a subclass sets and binds; the
 * constructor stores only the view, so both variables start null.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.app.nobrokerhood.models.HomeGridItem;

@SuppressWarnings("unchecked")
public abstract class GridItemBindingBase extends ViewDataBinding {
  // text
  @NonNull
  public final TextView titleText;
  // variables
  @Nullable
  protected HomeGridItem item;
  @Nullable
  protected listeners.ItemClickListener clickHandler;

  protected GridItemBindingBase(Object bindingComponent, @NonNull View root,
      int localFieldCount,
      TextView titleText) {
    super(bindingComponent, root, localFieldCount);
    this.titleText = titleText;
  }
}
