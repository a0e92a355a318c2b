/*
 * Serves as a Glide transition factory that holds one lazily created DrawableCrossFadeTransition
 * and hands that same instance to every request not served from the memory cache.
 */
package app.transition;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.transition.DrawableCrossFadeTransition;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.transition.TransitionFactory;

/**
 * A factory that produces a cross-fade {@link Transition} to a new {@link Drawable},
 * or no transition when the resource comes from the memory cache.
 */
public class CrossFadeFactory implements TransitionFactory<Drawable> {
    private final int duration;
    private final boolean isCrossFadeEnabled;
    private DrawableCrossFadeTransition crossFade;

    /**
     * Protected, so code outside the package that is not a subclass gets instances through
     * Builder.
     */
    protected CrossFadeFactory(int duration, boolean isCrossFadeEnabled) {
        this.duration = duration;
        this.isCrossFadeEnabled = isCrossFadeEnabled;
    }

    private Transition<Drawable> getCrossFade() {
        // Created on the first request not served from the memory cache and reused for all later
        // ones.
        if (crossFade == null) {
            crossFade = new DrawableCrossFadeTransition(duration, isCrossFadeEnabled);
        }
        return crossFade;
    }

    @Override
    public Transition<Drawable> build(DataSource dataSource, boolean isFirstResource) {
        // isFirstResource is ignored and only the data source decides, so a memory-cache hit
        // appears at once without fading.
        return dataSource == DataSource.MEMORY_CACHE
                ? NoTransition.<Drawable>getNoTransition() : getCrossFade();
    }

    public static class Builder {
        private final int duration;
        private boolean isCrossFadeEnabled;

        /**
         * durationMillis becomes the cross-fade duration, and the flag stays at its default of
         * false.
         */
        public Builder(int durationMillis) {
            this.duration = durationMillis;
        }

        public CrossFadeFactory build() {
            return new CrossFadeFactory(duration, isCrossFadeEnabled);
        }
    }
}
