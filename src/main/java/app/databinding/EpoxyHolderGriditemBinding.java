/*
 * Abstract base that stores a tile's icon, title and count views and forwards the binding
 * component, root and local field count to ViewDataBinding. The protected item and handler fields
 * hold the bound values and start null.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.app.nobrokerhood.models.HomeGridItem;

public abstract class EpoxyHolderGriditemBinding extends ViewDataBinding {

    public final ImageView tileIcon;
    public final TextView titleText;
    public final TextView countText;
    protected HomeGridItem item;
    protected listeners.ItemClickListener handler;

    protected EpoxyHolderGriditemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView tileIcon, TextView titleText, TextView countText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tileIcon = tileIcon;
        this.titleText = titleText;
        this.countText = countText;
    }
}
