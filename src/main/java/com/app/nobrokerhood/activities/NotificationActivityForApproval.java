/*
 * Shows a full-screen card for a visitor waiting at the gate, even over the lock screen, and sends
 * the resident's approve, deny or collect-at-gate choice to the server. handleIntent reads the
 * intent extras, or a visit saved in preferences, and populateViews fills the card from the
 * profile-and-visit JSON. A button tap goes through onClick to submitApproval or submitCollection
 * and swaps the card for a banner fragment; a 401 triggers an auto-login and a resend, and any
 * other failure brings the card back. A callback registered with AppSession reacts to a decision
 * reported for the visit, and scheduleAutoClose closes the screen after closeTime milliseconds.
 */
package com.app.nobrokerhood.activities;

import android.Manifest.permission;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.app.DoorAppController;
import com.app.nobrokerhood.fragments.DisplayEntryBannerFragment;
import com.app.nobrokerhood.models.ApprovalNotificationModel;
import com.app.nobrokerhood.models.ApprovalRxEvent;
import com.app.nobrokerhood.models.MyDailyHelpInviteModel;
import com.app.nobrokerhood.models.Response;
import com.app.nobrokerhood.models.SigninResponse;
import com.app.nobrokerhood.models.Verified;
import com.app.nobrokerhood.models.VisitUpdateResponse;
import com.bumptech.glide.Glide;

import app.api.ApiClient;
import events.EventBus;
import app.core.ApprovalRingtonePlayer;
import app.core.AppSession;
import app.core.VerifiedCallback;
import app.util.ApiUrls;
import app.util.ApiRequest;
import app.util.AppLog;
import app.util.DoorUtilities;
import app.util.SaStatusProvider;

import interfaces.ActivityFragmentCommunicationInterface;
import network.ResponseListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.bumptech.glide.request.RequestOptions;

import prefs.PrefsManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The banner fragment calls back into this activity: onCompleted marks the banner as done, and
 * IfNotVideo starts the auto-close timer.
 */
public class NotificationActivityForApproval extends NotificationApprovalHiltBase implements View.OnClickListener, ActivityFragmentCommunicationInterface, DisplayEntryBannerFragment.IfNotVideoNavigateToHome {

    private final String TAG = NotificationActivityForApproval.class.getName();
    /**
     * Set to "approved" or "denied" by onClick and passed to the banner as its status; the collect
     * path leaves it unchanged.
     */
    String approvalResult = "";
    /**
     * Picture handed to the banner: the profile picture if present, otherwise the visitor photo;
     * it stays "" when the JSON has neither or has no visit object.
     */
    String imageUrl = "";
    boolean showBanner = false;
    String profilePicUrl = "";
    /**
     * Comes from the intent, or from the saved ApprovalNotificationModel when the intent has none;
     * it is sent with every decision and used to listen for status changes.
     */
    String visitId;
    TextView visitorTag, visitorFlat, visitorSociety, visitorName, visitorNumber, approvalText, autoApprovalText, autoApprovalRedirectText, approvalMessage;
    String profileAndVisitJson, visitorPhoto;
    boolean isShowing = false;
    ConstraintLayout autoApprovalLayout;
    ScreenStateReceiver receiver;
    IntentFilter intentFilter;
    /**
     * Holds the decision last sent ("RESIDENT" or "DENIED") so autoLoginAndRetry can resend the
     * same value after a 401.
     */
    private String approvalStatus = "";
    private String updatedName = "";
    private String trackIdentifier = "";
    private String uiData;
    /**
     * collectCourierEnabled defaults to true when the intent lacks the extra, so the collect
     * button shows unless it is switched off explicitly.
     */
    private boolean isFromWhatsApp = false, collectCourierEnabled;
    /**
     * autoCloseDisabled and bannerDismissed are both cleared in every onResume; while either is
     * true, a firing auto-close timer does nothing.
     */
    boolean autoCloseDisabled = false;
    boolean bannerDismissed = false;
    /**
     * Delay in milliseconds before auto-close. The default of 10000 is 10 seconds, and onCreate
     * replaces it with the stored "approvalCardCloseTime" preference when that parses as a long.
     */
    long closeTime = 10000;
    private ImageView profilePic, notificationTypeImage, approvalImage, callImage, maskStatusImage, saStatusIcon;
    private LinearLayout approveLayout, denyLayout, deliveryLayout, otherLayout, denyOtherLayout, approveOtherLayout, collectCourierLayout, visitorApprovedLayout, buttonsLayout;
    private LinearLayout visitorStatusLayout, saStatusLayout, notificationLayout;
    private RelativeLayout tempLayout, maskLayout;
    private int notificationId;
    private TextView tempText, maskText, saStatusText;
    private FrameLayout bannerFrame;
    private String visitorNameText = "", visitorFlatText = "", societyText = "";
    /**
     * Set only when uiData carries an autoApproval object with both a redirect link and a setting
     * message. showDeliveryOptions then hides both button rows, and the auto-close timer leaves
     * out the isFromApproval extra.
     */
    private Boolean isAutoApproved = Boolean.FALSE;
    /**
     * Built in the field initializer, so it posts to the looper of the thread that constructs the
     * activity. scheduleAutoClose sets it to null after its first use.
     */
    private Handler closeHandler = new Handler();

