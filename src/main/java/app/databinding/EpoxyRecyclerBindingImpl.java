/*
 * Concrete binding for a layout with a ConstraintLayout root, one EpoxyRecyclerView and no
 * variables. mapBindings fills a two-slot array: the root at slot 0 and the view with id
 * epoxy_home_grid at slot 1, which becomes recyclerView. The dirty flag only records whether a
 * pass is pending: invalidateAll sets it to 1 and executeBindings resets it to 0.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.app.nobrokerhood.R;

public class EpoxyRecyclerBindingImpl extends EpoxyRecyclerBinding {

  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Slot 1 must match the index the constructor reads, and the size 2 passed to mapBindings
    // covers slots 0 and 1.
    sViewsWithIds.put(R.id.epoxy_home_grid, 1);
  }

  // views
  private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
  private long mDirtyFlags = -1;

  public EpoxyRecyclerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent,
                                  View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
  }
  private EpoxyRecyclerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
            ,(com.airbnb.epoxy.EpoxyRecyclerView) bindings[1]
            );
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 1;
    }
    requestRebind();
  }
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected void executeBindings() {
    // There is nothing to bind, so the pass only clears the flags. hasPendingBindings() then returns false.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
