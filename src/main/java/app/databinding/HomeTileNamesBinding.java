/*
 * Abstract base that stores a title, an icon, a subtitle and four label views, and passes the
 * binding component, root and local field count to ViewDataBinding.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.app.nobrokerhood.models.HomeTileNames;

public abstract class HomeTileNamesBinding extends ViewDataBinding {

    public final TextView titleView;
    public final ImageView iconView;
    public final TextView subtitleView;
    public final TextView firstLabel;
    public final TextView secondLabel;
    public final TextView thirdLabel;
    public final TextView fourthLabel;
    /**
     * The bound values start null. featureEnabled is a boxed Boolean, so it can be null as well as
     * true or false, and count is held as a String rather than a number.
     */
    protected HomeTileNames tileNames;
    protected listeners.TileClickListener clickHandler;
    protected String count;
    protected Boolean featureEnabled;

    protected HomeTileNamesBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView titleView, ImageView iconView, TextView subtitleView, TextView firstLabel
        , TextView secondLabel, TextView thirdLabel, TextView fourthLabel
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleView = titleView;
        this.iconView = iconView;
        this.subtitleView = subtitleView;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
        this.thirdLabel = thirdLabel;
        this.fourthLabel = fourthLabel;
    }
}
