/*
 * Abstract data binding base for a drawer row: it holds the bindable drawer item, the action
 * listener and the title text, plus the label view. DrawerBinding writes these fields through its
 * setters and binds text into label.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.app.nobrokerhood.models.DrawerModel;
import listeners.DrawerActionListener;

public abstract class DrawerBindingBase extends ViewDataBinding {

    @Bindable
    protected DrawerModel item;

    @Bindable
    protected DrawerActionListener listener;

    @Bindable
    protected String text;

    @NonNull
    public final TextView label;

    protected DrawerBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
            TextView label) {
        super(_bindingComponent, _root, _localFieldCount);

        this.label = label;
    }

}
