/*
 * Binds a card layout's single String variable, the title, to its text view, and also exposes an
 * Epoxy recycler from the same layout. mapBindings fills a three-slot array: slot 0 is the
 * CardView root, slot 1 is the title text view and slot 2 is the recycler found by id. setVariable
 * routes id 22 to setTitle, which stores the value in mTitle, sets bit 0x1 and requests a rebind.
 * executeBindings later snapshots and clears the flags under the lock, then writes the title when
 * bit 0x1 or 0x2 is set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.app.nobrokerhood.R;

import androidx.databinding.adapters.TextViewBindingAdapter;

public class CardTextItemBindingImpl extends RecyclerScreenBinding {

  /**
   * Only the recycler is found by id. Slot 1 is absent from this table, so mapBindings fills it
   * from the view's binding tag.
   */
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.epoxyGridRecyclerView, 2);
  }

  // views
  private final androidx.cardview.widget.CardView card;
  private long mDirtyFlags = -1;

  public CardTextItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent,
                                 View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
  }
  private CardTextItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
            ,(com.airbnb.epoxy.EpoxyRecyclerView) bindings[2]
            ,(androidx.appcompat.widget.AppCompatTextView) bindings[1]
            );
    this.card = (androidx.cardview.widget.CardView) bindings[0];
    this.card.setTag(null);
    // Tags on the root and the title view are cleared once mapBindings has used them to find those
    // views.
    this.titleText.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  /**
   * 0x2 is the full-rebind bit. executeBindings() tests 0x3, so this pushes the title exactly as a setTitle call
   * (0x1) would.
   */
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 2;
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
    // 22 is the title's variable id. Any other id returns false, telling the caller that the
    // variable does not belong to this layout.
    if (22 == variableId) {
      setTitle((String) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setTitle(String Title) {
    this.mTitle = Title;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    // The rebind is only scheduled, so the text view changes on the next pass, not inside this
    // call.
    notifyPropertyChanged(22);
    super.requestRebind();
  }
  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copying and zeroing under the lock means a setTitle arriving during the pass sets a fresh
      // bit and triggers another pass, rather than being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    String itemTitle = this.mTitle;

    // 0x3 = title bit 0x1 | full-rebind bit 0x2. After invalidateAll the flags are 0x2, and 0x2 & 0x3
    // != 0, so the title is written even if setTitle was never called.
    if ((dirtyFlags & 0x3L) != 0) {
      TextViewBindingAdapter.setText(this.titleText, itemTitle);
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
