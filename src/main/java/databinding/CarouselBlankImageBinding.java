/*
 * Binds a carousel card's image and its tap to a HomeGridItem and an ItemClickListener, with
 * updates driven by a dirty-bit mask. Each setter stores its value, sets its bit and requests a
 * rebind. executeBindings later takes the mask under the lock, clears it and applies only what the
 * bits call for. The listener is never pushed into a view: onClick reads both fields when the card
 * is tapped, so a listener set after binding takes effect without a rebind.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.app.nobrokerhood.models.HomeGridItem;

import callback.ClickListenerImpl;
import listeners.ItemClickListener;

/**
 * Binding of epoxy_holder_carousel_blank_image, a carousel card that is only the item's image. A
 * tap reports the item. Variables: 8 the item, 15 the listener. Dirty bits: 0x1 item, 0x2
 * listener, 0x4 full rebind.
 */
public class CarouselBlankImageBinding extends ViewDataBinding implements ClickListenerImpl.ClickCallback {

    public final ImageView imageView;
    private final CardView cardView;
    private final View.OnClickListener clickListener;
    private HomeGridItem item;
    private ItemClickListener listener;
    /**
     * Starts at -1 (every bit set), but the constructor's invalidateAll replaces it with 0x4
     * before any binding runs; every later read and write holds the lock on this binding.
     */
    private long mDirtyFlags = -1;

    public CarouselBlankImageBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings finds the layout's 2 bound views, and their order in the array fixes the
        // casts below: index 0 is the card and index 1 the image.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, null));
    }

    private CarouselBlankImageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.cardView = (CardView) bindings[0];
        this.imageView = (ImageView) bindings[1];
        this.cardView.setTag(null);
        this.imageView.setTag(null);
        setRootTag(root);
        // Built once with id 1; onClick ignores the id, because this binding has a single
        // clickable view.
        this.clickListener = new ClickListenerImpl(this, 1);
        // Forces a first full rebind, so the click listener is attached even if no variable is
        // ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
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
            setItem((HomeGridItem) variable);
        } else if (15 == variableId) {
            setListener((ItemClickListener) variable);
        } else {
            return false;
        }
        return true;
    }

    public void setItem(@Nullable HomeGridItem item) {
        this.item = item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    public void setListener(@Nullable ItemClickListener listener) {
        this.listener = listener;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(15);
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
        HomeGridItem item = this.item;
        // 0x5 means the item bit or the full-rebind bit. For example, a lone setListener leaves
        // 0x2, so neither block runs. A null item leaves the last image in place.
        if ((dirtyFlags & 0x5L) != 0 && item != null) {
            HomeGridItem.IconBindingAdapter.loadImage(this.imageView, item.getIconUrl());
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // Attached only on a full rebind, because the same listener object serves every later
            // item.
            this.cardView.setOnClickListener(clickListener);
        }
    }

    @Override
    public final void onClick(int sourceId, View view) {
        // Both fields are read at tap time, so a tap before either is set does nothing.
        if (listener != null && item != null) {
            listener.onGridItemClick(view, item);
        }
    }
}
