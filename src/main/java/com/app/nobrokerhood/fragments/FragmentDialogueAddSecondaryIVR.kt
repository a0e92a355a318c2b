/*
 * Runs a dialog that adds a second IVR number to an apartment, either a mobile number or a
 * landline, once an OTP confirms it. The Update button checks the typed number against the rules
 * for the selected radio mode. It then requests an OTP by text (getTextOTP) or by call
 * (getCallOTP), switches the layout to OTP entry and starts the resend countdown. The Verify
 * button gets its listener during the request step and posts the typed OTP through verifyOTP. On
 * success the host MobileIntercomActivity receives the number through onSecondaryUpdateResult and
 * the dialog closes. RADIO_TAG and secondIVRNumber are shared by every stage, so both are fixed
 * before an OTP is requested, and the radio buttons and number field are locked at that point.
 */
package com.app.nobrokerhood.fragments

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.android.volley.Request
import com.android.volley.VolleyError
import com.app.nobrokerhood.R
import com.app.nobrokerhood.activities.MobileIntercomActivity
import com.app.nobrokerhood.models.Apartment
import com.app.nobrokerhood.models.OtpFromResponse
import com.app.nobrokerhood.models.OtpVerificationResponse
import com.app.nobrokerhood.models.Response
import com.hbb20.CountryCodePicker
import network.ResponseListener
import prefs.PrefsManager
import app.util.ApiRequest
import app.util.AppLog
import app.util.DoorUtilities

/**
 * The dialog must be hosted by MobileIntercomActivity. Its arguments carry ApartmentId and
 * society_id, which the call OTP request sends along with the number.
 */
class FragmentDialogueAddSecondaryIVR : SuperDialogFragment() {
    private var mImageButtonCloseDialog: ImageButton? = null
    private var mRadioGroup: RadioGroup? = null
    private var mEditTextEnterIVRNumber: EditText? = null
    private var mEditTextEnterOTP: EditText? = null
    /**
     * Set from the number field on each Update tap. getTextOTP and verifyOTP both write reworked
     * forms back into it, so later readers see whatever those steps leave, not the raw text.
     */
    private var secondIVRNumber: String? = null
    private var mImageButtonCrossSecondaryNumber: ImageButton? = null
    private var mTextViewOTPRequired: TextView? = null
    private var mTextViewEnterOTPReceived: TextView? = null
    private var mRadioButtonMobile: RadioButton? = null
    private var mRadioButtonLand: RadioButton? = null
    private var mRelativeLayoutOTPTimer: RelativeLayout? = null
    private var mTextViewOTPSentSuccess: TextView? = null
    private var mTextViewOTPResendTimer: TextView? = null
    private var mTextViewResendOTP: TextView? = null
    private var mobileInterComAct: MobileIntercomActivity? = null
    private var mBtnCancel: Button? = null
    private var mBtnUpdate: Button? = null
    private lateinit var mCountryCodePicker: CountryCodePicker
    private var mBtnVerify: Button? = null
    /**
     * Becomes true only after a successful OTP validation. Close and cancel report it alongside
     * the number.
     */
    private var isSecondIVRAdded = false
    private var apartmentId: String? = null
    private var apartment: Apartment? = null
    private var societyId: String? = null
    /**
     * Compared with the checked radio button's label, so that label must read exactly this text
     * for the landline path to be chosen.
     */
    private val LAND_PHONE = "LandLine"
    private val OTP_TYPE = "IVR_CALL"
    /**
     * Mode flag, either MobileIVR or LandIVR. It picks the resend path in
     * changeTheViewsTimerFinished and the branch in verifyOTP, and it is handed to the activity
     * with the result. It starts as MobileIVR to match the initial Update listener.
     */
    private var RADIO_TAG: String? = "MobileIVR"
    /**
     * Countdown length in milliseconds, read in initViews from prefs as seconds and multiplied by
     * 1000. The default of 60 gives 60000 ms.
     */
    private var timerInMillis: Long? = null
    /**
     * Both request counters start at 1, so the first increment makes them 2. The resend link is
     * therefore hidden on every OTP request until an error or the end of the timer shows it again.
     */
    private var countMobile = 1
    private var countLand = 1
    private var otpTimer: CountDownTimer? = null


