/*
 * Abstract data-binding base for a layout with one TextView, storing that view and leaving the
 * text variable for a subclass to set and bind.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class SimpleTextBinding  extends ViewDataBinding {

    @NonNull
    public final TextView textView;

    // variables
    protected String text;


    protected SimpleTextBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView textView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.textView = textView;
    }

}
