/*
 * Shows the onboarding carousel and routes the user into the app through three entry paths: a
 * Truecaller profile flow, a magic-link auto-login, and a skip to a destination named by intent
 * extras. onCreate builds the pager, schedules a three-second auto-advance, reads the destination
 * extras into gotoScreen and deeplink, and initialises the Truecaller SDK with trueCallback. Get
 * Started asks Truecaller for a profile. Its callback looks the phone up, then either opens
 * sign-up or posts to the Truecaller login endpoint and routes the reply through
 * handleSigninResponse. Auto-login runs from onStart or an EventBus event through autoLogin,
 * loginUser and handleLoginResponse, and most failures and skips end in the skip button's click
 * handler.
 */
package com.app.nobrokerhood.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.app.DoorAppController;
import com.app.nobrokerhood.fragments.MoreFragmentNew;
import com.app.nobrokerhood.fragments.SaveUserDataHelper;
import com.app.nobrokerhood.models.MyEvent;
import com.app.nobrokerhood.models.OnboardTextModel;
import com.app.nobrokerhood.models.OtpFromResponse;
import com.app.nobrokerhood.models.ResidentApartment;
import com.app.nobrokerhood.models.SigninResponse;
import com.app.nobrokerhood.models.UserDataWrapper;
import com.app.nobrokerhood.models.UserNameResponse;
import com.app.nobrokerhood.onboarding.MultiProfileActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.truecaller.android.sdk.ITrueCallback;
import com.truecaller.android.sdk.TrueError;
import com.truecaller.android.sdk.TrueProfile;
import com.truecaller.android.sdk.TruecallerSDK;
import com.truecaller.android.sdk.TruecallerSdkScope;

import network.ResponseListener;

import app.multiprofile.SigninType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.AppLog;
import app.util.ApiUrls;
import app.util.ApiRequest;
import app.util.DoorUtilities;
import app.util.LocalDataCache;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.core.AppSession;

import prefs.PrefsManager;

/**
 * Handles clicks for the Get Started, skip and next buttons through onClick, switching on the view
 * id.
 */
public class OnBoardingActivity extends BaseActivity5 implements View.OnClickListener {

    private static final String TAG = "OnBoardingActivity";
    /**
     * Holds "gotoHomeScreen", "gotoLocalityScreen", "gotoLoginScreen" or null, set in onCreate
     * from intent extras; while null, the skip handler just finishes the activity.
     */
    String gotoScreen;
    /**
     * Forwarded as the "deeplink" extra when this screen opens HomeActivity or SignInActivity.
     */
    String deeplink;

    private ViewPager viewPager;
    private OnboardPagerAdapter adapter;
    private TextView titleText;
    private TextView subTitleText;
    private Button getStartedButton;
    private TextView tncTextView;
    private Button skipButton;
    private Button nextButton;
    TabLayout tabLayout;
    /**
     * Replaced in onCreate; the adapter count, the title texts and the page images all index into
     * this list.
     */
    List<OnboardTextModel> onboardTexts = new ArrayList<>();
    /**
     * Together with update, forms a self-reposting timer that is cancelled in onDestroy.
     */
    private Handler handler;
    private Runnable update;

