/*
 * Declares the base binding for a screen layout with a title text view and an EpoxyRecyclerView.
 * It holds both views in final fields and leaves the setting of the title variable to a subclass.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.airbnb.epoxy.EpoxyRecyclerView;

public abstract class RecyclerScreenBinding extends ViewDataBinding {
  @Nullable
  protected String mTitle;

  @NonNull
  public final EpoxyRecyclerView recyclerView;

  @NonNull
  public final AppCompatTextView titleText;

  protected RecyclerScreenBinding(@Nullable Object bindingComponent,
                                  @NonNull View root, int localFieldCount,
                                  @NonNull EpoxyRecyclerView recyclerView, @NonNull AppCompatTextView titleText) {
    // localFieldCount is the number of observable fields the subclass tracks.
    super(bindingComponent, root, localFieldCount);
    this.recyclerView = recyclerView;
    this.titleText = titleText;
  }

  public abstract void setTitle(@Nullable String title);
}
