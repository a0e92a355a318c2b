/*
 * Binds an empty-state home grid tile (card, tinted inner layout, icon, title, two texts and an
 * action button) to a HomeGridItem and routes the button's taps to an ItemClickListener. setItem
 * and setPresenter store their value, set a dirty bit under the lock and request a rebind.
 * executeBindings snapshots the bits, and when the item changed or a full render is due it reads
 * all item fields at once and pushes them to the views. The presenter is read only when the button
 * is tapped, so changing it never redraws the tile. The click listener is created once in the
 * constructor and attached on a full render.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.models.HomeGridItem;
import com.app.nobrokerhood.models.ScreenDetails;

public class HomeGridItemDataBinding extends EpoxyHolderEmptyBinding implements callback.ClickListenerImpl.ClickCallback  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // R.id.viewDivider has an id but no binding expression, so mapBindings finds it by id and
        // puts it in slot 8. The constructor passes that slot as the container view.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.viewDivider, 8);
    }

    private long mDirtyFlags = -1;

    // views
    private final androidx.cardview.widget.CardView cardView;
    private final androidx.constraintlayout.widget.ConstraintLayout tileLayout;
    private final androidx.constraintlayout.widget.ConstraintLayout tintLayout;

    /**
     * Built once in the constructor with this binding as its callback and id 1. executeBindings
     * attaches it to the action button only when the full-render bit 0x4 is set.
     */
    private final View.OnClickListener clickCallback;

    public HomeGridItemDataBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The nine-slot array holds 0 card, 1 tile layout, 2 title, 3 tint layout, 4 icon, 5 empty
        // tile text, 6 empty subtitle, 7 action button and 8 divider.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9,
                sIncludes, sViewsWithIds));
    }
    private HomeGridItemDataBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (AppCompatImageView) bindings[4], (TextView) bindings[7], (AppCompatTextView) bindings[2], (TextView) bindings[5], (TextView) bindings[6], (View) bindings[8]);
        // Clears the tags that mapBindings used to locate the tagged views; the divider, found by
        // id, is not touched.
        this.iconView.setTag(null);
        this.cardView =
                (androidx.cardview.widget.CardView) bindings[0];
        this.cardView.setTag(null);
        this.tileLayout =
                (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.tileLayout.setTag(null);
        this.tintLayout =
                (androidx.constraintlayout.widget.ConstraintLayout) bindings[3];
        this.tintLayout.setTag(null);
        this.actionButton.setTag(null);
        this.titleView.setTag(null);
        this.emptyTileView.setTag(null);
        this.emptySubtitleView.setTag(null);
        setRootTag(root);
        // listeners
        clickCallback = new callback.ClickListenerImpl(this, 1);
        // runs render for data values
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Id 8 sets the item and 15 the presenter; other ids return false.
        if (8 == variableId) {
            setItem((HomeGridItem) variable);
        }
        else if (15 == variableId) {
            setPresenter((listeners.ItemClickListener) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void invalidateAll() {
        synchronized(this) {
            // Sets only the full-render bit. 0x4 passes both the 0x5 view mask and the 0x4
            // listener check, so the next pass redraws the views and reattaches the click
            // listener.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    public void setItem(com.app.nobrokerhood.models.HomeGridItem Item) {
        this.item = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    public void setPresenter(listeners.ItemClickListener Presenter) {
        this.presenter = Presenter;
        synchronized(this) {
            // 0x2 is outside both masks in executeBindings. This bit only makes hasPendingBindings
            // report true and causes a pass that changes nothing on screen.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    public final void onClick(int _internalCallbackOtherEvent1, android.view.View view0) {
        // localize variables for thread safety
        // presenter
        listeners.ItemClickListener presenter = this.presenter;
        // item
        com.app.nobrokerhood.models.HomeGridItem item = this.item;
        // presenter != null
        boolean presenterJavaLangObjectNull = false;



        presenterJavaLangObjectNull = (presenter) != (null);
        // A tap with no presenter is ignored; a null item is still passed through to
        // onGridItemClick.
        if (presenterJavaLangObjectNull) {



            presenter.onGridItemClick(view0, item);
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // item
        com.app.nobrokerhood.models.HomeGridItem item = this.item;
        String itemEmpty_tile = null;
        String itemEmpty_icon = null;
        String itemEmpty_button_text = null;
        String itemTitle = null;
        String itemEmpty_bg_color = null;
        ScreenDetails itemScreen_details = null;
        String itemEmpty_subtitle = null;
        // "" + item.getEmpty_tile()
        String emptyTileViewEmptyTileConcatenate = null;
        // "" + item.getEmpty_subtitle()
        String emptySubtitleViewEmptySubtitleConcatenate = null;
        boolean empty_bg_colorIsNull = false;
        // (item.getEmpty_button_text() != null) ? item.getEmpty_button_text().isEmpty() : false
        boolean emptyButtonTextBoolean = false;
        String itemScreen_detailsCardBackgroundColor = null;
        boolean itemScreen_detailsCardBackgroundColorIsNull = false;
        int visibilityOfActionButton = 0;
        // card background color, or "#FFFFFF" when none is given
        String cardViewCardColor = null;
        // empty background color, or "#FFFFFF" when none is given
        String tintLayoutTintColor = null;

        // Item fields are read only when the item changed (0x1) or a full render (0x4) is due.
        // With flags 0x2 alone this whole block is skipped.
        if ((dirtyFlags & 0x5L) != 0) {

            if (item != null) {
                itemEmpty_tile = item.getEmpty_tile();
                itemEmpty_icon = item.getEmpty_icon();
                itemEmpty_button_text = item.getEmpty_button_text();
                itemTitle = item.getTitle();
                itemEmpty_bg_color = item.getEmpty_bg_color();
                itemScreen_details = item.getScreen_details();
                itemEmpty_subtitle = item.getEmpty_subtitle();
            }

            // Concatenating with "" always yields a String, and a null value becomes the text
            // "null".
            emptyTileViewEmptyTileConcatenate = "" + itemEmpty_tile;
            empty_bg_colorIsNull = (itemEmpty_bg_color) == (null);
            emptySubtitleViewEmptySubtitleConcatenate = "" + itemEmpty_subtitle;

            if ((dirtyFlags & 0x5L) != 0) {
                if (empty_bg_colorIsNull) {
                    // These higher bits go only into the local copy and record which branch each
                    // check took. They are 0x100 or 0x80 for the empty background color, 0x40 or
                    // 0x20 for empty button text, and 0x10 or 0x8 for the card color.
                    dirtyFlags |= 0x100L;
                }
                else {
                    dirtyFlags |= 0x80L;
                }
            }

            if (itemEmpty_button_text != null) {
                // The flag is true only for a non-null, empty string; a null text leaves it false.
                emptyButtonTextBoolean = itemEmpty_button_text.isEmpty();
            }

            if ((dirtyFlags & 0x5L) != 0) {
                if (emptyButtonTextBoolean) {
                    dirtyFlags |= 0x40L;
                }
                else {
                    dirtyFlags |= 0x20L;
                }
            }

            if (itemScreen_details != null) {
                itemScreen_detailsCardBackgroundColor = itemScreen_details.getCard_background_color();
            }

            // Example: button text "" gives GONE, while null or "Book" gives VISIBLE.
            visibilityOfActionButton = emptyButtonTextBoolean ? View.GONE : View.VISIBLE;
            itemScreen_detailsCardBackgroundColorIsNull = (itemScreen_detailsCardBackgroundColor) == (null);

            if ((dirtyFlags & 0x5L) != 0) {
                if (itemScreen_detailsCardBackgroundColorIsNull) {
                    dirtyFlags |= 0x10L;
                }
                else {
                    dirtyFlags |= 0x8L;
                }
            }
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // With no item, no screen details or no card_background_color, the card color falls
            // back to "#FFFFFF". The tint follows the same rule for empty_bg_color.
            cardViewCardColor = itemScreen_detailsCardBackgroundColorIsNull ? "#FFFFFF" : itemScreen_detailsCardBackgroundColor;
            tintLayoutTintColor = empty_bg_colorIsNull ? "#FFFFFF" : itemEmpty_bg_color;
        }
        // batch finished
        if ((dirtyFlags & 0x5L) != 0) {
            // All views are written together after every value is computed, so a null item still
            // writes every view.
            com.app.nobrokerhood.models.HomeGridItem.IconBindingAdapter.loadImage(this.iconView, itemEmpty_icon);
            com.app.nobrokerhood.models.HomeGridItem.IconBindingAdapter.bindColor(this.tileLayout, cardViewCardColor);
            com.app.nobrokerhood.models.HomeGridItem.IconBindingAdapter.bindTintColor(this.tintLayout, tintLayoutTintColor);
            TextViewBindingAdapter.setText(this.actionButton, itemEmpty_button_text);
            this.actionButton.setVisibility(visibilityOfActionButton);
            TextViewBindingAdapter.setText(this.titleView, itemTitle);
            TextViewBindingAdapter.setText(this.emptyTileView, emptyTileViewEmptyTileConcatenate);
            TextViewBindingAdapter.setText(this.emptySubtitleView, emptySubtitleViewEmptySubtitleConcatenate);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // The listener object never changes, so it is attached only on a full render, not on
            // each item change.
            this.actionButton.setOnClickListener(clickCallback);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True until the first pass after construction, and again after setItem, setPresenter
            // or invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // no observable fields are bound
        return false;
    }
}