    /**
     * Finishes after starting home so that Back does not return to onboarding.
     */
    private void openHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("deeplink", deeplink);
        startActivity(intent);
        finish();
    }

    private void openLocality() {
        Intent intent = new Intent(this, SelectLocalityActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Always goes to OTP verification without the bundle_key extra.
     */
    private void goToOtpScreen(String mobile) {
        goToOtpVerification(mobile, false);
    }

    private void goToOtpVerification(String phone, boolean generateOtp) {
        AppLog.error("jdoe", "goToOtpVerification phone " + phone);
        // Stores the phone trimmed and without a "+91 " prefix under user_email before the OTP
        // screen opens, so that screen can read it from preferences.
        PrefsManager.getInstance().putString(DoorAppController.getInstance2().getApplicationContext(), "user_email", phone.trim().replace("+91 ", ""));
        AppLog.error("jdoe", "username " + PrefsManager.getInstance().getString(DoorAppController.getInstance2().getApplicationContext(), "user_email", ""));

        Intent intent = new Intent(this, OTPVerificationActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("generateOtp", true);

        // The generateOtp argument only decides whether bundle_key is added.
        if (generateOtp)
            intent.putExtra("bundle_key", true);
        startActivity(intent);
    }

    /**
     * Handles the Truecaller login reply. sts 1 is success and sts 0 is failure; any other sts
     * does nothing. userId picks between fetching and saving user data, and trueProfile is passed
     * on to the multi-profile screen or stored.
     */
    private void handleSigninResponse(SigninResponse response, String finalPhone1, TrueProfile trueProfile, String userId) {
        if (response.getSts() == 1) {
            DoorUtilities.getInstance().logEventWithProperties("Login", "UserLoggedIn-password", new HashMap<>());
            // userVerifiedPref is written only when data is present, but the lines below read
            // getData() without that check.
            if (response.getData() != null)
                PrefsManager.getInstance().putBoolean(this, "userVerifiedPref", response.getData().getUser().isUserVerified());
            DoorUtilities.getInstance().registerPushService();
            PrefsManager.getInstance().putString(this, "passcode_pref", response.getData().getCode());
            // Clearing the pending auto-login stops onStart and the EventBus handler from
            // replaying the magic link after a sign-in succeeds.
            AppSession.INSTANCE.setAutoLogin(null);
            if (response.getData().getUser().isPhoneVerified()) {
                // The picker opens only for more than one profile; with exactly one profile the
                // flow goes to the normal save-and-route branch.
                if (response.getData() != null &&
                        response.getData().getHasMultipleProfile() &&
                        response.getData().getMultipleProfileData() != null &&
                        response.getData().getMultipleProfileData().size() > 1) {
                    Intent intent = new Intent(this, MultiProfileActivity.class);
                    intent.putExtra("username", finalPhone1);
                    if (trueProfile != null)
                        intent.putExtra("trueProfile", new Gson().toJson(trueProfile));
                    intent.putExtra("fromTrueProfile", true);
                    intent.putExtra("responseCode", response.getData().getCode());

                    if (!TextUtils.isEmpty(response.getData().getTitleText())) {
                        intent.putExtra(MultiProfileActivity.keys.getTitleKey(), response.getData().getTitleText());
                    }
                    intent.putParcelableArrayListExtra(MultiProfileActivity.keys.getProfilesKey(), response.getData().getMultipleProfileData());
                    // Clears the task so the picker becomes the root and Back cannot return to
                    // onboarding.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else {
                    // Runs once user data has been fetched or saved. It stores the login
                    // credentials, then reads the cached "user_data" and opens home when the user
                    // has at least one apartment, or locality selection when the list is null or
                    // empty.
                    SaveUserDataHelper saveUserDataHelper = new SaveUserDataHelper() {
                        @Override
                        public void codeToExecute() {
                            if (!TextUtils.isEmpty(finalPhone1))
                                PrefsManager.getInstance().putString(DoorAppController.getInstance2().getApplicationContext(), "user_email", finalPhone1);
                            if (!TextUtils.isEmpty(response.getData().getCode()))
                                PrefsManager.getInstance().putString(DoorAppController.getInstance2().getApplicationContext(), "user_password", response.getData().getCode());
                            if (trueProfile != null)
                                PrefsManager.getInstance().putString(DoorAppController.getInstance2().getApplicationContext(), "truecaller_data", new Gson().toJson(trueProfile));
                            UserDataWrapper userDataWrapper = LocalDataCache.INSTANCE.load(getApplicationContext(), "user_data", UserDataWrapper.class);

                            List<ResidentApartment> list = userDataWrapper.getData().getApartments();
                            if (list != null && !list.isEmpty()) {
                                openHome();
                            } else
                                openLocality();
                        }
                    };

                    // A non-empty user id fetches the data for that id; an empty one falls back to
                    // saveUserData.
                    if (!TextUtils.isEmpty(userId))
                        DoorUtilities.getInstance().fetchUserData(this, saveUserDataHelper, userId);
                    else
                        DoorUtilities.getInstance().saveUserData(this, saveUserDataHelper);
                }
            } else {
                // A phone that is not verified is sent to OTP verification with the number from
                // the response.
                goToOtpScreen(response.getData().getUser().getPerson().getPhone());
            }
        } else if (response.getSts() == 0) {
            // The message is compared ignoring case, so "signup needed" also opens sign-up.
            if (response.getMsg() != null && response.getMsg().equalsIgnoreCase("Signup Needed")) {
                Intent intent = new Intent(this, SignUpActivity.class);
                startActivity(intent);
            } else if (response.getMsg() != null && !response.getMsg().isEmpty()) {
                DoorUtilities.getInstance().showToast(response.getMsg(), this);
            } else {
                // Used when sts is 0 and the message is null or empty.
                DoorUtilities.getInstance().showToast("Email/Phone or password is not valid.", this);
            }
        }
    }

    /**
     * Handles the password or magic-link login reply. It differs from handleSigninResponse in four
     * ways: isOtpLogin forces the OTP screen, credentials go to the picker, stored values fall
     * back to response fields, and the user id comes from the response.
     */
    private void handleLoginResponse(SigninResponse response, String finalUsername, String password, String accessToken, boolean isOtpLogin) {
        if (response.getSts() == 1) {
            DoorUtilities.getInstance().logEventWithProperties("Login", "UserLoggedIn-password", new HashMap<>());
            if (response.getData() != null)
                PrefsManager.getInstance().putBoolean(this, "userVerifiedPref", response.getData().getUser().isUserVerified());
            DoorUtilities.getInstance().registerPushService();
            PrefsManager.getInstance().putString(this, "passcode_pref", response.getData().getCode());
            AppSession.INSTANCE.setAutoLogin(null);
            // Example: with isOtpLogin true, even a verified phone skips both branches and reaches
            // goToOtpScreen below.
            if (response.getData().getUser().isPhoneVerified() && !isOtpLogin) {
                if (response.getData() != null &&
                        response.getData().getHasMultipleProfile() &&
                        response.getData().getMultipleProfileData() != null &&
                        response.getData().getMultipleProfileData().size() > 1) {
                    Intent intent = new Intent(this, MultiProfileActivity.class);
                    intent.putExtra("fromLogin", true);
                    intent.putExtra("username", finalUsername);
                    // The picker receives the username, email, passcode, password and access token
                    // so it can finish the login for the chosen profile.
                    intent.putExtra("email", response.getData().getUser().getPerson().getEmail());
                    intent.putExtra("passcode", response.getData().getCode());
                    intent.putExtra("password", password);
                    intent.putExtra("accessToken", accessToken);
                    intent.putExtra("fromMagicLink", true);

                    if (!TextUtils.isEmpty(response.getData().getTitleText())) {
                        intent.putExtra(MultiProfileActivity.keys.getTitleKey(), response.getData().getTitleText());
                    }
                    intent.putParcelableArrayListExtra(MultiProfileActivity.keys.getProfilesKey(), response.getData().getMultipleProfileData());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);

                } else {

                    SaveUserDataHelper saveUserDataHelper = new SaveUserDataHelper() {
                        @Override
                        public void codeToExecute() {
                            // When no username was given, the account email from the response is
                            // stored as user_email instead.
                            if (!TextUtils.isEmpty(finalUsername))
                                PrefsManager.getInstance().putString(DoorAppController.getInstance2().getApplicationContext(), "user_email", finalUsername);
                            else
                                PrefsManager.getInstance().putString(DoorAppController.getInstance2().getApplicationContext(), "user_email", response.getData().getUser().getPerson().getEmail());
                            // An empty password falls back to the response code, so user_password
                            // is always written.
                            if (!TextUtils.isEmpty(password))
                                PrefsManager.getInstance().putString(DoorAppController.getInstance2().getApplicationContext(), "user_password", password);
                            else
                                PrefsManager.getInstance().putString(DoorAppController.getInstance2().getApplicationContext(), "user_password", response.getData().getCode());
                            // accessToken is stored only when non-empty; loginUser passes "", so
                            // that path never writes it.
                            if (!TextUtils.isEmpty(accessToken)) {
                                PrefsManager.getInstance().putString(DoorAppController.getInstance2().getApplicationContext(), "accessToken", accessToken);
                            }

                            UserDataWrapper userDataWrapper = LocalDataCache.INSTANCE.load(getApplicationContext(), "user_data", UserDataWrapper.class);

                            List<ResidentApartment> list = userDataWrapper.getData().getApartments();
                            if (list != null && !list.isEmpty()) {
                                openHome();
                            } else
                                openLocality();
                        }
                    };

                    // The user id is taken from the response itself, so a missing or empty id
                    // leads to saveUserData.
                    if (response.getData() != null && response.getData().getUser() != null && !TextUtils.isEmpty(response.getData().getUser().getId()))
                        DoorUtilities.getInstance().fetchUserData(this, saveUserDataHelper, response.getData().getUser().getId());
                    else
                        DoorUtilities.getInstance().saveUserData(this, saveUserDataHelper);
                }
            } else {
                goToOtpScreen(response.getData().getUser().getPerson().getPhone());
            }
        } else if (response.getSts() == 0) {
            // The constant is on the left, so a null message simply fails the comparison and falls
            // to the later branches.
            if ("No User found for the given email/phone".equalsIgnoreCase(response.getMsg())) {
                DoorUtilities.getInstance().logEvent("SignIn_NoUserFound", "SignIn_NoUserFound");
                Intent intent = new Intent(this, SignUpActivity.class);
                startActivity(intent);
            } else if (response.getMsg() != null && !response.getMsg().isEmpty()) {
                DoorUtilities.getInstance().showToast(response.getMsg(), this);
            } else {
                DoorUtilities.getInstance().showToast("Email/Phone or password is not valid.", this);
            }
        }
    }

    /**
     * Posts the username and password to the multiprofile login endpoint. The username is trimmed
     * and loses a "+91 " prefix, while the unmodified username is still passed on to
     * handleLoginResponse.
     */
    private void loginUser(String finalUsername, String password, boolean isOtpLogin) {
        AppLog.error("jdoe", "loginUser");
        Map<String, String> params = new HashMap<>();
        params.put("username", finalUsername.trim().replace("+91 ", ""));
        params.put("password", password);

        ResponseListener<SigninResponse> responseListener = new ResponseListener<SigninResponse>() {
            @Override
            public void onSuccess(SigninResponse response) {
                // The sign-in type is recorded before the null check, so it is written even when
                // the body is null.
                PrefsManager.getInstance().putString(getApplicationContext(), "USER_SIGNIN_PREF", SigninType.MOBILE_SIGNIN.toString());
                if (response != null) {
                    // No access token exists on this path, so an empty string is passed.
                    handleLoginResponse(response, finalUsername, password, "", isOtpLogin);
                }
            }

            @Override
            public void onError(VolleyError e) {
            }
        };
        // Logs only the parameter names, not the password value.
        AppLog.error("jdoe", "loginUser params " + params.keySet());
        ApiRequest<SigninResponse> request = new ApiRequest<>(ApiUrls.baseUrl + "multiprofile/login", params, Request.Method.POST, responseListener, SigninResponse.class);
        request.executeWithDialog("Please wait...", getSupportFragmentManager());
    }

    /**
     * Sends the stored magic-link parameters to the auto-login endpoint. Both param1 and param2
     * must be non-null, otherwise nothing is sent.
     */
    private void autoLogin() {
        AppSession appSession = AppSession.INSTANCE;
        if (appSession.getAutoLogin() != null && appSession.getAutoLogin().getParam1() != null && appSession.getAutoLogin().getParam2() != null) {

            ResponseListener<OtpFromResponse> responseListener = new ResponseListener<OtpFromResponse>() {
                @Override
                public void onSuccess(OtpFromResponse response) {
                    try {
                        if (response.getSts() == 1) {
                            // When the reply asks for OTP verification, the OTP screen opens with
                            // bundle_key set. Otherwise the returned OTP is used as the password
                            // for loginUser.
                            if (response.getData() != null && response.getData().isOTPVerification()) {
                                String phoneNumber = response.getData().getPhone();
                                goToOtpVerification(phoneNumber, true);
                            } else {
                                // If getData() is null here, the resulting exception is caught and
                                // logged below, and no navigation happens.
                                loginUser(response.getData().getPhone(), response.getData().getOtp(), response.getData().isOTPVerification());
                            }
                        } else if (response.getSts() == 0) {
                            // sts 0 with an empty or null message shows nothing.
                            if (response.getMsg() != null && response.getMsg().length() > 0) {
                                DoorUtilities.getInstance().showToast(response.getMsg(), OnBoardingActivity.this);
                            }

                        }
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }

                }

                @Override
                public void onError(VolleyError e) {
                }
            };
            Map<String, String> params = new HashMap<>();
            // replaceAll removes every "sc=" occurrence, so "sc=abc" is sent as "abc".
            params.put("sc1", appSession.getAutoLogin().getParam1().replaceAll("sc=", ""));
            params.put("sc2", appSession.getAutoLogin().getParam2());
            // sc3 is optional and sent only when param3 is present.
            if (appSession.getAutoLogin().getParam3() != null)
                params.put("sc3", appSession.getAutoLogin().getParam3());

            ApiRequest<OtpFromResponse> request = new ApiRequest<>(ApiUrls.autoLoginUrl, params, Request.Method.POST, responseListener, OtpFromResponse.class);
            request.executeWithDialog("Please wait...", getSupportFragmentManager());

            // Logged when the request is issued, not when it succeeds.
            DoorUtilities.getInstance().logEvent("MagicLink", "MagicLink");
        }
    }

    /**
     * Sends the Truecaller-signed profile to the Truecaller login endpoint; payload, signature and
     * algorithm go unchanged.
     */
    private void loginWithTruecaller(String finalPhone, TrueProfile profile) {
        // Keeps only the last ten characters; for example "+911234567890" (13 characters) becomes
        // "1234567890", and input of ten or fewer characters is kept whole.
        String finalPhone1 = finalPhone.length() > 10 ? finalPhone.substring(finalPhone.length() - 10) : finalPhone;
        Map<String, String> params = new HashMap<>();
        params.put("phone", finalPhone1);
        params.put("payload", profile.payload);
        params.put("signature", profile.signature);
        params.put("signatureAlgorithm", profile.signatureAlgorithm);

        ResponseListener<SigninResponse> responseListener = new ResponseListener<SigninResponse>() {
            @Override
            public void onSuccess(SigninResponse response) {
                if (response != null) {
                    // Passes the user id when the reply carries one, otherwise "", which later
                    // selects saveUserData.
                    if (response.getData() != null && response.getData().getUser() != null && !TextUtils.isEmpty(response.getData().getUser().getId())) {
                        handleSigninResponse(response, finalPhone1, profile, response.getData().getUser().getId());
                    } else {
                        handleSigninResponse(response, finalPhone1, profile, "");
                    }
                }
            }

            @Override
            public void onError(VolleyError e) {
                AppLog.debug(TAG, e.getLocalizedMessage());
            }
        };
        AppLog.error("jdoe", "loginUser params " + params);
        ApiRequest<SigninResponse> request = new ApiRequest<>(ApiUrls.truecallerLoginUrl, params, Request.Method.POST, responseListener, SigninResponse.class);
        request.executeWithDialog("Logging you in...", getSupportFragmentManager());
    }

    /**
     * Looks the Truecaller phone up before logging in. A known number goes to loginWithTruecaller,
     * and any other result opens sign-up prefilled with the profile.
     */
    private void checkTruecallerUser(TrueProfile profile) {

        PrefsManager.getInstance().putString(getApplicationContext(), "USER_SIGNIN_PREF", SigninType.MOBILE_SIGNIN.toString());
        String finalPhone = profile.phoneNumber;
        // Assumes phoneNumber has at least ten characters; a shorter string makes substring throw.
        String phone = finalPhone.substring(finalPhone.length() - 10);

        ResponseListener<UserNameResponse> profileResponseListener = new ResponseListener<UserNameResponse>() {
            @Override
            public void onSuccess(UserNameResponse response) {
                // Despite its name, emailExist is true when sts is not 1, which here means the
                // number is unknown.
                boolean emailExist = (response.getSts() == 1) ? false : true;

                // Unknown number: continue with sign-up using the Truecaller profile
                if (emailExist) {
                    Intent intent = new Intent(OnBoardingActivity.this, SignUpActivity.class);
                    intent.putExtra("truecallerProfile", new Gson().toJson(profile));
                    startActivity(intent);
                } else {
                    loginWithTruecaller(phone, profile);
                }
            }

            @Override
            public void onError(VolleyError e) {
                AppLog.debug(TAG, e.getLocalizedMessage());
            }
        };
        // The "@phone" placeholder in the URL is replaced by the last ten digits; the GET carries
        // no body parameters.
        ApiRequest request = new ApiRequest(ApiUrls.userNameUrl.replace("@phone", phone), new HashMap<>(), Request.Method.GET, profileResponseListener, UserNameResponse.class);
        request.executeWithDialog("Verifying you...", getSupportFragmentManager());
    }

    @Override
    public String getActivityName() {
        return TAG;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1001 is the request code used when opening SignInActivity; a result of 101 from it
        // closes onboarding too.
        if (requestCode == 1001) {
            if (resultCode == 101) {
                finish();
            }
        } else if (requestCode == 123) {
            return;
        }
        // Only request code 100 is passed to the Truecaller SDK; 1001 also returns here after its
        // own handling.
        if (requestCode != 100) {
            return;
        } else {
            TruecallerSDK.getInstance().onActivityResultObtained(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnGetStarted:
                DoorUtilities.getInstance().logEvent("OnBoarding_GetStartedClicked", "OnBoarding_GetStartedClicked");
                // When Truecaller cannot be used, the skip path runs instead; otherwise the result
                // arrives in trueCallback.
                if (TruecallerSDK.getInstance().isUsable())
                    TruecallerSDK.getInstance().getUserProfile(this);
                else
                    skipButton.performClick();

                break;

            case R.id.skipTextView:
                // Routes to the destination read from the extras, or just finishes when there is
                // none.
                if (gotoScreen != null) {
                    switch (gotoScreen) {
                        case "gotoHomeScreen":
                            // Reuses the incoming intent, so all its extras travel to
                            // HomeActivity, and clears the task so Back cannot return here.
                            Intent intent = getIntent();
                            intent.setClass(this, HomeActivity.class);
                            if (deeplink != null)
                                intent.putExtra("deeplink", "" + deeplink);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();

                            break;
                        case "gotoLocalityScreen":
                            intent = new Intent(this, SelectLocalityActivity.class);
                            startActivity(intent);
                            finish();
                            break;
                        // Starts sign-in for a result and keeps this activity open;
                        // onActivityResult finishes it when sign-in returns 101. The missing break
                        // falls into the empty default.
                        case "gotoLoginScreen":
                            intent = new Intent(this, SignInActivity.class);
                            if (deeplink != null)
                                intent.putExtra("deeplink", "" + deeplink);
                            startActivityForResult(intent, 1001);
                        default:
                    }
                } else {
                    finish();
                }

                break;
            case R.id.nextTextView:
                int currentItem = viewPager.getCurrentItem();
                // On the last page, Next runs the skip handler and then resets the pager to page
                // 0.
                if (currentItem == adapter.getCount() - 1) {
                    skipButton.performClick();
                    currentItem = 0;
                } else
                    currentItem++;

                viewPager.setCurrentItem(currentItem);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.verbose("processing_time_noti", "onBoardingActivity oncreate");
        getWindow().setStatusBarColor(ContextCompat.getColor(this, com.app.nobrokerhood.R.color.color_d9d9d9));
        setContentView(R.layout.activity_on_boarding);

        skipButton = (Button) findViewById(R.id.skipTextView);
        nextButton = (Button) findViewById(R.id.nextTextView);
        titleText = (TextView) findViewById(2131364800);
        subTitleText = (TextView) findViewById(2131364505);

        getStartedButton = findViewById(R.id.btnGetStarted);
        getStartedButton.setOnClickListener(this);

        tncTextView = findViewById(R.id.tvTnc);
        SpannableString spannableTnc = new SpannableString("By clicking Get Started, you agree to the \n" +
                "Terms and Conditions");
        // Index 43 is just past the "\n", so the range 43–63 underlines exactly the 20 characters
        // of "Terms and Conditions".
        spannableTnc.setSpan(new UnderlineSpan(), 43, 63, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tncTextView.setText(spannableTnc);
        tncTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DoorUtilities.getInstance().logEvent("OnBoarding_TncClicked", "OnBoarding_TncClicked");
                // The terms URL comes from the tnc_url preference with a built-in default and
                // opens with request code 123.
                DoorUtilities.getInstance().openUrlInChromeTab(OnBoardingActivity.this, 123, PrefsManager.getInstance().getString(OnBoardingActivity.this, "tnc_url", "https://www.portal.example/terms-and-conditions"));
            }
        });

        skipButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        skipButton.setBackground(DoorUtilities.getInstance().createStrokedDrawable(this, com.app.nobrokerhood.R.color.color_C4C4C4, com.app.nobrokerhood.R.color.color_C4C4C4));
        // The list must have at least one item, because the texts for page 0 are read right after
        // the adapter is set.
        onboardTexts = DoorUtilities.getInstance().getOnBoardingItems();

        adapter = new OnboardPagerAdapter();
        viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);

        titleText.setText(onboardTexts.get(0).getTitle());
        subTitleText.setText(onboardTexts.get(0).getSubTitle());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int index) {
                // Keeps the title and subtitle in step with the page shown, whether it was swiped,
                // tapped Next or auto-advanced.
                titleText.setText(onboardTexts.get(index).getTitle());
                subTitleText.setText(onboardTexts.get(index).getSubTitle());
            }
        });

        tabLayout = findViewById(R.id.tab_layout);
        // The second argument makes the tabs refresh whenever the adapter's data changes.
        tabLayout.setupWithViewPager(viewPager, true);


        // Auto-advance the pager every 3 seconds, wrapping back to the first page
        handler = new Handler();
        update = new Runnable() {
            @Override
            public void run() {
                int currentPage = viewPager.getCurrentItem();

                // On the last page currentPage becomes -1 so the pre-increment lands on 0; with
                // four pages, page 3 wraps to page 0.
                if (currentPage == adapter.getCount() - 1) {
                    currentPage = -1;
                }
                viewPager.setCurrentItem(++currentPage);
                // Reposts itself, so the loop runs until onDestroy removes the callback.
                handler.postDelayed(this, 3000);
            }
        };

        handler.postDelayed(update, 3000);


        if (getIntent() != null) {
            // Checked in order home, locality, login, so if several extras are present the first
            // match wins.
            if (getIntent().hasExtra("gotoHomeScreen")) {
                gotoScreen = "gotoHomeScreen";

                if (getIntent().hasExtra("deeplink"))
                    deeplink = getIntent().getStringExtra("deeplink");
            } else if (getIntent().hasExtra("gotoLocalityScreen")) {
                gotoScreen = "gotoLocalityScreen";
            } else if (getIntent().hasExtra("gotoLoginScreen")) {
                gotoScreen = "gotoLoginScreen";
            }
            // deeplink is read for any destination, not only home.
            if (getIntent().hasExtra("deeplink"))
                deeplink = getIntent().getStringExtra("deeplink");

            // By default only Get Started and the terms line are visible.
            getStartedButton.setVisibility(View.VISIBLE);
            skipButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
            tncTextView.setVisibility(View.VISIBLE);

            // When opened from MoreFragmentNew, the carousel shows Skip and Next instead of the
            // sign-in controls.
            if (getIntent().hasExtra("bundle_from") && getIntent().getStringExtra("bundle_from").equals(MoreFragmentNew.class.getSimpleName())) {
                getStartedButton.setVisibility(View.GONE);
                skipButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);
                tncTextView.setVisibility(View.INVISIBLE);

            }

        }
        // Home and locality destinations skip straight away, which finishes the activity; a login
        // destination keeps the carousel on screen.
        if (gotoScreen != null && !"gotoLoginScreen".equals(gotoScreen)) {
            skipButton.performClick();
        }
        // Runs even after an immediate skip, since finish() does not end onCreate; the callback is
        // trueCallback.
        TruecallerSDK.init(new TruecallerSdkScope.Builder(this, trueCallback)
                .consentMode(128)
                .consentTitleOption(3)
                .ctaTextPrefix(1)
                .footerType(2)
                .sdkOptions(32)
                .buttonShapeOptions(2048)
                .buttonColor(getResources().getColor(com.app.nobrokerhood.R.color.color_0cb88f))
                .buttonTextColor(Color.WHITE)
                .build());
        AppLog.verbose("processing_time_noti", "onBoardingActivity End");
    }

    /**
     * Receives the Truecaller outcome. A shared profile continues to checkTruecallerUser, a
     * failure shows a toast before skipping, and a verification request skips with no toast.
     */
    private final ITrueCallback trueCallback = new ITrueCallback() {
        @Override
        public void onFailureProfileShared(TrueError trueError) {
            AppLog.debug(TAG, "onFailureProfileShared:" + trueError.getErrorType());
            DoorUtilities.getInstance().logEvent("OnBoarding_TruecallerFailed", "OnBoarding_TruecallerFailed - " + trueError.getErrorType());
            DoorUtilities.getInstance().showToast(getString(com.app.nobrokerhood.R.string.something_went_wrong_please_try_again_in_some_time), OnBoardingActivity.this);
            OnBoardingActivity.this.skipButton.performClick();
        }

        @Override
        public void onSuccessProfileShared(TrueProfile trueProfile) {
            AppLog.debug(TAG, "onSuccessProfileShared: " + new Gson().toJson(trueProfile));
            DoorUtilities.getInstance().logEvent("OnBoarding_ContinueClicked", "OnBoarding_ContinueClicked");
            checkTruecallerUser(trueProfile);
        }

        @Override
        public void onVerificationRequired(TrueError trueError) {
            AppLog.debug(TAG, "onVerificationRequired");
            DoorUtilities.getInstance().logEvent("OnBoarding_UseAnotherNumber", "OnBoarding_UseAnotherNumber");
            OnBoardingActivity.this.skipButton.performClick();
        }
    };

    /**
     * Delivered on the main thread while registered between onStart and onStop; the
     * "autoLoginBroadcast" key is matched ignoring case.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MyEvent event) {
        if (event != null && event.getKey() != null) {
            if (event.getKey().equalsIgnoreCase("autoLoginBroadcast")) {
                if (AppSession.INSTANCE.getAutoLogin() != null) {
                    autoLogin();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Removing the pending runnable stops the auto-advance from touching the pager after the
        // activity is destroyed.
        handler.removeCallbacks(update);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Checks for a pending magic link each time the screen becomes visible, before registering
        // for later broadcasts.
        if (AppSession.INSTANCE.getAutoLogin() != null) {
            autoLogin();
        }
        // Registered in onStart and unregistered in onStop, so events are received only while the
        // activity is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Supplies one page per onboarding item, each showing that item's GIF.
     */
    class OnboardPagerAdapter extends PagerAdapter {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        @Override
        public int getCount() {
            // A null list gives zero pages.
            return onboardTexts != null ? onboardTexts.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflated without a parent and then added to the container manually, as PagerAdapter
            // expects.
            View view = inflater.inflate(com.app.nobrokerhood.R.layout.pager_item, null);
            final ImageView imageview = (ImageView) view.findViewById(2131363123);
            String packageName = getApplicationContext().getPackageName();
            // Builds a per-position file name, such as "2.gif" for position 2, inside the app's
            // files directory.
            String filename = "/data/user/0/" + packageName + "/files/" + position + ".gif";
            File imgFile = new File(filename);
            // Prefer the locally cached GIF, otherwise load from the remote URL
            if (imgFile.exists()) {
                com.bumptech.glide.Glide.with(OnBoardingActivity.this)
                        .load(imgFile)
                        .into(imageview);
            } else {
                // With no cached file, Glide loads the item's remote URL instead.
                com.bumptech.glide.Glide.with(OnBoardingActivity.this).load(onboardTexts.get(position).getUrl()).into(imageview);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem returned for this position.
            container.removeView((View) object);
        }
    }
}
