/*
 * Shows a WhatsApp alert opt-in dialog whose title, message, button text and image come from a
 * stored config, with built-in defaults when nothing is stored. Either button sends the chosen
 * status through ApiClient and then dismisses. Every dismiss also stores the current time under
 * alertShownTime. HomeActivity.isActive is set true just before an opt-in request and set back to
 * false when onCallBack receives the updateWhatsAppAlert trace.
 */
package com.app.nobrokerhood.fragments

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.app.nobrokerhood.R
import com.app.nobrokerhood.activities.HomeActivity
import com.app.nobrokerhood.models.WhatsAppAlertConfig
import com.bumptech.glide.Glide
import com.google.gson.Gson

import app.api.ApiClient
import app.util.DoorUtilities
import prefs.PrefsManager

class DialogWhatsAppAlert : SuperDialogFragment(), ApiClient.Callback{

    private var mButtonWhatsAppAlertOn: Button? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_whats_app_alert, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        val dialog: Dialog? = getDialog()
        if (dialog != null) {
            val width = ViewGroup.LayoutParams.MATCH_PARENT
            val height = ViewGroup.LayoutParams.WRAP_CONTENT
            // The width fills the screen and the height fits the content.
            dialog.window!!.setLayout(width, height)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mButtonWhatsAppAlertOn = view.findViewById(R.id.buttonWhatsappAlertOn)
        requireView().findViewById<ImageView>(R.id.iv_cross).setOnClickListener {
            // Closing with the cross still reports the status as off before the dialog goes away.
            callStatusUpdateForWhatsApp(false)
            dismiss()
        }

        mButtonWhatsAppAlertOn?.setOnClickListener {
            // This flag is cleared again in onCallBack when the trace string matches
            // updateWhatsAppAlert.
            HomeActivity.isActive = true
            callStatusUpdateForWhatsApp(true)
            dismiss()
        }


        // This is the default config. It is serialized to JSON below and passed as the fallback
        // for the stored whats_app_alert entry.
        val whatsAppAlertConfig = WhatsAppAlertConfig("Get Alerts on WhatsApp", "Get instant reminders for home bills and dues on %s", "Turn on Alerts")

        val config = PrefsManager.getInstance().getObject(context, "whats_app_alert", Gson().toJson(whatsAppAlertConfig), WhatsAppAlertConfig::class.java)as WhatsAppAlertConfig
        // The message's %s is filled with the stored user's phone number, so the default text ends
        // with that number.
        requireView().findViewById<TextView>(R.id.tv_alert_message).text =  String.format(config.message, DoorUtilities.getInstance().getStoredUser(context).person.phone)
        requireView().findViewById<TextView>(R.id.tv_alert_title).text = config.title
        mButtonWhatsAppAlertOn?.text = config.button_text
        // The image loads only for a non-empty imageUrl; otherwise the layout's own image stays.
        if(!TextUtils.isEmpty(config.imageUrl)) {
            val imageView = requireView().findViewById<ImageView>(R.id.iv_whatsApp_Big_icon)
            Glide.with(imageView).load(config.imageUrl).into(imageView)
        }
    }

    private fun callStatusUpdateForWhatsApp(status: Boolean) {
        ApiClient(activity, this, "updateWhatsAppAlert").updateWhatsAppAlertStatus(childFragmentManager, status)
    }

    override fun onCallBack(`object`: Any?, methodInTrace: String?) {
        // Trace names are compared ignoring case, and a getWhatsAppAlert reply is ignored.
        if (methodInTrace.equals("getWhatsAppAlert", ignoreCase = true))return
        if (methodInTrace.equals("updateWhatsAppAlert", ignoreCase = true)) {
            HomeActivity.isActive = false
        }
    }


    override fun dismiss() {
        super.dismiss()
        // This runs after super.dismiss on every dismissal, including both button paths, so the
        // shown time is always recorded.
        PrefsManager.getInstance().putLong(context, "alertShownTime", System.currentTimeMillis())
    }
}
