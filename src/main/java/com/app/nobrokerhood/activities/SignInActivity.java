/*
 * Sign-in screen that takes either an email with a password or a phone number. Email input goes to
 * validateInput and then loginUser. Phone input first goes through checkUserExists, whose
 * UserNameCallback may start Truecaller verification. TruecallerVerificationCallback then either
 * logs in with an access token or falls back to requestOtp through timeoutRunnable. Auto-login
 * parameters held in AppSession are exchanged for credentials in autoLogin. Every successful login
 * response passes through handleLoginResponse, which sends the user to OTP verification, the
 * multi-profile picker, locality selection or home. The resumed, pending and handler fields
 * coordinate these asynchronous paths.
 */
package com.app.nobrokerhood.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import app.multiprofile.SigninType;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.app.DoorAppController;
import com.app.nobrokerhood.fragments.ProgressDialogFragment;
import com.app.nobrokerhood.fragments.SaveUserDataHelper;
import com.app.nobrokerhood.models.MyEvent;
import com.app.nobrokerhood.models.OtpFromResponse;
import com.app.nobrokerhood.models.ResidentApartment;
import com.app.nobrokerhood.models.SigninResponse;
import com.app.nobrokerhood.models.TruecallerUser;
import com.app.nobrokerhood.models.UserDataWrapper;
import com.app.nobrokerhood.models.UserNameResponse;
import com.app.nobrokerhood.onboarding.MultiProfileActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.hbb20.CountryCodePicker;
import com.truecaller.android.sdk.TrueException;
import com.truecaller.android.sdk.TrueProfile;
import com.truecaller.android.sdk.TruecallerSDK;
import com.truecaller.android.sdk.clients.VerificationCallback;

import com.truecaller.android.sdk.clients.VerificationDataBundle;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import network.ResponseListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import prefs.PrefsManager;

import app.core.AppSession;

import app.util.ApiRequest;
import app.util.ApiUrls;
import app.util.AppLog;
import app.util.DoorUtilities;
import app.util.LocalDataCache;

public class SignInActivity extends BaseScreenshotActivity implements View.OnClickListener {
    /**
     * Shown while a missed call is awaited (callback type 3). It is hidden again when the call
     * arrives, when verification completes, or when timeoutRunnable falls back to OTP.
     */
    private ConstraintLayout verifyLayout;

    private TextView signUpText;
    private TextView forgotPasswordText;
    private TextView sendOtpText;
    private TextView accountText;
    private TextView descriptionText;
    private TextView signUpDetailText;
    private TextView termsText;

    private EditText emailOrMobileInput;
    private EditText passwordInput;
    private Button loginButton;
    private TextInputLayout emailWrapper, passwordWrapper;
    private AppCompatCheckBox loginCheckbox;

    private ImageView hidePasswordIcon;
    private ImageView showPasswordIcon;
    private ImageView backImage;
    private ImageView missedCallBackground;

    /**
     * Read from the launching intent in onCreate and forwarded to HomeActivity by goToHome; it
     * stays null when the extra is absent.
     */
    private String deepLink;
    CountryCodePicker countryCodePicker;
    /**
     * Created non-cancelable in onCreate. The verification callback shows it only when the missed
     * call is received, and dismisses it with dismissAllowingStateLoss, which does not throw if
     * the activity state has already been saved.
     */
    private ProgressDialogFragment progressDialog;

    /**
     * Starts true, is cleared in onPause and is set again at the end of onResume. timeoutRunnable
     * reads it and does nothing while the screen is paused.
     */
    private boolean resumed = true;

    /**
     * Rewritten on every validateInput call and read only inside that method.
     */
    private boolean inputValid = false;

    /**
     * Built during activity construction, so it posts to the thread that created the activity. The
     * only runnable it posts is timeoutRunnable, which the verification callback removes.
     */
    private Handler handler = new Handler();

