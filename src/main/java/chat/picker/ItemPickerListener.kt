/*
 * Callback for an item picker: the chosen item's id, or a cancellation.
 */
package chat.picker

interface ItemPickerListener {
    fun onItemSelected(id: Long)
    fun onDialogCancelled()
}
