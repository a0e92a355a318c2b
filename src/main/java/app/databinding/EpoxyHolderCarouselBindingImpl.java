/*
 * Binds a carousel card layout to a grid item, a click listener and a list of carousel entries.
 * Each setter stores its value in the inherited field, sets one dirty bit and asks for a rebind.
 * executeBindings later takes and clears the bits under the object lock and updates only the views
 * the changed values reach. Item changes update the texts and colours, and list changes refill the
 * recycler view. Clicks on the subtitle and action views both call the listener with the current
 * item.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import callback.ClickListenerImpl;
import com.app.nobrokerhood.models.CarouselItemDetail;
import com.app.nobrokerhood.models.HomeGridItem;
import com.app.nobrokerhood.models.HomeScreenGridItemV2Kt;
import com.app.nobrokerhood.models.ScreenDetails;
import listeners.ItemClickListener;

import java.util.List;

public class EpoxyHolderCarouselBindingImpl extends CarouselListBinding implements ClickListenerImpl.ClickCallback {

    /**
     * Null, so mapBindings maps no views by plain id and fills the seven slots from the layout's
     * binding tags alone.
     */
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Bits are 0x1 item, 0x2 listener, 0x4 carousel items and 0x8 full invalidation.
     * executeBindings sets higher bits only on its local copy, to record which branch each check
     * took. The field starts at -1, with every bit set, until the constructor's invalidateAll
     * replaces it with 0x8.
     */
    private long mDirtyFlags = -1L;
    private final CardView cardView;
    private final ConstraintLayout mboundView1;
    /**
     * Two listener objects with source ids 1 and 2 let onClick tell the subtitle and action views
     * apart, though both ids lead to the same listener call.
     */
    private final View.OnClickListener mCallback18;
    private final View.OnClickListener mCallback19;

    public EpoxyHolderCarouselBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 7 is the number of view slots, 0 to 6, that the bindings array receives.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }

    private EpoxyHolderCarouselBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are tracked.
        super(bindingComponent, root, 0
                , (RecyclerView) bindings[4]
                , (AppCompatTextView) bindings[2]
                , (AppCompatTextView) bindings[3]
                , (AppCompatTextView) bindings[6]
                , (View) bindings[5]
        );
        this.cardView = (CardView) bindings[0];
        // Binding markers left in the view tags are cleared once each view has been captured.
        this.cardView.setTag(null);
        this.mboundView1 = (ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.recyclerView.setTag(null);
        this.titleView.setTag(null);
        this.subtitleView.setTag(null);
        this.actionView.setTag(null);
        this.dividerView.setTag(null);
        // Tags the root view with this binding object.
        setRootTag(root);
        mCallback18 = new ClickListenerImpl(this, 1);
        mCallback19 = new ClickListenerImpl(this, 2);
        // invalidate flag to begin binding
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the flags with 0x8 rather than ORing it in. Every mask in executeBindings
            // (0x9, 0xc, 0x8) includes 0x8, so the next pass rebinds every view and reattaches the
            // click listeners.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit, including the initial -1, means a rebind is still due.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Ids 8, 15 and 25 select item, listener and carousel items. Any other id returns false,
        // telling the caller this layout does not use it. A value of the wrong type fails its cast
        // with ClassCastException.
        if (8 == variableId) {
            setItem((HomeGridItem) variable);
        } else if (15 == variableId) {
            setListener((ItemClickListener) variable);
        } else if (25 == variableId) {
            setCarouselItems((List<CarouselItemDetail>) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(HomeGridItem item) {
        this.item = item;
        synchronized (this) {
            // requestRebind schedules executeBindings instead of touching views here, so several
            // setters called in a row share one pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
        synchronized (this) {
            // No mask in executeBindings tests bit 0x2, so a listener change updates no view.
            // onClick reads the field when the click happens.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    public void setCarouselItems(List<CarouselItemDetail> carouselItems) {
        this.carouselItems = carouselItems;
        synchronized (this) {
            // Bit 0x4 falls only under mask 0xc, so only the recycler view is refilled.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and zeroed under the lock, so a setter that runs during this pass
        // leaves its bit for the next one.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ScreenDetails itemScreen_details = null;
        HomeGridItem item = this.item;
        String itemCount = null;
        List<CarouselItemDetail> carouselItems = this.carouselItems;
        String itemScreen_detailsCard_background_color = null;
        String itemDivider_bg_color = null;
        int itemCountIsEmptyVISIBLEGONE = 0;
        String itemTitle = null;
        String itemButton_text = null;
        String dividerBgColor = null;
        String itemScreen_detailsSee_all_text_color = null;
        boolean itemScreen_detailsDivider_bg_colorIsEmpty = false;
        String cardBgColor = null;
        boolean itemCountIsEmpty = false;
        boolean itemScreen_detailsCard_background_colorIsEmpty = false;

        // 0x9 means the item changed (0x1) or a full invalidation (0x8) is due.
        if ((dirtyFlags & 0x9L) != 0) {

                if (item != null) {
                    // read item.getCount()
                    itemCount = item.getCount();
                    // read item.getTitle()
                    itemTitle = item.getTitle();
                    // read item.getScreen_details()
                    itemScreen_details = item.getScreen_details();
                    // read item.getButton_text()
                    itemButton_text = item.getButton_text();
                }

                // read item.getCount().isEmpty()
                itemCountIsEmpty = (itemCount != null) ? itemCount.isEmpty() : false;
            // A null count is not treated as empty, so only an empty string hides the subtitle. A
            // null count leaves it visible and blank.
            if((dirtyFlags & 0x9L) != 0) {
                    if(itemCountIsEmpty) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
            }

                // A null item or null screen details leaves all three colours null.
                if (itemScreen_details != null) {
                    // read item.screen_details.divider_bg_color
                    itemDivider_bg_color = itemScreen_details.getDivider_bg_color();
                    // read item.screen_details.card_background_color
                    itemScreen_detailsCard_background_color = itemScreen_details.getCard_background_color();
                    // read item.screen_details.see_all_text_color
                    itemScreen_detailsSee_all_text_color = itemScreen_details.getSee_all_text_color();
                }

                // read item.getCount().isEmpty() ? View.GONE : View.VISIBLE
                itemCountIsEmptyVISIBLEGONE = (itemCountIsEmpty) ? View.GONE : View.VISIBLE;

                // read item.screen_details.divider_bg_color.isEmpty()
                itemScreen_detailsDivider_bg_colorIsEmpty = (itemDivider_bg_color != null) ? itemDivider_bg_color.isEmpty() : false;
            if((dirtyFlags & 0x9L) != 0) {
                    // As with the count, a null divider colour is not counted as empty, so null
                    // rather than the default colour reaches bindColor.
                    if(itemScreen_detailsDivider_bg_colorIsEmpty) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
            }

                // read item.screen_details.card_background_color.isEmpty()
                itemScreen_detailsCard_background_colorIsEmpty = (itemScreen_detailsCard_background_color != null) ? itemScreen_detailsCard_background_color.isEmpty() : false;
            if((dirtyFlags & 0x9L) != 0) {
                    if(itemScreen_detailsCard_background_colorIsEmpty) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
            }
        }

        // Example: a card_background_color of "" becomes "#FFFFFF", a value of "#000000" passes
        // through unchanged, and null passes null to bindColor.
        if ((dirtyFlags & 0x9L) != 0) {
            // empty colours fall back to fixed defaults
            if(itemScreen_detailsCard_background_colorIsEmpty) {
                cardBgColor = "#FFFFFF";
            }
            else {
                cardBgColor = itemScreen_detailsCard_background_color;
            }
            if(itemScreen_detailsDivider_bg_colorIsEmpty) {
                dividerBgColor = "#D9DEDC";
            }
            else {
                dividerBgColor = itemDivider_bg_color;
            }

            HomeGridItem.IconBindingAdapter.bindColor(this.mboundView1, cardBgColor);
            TextViewBindingAdapter.setText(this.titleView, itemTitle);
            TextViewBindingAdapter.setText(this.subtitleView, itemCount);
            // GONE rather than INVISIBLE, so the subtitle takes no space when the count is an
            // empty string.
            this.subtitleView.setVisibility(itemCountIsEmptyVISIBLEGONE);
            TextViewBindingAdapter.setText(this.actionView, itemButton_text);
            // The action text colour has no fallback, so it may reach textColor as null.
            HomeScreenGridItemV2Kt.textColor(this.actionView, itemScreen_detailsSee_all_text_color);
            HomeGridItem.IconBindingAdapter.bindColor(this.dividerView, dividerBgColor);
        }
        // 0xc means carousel items (0x4) or full invalidation (0x8), so item or listener changes
        // do not refill the list.
        if ((dirtyFlags & 0xcL) != 0) {
            HomeGridItem.IconBindingAdapter.setRecyclerViewItems(this.recyclerView, carouselItems);
        }
        // Only full invalidation sets 0x8, so these listeners are attached once after
        // construction. They read the current item and listener on each click.
        if ((dirtyFlags & 0x8L) != 0) {
            this.subtitleView.setOnClickListener(mCallback18);
            this.actionView.setOnClickListener(mCallback19);
        }
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // localize variables for thread safety
        boolean listenerJavaLangObjectNull = false;
        HomeGridItem item = this.item;
        ItemClickListener listener = this.listener;

        switch(sourceId) {
            // Source id 1 is the subtitle's listener and 2 is the action view's. Both forward the
            // clicked view and the current item, which may be null. With no listener, or with any
            // other id, the click does nothing.
            case 1: {
                // listener != null
                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {
                    listener.onGridItemClick(callbackArg_0, item);
                }
                break;
            }
            case 2: {
                // listener != null
                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {
                    listener.onGridItemClick(callbackArg_0, item);
                }
                break;
            }
        }
    }

    /**
     * Returning false tells the framework that no field change needs a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // no observable fields are bound
        return false;
    }
}
