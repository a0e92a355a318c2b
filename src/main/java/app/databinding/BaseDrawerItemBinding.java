package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.app.nobrokerhood.models.DrawerModel;

import listeners.DrawerActionListener;

/**
 * Base binding of a drawer row with an image and three texts (title, text, button text). The
 * model and listener variables are set by the subclass and read when the row is bound or tapped.
 */
public abstract class BaseDrawerItemBinding extends ViewDataBinding {
    public final ImageView bookButton;
    public final TextView textView;
    public final TextView textViewButton;
    public final TextView title;

    protected DrawerModel model;
    protected DrawerActionListener listener;

    protected BaseDrawerItemBinding(Object bindingComponent, View root, int localFieldCount,
                                    ImageView bookButton, TextView textView, TextView textViewButton,
                                    TextView title) {
        super(bindingComponent, root, localFieldCount);
        this.bookButton = bookButton;
        this.textView = textView;
        this.textViewButton = textViewButton;
        this.title = title;
    }
}
