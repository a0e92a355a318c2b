/*
 * Binds a drawer row: the label shows the title string, and a tap anywhere on the root layout
 * reports the row's DrawerModel to a DrawerActionListener. Each setter sets a bit in dirtyFlags
 * under the object lock and requests a rebind. executeBindings only touches the label and the
 * root's click listener, so the drawer and listener values are read solely in onClick.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import callback.ClickListenerImpl;
import com.app.nobrokerhood.models.DrawerModel;
import listeners.DrawerActionListener;

public class DrawerBinding extends DrawerBindingBase implements ClickListenerImpl.ClickCallback {

    /**
     * No view is mapped by id alone. mapBindings fills a 2-slot array, with the root in slot 0 and
     * the label in slot 1.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final ConstraintLayout rootLayout;
    @Nullable
    private final View.OnClickListener clickListener;
    // bit 0: drawer, bit 1: title, bit 2: listener, bit 3: initial bind
    private long dirtyFlags = -1L;


    public DrawerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (8 == variableId) {
            setDrawer((DrawerModel) variable);
        } else if (22 == variableId) {
            setTitle((String) variable);
        } else if (12 == variableId) {
            setListener((DrawerActionListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void invalidateAll() {
        synchronized (this) {
            // The 0x8 bit alone is enough for a full pass, since both masks in executeBindings
            // include it.
            dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    public void setDrawer(@Nullable DrawerModel drawer) {
        this.item = drawer;
        // executeBindings never tests bits 0x1 and 0x4, so a new drawer or listener changes no
        // view. onClick picks them up at tap time.
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    public void setListener(@Nullable DrawerActionListener listener) {
        this.listener = listener;
        synchronized (this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    public void setTitle(@Nullable String title) {
        this.text = title;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }

    @Override
    public final void onClick(int _internalCallbackNumber, @NonNull View v) {
        DrawerModel drawer = this.item;
        DrawerActionListener listener = this.listener;

        if (listener != null) {

            listener.onDrawerItemClick(v, drawer);

        }
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String title = this.text;

        // Mask 0xA covers a title change (0x2) or the initial bind (0x8). Example:
        // setTitle("Settings") sets 0x2, and 0x2 & 0xA is nonzero, so the label shows "Settings".
        // setDrawer alone sets 0x1 and leaves the label untouched.
        if ((dirtyFlags & 0xAL) != 0) {

            TextViewBindingAdapter.setText(this.label, title);
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // Attached once, because the listener object is final.
            this.rootLayout.setOnClickListener(clickListener);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    private DrawerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (TextView) bindings[1]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.label.setTag(null);

        this.setRootTag(root);
        // Created before invalidateAll so the first pass has a listener to attach to the root.
        this.clickListener = new ClickListenerImpl(this, 1);
        this.invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // no observable fields are bound
        return false;
    }
}
