/*
 * Holds a card's loading, error and carousel-item state, with an empty list by default.
 */
package app.ui.guards

import com.app.nobrokerhood.models.CarouselListItem

data class HomeMainCardState(
    val isLoading: Boolean,
    val data: List<CarouselListItem> = emptyList(),
    val isError: Boolean = false
)
