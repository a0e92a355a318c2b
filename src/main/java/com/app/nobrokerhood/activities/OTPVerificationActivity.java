/*
 * Runs a six-digit one-time-code screen: it asks the server to send a code by SMS, call or email,
 * collects the digits, and sends them back for validation. Typing goes into one hidden field,
 * whose TextWatcher and key listener mirror each digit into six display boxes. Codes read from an
 * incoming SMS, through either the SMS_RECEIVED receiver or the handler installed on
 * MySMSBroadcastReceiver, go through autoFillOtp, which fills the boxes and calls verifyOtp.
 * onCreate must parse the intent extras first, because otpType, phoneNumber, email and
 * loginViaEmailOtp decide the request endpoint, the validate endpoint and the screen opened on
 * success. The request methods strip a "+91 " prefix from the shared phoneNumber field in place.
 */
package com.app.nobrokerhood.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.app.DoorAppController;
import com.app.nobrokerhood.fragments.SaveUserDataHelper;
import com.app.nobrokerhood.models.OtpFromResponse;
import com.app.nobrokerhood.models.OtpVerificationResponse;
import com.app.nobrokerhood.models.Response;
import com.app.nobrokerhood.models.User;
import com.app.nobrokerhood.models.UserDataWrapper;
import com.app.nobrokerhood.onboarding.MultiProfileActivity;
import com.app.nobrokerhood.receivers.MySMSBroadcastReceiver;

import app.api.ApiClient;
import app.util.ApiUrls;
import app.util.ApiRequest;
import app.util.AppLog;
import app.util.DoorUtilities;
import app.util.LocalDataCache;

import network.ResponseListener;

import prefs.PrefsManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity is its own focus, key, text, click and ApiClient listener, and each handler tells
 * its sources apart by view id or by the callback's type string.
 */
