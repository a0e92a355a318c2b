/*
 * Data binding for a layout with one text view that shows "Version : " followed by a version
 * string. setVersion stores the string in the inherited text field, sets a dirty bit and requests
 * a rebind. executeBindings then builds the label and writes it into textView. Bit 0x1 tracks the
 * version and 0x2 forces a full rebind.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class VersionTextBinding extends SimpleTextBinding  {

    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout root;

    public VersionTextBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings fills two slots: slot 0 is the root ConstraintLayout and slot 1 the TextView
        // that is passed to the superclass.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }
    private VersionTextBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            );
        this.root = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.root.setTag(null);
        this.textView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only variable id 24 is accepted, as the version; every other id returns false.
        if (24 == variableId) {
            setVersion((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the start value with 0x2, which the 0x3 mask includes, so the first
                // pass writes the label.
                mDirtyFlags = 0x2L;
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

    public void setVersion(@Nullable java.lang.String version) {
        this.text = version;
        synchronized(this) {
            // Bit 0x1 marks the version as changed; notifyPropertyChanged informs observers and
            // requestRebind schedules executeBindings.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are read and zeroed together under the lock so that a setVersion call racing
            // with this pass is kept for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String text = this.text;
        java.lang.String versionTextViewTextJavaLangStringVersionText = null;

        // Runs when the version changed or everything was invalidated. Plain string concatenation
        // means "x" becomes "Version : x", and a null version becomes "Version : null" rather than
        // an empty label.
        if ((dirtyFlags & 0x3L) != 0) {

                // read "Version : " + text
                versionTextViewTextJavaLangStringVersionText = "Version : " + text;
        }

        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.textView, versionTextViewTextJavaLangStringVersionText);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): version
        flag 1 (0x2L): null
    flag mapping end*/

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // no observable fields are bound
        return false;
    }
}
