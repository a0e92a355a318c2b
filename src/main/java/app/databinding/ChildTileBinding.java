/*
 * Binds a single grid tile of three views (a root ConstraintLayout, an icon ImageView and a label
 * TextView) to a HomeGridItem. setChild stores the item, sets a bit in mDirtyFlags under the
 * binding's lock and asks the data binding runtime for a rebind. executeBindings later snapshots
 * and clears those bits, then pushes the item's title and icon URL into the views.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.adapters.TextViewBindingAdapter;

/**
 * Binds one child grid tile, taking its icon and label from a HomeGridItem. Bits: 0x1 child, 0x4
 * full render. The mask 0x5 means "child changed or first render".
 */
public class ChildTileBinding extends ChildGridItemBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }

    private long mDirtyFlags = -1;

    // views
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public ChildTileBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // mapBindings fills a three-slot array from the layout tags: slot 0 is the root layout, 1
        // the icon and 2 the label. sViewsWithIds is null because no view here is found by id
        // alone.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3,
                sIncludes, sViewsWithIds));
    }
    private ChildTileBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[1]
                , (android.widget.TextView) bindings[2]
        );
        // Clears the tag that mapBindings read to locate this view, leaving the view's tag free
        // for other uses.
        this.icon.setTag(null);
        this.rootLayout =
                (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.label.setTag(null);
        setRootTag(root);
        // runs render for data values
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Id 8 routes to setChild and 15 to setPresenter. Any other id returns false, so the
        // caller can tell the variable does not belong to this layout.
        if (8 == variableId) {
            setChild((com.app.nobrokerhood.models.HomeGridItem) variable);
        }
        else if (15 == variableId) {
            setPresenter((listeners.ItemClickListener) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void invalidateAll() {
        synchronized(this) {
            // Replaces rather than ORs the flags: 0x4 alone redraws everything the 0x5 mask
            // covers, so earlier bits add nothing.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    public void setChild(com.app.nobrokerhood.models.HomeGridItem Child) {
        this.item = Child;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    /**
     * Stores the listener only; no dirty bit is set and no rebind is requested.
     */
    public void setPresenter(listeners.ItemClickListener Presenter) {

        this.listener = Presenter;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the flags in one locked step means a setter that runs during this
        // pass sets bits for the next pass instead of having them wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // child
        com.app.nobrokerhood.models.HomeGridItem child = this.item;
        String childTitle = null;
        String childIconUrl = null;
        // Example: right after construction the flags are 0x4, and 0x4 & 0x5 = 0x4, so the item is
        // read. After only setChild they are 0x1, which also passes.
        if ((dirtyFlags & 0x5L) != 0 && child != null) {
            childTitle = child.getTitle();
            childIconUrl = child.getIconUrl();
        }
        // Runs even when child is null, so a null item still writes a null label and passes a null
        // URL to loadImage.
        if ((dirtyFlags & 0x5L) != 0) {
            com.app.nobrokerhood.models.HomeTileNames.loadImage(this.icon, childIconUrl);
            TextViewBindingAdapter.setText(this.label, childTitle);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until the first executeBindings, and again after setChild or
            // invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // no observable fields are bound
        return false;
    }
}
