/*
 * Collects name, email, password and mobile number for a new account, then sends the finished form
 * down one of several sign-up paths. onCreate prefills and locks fields from the launching intent.
 * submitForm validates the fields and then chooses one of four paths: a signed Truecaller profile,
 * Truecaller missed-call verification, a user-name lookup, or the plain sign-up request.
 * TruecallerVerificationListener drives the missed-call path and hands failures and OTP events to
 * otpFallbackTask, which runs signUp and then requestOtp to open OTP verification; the fallback is
 * gated by resumed, which onPause and onResume maintain. Truecaller-backed sign-ups go through
 * loginUser and handleSigninResponse, which store credentials and open the home or locality
 * screen.
 */
package com.app.nobrokerhood.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.nobrokerhood.app.DoorAppController;
import com.app.nobrokerhood.fragments.ProgressDialogFragment;
import com.app.nobrokerhood.fragments.SaveUserDataHelper;
import com.app.nobrokerhood.models.OtpFromResponse;
import com.app.nobrokerhood.models.ResidentApartment;
import com.app.nobrokerhood.models.SigninResponse;
import com.app.nobrokerhood.models.UserDataWrapper;
import com.app.nobrokerhood.models.UserNameResponse;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.hbb20.CountryCodePicker;
import com.truecaller.android.sdk.TrueException;
import com.truecaller.android.sdk.TrueProfile;
import com.truecaller.android.sdk.TruecallerSDK;
import com.truecaller.android.sdk.clients.VerificationCallback;

import app.util.ApiUrls;
import app.util.ApiRequest;
import app.util.AppLog;
import app.util.DoorUtilities;
import app.util.LocalDataCache;

import network.ResponseListener;

import prefs.PrefsManager;

import com.truecaller.android.sdk.clients.VerificationDataBundle;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity is its own click listener, so the back image, the login link, the continue button
 * and the layout around that button all go through onClick.
 */
public class SignUpActivity extends BaseScreenshotActivity implements View.OnClickListener{

    private TextView termsText,signUpDetail, signUpTitle, alreadyMemberText, signUpText, loginLink;
    private EditText emailField,nameField,passwordField, mobileField;
    CountryCodePicker countryPicker;

    private Button continueButton;
    private TextInputLayout nameLayout ,emailLayout, passwordLayout;
    private RelativeLayout continueLayout;
    private ImageView backImage, missedCallBgImage;
    /**
     * Values from the launching intent. A non-empty phone number selects the missed-call path in
     * submitForm, and a non-empty email selects checkUserExists.
     */
    private String phoneNumberExtra,emailExtra;
    /**
     * Parsed from the intent's truecallerProfile JSON. When non-null it prefills the form, and
     * submitForm sends its payload and signature to loginUser instead of starting a new
     * verification.
     */
    private TrueProfile truecallerProfile;
    /**
     * Shown while waiting for the missed call and hidden again by each outcome of the missed-call
     * flow.
     */
    private ConstraintLayout verifyContainer;
    /**
     * True between onResume and onPause. otpFallbackTask does nothing while this is false, and
     * nothing reposts it, so a timeout that fires in the background is dropped.
     */
    private boolean resumed = true;
    /**
     * Created on the thread that constructs the activity. startMissedCallTimer posts
     * otpFallbackTask on it, and the listener removes that post once verification moves on.
     */
    private Handler handler = new Handler();
    /**
     * Created once in onCreate and shared by submitForm and the listener. It is shown while a
     * Truecaller request is outstanding and dismissed when the listener reaches a result or falls
     * back.
     */
    ProgressDialogFragment progressDialog;

    @Override
    public String getActivityName() {
        return "SignUpActivity";
    }

