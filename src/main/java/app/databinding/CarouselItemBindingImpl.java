/*
 * Binds a carousel card's views to a CarouselItemDetail, a HomeGridItem and a click handler. Each
 * setter stores its value, sets a bit in mDirtyFlags and requests a rebind. executeBindings later
 * takes and clears those bits and updates only the views whose inputs changed. Three click
 * listeners are created once in the constructor and all route through onClick, which reads the
 * current handler and detail at tap time. setVariable sets the same three values by numeric id.
 */
package app.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.models.CarouselItemDetail;
import com.app.nobrokerhood.models.HomeGridItem;

public class CarouselItemBindingImpl extends EpoxyHolderCarousel3Binding implements callback.ClickListenerImpl.ClickCallback {

    /**
     * Extra slot for mapBindings: the view with id dottedView lands at index 9 of the 10-entry
     * array the private constructor receives, and it is passed on as the superclass's dottedView.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.dottedView, 9);
    }
    // views
    private final CardView cardRoot;
    /**
     * cardRoot comes from slot 0 and containerRoot from slot 3. containerRoot later receives
     * onClickListener2.
     */
    private final ConstraintLayout containerRoot;
    // listeners
    private final View.OnClickListener onClickListener1;
    /**
     * executeBindings attaches ids 1, 2 and 3 to moreText, containerRoot and footerText; onClick
     * tells them apart by that id.
     */
    private final View.OnClickListener onClickListener3;
    private final View.OnClickListener onClickListener2;

