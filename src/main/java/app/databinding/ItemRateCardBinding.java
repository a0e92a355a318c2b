/*
 * Concrete binding for the rate-card item layout that finds its views through
 * ViewDataBinding.mapBindings and hands them to ItemRateCardBaseBinding. The static id table
 * assigns each child a slot in the array mapBindings fills, and the private constructor reads
 * those slots back into the base fields. No variables or observed fields are declared, so a rebind
 * only clears the dirty flag and touches no view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.app.nobrokerhood.R;

public class ItemRateCardBinding  extends ItemRateCardBaseBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {

        // Maps view ids to array slots 1 to 10; slot 0 is the root, which is why mapBindings is
        // asked for 11 entries.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.card_header_text1, 1);
        sViewsWithIds.put(R.id.tv_more_count, 2);
        sViewsWithIds.put(R.id.bannerImageView, 3);
        sViewsWithIds.put(R.id.dataLayout, 4);
        sViewsWithIds.put(R.id.rateImageView, 5);
        sViewsWithIds.put(R.id.titleText, 6);
        sViewsWithIds.put(R.id.subTitleText, 7);
        sViewsWithIds.put(R.id.rateCardButton, 8);
        sViewsWithIds.put(R.id.dottedView, 9);
        sViewsWithIds.put(R.id.footerTextView, 10);
    }

    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public ItemRateCardBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, null, sViewsWithIds));
    }
    private ItemRateCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are not in field order: bannerImageView comes from slot 3 and cardHeaderText from
        // slot 1 (the card_header_text1 id), so any change to the table above has to be mirrored
        // here.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.view.View) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so a first executeBindings pass is scheduled.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for any id without storing the value; executeBindings reads no variables.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }

    // dirty flag
    private  long dirtyFlags = -1L;
}
