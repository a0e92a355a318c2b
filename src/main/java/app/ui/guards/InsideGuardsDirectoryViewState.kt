/*
 * Flags for the view to show and a mixed list of area headers and guards, all off or null by
 * default.
 */
package app.ui.guards

data class InsideGuardsDirectoryViewState(

    val shimmerLoading: Boolean = false,
    val showErrorView: Boolean = false,
    val showContentView: Boolean = false,
    val showEmptyView: Boolean = false,
    val isLoading: Boolean = false,
    val guardsList: List<Any?>? = null
)
