/*
 * Holds the barrier, heading and button views together with the item, optional button and
 * action-handler variables for a home-screen grid binding. The views are assigned once in the
 * constructor. The three variables are protected and mutable, so the subclass's setters can
 * replace them and its binding pass and click handler read the current values.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class HomeScreenGridItemBindingBase extends ViewDataBinding {
    //views
    @NonNull
    public final androidx.constraintlayout.widget.Barrier barrier;

    @NonNull
    public final android.widget.TextView headingText;

    @NonNull
    public final android.widget.TextView buttonView;

    //variables
    protected com.app.nobrokerhood.models.HomeScreenGridItemV2 item;

    protected com.app.nobrokerhood.models.OptionalButton optionalButton;

    protected listeners.ActionHandler listener;

    protected HomeScreenGridItemBindingBase(Object _bindingComponent, View _root, int _localFieldCount
          , androidx.constraintlayout.widget.Barrier barrier
          , android.widget.TextView headingText
          , android.widget.TextView buttonView
  ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.barrier = barrier;
        this.headingText = headingText;
        this.buttonView = buttonView;
  }
}