    /**
     * Switches from number entry to OTP entry: hides Update and the OTP hint, then shows the timer
     * row, the OTP field and Verify. For LandIVR the label says the OTP arrives on a call.
     */
    private fun changeTheViewsForGetOTP(radioTag: String?) {
        if (radioTag == "LandIVR") mTextViewEnterOTPReceived?.text =
            "Enter OTP Received on Call" else mTextViewEnterOTPReceived?.text =
            "Enter OTP Received"
        mBtnUpdate!!.visibility = View.GONE
        mTextViewOTPRequired?.visibility = View.GONE
        mRelativeLayoutOTPTimer!!.visibility = View.VISIBLE
        mTextViewEnterOTPReceived?.visibility = View.VISIBLE
        mEditTextEnterOTP!!.visibility = View.VISIBLE
        mBtnVerify!!.visibility = View.VISIBLE
        mEditTextEnterOTP?.requestFocus()
    }


    /**
     * Landline mode raises the input limit to 14 characters and marks the land button as the
     * active one.
     */
    private fun changeTheViewsForLand1() {
        maxInputDigits(14)
        mRadioButtonLand?.setTextColor(Color.BLACK)
        mRadioButtonMobile?.setTextColor(Color.GRAY)
        mEditTextEnterIVRNumber!!.hint = "Enter Landline Number"
        mTextViewOTPRequired?.text = "OTP will be shared via call"
    }

    /**
     * Mobile mode limits input to 10 characters, the exact length isMobileNumberValid demands.
     */
    private fun changeTheViewsForMobile1() {
        maxInputDigits(10)
        mRadioButtonLand?.setTextColor(Color.GRAY)
        mRadioButtonMobile?.setTextColor(Color.BLACK)
        mEditTextEnterIVRNumber!!.hint = "Enter Mobile Number"
        mTextViewOTPRequired?.text = "OTP required to verify"
    }


    /**
     * Called at the start of each OTP request. This is where Verify gets its click listener, so
     * Verify triggers verifyOTP only from this point on.
     */
    private fun changeTheViewsForVerifyOTP() {
        if (mBtnUpdate != null) mBtnUpdate!!.visibility = View.GONE
        if (mBtnVerify != null) mBtnVerify!!.visibility = View.VISIBLE
        if (mBtnVerify != null) mBtnVerify!!.setOnClickListener { verifyOTP() }
    }

    /**
     * Runs when the countdown ends or a request fails. It swaps the timer text for the resend
     * link, whose click repeats the request that matches the tag. The tag is captured when this
     * method runs, not when the link is clicked.
     */
    private fun changeTheViewsTimerFinished(tag: String?) {
        mTextViewOTPSentSuccess?.visibility = View.GONE
        mTextViewOTPResendTimer?.visibility = View.GONE
        mTextViewResendOTP?.visibility = View.VISIBLE
        mTextViewResendOTP?.setOnClickListener {
            if (tag == "LandIVR") getCallOTP() else getTextOTP()
        }
    }

    // Rejects numbers whose first ten digits are one repeated digit
    private fun checkLandLineNumberForSomeTestCases(checkingNumber: String): Boolean {
        // Callers pass isLandNumberValid first, so the string has at least 10 characters and
        // subSequence(0, 10) stays in range. For a 12-digit number only the first ten are
        // compared, so 444444444412 is rejected.
        return !checkingNumber.subSequence(0, 10)
            .equals("0000000000") && !checkingNumber.subSequence(0, 10)
            .equals("1111111111") && !checkingNumber.subSequence(0, 10)
            .equals("2222222222") && !checkingNumber.subSequence(0, 10)
            .equals("3333333333") && !checkingNumber.subSequence(0, 10)
            .equals("4444444444") && !checkingNumber.subSequence(0, 10)
            .equals("5555555555") && !checkingNumber.subSequence(0, 10)
            .equals("6666666666") && !checkingNumber.subSequence(0, 10)
            .equals("7777777777") && !checkingNumber.subSequence(0, 10)
            .equals("8888888888") && !checkingNumber.subSequence(0, 10)
            .equals("9999999999")
    }

