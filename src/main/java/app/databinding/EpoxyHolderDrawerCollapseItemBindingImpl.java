/*
 * Binds a collapsible drawer group row: the model's group title goes into label, an up or down
 * arrow showing whether the group is expanded goes into imageView, and the click handler goes on
 * the root layout. Each setter stores its value, sets a dirty bit under the object lock and
 * requests a rebind. executeBindings then takes and clears those bits and updates only the views
 * whose inputs changed. Bit 0x1 tracks the model, 0x2 the listener, and 0x4 forces a full rebind.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.app.nobrokerhood.R;

public class EpoxyHolderDrawerCollapseItemBindingImpl extends EpoxyHolderDrawerCollapseItemBinding  {

    /**
     * This stays null, so mapBindings gets no table of extra views located by id.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout root;

    public EpoxyHolderDrawerCollapseItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings fills a three-slot array: slot 0 is the root ConstraintLayout, slot 1 the
        // image view and slot 2 the text view, matching the casts in the private constructor.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }
    private EpoxyHolderDrawerCollapseItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            );
        // Clearing the tags removes the binding markers that mapBindings used to find these views.
        this.imageView.setTag(null);
        this.root = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.root.setTag(null);
        this.label.setTag(null);
        setRootTag(root);
        // Replaces the field's all-ones start value with 0x4, so the first executeBindings writes
        // every view.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Variable id 8 carries the model and 14 the click listener; any other id returns false to
        // tell the caller the variable was not taken.
        if (8 == variableId) {
            setModel((com.app.nobrokerhood.models.DrawerModel) variable);
        }
        else if (14 == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs 0x4, and both the 0x5 and 0x6 masks include that bit, so
                // every view gets rewritten.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // There are no child bindings, so only this object's own dirty bits count as pending
            // work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void setModel(@Nullable com.app.nobrokerhood.models.DrawerModel model) {
        this.model = model;
        synchronized(this) {
            // Bit 0x1 makes the next pass reread the model, which refreshes both the arrow and the
            // title.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    public void setClickListener(@Nullable android.view.View.OnClickListener clickListener) {
        this.clickHandler = clickListener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing the flags under the lock means a setter called during this pass
            // leaves new bits for the next pass instead of losing them.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.app.nobrokerhood.models.DrawerModel model = this.model;
        com.app.nobrokerhood.epoxy.drawer.GroupModel groupViewGroupModel = null;
        android.graphics.drawable.Drawable arrowDrawable = null;
        java.lang.String groupViewGroupModelTitle = null;
        android.view.View.OnClickListener clickHandler = this.clickHandler;
        int arrowDrawableId = 0;
        java.lang.Boolean groupViewGroupModelGetGroupIsExpanded = null;
        boolean groupViewGroupModelGroupExpandedView = false;

        // 0x5 covers a model change (0x1) and a full rebind (0x4), the two cases where the title
        // and arrow need recomputing.
        if ((dirtyFlags & 0x5L) != 0) {
                if (model != null) {
                    // read model.group
                    groupViewGroupModel = model.getGroup();
                }


                // If the model or its group is null, the title and expanded flag stay null, and
                // safeUnbox turns null into false. For example, getGroupIsExpanded() returning
                // TRUE selects up_arrow_show, while FALSE or null selects down_arrow_hide and
                // clears the label text. The chosen drawable is loaded through AppCompatResources
                // using imageView's context.
                if (groupViewGroupModel != null) {
                    // read model.group.title
                    groupViewGroupModelTitle = groupViewGroupModel.getTitle();
                    // read model.group.groupIsExpanded
                    groupViewGroupModelGetGroupIsExpanded = groupViewGroupModel.getGroupIsExpanded();
                }


                // read model.group.groupIsExpanded == true
                groupViewGroupModelGroupExpandedView = ViewDataBinding.safeUnbox(groupViewGroupModelGetGroupIsExpanded);
            if((dirtyFlags & 0x5L) != 0) {
                if(groupViewGroupModelGroupExpandedView) {
                        dirtyFlags |= 0x10L;
                } else {
                        dirtyFlags |= 0x8L;
                }
            }

            // read model.group.groupIsExpanded == true ? up_arrow_show : down_arrow_hide
            arrowDrawableId = (groupViewGroupModelGroupExpandedView) ? (R.drawable.up_arrow_show) : (R.drawable.down_arrow_hide);

                // read imageView.getContext()
                arrowDrawable = AppCompatResources.getDrawable(imageView.getContext(), arrowDrawableId);
        }

        // The arrow and the title are written together because both come from the same model read.
        if ((dirtyFlags & 0x5L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.imageView, arrowDrawable);
            TextViewBindingAdapter.setText(this.label, groupViewGroupModelTitle);
        }
        // 0x6 covers a listener change (0x2) or a full rebind (0x4); the stored handler, even
        // null, is passed straight to the root view.
        if ((dirtyFlags & 0x6L) != 0) {
            this.root.setOnClickListener(clickHandler);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): clickListener
        flag 2 (0x4L): null
    flag mapping end*/

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // no observable fields are bound
        return false;
    }
}
