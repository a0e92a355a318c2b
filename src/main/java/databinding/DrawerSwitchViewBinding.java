/*
 * Shows a drawer entry's group title in a row that also holds a switch, driven by a two-bit dirty
 * mask. setModel stores the entry, sets bit 0x1 and requests a rebind. executeBindings takes and
 * clears the mask under the lock and rewrites the title when either bit is set. No click listener
 * is bound, and nothing here sets the switch's state.
 */
package databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.app.nobrokerhood.models.DrawerModel;

/**
 * Binding of epoxy_holder_drawer_switch_view, a drawer row with a switch: it shows the entry's
 * title. Variable 8 is the entry. Dirty bits: 0x1 entry, 0x2 full rebind.
 */
public class DrawerSwitchViewBinding extends ViewDataBinding {

    public final TextView titleView;
    public final SwitchCompat switchView;
    private final ConstraintLayout rootLayout;
    private DrawerModel model;
    /**
     * Starts at -1, then the constructor's invalidateAll sets it to 0x2, so the first pass writes
     * the title even if no model was set.
     */
    private long mDirtyFlags = -1;

    public DrawerSwitchViewBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, null));
    }

    private DrawerSwitchViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.titleView = (TextView) bindings[1];
        this.switchView = (SwitchCompat) bindings[2];
        this.rootLayout.setTag(null);
        this.titleView.setTag(null);
        this.switchView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Here the full-rebind bit is 0x2 rather than 0x4, because this layout has only the
            // one variable bit 0x1 below it.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (8 == variableId) {
            setModel((DrawerModel) variable);
            return true;
        }
        return false;
    }

    public void setModel(@Nullable DrawerModel model) {
        this.model = model;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // A null model and a model whose getGroup() returns null both pass null as the title.
            String title = model != null && model.getGroup() != null ? model.getGroup().getTitle() : null;
            TextViewBindingAdapter.setText(this.titleView, title);
        }
    }
}
