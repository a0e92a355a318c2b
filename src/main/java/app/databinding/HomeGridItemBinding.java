/*
 * Binds a grid item model and a click handler onto a layout made of a container and a title
 * TextView. Each setter stores its value, sets one dirty bit and requests a rebind.
 * executeBindings later takes and clears those bits under the lock and writes only the affected
 * views. Bit 0x1 marks the item, 0x2 the handler and 0x4 a full invalidation. The handler is never
 * pushed into a view; onClick reads it when the container is tapped.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

public class HomeGridItemBinding extends GridItemBindingBase implements callback.ClickListenerImpl.ClickCallback {
    /**
     * Null means no extra id-to-slot mapping is given; the constructor reads slot 0 as the
     * container and slot 1 as the title view.
     */
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * Starts with every bit set, and invalidateAll in the constructor replaces that with 0x4; it
     * is read and written only inside synchronized(this) blocks.
     */
    private long mDirtyFlags = -1;
    private final ConstraintLayout container;
    private final android.view.View.OnClickListener clickListener;

    public HomeGridItemBinding(DataBindingComponent bindingComponent, View root) {
        // Two binding slots: the root container and the title view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }

    private HomeGridItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[1]
        );
        this.container = (ConstraintLayout) bindings[0];
        // mapBindings found these views through their tags; the tags are cleared once the lookup
        // is done.
        this.container.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        // Wraps this ClickCallback with source id 1; it is created before invalidateAll so the
        // first pass, which sees bit 0x4, has a listener to attach.
        this.clickListener = new callback.ClickListenerImpl(this, 1);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Only bit 0x4 is set, but both masks tested in executeBindings (0x5 and 0x4) contain
            // it, so the next pass rewrites the title, the icon and the click listener.
            mDirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true from any setter or invalidateAll until executeBindings has reset the
            // flags to zero.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // Variable ids: 8 is the item, 15 the listener.
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any id other than 8 or 15 returns false and changes nothing.
        boolean variableSet = true;
        if (8 == variableId) {
            setItem((com.app.nobrokerhood.models.HomeGridItem) variable);
        } else if (15 == variableId) {
            setListener((listeners.ItemClickListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(@Nullable com.app.nobrokerhood.models.HomeGridItem Item) {
        this.item = Item;
        synchronized (this) {
            // Bit 0x1 falls inside mask 0x5, so the next pass refreshes the title text and the
            // icon.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    public void setListener(@Nullable listeners.ItemClickListener Listener) {
        this.clickHandler = Listener;
        synchronized (this) {
            // Bit 0x2 is tested by no mask in executeBindings, so nothing is redrawn; onClick
            // picks up the new handler on the next click.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and clearing under the lock means a setter that runs during this pass sets
            // fresh bits for a later rebind instead of having them wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.app.nobrokerhood.models.HomeGridItem item = this.item;
        java.lang.String titleItemTitle = null;
        // Example: after setItem(null) the flags are 0x1, itemNotNull is false and bit 0x8 is
        // added, so the title is never read and the text becomes "".
        boolean itemNotNull = (dirtyFlags & 0x5L) != 0 ? (((item) != (null)) ? true : false) : false;
        if ((dirtyFlags & 0x5L) != 0) {
            if(itemNotNull) {
                    dirtyFlags |= 0x10L;
            }
            else {
                    dirtyFlags |= 0x8L;
            }
        }
        if ((dirtyFlags & 0x10L) != 0) {

                if (item != null) {
                    // read item.title
                    titleItemTitle = item.getTitle();
                }
        }
        java.lang.String itemTitleOrEmpty = null;
        if ((dirtyFlags & 0x5L) != 0) {
            // read item != null ? item.title : ""
            itemTitleOrEmpty = itemNotNull ? titleItemTitle : "";
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // The listener object never changes, so it is attached only on a full invalidation.
            this.container.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, itemTitleOrEmpty);
            // Receives the item itself, which may be null, rather than the derived title.
            com.app.nobrokerhood.models.HomeGridItem.IconBindingAdapter.bindRightDrawable(this.titleText, item);
        }
    }

    @Override
    public final void onClick(int sourceId , android.view.View callbackArg_0) {
        com.app.nobrokerhood.models.HomeGridItem item = this.item;
        listeners.ItemClickListener clickHandler = this.clickHandler;
        // clickHandler != null
        boolean clickHandlerJavaLangObjectNull = false;

        // A click with no handler set does nothing; otherwise the handler gets the clicked view
        // and the current item, which may be null.
        clickHandlerJavaLangObjectNull = (clickHandler) != (null);
        if (clickHandlerJavaLangObjectNull) {
            clickHandler.onGridItemClick(callbackArg_0, item);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // no observable fields are bound
        return false;
    }
}