    /**
     * Posts the visit id, the decision and the flag read from the intent to the legacy
     * visit-update endpoint. The listener decides the outcome: success clears the saved visit, a
     * 401 re-logs in and resends, and anything else restores the card.
     */
    private void submitApproval(String visitId, String approval) {
        AppLog.error("jordan", "loginUser visitid " + visitId + " , status " + approval);
        Map<String, String> params = new HashMap<>();
        params.put("visitId", visitId);
        params.put("approval", approval);
        params.put("whatsappApproval", String.valueOf(isFromWhatsApp));

        ResponseListener listener = new ResponseListener<VisitUpdateResponse>() {


            @Override
            public void onSuccess(VisitUpdateResponse response) {
                AppLog.error("jordan", "onSuccess response " + response);
                // An sts of 1 means the server accepted the decision. Removing
                // "approvalNotificationData" keeps handleIntent from restoring this visit the next
                // time it runs without a visit id.
                if (response != null && response.getSts() == 1) {
                    DoorUtilities.getInstance().logEventWithExtras("notification_button_success", "notification_button_success", new HashMap<>());
                    PrefsManager.getInstance().remove(DoorAppController.getInstance(), "approvalNotificationData");
                    // The update event is published only when the server returns a person name,
                    // and that name also replaces updatedName.
                    if (response.getData().getPerson().getName() != null) {
                        updatedName = response.getData().getPerson().getName();
                        EventBus.publish(new ApprovalRxEvent.OnVisitUpdated(updatedName));
                    }
                } else {
                    // A null response passes a null message, so showDecisionNotSent falls back to
                    // the generic string resource.
                    showDecisionNotSent(response != null ? response.getMsg() : null);
                }
            }

            @Override
            public void onError(VolleyError error) {
                NetworkResponse networkResponse = error.networkResponse;
                // Only a 401 leads to a retry; other failures bring the card back.
                if (networkResponse != null && networkResponse.statusCode == 401) {
                    // The retry reads the approvalStatus field rather than this method's argument.
                    // onClick sets that field before each call, so both hold the same value.
                    autoLoginAndRetry();
                } else {
                    showDecisionNotSent(null);
                }
            }
        };

        AppLog.error("jordan", "loginUser params " + params);
        // 1 is the POST request method
        ApiRequest<VisitUpdateResponse> apiRequest = new ApiRequest<>(ApiUrls.visitUpdateLegacyUrl, params, Request.Method.POST, listener, VisitUpdateResponse.class);
        apiRequest.execute();

    }

    /**
     * Same endpoint as submitApproval plus deliveryCollectionType SECURITY, which asks the gate to
     * collect the parcel. Success only clears the saved visit and publishes no event. A 401
     * re-logs in and resends with the same captured arguments.
     */
    private void submitCollection(String visitId, String approval) {
        AppLog.error("jordan", "loginUser visitid " + visitId + " , status " + approval);
        Map<String, String> params = new HashMap<>();
        params.put("visitId", visitId);
        params.put("approval", approval);
        params.put("whatsappApproval", String.valueOf(isFromWhatsApp));
        params.put("deliveryCollectionType", "SECURITY");

        ResponseListener listener = new ResponseListener<Response>() {


            @Override
            public void onSuccess(Response response) {
                AppLog.error("jordan", "onSuccess response " + response);
                // An sts other than 1 shows the server's message, or the generic one when it is
                // empty, and restores the card.
                if (response.getSts() == 1) {
                    PrefsManager.getInstance().remove(DoorAppController.getInstance(), "approvalNotificationData");
                } else {
                    showDecisionNotSent(response.getMsg());
                }
            }

            @Override
            public void onError(VolleyError error) {
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null && networkResponse.statusCode == 401) {
                    // Each 401 causes one login and, when the login returns sts 1, one resend; a
                    // resend that gets 401 again goes through this same path. A login error or any
                    // other sts leads to no resend.
                    DoorUtilities.getInstance().autoLogin(NotificationActivityForApproval.this, new ResponseListener<SigninResponse>() {
                        @Override
                        public void onSuccess(SigninResponse pojo) {
                            if (pojo.getSts() == 1) {
                                submitCollection(visitId, approval);
                            }
                        }

                        @Override
                        public void onError(VolleyError volleyError) {
                        }
                    });
                } else {
                    showDecisionNotSent(null);
                }
            }
        };

