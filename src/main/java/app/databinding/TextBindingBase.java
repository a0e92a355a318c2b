/*
 * Holds a single TextView reference for a binding subclass, stored once by the constructor and
 * never reassigned.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

@SuppressWarnings("unchecked")
public abstract class TextBindingBase extends ViewDataBinding {
  // text
  @NonNull
  public final TextView tvBillType;

  protected TextBindingBase(Object bindingComponent, @NonNull View root, int localFieldCount,
      TextView tvBillType) {
    super(bindingComponent, root, localFieldCount);
    this.tvBillType = tvBillType;
  }
}
