/*
 * Abstract base for a carousel item binding. It holds four view references fixed at construction,
 * plus three protected variables that a concrete subclass can set and read: an item detail, a grid
 * item and an item click listener.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.app.nobrokerhood.models.CarouselItemDetail;
import com.app.nobrokerhood.models.HomeGridItem;
import listeners.ItemClickListener;

public abstract class BaseCarouselItemBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatImageView icon;
    @NonNull
    public final AppCompatTextView titleText;
    @NonNull
    public final AppCompatTextView subtitleText;
    @NonNull
    public final AppCompatTextView viewAllText;
    @Nullable
    protected CarouselItemDetail detail;
    @Nullable
    protected HomeGridItem mGridItem;
    @Nullable
    protected ItemClickListener mViewModel;

    /**
     * Passes the component, root and local observable field count straight to ViewDataBinding and
     * keeps the views exactly as supplied; nothing here checks them for null.
     */
    protected BaseCarouselItemBinding(@NonNull final Object _bindingComponent, @NonNull final View root, final int _localFieldCount,
                                      @NonNull final AppCompatImageView icon, @NonNull final AppCompatTextView titleText,
                                      @NonNull final AppCompatTextView subtitleText, @NonNull final AppCompatTextView viewAllText) {

        super(_bindingComponent, root, _localFieldCount);

        this.icon = icon;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.viewAllText = viewAllText;
    }
}
