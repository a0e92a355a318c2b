/*
 * Flags for the view to show and the outside-guard list; the list is null until a load succeeds
 * with data.
 */
package app.ui.guards

import com.app.nobrokerhood.models.GuardOutside

data class OutsideGuardsDirectoryViewState(
    val shimmerLoading: Boolean = false,
    val showErrorView: Boolean = false,
    val showContentView: Boolean = false,
    val showEmptyView: Boolean = false,
    val isLoading: Boolean = false,
    val guardsList: List<GuardOutside>? = null

)
