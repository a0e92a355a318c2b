/*
 * Abstract base for a carousel list binding. Its constructor passes the binding component, root
 * view and local field count to ViewDataBinding and keeps the RecyclerView, title, subtitle,
 * action and divider views as public final fields.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.models.CarouselItemDetail;
import com.app.nobrokerhood.models.HomeGridItem;

import java.util.List;

public abstract class CarouselListBinding extends ViewDataBinding {

    public final RecyclerView recyclerView;
    public final AppCompatTextView titleView;
    public final AppCompatTextView subtitleView;
    public final AppCompatTextView actionView;
    public final View dividerView;
    /**
     * The protected list, item and listener fields start null; nothing in this class assigns them.
     */
    protected List<CarouselItemDetail> carouselItems;
    protected HomeGridItem item;
    protected listeners.ItemClickListener listener;

    protected CarouselListBinding(Object _bindingComponent, View _root, int _localFieldCount
        , RecyclerView recyclerView, AppCompatTextView titleView, AppCompatTextView subtitleView
        , AppCompatTextView actionView, View dividerView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.actionView = actionView;
        this.dividerView = dividerView;
    }
}