    public CarouselItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings fills a 10-slot array from the root's view tree. The private constructor
        // then casts each slot to the view type the superclass expects.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, null, sViewsWithIds));
    }
    private CarouselItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.view.View) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            );
        // Clears the tags mapBindings used to locate each view. setRootTag then records this
        // binding on the root view.
        this.headerText.setTag(null);
        this.cardRoot = (androidx.cardview.widget.CardView) bindings[0];
        this.cardRoot.setTag(null);
        this.containerRoot = (androidx.constraintlayout.widget.ConstraintLayout) bindings[3];
        this.containerRoot.setTag(null);
        this.footerText.setTag(null);
        this.brandIcon.setTag(null);
        this.descriptionText.setTag(null);
        this.totalText.setTag(null);
        this.buttonTextView.setTag(null);
        this.moreText.setTag(null);
        setRootTag(root);
        // listeners
        onClickListener1 = new callback.ClickListenerImpl(this, 1);
        onClickListener3 = new callback.ClickListenerImpl(this, 3);
        onClickListener2 = new callback.ClickListenerImpl(this, 2);
        // invalidateAll must come after the listeners exist. It replaces all bits with 0x8 and
        // schedules the first executeBindings, which then attaches the listeners and fills every
        // view.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs: 0x8 alone satisfies every mask executeBindings tests (0xd,
            // 0xc and 0x8), so no other input bit is needed for a full refresh.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is set, meaning a setter or invalidateAll has run since the last
            // executeBindings cleared the word.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Routes ids 8, 15 and 25 to setItem, setHandler and setDetail. Any other id changes
        // nothing and makes the method return false.
        if (8 == variableId) {
            setItem((HomeGridItem) variable);
        }
        else if (15 == variableId) {
            setHandler((listeners.ItemClickListener) variable);
        }
        else if (25 == variableId) {
            setDetail((CarouselItemDetail) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(HomeGridItem Item) {
        this.item = Item;
        synchronized(this) {
            // Bit 0x1 is inside mask 0xd but not 0xc, so a new item reruns only the brand-icon
            // choice, not the texts.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    public void setHandler(listeners.ItemClickListener Handler) {
        this.handler = Handler;
        synchronized(this) {
            // Bit 0x2 is tested by no block in executeBindings. onClick reads the new handler when
            // a view is tapped, so no view needs rewriting.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    public void setDetail(CarouselItemDetail Detail) {
        this.detail = Detail;
        synchronized(this) {
            // Bit 0x4 lies in both 0xd and 0xc, so a new detail refreshes every text, both
            // visibilities and the brand icon.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Override
    public final void onClick(int sourceId , android.view.View callbackArg_0) {
        // detail
        com.app.nobrokerhood.models.CarouselItemDetail detail = this.detail;
        // handler
        listeners.ItemClickListener handler = this.handler;
        // handler != null
        boolean handlerJavaLangObjectNull = false;

        // Taps before setHandler, or after setHandler(null), do nothing. All three source ids pass
        // the tapped view and the current detail, which may be null, to onCarouselItemClick. The
        // three views therefore differ only in which view the handler receives.
        handlerJavaLangObjectNull = (handler) != (null);
        if (sourceId == 1) {
            if (handlerJavaLangObjectNull) {
                handler.onCarouselItemClick(callbackArg_0, detail);
            }
        }
        else if (sourceId == 2) {
            if (handlerJavaLangObjectNull) {
                handler.onCarouselItemClick(callbackArg_0, detail);
            }
        }
        else if (sourceId == 3) {
            if (handlerJavaLangObjectNull) {
                handler.onCarouselItemClick(callbackArg_0, detail);
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes the bits and clears them under the lock, so a setter running during this pass sets
        // fresh bits and triggers another rebind instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field variables
        // item
        com.app.nobrokerhood.models.HomeGridItem item = this.item;
        // detail
        com.app.nobrokerhood.models.CarouselItemDetail detail = this.detail;
        java.lang.String itemEmpty_icon = null;
        java.lang.String headerTextAndroidStringRate_card_earned_textDetailFooterText = null;
        java.lang.String detailUserIcon = null;
        java.lang.String detailHeader = null;
        java.lang.String detailFooterText = null;
        java.lang.String detailDescription = null;
        java.lang.Integer detailTotal = null;
        boolean detailFooterTextIsNull = false;
        java.lang.String detailTitle = null;
        boolean detailTitleIsNull = false;
        int detailTotalUnboxed = 0;
        java.lang.String detailButton_text = null;
        int detailTitleIsNullViewGONEViewVISIBLE = 0;
        boolean detailUserIconIsEmpty = false;
        int moreTextAndroidViewVisibilityValue = 0;
        int detailTotalUnboxedMinus1 = 0;
        java.lang.String stringPlusDetailTotalUnboxedMinus1 = null;


        // Mask 0xd runs this block when item, detail or invalidate-all changed, because the icon
        // choice depends on both detail.userIcon and item.empty_icon.
        if ((dirtyFlags & 0xdL) != 0) {



                // When detail is null, detailUserIcon stays null and TextUtils.isEmpty returns
                // true. The icon then falls back to the item's empty_icon.
                if (detail != null) {
                    // read detail.userIcon
                    detailUserIcon = detail.getUserIcon();
                }


                // read TextUtils.isEmpty(detail.userIcon)
                detailUserIconIsEmpty = TextUtils.isEmpty(detailUserIcon);
                if ((dirtyFlags & 0xdL) != 0) {
                    if (detailUserIconIsEmpty) {
                            // Of the branch bits set in this method, only 0x200 is tested later.
                            // It gates the read of item.empty_icon, so the item is consulted only
                            // when the fallback is needed.
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }
        }
        // batch finished
        if ((dirtyFlags & 0xcL) != 0) {



                // When detail is null, every field stays null and safeUnbox turns the null total
                // into 0. The result is the rate_card_earned_text header, a hidden totalText and a
                // hidden moreText.
                if (detail != null) {
                    // read detail.header
                    detailHeader = detail.getHeader();
                    // read detail.button_text
                    detailButton_text = detail.getButton_text();
                    // read detail.footerText
                    detailFooterText = detail.getFooterText();
                    // read detail.title
                    detailTitle = detail.getTitle();
                    // read detail.description
                    detailDescription = detail.getDescription();
                    // read detail.total
                    detailTotal = detail.getTotal();
                }


                // read (detail.footerText) == (null)
                detailFooterTextIsNull = (detailFooterText) == (null);
                // read (detail.title) == (null)
                detailTitleIsNull = (detailTitle) == (null);
                // read safeUnbox(detail.total)
                detailTotalUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(detailTotal);
                if ((dirtyFlags & 0xcL) != 0) {
                    if (detailFooterTextIsNull) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }
                if ((dirtyFlags & 0xcL) != 0) {
                    if (detailTitleIsNull) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }


                // read detail.footerText == null ? @string/rate_card_earned_text : detail.footerText
                headerTextAndroidStringRate_card_earned_textDetailFooterText = ((detailFooterTextIsNull) ? (headerText.getResources().getString(R.string.rate_card_earned_text)) : (detailFooterText));
                // read detail.title == null ? View.GONE : View.VISIBLE
                detailTitleIsNullViewGONEViewVISIBLE = ((detailTitleIsNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read safeUnbox(detail.total) - 1
                detailTotalUnboxedMinus1 = (detailTotalUnboxed) - (1);
                if ((dirtyFlags & 0xcL) != 0) {
                    // Example: a total of 3 makes moreText visible with the text "+2 More". A
                    // total of 1, or a null total, keeps moreText GONE, although its text is still
                    // set.
                    if (detailTotalUnboxed > 1) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }


                // read safeUnbox(detail.total) > 1 ? View.VISIBLE : View.GONE
                moreTextAndroidViewVisibilityValue = ((detailTotalUnboxed) > (1) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read "+" + (safeUnbox(detail.total) - 1) + " More"
                stringPlusDetailTotalUnboxedMinus1 = ("+") + (detailTotalUnboxedMinus1) + (" More");
        }
        // batch finished
        if ((dirtyFlags & 0x200L) != 0) {

                // This block is reached only when the first block set 0x200, which happens when
                // detail.userIcon is null or empty.
                if (item != null) {
                    // read item.empty_icon
                    itemEmpty_icon = item.getEmpty_icon();
                }
        }
        // batch finished

        if ((dirtyFlags & 0xcL) != 0) {

            // Text and visibility updates run only for detail or invalidate-all. headerText gets
            // the footer-text fallback, footerText the button text, descriptionText the
            // description, totalText the title and buttonTextView the header.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.headerText, headerTextAndroidStringRate_card_earned_textDetailFooterText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.footerText, detailButton_text);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.descriptionText, detailDescription);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.totalText, detailTitle);
            this.totalText.setVisibility(detailTitleIsNullViewGONEViewVISIBLE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.buttonTextView, detailHeader);
            this.moreText.setVisibility(moreTextAndroidViewVisibilityValue);
            this.moreText.setText(stringPlusDetailTotalUnboxedMinus1);
        }
        // Listeners are attached only on invalidate-all, which the constructor triggers. onClick
        // reads handler and detail itself, so the listeners need no re-attaching when those values
        // change.
        if ((dirtyFlags & 0x8L) != 0) {

            this.containerRoot.setOnClickListener(onClickListener2);
            this.footerText.setOnClickListener(onClickListener3);
            this.moreText.setOnClickListener(onClickListener1);
        }
        // Passes the chosen string to loadBrandImage on brandIcon: item.empty_icon when the user
        // icon is null or empty, otherwise detail.userIcon.
        if ((dirtyFlags & 0xdL) != 0) {

            com.app.nobrokerhood.models.CarouselItemDetail.BrandInviteIconBinderAdapter.loadBrandImage(this.brandIcon, detailUserIconIsEmpty ? itemEmpty_icon : detailUserIcon);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): handler
        flag 2 (0x4L): detail
        flag 3 (0x8L): invalidate all
        flag 4 (0x10L): safeUnbox(detail.total) > 1 ? View.VISIBLE : View.GONE
        flag 5 (0x20L): safeUnbox(detail.total) > 1 ? View.VISIBLE : View.GONE
        flag 6 (0x40L): detail.footerText == null ? @string/rate_card_earned_text : detail.footerText
        flag 7 (0x80L): detail.footerText == null ? @string/rate_card_earned_text : detail.footerText
        flag 8 (0x100L): TextUtils.isEmpty(detail.userIcon) ? item.empty_icon : detail.userIcon
        flag 9 (0x200L): TextUtils.isEmpty(detail.userIcon) ? item.empty_icon : detail.userIcon
        flag 10 (0x400L): detail.title == null ? View.GONE : View.VISIBLE
        flag 11 (0x800L): detail.title == null ? View.GONE : View.VISIBLE
    flag mapping end*/

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // no observable fields are bound
        return false;
    }
}
