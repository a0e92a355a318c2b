/*
 * Shows a non-cancelable skip confirmation with "Yes, Skip" and "Cancel" buttons. It logs one
 * analytics event per button and passes the choice to the caller's listener as YES or NO.
 */
package com.app.nobrokerhood.trainingfeedback

import android.app.AlertDialog
import android.content.Context
import com.app.nobrokerhood.R
import app.util.DoorUtilities

class CustomYesNoDialog(context: Context) : AlertDialog.Builder(context) {

    enum class ResponseType {
        YES,
        NO,
        CANCEL
    }

    /**
     * Assigned in show before any button can fire; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onResponse: (ResponseType) -> Unit

    fun show(title: String, message: String, listener: (ResponseType) -> Unit) {
        // Configures a separate builder rather than this one, so setters called on this instance
        // do not reach the shown dialog.
        var builder = AlertDialog.Builder(context)
        builder.setTitle(title)
        builder.setMessage(message)

        onResponse = listener

        builder.setPositiveButton("Yes, Skip") { dialog, which ->
            DoorUtilities.getInstance().logEventSimple("ra_tf_form_skip_yes")
            onResponse(ResponseType.YES)
        }

        builder.setNegativeButton("Cancel") { dialog, which ->
            DoorUtilities.getInstance().logEventSimple("ra_tf_form_skip_cancel")
            onResponse(ResponseType.NO)
        }

        val alertDialog = builder.create()

        // With cancel disabled, the back button and outside taps do not dismiss the dialog, so the
        // listener gets only YES or NO and this code never sends CANCEL.
        alertDialog.setCancelable(false)
        alertDialog.show()

        // getButton returns the buttons only once the dialog is shown, so the recoloring must come
        // after show().
        val btnPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
        btnPositive.setTextColor(alertDialog.context.resources.getColor(R.color.default_text_color))

        val btnNegative = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
        btnNegative.setTextColor(alertDialog.context.resources.getColor(R.color.green))
    }
}
