/*
 * Shows a drawer entry's group in one row and forwards taps on it. setModel and
 * setOnDrawerItemClick store their value, set a dirty bit and ask for a rebind. executeBindings
 * takes and clears the bits under the lock, then fills the icon and three texts from the group
 * whenever the entry or a full rebind is pending. The row's click listener is set only on a full
 * rebind, and onClick passes the current entry to the listener.
 */
package databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.epoxy.drawer.GroupModel;
import com.app.nobrokerhood.models.DrawerModel;
import com.app.nobrokerhood.models.DrawerModelKt;

import app.util.DoorUtilities;
import callback.ClickListenerImpl;
import listeners.DrawerActionListener;

/**
 * Binding of epoxy_holder_refer_and_earn_layout, the drawer footer: the entry's icon, title, text
 * (a format taking the currency symbol, as in the drawer list) and hint. A tap on the row goes to
 * the listener with the entry. Variables: 8 the entry, 12 the listener. Dirty bits: 0x1 entry,
 * 0x2 listener, 0x4 full rebind.
 */
public class ReferAndEarnBinding extends ViewDataBinding implements ClickListenerImpl.ClickCallback {

    /**
     * Views looked up by android id and their binding slots; slots 0 and 1, the root and the
     * image, are found by binding tag instead.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.title, 2);
        sViewsWithIds.put(R.id.textView, 3);
        sViewsWithIds.put(R.id.textViewButton, 4);
    }

    public final ImageView imageView;
    public final TextView title;
    public final TextView textView;
    public final TextView textViewButton;
    private final ConstraintLayout rootLayout;
    private final View.OnClickListener clickListener;
    private DrawerModel model;
    private DrawerActionListener listener;
    private long mDirtyFlags = -1;

    public ReferAndEarnBinding(DataBindingComponent bindingComponent, View root) {
        // Five slots in index order: root, image, title, text, hint.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private ReferAndEarnBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.imageView = (ImageView) bindings[1];
        this.title = (TextView) bindings[2];
        this.textView = (TextView) bindings[3];
        this.textViewButton = (TextView) bindings[4];
        // Only the two tagged views have their tags cleared; the three id-mapped views never
        // carried a binding tag.
        this.rootLayout.setTag(null);
        this.imageView.setTag(null);
        setRootTag(root);
        // Source id 1 comes back to onClick unchecked, as the row is the only clickable view.
        this.clickListener = new ClickListenerImpl(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning the full-rebind bit replaces any pending bits; its pass fills every view
            // and attaches the click listener.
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
        // 8 is the entry and 12 the listener; any other id returns false and is ignored.
        if (8 == variableId) {
            setModel((DrawerModel) variable);
        } else if (12 == variableId) {
            setOnDrawerItemClick((DrawerActionListener) variable);
        } else {
            return false;
        }
        return true;
    }

    public void setModel(@Nullable DrawerModel model) {
        this.model = model;
        synchronized (this) {
            // ORed in so a pending listener or full-rebind bit is kept.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    public void setOnDrawerItemClick(@Nullable DrawerActionListener listener) {
        this.listener = listener;
        synchronized (this) {
            // executeBindings never tests 0x2, as the listener is read only when the row is
            // tapped.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields, so nothing here can need a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Taken and cleared under the setters' lock, so a bit set during this pass waits for
            // the next.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // A null entry or group sends null to all four views, clearing them rather than
            // leaving stale text.
            GroupModel group = model != null ? model.getGroup() : null;
            String subTitle = group != null ? group.getSubTitle() : null;
            DrawerModelKt.loadImage(this.imageView, group != null ? group.getIconUrl() : null);
            TextViewBindingAdapter.setText(this.title, group != null ? group.getTitle() : null);
            // A null or empty subtitle is shown as it is, without formatting. Otherwise the
            // subtitle is the format and the currency symbol its only argument: "Earn %s100"
            // becomes "Earn ", the symbol, then "100". A subtitle with no specifier is shown
            // unchanged, since String.format ignores the extra argument.
            TextViewBindingAdapter.setText(this.textView, TextUtils.isEmpty(subTitle) ? subTitle
                    : String.format(subTitle, DoorUtilities.getCurrencySymbol(getRoot().getContext())));
            TextViewBindingAdapter.setText(this.textViewButton, group != null ? group.getHint() : null);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // Attached only on a full rebind; entry changes never replace the listener.
            this.rootLayout.setOnClickListener(clickListener);
        }
    }

    @Override
    public final void onClick(int sourceId, View view) {
        // Reads the field once, so the null check and the call use the same listener; the entry
        // passed may be null.
        DrawerActionListener listener = this.listener;
        if (listener != null) {
            listener.onDrawerItemClick(view, model);
        }
    }
}