    // Rejects repeated-digit numbers and numbers starting with 0 to 5
    private fun checkMobileNumberForSomeTestCases(checkingNumberForSecondigit: String): Boolean {
        // Callers first require exactly 10 characters, so index 0 exists. Example: 9876543210
        // passes, 5123456789 fails on its first digit, and 7777777777 fails the repeat check.
        // Repeats of 0 to 5 are already caught by the first-digit rule.
        return !checkingNumberForSecondigit.equals("6666666666") && !checkingNumberForSecondigit.equals(
            "7777777777"
        ) && !checkingNumberForSecondigit.equals("8888888888") && !checkingNumberForSecondigit.equals(
            "9999999999"
        ) && when (checkingNumberForSecondigit[0]) {
            '0', '1', '2', '3', '4', '5' -> false
            else -> true
        }
    }

    /**
     * Requests an OTP delivered by phone call for a landline. It first locks the radio buttons and
     * the number field so the mode and number cannot change between request and verification. It
     * then posts to the call trigger endpoint with phone, otpType, apartmentId and societyId in
     * the query string and no body.
     */
    private fun getCallOTP() {

        setRadioButtonsDisable()
        setTheListenersNull()
        changeTheViewsForVerifyOTP()
        countLand++
        if (countLand >= 2) {
            mTextViewResendOTP?.visibility = View.GONE
        }
        val responseListener = object : ResponseListener<Response> {
            override fun onError(error: VolleyError) {
                AppLog.error("IVR_OTP", error.localizedMessage)
                // A failed request stops the countdown and shows the resend link at once, so the
                // user can retry without waiting.
                otpTimer?.cancel()
                changeTheViewsTimerFinished(RADIO_TAG)
                DoorUtilities.getInstance().showToast("Could not send OTP, please try again", context)
            }

            override fun onSuccess(response: Response?) {
                AppLog.debug("IVR_OTP",
                    "requestOTP onSuccess -- ${response?.sts}, ${response?.msg} , ${response?.msg}"
                )

                // Only sts 1 counts as sent. Any other status shows the server message, but the
                // OTP view and the running timer stay as they are.
                if (response?.sts == 1) {
                    AppLog.debug(
                        "IVR_OTP",
                        "requestOTP onSuccess -- ${response.sts}, ${response.msg} , ${response.msg}"
                    )

                } else {


                    DoorUtilities.getInstance()
                        .showToast(response?.msg, context)


                }
            }
        }
        val url: String =
            "https://www.service-host.example/api/v1/secured/user-otp/call/trigger?phone=" + secondIVRNumber + "&otpType=" + OTP_TYPE + "&apartmentId=" + apartmentId + "&societyId=" + societyId

        // The request runs behind a Please wait dialog shown through the child fragment manager.
        ApiRequest(
            url,
            null,
            Request.Method.POST,
            responseListener,
            Response::class.java
        ).executeWithDialog("Please wait...", childFragmentManager)
    }

    /**
     * Requests a text OTP for a mobile number. It takes the same locking steps as getCallOTP, but
     * the number goes in a form body with otpType, phone and the picker's country code.
     */
    private fun getTextOTP() {
        setRadioButtonsDisable()
        changeTheViewsForVerifyOTP()
        setTheListenersNull()
        countMobile++
        if (countMobile >= 2) {
            mTextViewResendOTP?.visibility = View.GONE
        }
        // The number passes through formatPhoneNumber with 91, and the result is stored back in
        // the shared field. verifyOTP and the result callbacks then use this reworked value.
        secondIVRNumber =
            DoorUtilities.getInstance().formatPhoneNumber(
                secondIVRNumber,
                "91"
            )
        val param: MutableMap<String, String?> = HashMap()
        param["otpType"] = "IVR_CALL"
        // Any +91 prefix, with or without a space, is removed, so only the local digits go in
        // phone. The country code travels separately.
        param["phone"] = secondIVRNumber!!.replace("+91 ", "").replace("+91", "")
        param["countryCode"] = mCountryCodePicker.selectedCountryCode.toString()

        val responseListener = object : ResponseListener<OtpFromResponse> {
            override fun onError(error: VolleyError) {
                AppLog.debug("tag", "requestOTP onFailure -- ")
                otpTimer?.cancel()
                changeTheViewsTimerFinished(RADIO_TAG)
                DoorUtilities.getInstance().showToast("Could not send OTP, please try again", context)
            }

            override fun onSuccess(response: OtpFromResponse?) {
                AppLog.debug(
                    "tag",
                    "requestOTP onSuccess -- ${response?.sts}, ${response?.msg} , ${response?.data}"
                )

                if (response?.sts == 1) {
                    AppLog.debug(
                        "tag",
                        "requestOTP onSuccess -- ${response.sts}, ${response.msg} , ${response.data}"
                    )

                } else {


                    DoorUtilities.getInstance()
                        .showToast(response?.msg, context)


                }
            }
        }

        val url: String = "https://www.service-host.example/api/v1/secured/user-otp/trigger"
        ApiRequest(
            url,
            param,
            Request.Method.POST,
            responseListener,
            OtpFromResponse::class.java
        ).executeWithDialog("Please wait...", childFragmentManager)
    }

