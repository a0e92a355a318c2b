/*
 * Binds one carousel card's views to a CarouselItemDetail and sends taps on the name text to an
 * ItemClickListener. Each setter stores its variable, sets a bit in dirtyFlags under the object
 * lock and requests a rebind. executeBindings later takes and clears those bits and updates only
 * the views they cover. The type label's visibility, the name text's and container's visibility,
 * and the combined status line are all worked out from the item in that pass. Taps arrive through
 * a ClickListenerImpl that calls back into onClick, which reads the current item and listener at
 * tap time.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import callback.ClickListenerImpl;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.models.CarouselItemDetail;
import com.app.nobrokerhood.models.HomeGridItem;
import listeners.ItemClickListener;

public class CarouselItemBinding extends EpoxyCarouselItemBinding implements ClickListenerImpl.ClickCallback {

    /**
     * Views that have ids but no binding expressions are mapped to fixed slots of the bindings
     * array: tv_your_otp to slot 8 and barrier to slot 9. The private constructor reads them back
     * from those slots.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_your_otp, 8);
        sViewsWithIds.put(R.id.barrier, 9);
    }

    @NonNull
    private final ConstraintLayout rootLayout;
    /**
     * Created once in the constructor and attached to nameText only on the first binding pass,
     * since it never changes.
     */
    @Nullable
    private final View.OnClickListener clickListener;
    // bit 0: item, bit 1: listener, bit 2: initial bind
    private long dirtyFlags = -1L;


    public CarouselItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root and fills a 10-slot array, which the private constructor
        // casts into the typed view fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, null, sViewsWithIds));
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (8 == variableId) {
            setItem((CarouselItemDetail) variable);
        } else if (15 == variableId) {
            setCarouselListener((ItemClickListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(@Nullable CarouselItemDetail item) {
        this.item = item;
        // The flag update is locked because executeBindings reads and clears dirtyFlags under the
        // same lock, so a set that lands during a pass leaves its bit for the next pass.
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    public void setCarouselListener(@Nullable ItemClickListener carouselListener) {
        this.carouselListener = carouselListener;
        synchronized (this) {
            // executeBindings never tests bit 0x2, because no view shows the listener. onClick
            // reads the field at tap time, so a new listener takes effect without a rebind.
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than OR-ing: the 0x4 bit alone forces every view update, because both
            // masks in executeBindings include it.
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public final void onClick(int _internalCallbackNumber, @NonNull View v) {
        // The fields are copied into locals so the null check and the call see the same listener.
        // The callback number is not used, and a null item is still passed through.
        CarouselItemDetail item = this.item;
        ItemClickListener carouselListener = this.carouselListener;

        if (carouselListener != null) {

            carouselListener.onCarouselItemClick(v, item);

        }
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Snapshot and clear happen in one locked step, so bits set by setters after this
            // point start a fresh pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        CarouselItemDetail item = this.item;
        String itemName = null;
        String typeText = null;
        String userIcon = null;
        String buttonText = null;
        String typeBgColor = null;
        String statusText = null;
        int typeVisibility = 0;
        int nameTextVisibility = 0;
        int containerVisibility = 0;

        // Mask 0x5 covers an item change (0x1) or the initial bind (0x4); a listener-only change
        // skips all view work. With a null item every extracted value stays null.
        if ((dirtyFlags & 0x5L) != 0) {
            String featureName = null;
            String itemType = null;
            String itemStatus = null;
            String itemTime = null;
            if (item != null) {
                featureName = item.getFeatureName();
                itemName = item.getName();
                itemType = item.getType();
                itemStatus = item.getStatus();
                userIcon = item.getUserIcon();
                buttonText = item.getButton_text();
                typeBgColor = item.getTypeBgColor();
                itemTime = item.getTime();
            }

            boolean isCourier = featureName != null ? featureName.equals("COURIER_MANAGE") : false;
            // A null type counts as non-empty here, so only an empty string hides ratingText.
            boolean typeIsEmpty = itemType != null ? itemType.isEmpty() : false;
            typeText = "" + itemType;
            typeVisibility = typeIsEmpty ? View.GONE : View.VISIBLE;

            // courier items show the button inside the container, all others in the name text
            boolean buttonTextIsEmpty = buttonText != null ? buttonText.isEmpty() : false;
            // Example: a courier item with buttonText "Track" shows the container and hides
            // nameText, and a non-courier item with "Track" does the reverse. An empty buttonText
            // hides both.
            nameTextVisibility = !isCourier && !buttonTextIsEmpty ? View.VISIBLE : View.GONE;
            containerVisibility = isCourier && !buttonTextIsEmpty ? View.VISIBLE : View.GONE;

            // status and time joined by a bullet, or whichever of them is present
            boolean statusIsEmpty = itemStatus != null ? itemStatus.isEmpty() : false;
            // Example: status "" with time "10:30" gives "10:30", status "Delivered" with time ""
            // gives "Delivered", and both set gives "Delivered • 10:30".
            if (statusIsEmpty) {
                statusText = itemTime;
            } else {
                boolean timeIsEmpty = itemTime != null ? itemTime.isEmpty() : false;
                statusText = timeIsEmpty ? itemStatus : itemStatus + " \u2022 " + itemTime;
            }
        }

        if ((dirtyFlags & 0x5L) != 0) {

            this.container.setVisibility(containerVisibility);
            // nameText and priceText both receive buttonText. ratingText gets the type text, a
            // tint from typeBgColor and the computed visibility.
            CarouselItemDetail.UserIconBindingAdapter.loadImage(this.imageView, userIcon);
            TextViewBindingAdapter.setText(this.nameText, buttonText);
            this.nameText.setVisibility(nameTextVisibility);
            TextViewBindingAdapter.setText(this.descriptionText, itemName);
            TextViewBindingAdapter.setText(this.priceText, buttonText);
            TextViewBindingAdapter.setText(this.discountText, statusText);
            HomeGridItem.IconBindingAdapter.bindTintColor(this.ratingText, typeBgColor);
            TextViewBindingAdapter.setText(this.ratingText, typeText);
            this.ratingText.setVisibility(typeVisibility);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Attached only on the initial bind, since the listener object is final and never
            // replaced.
            this.nameText.setOnClickListener(clickListener);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until the first executeBindings clears the flags, and again
            // after any setter or invalidateAll.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    private CarouselItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 9 and 8 hold the id-only views from sViewsWithIds. Slots 1 to 7 hold the bound
        // views, passed in the order the base constructor declares them.
        super(bindingComponent, root, 0
                , (Barrier) bindings[9]
                , (LinearLayout) bindings[6]
                , (AppCompatImageView) bindings[1]
                , (TextView) bindings[5]
                , (AppCompatTextView) bindings[2]
                , (TextView) bindings[7]
                , (AppCompatTextView) bindings[3]
                , (AppCompatTextView) bindings[4]
                , (TextView) bindings[8]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clears the tags the layout put on each bound view for mapBindings.
        this.rootLayout.setTag(null);
        this.container.setTag(null);
        this.imageView.setTag(null);
        this.nameText.setTag(null);
        this.descriptionText.setTag(null);
        this.priceText.setTag(null);
        this.discountText.setTag(null);
        this.ratingText.setTag(null);

        // setRootTag links this binding to the root view so it can later be looked up from that
        // view.
        this.setRootTag(root);
        this.clickListener = new ClickListenerImpl(this, 1);
        // Must come after the ClickListenerImpl is created, since the first pass it triggers
        // attaches clickListener to nameText.
        this.invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // no observable fields are bound
        return false;
    }
}