        AppLog.error("jordan", "loginUser params " + params);
        // 1 is the POST request method
        ApiRequest<Response> apiRequest = new ApiRequest<>(ApiUrls.visitUpdateLegacyUrl, params, Request.Method.POST, listener, Response.class);
        apiRequest.execute();

    }

    /**
     * The decision did not reach the server: says so (the server's message, if any) and puts the
     * card back in place of the banner, so the decision can be sent again.
     */
    private void showDecisionNotSent(String message) {
        DoorUtilities.getInstance().showToast(TextUtils.isEmpty(message) ? getString(R.string.something_went_wrong) : message, this);
        // Removing the tagged banner matters because showBannerFragment adds a banner only when
        // none carries the tag, so a second tap could not show a new one. commitAllowingStateLoss
        // lets this run even after the activity state has been saved.
        Fragment banner = getSupportFragmentManager().findFragmentByTag("BANNER_FRAGMENT");
        if (banner != null) {
            getSupportFragmentManager().beginTransaction().remove(banner).commitAllowingStateLoss();
        }
        bannerFrame.setVisibility(View.GONE);
        notificationLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Vibration stops on every tap, even for ids that fall through to the default branch.
        DoorUtilities.getInstance().cancelVibration();
        switch (v.getId()) {

            // Both approve buttons share this path; showDeliveryOptions decides which of the two
            // rows is visible.
            case R.id.linearLayoutApprove:
            case R.id.linearLayoutApproveOther:
                DoorUtilities.getInstance().logEventSimple("noti_approval_accept");
                // The system notification is cancelled before the request goes out, so it is gone
                // even if sending fails; in that case showDecisionNotSent brings the card back on
                // screen.
                cancelNotification();
                // approvalStatus must be set before submitApproval, because the 401 retry reads
                // this field.
                approvalStatus = "RESIDENT";
                isShowing = false;
                submitApproval(visitId, "RESIDENT");
                approvalResult = "approved";
                stopRingtone();
                DoorUtilities.getInstance().logEventWithExtras("notification_button", "notification_button", new HashMap<>());
                notificationLayout.setVisibility(View.GONE);
                bannerFrame.setVisibility(View.VISIBLE);
                // The banner takes the texts currently shown in the views, so it reflects what
                // populateViews last wrote.
                showBannerFragment(visitorName.getText().toString(), visitorFlat.getText().toString(), visitorSociety.getText().toString(), imageUrl, approvalResult);

                AppLog.error(TAG, "approve button closing activity");
                break;


            case R.id.linearLayoutDeny:
            case R.id.linearLayoutDenyOther:

                DoorUtilities.getInstance().logEventSimple("noti_approval_decline");
                cancelNotification();
                approvalStatus = "DENIED";
                isShowing = false;
                submitApproval(visitId, "DENIED");
                approvalResult = "denied";
                stopRingtone();
                DoorUtilities.getInstance().logEventWithExtras("notification_button", "notification_button", new HashMap<>());
                notificationLayout.setVisibility(View.GONE);
                bannerFrame.setVisibility(View.VISIBLE);
                showBannerFragment(visitorName.getText().toString(), visitorFlat.getText().toString(), visitorSociety.getText().toString(), imageUrl, approvalResult);

                AppLog.error(TAG, "denied button closing activity");
                break;

            // Unlike approve and deny, the banner here takes the cached texts set by
            // populateViews, which stay "" when the JSON had no visit object. The status is
            // "COLLECT_PARCEL".
            case R.id.linearLayoutCollectCourier:
                DoorUtilities.getInstance().logEventSimple("noti_approval_collect");
                cancelNotification();
                approvalStatus = "RESIDENT";
                isShowing = false;
                submitCollection(visitId, "RESIDENT");
                stopRingtone();
                DoorUtilities.getInstance().logEventWithExtras("notification_button", "notification_button", new HashMap<>());
                notificationLayout.setVisibility(View.GONE);
                bannerFrame.setVisibility(View.VISIBLE);
                showBannerFragment(visitorNameText, visitorFlatText, societyText, imageUrl, "COLLECT_PARCEL");
                break;

            default:
                break;
        }
    }

    /**
     * Does nothing while a fragment tagged "BANNER_FRAGMENT" exists, so repeated taps or callbacks
     * add at most one banner. The fragment receives the visitor texts, the status, the photo and
     * the full visit JSON, and this activity as its callback target.
     */
    private void showBannerFragment(String name, String flatName, String societyName, String photoUrl, String status) {

        if (getSupportFragmentManager().findFragmentByTag("BANNER_FRAGMENT") == null) {
            try {
                DisplayEntryBannerFragment mTransparentFragment = new DisplayEntryBannerFragment(this);
                mTransparentFragment.setIfNotVideoNavigateToHome(this);
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

                Bundle args = new Bundle();
                args.putString("visitorName", name);
                args.putString("visitorFlat", flatName);
                args.putString("visitorSociety", societyName);
                args.putString("notificationStatus", status);
                args.putString("visitorImage", photoUrl);
                args.putString("visitJson", profileAndVisitJson);

                mTransparentFragment.setArguments(args);
                ft.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up);
                // The banner replaces the frame's content without being added to the back stack,
                // so it never changes the back-stack count that onBackPressed and the verified
                // callback check.
                ft.replace(R.id.fragmentBannerFrame, mTransparentFragment, "BANNER_FRAGMENT")
                        .commitAllowingStateLoss();
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }
    }


    /**
     * Hides the whole status section only when all three values are empty; otherwise each part
     * shows its value or "NA". For example, temperature "98.4" with the other two empty gives
     * "<unit> : 98.4", the mask text ": NA" with its icon hidden, and a hidden health row.
     */
    private void showVisitorStatus(String temperature, String wearMask, String saStatus) {
        if (TextUtils.isEmpty(temperature) && TextUtils.isEmpty(wearMask) && TextUtils.isEmpty(saStatus)) {
            visitorStatusLayout.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(temperature)) {
                // The temperature layout's visibility is left unchanged when the value is missing,
                // so it keeps whatever the layout set.
                tempText.setText(String.format("%s : %s", DoorUtilities.getInstance().getTemperatureUnit(), "NA"));
            } else {
                tempLayout.setVisibility(View.VISIBLE);
                tempText.setText(String.format("%s : %s", DoorUtilities.getInstance().getTemperatureUnit(), temperature));
            }
            if (TextUtils.isEmpty(wearMask)) {
                maskStatusImage.setVisibility(View.GONE);
                maskText.setText(String.format(": NA"));
            } else {
                maskStatusImage.setVisibility(View.VISIBLE);
                maskLayout.setVisibility(View.VISIBLE);
                // Only "true" and "false" (in any case) change the icon; any other value shows the
                // icon with the image it already had.
                if ("true".equalsIgnoreCase(wearMask)) {
                    maskStatusImage.setImageResource(R.drawable.ic_check_circle_grey);
                    maskStatusImage.setColorFilter(ContextCompat.getColor(this, R.color.green), PorterDuff.Mode.SRC_IN);
                } else if ("false".equalsIgnoreCase(wearMask)) {
                    maskStatusImage.setImageResource(R.drawable.ic_close_chat);
                    maskStatusImage.setColorFilter(ContextCompat.getColor(this, R.color.red), PorterDuff.Mode.SRC_IN);
                }
            }
            if (TextUtils.isEmpty(saStatus)) {
                saStatusLayout.setVisibility(View.GONE);
            } else {
                saStatusLayout.setVisibility(View.VISIBLE);
                // SaStatusProvider maps the raw status string to a colour for the icon tint and a
                // message for the text.
                SaStatusProvider.SaStatus saStatusModel = new SaStatusProvider(this).forStatus(saStatus);
                saStatusIcon.setColorFilter(saStatusModel.getMainColor());
                saStatusText.setText(saStatusModel.getMessage());
            }
        }
    }


    /**
     * Static so the delayed runnable holds only the name. Publishes the approver's name on the
     * event bus.
     */
    private static void postVisitUpdate(String userName) {

        EventBus.publish(new ApprovalRxEvent.OnVisitUpdated(userName));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.error("casey", "oncreate NotificationActivityForApproval");
        // These window flags let the card appear over the keyguard, wake the screen and keep it on
        // while the card is shown.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        AppLog.error("jordan", "NotificationActivityForApproval oncreate");
        DoorUtilities.getInstance().logEventWithExtras("Approval", "approval_screen_open", new HashMap<>());
        // Views must be bound before handleIntent, which writes to them straight away.
        initViews();

        try {
            // A stored value of "15000" gives a 15-second auto-close. A value that does not parse
            // leaves closeTime at 10000.
            closeTime = Long.parseLong(PrefsManager.getInstance().getString(this, "approvalCardCloseTime", "10000"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        isShowing = true;
        // isReady stays true while this screen lives; onDestroy sets it back to false.
        DoorAppController.getInstance().isReady = true;
        handleIntent();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_notification;
    }

    @Override
    public String getActivityName() {
        return "NotificationActivityForApproval";
    }

    @Override
    public void onCompleted() {
        // Stops both the auto-close timer and the close button from opening the splash screen,
        // until the next onResume clears the flag.
        bannerDismissed = true;
    }

    /**
     * Registered in onResume and unregistered in onPause; it only logs when the screen turns off,
     * and every other action does nothing.
     */
    public class ScreenStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (!intent.getAction().equals(Intent.ACTION_USER_PRESENT)
                        && intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {

                    AppLog.debug(TAG, "Phone locked");
                }
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }

    }

    /**
     * Logs in again on the user's behalf and resends the stored decision when the login returns
     * sts 1. An sts of 0 is only logged, and an error response does nothing.
     */
    private void autoLoginAndRetry() {
        DoorUtilities.getInstance().autoLogin(this, new ResponseListener<SigninResponse>() {
            @Override
            public void onSuccess(SigninResponse pojo) {
                AppLog.error("casey", "================4");
                if (pojo.getSts() == 1) {
                    submitApproval(visitId, approvalStatus);
                } else if (pojo.getSts() == 0) {
                    AppLog.error("TAG", "auto login failed in battery_notification Screen");
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When isPipVisible reports true, back goes to closeCardView instead of the steps below.
        if (isPipVisible()) {
            closeCardView();
            return;
        }

        // With an empty fragment back stack, back does nothing, so the card cannot be left with
        // the back key.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            AppLog.error("casey", "onDestroy NotificationActivityForApproval");
            // The ringtone is stopped here too, so it does not keep playing when the screen is
            // destroyed without any button being tapped.
            stopRingtone();
            DoorAppController.getInstance().isReady = false;
        } catch (Exception e) {
            AppLog.logException(e);
        }

    }


    private void openRedirectLink(String url) {
        HybridGenericActivity.openFromActivity(this, url);
    }


    private void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // notificationId comes from the intent (0 when absent) or from the saved model, so it
        // targets the notification that opened this screen.
        notificationManager.cancel(notificationId);
    }

    private void markNotificationOpened() {
        // Reports the OPENED state for the identifier taken from the intent or from the saved
        // model.
        new ApiClient().trackNotificationStatus(trackIdentifier, "OPENED");
    }

    /**
     * Expects JSON with a "profile" array, whose first entry is read, and an optional "visit"
     * object. Any exception, such as a missing profile array or visiting apartment, is logged and
     * shown as a toast, and views filled so far keep their values.
     */
    private void populateViews(String data) {
        AppLog.error("jordan", "response 1 1 22  response " + data);

        try {
            JSONObject jsonObject = new JSONObject(data);

            AppLog.error("morgan", "onSuccess: " + jsonObject.optString("sts"));

            JSONObject profile = (JSONObject) jsonObject.optJSONArray("profile").get(0);
            AppLog.error("jordan", "---------");
            // The name comes from visit.visitorName, then from visit.visitor.name, and from the
            // profile person only when there is no visit object at all.
            if (jsonObject.optJSONObject("visit") != null) {
                JSONObject visitData = jsonObject.optJSONObject("visit");
                if (!TextUtils.isEmpty(visitData.optString("visitorName"))) {
                    AppLog.error("morgan", "setDataToViews: " + visitData.optString("visitorName"));
                    if (!TextUtils.isEmpty(visitData.optString("accompanyingGuests"))) {
                        // Guests are appended to the name; for example, visitorName "A" with
                        // accompanyingGuests "2" gives "A +2".
                        visitorNameText = visitData.optString("visitorName") + " +" + visitData.optString("accompanyingGuests");
                        visitorName.setText(visitData.optString("visitorName") + " +" + visitData.optString("accompanyingGuests"));
                    } else {
                        visitorNameText = visitData.optString("visitorName");
                        visitorName.setText(visitData.optString("visitorName"));
                    }

                } else {
                    if (visitData.optJSONObject("visitor") != null && !TextUtils.isEmpty(visitData.optJSONObject("visitor").optString("name"))) {
                        AppLog.error("morgan", "setDataToViews: " + visitData.optJSONObject("visitor").optString("name"));
                        visitorNameText = visitData.optJSONObject("visitor").optString("name");
                        visitorName.setText(visitData.optJSONObject("visitor").optString("name"));
                    } else {
                        AppLog.error("morgan", "setDataToViews: NOTHING");
                    }
                }
            } else {
                visitorNameText = profile.optJSONObject("person").optString("name");
                visitorName.setText(profile.optJSONObject("person").optString("name"));
            }

            String phone = profile.optJSONObject("person").optString("phone");
            visitorNumber.setText(phone);

            // The listener captures the phone number of this call; a later populateViews run
            // installs a new listener with its own number.
            callImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without the permission, the request is made and the tap ends there, so the
                    // user must tap again after granting.
                    // Below API 23 nothing is requested.
                    if (ContextCompat.checkSelfPermission(NotificationActivityForApproval.this, permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(new String[]{permission.CALL_PHONE},
                                    102);
                        }
                        return;
                    }
                    // Only numbers of exactly 10 characters are dialled; a longer number, such as
                    // one with a country prefix, is ignored silently.
                    if (phone.length() > 0 && phone.length() == 10) {
                        DoorUtilities.getInstance().dialNumberFromActivity(phone, NotificationActivityForApproval.this);
                    }

                }
            });

            // With a company, the tag reads "visitorType-company". The icon comes from the
            // daily-help invite whose display name matches the company, or from the courier logo
            // for cabs.
            if (profile.optString("company").length() > 0) {
                visitorTag.setText(profile.optString("visitorType") + "-" + profile.optString("company"));

                String group = profile.optString("company");
                String logoBaseUrl = DoorUtilities.getInstance().getLogoBaseUrl();
                List<MyDailyHelpInviteModel> invites = DoorUtilities.getInstance().getDailyHelpInvites();
                if (!profile.optString("visitorType").equalsIgnoreCase("cab")) {
                    // Each invite checked before a match loads the generic "others" drawable, and
                    // the match then replaces it. With no match, "others" is what remains, and an
                    // empty list loads nothing.
                    for (MyDailyHelpInviteModel invite : invites) {
                        if (group.equalsIgnoreCase(invite.getDisplay_name())) {
                            String iconName = invite.getIconName();
                            Glide.with(this).load(logoBaseUrl + iconName).into(notificationTypeImage);

                            break;
                        } else
                            Glide.with(this).load(R.drawable.others).into(notificationTypeImage);

                    }
                } else {
                    DoorUtilities.getInstance().loadCourierLogo(notificationTypeImage, profile.optString("company"));
                }

            } else {
                visitorTag.setText(profile.optString("visitorType"));

                if (profile.optString("visitorType").equalsIgnoreCase("guest")) {
                    notificationTypeImage.setImageDrawable(getResources().getDrawable(R.drawable.guest_icon));
                }

            }

            // A delivery visitor's icon is replaced by the delivery icon URL when one exists for
            // the company. The visitor type also picks which button row showDeliveryOptions
            // reveals.
            if ("DELIVERY".equalsIgnoreCase(profile.optString("visitorType"))) {
                if (!TextUtils.isEmpty(profile.optString("company")) && !TextUtils.isEmpty(DoorUtilities.getInstance().getDeliveryIconUrl(profile.optString("company")))) {
                    Glide.with(this).load(DoorUtilities.getInstance().getDeliveryIconUrl(profile.optString("company")))
                            .into(notificationTypeImage);
                }
                showDeliveryOptions(true);
            } else {
                showDeliveryOptions(false);
            }

            // Without a visit object, the flat, the photo and the society are never set, and
            // imageUrl keeps its earlier value.
            if (jsonObject.optJSONObject("visit") == null) return;
            visitorFlatText = "" + jsonObject.optJSONObject("visit").optJSONObject("visitingApartment").optString("name");
            visitorFlat.setText("" + jsonObject.optJSONObject("visit").optJSONObject("visitingApartment").optString("name"));
            JSONObject visitorObject = jsonObject.optJSONObject("visit").optJSONObject("visitor");
            visitorPhoto = visitorObject != null ? visitorObject.optString("photo") : "";
            JSONObject visitorProfileObject = jsonObject.optJSONObject("visit").optJSONObject("visitorProfile");
            if (visitorProfileObject != null)
                profilePicUrl = visitorProfileObject.optString("profilePic");
            // The profile picture takes priority over the visitor photo, and the first non-empty
            // one becomes imageUrl for the banner.
            if (!TextUtils.isEmpty(profilePicUrl)) {
                imageUrl = profilePicUrl;

                Glide.with(getApplicationContext())
                        .applyDefaultRequestOptions(new RequestOptions().placeholder(R.drawable.loading_gif).error(R.drawable.ic_services_profile_placeholder))
                        .load(profilePicUrl).apply(RequestOptions.circleCropTransform()).into(profilePic);
            } else if (visitorPhoto != null && visitorPhoto.length() > 0) {
                imageUrl = visitorPhoto;

                Glide.with(getApplicationContext())
                        .applyDefaultRequestOptions(new RequestOptions().placeholder(R.drawable.loading_gif).error(R.drawable.ic_services_profile_placeholder))
                        .load(visitorPhoto).apply(RequestOptions.circleCropTransform()).into(profilePic);
            }
            // After Glide starts its load, stretchImage is applied to the same view with the
            // chosen URL.
            if (!TextUtils.isEmpty(imageUrl))
                if (profilePic != null)
                    stretchImage(imageUrl, profilePic, true);

            // The society view and societyText change only when the name is non-empty, so an empty
            // name keeps the previous text.
            if (jsonObject.optJSONObject("visit").optJSONObject("society").optString("name").length() > 0) {
                societyText = jsonObject.optJSONObject("visit").optJSONObject("society").optString("name");
                visitorSociety.setText(jsonObject.optJSONObject("visit").optJSONObject("society").optString("name"));
            }


        } catch (Exception e) {
            AppLog.logException(e);
            DoorUtilities.getInstance().showToast("Something went wrong", this);
            e.printStackTrace();
        }

    }

    /**
     * Runs from onCreate and again from onNewIntent, so a new notification overwrites the visit
     * id, the identifiers and the card content of the screen already shown. The order matters:
     * extras, then uiData, then populateViews, then the saved-visit fallback, then the callback
     * and status listening.
     */
    private void handleIntent() {


        visitId = getIntent().getStringExtra("visitId");
        trackIdentifier = getIntent().getStringExtra("identifier");
        // A missing extra gives 0, which cancelNotification then uses as the id.
        notificationId = getIntent().getIntExtra("notificationId", 0);
        String isVisitorWearMask = getIntent().getStringExtra("isVisitorWearMask");
        String visitorTemperature = getIntent().getStringExtra("visitorTemperature");
        String visitorHealthValue = getIntent().getStringExtra("visitorHealthValue");
        isFromWhatsApp = getIntent().getBooleanExtra("isFromWhatsApp", false);
        profileAndVisitJson = getIntent().getStringExtra("profileAndVisitJson");

        collectCourierEnabled = getIntent().getBooleanExtra("isCollectCourierEnabled", true);
        uiData = getIntent().getStringExtra("uiData");


        if (uiData != null) {
            try {
                JSONObject uiDataObject = new JSONObject(uiData);
                // optString returns "" for a missing key, so comparing with "" treats an absent
                // key and an empty value alike.
                if (!uiDataObject.optString("approvalMessage").equalsIgnoreCase("")) {
                    String approvalMessageString = uiDataObject.optString("approvalMessage");
                    approvalMessage.setText(approvalMessageString);
                }

                if (!uiDataObject.optString("autoApproval").equalsIgnoreCase("")) {
                    // The timer is scheduled whenever autoApproval is present, even if its inner
                    // keys are missing and no auto-approval message appears.
                    scheduleAutoClose();
                    String autoApprovalString = uiDataObject.optString("autoApproval");
                    JSONObject autoApprovalObject = new JSONObject(autoApprovalString);

                    // Both the redirect link and the setting message are needed. isAutoApproved
                    // set here is read by the later showDeliveryOptions call inside populateViews,
                    // which then hides both button rows.
                    if (!autoApprovalObject.optString("cardRedirectLink").equalsIgnoreCase("") && !autoApprovalObject.optString("settingMessage").equalsIgnoreCase("")) {
                        showDeliveryOptions(true);
                        isAutoApproved = true;
                        autoApprovalLayout.setVisibility(View.VISIBLE);
                        autoApprovalText.setVisibility(View.VISIBLE);
                        autoApprovalRedirectText.setText(autoApprovalObject.optString("settingMessage"));
                        autoApprovalLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openRedirectLink(autoApprovalObject.optString("cardRedirectLink"));
                                // Tapping the auto-approval notice opens the link in
                                // HybridGenericActivity and closes this card.
                                finish();
                            }
                        });
                    }
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        showVisitorStatus(visitorTemperature, isVisitorWearMask, visitorHealthValue);
        if (collectCourierEnabled) {
            collectCourierLayout.setVisibility(View.VISIBLE);
        } else {
            collectCourierLayout.setVisibility(View.GONE);
        }

        try {
            if (profileAndVisitJson != null)
                populateViews(profileAndVisitJson);

            String tag = TAG;
            AppLog.error(tag, tag);
            try {
                // The phone-state permission is requested, with request code 13, on every
                // handleIntent run.
                ActivityCompat.requestPermissions(this, new String[]{permission.READ_PHONE_STATE}, 13);
            } catch (Exception e) {
                AppLog.logException(e);
            }

        } catch (Exception e) {
            AppLog.logException(e);
        }
        try {
            // When the intent has no visit id, the visit saved in preferences is restored and
            // drawn. That entry is removed after a successful decision or a reported verification.
            // Any failure here finishes the activity.
            if (this.visitId == null) {
                ApprovalNotificationModel model = PrefsManager.getInstance().getObject(this, "approvalNotificationData", null, ApprovalNotificationModel.class);
                if (model != null) {
                    this.visitId = model.getProfileId();
                    this.trackIdentifier = model.getTrackIdentifier();
                    this.notificationId = model.getNotificationId();
                    populateViews(model.getProfileAndVisitJson());
                }
            }
        } catch (Exception e) {
            AppLog.logException(e);
            finish();
        }

        // Each handleIntent run replaces the callback. A null item is ignored, and any exception,
        // such as a null notification status, is only printed.
        AppSession.INSTANCE.setVerifiedCallback(new VerifiedCallback() {
            @Override
            public void onVerified(Verified item) {
                try {
                    showBanner = false;
                    if (item != null) {
                        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                        notificationManager.cancel(notificationId);
                        String subtitle;
                        // Branches are checked in order: security approval with parcel collected,
                        // security approval not collected, any approval with collected, plain
                        // approval, and otherwise denial. For example, "approved" by SECURITY with
                        // collectionStatus false takes the second branch, leaves showBanner false,
                        // and shows the text on the card.
                        if (item.getNotificationStatus().equalsIgnoreCase("approved")
                                && "SECURITY".equalsIgnoreCase(item.getApproverType())
                                && item.getCollectionStatus() != null && item.getCollectionStatus()) {
                            showBanner = true;
                            item.setNotificationStatus("COLLECT_PARCEL");
                            subtitle = String.format("Parcel has been collected at gate by security, %s", item.getApproverName());
                            approvalText.setTextColor(getResources().getColor(R.color.color_3c763d));
                            visitorApprovedLayout.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.color_dff0d8)));
                            approvalImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_visitor_approved));
                        } else if (item.getNotificationStatus().equalsIgnoreCase("approved")
                                && "SECURITY".equalsIgnoreCase(item.getApproverType())
                                && item.getCollectionStatus() != null && !item.getCollectionStatus()) {
                            subtitle = String.format("Parcel has not been collected at gate by security, %s", item.getApproverName());
                            approvalText.setTextColor(getResources().getColor(R.color.colorAccent));
                            visitorApprovedLayout.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.semi_trans_fd3753)));
                            approvalImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_approval_denied));
                        } else if ("approved".equalsIgnoreCase(item.getNotificationStatus())
                                && item.getCollectionStatus() != null && item.getCollectionStatus()) {
                            showBanner = true;
                            item.setNotificationStatus("COLLECT_PARCEL");
                            subtitle = String.format("%s has requested guard to collect parcel at gate", item.getApproverName());
                            approvalText.setTextColor(getResources().getColor(R.color.color_3c763d));
                            visitorApprovedLayout.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.color_dff0d8)));
                            approvalImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_visitor_approved));
                        } else if (item.getNotificationStatus().equalsIgnoreCase("approved")) {
                            showBanner = true;
                            // The approver type is lower-cased for display, so "RESIDENT" appears
                            // as "resident".
                            subtitle = "This visitor is approved by\n" + (item.getApproverType() != null ? item.getApproverType().toLowerCase() : "") + ", " + item.getApproverName();
                            approvalText.setTextColor(getResources().getColor(R.color.color_3c763d));
                            visitorApprovedLayout.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.color_dff0d8)));
                            approvalImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_visitor_approved));
                        } else {
                            showBanner = true;
                            subtitle = "This visitor is denied by\n" + item.getApproverType() + ", " + item.getApproverName();
                            approvalText.setTextColor(getResources().getColor(R.color.colorAccent));
                            visitorApprovedLayout.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.semi_trans_fd3753)));
                            approvalImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_approval_denied));
                        }

                        // Without both an approver name and a type, the screen closes instead of
                        // showing the result.
                        if (item.getApproverName() != null && item.getApproverType() != null) {
                            // The banner is used only when the branch allowed it and the fragment
                            // back stack is empty; otherwise the subtitle replaces the buttons on
                            // the card.
                            if (showBanner && getSupportFragmentManager().getBackStackEntryCount() <= 0) {
                                notificationLayout.setVisibility(View.GONE);
                                bannerFrame.setVisibility(View.VISIBLE);
                                showBannerFragment(visitorName.getText().toString(), visitorFlat.getText().toString(),
                                        visitorSociety.getText().toString(), imageUrl, item.getNotificationStatus());

                                // The update event goes out 500 ms later, through
                                // postVisitUpdateDelayed.
                                postVisitUpdateDelayed(item.getApproverName());
                                showBanner = false;
                            } else {
                                approvalText.setText(subtitle);
                                visitorApprovedLayout.setVisibility(View.VISIBLE);
                                buttonsLayout.setVisibility(View.GONE);
                            }

                            PrefsManager.getInstance().remove(DoorAppController.getInstance(), "approvalNotificationData");

                        } else {

                            AppLog.error(TAG, "got event closing activity");
                            isShowing = false;
                            finish();
                            Map<String, String> params = new HashMap<>();
                            params.put("visitId", visitId);
                            DoorUtilities.getInstance().logEventWithExtras("Approval", "closing_on_listener", new HashMap<>());
                        }
                        stopRingtone();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled() {
            }
        });

        // Touches outside the window do not finish the activity when it is shown as a floating
        // window.
        setFinishOnTouchOutside(false);

        DoorUtilities.getInstance().listenVisitStatus(this, visitId);

        // The opened state is reported only when a visit id was found in the intent or in the
        // saved model.
        if (!TextUtils.isEmpty(visitId))
            markNotificationOpened();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLog.error(TAG, "onStop()");
    }


    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Pairs with the registration in onResume; the exception thrown when the receiver was
            // never registered is caught and logged.
            unregisterReceiver(receiver);
        } catch (Exception e) {
            AppLog.logException(e);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting both flags means an auto-close already posted can again close the screen after
        // the user returns.
        autoCloseDisabled = false;
        bannerDismissed = false;
        AppLog.error("casey", "onResume NotificationActivityForApproval");
        AppLog.error("jordan", "NotificationActivityForApproval onResume");
        try {
            receiver = new ScreenStateReceiver();
            intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_USER_PRESENT);
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            registerReceiver(receiver, intentFilter);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the banner is visible, the volume keys change the music stream and are consumed,
        // and other keys return false for normal handling.
        DisplayEntryBannerFragment fragment = (DisplayEntryBannerFragment) getSupportFragmentManager().findFragmentByTag("BANNER_FRAGMENT");
        if (fragment != null && fragment.isVisible()) {
            AudioManager mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            switch (keyCode) {

                case KeyEvent.KEYCODE_VOLUME_UP:
                    // Raise the volume
                    mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                    return true;

                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    // Lower the volume
                    mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                    return true;

                default:
                    return false;
            }
        } else {
            // Without a banner, the volume keys only silence the vibration and the ringtone and do
            // not change the volume.
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                DoorUtilities.getInstance().cancelVibration();
                stopRingtone();
            }

            if (keyCode == KeyEvent.KEYCODE_BACK) {
                super.onKeyDown(keyCode, event);
            }
            // Every key is reported as handled here; back reaches the superclass first only
            // through the call above.
            return true;
        }
    }

    /**
     * A one-shot timer: only the first call posts a runnable, because the handler is set to null
     * afterwards. When it fires and neither flag is set, a task-root screen first opens the splash
     * screen, with isFromApproval unless auto-approved, and then finishes.
     */
    private void scheduleAutoClose() {
        if (closeHandler == null) return;

        closeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!bannerDismissed && !autoCloseDisabled) {
                        // isTaskRoot is true when nothing else of the app is below this screen, so
                        // the splash screen gives the user somewhere to land after it closes.
                        if (isTaskRoot()) {
                            Intent mainActivity = new Intent(NotificationActivityForApproval.this, DoorSplashScreen.class);
                            if (!isAutoApproved) {
                                mainActivity.putExtra("isFromApproval", true);
                            }
                            startActivity(mainActivity);
                        }
                        finish();
                    }
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            }
        }, closeTime);
        // Once the handler is null, later calls from handleIntent or IfNotVideo return early, and
        // the delay stays at the closeTime read when the first call was made.
        closeHandler = null;

    }


    private void stopRingtone() {
        try {
            // The player is shared, so this stops the sound started elsewhere; the string only
            // labels the caller.
            ApprovalRingtonePlayer.getInstance().stopRingtone("NotificationActivityForApproval stopRingtone");
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppLog.error("jordan", "NotificationActivityForApproval onNewIntent");
        // setIntent must come before handleIntent, which reads getIntent().
        setIntent(intent);
        handleIntent();

    }

    /**
     * Auto-approval hides both rows. Otherwise true shows only the delivery row and false shows
     * only the other row.
     */
    private void showDeliveryOptions(boolean b) {
        if (isAutoApproved) {
            deliveryLayout.setVisibility(View.GONE);
            otherLayout.setVisibility(View.GONE);
        } else {
            if (b) {
                deliveryLayout.setVisibility(View.VISIBLE);
                otherLayout.setVisibility(View.GONE);
            } else {
                deliveryLayout.setVisibility(View.GONE);
                otherLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void postVisitUpdateDelayed(String name) {
        // The Handler binds to the calling thread's looper, and the event is published 500 ms
        // after the banner is requested.
        new Handler().postDelayed(() -> {
            NotificationActivityForApproval. postVisitUpdate(name);
        }, 500);
    }

    /**
     * Binds every view field used by the other methods and wires the listeners. It must run before
     * handleIntent and populateViews, which write to these views.
     */
    private void initViews() {
        denyOtherLayout = findViewById(R.id.linearLayoutDenyOther);
        tempLayout = findViewById(R.id.relativeLayoutTemp);
        maskLayout = findViewById(R.id.relativeLayoutMask);
        notificationLayout = findViewById(R.id.notification_layout);
        bannerFrame = findViewById(R.id.fragmentBannerFrame);
        visitorStatusLayout = findViewById(R.id.visitorStatus);
        tempText = findViewById(R.id.textViewTemp);
        maskStatusImage = findViewById(R.id.imageViewMaskStatus);
        maskText = findViewById(R.id.textViewMask);
        approveOtherLayout = findViewById(R.id.linearLayoutApproveOther);
        otherLayout = findViewById(R.id.linearLayoutOther);
        deliveryLayout = findViewById(R.id.linearLayoutDelivery);
        collectCourierLayout = findViewById(R.id.linearLayoutCollectCourier);
        denyLayout = findViewById(R.id.linearLayoutDeny);
        approveLayout = findViewById(R.id.linearLayoutApprove);
        visitorTag = findViewById(R.id.visitorTag);
        approvalImage = findViewById(R.id.approvalImageView);
        visitorFlat = findViewById(R.id.visitorFlat);
        visitorSociety = findViewById(R.id.visitorSociety);
        visitorName = findViewById(R.id.visitorName);
        visitorNumber = findViewById(R.id.visitorNumber);
        profilePic = findViewById(R.id.profilePicImageView);
        notificationTypeImage = findViewById(R.id.notificationTypeImageView);
        ImageView closeImageView = findViewById(R.id.closeImageView);
        autoApprovalText = findViewById(R.id.auto_approval_text);
        autoApprovalRedirectText = findViewById(R.id.auto_approval_redirecting_text);
        autoApprovalLayout = findViewById(R.id.autoApprovalLayout);
        approvalMessage = findViewById(R.id.approvalMessage);
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopRingtone();
                DoorUtilities.getInstance().logEventSimple("noti_approval_close");
                isShowing = false;

                // Closing before the banner is done opens the splash screen when this screen is
                // the task root. Any visible banner has its players closed before finish.
                if (isTaskRoot() && !bannerDismissed) {
                    Intent mainActivity = new Intent(NotificationActivityForApproval.this, DoorSplashScreen.class);
                    mainActivity.putExtra("isFromApproval", true);
                    startActivity(mainActivity);
                }
                DisplayEntryBannerFragment fragment = (DisplayEntryBannerFragment) getSupportFragmentManager().findFragmentByTag("BANNER_FRAGMENT");
                if (fragment != null && fragment.isVisible()) {
                    fragment.closePlayers();
                }
                finish();
                AppLog.error(TAG, "close button closing activity");

            }
        });
        saStatusLayout = findViewById(R.id.sa_status_linear_layout);
        saStatusIcon = findViewById(R.id.sa_status_icon_image_view);
        saStatusText = findViewById(R.id.sa_status_text_view);
        callImage = findViewById(R.id.callImageView);
        approvalText = findViewById(R.id.approvaltextView);
        visitorApprovedLayout = findViewById(R.id.visitorApprovedLinearLayout);
        buttonsLayout = findViewById(R.id.buttonsLinearLayout);

        // These five buttons share onClick; the close button has its own listener above.
        approveLayout.setOnClickListener(this);
        denyLayout.setOnClickListener(this);
        collectCourierLayout.setOnClickListener(this);
        denyOtherLayout.setOnClickListener(this);
        approveOtherLayout.setOnClickListener(this);
    }

    /**
     * The banner reports that it has no video to show, which starts the auto-close timer unless an
     * earlier call already used it.
     */
    @Override
    public void IfNotVideo() {
        scheduleAutoClose();
    }
}
