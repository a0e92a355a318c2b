/*
 * Abstract base holding the eight views and three variables shared by carousel card bindings.
 * CarouselItemBindingImpl supplies the views from its mapBindings array and assigns detail, item
 * and handler in its setters. It then reads those variables in executeBindings and onClick.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.app.nobrokerhood.models.CarouselItemDetail;
import com.app.nobrokerhood.models.HomeGridItem;

public abstract class EpoxyHolderCarousel3Binding extends ViewDataBinding {

    public final View dottedView;
    public final TextView headerText;
    public final TextView footerText;
    public final ImageView brandIcon;
    public final TextView descriptionText;
    public final TextView totalText;
    public final AppCompatTextView buttonTextView;
    public final AppCompatTextView moreText;
    /**
     * These fields are null until a setter runs. CarouselItemBindingImpl copies them into locals
     * and null-checks item, detail and handler before calling methods on them.
     */
    protected CarouselItemDetail detail;
    protected HomeGridItem item;
    protected listeners.ItemClickListener handler;

    protected EpoxyHolderCarousel3Binding(Object _bindingComponent, View _root, int _localFieldCount
        , View dottedView, TextView headerText, TextView footerText, ImageView brandIcon
        , TextView descriptionText, TextView totalText, AppCompatTextView buttonTextView
        , AppCompatTextView moreText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.dottedView = dottedView;
        this.headerText = headerText;
        this.footerText = footerText;
        this.brandIcon = brandIcon;
        this.descriptionText = descriptionText;
        this.totalText = totalText;
        this.buttonTextView = buttonTextView;
        this.moreText = moreText;
    }
}
