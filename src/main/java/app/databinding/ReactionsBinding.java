/*
 * Maps a reactions layout of a LinearLayout root and fourteen id-only child views into the base
 * class fields. It binds no data, so each pass only clears the dirty flags.
 */
package app.databinding;

import android.view.View;

import com.app.nobrokerhood.R;

public class ReactionsBinding extends ReactionsBaseBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // All fourteen children are found by id and fill slots 1 to 14 of the fifteen-slot array,
        // with the tagged root in slot 0. For example, R.id.ivAngry goes to slot 10, which the
        // constructor passes as angryIcon.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tvAllReactions, 1);
        sViewsWithIds.put(R.id.ivReactionLike, 2);
        sViewsWithIds.put(R.id.tvLike, 3);
        sViewsWithIds.put(R.id.ivHeart, 4);
        sViewsWithIds.put(R.id.tvHeart, 5);
        sViewsWithIds.put(R.id.ivLaugh, 6);
        sViewsWithIds.put(R.id.tvLaugh, 7);
        sViewsWithIds.put(R.id.ivSad, 8);
        sViewsWithIds.put(R.id.tvSad, 9);
        sViewsWithIds.put(R.id.ivAngry, 10);
        sViewsWithIds.put(R.id.tvAngry, 11);
        sViewsWithIds.put(R.id.ivThanks, 12);
        sViewsWithIds.put(R.id.tvThanks, 13);
        sViewsWithIds.put(R.id.rvReactions, 14);
    }

    private long mDirtyFlags = -1;

    // views
    private final android.widget.LinearLayout rootLayout;

    public ReactionsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15,
                sIncludes, sViewsWithIds));
    }
    private ReactionsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are taken in the base constructor's argument order, not in slot order. The icons
        // come from slots 10, 4, 6, 2, 8, 12 and the texts from 11, 5, 7, 3, 9, 13.
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[10]
                , (android.widget.ImageView) bindings[4]
                , (android.widget.ImageView) bindings[6]
                , (android.widget.ImageView) bindings[2]
                , (android.widget.ImageView) bindings[8]
                , (android.widget.ImageView) bindings[12]
                , (androidx.recyclerview.widget.RecyclerView) bindings[14]
                , (android.widget.TextView) bindings[1]
                , (android.widget.TextView) bindings[11]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[7]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[9]
                , (android.widget.TextView) bindings[13]
        );
        this.rootLayout =
                (android.widget.LinearLayout) bindings[0];
        // Only the root was found by tag, so only its tag is cleared.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // runs render for data values
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Returns true for every id without storing anything.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x1 is the only bit used; it keeps hasPendingBindings true until the first pass.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing is bound, so the pass only resets the flags, and hasPendingBindings is false
        // afterwards.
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
            return false;
        }
    }

}
