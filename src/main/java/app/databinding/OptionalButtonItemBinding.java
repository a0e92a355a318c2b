/*
 * Binds one optional-button entry of a home screen grid: a heading text taken from a
 * HomeScreenGridItemV2 and a button styled from an OptionalButton, with clicks routed to an
 * ActionHandler. The three setters store a variable in the base class, set its dirty bit and
 * request a rebind; executeBindings later reads the bits and recomputes only the views whose
 * inputs changed. Clicks go through a ClickListenerImpl constructed with this binding as its
 * callback; onClick reads the current button and handler at click time, so changing the handler
 * needs no rebind. Dirty-flag access is synchronized on the binding.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import callback.ClickListenerImpl;
import listeners.ActionHandler;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.models.HomeScreenGridItemV2;
import com.app.nobrokerhood.models.HomeScreenGridItemV2Kt;
import com.app.nobrokerhood.models.OptionalButton;

public class OptionalButtonItemBinding  extends HomeScreenGridItemBindingBase implements ClickListenerImpl.ClickCallback {

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {

        // Only the barrier is listed by id, in slot 3; the heading and button views in slots 1 and
        // 2 are used by binding expressions and are filled by mapBindings through their tags, with
        // slot 0 the root, hence four slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.barrier, 3);
    }

    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    /**
     * Created once in the constructor and attached to buttonView only on a full rebind (bit 0x8).
     */
    @Nullable
    private final View.OnClickListener clickListener;


    public OptionalButtonItemBinding(
            @Nullable DataBindingComponent bindingComponent,
            @NonNull View root) {
        this(
                bindingComponent, root,
                ViewDataBinding.mapBindings(bindingComponent, root, 4,
                        null, sViewsWithIds));
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Variable ids 8, 11 and 5 select the item, handler and button setters, and the same ids
        // go to notifyPropertyChanged; any other id returns false so the caller knows this binding
        // does not take it.
        if (8 == variableId) {
            setItem((HomeScreenGridItemV2) variable);

        } else if (11 == variableId) {
            setHandler((ActionHandler) variable);

        } else if (5 == variableId) {
            setButton((OptionalButton) variable);

        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Assigns rather than ORs 0x8: every section of executeBindings tests a mask containing 0x8
     * (0x9, 0xc, 0x8), so this one bit forces a full rebind including the click listener.
     */
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    /**
     * Bit 0x4 marks the button; while it is set, executeBindings refreshes every button property
     * (colors, icon, label, visibility) under mask 0xc.
     */
    public void setButton(@Nullable OptionalButton button) {

        this.optionalButton = button;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    /**
     * Bit 0x1 marks the item, which drives only the heading text and its visibility.
     */
    public void setItem(@Nullable HomeScreenGridItemV2 item) {
        this.item = item;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    /**
     * Bit 0x2 is set, but no section of executeBindings tests it, since the handler is read by
     * onClick at click time rather than bound to a view.
     */
    public void setHandler(@Nullable ActionHandler handler) {
        this.listener = handler;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public final void onClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // button
        OptionalButton button = optionalButton;
        // handler
        ActionHandler handler = listener;
        // handler != null
        boolean handlerJavaLangObjectNull = false;
        // button != null
        boolean buttonJavaLangObjectNull = false;



        // A click does nothing unless both a handler and a button are set; the clicked view and
        // the button's action go to the handler, and sourceId is not consulted.
        handlerJavaLangObjectNull = (handler) != (null);
        if (handlerJavaLangObjectNull) {




            buttonJavaLangObjectNull = (button) != (null);
            if (buttonJavaLangObjectNull) {


                handler.onAction(callbackArg_0, button.getAction());
            }
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the flags under the lock before any work, so a setter called during
        // this pass sets fresh bits and triggers another rebind instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // localize variables for thread safety
        // textColor
        String textColor = null;
        // tintColor
        String tintColor = null;
        // button
        OptionalButton button = optionalButton;
        // bgColor
        String bgColor = null;
        // item.heading
        String itemHeading = null;
        // item.heading.empty ? "" : item.heading
        String displayedHeading = null;
        // button == null
        boolean buttonJavaLangObjectNull = false;
        // item
        HomeScreenGridItemV2 item = this.item;
        // button.disabled ? View.GONE : View.VISIBLE
        int buttonDisabledViewGONEViewVISIBLE = 0;
        // iconUrl
        String iconUrl = null;
        // item.heading.empty
        boolean itemHeadingEmpty = false;
        // item.heading.empty ? View.GONE : View.VISIBLE
        int itemHeadingEmptyViewGONEViewVISIBLE = 0;
        // button.disabled
        boolean buttondisabled = false;
        // textColor == null
        boolean textColorJavaLangObjectNull = false;
        // tintColor == null
        boolean tintColorJavaLangObjectNull = false;
        // bgColor == null
        boolean bgColorJavaLangObjectNull = false;
        // iconPosition
        String iconPosition = null;
        // textColor == null ? "#000000" : textColor
        String resolvedTextColor = null;
        // tintColor == null ? "#000000" : tintColor
        String resolvedTintColor = null;
        // bgColor == null ? "#ffffff" : bgColor
        String resolvedBgColor = null;
        // button.text
        String buttonText = null;
        // button == null ? "" : button.text
        String buttonLabel = null;



        // Heading section, run for bits 0x1 or 0x8. Only an empty string hides the heading: a null
        // item or null heading leaves itemHeadingEmpty false, so the view stays VISIBLE with null
        // text. Example: heading "" gives GONE and text ""; heading "Gym" gives VISIBLE and "Gym".
        if ((dirtyFlags & 0x9L) != 0) {



                if (item != null) {
                    // read item.heading
                    itemHeading = item.getHeading();
                }


                if (itemHeading != null) {
                    // read item.heading.empty
                    itemHeadingEmpty = itemHeading.isEmpty();
                }
                // Bits ORed here record the branch taken in the local copy only; they are never
                // written back to the field.
                if((dirtyFlags & 0x9L) != 0) {
                    if(itemHeadingEmpty) {
                            dirtyFlags |= 0x20L;
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                            dirtyFlags |= 0x1000L;
                    }
                }


                // read item.heading.empty ? View.GONE : View.VISIBLE
                itemHeadingEmptyViewGONEViewVISIBLE = ((itemHeadingEmpty) ? (View.GONE) : (View.VISIBLE));
        }
        // Button section, run for bits 0x4 or 0x8. With a null button every property stays null or
        // false, so the color fallbacks below apply, the label is empty and the button is shown.
        if ((dirtyFlags & 0xcL) != 0) {



                if (button != null) {
                    // read button.textColor
                    textColor = button.getTextColor();
                    // read button.tintColor
                    tintColor = button.getTintColor();
                    // read button.bgColor
                    bgColor = button.getBgColor();
                    // read button.disabled
                    buttondisabled = button.isDisabled();
                    // read button.iconPosition
                    iconPosition = button.getIconPosition();
                    // read button.iconUrl
                    iconUrl = button.getIconUrl();
                }
                if((dirtyFlags & 0xcL) != 0) {
                        dirtyFlags |= buttondisabled ? 0x8000L : 0x4000L;
                }


                // 0x40 (button present) gates the read of button.text below; 0x80 marks the null
                // case, where the label becomes an empty string.
                buttonJavaLangObjectNull = (button) == (null);
                if((dirtyFlags & 0xcL) != 0) {
                    if(buttonJavaLangObjectNull) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }


                // read textColor == null
                textColorJavaLangObjectNull = (textColor) == (null);
                // read tintColor == null
                tintColorJavaLangObjectNull = (tintColor) == (null);
                // read bgColor == null
                bgColorJavaLangObjectNull = (bgColor) == (null);
                // read button.disabled ? View.GONE : View.VISIBLE
                buttonDisabledViewGONEViewVISIBLE = ((buttondisabled) ? (View.GONE) : (View.VISIBLE));
                if((dirtyFlags & 0xcL) != 0) {
                    if(textColorJavaLangObjectNull) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }
                if((dirtyFlags & 0xcL) != 0) {
                    if(tintColorJavaLangObjectNull) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }
                if((dirtyFlags & 0xcL) != 0) {
                    if(bgColorJavaLangObjectNull) {
                            dirtyFlags |= 0x20000L;
                    }
                    else {
                            dirtyFlags |= 0x10000L;
                    }
                }
        }

        if ((dirtyFlags & 0x9L) != 0) {

                // read item.heading.empty ? "" : item.heading
                displayedHeading = ((itemHeadingEmpty) ? ("") : (itemHeading));
        }
        // Missing colors fall back to black text and tint and a white background. Example: a
        // button with bgColor "#ff0000" and no textColor yields background "#ff0000" and text
        // color "#000000".
        if ((dirtyFlags & 0xcL) != 0) {

                // read textColor == null ? "#000000" : textColor
                resolvedTextColor = ((textColorJavaLangObjectNull) ? ("#000000") : (textColor));
                // read tintColor == null ? "#000000" : tintColor
                resolvedTintColor = ((tintColorJavaLangObjectNull) ? ("#000000") : (tintColor));
                // read bgColor == null ? "#ffffff" : bgColor
                resolvedBgColor = ((bgColorJavaLangObjectNull) ? ("#ffffff") : (bgColor));
        }
        // Bit 0x40 is set only by the button section above, so the text is read just when that
        // section ran with a non-null button.
        if ((dirtyFlags & 0x40L) != 0) {

                if (button != null) {
                    // read button.text
                    buttonText = button.getText();
                }
        }
        if ((dirtyFlags & 0xcL) != 0) {

                // read button == null ? "" : button.text
                buttonLabel = ((buttonJavaLangObjectNull) ? ("") : (buttonText));
        }
        // batch finished
        if ((dirtyFlags & 0x9L) != 0) {

            TextViewBindingAdapter.setText(this.headingText, displayedHeading);
            this.headingText.setVisibility(itemHeadingEmptyViewGONEViewVISIBLE);
        }
        // Colors, icon, icon position, label and visibility are pushed together; a disabled button
        // is set to GONE.
        if ((dirtyFlags & 0xcL) != 0) {

            OptionalButton.OptionalButtonBindingAdapter.bgColor(this.buttonView, resolvedBgColor);
            HomeScreenGridItemV2Kt.textColor(this.buttonView, resolvedTextColor);
            HomeScreenGridItemV2Kt.tintColor(this.buttonView, resolvedTintColor);
            OptionalButton.OptionalButtonBindingAdapter.loadImage(this.buttonView, iconUrl);
            OptionalButton.OptionalButtonBindingAdapter.setIconPosition(this.buttonView, iconPosition);
            TextViewBindingAdapter.setText(this.buttonView, buttonLabel);
            this.buttonView.setVisibility(buttonDisabledViewGONEViewVISIBLE);
        }
        // Only bit 0x8 attaches the listener, so it is set on the first pass after construction
        // and after any invalidateAll, never on ordinary setter updates.
        if ((dirtyFlags & 0x8L) != 0) {

            this.buttonView.setOnClickListener(this.clickListener);
        }
    }

    // dirty flag
    private  long dirtyFlags = -1L;

    @Override
    public boolean hasPendingBindings() {
        // True while any setter or invalidateAll bit awaits executeBindings.
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    private OptionalButtonItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Order must match the base constructor's parameters: slot 3, then slot 1, then slot 2.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Barrier) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.headingText.setTag(null);
        this.buttonView.setTag(null);
        setRootTag(root);
        // listeners
        clickListener = new ClickListenerImpl(this, 1);
        // Runs after clickListener exists, so the first full rebind attaches a non-null listener.
        invalidateAll();
    }
}
