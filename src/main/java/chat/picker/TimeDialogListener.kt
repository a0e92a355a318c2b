/*
 * Callback for a time dialog: the chosen hour and minute, or a cancellation.
 */
package chat.picker

interface TimeDialogListener {
    fun onTimeSelected(hour: Int, minute: Int)
    fun onTimeDialogCancelled()
}
