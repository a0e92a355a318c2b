/*
 * Shows a full-screen consent dialog for one brand, filled from consent data keyed by brand name,
 * and sends the user's AGREE or DISAGREE choice through ApiClient.updateConsent. onViewCreated
 * loads the data, reads brandName and supplier from the arguments, and then fills the views, so
 * the key that setData uses is already final. The API result comes back through onCallBack, which
 * dismisses the dialog and hands the result to the listener given to setOnConsentUpdateListener.
 * That setter has to run before any reply arrives.
 */
package com.app.nobrokerhood.fragments

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat

import com.app.nobrokerhood.R
import com.app.nobrokerhood.models.ConsentFirebaseObject
import com.bumptech.glide.Glide

import app.api.ApiClient
import app.util.DoorUtilities

class ConsentDialogue : SuperDialogFragment(),
        ApiClient.Callback {
    /**
     * Maps brand name to consent entry. When it is null, setData changes nothing and the views
     * stay as inflated.
     */
    private var consentNewData: Map<String, ConsentFirebaseObject>? = null
    /**
     * This is lateinit, so reading it in onCallBack before setOnConsentUpdateListener has been
     * called throws.
     */
    private lateinit var onConsentUpdateListener: OnConsentUpdateListener
    /**
     * These defaults serve as the map key and as the API values unless both argument keys are
     * present.
     */
    private var brandName = "NOBROKER"
    private var supplier = "HOOD"
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.consent_dialogue_nobroker_service, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Matching the parent in both directions turns the dialog window full-screen.
        getDialog()?.let { it.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        consentNewData = DoorUtilities.loadConsentData(activity)
        // This must run before setData, because setData looks up consentNewData by brandName.
        getBundleData()
        setData()
        requireView().findViewById<TextView>(R.id.tv_continue).setOnClickListener {
            // Without the box ticked the tap does nothing, so AGREE is sent only after the user
            // has ticked it.
            if (requireView().findViewById<AppCompatCheckBox>(R.id.cb_tnc).isChecked) {
                ApiClient(activity, this, "UpdateConsent").updateConsent(brandName,
                        supplier, "AGREE")
            }
        }
        requireView().findViewById<ImageView>(R.id.iv_cross).setOnClickListener {
            // The cross always reports DISAGREE and does not dismiss here; dismissal happens in
            // onCallBack once the reply arrives.
            ApiClient(activity, this, "UpdateConsent").updateConsent(brandName,
                    supplier, "DISAGREE")
        }
        requireView().findViewById<AppCompatCheckBox>(R.id.cb_tnc).setOnCheckedChangeListener { _, isChecked ->
            requireView().findViewById<TextView>(R.id.tv_continue).background = activity?.let {
                ContextCompat.getDrawable(it,
                        if (isChecked) {
                            R.drawable.green_button
                        } else {
                            R.drawable.disable_cell
                        })
            }
        }
    }

    private fun getBundleData() {
        arguments?.run {
            // Both keys are required. With only one of them present, both defaults stay.
            if (containsKey("brandName") && containsKey("supplier")) {
                brandName = getString("brandName")!!
                supplier = getString("supplier")!!
            }
        }
    }

    private fun setData() {
        consentNewData?.run {
            // The !! throws if the loaded data has no entry for brandName.
            val consentObject = this[brandName]!!
            if (!TextUtils.isEmpty(consentObject.iconUrl)) {
                Glide.with(requireView().findViewById<ImageView>(R.id.iv_title)).load(consentObject.iconUrl).into(requireView().findViewById(R.id.iv_title))
            }
            if (!TextUtils.isEmpty(consentObject.consent_icon_url)) {
                Glide.with(requireView().findViewById<ImageView>(R.id.iv_consent_large)).load(consentObject.consent_icon_url).into(requireView().findViewById(R.id.iv_consent_large))
            }
            requireView().findViewById<TextView>(R.id.tv_consent_desc).text = consentObject.description
            // The format placeholder in the string resource is filled with the entry's app_name.
            requireView().findViewById<TextView>(R.id.tv_cb).text = String.format(getString(R.string.i_agree_to_terms_amp_conditions_of_nobroker_home_service), consentObject.app_name)
            val spannableString = SpannableString(requireView().findViewById<TextView>(R.id.tv_cb).getText())
            val innerString = "terms and conditions"
            // This underlines the first occurrence of the literal phrase inside the formatted
            // checkbox text.
            spannableString.setSpan(UnderlineSpan(), spannableString.indexOf(innerString), spannableString.indexOf(innerString) + innerString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            requireView().findViewById<TextView>(R.id.tv_cb).text = spannableString
            requireView().findViewById<TextView>(R.id.tv_cb).setOnClickListener {
                // The click is logged first, then the entry's terms_condition_url opens in a
                // Chrome tab.
                DoorUtilities.getInstance().logEventSimple("Tnc_consent_click")
                DoorUtilities.getInstance().openUrlInChromeTab(activity,
                        123, consentObject.terms_condition_url)
            }
        }
    }

    override fun onCallBack(response: Any?, errorMsg: String?) {
        // The listener is read before dismiss, and the response and error message are passed on
        // unchanged after the dialog closes.
        val listener = onConsentUpdateListener
        dismiss()
        listener.onConsentUpdate(response, errorMsg)
    }

    fun setOnConsentUpdateListener(onConsentUpdateListener: OnConsentUpdateListener) {
        this.onConsentUpdateListener = onConsentUpdateListener
    }

    interface OnConsentUpdateListener {
        fun onConsentUpdate(`object`: Any?, message: String?)
    }

}
