/*
 * Binds a home tile's views to a HomeGridItem, a CarouselItemDetail and a click handler. Setters
 * store a value, mark a dirty bit and request a rebind. executeBindings takes and clears the bits,
 * then refreshes the item-driven views and the detail-driven views as separate groups. Three
 * listeners are attached once and route through onClick: two report the item to onGridItemClick
 * and one reports the detail to onCarouselItemClick.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.models.CarouselItemDetail;
import com.app.nobrokerhood.models.HomeGridItem;

public class HomeTileBindingImpl extends EpoxyHolderCarousel2Binding implements callback.ClickListenerImpl.ClickCallback {

    /**
     * The view with id view_blank is placed in slot 11 of the 12-entry array mapBindings fills. It
     * is the last argument handed to the superclass constructor.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.view_blank, 11);
    }
    // views
    private final CardView cardRoot;
    /**
     * cardRoot comes from slot 0 and tileRoot from slot 1. tileRoot receives the item's background
     * colour through bindColor.
     */
    private final ConstraintLayout tileRoot;
    // listeners
    private final View.OnClickListener onClickListener2;
    /**
     * executeBindings attaches ids 2, 1 and 3 to labelText, tagText and ratingText; onClick
     * dispatches on that id.
     */
    private final View.OnClickListener onClickListener3;
    private final View.OnClickListener onClickListener1;

    public HomeTileBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings fills a 12-slot array from the root's view tree; the private constructor
        // then casts each slot to its view type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, null, sViewsWithIds));
    }
    private HomeTileBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 2 through 11 go to the inherited view fields in the order the superclass
        // constructor takes them. Slots 0 and 1 are kept here as the card and tile roots.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
            , (android.view.View) bindings[11]
            );
        this.cardRoot = (androidx.cardview.widget.CardView) bindings[0];
        this.cardRoot.setTag(null);
        this.tileRoot = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.tileRoot.setTag(null);
        // Clears the tags mapBindings used to find each view. setRootTag then records this binding
        // on the root.
        this.labelText.setTag(null);
        this.valueText.setTag(null);
        this.statusText.setTag(null);
        this.counterText.setTag(null);
        this.badgeText.setTag(null);
        this.tagText.setTag(null);
        this.captionText.setTag(null);
        this.footerText.setTag(null);
        this.ratingText.setTag(null);
        setRootTag(root);
        // listeners
        onClickListener2 = new callback.ClickListenerImpl(this, 2);
        onClickListener3 = new callback.ClickListenerImpl(this, 3);
        onClickListener1 = new callback.ClickListenerImpl(this, 1);
        // Runs after the listeners are built: it sets 0x8 and schedules the first executeBindings,
        // which attaches the listeners and fills every view.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs, because 0x8 alone satisfies every mask tested in
            // executeBindings (0x9, 0xc and 0x8).
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is set, meaning a setter or invalidateAll has run since
            // executeBindings last cleared the word.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Routes ids 8, 15 and 25 to setItem, setHandler and setDetail. Any other id leaves
        // everything unchanged and returns false.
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
            // Bit 0x1 falls only in mask 0x9. A new item therefore redraws the background, title,
            // count, offer text and button text, but leaves the detail-driven views untouched.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    public void setHandler(listeners.ItemClickListener Handler) {
        this.handler = Handler;
        synchronized(this) {
            // Bit 0x2 matches no mask in executeBindings. onClick reads the handler at tap time,
            // so no view changes.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    public void setDetail(CarouselItemDetail Detail) {
        this.detail = Detail;
        synchronized(this) {
            // Bit 0x4 falls only in mask 0xc. A new detail rewrites labelText and its visibility
            // plus the value, status, time and name texts.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Override
    public final void onClick(int sourceId , android.view.View callbackArg_0) {
        // item
        com.app.nobrokerhood.models.HomeGridItem item = this.item;
        // detail
        com.app.nobrokerhood.models.CarouselItemDetail detail = this.detail;
        // handler
        listeners.ItemClickListener handler = this.handler;
        // handler != null
        boolean handlerJavaLangObjectNull = false;

        // Ids 1 (tagText) and 3 (ratingText) pass the current item to onGridItemClick. Id 2
        // (labelText) passes the current detail to onCarouselItemClick. Nothing is called while
        // handler is null.
        handlerJavaLangObjectNull = (handler) != (null);
        if (sourceId == 1) {
            if (handlerJavaLangObjectNull) {
                handler.onGridItemClick(callbackArg_0, item);
            }
        }
        else if (sourceId == 2) {
            if (handlerJavaLangObjectNull) {
                handler.onCarouselItemClick(callbackArg_0, detail);
            }
        }
        else if (sourceId == 3) {
            if (handlerJavaLangObjectNull) {
                handler.onGridItemClick(callbackArg_0, item);
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes the bits and clears them under the lock, so a setter running during this pass
        // marks new bits and triggers another rebind.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field variables
        // item
        com.app.nobrokerhood.models.HomeGridItem item = this.item;
        // detail
        com.app.nobrokerhood.models.CarouselItemDetail detail = this.detail;
        java.lang.String itemButtonText = null;
        java.lang.String itemCardBackgroundColor = null;
        int detailButtonTextIsEmptyViewGONEViewVISIBLE = 0;
        int itemCountIsEmptyViewGONEViewVISIBLE = 0;
        java.lang.String itemCount = null;
        boolean detailButtonTextIsEmptyBoolean = false;
        boolean itemOfferTextIsEmptyBoolean = false;
        java.lang.String detailButtonText = null;
        java.lang.String detailTime = null;
        java.lang.String itemOfferText = null;
        java.lang.String detailValue = null;
        boolean itemCountIsEmptyBoolean = false;
        com.app.nobrokerhood.models.ScreenDetails itemScreenDetails = null;
        boolean itemCountIsEmptyCardBackgroundColorIsNull = false;
        java.lang.String itemTitle = null;
        java.lang.String backgroundColor = null;
        java.lang.String detailStatus = null;
        int itemOfferTextIsEmptyViewGONEViewVISIBLE = 0;
        java.lang.String detailName = null;

        // Mask 0x9 runs this block when item or invalidate-all changed.
        if ((dirtyFlags & 0x9L) != 0) {



                // When item is null, every read stays null and both isEmpty flags stay false.
                // tagText and footerText then remain VISIBLE with null text, and the colour falls
                // back to #FFFFFF.
                if (item != null) {
                    // read item.count
                    itemCount = item.getCount();
                    // read item.offerText
                    itemOfferText = item.getOfferText();
                    // read item.title
                    itemTitle = item.getTitle();
                    // read item.screen_details
                    itemScreenDetails = item.getScreen_details();
                    // read item.button_text
                    itemButtonText = item.getButton_text();
                }


                // A null count is not treated as empty; only an empty string hides tagText.
                // Example: count "" gives GONE, while a null count or "3" gives VISIBLE.
                if (itemCount != null) {
                    // read item.count.isEmpty()
                    itemCountIsEmptyBoolean = itemCount.isEmpty();
                }
                if ((dirtyFlags & 0x9L) != 0) {
                    if (itemCountIsEmptyBoolean) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }


                // offerText follows the same rule for footerText: only a non-null empty string
                // hides it.
                if (itemOfferText != null) {
                    // read item.offerText.isEmpty()
                    itemOfferTextIsEmptyBoolean = itemOfferText.isEmpty();
                }
                if ((dirtyFlags & 0x9L) != 0) {
                    if (itemOfferTextIsEmptyBoolean) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }


                // A null screen_details leaves the colour null, which selects the white fallback
                // below.
                if (itemScreenDetails != null) {
                    // read item.screen_details.card_background_color
                    itemCardBackgroundColor = itemScreenDetails.getCard_background_color();
                }


                // read item.count.isEmpty() ? View.GONE : View.VISIBLE
                itemCountIsEmptyViewGONEViewVISIBLE = ((itemCountIsEmptyBoolean) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read item.offerText.isEmpty() ? View.GONE : View.VISIBLE
                itemOfferTextIsEmptyViewGONEViewVISIBLE = ((itemOfferTextIsEmptyBoolean) ? (android.view.View.GONE) : (android.view.View.VISIBLE));


                // read item.screen_details.card_background_color == null
                itemCountIsEmptyCardBackgroundColorIsNull = (itemCardBackgroundColor) == (null);
                if ((dirtyFlags & 0x9L) != 0) {
                    if (itemCountIsEmptyCardBackgroundColorIsNull) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }
        }

        // batch finished
        if ((dirtyFlags & 0xcL) != 0) {



                // Mask 0xc: when detail is null, all five strings stay null and labelText stays
                // VISIBLE.
                if (detail != null) {
                    // read detail.button_text
                    detailButtonText = detail.getButton_text();
                    // read detail.value
                    detailValue = detail.getValue();
                    // read detail.status
                    detailStatus = detail.getStatus();
                    // read detail.name
                    detailName = detail.getName();
                    // read detail.time
                    detailTime = detail.getTime();
                }


                // Only a non-null, empty button_text hides labelText; a null button_text leaves it
                // visible.
                if (detailButtonText != null) {
                    // read detail.button_text.isEmpty()
                    detailButtonTextIsEmptyBoolean = detailButtonText.isEmpty();
                }
                if ((dirtyFlags & 0xcL) != 0) {
                    if (detailButtonTextIsEmptyBoolean) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }


                // read detail.button_text.isEmpty() ? View.GONE : View.VISIBLE
                detailButtonTextIsEmptyViewGONEViewVISIBLE = ((detailButtonTextIsEmptyBoolean) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // batch finished
        if ((dirtyFlags & 0x9L) != 0) {

                // read item.screen_details.card_background_color == null ? "#FFFFFF" : item.screen_details.card_background_color
                backgroundColor = ((itemCountIsEmptyCardBackgroundColorIsNull) ? ("#FFFFFF") : (itemCardBackgroundColor));
        }
        // batch finished

        if ((dirtyFlags & 0x9L) != 0) {

            // Example: a card_background_color of "#FFEEDD" is passed through unchanged. A null
            // colour, item or screen_details yields "#FFFFFF". bindColor applies the resulting
            // string to tileRoot.
            com.app.nobrokerhood.models.HomeGridItem.IconBindingAdapter.bindColor(this.tileRoot, backgroundColor);
            // Item fields map as follows: title to badgeText, count to tagText, offerText to
            // footerText and button_text to ratingText. The two visibilities are taken from the
            // isEmpty results.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.badgeText, itemTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tagText, itemCount);
            this.tagText.setVisibility(itemCountIsEmptyViewGONEViewVISIBLE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.footerText, itemOfferText);
            this.footerText.setVisibility(itemOfferTextIsEmptyViewGONEViewVISIBLE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.ratingText, itemButtonText);
        }
        // Listeners are attached only on invalidate-all. onClick reads item, detail and handler
        // itself, so later setter calls need no re-attaching.
        if ((dirtyFlags & 0x8L) != 0) {

            this.labelText.setOnClickListener(onClickListener2);
            this.tagText.setOnClickListener(onClickListener1);
            this.ratingText.setOnClickListener(onClickListener3);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            // Detail fields map as follows: button_text to labelText, value to valueText, status
            // to statusText, time to counterText and name to captionText.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.labelText, detailButtonText);
            this.labelText.setVisibility(detailButtonTextIsEmptyViewGONEViewVISIBLE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.valueText, detailValue);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.statusText, detailStatus);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.counterText, detailTime);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.captionText, detailName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): handler
        flag 2 (0x4L): detail
        flag 3 (0x8L): invalidate all
        flag 4 (0x10L): item.count.isEmpty() ? View.GONE : View.VISIBLE
        flag 5 (0x20L): item.count.isEmpty() ? View.GONE : View.VISIBLE
        flag 6 (0x40L): detail.button_text.isEmpty() ? View.GONE : View.VISIBLE
        flag 7 (0x80L): detail.button_text.isEmpty() ? View.GONE : View.VISIBLE
        flag 8 (0x100L): item.screen_details.card_background_color == null ? "#FFFFFF" : item.screen_details.card_background_color
        flag 9 (0x200L): item.screen_details.card_background_color == null ? "#FFFFFF" : item.screen_details.card_background_color
        flag 10 (0x400L): item.offerText.isEmpty() ? View.GONE : View.VISIBLE
        flag 11 (0x800L): item.offerText.isEmpty() ? View.GONE : View.VISIBLE
    flag mapping end*/

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // no observable fields are bound
        return false;
    }
}