    /**
     * Reads shared state and binds the views. It must run before any listener or helper, since
     * those dereference these fields with !!.
     */
    private fun initViews(view: View) {

        apartment = DoorUtilities.getInstance().apartment2
        // Prefs hold seconds, so a stored 45 gives 45000 ms for the countdown.
        timerInMillis = (PrefsManager.getInstance()
            .getInt(context, "opt_timer_Key", 60) * 1000).toLong()
        apartmentId = arguments?.getString("ApartmentId")
        societyId = arguments?.getString("society_id")
        mRadioGroup = view.findViewById(R.id.radioGroupSecondaryIVR)
        mEditTextEnterIVRNumber = view.findViewById(R.id.editTextEnterNumber)
        mImageButtonCloseDialog = view.findViewById(R.id.imageButtonCloseDialog)
        mImageButtonCrossSecondaryNumber = view.findViewById(R.id.imageButtonCrossSecondaryNumber)
        mTextViewOTPRequired = view.findViewById(R.id.textViewOTPRequired)
        mTextViewEnterOTPReceived = view.findViewById(R.id.textViewEnterOTPReceived)
        mEditTextEnterOTP = view.findViewById(R.id.editTextEnterOTP)
        mRelativeLayoutOTPTimer = view.findViewById(R.id.relativeLayoutOTPTimer)
        mTextViewOTPSentSuccess = view.findViewById(R.id.textViewOTPSentSuccess)
        mTextViewOTPResendTimer = view.findViewById(R.id.textViewOTPResendTimer)
        mTextViewResendOTP = view.findViewById(R.id.textViewResendOTP)
        mRadioButtonMobile = view.findViewById(R.id.radioButtonMobile)
        mRadioButtonLand = view.findViewById(R.id.radioLandPhone)
        mBtnCancel = view.findViewById(R.id.btnCancel)
        mBtnUpdate = view.findViewById(R.id.btnUpdate)
        mBtnVerify = view.findViewById(R.id.btnVerify)
        mCountryCodePicker = view.findViewById(R.id.countryCodePicker)
        mEditTextEnterIVRNumber?.requestFocus()
        // The picker is set to the society's default country code and made unclickable. The
        // country code sent with a mobile OTP request therefore always comes from the society.
        val defaultCountryCode = DoorUtilities.getInstance().selectedApartment.society.defaultCountryCode
        mCountryCodePicker.setCountryForPhoneCode(Integer.parseInt(defaultCountryCode))
        mCountryCodePicker.setCcpClickable(false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast requires a MobileIntercomActivity host; any other host throws
        // ClassCastException here.
        mobileInterComAct = context as MobileIntercomActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Touches outside the dialog do not dismiss it, so a stray tap cannot drop the OTP flow
        // midway.
        dialog?.setCanceledOnTouchOutside(false)
        return inflater.inflate(R.layout.dialog_ivr_secondary_number, container, false)
    }

    override fun onDestroyView() {
        // Stopping the countdown here keeps onTick and onFinish from writing to views after they
        // are gone.
        otpTimer?.cancel()
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // The width is set in onStart, when the dialog window exists, so the dialog spans the
        // screen while its height follows the content.
        dialog?.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)

        // Close and cancel both report to the activity only once a number has been entered. They
        // pass isSecondIVRAdded, which is true only after verification, then dismiss either way.
        mImageButtonCloseDialog?.setOnClickListener {
            if (secondIVRNumber != null) {
                mobileInterComAct?.onSecondaryUpdateResult(
                    isSecondIVRAdded,
                    secondIVRNumber as String,
                    mCountryCodePicker.selectedCountryCode,
                    RADIO_TAG
                )
            }
            dismiss()
        }
        mBtnCancel?.setOnClickListener {
            if (secondIVRNumber != null) {
                mobileInterComAct?.onSecondaryUpdateResult(
                    isSecondIVRAdded,
                    secondIVRNumber as String,
                    mCountryCodePicker.selectedCountryCode,
                    RADIO_TAG
                )
            }
            dismiss()
        }
        mEditTextEnterIVRNumber!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            // The clear button and the Update button colour follow whether the field is empty.
            override fun afterTextChanged(editable: Editable) {
                if (TextUtils.isEmpty(editable)) {
                    mImageButtonCrossSecondaryNumber!!.visibility = View.GONE
                    mBtnUpdate?.setBackgroundResource(R.drawable.grey_999999_button)
                } else {
                    mImageButtonCrossSecondaryNumber!!.visibility = View.VISIBLE
                    mBtnUpdate?.setBackgroundResource(R.drawable.btn_addivr_corner_bg_green)
                }
            }
        })
        mImageButtonCrossSecondaryNumber?.setOnClickListener { mEditTextEnterIVRNumber?.setText("") }

        // Initial Update listener for the default mobile mode; a radio change replaces it with a
        // mode-specific one. Checks run in order: not empty, length, not already saved, then digit
        // rules. Only a failed digit-rule check also closes the dialog.
        requireView().findViewById<Button>(R.id.btnUpdate).setOnClickListener {
            secondIVRNumber = mEditTextEnterIVRNumber!!.text.toString()
            if (TextUtils.isEmpty(secondIVRNumber)) {
                DoorUtilities.getInstance().showToast("Enter the IVR number", context)
            } else {
                if (isMobileNumberValid(secondIVRNumber!!)) {
                   if (isIVRExistedBefore(secondIVRNumber!!)) {
                        if (checkMobileNumberForSomeTestCases(secondIVRNumber!!)) {
                            RADIO_TAG = "MobileIVR"
                            // getTextOTP runs before the view swap, and it also wires Verify and
                            // locks the inputs.
                            getTextOTP()
                            changeTheViewsForGetOTP(RADIO_TAG)
                            mEditTextEnterOTP?.requestFocus()
                            startTimer()
                        } else {
                            DoorUtilities.getInstance().showToast("Invalid number", context)
                            dismiss()
                        }
                    } else {
                        DoorUtilities.getInstance()
                            .showToast("This IVR number is already saved", context)
                    }
                } else {
                    DoorUtilities.getInstance().showToast("Invalid number", context)
                }
            }


        }


        // Switching mode clears the field, so a number typed under one mode's length filter is not
        // checked against the other mode's rules. It then installs a fresh Update listener for
        // that mode.
        mRadioGroup?.setOnCheckedChangeListener { radioGroup, id ->
            val radioButton = radioGroup.findViewById<RadioButton>(id)
            mEditTextEnterIVRNumber?.setText("")
            if (radioButton.text == LAND_PHONE) {
                RADIO_TAG = "LandIVR"
                changeTheViewsForLand1()
                mBtnUpdate!!.setOnClickListener {
                    secondIVRNumber = mEditTextEnterIVRNumber!!.text.toString()
                    if (TextUtils.isEmpty(secondIVRNumber)) {
                        DoorUtilities.getInstance().showToast(
                            "Enter the IVR number",
                            context
                        )
                    } else {
                        // A landline may have 10 to 14 characters, which matches the 14-character
                        // input filter.
                        if (isLandNumberValid(secondIVRNumber!!)) {
                            if (isIVRExistedBefore(secondIVRNumber!!)) {
                                if (checkLandLineNumberForSomeTestCases(secondIVRNumber!!)) {
                                    // RADIO_TAG is already LandIVR from the radio change, so
                                    // getCallOTP's error handler and the resend link take the call
                                    // path.
                                    getCallOTP()
                                    changeTheViewsForGetOTP(RADIO_TAG)
                                    startTimer()
                                } else {
                                    DoorUtilities.getInstance().showToast(
                                        "Invalid number",
                                        context
                                    )
                                    dismiss()
                                }
                            } else {
                                DoorUtilities.getInstance().showToast(
                                    "This IVR number is already saved",
                                    context
                                )
                            }
                        } else {
                            DoorUtilities.getInstance().showToast(
                                "Invalid number",
                                context
                            )
                        }
                    }
                }
            } else {
                RADIO_TAG = "MobileIVR"
                changeTheViewsForMobile1()
                mBtnUpdate!!.setOnClickListener {
                    secondIVRNumber = mEditTextEnterIVRNumber!!.text.toString()
                    if (TextUtils.isEmpty(secondIVRNumber)) {
                        DoorUtilities.getInstance().showToast(
                            "Enter the IVR number",
                            context
                        )
                    } else {
                        if (isMobileNumberValid(secondIVRNumber!!)) {
                            if (isIVRExistedBefore(secondIVRNumber!!)) {
                                if (checkMobileNumberForSomeTestCases(secondIVRNumber!!)) {
                                    getTextOTP()
                                    changeTheViewsForGetOTP(RADIO_TAG)
                                    mEditTextEnterOTP?.requestFocus()
                                    startTimer()
                                } else {
                                    DoorUtilities.getInstance().showToast(
                                        "Invalid number",
                                        context
                                    )
                                    dismiss()
                                }
                            } else {
                                DoorUtilities.getInstance().showToast(
                                    "This IVR number is already saved",
                                    context
                                )
                            }
                        } else {
                            DoorUtilities.getInstance().showToast(
                                "Invalid number",
                                context
                            )
                        }
                    }
                }
            }
        }
    }

    // True when the apartment's intercom numbers do not contain this number yet
    private fun isIVRExistedBefore(tag: String): Boolean {
        // Returns false when the apartment or its intercom list is null, and the Update handlers
        // then report the number as already saved.
        if (apartment!=null ){
            if(apartment!!.intercom!=null){
               return !apartment!!.intercom!!.contains(tag)
            }
        }
        return false
    }

    private fun isMobileNumberValid(number: String): Boolean {
        AppLog.debug("tag", "number id " + number)
        // Only the length is checked here; the digit content is left to
        // checkMobileNumberForSomeTestCases.
        return number.length == 10
    }

    private fun isLandNumberValid(number: String): Boolean {
        AppLog.debug("tag", "number id " + number)
        return number.length >= 10 && number.length <= 14
    }

    /**
     * Replaces the field's whole filter array with a single length filter, so typing stops at the
     * limit: 10 for mobile, 14 for landline.
     */
    private fun maxInputDigits(digits: Int) {
        val filterArray1: Array<InputFilter?> = arrayOfNulls<InputFilter>(1)
        filterArray1[0] = InputFilter.LengthFilter(digits)
        mEditTextEnterIVRNumber?.filters = filterArray1
    }

    private fun setRadioButtonsDisable() {
        mRadioButtonMobile?.isEnabled = false
        mRadioButtonLand?.isEnabled = false
    }

    /**
     * Clearing the key listener makes the number field non-editable, and the clear button stops
     * responding. The number sent for the OTP therefore stays the one being verified.
     */
    private fun setTheListenersNull() {
        mEditTextEnterIVRNumber?.keyListener = null
        mImageButtonCrossSecondaryNumber?.setOnClickListener(null)
    }

    /**
     * Cancels any running countdown before starting a new one, so a resend does not leave two
     * timers updating the same text.
     */
    private fun startTimer() {
        otpTimer?.cancel()
        otpTimer = object : CountDownTimer(timerInMillis!!, 1000) {
            // 1000 = 1 second interval
            override fun onTick(millisUntilFinished: Long) {
                // Only whole seconds are shown, so 42000 ms gives Resend in 0:42s.
                mTextViewOTPResendTimer!!.text = "Resend in 0:" + millisUntilFinished / 1000 + "s"
            }

            override fun onFinish() {
                changeTheViewsTimerFinished(RADIO_TAG)
            }
        }.start()
    }

    /**
     * Validates the typed OTP against secondIVRNumber, with the mode flag picking the branch. The
     * mobile branch strips both +91 forms and reports the picker's country code. The landline
     * branch strips only +91 with a space and reports LANDLINE in the country code slot. Both post
     * phone, otp and otpType and, on sts 1, set isSecondIVRAdded, report to the activity and
     * dismiss.
     */
    private fun verifyOTP() {
        val isMobileOTPVerification: Boolean = RADIO_TAG == "MobileIVR"
        if (isMobileOTPVerification) {
            DoorUtilities.getInstance().logEventWithExtras("Login", "ValidateOTP", HashMap())
            val responseListener = object : ResponseListener<OtpVerificationResponse?> {
                override fun onError(error: VolleyError) {
                    DoorUtilities.getInstance().showToast("Could not verify OTP, please try again", context)
                }
                override fun onSuccess(response: OtpVerificationResponse?) {
                    // A null response or any status other than 1 leaves the dialog open on the OTP
                    // field, so the user can retype the code.
                    if (response == null || response.sts != 1) {

                        DoorUtilities.getInstance()
                            .showToast(response?.msg, context)
                        AppLog.debug(
                            "OTP_VERIFICATION",
                            "0")

                    } else {
                        isSecondIVRAdded = true
                        if (mobileInterComAct != null) mobileInterComAct!!.onSecondaryUpdateResult(
                            isAdded,
                            secondIVRNumber!!,
                            mCountryCodePicker.selectedCountryCode!!,
                            RADIO_TAG
                        )
                        dismiss()
                    }
                }
            }
            val param: MutableMap<String, String?> = HashMap()
            // The stripped value replaces the shared field, so the number reported to the activity
            // on success has no +91 prefix.
            secondIVRNumber =
                secondIVRNumber?.replace("+91 ", "")?.replace("+91", "")
            param["phone"] = secondIVRNumber!!
            // An empty field sends an empty string, since the OTP length is not checked locally.
            param["otp"] = mEditTextEnterOTP?.text.toString()
            param["otpType"] = "IVR_CALL"

            val url: String = "https://www.service-host.example/api/v1/secured/user-otp/validate"
            ApiRequest(
                url,
                param,
                Request.Method.POST,
                responseListener,
                OtpVerificationResponse::class.java
            ).executeWithDialog("Verifying otp...", childFragmentManager)
        } else {
            val responseListener = object : ResponseListener<OtpVerificationResponse?> {
                override fun onError(error: VolleyError) {
                    AppLog.debug("OTP_VERIFICATION", "Failure Land OTP Verification")
                    DoorUtilities.getInstance().showToast("Could not verify OTP, please try again", context)
                }

                override fun onSuccess(response: OtpVerificationResponse?) {
                    AppLog.debug("OTP_VERIFICATION", "Success Land OTP Verification")
                    if (response == null || response.sts != 1) {
                        DoorUtilities.getInstance()
                            .showToast(response?.msg, context)
                        AppLog.debug(
                            "OTP_VERIFICATION",
                            "0")

                    } else {
                        AppLog.debug(
                            "OTP_VERIFICATION",
                            "Success Land OTP Verification")
                        isSecondIVRAdded = true
                        if (mobileInterComAct != null) mobileInterComAct!!.onSecondaryUpdateResult(
                            isAdded,
                            secondIVRNumber!!,
                            "LANDLINE",
                            RADIO_TAG
                        )
                        dismiss()
                    }
                }
            }
            val param: MutableMap<String, String?> = HashMap()
            // Unlike the mobile branch, this value is not written back to secondIVRNumber, so the
            // activity receives the number as it was stored.
            param["phone"] = secondIVRNumber?.replace("+91 ", "")
            param["otp"] = mEditTextEnterOTP?.text.toString()
            param["otpType"] = "IVR_CALL"
            val url: String = "https://www.service-host.example/" + "api/v1/secured/user-otp/validate"
            ApiRequest(
                url,
                param,
                Request.Method.POST,
                responseListener,
                OtpVerificationResponse::class.java
            ).executeWithDialog("Verifying otp...", childFragmentManager)
        }
    }

}
