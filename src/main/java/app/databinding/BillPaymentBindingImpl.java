/*
 * Concrete binding for the bill payment layout, which declares no variables. The constructor asks
 * ViewDataBinding.mapBindings to collect 18 views into an array, using the id-to-slot table built
 * in the static block. It then passes the slots to the parent constructor in its parameter order
 * and keeps slot 0 as the root ConstraintLayout. invalidateAll, hasPendingBindings and
 * executeBindings share mDirtyFlags under this object's lock: invalidateAll sets it,
 * executeBindings clears it, and hasPendingBindings reports whether it is nonzero.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.app.nobrokerhood.R;

public class BillPaymentBindingImpl extends BillPaymentBinding {

  /**
   * Maps each view id to its index in the array that mapBindings returns. Slot 0 is the root, so
   * ids use slots 1 to 17 and the array size passed is 18. The constructor reads the slots by
   * these same indices, so changing a number here without changing the matching cast puts a
   * different view in that field.
   */
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.guideStart, 1);
    sViewsWithIds.put(R.id.guideEnd, 2);
    sViewsWithIds.put(R.id.tvSelectBill, 3);
    sViewsWithIds.put(R.id.spBillType, 4);
    sViewsWithIds.put(R.id.undlerLine, 5);
    sViewsWithIds.put(R.id.billTypeGroup, 6);
    sViewsWithIds.put(R.id.tiAmount, 7);
    sViewsWithIds.put(R.id.etAmount, 8);
    sViewsWithIds.put(R.id.undlerLine2, 9);
    sViewsWithIds.put(R.id.btnPay, 10);
    sViewsWithIds.put(R.id.payGroup, 11);
    sViewsWithIds.put(R.id.errorGroup, 12);
    sViewsWithIds.put(R.id.guide2, 13);
    sViewsWithIds.put(R.id.ivError, 14);
    sViewsWithIds.put(R.id.tvErrorHeading, 15);
    sViewsWithIds.put(R.id.tvErrorMsg, 16);
    sViewsWithIds.put(R.id.tv_retry, 17);
  }

  // views
  private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
  /**
   * Starts at -1, with all bits set, so the binding counts as pending from construction; the
   * constructor's invalidateAll then narrows it to 1.
   */
  private long mDirtyFlags = -1;

  public BillPaymentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent,
                                View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 18, null, sViewsWithIds));
  }
  private BillPaymentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Each cast must match the view's type in the layout; a mismatch throws ClassCastException
    // here, during construction.
    super(bindingComponent, root, 0
            ,(androidx.constraintlayout.widget.Group) bindings[6]
            ,(android.widget.Button) bindings[10]
            ,(androidx.constraintlayout.widget.Group) bindings[12]
            ,(android.widget.EditText) bindings[8]
            ,(androidx.constraintlayout.widget.Guideline) bindings[13]
            ,(androidx.constraintlayout.widget.Guideline) bindings[2]
            ,(androidx.constraintlayout.widget.Guideline) bindings[1]
            ,(android.widget.ImageView) bindings[14]
            ,(androidx.constraintlayout.widget.Group) bindings[11]
            ,(android.widget.Spinner) bindings[4]
            ,(com.google.android.material.textfield.TextInputLayout) bindings[7]
            ,(android.widget.TextView) bindings[15]
            ,(android.widget.TextView) bindings[16]
            ,(android.widget.TextView) bindings[17]
            ,(android.widget.TextView) bindings[3]
            ,(android.view.View) bindings[5]
            ,(android.view.View) bindings[9]
            );
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    // setRootTag records this binding on the root view, so DataBindingUtil can later retrieve the
    // binding from that view.
    setRootTag(root);
    // Schedules the first pass, so hasPendingBindings returns true until executeBindings has run.
    invalidateAll();
  }

  public void invalidateAll() {
    synchronized(this) {
      // This binding has no variables, so the single bit 1 stands for the whole layout. Any
      // nonzero value makes hasPendingBindings() return true.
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
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are bound, so no field change needs a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    // No view depends on a variable, so the pass only clears the flags. hasPendingBindings() then returns false
    // until invalidateAll runs again.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
