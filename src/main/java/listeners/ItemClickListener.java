package listeners;

import android.view.View;

import com.app.nobrokerhood.models.CarouselItemDetail;
import com.app.nobrokerhood.models.HomeGridItem;

/**
 * Hears taps on the home grid and its carousels: a grid cell, an empty grid block, a long press on
 * a cell, and a carousel card or one of its buttons. Every call carries the tapped view.
 */
public interface ItemClickListener {

    void onGridItemClick(View view, HomeGridItem item);

    void onCarouselItemClick(View view, CarouselItemDetail item);

    /** A long press on a grid cell; a screen that offers no long-press action ignores it. */
    default void onGridItemLongClick(View view, HomeGridItem item) {
    }

    /** A tap on a grid block that shows its empty state; a screen without empty blocks ignores it. */
    default void onEmptyGridItemClick(View view, HomeGridItem item) {
    }
}
