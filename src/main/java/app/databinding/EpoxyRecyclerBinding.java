/*
 * Abstract data binding exposing one EpoxyRecyclerView; a subclass resolves the view and the
 * constructor stores it in recyclerView.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.airbnb.epoxy.EpoxyRecyclerView;

public abstract class EpoxyRecyclerBinding extends ViewDataBinding {
  public final EpoxyRecyclerView recyclerView;

  protected EpoxyRecyclerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EpoxyRecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
  }

}
