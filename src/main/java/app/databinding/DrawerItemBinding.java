/*
 * Binds a drawer row. The row's icon is loaded from the model's group icon URL, and a click
 * anywhere on the row is forwarded to a drawer action listener together with the clicked view and
 * the current model. Setters record the value, set a dirty bit under the lock and request a
 * rebind. executeBindings reloads the icon only when the model changed or a full rebind was asked
 * (0x5), and sets the row click listener only on a full rebind (0x4). The listener bit 0x2 drives
 * no view, because the listener is read only when a click arrives.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import callback.ClickListenerImpl;
import com.app.nobrokerhood.epoxy.drawer.GroupModel;
import com.app.nobrokerhood.models.DrawerModel;
import com.app.nobrokerhood.models.DrawerModelKt;
import com.hbb20.R;
import listeners.DrawerActionListener;

public class DrawerItemBinding extends BaseDrawerItemBinding implements ClickListenerImpl.ClickCallback {

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // This id comes from the imported com.hbb20 R class, while the next two use the app's own
        // R; slots 2 to 4 hold views that have no expressions.
        sViewsWithIds.put(R.id.title, 2);
        sViewsWithIds.put(com.app.nobrokerhood.R.id.textView, 3);
        sViewsWithIds.put(com.app.nobrokerhood.R.id.textViewButton, 4);
    }

    @NonNull
    private final ConstraintLayout rootLayout;

    @NonNull
    private final View.OnClickListener mCallback;
    /**
     * Starts with every bit set; invalidateAll in the constructor replaces it with 0x4.
     */
    private long mDirtyFlags = -1L;

    public DrawerItemBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private DrawerItemBinding(@NonNull final DataBindingComponent bindingComponent,
                              @NonNull final View root,
                              @NonNull final Object[] bindings) {

        super(bindingComponent, root, 0,
                (ImageView) bindings[1], (TextView) bindings[3],
                (TextView) bindings[4], (TextView) bindings[2]
        );
        // Slot 1 is the icon image view that the base class stores as bookButton.
        this.bookButton.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);

        this.setRootTag(root);

        // OnClickListener callbacks
        this.mCallback = new ClickListenerImpl(this, 1);
        this.invalidateAll();
    }

    @Override
    public final void onClick(final int sourceId, final View callbackArg_0) {

        // Reads listener and model once so the click uses one consistent pair; a null model is
        // still passed through, and a null listener drops the click.
        final DrawerActionListener listenerJavaLangObjectNull = this.listener;
        // listener != null
        final boolean listenerJavaLangObjectNullBoolean = listenerJavaLangObjectNull != null;
        final DrawerModel model = this.model;

        if (listenerJavaLangObjectNullBoolean) {

            listenerJavaLangObjectNull.onDrawerItemClick(callbackArg_0, model);
        }
    }

    @Override
    protected void executeBindings() {

        long dirtyFlags = 0;

        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }

        GroupModel modelGetGroup = null;
        String modelGetGroupGetIconUrl = null;
        final DrawerModel model = this.model;

        // Null-safe chain: a null model or a null group leaves the URL null, and loadImage is
        // still called with it; a group whose icon URL is "a.png" passes "a.png".
        if ((dirtyFlags & 0x5L) != 0) {

            if (model != null) {
                // read model.getGroup()
                modelGetGroup = model.getGroup();
            }

            if (modelGetGroup != null) {
                // read model.getGroup().getIconUrl()
                modelGetGroupGetIconUrl = modelGetGroup.getIconUrl();
            }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            DrawerModelKt.loadImage(this.bookButton, modelGetGroupGetIconUrl);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Set once on a full rebind; the callback reads the latest model and listener at click
            // time, so they need no re-registration when changed.
            this.rootLayout.setOnClickListener(this.mCallback);
        }
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // no observable fields are bound
        return false;
    }

    @Override
    public boolean hasPendingBindings() {

        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable) {

        boolean variableSet = true;

        // 8 selects the model and 12 the listener, matching the ids each setter notifies. Unknown
        // ids return false, and a value of the wrong type throws ClassCastException.
        if (8 == variableId) {

            this.setModel((DrawerModel) variable);
        } else if (12 == variableId) {

            this.setListener((DrawerActionListener) variable);
        } else {

            variableSet = false;
        }
        return variableSet;
    }

    public void setModel(@Nullable final DrawerModel Model) {
        // Stored before the bit is set, so the pass requested below reads the new model.
        this.model = Model;

        synchronized (this) {

            this.mDirtyFlags |= 0x1L;
        }
        this.notifyPropertyChanged(8);

        super.requestRebind();
    }

    public void setListener(@Nullable final DrawerActionListener Listener) {
        this.listener = Listener;

        synchronized (this) {

            this.mDirtyFlags |= 0x2L;
        }
        this.notifyPropertyChanged(12);

        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        // Overwrites rather than ORs, dropping any pending model or listener bits; 0x4 already
        // satisfies both checks in executeBindings (0x5 and 0x4).
        synchronized (this) {
            this.mDirtyFlags = 0x4L;
        }
        this.requestRebind();
    }
}
