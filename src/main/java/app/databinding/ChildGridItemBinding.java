/*
 * Abstract data binding base for a grid cell: it holds a bindable HomeGridItem and
 * ItemClickListener plus the cell's icon and label views. A concrete binding passes those views in
 * and binds the variables.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.app.nobrokerhood.models.HomeGridItem;
import listeners.ItemClickListener;

public abstract class ChildGridItemBinding extends ViewDataBinding {

    @Bindable
    protected HomeGridItem item;

    @Bindable
    protected ItemClickListener listener;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final TextView label;

    /**
     * _localFieldCount goes to ViewDataBinding, which uses it to track observable fields.
     */
    protected ChildGridItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView icon, TextView label) {
        super(_bindingComponent, _root, _localFieldCount);

        this.icon = icon;
        this.label = label;
    }

}
