package com.app.nobrokerhood.fragments

import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.android.volley.Request
import com.android.volley.VolleyError
import com.app.nobrokerhood.R
import com.app.nobrokerhood.activities.MobileIntercomActivity
import com.app.nobrokerhood.models.Apartment
import com.app.nobrokerhood.models.OtpFromResponse
import com.app.nobrokerhood.models.OtpVerificationResponse
import com.hbb20.CountryCodePicker

import java.util.HashMap

import app.util.ApiRequest
import app.util.AppLog
import app.util.DoorUtilities

import prefs.PrefsManager

import network.ResponseListener

class FragmentDialogEditPrimaryIVR : SuperDialogFragment() {
    // Initialize the mobile Intercom Activity
    private var mobileInterComAct: MobileIntercomActivity? = null

    // Initialize the apartment
    private var apartment: Apartment? = null

    // Initialize the primary IVR Number
    private var primaryIVRNumber: String? = null

    // Initialize the edit text for enter primary number
    private var mEditTextEnterPrimaryNumber: EditText? = null

    // Initialize the image button for close dialog
    private var mImageButtonCloseDialog: ImageButton? = null

    // Initialize the image button for cross number
    private var mImageButtonCrossNumber: ImageButton? = null

    // Initialize the linear layout to get the OTP verification
    private var mLinearLayoutOTPVerification: LinearLayout? = null

    // Initialize the text view to get the OTP required
    private var mTextViewOTPRequired: TextView? = null

    // Initialize the text view to get the enter OTP received
    private var mTextViewEnterOTPReceived: TextView? = null

    // Initialize the edit text to get the enter OTP
    private var mEditTextEnterOTP: EditText? = null

    // Initialize the relative layout for OTP timer
    private var mRelativeLayoutOTPTimer: RelativeLayout? = null

    // Initialize the text view for OTP sent success
    private var mTextViewOTPSentSuccess: TextView? = null

    // Initialize the text view for OTP timer resend
    private var mTextViewOTPResendTimer: TextView? = null

    // Initialize the text view to resend OTP
    private var mTextViewOTPResend: TextView? = null

    // Initialize the button for verify OTP
    private var mBtnVerify: Button? = null

    // Initialize the button for cancel
    private var mBtnCancel: Button? = null

    // Initialize the button for update
    private var mBtnUpdate: Button? = null

    // Initialize the country code picker
    private lateinit var mCountryCodePicker: CountryCodePicker

    // Counts the OTP requests
    private var countMobile = 1

    // Initialize the timer in millis
    private var timerInMillis: Long? = null

    // Initialize the apartment id
    private var apartmentId: String? = null

    // Initialize the society id
    private var societyId: String? = null