    @Override
    public void onClick(View v) {

        // The back image and the login link both just close the screen. The continue button and
        // its surrounding layout both submit, so a tap anywhere on the button area validates the
        // form.
        switch (v.getId()) {
            case com.app.nobrokerhood.R.id.imgBack:
            case com.app.nobrokerhood.R.id.textViewLogin:
                finish();
                break;
            case com.app.nobrokerhood.R.id.btnContinue:
                case com.app.nobrokerhood.R.id.relativeLayoutButton:
                submitForm();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.app.nobrokerhood.R.layout.activity_sign_up);

        getWindow().setStatusBarColor(
                ContextCompat.getColor(
                        this,
                        com.app.nobrokerhood.R.color.color_d9d9d9));

        verifyContainer = (ConstraintLayout) findViewById(com.app.nobrokerhood.R.id.clVerify);

        backImage = findViewById(com.app.nobrokerhood.R.id.imgBack);
        backImage.setOnClickListener(this);

        missedCallBgImage = findViewById(com.app.nobrokerhood.R.id.imgMissedCallBg);

        continueButton = findViewById(com.app.nobrokerhood.R.id.btnContinue);
        continueButton.setOnClickListener(this);

        signUpDetail = findViewById(com.app.nobrokerhood.R.id.textViewSignUpDetail);
        signUpTitle = findViewById(com.app.nobrokerhood.R.id.textViewSignUp);
        alreadyMemberText = findViewById(com.app.nobrokerhood.R.id.textViewAlreadyMember);
        signUpText  =findViewById(com.app.nobrokerhood.R.id.text_view_signup);

        emailField = findViewById(com.app.nobrokerhood.R.id.editTextEmail);
        nameField = findViewById(com.app.nobrokerhood.R.id.editTextName);
        passwordField = findViewById(com.app.nobrokerhood.R.id.editTextPassword);
        mobileField = findViewById(com.app.nobrokerhood.R.id.editTextEmailMobile);

        nameLayout = findViewById(com.app.nobrokerhood.R.id.nameWrapper);
        emailLayout = findViewById(com.app.nobrokerhood.R.id.emailWrapper);
        passwordLayout = findViewById(com.app.nobrokerhood.R.id.passwordWrapper);
        countryPicker = (CountryCodePicker) findViewById(com.app.nobrokerhood.R.id.ccp);

        loginLink = findViewById(com.app.nobrokerhood.R.id.textViewLogin);
        continueLayout = findViewById(com.app.nobrokerhood.R.id.relativeLayoutButton);
        termsText = findViewById(com.app.nobrokerhood.R.id.tvTermsConditions);
        SpannableString ss = new SpannableString("By proceeding your phone number will be verified by Truecaller and you Thereby accept to the Terms & Conditions");

        termsText.setText(ss);

        continueLayout.setOnClickListener(this);
        loginLink.setOnClickListener(this);

        // Either extra may be absent; getStringExtra then yields null, and the TextUtils.isEmpty
        // checks below skip the prefill.
        phoneNumberExtra = getIntent().getStringExtra("phone_number");
        emailExtra = getIntent().getStringExtra("email");
        countryPicker.setAutoDetectedCountry(true);
        countryPicker.showNameCode(false);
        // Gson returns null for a null string, so a missing extra leaves truecallerProfile null.
        // Malformed JSON throws and is only logged, which leaves the field null as well.
        try {
            truecallerProfile = new Gson().fromJson(getIntent().getStringExtra("truecallerProfile"), TrueProfile.class);
        } catch (Exception e) {
            AppLog.logException(e);
        }

        countryPicker.setVisibility(View.VISIBLE);
        mobileField.setInputType(InputType.TYPE_CLASS_NUMBER);

        mobileField.setHint("Mobile Number");
        // A supplied number is shown without its country prefix and locked. The picker is fixed to
        // that number's country code, so the user can change neither.
        if(!TextUtils.isEmpty(phoneNumberExtra)){
            // Any +91 still present after stripCountryCode is removed too; the empty-string prefix
            // only forces a String.
            mobileField.setText(""+ DoorUtilities.getInstance().stripCountryCode(phoneNumberExtra).replace("+91", ""));
            mobileField.setEnabled(false);

            countryPicker.setCountryForPhoneCode(Integer.parseInt(DoorUtilities.getInstance().getCountryCode(phoneNumberExtra)));
            countryPicker.setCcpClickable(false);
        }
        if(!TextUtils.isEmpty(emailExtra)){
            emailField.setText(emailExtra);
            emailField.setEnabled(false);
        }
        // Runs after the extras block, so a Truecaller profile overrides a prefilled phone and
        // email. This block locks only the mobile field and the picker; name and email stay
        // editable unless the email extra already locked email.
        if(truecallerProfile!=null){
            nameField.setText(truecallerProfile.firstName + " " +truecallerProfile.lastName);
            emailField.setText(truecallerProfile.email);
            final String phoneNumber = truecallerProfile.phoneNumber;
            mobileField.setText(""+ DoorUtilities.getInstance().stripCountryCode(phoneNumber).replace("+91", ""));
            mobileField.setEnabled(false);

            countryPicker.setCountryForPhoneCode(Integer.parseInt(DoorUtilities.getInstance().getCountryCode(phoneNumber)));
            countryPicker.setCcpClickable(false);
        }

        // setCancelable(false) keeps the user from dismissing the dialog while a verification
        // request is in flight.
        progressDialog = new ProgressDialogFragment();
        progressDialog.setCancelable(false);

        Animation animation = AnimationUtils.loadAnimation(this, com.app.nobrokerhood.R.anim.scale_anim);
        missedCallBgImage.startAnimation(animation);

        // setFilters replaces any filters the name field already had, leaving controlCharFilter as
        // its only filter.
        nameField.setFilters(new InputFilter[]{DoorUtilities.controlCharFilter});
        // setupPhoneInput receives the picker's code as it stands after any prefill above.
        DoorUtilities.getInstance().setupPhoneInput(mobileField, countryPicker, countryPicker.getSelectedCountryCode());
        countryPicker.setCustomMasterCountries(DoorUtilities.getInstance().getCountryList());

        DoorUtilities.getInstance().setupCountryCodePicker(countryPicker);

    }

