/*
 * Declares the shared base for a carousel item binding. It holds final references to nine text
 * views and one divider view, plus three protected variables for subclasses to assign.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.app.nobrokerhood.models.CarouselItemDetail;
import com.app.nobrokerhood.models.HomeGridItem;

public abstract class EpoxyHolderCarousel2Binding extends ViewDataBinding {

    /**
     * Passes localFieldCount straight to ViewDataBinding, then stores each view argument in the
     * field of the same name. The views are whatever the subclass pulled from its mapped binding
     * array, in this argument order.
     */
    protected EpoxyHolderCarousel2Binding(Object bindingComponent, View root, int localFieldCount,
                                   TextView labelText, TextView valueText, TextView statusText,
                                   TextView counterText, AppCompatTextView badgeText,
                                   AppCompatTextView tagText, TextView captionText,
                                   TextView footerText, AppCompatTextView ratingText,
                                   View dividerView) {
        super(bindingComponent, root, localFieldCount);
        this.labelText = labelText;
        this.valueText = valueText;
        this.statusText = statusText;
        this.counterText = counterText;
        this.badgeText = badgeText;
        this.tagText = tagText;
        this.captionText = captionText;
        this.footerText = footerText;
        this.ratingText = ratingText;
        this.dividerView = dividerView;
    }

    public final TextView labelText;
    public final TextView valueText;
    public final TextView statusText;
    public final TextView counterText;
    public final AppCompatTextView badgeText;
    public final AppCompatTextView tagText;
    public final TextView captionText;
    public final TextView footerText;
    public final AppCompatTextView ratingText;
    public final View dividerView;

    /**
     * The listener, carousel detail and grid item are protected and stay null until a subclass
     * assigns them.
     */
    protected listeners.ItemClickListener handler;
    protected CarouselItemDetail detail;
    protected HomeGridItem item;



}
