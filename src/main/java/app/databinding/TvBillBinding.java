/*
 * Data binding for a layout whose only tracked view is the tvBill TextView inside a container.
 * executeBindings writes nothing to any view, so a binding pass only clears the dirty flags. The
 * static map places tvBill in slot 1 so mapBindings can find it by id, and the constructor hands
 * that TextView to the superclass.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.nobrokerhood.R;

public class TvBillBinding extends TextBindingBase {
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 1 holds tvBill; slot 0 is the container, matching the two slots requested from
        // mapBindings.
        sViewsWithIds.put(R.id.tvBill, 1);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout container;

    public TvBillBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }
    private TvBillBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[1]
        );
        this.container = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // mapBindings found the container through its tag; the tag is cleared after the lookup.
        this.container.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough because executeBindings only resets the flags to zero, after
                // which hasPendingBindings reports false.
                mDirtyFlags = 0x1L;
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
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
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
