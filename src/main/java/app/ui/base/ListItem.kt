/*
 * Row model for ItemAdapter; getViewType must be a layout resource id.
 */
package app.ui.base

interface ListItem<T> {
    val data: T
    fun getViewType(): Int
    fun isClickable(): Boolean {
        return true
    }
}
