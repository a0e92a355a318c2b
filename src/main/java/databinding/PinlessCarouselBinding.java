/*
 * Keeps a carousel card's views in step with its item and listener. Each setter stores its value,
 * sets a dirty bit and asks for a rebind; executeBindings then takes and clears the bits under the
 * lock, writes the two texts when the item or a full rebind is pending, and attaches the click
 * listener only on a full rebind. Taps come back through ClickListenerImpl to onClick, which hands
 * the stored details to the listener.
 */
package databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.app.nobrokerhood.models.CarouselItemDetail;
import com.app.nobrokerhood.models.HomeGridItem;

import callback.ClickListenerImpl;
import listeners.ItemClickListener;

/**
 * Binding of epoxy_holder_pinless_carousel, the card of an ongoing pin-less session: its title and
 * name (the countdown and checkout views are run by the home grid). A tap reports the card's
 * details. Variables: 8 the item, 15 the listener, 25 the card details. Dirty bits: 0x1 item, 0x2
 * listener, 0x4 full rebind.
 */
public class PinlessCarouselBinding extends ViewDataBinding implements ClickListenerImpl.ClickCallback {

    public final TextView titleView;
    public final TextView nameView;
    private final CardView cardView;
    private final View.OnClickListener clickListener;
    private HomeGridItem item;
    private ItemClickListener listener;
    private CarouselItemDetail detail;
    /**
     * Starts with every bit set until the constructor's invalidateAll replaces it with the
     * full-rebind bit.
     */
    private long mDirtyFlags = -1;

    public PinlessCarouselBinding(DataBindingComponent bindingComponent, View root) {
        // Three slots and no include or id maps: the card, title and name are found by their
        // binding tags, in that index order.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, null));
    }

    private PinlessCarouselBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observed local fields, which is why onFieldChange has nothing to
        // handle.
        super(bindingComponent, root, 0);
        this.cardView = (CardView) bindings[0];
        this.titleView = (TextView) bindings[1];
        this.nameView = (TextView) bindings[2];
        // Tags are cleared once mapping has used them.
        this.cardView.setTag(null);
        this.titleView.setTag(null);
        this.nameView.setTag(null);
        setRootTag(root);
        // Source id 1 is handed back to onClick; with one clickable view it is not checked there.
        this.clickListener = new ClickListenerImpl(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so any pending bits give way to the full-rebind bit, whose
            // pass sets both texts and the click listener.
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
        // Returns false for any id this layout does not use, leaving the value unset.
        if (8 == variableId) {
            setItem((HomeGridItem) variable);
        } else if (15 == variableId) {
            setListener((ItemClickListener) variable);
        } else if (25 == variableId) {
            setDetail((CarouselItemDetail) variable);
        } else {
            return false;
        }
        return true;
    }

    public void setItem(@Nullable HomeGridItem item) {
        this.item = item;
        synchronized (this) {
            // ORs the bit in so that other pending bits survive until the next executeBindings.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    public void setListener(@Nullable ItemClickListener listener) {
        this.listener = listener;
        synchronized (this) {
            // No step in executeBindings tests 0x2; the listener is read at tap time, so this bit
            // only makes a pass pending.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    /** Stores the card details; they are read when the card is tapped, so no rebind is needed. */
    public void setDetail(@Nullable CarouselItemDetail detail) {
        this.detail = detail;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist, so no change can require a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copying and clearing under the same lock as the setters means a bit set during this
            // pass is kept for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        HomeGridItem item = this.item;
        // Mask 0x5 is the item bit 0x1 or the full-rebind bit 0x4: after setItem on a fresh
        // binding the flags are 0x5 and both texts are set. With a null item the views keep their
        // old text.
        if ((dirtyFlags & 0x5L) != 0 && item != null) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, item.getPinlessTitle());
            // For example, a name Asha with status Active shows as "Asha Active".
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameView, item.getPinlessName() + " " + item.getPinlessStatus());
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // The same listener object is attached on each full rebind; item changes alone never
            // touch it.
            this.cardView.setOnClickListener(clickListener);
        }
    }

    @Override
    public final void onClick(int sourceId, View view) {
        // A tap does nothing until both the listener and the details are set; the view passed on
        // is the tapped card.
        if (listener != null && detail != null) {
            listener.onCarouselItemClick(view, detail);
        }
    }
}
