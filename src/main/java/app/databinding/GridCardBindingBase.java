/*
 * Declares the barrier and two text views of a grid card layout, plus three protected variable
 * slots for a subclass to fill and bind: an item, an optional button and a click handler. The
 * constructor only stores the views, so the variable fields start null until a subclass sets them.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.ViewDataBinding;

import com.app.nobrokerhood.models.HomeScreenGridItemV2;
import com.app.nobrokerhood.models.OptionalButton;

@SuppressWarnings("unchecked")
public abstract class GridCardBindingBase extends ViewDataBinding {
  // constraint
  @NonNull
  public final Barrier barrier;
  // text
  @NonNull
  public final TextView subtitleText;
  @NonNull
  public final TextView titleText;
  // variables
  @Nullable
  protected HomeScreenGridItemV2 mHomeGridItemV2;
  @Nullable
  protected OptionalButton mOptionalButton;
  @Nullable
  protected listeners.ActionHandler mClickHandler;

  protected GridCardBindingBase(Object bindingComponent, @NonNull View root,
      int localFieldCount,
      Barrier barrier, TextView subtitleText, TextView titleText) {
    super(bindingComponent, root, localFieldCount);
    this.barrier = barrier;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }
}
