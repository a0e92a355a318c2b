/*
 * A Bindable callback that receives the clicked item and its index in the list.
 */
package app.multiprofile

import app.ui.base.Bindable

interface ProfileClickListener<T> : Bindable {
    fun onItemClick(i: Int, item: T)
}
