/*
 * Binds the profile app bar layout. A label variable drives the text and visibility of one text
 * view, and a click on the add-user view asks the bound profile view model to show loading.
 * Setters store the variable, set a dirty bit under the object lock and request a rebind.
 * executeBindings later takes and clears those bits and only touches views whose inputs changed.
 * Bit 0x1 marks the profile, 0x2 the label and 0x4 a full rebind; executeBindings never reads the
 * profile, which is used only when onClick runs.
 */
package app.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import callback.ClickListenerImpl;
import com.app.nobrokerhood.R;
import com.google.android.material.appbar.AppBarLayout;
import app.multiprofile.MultiProfileViewModel;

public class AppBarProfileBinding extends BaseProfileBinding implements ClickListenerImpl.ClickCallback {

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.appbar_layout, 3);
        sViewsWithIds.put(R.id.profiles, 4);
    }

    @NonNull
    private final ConstraintLayout rootLayout;

    @NonNull
    private final View.OnClickListener mCallback;
    /**
     * Starts with every bit set; the constructor's invalidateAll call replaces that with 0x4
     * before any binding pass.
     */
    private long mDirtyFlags = -1L;

    public AppBarProfileBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        // mapBindings fills a five-slot array: slot 0 is the root layout, slots 3 and 4 come from
        // sViewsWithIds, and the constructor below casts slots 1 and 2 as well.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private AppBarProfileBinding(@NonNull final DataBindingComponent bindingComponent,
                                 @NonNull final View root,
                                 @NonNull final Object[] bindings) {

        super(bindingComponent, root, 0,
                (AppBarLayout) bindings[3], (AppCompatImageView) bindings[1],
                (RecyclerView) bindings[4], (TextView) bindings[2]
        );
        // Clears the view tags once mapping has placed each view in its slot.
        this.addUserText.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.retryButton.setTag(null);

        this.setRootTag(root);

        // OnClickListener callbacks
        this.mCallback = new ClickListenerImpl(this, 1);
        // Setting 0x4 makes the first pass install the click listener and, because the label mask
        // 0x6 includes 0x4, also apply whatever label is set.
        this.invalidateAll();
    }

    @Override
    public final void onClick(final int sourceId, final View callbackArg_0) {

        // Reads the field once so the null check and the call use the same reference; sourceId is
        // not consulted, as 1 is the only callback id this class creates.
        final MultiProfileViewModel profileJavaLangObjectNull = this.profile;
        // profile != null
        final boolean profileJavaLangObjectNullBoolean = profileJavaLangObjectNull != null;

        if (profileJavaLangObjectNullBoolean) {

            profileJavaLangObjectNull.showLoading();
        }
    }

    @Override
    protected void executeBindings() {

        long dirtyFlags = 0;

        // Taking and clearing the bits under the lock means a setter running during this pass sets
        // fresh bits for a later pass instead of having them lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }

        final String label = this.label;
        // TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE
        int textUtilsIsEmptyLabelViewGONEViewVISIBLE = 0;

        // 0x6 means the label changed or a full rebind was asked; for example a label of "" or
        // null gives View.GONE, while "Retry" keeps View.VISIBLE.
        if ((dirtyFlags & 0x6L) != 0) {

            // read TextUtils.isEmpty(label)
            final boolean textUtilsIsEmptyLabelBoolean = TextUtils.isEmpty(label);
            if ((dirtyFlags & 0x6L) != 0) {
                if (textUtilsIsEmptyLabelBoolean) {
                    dirtyFlags |= 0x10L;
                } else {
                    dirtyFlags |= 0x8L;
                }
            }

            if (textUtilsIsEmptyLabelBoolean) {
                textUtilsIsEmptyLabelViewGONEViewVISIBLE = View.GONE;
            }
        }

        // The listener is set only on a full rebind; it calls back into this binding, which reads
        // the current profile at click time, so profile changes need no new listener.
        if ((dirtyFlags & 0x4L) != 0) {

            this.addUserText.setOnClickListener(this.mCallback);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            TextViewBindingAdapter.setText(this.retryButton, label);
            this.retryButton.setVisibility(textUtilsIsEmptyLabelViewGONEViewVISIBLE);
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
            // True from any setter or invalidateAll call until the next executeBindings clears the
            // bits.
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable) {

        boolean variableSet = true;

        // 8 selects the profile and 22 the label, the same ids each setter passes to
        // notifyPropertyChanged. A value of the wrong type throws ClassCastException, and any
        // other id returns false without changing anything.
        if (8 == variableId) {

            this.setProfile((MultiProfileViewModel) variable);
        } else if (22 == variableId) {

            this.setLabel((String) variable);
        } else {

            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setProfile(@Nullable final MultiProfileViewModel Profile) {
        // The value is stored before the bit is set, so the pass that requestRebind triggers sees
        // the new profile.
        this.profile = Profile;

        synchronized (this) {

            this.mDirtyFlags |= 0x1L;
        }
        this.notifyPropertyChanged(8);

        super.requestRebind();
    }

    @Override
    public void setLabel(@Nullable final String Label) {
        this.label = Label;

        synchronized (this) {

            this.mDirtyFlags |= 0x2L;
        }
        this.notifyPropertyChanged(22);

        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 0x4L;
        }
        this.requestRebind();
    }
}
