/*
 * Runs the second SOS step: a short countdown, then a POST of the chosen emergency, then a wait
 * for security to acknowledge it. onResume starts a CountDownTimer whose zero tick calls
 * requestSos. A successful reply stores sosId and attaches a Firebase value listener on that
 * alert's status node. When the status reads ACKNOWLEDGED, fetchAcknowledgement loads and shows
 * the acknowledging guard. The requestSent and sosRequestInFlight flags keep repeated ticks or
 * resumes from posting twice, lastStopTime lets onResume shorten a resumed countdown, and
 * onDestroy detaches the listener.
 */
package com.app.nobrokerhood.activities;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.app.DoorAppController;
import com.app.nobrokerhood.models.Response;
import com.app.nobrokerhood.models.SosResponseModel;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import network.ResponseListener;

import java.util.HashMap;
import java.util.Map;

import app.util.ApiUrls;
import app.util.ApiRequest;
import app.util.AppLog;
import app.util.DoorUtilities;

import app.core.AppSession;

public class SosStep2Activity extends PromotionCardActivity {
    private TextView countDownText;
    private CountDownTimer countDownTimer;
    private TextView emergencyTypeText, guardNameText, cancelAlertText, acknowledgeText, helpReachingText, dismissText;
    private ImageView emergencyTypeImage, acknowledgeImage;
    /**
     * emergencyType holds the raw "sosKey" intent extra; emergencyTypeCode is the server code that
     * setupEmergencyType derives from it, and it keeps its initial value when the key matches no
     * case.
     */
    private String emergencyType = "", emergencyTypeCode = "";
    private String sosId = ""; // to store last requested sosId
    /**
     * Raised just after the POST is queued and cleared only by a network error. Together with
     * requestSent, it stops a second request while one is pending or after the server has
     * answered.
     */
    private boolean sosRequestInFlight = false;
    /**
     * Kept so onDestroy can detach the same listener from the same node; both stay null until a
     * successful request starts listening.
     */
    private DatabaseReference sosStatusReference;
    private ValueEventListener sosStatusListener;

    private ProgressBar acknowledgeProgress;
    private RelativeLayout greyCardLayout, greyCardLayout2;
    private Animation scaleAnimation;
    /**
     * Wall-clock millis of the last onStop; 0 means the screen has not been stopped yet, which
     * onResume treats as a fresh full countdown.
     */
    private long lastStopTime;
    /**
     * Set once the server has answered the SOS POST, whatever its sts value.
     */
    private boolean requestSent = false;

