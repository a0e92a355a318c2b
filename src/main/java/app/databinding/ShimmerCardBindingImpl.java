/*
 * Binds a card layout that declares no variables. Construction maps five view slots, keeps the
 * card and its inner layout, binds the two included header layouts when they are present, and
 * passes the ShimmerFrameLayout to the base class. Rebinding only clears the single dirty bit, so
 * the views are never changed after construction.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.app.nobrokerhood.R;
import com.facebook.shimmer.ShimmerFrameLayout;

@SuppressWarnings("unchecked")
public class ShimmerCardBindingImpl extends BaseShimmerBinding {

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // Only slot 4 is found by id; slots 0 to 3 are filled by mapping without an entry in this
    // table.
    sViewsWithIds.put(R.id.shimmerFrameLayout, 4);
  }

  // views
  @NonNull
  private final CardView mboundView0;
  @NonNull
  private final LinearLayout mboundView1;
  // include
  @Nullable
  private final HeaderLayoutBinding mboundView2;
  @Nullable
  private final HeaderLayoutBinding mboundView21;

  public ShimmerCardBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
  }

  private ShimmerCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (ShimmerFrameLayout) bindings[4]);
    this.mboundView0 = (CardView) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (LinearLayout) bindings[1];
    this.mboundView1.setTag(null);
    // Each include is wrapped only if its view was mapped; otherwise the field stays null, so code
    // reading it must check first.
    this.mboundView2 = (bindings[2] != null) ? HeaderLayoutBinding.bind((View) bindings[2]) : null;
    this.mboundView21 = (bindings[3] != null) ? HeaderLayoutBinding.bind((View) bindings[3]) : null;
    setRootTag(root);
    // Marks the one dirty bit so hasPendingBindings is true until the first executeBindings clears
    // it.
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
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
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }
  @Override
  @SuppressWarnings("unchecked")
  public boolean setVariable(int variableId, @Nullable  Object variable)  {
    boolean variableSet = true;
      return variableSet;
  }


  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