    @Override
    public String getActivityName() {
        return "SignInActivity";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 is handed to the Truecaller SDK so it can finish its own flow;
        // other results stop at super.
        if (requestCode == 100) {
            TruecallerSDK.getInstance().onActivityResultObtained(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.referLinearLayout:
                startActivity( new Intent( this, ReferSocietyActivity.class));
                break;

            // Acts only when the click leaves the box checked. An invalid number unchecks it
            // again, so the box never stays checked without an OTP request.
            case R.id.loginCheckbox:
                if(loginCheckbox.isChecked()){
                    if (DoorUtilities.isValidPhoneNumber( emailOrMobileInput.getText().toString().trim(), countryCodePicker))
                        requestOtp();
                    else {
                        emailOrMobileInput.setError("Enter your Mobile Number");
                        loginCheckbox.setChecked(false);
                    }
                }
                break;
            case R.id.textViewForgotPassword:
                PrefsManager.getInstance().putString(getApplicationContext(), "USER_SIGNIN_PREF", SigninType.EMAIL_SIGNIN.toString());
                String userEmail = emailOrMobileInput.getText().toString().trim().replace("+91 ","");
                // A valid email is stored as user_email and opens OTP verification in email mode;
                // the email address itself travels in the "phone" extra.
                if (DoorUtilities.isValidEmail(userEmail)) {
                    PrefsManager.getInstance().putString(DoorAppController.getInstance2().getApplicationContext(), "user_email", userEmail);
                    PrefsManager.getInstance().putString(getApplicationContext(), "USER_SIGNIN_PREF", SigninType.EMAIL_SIGNIN.toString());
                    Intent intent = new Intent(this, OTPVerificationActivity.class);
                    intent.putExtra("loginViaEmailOtp", true);
                    intent.putExtra("phone", userEmail);
                    startActivity(intent);
                } else {
                    DoorUtilities.getInstance().showToast("Please enter valid email", this);
                }
                break;

            case R.id.buttonLogin:
                // Both checks must pass to take the mobile path. Anything else, including a
                // phone-like string that fails isValidPhoneNumber, is treated as an email sign-in.
                if (DoorUtilities.getInstance().isPhoneNumber(emailOrMobileInput.getText().toString())
                        && DoorUtilities.isValidPhoneNumber(emailOrMobileInput.getText().toString(), countryCodePicker)) {
                    PrefsManager.getInstance().putString(getApplicationContext(), "USER_SIGNIN_PREF", SigninType.MOBILE_SIGNIN.toString());
                    DoorUtilities.getInstance().logEvent("SignIn_NumberVerification", "SignIn_NumberVerification");
                    // The number is formatted with the selected country code before the lookup,
                    // and the same formatted string later reaches the Truecaller request.
                    checkUserExists(DoorUtilities.getInstance().formatPhoneNumber(emailOrMobileInput.getText().toString().trim(), countryCodePicker.getSelectedCountryCode()));
                }
                else {
                    PrefsManager.getInstance().putString(getApplicationContext(), "USER_SIGNIN_PREF", SigninType.EMAIL_SIGNIN.toString());
                    DoorUtilities.getInstance().logEvent("SignIn_EmailVerification", "SignIn_EmailVerification");
                    // loginUser runs only when validateInput returns true; otherwise validateInput
                    // has already set an error on the failing field, or on none if the number
                    // failed validation.
                    if (validateInput())
                        loginUser(emailOrMobileInput.getText().toString().trim(), passwordInput.getText().toString().trim());
                }
                break;

            case R.id.imgBack:
                finish();
                break;
            case R.id.textViewSendOTP:

                // Minimum lengths depend on the country. With code 91, "98765" (5 chars) fails and
                // any 10 or more characters pass; with other codes, 9 characters are enough. This
                // is only a length check; requestOtp does the formatting.
                if ( TextUtils.isEmpty( emailOrMobileInput.getText().toString().trim() ) ) {
                    // errorView records which field last got an error; no method in this class
                    // reads it back.
                    errorView = emailOrMobileInput;
                    emailOrMobileInput.setError( getString( R.string.please_enter_10_digit_phone_number ) );
                } else if ( (countryCodePicker.getSelectedCountryCode().equalsIgnoreCase( "91" ) && emailOrMobileInput.getText().toString().trim().length() < 10)
                        || (!countryCodePicker.getSelectedCountryCode().equalsIgnoreCase( "91" ) && emailOrMobileInput.getText().toString().trim().length() < 9) ) {
                    errorView = emailOrMobileInput;
                    emailOrMobileInput.setError( getString( R.string.please_enter_10_digit_phone_number ) );
                } else {
                    requestOtp();
                }

                break;
            case R.id.textViewSignUp:
                startActivity( new Intent( SignInActivity.this, SignUpActivity.class ) );
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        window.setStatusBarColor( ContextCompat.getColor( this, R.color.color_d9d9d9 ) );
        // The layout must be set before initViews looks up views, and setupListeners depends on
        // the fields that initViews fills.
        setContentView(R.layout.activity_sign_in);
        initViews();
        setupListeners();
        // The availability result is not used here; checkPlayServices handles the unavailable
        // cases itself and records success in preferences.
        checkPlayServices();
        if(getIntent()!=null && getIntent().hasExtra("deeplink")){
            deepLink = getIntent().getStringExtra("deeplink");
        }
        // Created after the views are set up. Callbacks that arrive before this point see null,
        // which they check for.
        progressDialog = new ProgressDialogFragment();
        progressDialog.setCancelable(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MyEvent event) {
        // Reacts only to the "autoLoginBroadcast" key, and only while auto-login data exists. The
        // pending flag inside autoLogin stops a second request if onStart or onResume already
        // started one.
        if(event != null && event.getKey() != null && event.getKey().equalsIgnoreCase("autoLoginBroadcast")){
            if(AppSession.INSTANCE.getAutoLogin() != null){
                autoLogin();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Makes timeoutRunnable do nothing if the missed-call timeout fires while another screen
        // is in front.
        resumed = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the grant result to DoorUtilities, which received the allow and deny tasks
        // through checkCallPermissions in UserNameCallback.
        DoorUtilities.onCallPermissionsResult(requestCode, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unlike onStart, this path needs both param1 and param2 before calling autoLogin,
        // although autoLogin checks them again.
        if(DoorAppController.getInstance2() != null) {
            if (AppSession.INSTANCE.getAutoLogin() != null && AppSession.INSTANCE.getAutoLogin().getParam1() != null && AppSession.INSTANCE.getAutoLogin().getParam2() != null) {
                autoLogin();
            }
        }
        // Set after the auto-login attempt, so a timeout that fires during that call still sees
        // the paused value.
        resumed = true;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs before the EventBus registration, so an auto-login already stored in the session is
        // handled without waiting for a broadcast.
        if(AppSession.INSTANCE.getAutoLogin() != null){
            autoLogin();
        }
        // Registering here and unregistering in onStop means broadcasts are received only while
        // the activity is started.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private void setupListeners() {
        backImage.setOnClickListener( this );
        signUpText.setOnClickListener( this );
        loginButton.setOnClickListener(this);
        forgotPasswordText.setOnClickListener(this);
        loginCheckbox.setOnClickListener( this );
        sendOtpText.setOnClickListener( this );
        signUpDetailText.setOnClickListener( this );
        // Rearranges the form on every edit. An empty field hides all extras, a phone-like value
        // shows the country picker, and anything else is treated as an email and shows the
        // password field.
        emailOrMobileInput.addTextChangedListener( new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = s.toString();
                // The 50-character cap is applied again on each change rather than once at setup.
                emailOrMobileInput.setFilters(new InputFilter[] {
                        new InputFilter.LengthFilter(50) });
                if(input.length() == 0){
                    passwordWrapper.setVisibility(View.GONE);
                    forgotPasswordText.setVisibility(View.GONE);
                    loginCheckbox.setVisibility(View.GONE);
                    hidePasswordIcon.setVisibility(View.GONE);
                    showPasswordIcon.setVisibility(View.GONE);
                    countryCodePicker.setVisibility(View.GONE);
                }
                else if(DoorUtilities.getInstance().isPhoneNumber(input)) {
                    passwordWrapper.setVisibility(View.GONE);
                    forgotPasswordText.setVisibility(View.GONE);
                    loginCheckbox.setVisibility(View.GONE);
                    hidePasswordIcon.setVisibility(View.GONE);
                    countryCodePicker.setVisibility(View.VISIBLE);
                    // Lets DoorUtilities adapt the field to the currently selected country
                    // whenever the text still looks like a phone number.
                    DoorUtilities.getInstance().setupPhoneInput(emailOrMobileInput, countryCodePicker, countryCodePicker.getSelectedCountryCode());
                }
                else {
                    countryCodePicker.setVisibility(View.GONE);
                    passwordWrapper.setVisibility(View.VISIBLE);
                    forgotPasswordText.setVisibility(View.VISIBLE);
                    // The OTP checkbox stays hidden in all three states; no branch makes it
                    // visible.
                    loginCheckbox.setVisibility(View.GONE);
                    hidePasswordIcon.setVisibility(View.VISIBLE);
                }
            }
        } );
        passwordInput.addTextChangedListener( new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clears any "Password field cannot be blank" error as soon as the user types.
                passwordWrapper.setErrorEnabled( false );
            }
        } );

        hidePasswordIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePasswordIcon.setVisibility(View.GONE);
                showPasswordIcon.setVisibility(View.VISIBLE);
                // Reveals the password; the two icons swap so that only the opposite action is
                // offered.
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

            }
        });

        showPasswordIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPasswordIcon.setVisibility(View.GONE);
                hidePasswordIcon.setVisibility(View.VISIBLE);
                // Masks the password again and restores the reveal icon.
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());

            }
        });
    }

    /**
     * Posts the credentials to the multiprofile login endpoint under a "Please wait..." dialog. A
     * non-null response goes to handleLoginResponse with the original username and password and an
     * empty access token. autoLogin also uses this path, passing a phone number and an OTP as the
     * credentials.
     */
    private void loginUser(String username, String password) {
        AppLog.error("rowan", "loginUser");
        Map<String, String> params = new HashMap<>();
        // Only the username has its "+91 " prefix removed; the password is sent as given.
        params.put( "username", username.trim().replace("+91 ","") );
        params.put("password", password);


        ResponseListener<SigninResponse> listener = new ResponseListener<SigninResponse>() {
            @Override
            public void onSuccess(SigninResponse response) {
                if(response != null) {
                    handleLoginResponse(response, username, password, "");
                }
            }

            // Request errors produce no message from this listener.
            @Override
            public void onError(VolleyError error) {}
        };
        AppLog.error("rowan", "loginUser params " + params.keySet());

        new ApiRequest<>(ApiUrls.baseUrl + "multiprofile/login", params, Request.Method.POST, listener, SigninResponse.class)
                .executeWithDialog("Please wait...", getSupportFragmentManager());
    }

    /**
     * Exchanges the auto-login parameters from AppSession for a phone number and OTP, then signs
     * in through loginUser. pending blocks a second request while one is in flight; both outcomes
     * reset it.
     */
    private void autoLogin() {
        AppSession session = AppSession.INSTANCE;
        if(!pending && session.getAutoLogin() != null && session.getAutoLogin().getParam1() != null && session.getAutoLogin().getParam2() != null){
            ResponseListener<OtpFromResponse> listener = new ResponseListener<OtpFromResponse>() {
                @Override
                public void onSuccess(OtpFromResponse response) {
                    pending = false;
                    try {
                        // Status 1 carries the credentials, and status 0 shows the server message
                        // only when it is non-empty. Any exception, such as missing data, is
                        // caught and logged so the screen keeps running.
                        if (response.getSts() == 1) {
                            loginUser(response.getData().getPhone(), response.getData().getOtp());
                        } else if (response.getSts() == 0) {
                            if (response.getMsg() != null && response.getMsg().length() > 0)
                                DoorUtilities.getInstance().showToast(response.getMsg(), SignInActivity.this);
                        }
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    pending = false;
                }
            };


            Map<String, String> params = new HashMap<>();
            // Any "sc=" text is removed from param1, so "sc=abc" is sent as "abc".
            params.put("sc1", session.getAutoLogin().getParam1().replaceAll("sc=", ""));
            params.put("sc2", session.getAutoLogin().getParam2());
            // sc3 is optional and is sent only when the session has a third parameter.
            if (session.getAutoLogin().getParam3() != null) {
                params.put("sc3", session.getAutoLogin().getParam3());
            }
            ApiRequest<OtpFromResponse> request = new ApiRequest<>(ApiUrls.autoLoginUrl, params, Request.Method.POST, listener, OtpFromResponse.class);
            // Set before the request starts, so a callback arriving quickly cannot be overwritten
            // by this assignment.
            pending = true;
            request.executeWithDialog("Please wait...", getSupportFragmentManager());
        }
    }

    /**
     * Formats the typed number with the selected country code and requests an OTP with a GET
     * request. Success stores the number as user_email and opens OTP verification. This is also
     * the fallback every Truecaller failure path reaches through timeoutRunnable.
     */
    private void requestOtp(){
        AppLog.error("rowan", "requestOTP");
        String input = emailOrMobileInput.getText().toString();
        final String phone = DoorUtilities.getInstance().formatPhoneNumber(input, countryCodePicker.getSelectedCountryCode());

        ResponseListener<OtpFromResponse> listener = new ResponseListener<OtpFromResponse>() {
            @Override
            public void onSuccess(OtpFromResponse response) {
                AppLog.error("rowan", "requestOTP onSuccess -- " + response.getSts() + ", " + response.getMsg() + " , " + response.getData());
                if(response.getSts()==1){
                    // The checkbox is unchecked on both outcomes, so a later click on it sends a
                    // fresh request.
                    loginCheckbox.setChecked(false);
                    PrefsManager
                            .getInstance()
                            .putString(DoorAppController.getInstance2().getApplicationContext(), "user_email", phone)
                    ;
                    Intent intent = new Intent(SignInActivity.this, OTPVerificationActivity.class);
                    intent.putExtra("bundle_key", true);
                    intent.putExtra("phone", phone);
                    startActivity(intent);
                    // Crashlytics receives the raw typed text, not the formatted number sent to
                    // the server.
                    FirebaseCrashlytics.getInstance().setUserId(emailOrMobileInput.getText().toString().trim());
                    FirebaseCrashlytics.getInstance().setCustomKey("email", emailOrMobileInput.getText().toString().trim());
                }
                else{
                    loginCheckbox.setChecked(false);
                    DoorUtilities.getInstance().showToast(response.getMsg(), SignInActivity.this);

                }
            }

            @Override
            public void onError(VolleyError error) {
            }
        };
       // The number is added to the URL as a query parameter, so the request has no body.
       String url = ApiUrls.otpUrl + "?phone=" + phone;
        ApiRequest<OtpFromResponse> request = new ApiRequest<>(url, null, Request.Method.GET, listener, OtpFromResponse.class);
        request.executeWithDialog("Please wait...", getSupportFragmentManager());
    }

    /**
     * Sends the phone number and Truecaller access token to the Truecaller login endpoint. The
     * response goes to handleLoginResponse with an empty password, so the stored password falls
     * back to the response code.
     */
    private void loginWithAccessToken(String phone, String accessToken) {
        // Keeps only the last 10 characters. For example, a 12-character "91XXXXXXXXXX" becomes
        // its final 10 digits, and shorter values are left as they are.
        if (phone.length()> 10){
            phone = phone.substring(phone.length()-10);
        }
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("accessToken", accessToken);
        // phone is reassigned above, so the anonymous listener needs this effectively final copy.
        String phoneNumber = phone;

        ResponseListener<SigninResponse> listener = new ResponseListener<SigninResponse>() {
            @Override
            public void onSuccess(SigninResponse response) {
                if(response != null)
                    handleLoginResponse(response, phoneNumber, "", accessToken);
            }

            @Override
            public void onError(VolleyError error) {
                AppLog.debug("SignInActivity", error.getLocalizedMessage());
            }
        };
        AppLog.error("rowan", "loginUser params " + params.keySet());
        new ApiRequest<>(ApiUrls.truecallerLoginUrl, params, Request.Method.POST, listener, SigninResponse.class)
                .executeWithDialog("Logging you in...", getSupportFragmentManager());
    }

    /**
     * Receives Truecaller verification events for one lookup. Its type codes match the labels in
     * the debug logs: 1 OTP initiated, 3 missed call initiated, 4 missed call received, 5
     * verification complete, 6 profile verified before. The phone given to the constructor is used
     * only when verification completes.
     */
    class TruecallerVerificationCallback implements VerificationCallback {
        /**
         * Supplies the first and last name for the TrueProfile built when the missed call arrives;
         * a null user skips that step.
         */
        private TruecallerUser user;
        private String phone;

        TruecallerVerificationCallback(TruecallerUser user, String phone) {
            this.user = user;
            this.phone = phone;
        }

        @Override
        public void onRequestSuccess(int i, VerificationDataBundle extras) {
            if (i == 3) {
                AppLog.debug("SignInActivity", "TYPE_MISSED_CALL_INITIATED");
                verifyLayout.setVisibility(View.VISIBLE);
                if (progressDialog != null && progressDialog.isAdded()) {
                    progressDialog.dismissAllowingStateLoss();
                }
                // Starts the countdown after which timeoutRunnable switches to OTP if the call is
                // not received in time.
                scheduleMissedCallTimeout();
                DoorUtilities.getInstance().logEvent("SignIn_MissedCallInitiate", "SignIn_MissedCallInitiate");
            } else if (i == 4) {
                AppLog.debug("SignInActivity", "TYPE_MISSED_CALL_RECEIVED");
                // The progress dialog is shown only if it is neither visible nor added, so it
                // cannot be added twice. Any failure to show it is logged and does not stop
                // verifyMissedCall.
                if (user != null && progressDialog != null) {
                    try {
                        if (!progressDialog.isVisible() && !progressDialog.isAdded()) {
                            progressDialog.show(getSupportFragmentManager(), "SignInActivity");
                        }
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                    TrueProfile profile = new TrueProfile.Builder(user.getFirstName(), user.getLastName()).build();
                    // Passing this same callback back to the SDK means the completion event (type
                    // 5) comes back to this object.
                    TruecallerSDK.getInstance().verifyMissedCall(profile, this);
                }
                verifyLayout.setVisibility(View.GONE);
                // Cancels the pending timeout so the OTP fallback does not start after the call
                // has arrived.
                handler.removeCallbacks(timeoutRunnable);
                DoorUtilities.getInstance().logEvent("SignIn_MissedCallReceived", "SignIn_MissedCallReceived");
            } else if (i == 5) {
                AppLog.debug("SignInActivity", "TYPE_VERIFICATION_COMPLETE");
                if (extras != null) {
                    // The token comes from the extras bundle, while the phone number is the one
                    // saved in this callback.
                    String accessToken = extras.getString("accessToken");
                    AppLog.debug("SignInActivity", "accessToken received: " + !TextUtils.isEmpty(accessToken));
                    // An empty token ends the flow with a generic error toast; no OTP fallback is
                    // started.
                    if (!TextUtils.isEmpty(accessToken))
                        loginWithAccessToken(phone, accessToken);
                    else
                        DoorUtilities.getInstance().showToast(getString(R.string.something_went_wrong_please_try_again_in_some_time), SignInActivity.this);

                    verifyLayout.setVisibility(View.GONE);
                    if (progressDialog != null && progressDialog.isAdded()) {
                        progressDialog.dismissAllowingStateLoss();
                    }
                    DoorUtilities.getInstance().logEvent("SignIn_VerificationComplete", "SignIn_VerificationComplete");
                }
            } else if (i == 6) {
                AppLog.debug("SignInActivity", "TYPE_PROFILE_VERIFIED_BEFORE");
                // For a profile verified earlier, both the token and the phone number come from
                // the returned profile rather than from this callback.
                if (extras != null && extras.getProfile() != null) {
                    String accessToken = extras.getProfile().accessToken;

                    String phoneNumber = extras.getProfile().phoneNumber;
                    AppLog.debug("SignInActivity", "accessToken received: " + !TextUtils.isEmpty(accessToken) + " phone: " + phoneNumber);
                    if (!TextUtils.isEmpty(accessToken))
                        loginWithAccessToken(phoneNumber, accessToken);
                    else
                        DoorUtilities.getInstance().showToast(getString(R.string.something_went_wrong_please_try_again_in_some_time), SignInActivity.this);

                    verifyLayout.setVisibility(View.GONE);
                    if (progressDialog != null && progressDialog.isAdded()) {
                        progressDialog.dismissAllowingStateLoss();
                    }
                    DoorUtilities.getInstance().logEvent("SignIn_AlreadyVerified", "SignIn_AlreadyVerified");
                }
            } else if (i == 1) {
                // When the SDK chooses OTP, any scheduled timeout is removed and the fallback runs
                // at once, so requestOtp is not called twice.
                AppLog.debug("SignInActivity", "TYPE_OTP_INITIATED");
                if (progressDialog != null && progressDialog.isAdded()) {
                    progressDialog.dismissAllowingStateLoss();
                }
                handler.removeCallbacks(timeoutRunnable);
                timeoutRunnable.run();
                DoorUtilities.getInstance().logEvent("SignIn_OtpInitiate", "SignIn_OtpInitiate");
                DoorUtilities.getInstance().logEvent("SignIn_PermissionDenied", "SignIn_PermissionDenied");
            }
            AppLog.debug("SignInActivity", "extras: " + extras);
        }

        @Override
        public void onRequestFailure(int i, TrueException e) {
            AppLog.debug("SignInActivity", "requestCode:" + i + " e " + e.getExceptionMessage());
            if (progressDialog != null && progressDialog.isAdded()) {
                progressDialog.dismissAllowingStateLoss();
            }
            handler.removeCallbacks(timeoutRunnable);
            timeoutRunnable.run();
            DoorUtilities.getInstance().logEvent("SignIn_TruecallerFailed", "SignIn_TruecallerFailed - " + e.getExceptionType());
        }
    }

    // Falls back to the OTP flow while the screen is in the foreground.
    Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Shared by the missed-call timeout, callback types 1 and failures, UserNameCallback
            // and PermissionDeniedTask. Each entry hides the verify layout and then requests an
            // OTP for the current input.
            AppLog.debug("SignInActivity", "timeout runnable: ");
            if(!resumed)
                return;
            verifyLayout.setVisibility(View.GONE);
            requestOtp();
            DoorUtilities.getInstance().logEvent("SignIn_OtpFlow", "SignIn_OtpFlow");
        }
    };

    /**
     * Set only in autoLogin and its listener, to keep one auto-login request in flight.
     */
    boolean pending = false;
    /**
     * Written when the send-OTP check fails; this class never reads it.
     */
    View errorView = null;

    /**
     * Uses the stored missed_call_timeout when present, otherwise 2 * 5 * 1000 = 10000 ms. Only
     * the callback's type 4, type 1 and failure paths remove it.
     */
    private void scheduleMissedCallTimeout() {
        int timeout = PrefsManager.getInstance().getInt(this, "missed_call_timeout", 2 * 5 * 1000);
        handler.postDelayed(timeoutRunnable, timeout);
    }

    /**
     * Returns true only when the input is a valid email, or a phone-like value that passes
     * isValidNationalNumber, and the trimmed password is non-empty. Each failing case sets an
     * error on the field at fault.
     */
    private boolean validateInput() {
        inputValid = false;
        String input = emailOrMobileInput.getText().toString();
        emailOrMobileInput.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(50) });
        if(input.length() == 0){
            emailOrMobileInput.setError(getString(R.string.enter_your_email));
        }
        else if(DoorUtilities.getInstance().isPhoneNumber(input)){
            if (DoorUtilities.isValidNationalNumber(input, countryCodePicker)) {
                DoorUtilities.getInstance().setupPhoneInput(emailOrMobileInput, countryCodePicker, countryCodePicker.getSelectedCountryCode());
                inputValid = true;
            }
            else if((countryCodePicker.getSelectedCountryCode().equalsIgnoreCase("91") && input.length() != 10)) {
                emailOrMobileInput.setError(getString(R.string.please_enter_10_digit_phone_number));
            }else if(!countryCodePicker.getSelectedCountryCode().equalsIgnoreCase("91") && input.length() < 9) {
                emailOrMobileInput.setError(getString(R.string.please_enter_10_digit_phone_number));
            }
        }
        else if(!DoorUtilities.isValidEmail(input)) {
            emailOrMobileInput.setError(getString(R.string.invalid_email));
        }
        else if(DoorUtilities.isValidEmail(input)){
            inputValid = true;
        }

        // The blank-password error is shown only after the identifier has passed, so the form
        // shows at most one kind of error at a time.
        if(inputValid && TextUtils.isEmpty(passwordInput.getText().toString().trim())) {
            passwordWrapper.setErrorEnabled( true );
            passwordWrapper.setError("Password field cannot be blank");
        }
        return inputValid && !TextUtils.isEmpty( passwordInput.getText().toString().trim() );
    }

    /**
     * Looks up the account for a formatted phone number; UserNameCallback picks sign-up, OTP or
     * Truecaller verification from the result.
     */
    private void checkUserExists(String phone) {
        UserNameCallback userNameCallback = new UserNameCallback(this, phone);
        // The "@phone" placeholder in the URL template is replaced with the number, and the
        // request body is an empty map.
        new ApiRequest<>(ApiUrls.userNameUrl.replace("@phone", phone), new HashMap<>(), Request.Method.GET, userNameCallback, UserNameResponse.class)
                .executeWithDialog("Verifying you...", getSupportFragmentManager());
    }

    private void initViews() {
        verifyLayout = findViewById(R.id.clVerify);
        signUpText = findViewById( R.id.textViewSignUp );
        descriptionText = findViewById( R.id.textViewDescription );
        accountText = findViewById( R.id.textViewAccount );
        sendOtpText = findViewById( R.id.textViewSendOTP );

        forgotPasswordText = findViewById(R.id.textViewForgotPassword);
        loginButton = findViewById(R.id.buttonLogin);
        emailOrMobileInput = findViewById(R.id.editTextEmailMobile);
        passwordInput = findViewById(R.id.editTextPassword);
        emailWrapper = findViewById( R.id.emailWrapper );
        passwordWrapper = findViewById( R.id.passwordWrapper );
        loginCheckbox = findViewById(R.id.loginCheckbox);
        signUpDetailText = findViewById( R.id.textViewSignUpDetail );
        countryCodePicker = (CountryCodePicker) findViewById(R.id.ccp);
        hidePasswordIcon = findViewById(R.id.ivPasswordToggleHide);
        showPasswordIcon = findViewById(R.id.ivPasswordToggleShow);
        findViewById(R.id.referLinearLayout).setOnClickListener(this);

        termsText = findViewById(R.id.tvTermsConditions);
        // The string is wrapped without any span, so it displays as plain text.
        SpannableString spannableString= new SpannableString("By proceeding your phone number will be verified by Truecaller and you Thereby accept to the Terms & Conditions");
        termsText.setText(spannableString);


        backImage = findViewById(R.id.imgBack);
        missedCallBackground = findViewById(R.id.imgMissedCallBg);

        SpannableString text = new SpannableString("Forgot Password? Login with OTP");
        // Colors characters 17 to 31. "Forgot Password? " takes 17 characters and "Login with OTP"
        // takes the next 14, so only the "Login with OTP" part is green.
        text.setSpan( new ForegroundColorSpan(ContextCompat.getColor(this, R.color.button_green)), 17, 31, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        forgotPasswordText.setText(text);

        Animation pulse = AnimationUtils.loadAnimation(this, R.anim.scale_anim);
        // Pulses the background image of the missed-call layout.
        missedCallBackground.startAnimation( pulse);

        countryCodePicker.setAutoDetectedCountry( true );

        DoorUtilities.getInstance().setupCountryCodePicker(countryCodePicker);
        countryCodePicker.showNameCode(false);

        // The referral row stays visible only when the initially selected country code is 91.
        // Changing the picker later does not recheck this.
        if(!countryCodePicker.getSelectedCountryCode().equalsIgnoreCase( "91" ))
            findViewById(R.id.referLinearLayout).setVisibility(View.GONE);
        countryCodePicker.setCustomMasterCountries(DoorUtilities.getInstance().getCountryList());
    }

    /**
     * Returns false when Play Services is unavailable. A user-recoverable status shows a
     * non-cancelable system dialog; any other status shows a toast. Only success records
     * play_service_available as true.
     */
    private boolean checkPlayServices() {
        final int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

        if (status != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(status))
            {
                final Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, this, 9000);
                if ( dialog != null) {
                    dialog.setCancelable(false);
                    dialog.show();
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {

                            // Dismissing the dialog closes the screen only for SERVICE_INVALID;
                            // other recoverable statuses leave sign-in open.
                            if (ConnectionResult.SERVICE_INVALID == status) {
                                finish();
                            }

                        }
                    });
                }
            }
            else
            {
                Toast.makeText(DoorAppController.getInstance2().getApplicationContext(), "This device is not supported", Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        PrefsManager.getInstance().putBoolean(getApplicationContext(), "play_service_available", true);
        return true;
    }

    /**
     * Forwards the deep link, which may be null, and finishes with result code 101 so this screen
     * is removed from the back stack. goToLocality returns the same code.
     */
    private void goToHome() {
        Intent intent = new Intent(SignInActivity.this, HomeActivity.class);
        intent.putExtra("deeplink", deepLink);
        startActivity( intent);
        setResult( 101 );
        finish();
    }

    private void goToLocality() {
        startActivity( new Intent( SignInActivity.this, SelectLocalityActivity.class ) );
        setResult( 101 );
        finish();
    }

    /**
     * Stores the number without "+91 " as user_email, but the intent carries the number as given,
     * with generateOtp set for the next screen.
     */
    private void goToOtpVerification(String phone){
        AppLog.error("rowan", "goToOtpVerification phone "+ phone);
        PrefsManager
                .getInstance()
                .putString(DoorAppController.getInstance2().getApplicationContext(), "user_email", phone.trim().replace("+91 ",""));
        AppLog.error("rowan", "username "+ PrefsManager.getInstance().getString(DoorAppController.getInstance2().getApplicationContext(), "user_email", ""));
        Intent intent = new Intent(this, OTPVerificationActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("generateOtp", true);
        startActivity(intent);
    }

    /**
     * Routes a login result. Status 1 saves the session flags and then chooses OTP verification,
     * the profile picker, or a data fetch followed by locality or home. Status 0 picks a reaction
     * from the server message. Any other status does nothing. username, password and accessToken
     * are whatever the caller had, with empty strings for those it lacked.
     */
    private void handleLoginResponse(SigninResponse response, String username, String password, String accessToken) {
        if(response.getSts() == 1){
            DoorUtilities.getInstance().logEventWithExtras("Login", "UserLoggedIn-password", new HashMap<>());
            if(response.getData()!=null)
                PrefsManager.getInstance().putBoolean(this, "userVerifiedPref", response.getData().getUser().isUserVerified());
            DoorUtilities.getInstance().registerPushService();
            PrefsManager.getInstance().putString( this, "passcode_pref", response.getData().getCode() );
            // Clearing the session's auto-login here stops onStart, onResume and the broadcast
            // from starting another auto-login after success.
            AppSession.INSTANCE.setAutoLogin(null);
            // An unverified phone takes priority over the profile checks, and the flow continues
            // on the OTP screen.
            if(!response.getData().getUser().isPhoneVerified()){
                goToOtpVerification(response.getData().getUser().getPerson().getPhone());
            }
            else{
                // The picker opens only for more than one profile. A single profile, or a null
                // list, continues to the normal data fetch below.
                if(response.getData()!=null && response.getData().getHasMultipleProfile() && response.getData().getMultipleProfileData()!=null && response.getData().getMultipleProfileData().size()>1){
                    Intent intent = new Intent(this, MultiProfileActivity.class);
                    intent.putExtra("fromLogin", true);
                    intent.putExtra("username", username);
                    intent.putExtra("password", password);
                    intent.putExtra("accessToken", accessToken);
                    intent.putExtra("otpSignIn", false);

                    intent.putExtra(MultiProfileActivity.keys.getTitleKey(), response.getData().getTitleText());
                    intent.putParcelableArrayListExtra(MultiProfileActivity.keys.getProfilesKey(), response.getData().getMultipleProfileData());

                    // The new task flags clear the back stack so the picker becomes the root
                    // screen. The return skips saving user data here.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    return;
                }

                // Runs once user data is available. It stores the identifier, with the current
                // input as fallback, and a password, with the response code when none was given.
                // It stores the token only if present, then picks a destination from the cached
                // apartments.
                SaveUserDataHelper saveUserDataHelper = new SaveUserDataHelper() {
                    @Override
                    public void codeToExecute() {
                        if(!TextUtils.isEmpty(username)) {
                            PrefsManager
                                    .getInstance()
                                    .putString(DoorAppController.getInstance2().getApplicationContext(), "user_email", username);
                        }
                        else {
                            PrefsManager
                                    .getInstance()
                                    .putString(DoorAppController.getInstance2().getApplicationContext(), "user_email", emailOrMobileInput.getText().toString());
                        }
                        if(!TextUtils.isEmpty(password)) {
                            PrefsManager
                                    .getInstance()
                                    .putString(DoorAppController.getInstance2().getApplicationContext(), "user_password", password);
                        }
                        else {
                            PrefsManager
                                    .getInstance()
                                    .putString(DoorAppController.getInstance2().getApplicationContext(), "user_password", response.getData().getCode());
                        }
                        if(!TextUtils.isEmpty(accessToken)) {
                            PrefsManager
                                    .getInstance()
                                    .putString(DoorAppController.getInstance2().getApplicationContext(), "accessToken", accessToken);
                        }
                        // Reads the user_data entry from LocalDataCache. An empty or null
                        // apartment list sends the user to locality selection instead of home.
                        UserDataWrapper wrapper = LocalDataCache.INSTANCE.load(SignInActivity.this.getApplicationContext(), "user_data", UserDataWrapper.class);
                        List<ResidentApartment> apartmentList = wrapper.getData().getApartments();
                        if(apartmentList == null || apartmentList.isEmpty()) {
                            goToLocality();
                        } else {
                            goToHome();
                        }
                    }
                };

                // With a non-empty user id the data is fetched for that id; otherwise saveUserData
                // is used. Both receive the same helper.
                if(!TextUtils.isEmpty(response.getData().getUser().getId()))
                    DoorUtilities.getInstance().fetchUserData(this, saveUserDataHelper, response.getData().getUser().getId());
                else
                    DoorUtilities.getInstance().saveUserData(this, saveUserDataHelper);
            }
        }
        else if(response.getSts() == 0){

            // "Signup Needed" clears the password and reuses the sign-up link's click handler.
            if(response.getMsg() != null && response.getMsg().equalsIgnoreCase("Signup Needed")){
                passwordInput.setText("");
                signUpText.performClick();
            }
            else if ( "No User found for the given email/phone".equalsIgnoreCase( response.getMsg() ) ) {
                // An unknown user is sent to sign-up with the typed text as the email extra.
                DoorUtilities.getInstance().logEvent("SignIn_NoUserFound", "SignIn_NoUserFound");
                startActivity(
                        new Intent( SignInActivity.this, SignUpActivity.class )
                                .putExtra( "email", emailOrMobileInput.getText().toString() ) );
            }
            else if ( response.getMsg() != null && !response.getMsg().isEmpty() ) {
                DoorUtilities.getInstance().showToast( response.getMsg(), this );
            } else {
                // Shown only when status 0 arrives with a null or empty message.
                DoorUtilities.getInstance().showToast( "Email/Phone or password is not valid.", this );
            }
        }
    }
}