    /**
     * Called when the fragment is attached to its parent activity.
     * Here we initialize the reference to MobileIntercomActivity.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This throws ClassCastException if the host is not a MobileIntercomActivity. The nullable
        // type does not prevent that, since context is never null here.
        mobileInterComAct = context as MobileIntercomActivity?
    }

    /**
     * Inflates the layout for the dialog fragment.
     */
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // Set the dialog to not be canceled when touched outside of it
        dialog?.setCanceledOnTouchOutside(false)
        return inflater.inflate(R.layout.dialoge_edit_primary_ivr, container, false)
    }

    /**
     * Sets the dialog layout parameters when the fragment starts.
     */
    override fun onStart() {
        super.onStart()
        // Full width with height wrapping content. It is set in onStart, where the dialog's window
        // exists.
        dialog?.let { it.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) }
    }

    /**
     * Called immediately after onCreateView() is called.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Initialize the views
        initViews(view)

        // Retrieve and set the OTP timer duration
        timerInMillis = (PrefsManager.getInstance().getInt(context, "opt_timer_Key", 60) * 1000).toLong()

       // Set click listener to dismiss the dialog when the close button is clicked
        mImageButtonCloseDialog?.setOnClickListener { dismiss() }

        // Set click listener to dismiss the dialog when the cancel button is clicked
        mBtnCancel?.setOnClickListener { dismiss() }

        // Set click listener to clear the entered mobile number when the cross button is clicked
        mImageButtonCrossNumber?.setOnClickListener {
            // The text becomes empty, so the watcher hides the cross and greys the button. The next
            // line sets the grey background as well.
            mEditTextEnterPrimaryNumber?.setText("")
            mBtnUpdate?.setBackgroundResource(R.drawable.grey_999999_button)
        }

        // Add a text change listener to handle changes in the phone number edit text
        mEditTextEnterPrimaryNumber!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                // Check if the entered text is empty or not
                if (TextUtils.isEmpty(s)) {
                    // An empty field hides the cross and greys the update button. The button
                    // remains clickable and relies on the empty check in its handler.
                    mImageButtonCrossNumber!!.visibility = View.GONE
                    mBtnUpdate?.setBackgroundResource(R.drawable.grey_999999_button)
                } else {
                    mBtnUpdate?.setBackgroundResource(R.drawable.btn_addivr_corner_bg_green)
                    mImageButtonCrossNumber!!.visibility = View.VISIBLE
                }
            }
        })

        // Set click listener to handle update button action
        mBtnUpdate?.setOnClickListener {
            // Get the entered primary IVR number
            primaryIVRNumber = mEditTextEnterPrimaryNumber?.text.toString()

            // Check if the IVR number is empty
            if (TextUtils.isEmpty(primaryIVRNumber)) {
                DoorUtilities.getInstance().showToast(
                        "Enter the IVR number", context)
                return@setOnClickListener
            }

            // Check if the IVR number is valid
            if (!isNumberValid(primaryIVRNumber!!)) {
                DoorUtilities.getInstance().showToast(
                        "Invalid number", context)
                return@setOnClickListener
            }

            // Check if the IVR number already exists
            if (!isIVRExistedBefore(primaryIVRNumber!!)) {
                DoorUtilities.getInstance().showToast(
                        "This IVR number is already saved", context)
                return@setOnClickListener
            }

            // Check if the IVR number is a test number
            if (!checkNumberForSomeTestCases(primaryIVRNumber!!)) {
                DoorUtilities.getInstance().showToast(
                        "Invalid number", context)
                dismiss()
            } else {
                // Request OTP, change views, and start timer
                getOTP()
                changeTheViews()
                startTimer()
            }
        }
    }

    /**
     * Changes the views for OTP verification.
     */
    private fun changeTheViews() {
        // Hide the OTP required text view
        mTextViewOTPRequired?.visibility = View.GONE

        // Hide the (update) button
        mBtnUpdate!!.visibility = View.GONE

        // Show the (enter OTP received) text view
        mTextViewEnterOTPReceived?.visibility = View.VISIBLE

        // Show the (enter OTP) edit text
        mEditTextEnterOTP!!.visibility = View.VISIBLE

        // Set focus on the (enter OTP) edit text
        mEditTextEnterOTP?.requestFocus()

        // Show the soft keyboard
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)

        // Show the (OTP Timer) relative layout
        mRelativeLayoutOTPTimer!!.visibility = View.VISIBLE

        // Show the (OTP successfully Sent) text view
        mTextViewOTPSentSuccess!!.visibility = View.VISIBLE

        // Show the (Timer) text view
        mTextViewOTPResendTimer!!.visibility = View.VISIBLE

        // Show the (verify) button
        mBtnVerify!!.visibility = View.VISIBLE
    }

    /**
     * Shows the verify button and sets its click listener once the OTP has been requested.
     */
    private fun changeTheViewsForVerifyOTP() {
        // Hide the (update) button
        mBtnUpdate?.visibility = View.GONE

        // Show the (verify) button
        mBtnVerify?.apply {
            visibility = View.VISIBLE
            // Only exactly 6 characters go to verifyOTP. Anything shorter or longer just shows a
            // toast.
            setOnClickListener {
                // Check if the entered OTP is valid (6 digits)
                if (mEditTextEnterOTP?.text?.length == 6) {
                    // Verify the OTP
                    verifyOTP()
                } else {
                    // Show a toast message indicating invalid OTP
                    DoorUtilities.getInstance().showToast("Invalid OTP", this@FragmentDialogEditPrimaryIVR.context)
                }
            }
        }
    }

    /**
     * Starts a countdown timer for OTP resend.
     */
    private fun startTimer() {
        val timerInterval: Long = 1000

        // timerInMillis is set in onViewCreated before any click can reach here, so the !! holds.
        object : CountDownTimer(timerInMillis!!, timerInterval) {
            // Update the timer text each interval
            override fun onTick(millisUntilFinished: Long) {
                // Whole seconds left, with a "0:" prefix. For example 45000 ms left shows "Resend
                // in 0:45s". A duration of 60 s or more still shows "0:" before the seconds.
                mTextViewOTPResendTimer!!.text = "Resend in 0:${millisUntilFinished / timerInterval}s"
            }

            // When the timer finishes, change the views
            override fun onFinish() {
                changeTheViewsTimerFinished()
            }
        }.start()
    }

    /**
     * Changes the views when the OTP resend timer finishes.
     */
    private fun changeTheViewsTimerFinished() {
        // Hide the timer text and show the resend button
        mTextViewOTPSentSuccess?.visibility = View.GONE
        mTextViewOTPResendTimer?.visibility = View.GONE

        // Show the resend button
        mTextViewOTPResend?.apply {
            visibility = View.VISIBLE
            // Resend only calls getOTP. It neither restarts the timer nor brings the timer views
            // back, and getOTP hides this link again.
            setOnClickListener { getOTP() }
        }
    }

    /**
     * Initializes views from the inflated layout.
     */
    private fun initViews(view: View) {
        // Retrieve apartment information
        apartment = DoorUtilities.getInstance().apartment2
        apartmentId = arguments?.getString("ApartmentId")
        societyId = arguments?.getString("society_id")

        // Find and initialize view elements by their IDs
        mEditTextEnterPrimaryNumber = view.findViewById(R.id.editTextEnterMobileNumber)
        mImageButtonCloseDialog = view.findViewById(R.id.iBtnCross)
        mImageButtonCrossNumber = view.findViewById(R.id.iBtnCrossNumber)
        mLinearLayoutOTPVerification =
                view.findViewById(R.id.linearLayoutOTPVerification)
        mTextViewOTPRequired = view.findViewById(R.id.textViewOTPRequired)
        mTextViewEnterOTPReceived =
                view.findViewById(R.id.textViewEnterOTPReceived)
        mEditTextEnterOTP = view.findViewById(R.id.editTextEnterOTP)
        mRelativeLayoutOTPTimer =
                view.findViewById(R.id.relativeLayoutOTPTimer)
        mTextViewOTPSentSuccess =
                view.findViewById(R.id.textViewOTPSentSuccess)
        mTextViewOTPResendTimer =
                view.findViewById(R.id.textViewOTPResendTimer)
        mTextViewOTPResend = view.findViewById(R.id.textViewResendOTP)
        mBtnCancel = view.findViewById(R.id.btnCancel)
        mBtnUpdate = view.findViewById(R.id.btnUpdate)
        mBtnVerify = view.findViewById(R.id.btnVerify)
        mCountryCodePicker = view.findViewById(R.id.countryCodePicker)

        // Configure the country code picker with default value
        if (DoorUtilities.getInstance().selectedResidence != null) {
            val defaultCountryCode =
                    DoorUtilities.getInstance().selectedResidence.society.defaultCountryCode
            // toInt throws if the society's code is not numeric. The picker is locked to the
            // society code, and it stays user-selectable only when no residence is selected.
            mCountryCodePicker.setCountryForPhoneCode(defaultCountryCode.toInt())
            mCountryCodePicker.setCcpClickable(false)
        }

        // Set focus to the mobile edit text field
        mEditTextEnterPrimaryNumber?.requestFocus()
    }

    /**
     * Fetches an OTP for verification.
     */
    private fun getOTP() {
        // Set listeners to null
        setTheListenersNull()

        // Increment the mobile count and handle the view accordingly
        countMobile++
        if (countMobile >= 2) {
            mTextViewOTPResend?.visibility = View.GONE
        }

        // Format the phone number with the country code
        primaryIVRNumber =
                DoorUtilities.getInstance().formatPhoneNumber(primaryIVRNumber, "91")

        // Prepare parameters for the OTP request
        val mParams: HashMap<String, String> = HashMap()
        mParams["otpType"] = "IVR_CALL"
        // The phone is sent without "+91", and the country code goes in its own parameter from the
        // picker even though formatting always uses "91".
        mParams["phone"] = primaryIVRNumber!!.replace("+91 ", "").replace("+91", "")
        mParams["countryCode"] = mCountryCodePicker.selectedCountryCode.toString()

        // Create an ApiRequest object and execute it
        // The response listener is responsible for handling the API response
        ApiRequest("https://api.example/api/v1/secured/user-otp/trigger", mParams, Request.Method.POST, object : ResponseListener<OtpFromResponse> {
            override fun onError(error: VolleyError) {
                // A failed trigger is logged, reported to the user, and the dialog is closed.
                AppLog.debug("tag", "requestOTP onFailure -- ")
                DoorUtilities.getInstance().showToast("Could not send OTP. Please try again", context)
                dismiss()
            }

            override fun onSuccess(response: OtpFromResponse?) {
                AppLog.debug("tag", "requestOTP onSuccess -- " + response?.sts + ", " + response?.msg + " , " + response?.data)
                if (response != null) {
                    if (response.sts == 1) {
                        AppLog.debug("tag", "requestOTP onSuccess -- " + response.sts + ", " + response.msg + " , " + response.data)
                        changeTheViewsForVerifyOTP()
                        return
                    }
                }

                // This runs for a null response or any sts other than 1. With a null response the
                // toast text is null.
                DoorUtilities.getInstance().showToast(response?.msg, context)
            }

        }, OtpFromResponse::class.java).executeWithDialog(
                "Please wait...",
                childFragmentManager
        )
    }

    /**
     * Verifies the entered OTP with the provided primary IVR number.
     */
    private fun verifyOTP() {
        // Notify the DoorUtilities class about the login event
        DoorUtilities.getInstance().logEventWithExtras("Login", "ValidateOTP", HashMap())

        // Define a response listener to handle the API response
        val responseListener = object : ResponseListener<OtpVerificationResponse> {
            override fun onError(error: VolleyError) {
                DoorUtilities.getInstance().showToast("Could not verify OTP. Please try again", context)
            }

            override fun onSuccess(response: OtpVerificationResponse?) {
                // On success the activity gets the text as typed in the field, not the formatted
                // number, together with the picker's country code.
                if (response != null && response.sts == 1) {
                    // Notify the mobile Intercom Activity about the editing of the primary IVR number
                    mobileInterComAct?.onPrimaryEdited(mEditTextEnterPrimaryNumber?.text.toString(),
                            mCountryCodePicker.selectedCountryCode!!)

                    // Dismiss the current fragment
                    dismiss()
                } else {
                    // Show a toast message indicating the validation failure
                    DoorUtilities.getInstance().showToast(response?.msg, context)
                }
            }

        }

        // Prepare the parameters for OTP verification
        val mParams: HashMap<String, String> = HashMap()
        primaryIVRNumber = primaryIVRNumber?.replace("+91 ", "")?.replace("+91", "")
        mParams["phone"] = primaryIVRNumber!!
        mParams["otp"] = mEditTextEnterOTP?.text.toString()
        mParams["otpType"] = "IVR_CALL"

        // Create an ApiRequest object to send a POST request to the validation endpoint
        ApiRequest("https://api.example/api/v1/secured/user-otp/validate",
                mParams, Request.Method.POST,
                responseListener,
                // Specify the response class for deserialization
                OtpVerificationResponse::class.java)
                // Execute the request and display a loading dialog
                .executeWithDialog("Verifying otp...", childFragmentManager)
    }

    /**
     * Checks if the provided primary IVR number already exists.
     */
    private fun isIVRExistedBefore(primaryIVRNumber: String): Boolean {
        // With no apartment, or no secondary intercom, every number counts as new.
        return apartment?.secondaryIntercom == null ||
                !apartment?.secondaryIntercom.equals(primaryIVRNumber, false)
    }

    /**
     * Validates the format of the provided mobile number.
     */
    private fun isNumberValid(mobileNumber: String): Boolean {
        // Only the length is checked, so any 10 characters pass here, digits or not.
        return mobileNumber.length == 10
    }

    /**
     * Checks if a given phone number is not a test number.
     */
    private fun checkNumberForSomeTestCases(str: String): Boolean {
        // The four repeated-digit numbers are rejected even though their first digit would pass.
        val isNumberNotTestCase = str != "6666666666" && str != "7777777777" && str != "8888888888" && str != "9999999999"
        // Only reached after the length check, so str has 10 characters and str[0] exists.
        val firstChar = str[0] // Get the first character of the string
        // A leading digit from 0 to 5 is rejected, so "5123456789" fails while "6123456789"
        // passes. A leading non-digit is not rejected here.
        return if (firstChar != '0' && firstChar != '1' && firstChar != '2' && firstChar != '3' && firstChar != '4' && firstChar != '5')
            isNumberNotTestCase
        else
            false
    }

    /**
     * Clears the key listener and click listener on specific UI elements.
     */
    private fun setTheListenersNull() {
        mEditTextEnterPrimaryNumber?.setKeyListener(null)
        mImageButtonCrossNumber?.setOnClickListener(null)
    }
}
