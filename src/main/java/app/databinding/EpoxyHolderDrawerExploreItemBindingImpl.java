/*
 * Binds one drawer explore row: a ConstraintLayout root with an icon and two text views, filled
 * from the group held by a DrawerModel. Each setter stores its value (model, title format string
 * or click listener), sets a bit in mDirtyFlags and requests a rebind. executeBindings later takes
 * and clears those bits under the lock, then updates only the views whose bits are set. Clicks on
 * the root go through a ClickListenerImpl back to onClick, which forwards the view and the current
 * model to the listener.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.app.nobrokerhood.models.DrawerModelKt;

public class EpoxyHolderDrawerExploreItemBindingImpl extends DrawerItemBaseBinding implements callback.ClickListenerImpl.ClickCallback {

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = null;
    }

    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    private final View.OnClickListener clickListener;

    public EpoxyHolderDrawerExploreItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four views are mapped from the layout, with index 0 being the root; no id table is used.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private EpoxyHolderDrawerExploreItemBindingImpl(@Nullable DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
        );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.iconView.setTag(null);
        this.titleView.setTag(null);
        this.subtitleView.setTag(null);
        setRootTag(root);
        // listeners
        clickListener = new callback.ClickListenerImpl(this, 1);
        // Sets only bit 3, replacing the all-ones field initializer. Every mask in executeBindings
        // includes bit 3, so the first pass fills every view and attaches the click listener.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Ids map to setters as 8 model, 21 title format, 12 listener. Any other id changes
        // nothing and returns false.
        if (8 == variableId) {
            setModel((com.app.nobrokerhood.models.DrawerModel) variable);
        } else if (21 == variableId) {
            setTitleFormat((java.lang.String) variable);
        } else if (12 == variableId) {
            setListener((listeners.DrawerActionListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 8;
        }
        requestRebind();
    }

    public void setModel(@Nullable com.app.nobrokerhood.models.DrawerModel Model) {
        this.mModel = Model;
        synchronized (this) {
            mDirtyFlags |= 1;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    public void setListener(@Nullable listeners.DrawerActionListener Listener) {
        this.mDataSource = Listener;
        synchronized (this) {
            // Bit 2 is in no mask of executeBindings, so a new listener changes no view; onClick
            // reads mDataSource only when the click happens.
            mDirtyFlags |= 4;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so field changes never mark anything dirty.
        return false;
    }

    public void setTitleFormat(@Nullable java.lang.String TitleFormat) {
        // The format value is stored in mSubtitle and later passed as the argument to the group
        // subtitle's format string.
        this.mSubtitle = TitleFormat;
        synchronized (this) {
            mDirtyFlags |= 2;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    @Override
    public final void onClick(int action, android.view.View view) {
        final com.app.nobrokerhood.models.DrawerModel model = mModel;
        final listeners.DrawerActionListener dataSource = mDataSource;

        boolean dataSourceJavaLangObjectNull = false;

        // The model is passed even when it is null; only a missing listener drops the click.
        dataSourceJavaLangObjectNull = (dataSource) != (null);
        if (dataSourceJavaLangObjectNull) {
            dataSource.onDrawerItemClick(view, model);
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // The flags are read and cleared under the lock, so a setter called during binding
            // sets fresh bits and schedules another pass instead of being lost.
            mDirtyFlags = 0;
        }
        com.app.nobrokerhood.models.DrawerModel model = mModel;
        java.lang.String subtitle = mSubtitle;

        java.lang.String my1ParentName = null;
        java.lang.String stringFormatGroupGetSubTitleSubtitle = null;
        com.app.nobrokerhood.epoxy.drawer.GroupModel group = null;
        java.lang.String groupGetImage = null;
        java.lang.String groupGetSubTitle = null;

        // Mask 0xb covers model, title format and the initial bit, since the formatted text
        // computed below depends on the first two.
        long temp = dirtyFlags & 0xbL;
        if (temp != 0) {
            if (model != null) {
                group = model.getGroup();
            }

            // Title and icon URL depend only on the model, so a change to the title format alone
            // skips them.
            if ((dirtyFlags & 0x9L) != 0) {
                if (group != null) {
                    my1ParentName = group.getTitle();
                    groupGetImage = group.getIconUrl();
                }
            }
            if (group != null) {
                groupGetSubTitle = group.getSubTitle();
            }
            if (groupGetSubTitle != null) {
                // For example, a group subtitle of "%s items" with title format "3" gives "3
                // items". A null group or subtitle leaves the text null.
                stringFormatGroupGetSubTitleSubtitle = java.lang.String.format(groupGetSubTitle, subtitle);
            }
        }

        if ((dirtyFlags & 0x8L) != 0) {
            this.rootLayout.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            DrawerModelKt.loadBannerImage(this.iconView, groupGetImage);
            // The group's title goes to subtitleView here, while titleView receives the formatted
            // subtitle below.
            TextViewBindingAdapter.setText(this.subtitleView, my1ParentName);
        }
        if ((dirtyFlags & 0xbL) != 0) {
            TextViewBindingAdapter.setText(this.titleView, stringFormatGroupGetSubTitleSubtitle);
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): titleFormat
        flag 2 (0x4L): listener
        flag 3 (0x8L): null
    flag mapping end*/
}