    //get intent key, value and set emergency text, image, url code
    private void setupEmergencyType() {
        // Maps each known key to its icon, label and server code; an unknown or missing key
        // matches no case, so the views keep their layout content.
        switch (emergencyType) {
            case "fire":
                emergencyTypeImage.setImageDrawable(getResources().getDrawable(R.drawable.fire_gas_emergency));
                emergencyTypeText.setText(getResources().getString(R.string.fire_gas_leak_alert));
                emergencyTypeCode = "FIRE_GASLEAK";
                break;
            case "medical":
                emergencyTypeImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_medical_health));
                emergencyTypeText.setText(getResources().getString(R.string.medical_health_alert));
                emergencyTypeCode = "MEDICAL_HEALTH";
                break;
            case "lift":
                emergencyTypeImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_lift));
                emergencyTypeText.setText(getResources().getString(R.string.lift_alert));
                emergencyTypeCode = "LIFT";
                break;
            case "swimming":
                emergencyTypeImage.setImageDrawable(getResources().getDrawable(R.drawable.swiming_incident));
                emergencyTypeText.setText(getResources().getString(R.string.swiming_pool_incident_alert));
                emergencyTypeCode = "SWIMMING_POOL";
                break;
            // The key is spelled "theif" here, so the caller must pass that exact string to get
            // the THEFT_OTHERS code.
            case "theif":
                emergencyTypeImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_theif_other));
                emergencyTypeText.setText(getResources().getString(R.string.theif_other_alert));
                emergencyTypeCode = "THEFT_OTHERS";
                break;
        }
    }

    private void requestSos() {

        // The timer's zero tick and later resumes can both reach this method, so this guard stops
        // any further POST while a request is pending or after the server has replied.
        if (requestSent || sosRequestInFlight){
            return;
        }

        AppLog.error("Alex", "requestSOS");
        final ResponseListener<SosResponseModel> responseListener = new ResponseListener<SosResponseModel>() {
            @Override
            public void onSuccess(SosResponseModel response) {
                requestSent = true;
                // sts 1 means the alert was created: the cancel label becomes Dismiss, and the
                // returned id becomes the key for the Firebase path, the status fetch and the
                // dismissal.
                if (response.getSts() == 1) {
                    cancelAlertText.setText("Dismiss");
                    sosId = response.getData().getId();
                    AppLog.info("sos requested id", sosId);
                    listenForAcknowledgement();
                } else {
                    if (response.getMsg() != null && response.getMsg().length() > 0) {
                        DoorUtilities.getInstance().showToast(response.getMsg(), SosStep2Activity.this);
                    } else
                        DoorUtilities.getInstance().showToast(getResources().getString(R.string.something_went_wrong), SosStep2Activity.this);
                    finish();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Clearing the flag would let a later call retry, while finish() ends the screen.
                sosRequestInFlight = false;
                finish();
            }
        };

        Map<String, Object> reqBody = new HashMap<>();
        // apartmentId is added only when the session holds an apartment; emergencyType and
        // societyId are always sent.
        if (DoorAppController.getInstance() != null && AppSession.INSTANCE.getApartment() != null)
            reqBody.put("apartmentId", AppSession.INSTANCE.getApartment().getId());
        reqBody.put("emergencyType", emergencyTypeCode);
        reqBody.put("societyId", DoorUtilities.getInstance().getSocietyId(this));

        final ApiRequest<SosResponseModel> apiRequest = new ApiRequest<>(ApiUrls.encodedPathE, reqBody, Request.Method.POST, responseListener, SosResponseModel.class);
        apiRequest.executeWithDialog("Please wait...", getSupportFragmentManager());
        // Marks the request as pending so the guard above blocks duplicates until an error clears
        // it.
        sosRequestInFlight = true;
    }

    private void fetchAcknowledgement() {
        final ResponseListener<SosResponseModel> sosResponseModelResponseListener = new ResponseListener<SosResponseModel>() {
            @Override
            public void onSuccess(SosResponseModel response) {
                // Only a reply with sts 1 and a non-null acknowledger updates the card: the
                // guard's name gets a "(Security)" line, the spinner is hidden, and the help text
                // and check image appear. An sts 1 reply without an acknowledger changes nothing.
                if (response.getSts() == 1) {

                    if (response.getData().getAcknowledger() != null) {
                        acknowledgeText.setVisibility(View.VISIBLE);
                        guardNameText.setText(response.getData().getAcknowledger().getName() + "\n(Security)");
                        acknowledgeProgress.setVisibility(View.GONE);
                        helpReachingText.setVisibility(View.VISIBLE);
                        acknowledgeImage.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (response.getMsg() != null && response.getMsg().length() > 0) {
                        DoorUtilities.getInstance().showToast(response.getMsg(), SosStep2Activity.this);
                    } else
                        DoorUtilities.getInstance().showToast(getResources().getString(R.string.something_went_wrong), SosStep2Activity.this);
                }
            }

            // Network errors leave the card as it is, with the spinner still showing.
            @Override
            public void onError(VolleyError error) {
            }
        };
        // The alert id is appended to the path, so this depends on sosId having been set by a
        // successful requestSos.
        final ApiRequest<SosResponseModel> apiRequest = new ApiRequest<>(ApiUrls.encodedPathF + sosId, null, Request.Method.GET, sosResponseModelResponseListener, SosResponseModel.class);
        apiRequest.executeWithDialog("Please wait...", getSupportFragmentManager());
    }

    private void dismissSos() {
        final ResponseListener<Response> responseListener = new ResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                // On sts 1 the screen closes after a green toast with the server message or a
                // default text; any other sts keeps the screen open and shows an error toast.
                if (response.getSts() == 1) {
                    if (!TextUtils.isEmpty(response.getMsg()))
                        DoorUtilities.getInstance().showGreenToast(response.getMsg(), SosStep2Activity.this);
                    else
                        DoorUtilities.getInstance().showGreenToast("SOS Dismissed. Security Has Been Notified", SosStep2Activity.this);
                    finish();
                } else {
                    if (response.getMsg() != null && response.getMsg().length() > 0) {
                        DoorUtilities.getInstance().showToast(response.getMsg(), SosStep2Activity.this);
                    } else
                        DoorUtilities.getInstance().showToast(getResources().getString(R.string.something_went_wrong), SosStep2Activity.this);
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        };

        // Posts to the dismissal path with the stored alert id appended and no body.
        final ApiRequest<Response> apiRequest = new ApiRequest<>(ApiUrls.encodedPathG + sosId, null, Request.Method.POST, responseListener, Response.class);
        apiRequest.executeWithDialog("Please wait...", getSupportFragmentManager());
    }

    @Override
    public String getActivityName() {
        return "SosStep2Activity";
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_sos_step2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestSent = false;
        countDownText = (TextView) findViewById(R.id.countDownTextView);
        emergencyTypeText = (TextView) findViewById(R.id.emergencyTypeTextView);
        guardNameText = (TextView) findViewById(R.id.guardNameTextView);
        emergencyTypeImage = (ImageView) findViewById(R.id.emergencyTypeImageView);
        cancelAlertText = (TextView) findViewById(R.id.cancelAlertTextView);
        acknowledgeImage = (ImageView) findViewById(R.id.acknowledgeImageView);
        // The label and its surrounding layout both close the screen and cancel the countdown, so
        // tapping either before the zero tick means the SOS is never sent.
        cancelAlertText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                countDownTimer.cancel();
            }
        });
        findViewById(R.id.cancelAlertRelativeLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                countDownTimer.cancel();
            }
        });
        dismissText = (TextView) findViewById(R.id.dismissTextView);
        // Dismissal goes through the server, and the screen closes only when the server confirms
        // it.
        dismissText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissSos();
            }
        });
        acknowledgeText = (TextView) findViewById(R.id.acknowledgeTextView);
        helpReachingText = (TextView) findViewById(R.id.helpReachingTextView);
        final Animation blinkAnimation = new AlphaAnimation(0, 1); // Change alpha from invisible to fully visible
        // Each half-cycle takes 300 ms after a 20 ms start offset, so the text fades in and out
        // roughly every 0.6 s.
        blinkAnimation.setDuration(300);
        blinkAnimation.setStartOffset(20);
        blinkAnimation.setRepeatMode(Animation.REVERSE); // mode  -- so that it will start backward after finishing forward
        blinkAnimation.setRepeatCount(Animation.INFINITE); // Repeat animation infinitely
        helpReachingText.startAnimation(blinkAnimation);
        // Must run before setupEmergencyType, which reads emergencyType; without the extra the
        // field keeps its initial value.
        if (getIntent() != null && getIntent().hasExtra("sosKey"))
            emergencyType = getIntent().getStringExtra("sosKey");
        setupEmergencyType();
        acknowledgeProgress = (ProgressBar) findViewById(R.id.acknowledgeProgress);
        greyCardLayout = (RelativeLayout) findViewById(R.id.greyCardRelativeLayout);
        greyCardLayout2 = (RelativeLayout) findViewById(R.id.greyCardRelativeLayout2);

        ImageView animateImageView = (ImageView) findViewById(R.id.animateImageView);
        scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_up);
        animateImageView.startAnimation(scaleAnimation);

        TextView tvSecurity = (TextView) findViewById(R.id.tv_society_security);
        LinearLayout famLayout = (LinearLayout) findViewById(R.id.ll_family_members);
        // Commercial societies hide the family-members row and label security as the
        // organization's own.
        if (DoorUtilities.isCommercialSociety()) {
            famLayout.setVisibility(View.GONE);
            tvSecurity.setText(getString(R.string.organization_security));
        } else {
            famLayout.setVisibility(View.VISIBLE);
            tvSecurity.setText(getString(R.string.society_security));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Works out the countdown length. After a stop shorter than 5 s, the pause is taken off
        // 7,000 ms: a stop 2,000 ms ago gives 7000 - 2000 = 5,000 ms. A first start, or a stop of
        // 5 s or more, gives the full 7,000 ms.
        long lastStopInterval = 0;
        if (lastStopTime != 0) {
            lastStopInterval = System.currentTimeMillis() - lastStopTime;
            Log.e("", "");
            lastStopInterval = lastStopInterval < 5000 ? (7000 - lastStopInterval) : 7000;
        } else lastStopInterval = 7000;
        // A new timer is built on each resume because onStop cancels the previous one.
        countDownTimer = new CountDownTimer(lastStopInterval, 1000) {
            public void onTick(long millisUntilFinished) {
                // Shows one less than the whole seconds remaining: 3,400 ms left gives 3 - 1 = 2.
                // The tick where this value reaches 0 swaps the grey cards and calls requestSos
                // instead of updating the text.
                int countDownTime = (int) (millisUntilFinished / 1000) - 1;
                if (countDownTime == 0) {
                    greyCardLayout.setVisibility(View.GONE);
                    greyCardLayout2.setVisibility(View.VISIBLE);
                    requestSos();
                } else {
                    countDownText.setText(countDownTime + "");
                    Log.e(getTAG(), "timer tick : " + millisUntilFinished / 1000);
                }
            }

            public void onFinish() {
                Log.e(getTAG(), "timer finished");
            }
        }.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the countdown while the screen is hidden and records the time, so onResume can
        // shorten the next one.
        if (countDownTimer != null) countDownTimer.cancel();
        lastStopTime = System.currentTimeMillis();
    }

    @Override
    protected void onDestroy() {
        // Detaches the status listener added by listenForAcknowledgement so Firebase stops calling
        // into the destroyed screen.
        if (sosStatusReference != null && sosStatusListener != null) {
            sosStatusReference.removeEventListener(sosStatusListener);
        }
        super.onDestroy();
    }

    /**
     * Watches /society/{societyId}/sos/{sosId}/status. A value listener fires with the current
     * value when attached and again on each change. Every event whose value reads ACKNOWLEDGED, in
     * any case, issues a new fetchAcknowledgement GET.
     */
    public void listenForAcknowledgement() {
        final FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        DatabaseReference databaseReference = null;
        if (firebaseDatabase != null) {
            databaseReference = firebaseDatabase.getReference("/society/" + DoorUtilities.getInstance().getSocietyId(this) +
                    "/sos/" + sosId + "/status");
        }
        //Add listener
        ValueEventListener refreshServiceListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                AppLog.error("Sam", "onDataChange: REFRESH SERVICES");
                // A null value makes toString throw; the catch logs it and the listener stays
                // attached.
                try {
                    Log.e(getTAG(), dataSnapshot.toString());
                    if (dataSnapshot.getKey().equalsIgnoreCase("status") && dataSnapshot.getValue().toString().equalsIgnoreCase("ACKNOWLEDGED")) {
                        fetchAcknowledgement();
                    }
                } catch (Exception e) {
                    AppLog.error("Sam", "onDataChange: " + e);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };
        // The reference and listener are saved only when the listener is attached, and onDestroy
        // checks that before removing it.
        if (databaseReference != null) {
            databaseReference.addValueEventListener(refreshServiceListener);
            sosStatusReference = databaseReference;
            sosStatusListener = refreshServiceListener;
        }
    }
}