    // Falls back to the OTP sign-up flow while the screen is in the foreground
    Runnable otpFallbackTask = new Runnable() {
        @Override
        public void run() {
            // Called directly from submitForm and the listener, and also from the handler after
            // the missed-call timeout. While the screen is paused the call does nothing at all.
            if (resumed) {
                // Hides the missed-call waiting view before signUp. On a non-zero sts, signUp
                // continues into requestOtp and then OTPVerificationActivity.
                verifyContainer.setVisibility(View.GONE);
                signUp();
                DoorUtilities.getInstance().logEvent("SignUp_OtpFlow", "SignUp_OtpFlow");
            }
        }
    };


    /**
     * Validation state shared by submitForm and every watcher it attaches. formValid starts false,
     * and only a watcher ever sets it true. focusTarget remembers the last field that failed and
     * is never reset to null.
     */
    boolean formValid = false;
    View focusTarget = null;

    /**
     * Checks each field in order, and each later failure overwrites focusTarget, so the last
     * failing field gets focus. The gate at the end blocks only when focusTarget is non-null. On a
     * first submit with every field valid, formValid is still false but focusTarget is null, so
     * the form goes through. After any failure, a later submit passes only if the most recent
     * watcher callback left formValid true.
     */
    private void submitForm() {
        if (TextUtils.isEmpty(nameField.getText().toString().trim())) {
            focusTarget = nameField;
            formValid = false;
            nameLayout.setErrorEnabled(true);
            nameLayout.setError(getString(com.app.nobrokerhood.R.string.enter_name));
            // A new watcher is added on each failed submit. Repeated failures therefore stack
            // watchers, and all of them write the same formValid flag.
            nameField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (TextUtils.isEmpty(nameField.getText().toString().trim())) {
                        nameLayout.setErrorEnabled(true);
                        nameLayout.setError(getString(com.app.nobrokerhood.R.string.enter_name));
                        formValid = false;
                    } else {
                        nameLayout.setErrorEnabled(false);
                        formValid = true;
                    }
                }
            });
        }

        // An empty email also fails the pattern check below, so both checks run. The error ends as
        // invalid_email, and two email watchers are added.
        if (TextUtils.isEmpty(emailField.getText().toString().trim())) {
            focusTarget = emailField;
            formValid = false;
            emailLayout.setErrorEnabled(true);
            emailLayout.setError(getString(com.app.nobrokerhood.R.string.enter_your_email));
            addEmailTextWatcher();
        }

        if (!Patterns.EMAIL_ADDRESS.matcher(emailField.getText().toString()).matches()) {
            focusTarget = emailField;
            formValid = false;
            emailLayout.setErrorEnabled(true);
            emailLayout.setError(getString(com.app.nobrokerhood.R.string.invalid_email));
            addEmailTextWatcher();
        }

        // setErrorEnabled is not called here. setError with non-empty text on a TextInputLayout
        // enables the error by itself.
        if (TextUtils.isEmpty(passwordField.getText().toString().trim())) {
            focusTarget = passwordField;
            formValid = false;
            passwordLayout.setError(getString(com.app.nobrokerhood.R.string.enter_password));
            addPasswordTextWatcher();
        }

        // Formatted with the picker's selected code. The result feeds the checks below and, in the
        // email branch, checkUserExists.
        String phone = DoorUtilities.getInstance().formatPhoneNumber(mobileField.getText().toString().trim(), countryPicker.getSelectedCountryCode());
        // An empty result also fails the length check below, because its length is 0. That later
        // error text replaces this one.
        if (TextUtils.isEmpty(phone)) {
            focusTarget = mobileField;
            formValid = false;
            mobileField.setError("Please Enter Mobile Number");
            addMobileTextWatcher();
        }
        // The formatted number must have at least 10 characters for code 91 and at least 9 for any
        // other code. A 9-character result passes with code 44 but fails with 91.
        // isValidNationalNumber then applies the per-country rule.
        if (countryPicker.getSelectedCountryCode().equalsIgnoreCase("91")) {
            if (phone.length() < 10) {
                focusTarget = mobileField;
                formValid = false;
                mobileField.setError("Please enter valid mobile number");
                addMobileTextWatcher();
            }
        } else {
            if (phone.length() < 9) {
                focusTarget = mobileField;
                formValid = false;
                mobileField.setError("Please enter valid mobile number");
                addMobileTextWatcher();
            }
        }

        if(!DoorUtilities.isValidNationalNumber(phone,countryPicker)){
            focusTarget = mobileField;
            formValid = false;
            mobileField.setError("Please enter valid mobile number");
            addMobileTextWatcher();
        }

        // On failure, focus moves to the last failing field and no sign-up path runs. When
        // validation passes, any remembered field just loses focus.
        if (!formValid && focusTarget != null) {
            focusTarget.requestFocus();
            return;
        } else if (focusTarget != null) {
            focusTarget.clearFocus();
        }

        // A verified Truecaller profile skips any new verification. Its payload, signature and
        // algorithm go to loginUser with an empty access token, and the mobile text loses any '+91
        // ' prefix first.
        if(truecallerProfile!= null ){
            DoorUtilities.getInstance().logEvent("SignUp_FromTruecaller", "SignUp_FromTruecaller");
            loginUser(mobileField.getText().toString().replace("+91 ", ""),
                    emailField.getText().toString(),
                    nameField.getText().toString(),
                    passwordField.getText().toString(),
                    "",truecallerProfile.payload,
                    truecallerProfile.signature,
                    truecallerProfile.signatureAlgorithm);
        }else if(!TextUtils.isEmpty(phoneNumberExtra)){
            // Missed-call verification is tried only for code 91, matching the IN country passed
            // to requestVerification below. Every other code goes straight to the OTP sign-up.
            if(!countryPicker.getSelectedCountryCode().equalsIgnoreCase("91")){
                DoorUtilities.getInstance().logEvent("SignUp_PermissionNotNow", "SignUp_Permission_NotNow");
                otpFallbackTask.run();
            }else {
                // checkCallPermissions receives one runnable for the allowed case and one for the
                // declined case. The permission result reaches DoorUtilities through
                // onRequestPermissionsResult below.
                DoorUtilities.checkCallPermissions(this, new Runnable() {
                    @Override
                    public void run() {
                        DoorUtilities.getInstance().logEvent("SignUp_AllowPermission", "SignUp_AllowPermission");
                        progressDialog.show(getSupportFragmentManager(), "SignUpActivity");
                        try {
                            // The request is tried twice. Only if the second attempt also throws
                            // does the dialog close and the OTP fallback run.
                            TruecallerSDK.getInstance().requestVerification("IN", phoneNumberExtra, new TruecallerVerificationListener(phoneNumberExtra), SignUpActivity.this);
                        } catch (Exception e) {
                            AppLog.logException(e);
                            try {
                                TruecallerSDK.getInstance().requestVerification("IN", phoneNumberExtra, new TruecallerVerificationListener(phoneNumberExtra), SignUpActivity.this);
                            } catch (Exception ee) {
                                AppLog.logException(ee);
                                progressDialog.dismissAllowingStateLoss();
                                otpFallbackTask.run();
                            }
                        }
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        DoorUtilities.getInstance().logEvent("SignUp_PermissionNotNow", "SignUp_Permission_NotNow");
                        otpFallbackTask.run();
                    }
                });
            }
        } else if (!TextUtils.isEmpty(emailExtra)) {
            DoorUtilities.getInstance().logEvent("SignUp_EmailFlow", "SignUp_EmailFlow");
            // Only this path looks the user up by phone instead of creating the account directly.
            checkUserExists(phone);
        } else {
            signUp();
        }
    }

    /**
     * Re-checks the mobile number on each edit with the same formatting and isValidNationalNumber
     * as submitForm, but without the minimum lengths. An empty number sets formValid false without
     * calling the validator.
     */
    private void addMobileTextWatcher() {
        mobileField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String mobile = DoorUtilities.getInstance().formatPhoneNumber(mobileField.getText().toString().trim(), countryPicker.getSelectedCountryCode());
                if (TextUtils.isEmpty(mobile)) {
                    formValid = false;
                } else {
                    formValid = DoorUtilities.isValidNationalNumber(mobile, countryPicker);
                }
            }
        });
    }

    /**
     * Restores or clears the password error as the text changes and sets formValid to match.
     * Whitespace-only input counts as empty.
     */
    private void addPasswordTextWatcher() {
        passwordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(passwordField.getText().toString().trim())) {
                    formValid = false;
                    passwordLayout.setErrorEnabled(true);
                    passwordLayout.setError(getString(com.app.nobrokerhood.R.string.enter_password));
                } else {
                    formValid = true;
                    passwordLayout.setErrorEnabled(false);
                }
            }
        });
    }

    private void checkUserExists(String phone) {
        ResponseListener callback = new SignUpUserNameCallback(this, phone);

        new ApiRequest<>(ApiUrls.userNameUrl.replace("@phone", phone), new HashMap<>(), Request.Method.GET,
                callback, UserNameResponse.class).executeWithDialog("Verifying you...", getSupportFragmentManager());
    }

    /**
     * Receives the Truecaller callbacks for one request. It keeps the submitted number because the
     * verification-complete case reads no number from the bundle.
     */
    class TruecallerVerificationListener implements VerificationCallback {
        private String phoneNumber;

        TruecallerVerificationListener(String phoneNumber){
            this.phoneNumber = phoneNumber;
        }

        @Override
        public void onRequestSuccess(int requestCode, VerificationDataBundle extras) {
            // Missed call started: show the waiting view, drop the dialog and start the timeout.
            // If no missed call arrives before the timeout, otpFallbackTask runs.
            if (requestCode == VerificationCallback.TYPE_MISSED_CALL_INITIATED) {
                AppLog.debug("SignUpActivity", "TYPE_MISSED_CALL_INITIATED");

                verifyContainer.setVisibility(View.VISIBLE);
                try {
                    progressDialog.dismissAllowingStateLoss();
                } catch (Exception e) {
                    AppLog.logException(e);
                }
                startMissedCallTimer();
                DoorUtilities.getInstance().logEvent("SignUp_MissedCallInitiate", "SignUp_MissedCallInitiate");
            } else if (requestCode == VerificationCallback.TYPE_MISSED_CALL_RECEIVED) {
                AppLog.debug("SignUpActivity", "TYPE_MISSED_CALL_RECEIVED");
                // Missed call received: finish verification with a profile built from the typed
                // name. This same listener is passed again, so that result comes back here.
                progressDialog.show(
                        getSupportFragmentManager(),
                        "SignUpActivity");
                String nameStr = nameField.getText().toString().trim();
                // The name is split on single spaces, and only the first two parts are used.
                // 'First Middle Last' gives first 'First' and last 'Middle'. 'First  Last' with
                // two spaces gives an empty second part, so the last name is empty.
                String[] names = nameStr.split(" ");
                String firstName = names[0];
                String lastName = "";
                if (names.length > 1) {
                    lastName = names[1];
                }
                TrueProfile trueProfile = new TrueProfile.Builder(
                        firstName,
                        lastName)
                        .build();
                TruecallerSDK.getInstance().verifyMissedCall(trueProfile, this);
                verifyContainer.setVisibility(View.GONE);
                // Cancels the pending timeout so the OTP fallback does not start while the call is
                // being verified.
                handler.removeCallbacks(otpFallbackTask);
                DoorUtilities.getInstance().logEvent("SignUp_MissedCallReceived", "SignUp_MissedCallReceived");
            } else if (requestCode == VerificationCallback.TYPE_VERIFICATION_COMPLETE) {
                // Verification finished: the bundle's access token and this listener's number go
                // to loginUser, and a missing token only shows a toast. When extras is null,
                // nothing in this branch runs, so the waiting view and the dialog stay as they
                // are.
                AppLog.debug("SignUpActivity", "TYPE_VERIFICATION_COMPLETE");
                if (extras != null) {
                    String accesstoken = extras.getString("accessToken");
                    AppLog.debug("SignUpActivity", "accessToken present: " + !TextUtils.isEmpty(accesstoken));
                    if (!TextUtils.isEmpty(accesstoken)) {
                        loginUser(phoneNumber,
                                emailField.getText().toString(),
                                nameField.getText().toString(),
                                passwordField.getText().toString(),
                                accesstoken,
                                "","","");
                    } else {
                        DoorUtilities.getInstance().showToast(getString(com.app.nobrokerhood.R.string.something_went_wrong_please_try_again_in_some_time), SignUpActivity.this);
                    }
                    verifyContainer.setVisibility(View.GONE);
                    if (progressDialog != null && progressDialog.isAdded()) {
                        progressDialog.dismissAllowingStateLoss();
                    }
                    DoorUtilities.getInstance().logEvent("SignUp_VerificationComplete", "SignUp_VerificationComplete");
                }
            } else if (requestCode == VerificationCallback.TYPE_PROFILE_VERIFIED_BEFORE) {
                // Already verified: both the number and the token come from the bundle's profile
                // rather than from this listener.
                AppLog.debug("SignUpActivity", "TYPE_PROFILE_VERIFIED_BEFORE");
                if (extras != null && extras.getProfile() != null) {
                    String accesstoken = extras.getProfile().accessToken;
                    // This local shadows the listener's phoneNumber field for the rest of the
                    // branch, so loginUser gets the profile's number.
                    String phoneNumber = extras.getProfile().phoneNumber;

                    AppLog.debug("SignUpActivity", "accessToken present: " + !TextUtils.isEmpty(accesstoken) + " phone: " + phoneNumber);

                    if (!TextUtils.isEmpty(accesstoken)) {
                        loginUser(phoneNumber,
                                emailField.getText().toString(),
                                nameField.getText().toString(),
                                passwordField.getText().toString(),
                                accesstoken,
                                "","","");
                    } else {
                        DoorUtilities.getInstance().showToast(getString(com.app.nobrokerhood.R.string.something_went_wrong_please_try_again_in_some_time), SignUpActivity.this);
                    }
                    verifyContainer.setVisibility(View.GONE);
                    if (progressDialog != null && progressDialog.isAdded()) {
                        progressDialog.dismissAllowingStateLoss();
                    }
                    DoorUtilities.getInstance().logEvent("SignUp_AlreadyVerified", "SignUp_AlreadyVerified");
                }
            } else if (requestCode == VerificationCallback.TYPE_OTP_INITIATED) {
                // OTP initiated by the SDK: that route is not followed here. The pending timeout
                // is cancelled, and the app's own OTP sign-up runs at once.
                if (progressDialog != null && progressDialog.isAdded()) {
                    progressDialog.dismissAllowingStateLoss();
                }
                handler.removeCallbacks(otpFallbackTask);
                otpFallbackTask.run();
                DoorUtilities.getInstance().logEvent("SignUp_OtpInitiate", "SignUp_OtpInitiate");
                DoorUtilities.getInstance().logEvent("SignUp_PermissionDenied", "SignUp_PermissionDenied");
            } else if (requestCode == VerificationCallback.TYPE_OTP_RECEIVED) {
                // OTP received is handled the same way as initiated: dialog dismissed, timeout
                // cancelled, and the app's OTP sign-up started.
                if (progressDialog != null && progressDialog.isAdded()) {
                    progressDialog.dismissAllowingStateLoss();
                }
                handler.removeCallbacks(otpFallbackTask);
                otpFallbackTask.run();
                DoorUtilities.getInstance().logEvent("SignUp_OtpReceived", "SignUp_OtpReceived");
            }
            // Logs the bundle and its profile for every request code, including codes none of the
            // branches above handle.
            AppLog.debug("SignUpActivity", "extras: " + extras);
            if (extras != null && extras.getProfile() != null) {
                AppLog.debug("SignUpActivity", new Gson().toJson(extras.getProfile()));
            }
        }

        @Override
        public void onRequestFailure(int requestCode, TrueException e) {
            // Any failure, whatever its request code, closes the dialog, cancels the timeout and
            // falls back to OTP sign-up. The exception type is appended to the logged event.
            AppLog.debug("SignUpActivity", "requestCode:" + requestCode + " e " + e.getExceptionMessage());
            progressDialog.dismissAllowingStateLoss();
            handler.removeCallbacks(otpFallbackTask);
            otpFallbackTask.run();
            DoorUtilities.getInstance().logEvent("SignUp_TruecallerFailed", "SignUp_TruecallerFailed - " + e.getExceptionType());
        }
    }
    /**
     * Handles the loginUser result. An sts of 0 is a rejection, and only the server message, if
     * any, is shown. Otherwise the passcode, credentials and verified flag are stored, Crashlytics
     * is tagged with the email, and saveUserData gets a helper that picks the next screen.
     */
    private void handleSigninResponse(SigninResponse response) {
        if (response.getSts() == 0) {
            if (!TextUtils.isEmpty(response.getMsg())) {
                DoorUtilities.getInstance().showToast(response.getMsg(), SignUpActivity.this);
            }
        } else {
            DoorUtilities.getInstance().logEventWithExtras("Login", "SignUp", new HashMap<>());
            DoorUtilities.getInstance().registerPushService();
            PrefsManager.getInstance().putString(SignUpActivity.this, "passcode_pref", response.getData().getCode());
            // user_email receives the mobile number, not the email, with any '+91 ' prefix
            // removed. The trimmed password is stored beside it.
            PrefsManager.getInstance().putString(DoorAppController.getInstance().getApplicationContext(), "user_email", mobileField.getText().toString().trim().replace("+91 ", ""));
            PrefsManager.getInstance().putString(DoorAppController.getInstance().getApplicationContext(), "user_password", passwordField.getText().toString().trim());

            FirebaseCrashlytics.getInstance().setUserId(emailField.getText().toString().trim());
            FirebaseCrashlytics.getInstance().setCustomKey("email", emailField.getText().toString().trim());

            if (response.getData() != null) {
                PrefsManager.getInstance().putBoolean(SignUpActivity.this, "userVerifiedPref", response.getData().getUser().isUserVerified());
            }

            SaveUserDataHelper saveUserDataHelper = new SaveUserDataHelper() {
                @Override
                public void codeToExecute() {
                    // Runs as the helper's codeToExecute and reads the user_data entry back from
                    // LocalDataCache.
                    UserDataWrapper userDataWrapper = LocalDataCache.INSTANCE.load(getApplicationContext(),
                            "user_data", UserDataWrapper.class);

                    if (userDataWrapper.getData() != null && userDataWrapper.getData().getApartments() != null) {
                        // The first apartment whose ownership type is OWNER, RESIDENT,
                        // OWNER_FAMILY or RESIDENT_FAMILY, ignoring case, sends the user to
                        // HomeActivity. With no such apartment, or no apartments at all, the user
                        // goes on to pick a locality.
                        for (ResidentApartment residentApartment : userDataWrapper.getData().getApartments()) {
                            if (residentApartment.getApartment().getOwnershipType() != null
                                    && (residentApartment.getApartment().getOwnershipType().equalsIgnoreCase("OWNER_FAMILY")
                                    || residentApartment.getApartment().getOwnershipType().equalsIgnoreCase("RESIDENT_FAMILY")
                                    || residentApartment.getApartment().getOwnershipType().equalsIgnoreCase("OWNER")
                                    || residentApartment.getApartment().getOwnershipType().equalsIgnoreCase("RESIDENT"))) {
                                Intent in = new Intent(SignUpActivity.this, HomeActivity.class);
                                in.putExtra("bundleTitleKey", true);
                                // Clearing the task and starting a new one means back does not
                                // return to sign-up.
                                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(in);
                                return;
                            }
                        }
                    }

                    AppLog.error("SignUpActivity", "data updated");

                    Intent in = new Intent(SignUpActivity.this, SelectLocalityActivity.class);
                    in.putExtra("fromLogin", true);
                    in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(in);
                }
            };
            DoorUtilities.getInstance().saveUserData(SignUpActivity.this, saveUserDataHelper);
        }
    }

    /**
     * Posts the form to the sign-up endpoint. The phone is formatted with the picker's code, while
     * email, name and password are sent untrimmed. A non-zero sts stores the same preferences as
     * handleSigninResponse and then calls requestOtp with the new user's id.
     */
    private void signUp() {
        ResponseListener responseListener = new ResponseListener<SigninResponse>() {
            @Override
            public void onSuccess(SigninResponse signinResponse) {

                AppLog.error("arlen", "SignUpActivity onSuccess response " + signinResponse);

                if (signinResponse.getSts() == 0) {
                    if (!TextUtils.isEmpty(signinResponse.getMsg())) {
                        DoorUtilities.getInstance().showToast(signinResponse.getMsg(), SignUpActivity.this);
                    }
                } else {
                    DoorUtilities.getInstance().logEventWithExtras("Login", "SignUp", new HashMap<>());
                    DoorUtilities.getInstance().registerPushService();
                    PrefsManager.getInstance().putString(SignUpActivity.this, "passcode_pref", signinResponse.getData().getCode());
                    PrefsManager.getInstance().putString(DoorAppController.getInstance().getApplicationContext(), "user_email", mobileField.getText().toString().trim().replace("+91 ", ""));
                    PrefsManager.getInstance().putString(DoorAppController.getInstance().getApplicationContext(), "user_password", passwordField.getText().toString().trim());

                    FirebaseCrashlytics.getInstance().setUserId(emailField.getText().toString().trim());
                    FirebaseCrashlytics.getInstance().setCustomKey("email", emailField.getText().toString().trim());

                    // Each link in the chain is checked, so a partial response still reaches
                    // requestOtp. The empty id tells requestOtp not to attach a user id.
                    if (signinResponse.getData() != null && signinResponse.getData().getUser() != null && signinResponse.getData().getUser().getId() != null) {
                        requestOtp(signinResponse.getData().getUser().getId());
                    } else {
                        requestOtp("");
                    }
                    if (signinResponse.getData() != null) {
                        PrefsManager.getInstance().putBoolean(SignUpActivity.this, "userVerifiedPref", signinResponse.getData().getUser().isUserVerified());
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        };
        Map<String, String> params = new HashMap<>();
        params.put("phone", DoorUtilities.getInstance().formatPhoneNumber(mobileField.getText().toString().trim(), countryPicker.getSelectedCountryCode()));
        params.put("email", emailField.getText().toString());
        params.put("name", nameField.getText().toString());
        params.put("pass", passwordField.getText().toString());
        new ApiRequest<>(ApiUrls.baseUrl + "api/v1/user/signup", params, Request.Method.POST, responseListener, SigninResponse.class).executeWithDialog("Please wait...", getSupportFragmentManager());
    }

    /**
     * Asks the server to send an OTP to the formatted number. On any successful response it opens
     * OTPVerificationActivity with that number and, when non-empty, the user id; the response's
     * sts is only logged. Unlike signUp, the mobile text is not trimmed before formatting.
     */
    private void requestOtp(String userId) {
        AppLog.error("arlen", "requestOTP");
        final String formattedPhone = DoorUtilities.getInstance().formatPhoneNumber(mobileField.getText().toString(), countryPicker.getSelectedCountryCode());
        ResponseListener callback = new ResponseListener<OtpFromResponse>() {
            @Override
            public void onSuccess(OtpFromResponse data) {
                AppLog.error("arlen", "requestOTP onSuccess -- " + data.getSts() + ", " + data.getMsg());

                Intent verifyMobileRegistrationIntent = new Intent(SignUpActivity.this, OTPVerificationActivity.class);
                if (!TextUtils.isEmpty(userId)) {
                    verifyMobileRegistrationIntent.putExtra("userIdForGetUserInfo", userId);
                }
                verifyMobileRegistrationIntent.putExtra("phone", formattedPhone);
                startActivity(verifyMobileRegistrationIntent);
            }

            @Override
            public void onError(VolleyError error) {

            }
        };

        String urlOtp = ApiUrls.otpUrl + "?phone=" + formattedPhone;
        new ApiRequest<>(urlOtp, null, Request.Method.GET, callback, OtpFromResponse.class).executeWithDialog("Please wait...", getSupportFragmentManager());
    }

    /**
     * Builds the Truecaller-backed sign-up request, which carries either an access token from
     * verification or a signed payload from a prefilled profile. Each optional key is sent only
     * when non-empty, so callers pass empty strings for the parts they lack.
     */
    private void loginUser(final String phoneNumber, String email, String name, String pass, String accessToken, String payload, String signature, String signatureAlgorithm) {
        // The backend expects the last 10 digits only
        String shortPhone = phoneNumber.length() > 10 ? phoneNumber.substring(phoneNumber.length() - 10) : phoneNumber;
        // For example, '919812345678' becomes '9812345678'. A number of 10 or fewer characters is
        // sent unchanged, and any spaces count toward the 10.
        Map<String, String> loginParams = new HashMap<>();
        loginParams.put("phone", shortPhone);
        loginParams.put("email", email);
        loginParams.put("name", name);
        loginParams.put("password", pass);

        if(!TextUtils.isEmpty(accessToken)){
            loginParams.put("accessToken", accessToken);
        }

        if(!TextUtils.isEmpty(payload)){
            loginParams.put("payload", payload);
        }

        if(!TextUtils.isEmpty(signature)){
            loginParams.put("signature", signature);
        }

        if(!TextUtils.isEmpty(signatureAlgorithm)){
            loginParams.put("signatureAlgorithm", signatureAlgorithm);
        }

        ResponseListener callback = new ResponseListener<SigninResponse>() {
            @Override
            public void onSuccess(SigninResponse response) {
                handleSigninResponse(response);
            }

            @Override
            public void onError(VolleyError error) {

                AppLog.debug("TRUECALLER", error.getLocalizedMessage());
            }
        };
        AppLog.error("arlen", "loginUser params " + loginParams.keySet());

        // Sent with a blocking dialog. onError only logs, so the user stays on this screen.
        new ApiRequest<>(ApiUrls.truecallerSignupUrl, loginParams, Request.Method.POST,
                callback, SigninResponse.class).executeWithDialog("Creating your account...", getSupportFragmentManager());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared so that a missed-call timeout firing in the background does not start the OTP
        // flow.
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again when the screen returns, so later fallbacks run normally.
        resumed = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to DoorUtilities, which was given the allow and decline runnables in
        // submitForm's checkCallPermissions call.
        DoorUtilities.onCallPermissionsResult(requestCode, grantResults);
    }

    private void startMissedCallTimer() {
        // The wait comes from the missed_call_timeout preference, in milliseconds as postDelayed
        // takes it. The default of 10000 gives ten seconds.
        int timeout = PrefsManager.getInstance().getInt(SignUpActivity.this, "missed_call_timeout", 10000);
        handler.postDelayed(otpFallbackTask, timeout);
    }

    /**
     * Runs the same two checks as submitForm, empty and then pattern, so the error text tracks the
     * current text. A valid address clears the error and sets formValid true even if another field
     * is still invalid.
     */
    private void addEmailTextWatcher() {
        emailField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(emailField.getText().toString().trim())) {
                    formValid = false;
                    emailLayout.setErrorEnabled(true);
                    emailLayout.setError(getString(com.app.nobrokerhood.R.string.enter_your_email));
                } else {
                    if (!Patterns.EMAIL_ADDRESS.matcher(emailField.getText().toString()).matches()) {
                        formValid = false;
                        emailLayout.setErrorEnabled(true);
                        emailLayout.setError(getString(com.app.nobrokerhood.R.string.invalid_email));
                    } else {
                        formValid = true;
                        emailLayout.setErrorEnabled(false);
                    }
                }
            }
        });
    }

}
