/*
 * Binds a drawer group row to a GroupItemsModel: the model's hint goes to titleText, its title to
 * countText and its icon URL to iconImage. A tap on the root layout reports the model to a
 * DrawerActionListener. Setters record bits in dirtyFlags under the object lock and request a
 * rebind. executeBindings updates views only for an item change or the initial bind.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import callback.ClickListenerImpl;
import com.app.nobrokerhood.epoxy.drawer.GroupItemsModel;
import com.app.nobrokerhood.models.DrawerModelKt;
import listeners.DrawerActionListener;

public class GroupItemBinding extends GroupItemsBinding implements ClickListenerImpl.ClickCallback {

    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final ConstraintLayout rootLayout;
    @Nullable
    private final View.OnClickListener clickListener;
    // bit 0: item, bit 1: listener, bit 2: initial bind
    private long dirtyFlags = -1L;


    public GroupItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 4-slot array, with the root layout in slot 0 and the bound views in
        // slots 1 to 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (8 == variableId) {
            setItem((GroupItemsModel) variable);
        } else if (13 == variableId) {
            setListener((DrawerActionListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigning the value 4 alone still refreshes every view, since both masks in
            // executeBindings include it.
            dirtyFlags = 4;
        }
        requestRebind();
    }

    public void setItem(@Nullable GroupItemsModel item) {
        this.groupItems = item;
        synchronized (this) {
            dirtyFlags |= 1;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    public void setListener(@Nullable DrawerActionListener listener) {
        this.listener = listener;
        synchronized (this) {
            // executeBindings never tests the value 2. The listener is read only in onClick, at
            // tap time.
            dirtyFlags |= 2;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public final void onClick(int _internalCallbackNumber, @NonNull View v) {
        GroupItemsModel groupItem = this.groupItems;
        DrawerActionListener listener = this.listener;

        if (listener != null) {

            // A null groupItem is still passed through; only a null listener suppresses the call.
            listener.onGroupItemClick(v, groupItem);

        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String titleTextText = null;
        GroupItemsModel groupItems = this.groupItems;
        String titleTextString1 = null;
        String countTextString1 = null;
        int titleTextViewVISIBLEViewGONE = 0;
        String groupItemsHint = null;

        // Mask 5 covers an item change (1) or the initial bind (4). A null groupItems leaves every
        // string null, which clears both texts, hides titleText and passes a null URL to
        // loadIconImage.
        if ((dirtyFlags & 5) != 0) {


            boolean groupItemsJavaLangObjectNull = (groupItems) != (null);
            if (groupItemsJavaLangObjectNull) {


                titleTextString1 = groupItems.getTitle();
                groupItemsHint = groupItems.getHint();
                countTextString1 = groupItems.getIconUrl();
            }


            // Example: hint "3 pending" appears in titleText and keeps it VISIBLE. A null or empty
            // hint gives GONE, since TextUtils.isEmpty is true for both.
            titleTextText = groupItemsHint;

            // the hint view is hidden when there is no hint
            titleTextViewVISIBLEViewGONE = android.text.TextUtils.isEmpty(groupItemsHint) ? View.GONE : View.VISIBLE;
        }
        if ((dirtyFlags & 5) != 0) {

            TextViewBindingAdapter.setText(this.titleText, titleTextText);
            this.titleText.setVisibility(titleTextViewVISIBLEViewGONE);
            DrawerModelKt.loadIconImage(this.iconImage, countTextString1);
            TextViewBindingAdapter.setText(this.countText, titleTextString1);
        }
        if ((dirtyFlags & 4) != 0) {

            // Attached once, on the initial bind, because the listener object is final.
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

    private GroupItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 3, 1 and 2 are passed in the order the base constructor declares its views.
        super(bindingComponent, root, 0
                , (AppCompatTextView) bindings[3]
                , (AppCompatImageView) bindings[1]
                , (AppCompatTextView) bindings[2]
        );
        this.titleText.setTag(null);
        this.iconImage.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.countText.setTag(null);

        this.setRootTag(root);
        this.clickListener = new ClickListenerImpl(this, 1);
        // Runs after clickListener exists, so the first pass can attach it.
        this.invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // no observable fields are bound
        return false;
    }
}
