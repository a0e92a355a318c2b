/*
 * Abstract base binding holding a single shimmer container view, which a subclass constructor
 * passes in and which is stored unchanged next to the root and field count handed to
 * ViewDataBinding.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.facebook.shimmer.ShimmerFrameLayout;

public abstract class BaseShimmerBinding extends ViewDataBinding {
    @NonNull
    public final ShimmerFrameLayout shimmerLayout;

    protected BaseShimmerBinding(@NonNull final Object _bindingComponent, @NonNull final View root, final int _localFieldCount,
                                 @NonNull final ShimmerFrameLayout shimmerLayout) {

        super(_bindingComponent, root, _localFieldCount);

        this.shimmerLayout = shimmerLayout;
    }
}
