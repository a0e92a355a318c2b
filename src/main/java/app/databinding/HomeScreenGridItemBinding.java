/*
 * Binds a grid item's heading and an optional action button, plus an action handler, onto a layout
 * with a heading TextView, a button TextView and a barrier. Each setter stores its value, sets one
 * dirty bit (0x1 item, 0x2 listener, 0x4 optional button) and requests a rebind; invalidateAll
 * sets 0x8. executeBindings takes the flags under the lock, works out the heading's visibility and
 * the button's colours, icon, text and visibility, with defaults for missing values, and writes
 * only the groups whose bits are set. Button clicks reach onClick, which forwards the button's
 * action string to the listener.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.models.HomeScreenGridItemV2;
import com.app.nobrokerhood.models.HomeScreenGridItemV2Kt;
import com.app.nobrokerhood.models.OptionalButton;

public class HomeScreenGridItemBinding extends HomeScreenGridItemBindingBase implements callback.ClickListenerImpl.ClickCallback {
    /**
     * The barrier is found by its id and placed in slot 3, after the container (0), heading (1)
     * and button (2), which the constructor reads from their own slots.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.barrier, 3);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout container;
    private final View.OnClickListener clickListener;

    public HomeScreenGridItemBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: container, heading, button and barrier.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }
    private HomeScreenGridItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (androidx.constraintlayout.widget.Barrier) bindings[3]
                , (android.widget.TextView) bindings[1]
                , (android.widget.TextView) bindings[2]
        );
        this.container = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.container.setTag(null);
        // mapBindings found these views through their tags; the tags are cleared once the lookup
        // is done.
        this.headingText.setTag(null);
        this.buttonView.setTag(null);
        setRootTag(root);
        // listeners
        this.clickListener = new callback.ClickListenerImpl(this, 1);
        // Runs after the click listener exists, so the first pass has a listener to attach.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 lies in both group masks (0x9 heading, 0xc button) and also attaches the
                // click listener, so this one bit makes the next pass write every view.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // Variable ids: 8 is the item, 11 the listener, 5 the optional button.
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any id other than 8, 11 or 5 returns false and changes nothing.
        boolean variableSet = true;
            if (8 == variableId) {
                setItem((com.app.nobrokerhood.models.HomeScreenGridItemV2) variable);
            }
            else if (11 == variableId) {
                setListener((listeners.ActionHandler) variable);
            }
            else if (5 == variableId) {
                setOptionalButton((com.app.nobrokerhood.models.OptionalButton) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    public void setOptionalButton(@Nullable com.app.nobrokerhood.models.OptionalButton OptionalButton) {
        this.optionalButton = OptionalButton;
        synchronized(this) {
            // Bit 0x4 lies only in mask 0xc, so just the button views are rewritten and the
            // heading is left alone.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    public void setItem(@Nullable com.app.nobrokerhood.models.HomeScreenGridItemV2 Item) {
        this.item = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    public void setListener(@Nullable listeners.ActionHandler Listener) {
        this.listener = Listener;
        synchronized(this) {
            // No mask in executeBindings tests bit 0x2, so nothing is redrawn; onClick reads the
            // listener field when a click happens.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a setter that runs during this pass sets
            // fresh bits for a later rebind instead of having them wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        HomeScreenGridItemV2 item = this.item;
        OptionalButton optionalButton = this.optionalButton;
        // Starts as GONE and becomes VISIBLE when the button group runs and the button is not
        // disabled; a null button counts as not disabled, so it shows.
        int optionalButtonIsDisabledViewGONEViewVISIBLE = View.GONE;
        boolean optionalButtonTextColorNull = false;
        String itemHeading;
        boolean itemHeadingEmpty;
        int itemHeadingEmptyViewGONEViewVISIBLE;
        if ((dirtyFlags & 0x9L) != 0) {
            if (item != null) {
                // read item.heading
                itemHeading = item.getHeading();
            } else {
                itemHeading = null;
            }
            // A null heading counts as not empty, so only a non-null empty heading hides the view.
            // Example: heading "" gives GONE with text "", heading null gives VISIBLE with text
            // null, heading "Offers" gives VISIBLE with "Offers".
            if (itemHeading != null) {
                // read item.heading.empty
                itemHeadingEmpty = itemHeading.isEmpty();
            } else {
                itemHeadingEmpty = false;
            }
            if ((dirtyFlags & 0x9L) != 0) {
                if (itemHeadingEmpty) {
                    dirtyFlags |= 0x20L;
                    dirtyFlags |= 0x2000L;
                } else {
                    dirtyFlags |= 0x10L;
                    dirtyFlags |= 0x1000L;
                }
            }
            itemHeadingEmptyViewGONEViewVISIBLE = itemHeadingEmpty ? View.GONE : View.VISIBLE;
        } else {
            itemHeading = null;
            itemHeadingEmpty = false;
            itemHeadingEmptyViewGONEViewVISIBLE = View.VISIBLE;
        }

        String optionalButtonTextColor;
        String optionalButtonTintColor;
        String optionalButtonBgColor;
        boolean optionalButtonBgColorNull;
        boolean optionalButtonNull;
        boolean optionalButtonTintColorNull;
        String optionalButtonIconPosition;
        String optionalButtonIconUrl;
        // Runs when the button (0x4) or a full invalidation (0x8) is dirty; a null button leaves
        // every read field null and disabled false.
        if ((dirtyFlags & 0xcL) != 0) {
            boolean optionalButtonIsDisabled;
            if (optionalButton != null) {
                optionalButtonTextColor = optionalButton.getTextColor();
                optionalButtonTintColor = optionalButton.getTintColor();
                optionalButtonBgColor = optionalButton.getBgColor();
                optionalButtonIsDisabled = optionalButton.isDisabled();
                optionalButtonIconPosition = optionalButton.getIconPosition();
                optionalButtonIconUrl = optionalButton.getIconUrl();
            } else {
                optionalButtonTextColor = null;
                optionalButtonTintColor = null;
                optionalButtonBgColor = null;
                optionalButtonIsDisabled = false;
                optionalButtonIconPosition = null;
                optionalButtonIconUrl = null;
            }
            if ((dirtyFlags & 0xcL) != 0) {
                // Any button that is not disabled, including a null one, ends up VISIBLE through
                // the check further below.
                dirtyFlags |= optionalButtonIsDisabled ? 0x8000L : 0x4000L;
            }
            // Taken as null until a non-null background colour is seen a few lines below.
            optionalButtonBgColorNull = true;
            optionalButtonNull = optionalButton == null;
            if ((dirtyFlags & 0xcL) != 0) {
                if (optionalButtonNull) {
                    dirtyFlags |= 0x80L;
                } else {
                    dirtyFlags |= 0x40L;
                }
            }
            // These null flags choose between each colour read from the button and its fixed
            // default when the values to write are built.
            optionalButtonTextColorNull = optionalButtonTextColor == null;
            optionalButtonTintColorNull = optionalButtonTintColor == null;
            if (optionalButtonBgColor != null) {
                optionalButtonBgColorNull = false;
            }
            if (!optionalButtonIsDisabled) {
                optionalButtonIsDisabledViewGONEViewVISIBLE = View.VISIBLE;
            }
            if ((dirtyFlags & 0xcL) != 0) {
                dirtyFlags |= optionalButtonTextColorNull ? 0x200L : 0x100L;
            }
            if ((dirtyFlags & 0xcL) != 0) {
                dirtyFlags |= optionalButtonTintColorNull ? 0x800L : 0x400L;
            }
            if ((dirtyFlags & 0xcL) != 0) {
                dirtyFlags |= optionalButtonBgColorNull ? 0x20000L : 0x10000L;
            }
        } else {
            optionalButtonIsDisabledViewGONEViewVISIBLE = View.VISIBLE;
            optionalButtonIconPosition = null;
            optionalButtonTextColor = null;
            optionalButtonTintColor = null;
            optionalButtonBgColorNull = false;
            optionalButtonBgColor = null;
            optionalButtonNull = false;
            optionalButtonTintColorNull = false;
            optionalButtonIconUrl = null;
        }

        if ((dirtyFlags & 0x9L) != 0) {
            if (itemHeadingEmpty) {
                itemHeading = "";
            }
        } else {
            itemHeading = null;
        }

        String optionalButtonTextColorOrDefault;
        String optionalButtonTintColorOrDefault;
        String optionalButtonBgColorOrDefault;
        if ((dirtyFlags & 0xcL) != 0) {
            // Missing colours fall back to "#000000" for text and tint and "#ffffff" for the
            // background. Example: bgColor null and textColor "#ff0000" bind text "#ff0000", tint
            // "#000000" and background "#ffffff".
            optionalButtonTextColorOrDefault = optionalButtonTextColorNull ? "#000000" : optionalButtonTextColor;
            optionalButtonTintColorOrDefault = optionalButtonTintColorNull ? "#000000" : optionalButtonTintColor;
            optionalButtonBgColorOrDefault = optionalButtonBgColorNull ? "#ffffff" : optionalButtonBgColor;
        } else {
            optionalButtonTextColorOrDefault = null;
            optionalButtonTintColorOrDefault = null;
            optionalButtonBgColorOrDefault = null;
        }

        // read optionalButton == null ? "" : optionalButton.getText()
        String optionalButtonText = (dirtyFlags & 0x40L) != 0 && optionalButton != null ? optionalButton.getText() : null;
        if ((dirtyFlags & 0xcL) != 0) {
            if (optionalButtonNull) {
                optionalButtonText = "";
            }
        } else {
            optionalButtonText = null;
        }

        if ((dirtyFlags & 0x9L) != 0) {
            // Text and visibility are written together, so an empty heading is both cleared and
            // hidden.
            TextViewBindingAdapter.setText(this.headingText, itemHeading);
            this.headingText.setVisibility(itemHeadingEmptyViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            // All button attributes are written as one group, so a newly set OptionalButton
            // replaces every styled value, including a null icon URL and a null icon position.
            OptionalButton.OptionalButtonBindingAdapter.bgColor(this.buttonView, optionalButtonBgColorOrDefault);
            HomeScreenGridItemV2Kt.textColor(this.buttonView, optionalButtonTextColorOrDefault);
            HomeScreenGridItemV2Kt.tintColor(this.buttonView, optionalButtonTintColorOrDefault);
            OptionalButton.OptionalButtonBindingAdapter.loadImage(this.buttonView, optionalButtonIconUrl);
            OptionalButton.OptionalButtonBindingAdapter.setIconPosition(this.buttonView, optionalButtonIconPosition);
            TextViewBindingAdapter.setText(this.buttonView, optionalButtonText);
            this.buttonView.setVisibility(optionalButtonIsDisabledViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // The listener object never changes, so it is attached only on a full invalidation.
            this.buttonView.setOnClickListener(this.clickListener);
        }
    }

    @Override
    public final void onClick(int sourceId , android.view.View callbackArg_0) {
        com.app.nobrokerhood.models.OptionalButton optionalButton = this.optionalButton;
        listeners.ActionHandler listener = this.listener;
        // listener != null
        boolean listenerJavaLangObjectNull = false;
        // optionalButton != null
        boolean optionalButtonJavaLangObjectNull = false;
        java.lang.String optionalButtonGetAction = null;

        // A click does nothing unless both a listener and a button are set; the listener then gets
        // the clicked view and the button's action string.
        listenerJavaLangObjectNull = (listener) != (null);
        if (listenerJavaLangObjectNull) {
            optionalButtonJavaLangObjectNull = (optionalButton) != (null);
            if (optionalButtonJavaLangObjectNull) {
                optionalButtonGetAction = optionalButton.getAction();

                listener.onAction(callbackArg_0, optionalButtonGetAction);
            }
        }
    }
    /**
     * Although declared here, this initialiser runs before the constructor body, so invalidateAll
     * afterwards replaces the all-ones value with 0x8.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // no observable fields are bound
        return false;
    }
}
