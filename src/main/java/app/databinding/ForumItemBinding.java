/*
 * Binds a forum post row from a question model, a liked flag and a click listener. Each setter
 * stores its value, sets its dirty bit (0x1 model, 0x2 hasLiked, 0x4 listener) and requests a
 * rebind; invalidateAll sets 0x8, which is part of every mask. executeBindings takes and clears
 * the bits, derives texts and visibilities for the groups whose inputs changed, then writes them.
 * Mask 0x9 covers the model-driven views, 0xa the divider that follows hasLiked, and 0xc the click
 * listener.
 */
package app.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.models.CarouselItemDetail;
import com.app.nobrokerhood.models.ForumQuestionModel;
import com.app.nobrokerhood.models.HomeGridItem;
import com.app.nobrokerhood.models.UserContact;

public class ForumItemBinding extends BaseForumItemBinding  {

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Only llPostLayout lacks an expression and is placed by id, into slot 13 of the
        // fourteen-slot array.
        sViewsWithIds.put(R.id.llPostLayout, 13);
    }

    /**
     * Slot 12 is kept here rather than in the base class and is the only view whose visibility
     * follows hasLiked.
     */
    @NonNull
    private final View bottomDivider;
    private long mDirtyFlags = -1L;

    public ForumItemBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, null, sViewsWithIds));
    }

    private ForumItemBinding(@NonNull final DataBindingComponent bindingComponent,
                             @NonNull final View root,
                             @NonNull final Object[] bindings) {

        // The casts follow the base constructor's parameter order, not slot order, so each slot
        // number must stay paired with the view the base stores at that position.
        super(bindingComponent, root, 0,
                (TextView) bindings[7], (TextView) bindings[3],
                (EpoxyRecyclerView) bindings[8], (ImageView) bindings[10],
                (LinearLayout) bindings[13], (TextView) bindings[2],
                (ImageView) bindings[1], (TextView) bindings[11],
                (RelativeLayout) bindings[0], (TextView) bindings[5],
                (TextView) bindings[6], (TextView) bindings[9],
                (View) bindings[4]
        );
        this.bookButton.setTag(null);
        this.addUserText.setTag(null);
        this.amenityNameText.setTag(null);
        this.retryButton.setTag(null);
        this.bottomDivider = (View) bindings[12];
        this.bottomDivider.setTag(null);
        this.maxCapacityText.setTag(null);
        this.userIcon.setTag(null);
        this.replyText.setTag(null);
        this.futureBookingText.setTag(null);
        this.futureBooking.setTag(null);
        this.errorView.setTag(null);
        this.emptySlotView.setTag(null);
        this.onMaxSizeLoaded.setTag(null);

        this.setRootTag(root);

        // The first pass after this runs every group, since 0x8 is in all three masks.
        this.invalidateAll();
    }

    @Override
    protected void executeBindings() {

        long dirtyFlags = 0;

        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }

        // Fields are copied to locals once so every view in this pass is derived from the same
        // values.
        final ForumQuestionModel model = this.model;
        final Boolean hasLiked = this.hasLiked;
        final View.OnClickListener listener = this.listener;
        String modelGetForumLikes = null;
        String modelGetUserName = null;
        String modelGetDescription = null;
        String modelGetForumReply = null;
        String modelGetUpdateTime = null;
        String modelGetTitle = null;
        UserContact modelGetUserContact = null;
        String modelGetImageUrlList = null;
        String modelGetUserContactGetPictureURL = null;
        String modelGetUserContactGetFlatOrDesignation = null;
        // TextUtils.isEmpty(model.getForumLikes()) ? View.GONE : View.VISIBLE
        int textUtilsIsEmptyModelGetForumLikesViewGONEViewVISIBLE = 0;
        // model.getImageUrlList() != null ? View.VISIBLE : View.GONE
        int modelGetImageUrlListViewVISIBLEViewGONE = 0;
        // TextUtils.isEmpty(model.getUserContact().getFlatOrDesignation()) ? View.GONE : View.VISIBLE
        int textUtilsIsEmptyModelGetUserContactGetFlatOrDesignationViewGONEViewVISIBLE = 0;
        // hasLiked ? View.GONE : View.VISIBLE
        int hasLikedViewGONEViewVISIBLE = 0;

        // Model-driven group: with a null model every getter result stays null, so the texts are
        // set to null and the three conditional views are hidden.
        if ((dirtyFlags & 0x9L) != 0) {

            if (model != null) {
                modelGetForumLikes = model.getForumLikes();
                modelGetUserName = model.getUserName();
                modelGetDescription = model.getDescription();
                modelGetForumReply = model.getForumReply();
                modelGetUpdateTime = model.getUpdateTime();
                modelGetTitle = model.getTitle();
                modelGetUserContact = model.getUserContact();
                modelGetImageUrlList = model.getImageUrlList();
            }

            // read TextUtils.isEmpty(model.getForumLikes())
            final boolean textUtilsIsEmptyModelGetForumLikesBoolean = TextUtils.isEmpty(modelGetForumLikes);
            // read model.getImageUrlList() != null
            final boolean modelGetImageUrlListJavaLangObjectNull = modelGetImageUrlList != null;
            if ((dirtyFlags & 0x9L) != 0) {
                if (textUtilsIsEmptyModelGetForumLikesBoolean) {
                    dirtyFlags |= 0x800L;
                } else {
                    dirtyFlags |= 0x400L;
                }
            }
            if ((dirtyFlags & 0x9L) != 0) {
                if (modelGetImageUrlListJavaLangObjectNull) {
                    dirtyFlags |= 0x80L;
                } else {
                    dirtyFlags |= 0x40L;
                }
            }

            // A model with no user contact leaves both the picture URL and flat or designation
            // null, so the image loader gets null and onMaxSizeLoaded is hidden.
            if (modelGetUserContact != null) {
                modelGetUserContactGetPictureURL = modelGetUserContact.getPictureURL();
                modelGetUserContactGetFlatOrDesignation = modelGetUserContact.getFlatOrDesignation();
            }

            // Only null is tested for the image list, so an empty string still shows
            // amenityNameText. Likes use isEmpty: "12" gives View.VISIBLE, while "" or null gives
            // View.GONE for retryButton.
            textUtilsIsEmptyModelGetForumLikesViewGONEViewVISIBLE = (textUtilsIsEmptyModelGetForumLikesBoolean) ? (View.GONE) : (View.VISIBLE);
            modelGetImageUrlListViewVISIBLEViewGONE = (modelGetImageUrlListJavaLangObjectNull) ? (View.VISIBLE) : (View.GONE);

            // read TextUtils.isEmpty(model.getUserContact().getFlatOrDesignation())
            final boolean textUtilsIsEmptyModelGetUserContactGetFlatOrDesignationBoolean = TextUtils.isEmpty(modelGetUserContactGetFlatOrDesignation);
            if ((dirtyFlags & 0x9L) != 0) {
                if (textUtilsIsEmptyModelGetUserContactGetFlatOrDesignationBoolean) {
                    dirtyFlags |= 0x200L;
                } else {
                    dirtyFlags |= 0x100L;
                }
            }

            // Same isEmpty rule as likes: a flat or designation of "A-101" shows onMaxSizeLoaded,
            // while "" or null hides it.
            textUtilsIsEmptyModelGetUserContactGetFlatOrDesignationViewGONEViewVISIBLE = (textUtilsIsEmptyModelGetUserContactGetFlatOrDesignationBoolean) ? (View.GONE) : (View.VISIBLE);
        }

        if ((dirtyFlags & 0xaL) != 0) {

            // safeUnbox turns a null Boolean into false, so an unset hasLiked shows the divider
            // and only true hides it.
            final boolean hasLikedBoolean = ViewDataBinding.safeUnbox(hasLiked);
            if ((dirtyFlags & 0xaL) != 0) {
                if (hasLikedBoolean) {
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x10L;
                }
            }

            hasLikedViewGONEViewVISIBLE = (hasLikedBoolean) ? (View.GONE) : (View.VISIBLE);
        }

        if ((dirtyFlags & 0x9L) != 0) {

            TextViewBindingAdapter.setText(this.bookButton, modelGetDescription);
            TextViewBindingAdapter.setText(this.addUserText, modelGetUserContactGetFlatOrDesignation);
            // Receives the whole model, which may be null, rather than one of its fields.
            HomeGridItem.IconBindingAdapter.setRecyclerView(this.amenityNameText, model);
            this.amenityNameText.setVisibility(modelGetImageUrlListViewVISIBLEViewGONE);
            this.retryButton.setVisibility(textUtilsIsEmptyModelGetForumLikesViewGONEViewVISIBLE);
            TextViewBindingAdapter.setText(this.maxCapacityText, modelGetUserName);
            CarouselItemDetail.UserIconBindingAdapter.loadImage(this.userIcon, modelGetUserContactGetPictureURL);
            TextViewBindingAdapter.setText(this.replyText, modelGetForumReply);
            TextViewBindingAdapter.setText(this.futureBooking, modelGetUpdateTime);
            TextViewBindingAdapter.setText(this.errorView, modelGetTitle);
            // The likes text is written even when empty; only retryButton's visibility reacts to
            // its emptiness.
            TextViewBindingAdapter.setText(this.emptySlotView, modelGetForumLikes);
            this.onMaxSizeLoaded.setVisibility(textUtilsIsEmptyModelGetUserContactGetFlatOrDesignationViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            this.bottomDivider.setVisibility(hasLikedViewGONEViewVISIBLE);
        }
        // 0xc runs when the listener changed or on a full rebind; a null listener is passed
        // through to setOnClickListener as is.
        if ((dirtyFlags & 0xcL) != 0) {

            this.futureBookingText.setOnClickListener(listener);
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

        // Ids 8, 7 and 6 select model, hasLiked and listener, matching what each setter notifies.
        // Other ids return false, and a value of the wrong type throws ClassCastException.
        if (8 == variableId) {

            this.setModel((ForumQuestionModel) variable);
        } else if (7 == variableId) {

            this.setHasLiked((Boolean) variable);
        } else if (6 == variableId) {

            this.setListener((View.OnClickListener) variable);
        } else {

            variableSet = false;
        }
        return variableSet;
    }

    public void setModel(@Nullable final ForumQuestionModel Model) {
        this.model = Model;

        synchronized (this) {

            this.mDirtyFlags |= 0x1L;
        }
        this.notifyPropertyChanged(8);

        super.requestRebind();
    }

    public void setHasLiked(@Nullable final Boolean HasLiked) {
        // Stored before the bit is set, so the requested pass reads the new flag.
        this.hasLiked = HasLiked;

        synchronized (this) {

            this.mDirtyFlags |= 0x2L;
        }
        this.notifyPropertyChanged(7);

        super.requestRebind();
    }

    public void setListener(@Nullable final View.OnClickListener Listener) {
        this.listener = Listener;

        synchronized (this) {

            this.mDirtyFlags |= 0x4L;
        }
        this.notifyPropertyChanged(6);

        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites pending bits with 0x8, which already satisfies the 0x9, 0xa and 0xc
            // checks.
            this.mDirtyFlags = 0x8L;
        }
        this.requestRebind();
    }
}
