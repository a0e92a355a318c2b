/*
 * Fills a home grid cell from a HomeGridItem and sends taps to one of two ItemClickListener
 * methods. The cell shows the title in its colour, a background colour on the root, the icon (none
 * for an empty block) and a count badge. Each setter stores its value, sets a dirty bit and
 * requests a rebind. executeBindings reads and clears the mask under the lock and, when the item
 * or full-rebind bit is set, rewrites every view from the item. The item and listener are read
 * again at tap time.
 */
package databinding;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.app.nobrokerhood.models.HomeGridItem;

import callback.ClickListenerImpl;
import listeners.ItemClickListener;

/**
 * Binding of epoxy_holder_griditem, a cell of a home grid section: the icon on its ringed circle,
 * the title in its colour, and the count badge. A tap reports the item (an empty block as such).
 * Variables: 8 the item, 15 the listener. Dirty bits: 0x1 item, 0x2 listener, 0x4 full rebind.
 */
public class GridItemBinding extends ViewDataBinding implements ClickListenerImpl.ClickCallback {

    public final ImageView iconView;
    public final TextView titleView;
    public final TextView countView;
    private final ConstraintLayout rootLayout;
    private final View.OnClickListener clickListener;
    private HomeGridItem item;
    private ItemClickListener listener;
    /**
     * Starts at -1, then the constructor's invalidateAll replaces it with 0x4; every later access
     * is synchronized on this binding.
     */
    private long mDirtyFlags = -1;

    public GridItemBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings with 4 maps the root, icon, title and count views to indexes 0 to 3, which
        // the casts below rely on.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, null));
    }

    private GridItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.iconView = (ImageView) bindings[1];
        this.titleView = (TextView) bindings[2];
        this.countView = (TextView) bindings[3];
        this.rootLayout.setTag(null);
        this.iconView.setTag(null);
        this.titleView.setTag(null);
        this.countView.setTag(null);
        setRootTag(root);
        // Id 1 is never checked in onClick, because only the root layout is clickable.
        this.clickListener = new ClickListenerImpl(this, 1);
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
        // Runs for 0x1 (setItem) or 0x4 (full rebind). For example, a lone setListener gives 0x2,
        // which changes no view. With a null item nothing is rewritten, and the views keep the
        // previous item's values.
        if ((dirtyFlags & 0x5L) != 0 && item != null) {
            TextViewBindingAdapter.setText(this.titleView, item.getTitle());
            // Only a background starting with '#' is passed through. Any other value, such as an
            // empty or a named one, becomes an empty string.
            HomeGridItem.IconBindingAdapter.bindColor(this.rootLayout, item.getBackground().startsWith("#") ? item.getBackground() : "");
            if (!item.isEmptyBlock()) {
                HomeGridItem.IconBindingAdapter.loadImage(this.iconView, item.getIconUrl());
            } else {
                // An empty block gets no icon at all, which also removes any image left by an
                // earlier item bound to this cell.
                this.iconView.setImageDrawable(null);
            }
            com.app.nobrokerhood.models.HomeScreenGridItemV2Kt.textColor(this.titleView, item.getTitleTextColor());
            // A positive count shows as a badge; "-1" means that one of its children has counts.
            String count = item.getTagCount();
            // Traced through: "3" shows the badge with "3"; "0", "" and null hide it; "-1" keeps
            // the badge visible with empty text.
            boolean showCount = !TextUtils.isEmpty(count) && !"0".equals(count);
            TextViewBindingAdapter.setText(this.countView, "-1".equals(count) ? "" : count);
            this.countView.setVisibility(showCount ? View.VISIBLE : View.GONE);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // Attached on the full rebind only, because the listener object stays the same for
            // every item.
            this.rootLayout.setOnClickListener(clickListener);
        }
    }

    @Override
    public final void onClick(int sourceId, View view) {
        HomeGridItem item = this.item;
        ItemClickListener listener = this.listener;
        if (listener == null || item == null) {
            return;
        }
        // Empty blocks go to onEmptyGridItemClick and all other items to onGridItemClick; the
        // arguments are the same in both cases.
        if (item.isEmptyBlock()) {
            listener.onEmptyGridItemClick(view, item);
        } else {
            listener.onGridItemClick(view, item);
        }
    }
}
