package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.app.nobrokerhood.models.HomeGridItem;

/**
 * Base for grid item bindings. It holds the text view plus the item and click listener variables
 * that a subclass binds and reads on click.
 */
@SuppressWarnings("unchecked")
public abstract class GridItemBindingBase extends ViewDataBinding {
  // text
  @NonNull
  public final TextView bookButton;
  // variables
  @Nullable
  protected HomeGridItem mGridItem;
  @Nullable
  protected listeners.ItemClickListener mViewModel;

  protected GridItemBindingBase(Object bindingComponent, @NonNull View root,
      int localFieldCount,
      TextView bookButton) {
    super(bindingComponent, root, localFieldCount);
    this.bookButton = bookButton;
  }
}