public class OTPVerificationActivity extends BaseActivity implements View.OnFocusChangeListener,
        View.OnKeyListener,
        TextWatcher, View.OnClickListener, ApiClient.Callback {
    /**
     * Matched against requestCode in onRequestPermissionsResult, where a grant starts SMS reading
     * the same way onCreate does when the permission is already held.
     */
    private static final int REQUEST_CODE_PERMISSION_READ_SMS = 1;
    /**
     * Set in onCreate and also stored in the static MySMSBroadcastReceiver.messageHandler, so
     * onDestroy can check that the static still refers to this screen's handler before clearing
     * it.
     */
    private Handler otpHandler;
    private EditText pinFirstEditText;
    private EditText pinSecondEditText;
    private EditText pinThirdEditText;
    private EditText pinFourthEditText;
    private EditText pinFifthEditText;
    private EditText pinSixthEditText;
    /**
     * Holds the real entered code; the six boxes above only display it, and every verify call
     * reads the code from this field.
     */
    private EditText pinHiddenEditText;
    private ImageView backImageView;
    /**
     * Sets a 20 second window for the SMS auto-login dialog, with a tick every second that only
     * logs. onFinish closes the dialog so the user can type the code if no SMS arrived in time.
     */
    CountDownTimer countDownTimer = new CountDownTimer(20000, 1000) {
        @Override
        public void onTick(long l) {
            AppLog.debug(getTAG(), "tic tic: " + l);
        }

        @Override
        public void onFinish() {
            dismissProgress();
        }
    };
    private TextView errorTextView;
    private TextView descriptionTextView;
    private TextView otpTextView;
    private TextView verifyButton;
    private TextView resendButton;
    private TextView resendTimerTextView;
    private TextView titleTextView;
    private TextView subtitleTextView;
    private View changePasswordLayout;
    private ConstraintLayout actionLayout;
    /**
     * Counts how many more times the resend button may reappear when a countdown ends: from 2,
     * onResendTick shows it and moves to 1, then to 0, and after that it hides both the button and
     * the timer.
     */
    private int resendCount = 2;
    /**
     * Comes from the "phone" extra. requestOtp, requestEmailOtp, verifyOtp and verifyLoginOtp each
     * remove "+91 " from it in place, so "+91 1234567890" is stored back as "1234567890".
     */
    private String phoneNumber = "";
    /**
     * When non-empty, sending and checking the code go through ApiClient by person and email
     * instead of the phone endpoints.
     */
    private String email = "";
    private String personId = "";
    /**
     * Defaults to "91" unless the "countryCode" extra is given. Only the IVR_CALL trigger request
     * sends it.
     */
    private String countryCode = "91";
    /**
     * Holds the receiver made by the most recent registerSmsReceiver call, which is the one onStop
     * unregisters.
     */
    BroadcastReceiver smsReceiver;
    /**
     * From the "generateOtp" extra. When true and no email is set, onCreate asks for a phone code
     * right away.
     */
    private boolean generateOtp = false;
    private boolean isFromSignIn = false;
    /**
     * From the "loginViaEmailOtp" extra. When true, the code is sent by requestEmailOtp and
     * checked by verifyLoginOtp.
     */
    private boolean loginViaEmailOtp;
    private User user;
    /**
     * One-shot flag set by the resend button so that requestEmailOtp shows a progress dialog.
     * requestEmailOtp clears it on use.
     */
    private boolean resendEmailOtp;
    /**
     * Starts as LOGIN and is changed only in onCreate, by the "bundleItem" or "otpType" extras.
     */
    private OtpType otpType = OtpType.LOGIN;
    /**
     * Set to null once dismissed, so later dismissProgress calls do nothing.
     */
    private ProgressDialog progressDialog;
    /**
     * Number used for CHANGE_IVR and FAMILY_MEMBER_ADDITION in place of phoneNumber. It is copied
     * from the "phone" extra only for those two types.
     */
    private String verifyPhoneNumber;
    String userIdForUserInfo = "";

    private void unhighlightPin(EditText editText) {
    }

    /**
     * Makes the view focusable in both touch and non-touch mode before asking for focus, because
     * requestFocus has no effect on a view that cannot take focus. A null view is ignored.
     */
    public static void requestPinFocus(EditText pin) {
        if (pin == null) {
            return;
        }
        pin.setFocusable(true);
        pin.setFocusableInTouchMode(true);
        pin.requestFocus();
    }

    private void highlightPin(EditText editText) {
    }

    /**
     * Acts only on a string of exactly six characters and ignores any other length, including the
     * empty string the SMS receiver can pass. It puts one character in each box and the whole code
     * in the hidden field, which also fires onTextChanged. It then closes the auto-login dialog
     * and calls verifyOtp, whatever the login mode.
     */
    private void autoFillOtp(String trim) {
        if (trim.length() == 6) {
            pinFirstEditText.setText("" + trim.charAt(0));
            pinSecondEditText.setText("" + trim.charAt(1));
            pinThirdEditText.setText("" + trim.charAt(2));
            pinFourthEditText.setText("" + trim.charAt(3));
            pinFifthEditText.setText("" + trim.charAt(4));
            pinSixthEditText.setText("" + trim.charAt(5));
            pinHiddenEditText.setText(trim);
            dismissProgress();
            verifyOtp();
        }
    }

    /**
     * Only the hidden field gets the TextWatcher. The boxes get the focus listener so that focus
     * is sent on to the hidden field. The boxes also get the key listener, but onKey acts only for
     * the hidden field's id, so key events on the boxes are left to their defaults.
     */
    private void setPinListeners() {

        pinHiddenEditText.addTextChangedListener(this);

        pinFirstEditText.setOnFocusChangeListener(this);
        pinSecondEditText.setOnFocusChangeListener(this);
        pinThirdEditText.setOnFocusChangeListener(this);
        pinFourthEditText.setOnFocusChangeListener(this);
        pinFifthEditText.setOnFocusChangeListener(this);
        pinSixthEditText.setOnFocusChangeListener(this);

        pinFirstEditText.setOnKeyListener(this);
        pinSecondEditText.setOnKeyListener(this);
        pinThirdEditText.setOnKeyListener(this);
        pinFourthEditText.setOnKeyListener(this);
        pinFifthEditText.setOnKeyListener(this);
        pinSixthEditText.setOnKeyListener(this);

        pinHiddenEditText.setOnKeyListener(this);
    }

    /**
     * Starts the screen from a fragment with the "otpType" and "phone" extras. onCreate copies
     * "phone" into verifyPhoneNumber only when otpType is CHANGE_IVR or FAMILY_MEMBER_ADDITION,
     * and those types return result codes 28645 and 20001.
     */
    public static void startForResult(Fragment context, OtpType otpType, String phone, int requestCode) {
        Intent activity = new Intent(context.getContext(), OTPVerificationActivity.class);
        activity.putExtra("otpType", otpType);
        activity.putExtra("phone", phone);
        context.startActivityForResult(activity, requestCode);
    }

    /**
     * Each call starts a new 60 second timer that is not stored. Each tick shows the whole seconds
     * left, so 45000 ms gives "Resend in 0:45s", and the end of the timer hands over to
     * onResendTick.
     */
    private void startResendCountdown() {
        new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long l) {
                resendTimerTextView.setText("Resend in 0:" + l / 1000 + "s");
            }

            @Override
            public void onFinish() {
                onResendTick();
            }
        }.start();
    }

    @Override
    public String getActivityName() {
        return "OTPVerificationActivity";
    }

    /**
     * Selects the trigger and validate endpoints, the request params and the success path. LOGIN
     * and CHANGE_PASSWORD use the phone validate endpoint. CHANGE_IVR and FAMILY_MEMBER_ADDITION
     * use the secured user-otp endpoints and finish with a result code.
     */
    public enum OtpType {
        LOGIN,
        CHANGE_PASSWORD,
        CHANGE_IVR,
        FAMILY_MEMBER_ADDITION,
    }

    /**
     * Registered for SMS_RECEIVED only while READ_SMS is granted. It reads the PDUs from the
     * broadcast extras and passes the parsed code to autoFillOtp on the receiving thread.
     */
    class SmsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The OTP is taken as the first word of the message body
            AppLog.error("jdoe", "OurSMSReceiver--onReceive-- ");
            Bundle extras = intent.getExtras();
            String otp = "";
            if (extras != null) {
                Object[] object = (Object[]) extras.get("pdus");
                // Each PDU overwrites otp, so for a message in several parts only the text of the
                // last part is used.
                for (Object value : object) {
                    SmsMessage message = SmsMessage.createFromPdu((byte[]) value);
                    String senNumber = message.getDisplayOriginatingAddress();
                    String messages = message.getDisplayMessageBody();
                    int spaceIndex = messages.indexOf(" ");
                    // Keeps the text before the first space, or the whole body when there is no
                    // space: "123456 is your code" gives "123456".
                    otp = spaceIndex >= 0 ? messages.substring(
                            0,
                            spaceIndex
                    ) : messages;

                }
            }
            if (otp != null && otp.length() > 0) {
                AppLog.error("jdoe", "otp---- <redacted>");
                AppLog.error("jdoe", "otp------------ <redacted>");
            }
            // Runs even when nothing was parsed; autoFillOtp ignores anything that is not six
            // characters long.
            autoFillOtp(otp);
            AppLog.debug(getTAG(), "received intent action: otp: <redacted>");
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered,
     * for example on a second onStop when onRestart skipped registration because READ_SMS was not
     * held. That exception is swallowed here.
     */
    private void unregisterSmsReceiver() {
        try {
            if (smsReceiver != null) {
                unregisterReceiver(smsReceiver);
            }
        } catch (IllegalArgumentException e) {
        }
    }

    /**
     * Email-code login path. It posts the code, otpType LOGIN and the phone field under the
     * "email" key to the v2 validate endpoint. On success it follows the same steps as the LOGIN
     * branch of verifyOtp, but marks the intents as the email path. Any exception thrown while
     * building or sending the request is logged.
     */
    private void verifyLoginOtp() {
        try {
            DoorUtilities.getInstance().logEventWithExtras("Login", "ValidateOTP", new HashMap<String, Object>());
            AppLog.error("jdoe", "verifyOTP");
            ResponseListener<OtpVerificationResponse> responseListener = new ResponseListener<OtpVerificationResponse>() {
                @Override
                public void onSuccess(final OtpVerificationResponse response) {
                    // An sts of 0 means the server rejected the code. Its message is shown and the
                    // user stays on this screen to try again.
                    if (response.getSts() == 0) {
                        DoorUtilities.getInstance().showToast(response.getMsg(),
                                OTPVerificationActivity.this);
                    } else {
                        DoorUtilities.getInstance().registerPushService();
                        PrefsManager.getInstance().
                                save(DoorAppController.getInstance().getApplicationContext(),
                                        "user_password", pinHiddenEditText.getText().toString().trim());
                        // The profile chooser opens only when the server sets the multiple-profile
                        // flag and sends more than one profile. A flag with zero or one profile
                        // falls through to the single-user path below.
                        if ((response.getData() != null) && response.getData().getHasMultipleProfile()) {
                            if (response.getData().getMultipleProfileData() != null && response.getData().getMultipleProfileData().size() > 1) {
                                Intent intent = new Intent(OTPVerificationActivity.this, MultiProfileActivity.class);
                                intent.putExtra("fromLogin", true);
                                intent.putExtra("requestOtpType", otpType);
                                intent.putExtra("ivrOrVerifyPhoneNumber", verifyPhoneNumber);
                                intent.putExtra("isFromSignin", isFromSignIn);
                                intent.putExtra("otpSignInEmail", true);
                                if (!TextUtils.isEmpty(response.getData().getTitleText())) {
                                    intent.putExtra(MultiProfileActivity.keys.getTitleKey(), response.getData().getTitleText());
                                }
                                intent.putParcelableArrayListExtra(MultiProfileActivity.keys.getProfilesKey(), response.getData().getMultipleProfileData());
                                // NEW_TASK together with CLEAR_TASK removes the current task, so
                                // Back from the next screen does not return here.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                return;
                            }
                        }
                        // Runs after the user data has been stored. It reads the cached
                        // "user_data": at least one apartment opens HomeActivity marked
                        // "fromEmailOtpLogin", and none opens locality selection.
                        SaveUserDataHelper saveUserDataHelper = new SaveUserDataHelper() {
                            @Override
                            public void codeToExecute() {
                                UserDataWrapper wrapper = LocalDataCache.INSTANCE.load(getApplicationContext(), "user_data", UserDataWrapper.class);
                                if ((wrapper.getData() != null) && (wrapper.getData().getApartments() != null) && wrapper.getData().getApartments().size() > 0) {
                                    Intent i = new Intent(OTPVerificationActivity.this, HomeActivity.class);
                                    i.putExtra("fromEmailOtpLogin", true);
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    OTPVerificationActivity.this.startActivity(i);
                                } else {
                                    AppLog.error(getTAG(), "data updated");
                                    Intent activity = new Intent(OTPVerificationActivity.this, SelectLocalityActivity.class);
                                    activity.putExtra("fromLogin", true);
                                    activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    OTPVerificationActivity.this.startActivity(activity);
                                }
                            }
                        };
                        // A userId in the response fetches that user's data. Without one,
                        // saveUserData is used instead. Both run the helper above when they
                        // finish.
                        if ((response.getData() != null) && !TextUtils.isEmpty(response.getData().getUserId())) {
                            DoorUtilities.getInstance().fetchUserData(OTPVerificationActivity.this, saveUserDataHelper, response.getData().getUserId());
                        } else {
                            DoorUtilities.getInstance().saveUserData(OTPVerificationActivity.this, saveUserDataHelper);
                        }
                    }

                }

                @Override
                public void onError(VolleyError error) {
                }
            };

            phoneNumber = phoneNumber.replace("+91 ", "");
            String url = ApiUrls.baseUrl + "api/v2/user/validate/multiprofile/otp";
            Map<String, String> params = new HashMap<>();
            params.put("otp", pinHiddenEditText.getText().toString());
            params.put("otpType", "LOGIN");
            params.put("email", phoneNumber);
            // Shows a "Verifying otp..." dialog through the fragment manager while the POST is in
            // progress.
            new ApiRequest<>(url, params, Request.Method.POST, responseListener, OtpVerificationResponse.class).executeWithDialog("Verifying otp...", this.getSupportFragmentManager());
        } catch (Exception e) {
            AppLog.logException(e);
        }

    }

    /**
     * Phone-code validation for all four otpType values. The end of the method picks the endpoint
     * and params by type, and the shared listener then picks what happens on success, also by
     * type.
     */
    private void verifyOtp() {
        DoorUtilities.getInstance().logEventWithExtras("Login", "ValidateOTP", new HashMap<String, Object>());
        AppLog.error("jdoe", "verifyOTP");
        ResponseListener<OtpVerificationResponse> responseListener = new ResponseListener<OtpVerificationResponse>() {
            @Override
            public void onSuccess(final OtpVerificationResponse response) {
                if (response.getSts() == 0) {
                    DoorUtilities.getInstance().showToast(response.getMsg(),
                            OTPVerificationActivity.this);
                } else {
                    // Opens ChangePasswordActivity with request code 1007. onActivityResult
                    // finishes this screen when that returns, whatever its result code.
                    if (otpType == OtpType.CHANGE_PASSWORD) {
                        startActivityForResult(new Intent(OTPVerificationActivity.this, ChangePasswordActivity.class)
                                , 1007);
                        return;
                    }

                    // Stores the server's code under "passcode_pref" only when the response
                    // carries one.
                    if (response.getData() != null && response.getData().getCode() != null) {
                        PrefsManager.getInstance().
                                save(OTPVerificationActivity.this, "passcode_pref", response.getData().getCode());
                    }
                    if (generateOtp) {
                        DoorUtilities.getInstance().logEventWithExtras("Login", "UserLoggedIn-otp", new HashMap<String, Object>());
                    } else {
                        DoorUtilities.getInstance().logEventWithExtras("Login", "UserLoggedIn-otp", new HashMap<String, Object>());
                    }
                    DoorUtilities.getInstance().registerPushService();
                    // The entered code is saved as "user_password" only on the LOGIN path:
                    // CHANGE_PASSWORD returned above, and the IVR and family-member types skip the
                    // save.
                    if ((otpType != OtpType.CHANGE_IVR) && (otpType != OtpType.FAMILY_MEMBER_ADDITION)) {
                        PrefsManager.getInstance().
                                save(DoorAppController.getInstance().getApplicationContext(),
                                        "user_password", pinHiddenEditText.getText().toString().trim());
                    }

                    // Same profile-chooser rule as in verifyLoginOtp, but the intent is marked
                    // "otpSignIn" to tell the phone path apart.
                    if ((response.getData() != null) && response.getData().getHasMultipleProfile()) {
                        if (response.getData().getMultipleProfileData() != null && response.getData().getMultipleProfileData().size() > 1) {
                            Intent intent = new Intent(OTPVerificationActivity.this, MultiProfileActivity.class);
                            intent.putExtra("fromLogin", true);
                            intent.putExtra("requestOtpType", otpType);
                            intent.putExtra("ivrOrVerifyPhoneNumber", verifyPhoneNumber);
                            intent.putExtra("isFromSignin", isFromSignIn);
                            intent.putExtra("otpSignIn", true);
                            if (!TextUtils.isEmpty(response.getData().getTitleText())) {
                                intent.putExtra(MultiProfileActivity.keys.getTitleKey(), response.getData().getTitleText());
                            }
                            intent.putParcelableArrayListExtra(MultiProfileActivity.keys.getProfilesKey(), response.getData().getMultipleProfileData());
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            return;
                        }
                    }
                    // CHANGE_IVR finishes with result 28645 and the checked number under
                    // "ivrNumber". FAMILY_MEMBER_ADDITION finishes with result 20001. LOGIN goes
                    // to Home when the cached data has apartments, else to locality selection, and
                    // Home gets "bundleTitleKey" only when the screen was not opened from sign-in.
                    SaveUserDataHelper saveUserDataHelper = new SaveUserDataHelper() {
                        @Override
                        public void codeToExecute() {
                            if (otpType == OtpType.CHANGE_IVR) {
                                Intent intent = new Intent();
                                intent.putExtra("ivrNumber", verifyPhoneNumber);
                                setResult(28645, intent);
                                finish();
                            } else if (otpType == OtpType.FAMILY_MEMBER_ADDITION) {
                                Intent intent = new Intent();
                                setResult(20001, intent);
                                finish();
                            } else {
                                UserDataWrapper wrapper = LocalDataCache.INSTANCE.load(getApplicationContext(), "user_data", UserDataWrapper.class);
                                if ((wrapper.getData() != null) && (wrapper.getData().getApartments() != null) && wrapper.getData().getApartments().size() > 0) {
                                    Intent i = new Intent(OTPVerificationActivity.this, HomeActivity.class);
                                    if (!isFromSignIn) {
                                        i.putExtra("bundleTitleKey", true);
                                    }
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    OTPVerificationActivity.this.startActivity(i);
                                } else {
                                    AppLog.error(getTAG(), "data updated");
                                    Intent activity = new Intent(OTPVerificationActivity.this, SelectLocalityActivity.class);
                                    activity.putExtra("fromLogin", true);
                                    activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    OTPVerificationActivity.this.startActivity(activity);
                                }
                            }
                        }
                    };
                    if ((response.getData() != null) && !TextUtils.isEmpty(response.getData().getUserId())) {
                        DoorUtilities.getInstance().fetchUserData(OTPVerificationActivity.this, saveUserDataHelper, response.getData().getUserId());
                    } else {
                        DoorUtilities.getInstance().saveUserData(OTPVerificationActivity.this, saveUserDataHelper);
                    }
                }

            }

            @Override
            public void onError(VolleyError error) {
            }
        };
        String url = "";
        // IVR and family-member checks use verifyPhoneNumber without "+91 " and differ only in the
        // otpType value sent.
        if (otpType == OtpType.CHANGE_IVR) {
            Map<String, String> params = new HashMap<>();
            params.put("phone", verifyPhoneNumber.replace("+91 ", ""));
            params.put("otp", pinHiddenEditText.getText().toString());
            params.put("otpType", "IVR_CALL");
            url = ApiUrls.baseUrl + "api/v1/secured/user-otp/validate";
            new ApiRequest<>(url, params, Request.Method.POST, responseListener, OtpVerificationResponse.class).executeWithDialog("Verifying otp...", this.getSupportFragmentManager());
        } else if (otpType == OtpType.FAMILY_MEMBER_ADDITION) {
            Map<String, String> params = new HashMap<>();
            params.put("phone", verifyPhoneNumber.replace("+91 ", ""));
            params.put("otp", pinHiddenEditText.getText().toString());
            params.put("otpType", "FAMILY_MEMBER_ADDITION");
            url = ApiUrls.baseUrl + "api/v1/secured/user-otp/validate";
            new ApiRequest<>(url, params, Request.Method.POST, responseListener, OtpVerificationResponse.class).executeWithDialog("Verifying otp...", this.getSupportFragmentManager());
        } else {
            Map<String, String> params = new HashMap<>();
            phoneNumber = phoneNumber.replace("+91 ", "");
            params.put("phone", phoneNumber);
            params.put("otp", pinHiddenEditText.getText().toString());
            if (otpType == OtpType.CHANGE_PASSWORD) {
                params.put("type", "RESET_PASSWORD");
            }
            url = ApiUrls.baseUrl + "api/v1/user/validate/multiprofile/otp";
            new ApiRequest<>(url, params, Request.Method.POST, responseListener, OtpVerificationResponse.class).executeWithDialog("Verifying otp...", this.getSupportFragmentManager());
        }
    }


    /**
     * Looks up the six boxes and the hidden field. It must run before setPinListeners, which uses
     * all seven views.
     */
    private void init() {
        pinFirstEditText = findViewById(R.id.pin_first_edittext);
        pinSecondEditText = findViewById(R.id.pin_second_edittext);
        pinThirdEditText = findViewById(R.id.pin_third_edittext);
        pinFourthEditText = findViewById(R.id.pin_forth_edittext);
        pinFifthEditText = findViewById(R.id.pin_fifth_edittext);
        pinSixthEditText = findViewById(R.id.pin_sixth_edittext);

        pinHiddenEditText = findViewById(R.id.pin_hidden_edittext);
    }

    /**
     * Shows a cancelable dialog and starts the 20 second timer. The dialog is closed by
     * dismissProgress, either from autoFillOtp once an SMS code arrives or from the timer's
     * onFinish.
     */
    private void showAutoLoginProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Trying to auto log in....");
        progressDialog.setCancelable(true);
        progressDialog.show();
        countDownTimer.start();
    }

    /**
     * Called when a resend countdown ends. It hides the timer label and shows the resend button
     * while resendCount is above zero, then uses one resend. Once the count reaches zero, both
     * views stay hidden.
     */
    private void onResendTick() {
        if (resendCount > 0) {
            resendTimerTextView.setVisibility(View.GONE);
            resendButton.setVisibility(View.VISIBLE);

            resendCount--;
        } else {
            resendTimerTextView.setVisibility(View.GONE);
            resendButton.setVisibility(View.GONE);
        }
    }

    /**
     * Each step is skipped when the dialog is already null. Exceptions from dismiss, such as
     * IllegalArgumentException when the window is no longer attached, are logged rather than
     * thrown.
     */
    private void dismissProgress() {
        try {
            if ((progressDialog != null)) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (IllegalArgumentException e) {
            AppLog.logException(e);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Switches the resend area to the countdown label. startResendCountdown and onResendTick later
     * switch it back.
     */
    private void showResendTimer() {
        resendTimerTextView.setVisibility(View.VISIBLE);
        resendButton.setVisibility(View.GONE);
    }

    /**
     * Makes a new receiver on each call and registers it for SMS_RECEIVED. It is called from
     * onCreate, onRestart and a permission grant, always paired with the unregister in onStop.
     */
    private void registerSmsReceiver() {
        smsReceiver = new SmsReceiver();
        AppLog.error("jdoe", "registerForReadingSMS");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        registerReceiver(smsReceiver, intentFilter);
    }

    /**
     * Needs the User parcelable from the "email" extras and does nothing without it. The ApiClient
     * tag "requestOtp" is ignored by onCallBack, so only the dialog and ApiClient show the
     * outcome.
     */
    private void requestOtpForPerson() {
        if (user != null) {
            ApiClient apiClient = new ApiClient(this, this, "requestOtp");
            apiClient.requestOtpMail(user.getPerson().getId(), email, getSupportFragmentManager());
        }
    }

    /**
     * Asks the server to send a phone code. CHANGE_IVR posts IVR_CALL with the number and
     * countryCode. FAMILY_MEMBER_ADDITION starts the resend countdown and then posts. Other types
     * use a GET with the phone in the query, adding type=RESET_PASSWORD for CHANGE_PASSWORD. On
     * sts 1 the server's message, if any, is shown as a green toast. Otherwise the server's
     * message is shown, or a generic error when there is none.
     */
    private void requestOtp() {
        AppLog.error("jdoe", "requestOTP");
        ResponseListener<OtpFromResponse> responseListener = new ResponseListener<OtpFromResponse>() {
            @Override
            public void onSuccess(OtpFromResponse response) {

                AppLog.error("jdoe", "requestOTP onSuccess -- "
                        + response.getSts() + ", " + response.getMsg() + " , " + response.getData());

                if (response.getSts() == 1) {
                    if (response.getMsg() != null && response.getMsg().length() > 0) {
                        DoorUtilities.getInstance().showGreenToast(response.getMsg(),
                                getApplicationContext());
                    }

                } else {
                    if (response.getMsg() != null && response.getMsg().length() > 0) {
                        DoorUtilities.getInstance().showGreenToast(response.getMsg(),
                                OTPVerificationActivity.this);
                    } else {
                        DoorUtilities.getInstance().showToast(getResources().getString(R.string.something_went_wrong),
                                OTPVerificationActivity.this);
                    }


                }
            }

            @Override
            public void onError(VolleyError error) {
            }

        };
        String url = "";
        // Strips phoneNumber in place even on the IVR and family branches, which send
        // verifyPhoneNumber instead.
        phoneNumber = phoneNumber.replace("+91 ", "");

        if (otpType == OtpType.CHANGE_IVR || otpType == OtpType.FAMILY_MEMBER_ADDITION) {
            HashMap<String, String> params = new HashMap<>();
            if (otpType == OtpType.CHANGE_IVR) {
                params.put("otpType", "IVR_CALL");
                params.put("phone", verifyPhoneNumber.replace("+91", ""));
                params.put("countryCode", countryCode);
                url = ApiUrls.userOtpTriggerUrl;
                new ApiRequest<>(url, params, Request.Method.POST, responseListener, OtpFromResponse.class).executeWithDialog("Please wait...", this.getSupportFragmentManager());
            } else if (otpType == OtpType.FAMILY_MEMBER_ADDITION) {
                showResendTimer();
                startResendCountdown();
                params.put("otpType", "FAMILY_MEMBER_ADDITION");
                params.put("phone", verifyPhoneNumber.replace("+91", ""));
                url = "https://www.service.example/api/v1/secured/user-otp/trigger";
                new ApiRequest<>(url, params, Request.Method.POST, responseListener, OtpFromResponse.class).executeWithDialog("Please wait...", this.getSupportFragmentManager());
            }

        } else {
            if (otpType == OtpType.CHANGE_PASSWORD) {
                url = ApiUrls.otpUrl + "?phone=" + phoneNumber + "&type=RESET_PASSWORD";
            } else {
                url = ApiUrls.otpUrl + "?phone=" + phoneNumber;
            }

            new ApiRequest<>(url, null, Request.Method.GET, responseListener, OtpFromResponse.class).executeWithDialog("Please wait...", this.getSupportFragmentManager());
        }

    }

    /**
     * Sends the email code by a GET whose URL comes from String.format with ApiUrls.triggerOtpUrl
     * as the template and phoneNumber as its one argument. The response toasts follow the same
     * rules as in requestOtp.
     */
    private void requestEmailOtp() {
        AppLog.error("jdoe", "requestEmailOTP");
        ResponseListener<Response> responseListener = new ResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {

                AppLog.error("jdoe", "requestEmailOTP onSuccess -- "
                        + response.getSts() + ", " + response.getMsg());

                if (response.getSts() == 1) {
                    if (response.getMsg() != null && response.getMsg().length() > 0) {
                        DoorUtilities.getInstance().showGreenToast(response.getMsg(),
                                getApplicationContext());
                    }

                } else {
                    if (response.getMsg() != null && response.getMsg().length() > 0) {
                        DoorUtilities.getInstance().showGreenToast(response.getMsg(),
                                OTPVerificationActivity.this);
                    } else {
                        DoorUtilities.getInstance().showToast(getResources().getString(R.string.something_went_wrong),
                                OTPVerificationActivity.this);
                    }


                }
            }

            @Override
            public void onError(VolleyError error) {
            }
        };

        String urlTemplate = ApiUrls.triggerOtpUrl;
        AppLog.error("jdoe", "requestEmailOTP -- " + urlTemplate + ", " + phoneNumber);
        phoneNumber = phoneNumber.replace("+91 ", "");
        String url = String.format(urlTemplate, phoneNumber);

        ApiRequest request = new ApiRequest<>(url, null, Request.Method.GET, responseListener, Response.class);

        // The first, automatic request from onCreate runs without a dialog. Only a resend, which
        // sets the flag, shows "Please wait..." and clears the flag.
        if (resendEmailOtp) {
            resendEmailOtp = false;
            request.executeWithDialog("Please wait...", this.getSupportFragmentManager());
        } else {
            request.execute();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Mirrors the hidden text into the boxes. For length n it writes the nth character into box n
     * and clears the boxes after it: going from "12" to "124" sets box 3 to '4' and clears boxes 4
     * to 6. Length 0 clears only box 1, and any non-empty text hides the error label. A length
     * above 6 changes no box.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        unhighlightPin(pinFirstEditText);
        unhighlightPin(pinSecondEditText);
        unhighlightPin(pinThirdEditText);
        unhighlightPin(pinFourthEditText);
        unhighlightPin(pinFifthEditText);
        if (s.length() > 0) {
            errorTextView.setVisibility(View.GONE);
        }
        if (s.length() == 0) {
            highlightPin(pinFirstEditText);
            pinFirstEditText.setText("");
        } else if (s.length() == 1) {
            highlightPin(pinSecondEditText);
            pinFirstEditText.setText(s.charAt(0) + "");
            pinSecondEditText.setText("");
            pinThirdEditText.setText("");
            pinFourthEditText.setText("");
            pinFifthEditText.setText("");
            pinSixthEditText.setText("");
        } else if (s.length() == 2) {
            highlightPin(pinThirdEditText);
            pinSecondEditText.setText(s.charAt(1) + "");
            pinThirdEditText.setText("");
            pinFourthEditText.setText("");
            pinFifthEditText.setText("");
            pinSixthEditText.setText("");
        } else if (s.length() == 3) {
            highlightPin(pinFourthEditText);
            pinThirdEditText.setText(s.charAt(2) + "");
            pinFourthEditText.setText("");
            pinFifthEditText.setText("");
            pinSixthEditText.setText("");
        } else if (s.length() == 4) {
            highlightPin(pinFifthEditText);
            pinFourthEditText.setText(s.charAt(3) + "");
            pinFifthEditText.setText("");
            pinSixthEditText.setText("");
        } else if (s.length() == 5) {
            unhighlightPin(pinFifthEditText);
            pinFifthEditText.setText(s.charAt(4) + "");
            pinSixthEditText.setText("");
        } else if (s.length() == 6) {
            pinSixthEditText.setText(s.charAt(5) + "");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Clearing the hidden field also fires onTextChanged with length 0.
     */
    private void clearPinFields() {
        pinFirstEditText.setText("");
        pinSecondEditText.setText("");
        pinThirdEditText.setText("");
        pinFourthEditText.setText("");
        pinFifthEditText.setText("");
        pinSixthEditText.setText("");
        pinHiddenEditText.setText("");
    }

    /**
     * Asks InputMethodManager to show the soft keyboard for the given view; a null view is
     * ignored.
     */
    public void showKeyboard(EditText editText) {
        if (editText == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    /**
     * Whichever box gains focus, focus and the keyboard are sent on to the hidden field, so all
     * typing lands in one field. Losing focus does nothing.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.pin_first_edittext:
                if (hasFocus) {
                    requestPinFocus(pinHiddenEditText);
                    showKeyboard(this.pinHiddenEditText);
                }
                break;
            case R.id.pin_second_edittext:
                if (hasFocus) {
                    requestPinFocus(pinHiddenEditText);
                    showKeyboard(this.pinHiddenEditText);
                }
                break;
            case R.id.pin_third_edittext:
                if (hasFocus) {
                    requestPinFocus(pinHiddenEditText);
                    showKeyboard(this.pinHiddenEditText);
                }
                break;
            case R.id.pin_forth_edittext:
                if (hasFocus) {
                    requestPinFocus(pinHiddenEditText);
                    showKeyboard(this.pinHiddenEditText);
                }
                break;
            case R.id.pin_fifth_edittext:
                if (hasFocus) {
                    requestPinFocus(pinHiddenEditText);
                    showKeyboard(this.pinHiddenEditText);
                }
                break;
            case R.id.pin_sixth_edittext:
                if (hasFocus) {
                    requestPinFocus(pinHiddenEditText);
                    showKeyboard(this.pinHiddenEditText);
                }
                break;
        }
    }

    /**
     * Only ACTION_DOWN of DEL on the hidden field is consumed. It clears the box matching the
     * current length, drops the last character and posts a cursor move to the end, because setText
     * moves the cursor to the start. For "1234", box 4 is cleared and the text becomes "123". DEL
     * returns true even on empty text, so the default delete never runs there. Every other key
     * returns false and is handled normally.
     */
    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {

            if (view.getId() == R.id.pin_hidden_edittext) {
                if (i == KeyEvent.KEYCODE_DEL) {
                    if (pinHiddenEditText.getText().length() == 6) {
                        pinSixthEditText.setText("");
                    } else if (pinHiddenEditText.getText().length() == 5) {
                        pinFifthEditText.setText("");
                    } else if (pinHiddenEditText.getText().length() == 4) {
                        pinFourthEditText.setText("");
                    } else if (pinHiddenEditText.getText().length() == 3) {
                        pinThirdEditText.setText("");
                    } else if (pinHiddenEditText.getText().length() == 2) {
                        pinSecondEditText.setText("");
                    } else if (pinHiddenEditText.getText().length() == 1) {
                        pinFirstEditText.setText("");
                    }
                    if (pinHiddenEditText.length() > 0) {
                        pinHiddenEditText.setText(pinHiddenEditText.getText().subSequence(0,
                                pinHiddenEditText.length() - 1));
                        pinHiddenEditText.post(new Runnable() {
                            @Override
                            public void run() {
                                pinHiddenEditText.setSelection(pinHiddenEditText.getText().toString().length());
                            }
                        });
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Order matters here. The extras are parsed first because the layout, the requests and later
     * branches depend on otpType and the contact fields, and init and setPinListeners must run
     * before anything touches the pin views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otpverification);
        // A true "bundleItem" extra forces CHANGE_PASSWORD and wires the back button of the
        // change-password header. Otherwise the "otpType" extra is honoured only for CHANGE_IVR
        // and FAMILY_MEMBER_ADDITION, and any other value leaves LOGIN.
        if ((getIntent() != null) && getIntent().hasExtra("bundleItem") && getIntent().getBooleanExtra("bundleItem", false)) {
            otpType = OtpType.CHANGE_PASSWORD;
            changePasswordLayout = findViewById(R.id.change_password_data);
            TextView textView = changePasswordLayout.findViewById(R.id.verifyOtpTextViewTitle);
            textView.setText(getResources().getString(R.string.enter_otp));
            View backView = changePasswordLayout.findViewById(R.id.imgBackChangePassword);
            backView.setOnClickListener(this);
        } else if ((getIntent() != null) && getIntent().hasExtra("otpType")) {
            // The == comparison works because Java deserializes enum constants to the same
            // singletons.
            if (getIntent().getSerializableExtra("otpType") == OtpType.CHANGE_IVR) {
                otpType = OtpType.CHANGE_IVR;
                verifyPhoneNumber = getIntent().getStringExtra("phone");
            } else if (getIntent().getSerializableExtra("otpType") == OtpType.FAMILY_MEMBER_ADDITION) {
                otpType = OtpType.FAMILY_MEMBER_ADDITION;
                verifyPhoneNumber = getIntent().getStringExtra("phone");
            }
        }
        if ((getIntent() != null) && getIntent().hasExtra("userIdForGetUserInfo")) {
            userIdForUserInfo = getIntent().getStringExtra("userIdForGetUserInfo");
        }
        changePasswordLayout = findViewById(R.id.change_password_data);
        actionLayout = findViewById(R.id.actionLinearLayout);

        AppLog.verbose("jdoe", "OTPVerificationActivity onCreate");
        backImageView = findViewById(R.id.imgBack);
        backImageView.setOnClickListener(this);
        titleTextView = findViewById(R.id.tvVerifyTitle);
        subtitleTextView = findViewById(R.id.tvVerifySubtitle);
        errorTextView = findViewById(R.id.textViewOTPError);
        descriptionTextView = findViewById(R.id.textViewDescription);
        otpTextView = findViewById(R.id.textViewOTPText);
        verifyButton = findViewById(R.id.verifyButton);
        resendButton = findViewById(R.id.resendOtp);
        resendTimerTextView = findViewById(R.id.textViewOTPResendTimer);

        // Resend clears the boxes first. With no email, it resends by email code, with a dialog
        // through resendEmailOtp, or by phone. With an email, it resends by person id.
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearPinFields();
                if (TextUtils.isEmpty(email)) {
                    if (loginViaEmailOtp) {
                        resendEmailOtp = true;
                        requestEmailOtp();
                    } else {
                        requestOtp();
                    }
                } else {
                    requestOtpForPerson();
                }
            }
        });

        Intent activity = getIntent();

        // The "phone" extra goes into phoneNumber for every type, besides verifyPhoneNumber for
        // the IVR and family types.
        if (activity != null && activity.hasExtra("phone")) {
            phoneNumber = activity.getStringExtra("phone");
        }

        if (activity != null && activity.hasExtra("email")) {
            otpTextView.setText(R.string.enter_otp_from_email);
            email = activity.getStringExtra("email");
            personId = activity.getStringExtra("personId");
            user = (User) activity.getParcelableExtra("user");
        }

        if (activity != null && activity.hasExtra("generateOtp")) {
            generateOtp = activity.getBooleanExtra("generateOtp", false);
        }
        if (activity != null && activity.hasExtra("countryCode")) {
            countryCode = activity.getStringExtra("countryCode");
        }

        if (activity != null && activity.hasExtra("bundle_key")) {
            isFromSignIn = activity.getBooleanExtra("bundle_key", false);
        }

        if (activity != null && activity.hasExtra("loginViaEmailOtp")) {
            loginViaEmailOtp = activity.getBooleanExtra("loginViaEmailOtp", false);
        }

        AppLog.verbose("jdoe", "OTPVerificationActivity onCreate phone " + phoneNumber);

        init();
        setPinListeners();
        verifyButton.setOnClickListener(this);
        SpannableString spannableString;
        Serializable type = getIntent().getSerializableExtra("otpType");
        if (type == OtpType.FAMILY_MEMBER_ADDITION) {
            spannableString = new SpannableString("We could not verify mobile number using missed call, please enter OTP sent to " + phoneNumber);
            titleTextView.setText("Verifying");
            otpTextView.setText("Enter the OTP sent to the mobile");
        } else {
            spannableString = new SpannableString("We could not verify your mobile number using missed call, please enter OTP sent to " + phoneNumber);
        }
        // Bolds the last 10 characters, which is exactly the number when it has ten digits: "...
        // sent to 1234567890" bolds "1234567890".
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), spannableString.length() - 10, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        subtitleTextView.setText(spannableString);

        // OTP is read from incoming SMS only when READ_SMS is already granted
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
            AppLog.verbose("jdoe", "OTPVerificationActivity onCreate    111");
        } else {
            AppLog.verbose("jdoe", "OTPVerificationActivity onCreate  2222");
            registerSmsReceiver();
            showAutoLoginProgress();
        }

        // An email takes priority: with an email, the person-mail request runs whatever
        // generateOtp says.
        if (generateOtp && TextUtils.isEmpty(email)) {
            requestOtp();
        } else if (!TextUtils.isEmpty(email)) {
            requestOtpForPerson();
        }

        // The email-code login replaces the texts set above and sends the first email request
        // without a dialog.
        if (loginViaEmailOtp) {
            otpTextView.setText(R.string.enter_otp_from_email);
            titleTextView.setText("Verification Code");
            subtitleTextView.setText("OTP sent to " + phoneNumber);
            requestEmailOtp();
        }

        // CHANGE_PASSWORD shows its own header and hides the action layout. IVR and family types
        // request a code right away. LOGIN shows the action layout and sets the status bar colour.
        if (otpType == OtpType.CHANGE_PASSWORD) {
            changePasswordLayout.setVisibility(View.VISIBLE);
            actionLayout.setVisibility(View.GONE);
        } else if ((otpType == OtpType.CHANGE_IVR) || (otpType == OtpType.FAMILY_MEMBER_ADDITION)) {
            requestOtp();
        } else {
            changePasswordLayout.setVisibility(View.GONE);
            actionLayout.setVisibility(View.VISIBLE);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.color_d9d9d9));
        }

        // Starts the SMS retriever and installs a handler bound to the main thread's looper. It
        // passes the "otp" string from each message to autoFillOtp, skips messages once the screen
        // is finishing, and logs any exception.
        MySMSBroadcastReceiver.startSmsRetriever(this);
        MySMSBroadcastReceiver.messageHandler = otpHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    if (!isFinishing()) {
                        String content = msg.getData().getString("otp");
                        autoFillOtp(content);
                    }
                } catch (Exception e) {
                    AppLog.logException(e);
                }

            }
        };
    }

    /**
     * Re-registers the SMS receiver that onStop removed, but only when READ_SMS is still granted.
     * The auto-login dialog is not shown again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED) {
            registerSmsReceiver();
        }
    }

    @Override
    protected void onStop() {

        unregisterSmsReceiver();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // A newer OTP screen may already have set its own handler; only this screen's is cleared.
        if (MySMSBroadcastReceiver.messageHandler == otpHandler) {
            MySMSBroadcastReceiver.messageHandler = null;
        }
        super.onDestroy();
    }

    /**
     * For request code 1 with the first result granted, starts the SMS receiver and the 20 second
     * auto-login dialog, as onCreate does when the permission is already held.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        AppLog.error("jdoe", "onRequestPermissionsResult "
                + requestCode + ",, ,," + grantResults.length
        );
        if ((requestCode == REQUEST_CODE_PERMISSION_READ_SMS)) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    registerSmsReceiver();
                    showAutoLoginProgress();
                    AppLog.error("jdoe", "onRequestPermissionsResult  222");
                }
            }
        }

    }

    /**
     * Only the "verifyOtp" tag, sent by the email check in onClick, finishes with result 123. The
     * "requestOtp" tag from requestOtpForPerson is ignored.
     */
    @Override
    public void onCallBack(Object object, String type) {
        if (type.equalsIgnoreCase("verifyOtp")) {
            setResult(123, new Intent());
            finish();
        }
    }

    /**
     * An empty code shows the error label. With an email, the code goes to ApiClient with
     * personId. The email-code login calls verifyLoginOtp without a length check. The phone path
     * needs exactly six characters and otherwise shows "Invalid OTP". Both back buttons share the
     * finish case.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.verifyButton:
                if (TextUtils.isEmpty(pinHiddenEditText.getText().toString())) {
                    errorTextView.setVisibility(View.VISIBLE);
                } else {
                    if (!TextUtils.isEmpty(email)) {
                        ApiClient apiClient = new ApiClient(this, this, "verifyOtp");
                        apiClient.verifyOtpMail(personId, getSupportFragmentManager(), email, pinHiddenEditText.getText().toString());
                    } else if (loginViaEmailOtp) {
                        verifyLoginOtp();
                    } else {
                        if (pinHiddenEditText.getText().length() == 6) {
                            verifyOtp();
                        } else {
                            DoorUtilities.getInstance().showToast("Invalid OTP"
                                    , getApplicationContext());
                        }

                    }
                }
                break;
            case R.id.imgBackChangePassword:
            case R.id.imgBack:
                finish();
        }
    }

    /**
     * Request code 1007 is the ChangePasswordActivity opened by verifyOtp; any result from it
     * closes this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1007) {
            finish();
        }
    }
}
