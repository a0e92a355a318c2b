/*
 * Abstract data-binding base for a drawer row: it holds the icon, title and subtitle views for its
 * subclasses to fill, along with protected variables for a listener, a model and a subtitle
 * string.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class DrawerItemBaseBinding extends ViewDataBinding {

    // views
    public final androidx.appcompat.widget.AppCompatImageView iconView;
    public final androidx.appcompat.widget.AppCompatTextView titleView;
    public final androidx.appcompat.widget.AppCompatTextView subtitleView;

    // variables
    protected listeners.DrawerActionListener mDataSource;
    protected com.app.nobrokerhood.models.DrawerModel mModel;
    protected java.lang.String mSubtitle;

    /**
     * Hands the binding component, root view and local field count to ViewDataBinding, then keeps
     * the three child views that the subclass's constructor passes in.
     */
    protected DrawerItemBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.appcompat.widget.AppCompatImageView iconView
        , androidx.appcompat.widget.AppCompatTextView titleView
        , androidx.appcompat.widget.AppCompatTextView subtitleView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconView = iconView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }

}
