/*
 * Abstract data-binding base for a rate-card item layout that exposes ten child views as final
 * fields. It keeps no variables or binding logic of its own; a subclass locates the views and
 * passes them, with the binding component, root and observed field count, to the protected
 * constructor, which forwards the first three to ViewDataBinding and stores the views.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class ItemRateCardBaseBinding  extends ViewDataBinding {

    @NonNull
    public final ImageView bannerImageView;
    @NonNull
    public final TextView cardHeaderText;
    @NonNull
    public final ConstraintLayout dataLayout;
    @NonNull
    public final View dottedView;
    @NonNull
    public final TextView footerTextView;
    @NonNull
    public final TextView rateCardButton;
    @NonNull
    public final ImageView rateImageView;
    @NonNull
    public final TextView subTitleText;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final AppCompatTextView tvMoreCount;


    /**
     * Parameter order is fixed: ItemRateCardBinding passes array slots in exactly this order, so
     * reordering parameters of the same type silently swaps which view lands in which field.
     */
    protected ItemRateCardBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView bannerImageView
        , TextView cardHeaderText
        , ConstraintLayout dataLayout
        , View dottedView
        , TextView footerTextView
        , TextView rateCardButton
        , ImageView rateImageView
        , TextView subTitleText
        , TextView titleText
        , AppCompatTextView tvMoreCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bannerImageView = bannerImageView;
        this.cardHeaderText = cardHeaderText;
        this.dataLayout = dataLayout;
        this.dottedView = dottedView;
        this.footerTextView = footerTextView;
        this.rateCardButton = rateCardButton;
        this.rateImageView = rateImageView;
        this.subTitleText = subTitleText;
        this.titleText = titleText;
        this.tvMoreCount = tvMoreCount;
    }

}
