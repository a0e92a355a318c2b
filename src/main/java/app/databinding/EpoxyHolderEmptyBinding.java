/*
 * Declares the base binding for an empty-state home tile. It keeps final references to an icon, an
 * action button, a title, two texts and a container view, plus the grid item and click listener
 * that subclasses set.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.app.nobrokerhood.models.HomeGridItem;

public abstract class EpoxyHolderEmptyBinding extends ViewDataBinding {

    public final AppCompatImageView iconView;
    public final TextView actionButton;
    public final AppCompatTextView titleView;
    public final TextView emptyTileView;
    public final TextView emptySubtitleView;
    public final View containerView;

    /**
     * Hands the first three arguments to ViewDataBinding and stores each view in its matching
     * field. All six are set before any subclass constructor body runs.
     */
    protected EpoxyHolderEmptyBinding(Object bindingComponent, View root, int localFieldCount,
                                   AppCompatImageView iconView, TextView actionButton,
                                   AppCompatTextView titleView, TextView emptyTileView,
                                   TextView emptySubtitleView, View containerView) {
        super(bindingComponent, root, localFieldCount);
        this.iconView = iconView;
        this.actionButton = actionButton;
        this.titleView = titleView;
        this.emptyTileView = emptyTileView;
        this.emptySubtitleView = emptySubtitleView;
        this.containerView = containerView;
    }

    /**
     * Both start null; HomeGridItemDataBinding assigns them in setItem and setPresenter.
     */
    protected HomeGridItem item;
    protected listeners.ItemClickListener presenter;



}
