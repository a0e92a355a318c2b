/*
 * Abstract base holding the drawer row's icon and label views;
 * EpoxyHolderDrawerCollapseItemBindingImpl stores the model and click listener in its setters and
 * applies them.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.app.nobrokerhood.models.DrawerModel;

/**
 * Exposes the icon and label views; drawer and clickHandler are left for subclasses to set and
 * apply.
 */
public abstract class EpoxyHolderDrawerCollapseItemBinding extends ViewDataBinding {

    /**
     * The subclass sets this to the up arrow when the group is expanded and to the down arrow
     * otherwise.
     */
    @NonNull
    public final AppCompatImageView imageView;
    @NonNull
    public final AppCompatTextView label;

    // variables
    protected DrawerModel model;
    protected View.OnClickListener clickHandler;


    protected EpoxyHolderDrawerCollapseItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AppCompatImageView imageView
        , AppCompatTextView label
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView = imageView;
        this.label = label;
    }

}
