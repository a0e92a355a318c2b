/*
 * Shows the details of one SOS alert in a window that spans the screen width and wraps its height.
 * onCreate reads "sosId" from the intent, and loadSosDetails fetches the alert and fills in the
 * requester's photo, name and phone, the alert text and icon for the emergency type, and the flat
 * name. Both call controls dial the requester's phone. An auth failure triggers a fresh login
 * followed by a reload with the stored sosId, while any other error closes the screen. While
 * started, the activity is registered on the EventBus and closes itself when an event matching
 * this sosId arrives.
 */
package com.app.nobrokerhood.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.fragments.SaveUserDataHelper;
import com.app.nobrokerhood.models.Response;
import com.app.nobrokerhood.models.SigninResponse;
import com.app.nobrokerhood.models.SosResponseModel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import network.ResponseListener;

import java.util.HashMap;
import java.util.Map;

import app.util.AppLog;
import app.util.ApiRequest;
import app.util.ApiUrls;
import app.util.DoorUtilities;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FamilySosActivity extends BaseActivity4 implements View.OnClickListener{

    private ImageView logoImage;
    private ImageView photoImage;

    private TextView nameText;
    private TextView addressText;
    private TextView phoneText;
    private TextView callText;

    private TextView alertText;
    private RelativeLayout callLayout;


   /**
    * Kept so that the post-login reload and the EventBus check use the same id as the first
    * request.
    */
   String sosId="";

    @Override
    public String getActivityName() {
        return "FamilySosActivity";
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_family_sos;
    }

    /**
     * Only the cancel control is routed here, and it closes the screen.
     */
    @Override
    public void onClick(View v) {

        int cvId = v.getId();
        switch (cvId) {
            case R.id.cancel_text:
                finish();
                break;

        }
    }
    /**
     * Sends a GET to the SOS details URL with the id appended to it and also passed as "id". The
     * callbacks fill in the views on success and recover on error.
     */
    private void loadSosDetails(String sosId)
            {




                ResponseListener<SosResponseModel> sosDetailListener = new ResponseListener<SosResponseModel>() {
                    @Override
                    public void onSuccess(SosResponseModel data) {

                        try {

                            // Photo, name, phone, call actions and the alert type are applied only
                            // when a requester is present. The flat name below is applied
                            // independently of that check.
                            if (data.getData().getRequestor() != null) {
                                if (data.getData().getRequestor().getPhoto() != null) {
                                    // The placeholder shows while the image loads and also if it
                                    // fails, and the loaded image is cropped to a circle.
                                    Glide.with(FamilySosActivity.this)
                                            .applyDefaultRequestOptions(new RequestOptions().placeholder(R.drawable.ic_services_profile_placeholder).error(R.drawable.ic_services_profile_placeholder))
                                            .load(data.getData().getRequestor().getPhoto()).apply(RequestOptions.circleCropTransform()).into(photoImage);
                                }

                                if (data.getData().getRequestor().getName() != null) {
                                    nameText.setText(data.getData().getRequestor().getName());
                                }

                                if (data.getData().getRequestor().getPhone() != null) {
                                     phoneText.setText(data.getData().getRequestor().getPhone());

                                    // Read once into a local so both click handlers dial the same
                                    // number.
                                    String phone = data.getData().getRequestor().getPhone();

                                    callText.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            DoorUtilities.getInstance();
                                            DoorUtilities.dialNumberFromActivity(phone, FamilySosActivity.this);

                                        }
                                    });

                                    callLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            DoorUtilities.getInstance();
                                            DoorUtilities.dialNumberFromActivity(phone, FamilySosActivity.this);

                                        }
                                    });

                                }


                                   // Each known type sets a matching alert string and icon, and an
                                   // unrecognised type leaves whatever the layout already shows.
                                   // The null check has to come first, because a switch on a null
                                   // String throws.
                                   if(data.getData().getEmergencyType()!=null)
                                   {
                              String emergencyType =data.getData().getEmergencyType();

                              switch (emergencyType)
                              {

                                  case "SWIMMING_POOL":
                                      alertText.setText(getResources().getString(R.string.swiming_pool_incident_alert));
                                      logoImage.setImageDrawable(getResources().getDrawable(R.drawable.swiming_incident));
                                      break;

                                  case "FIRE_GASLEAK":
                                      alertText.setText(getResources().getString(R.string.fire_gas_leak_alert));
                                      logoImage.setImageDrawable(getResources().getDrawable(R.drawable.fire_gas_emergency));
                                      break;

                                  case "MEDICAL_HEALTH":
                                      alertText.setText(getResources().getString(R.string.medical_health_alert));
                                      logoImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_medical_health));
                                      break;

                                  case "THEFT_OTHERS":
                                      alertText.setText(getResources().getString(R.string.theif_other_alert));
                                      logoImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_theif_other));
                                      break;

                                  case "LIFT":
                                      alertText.setText(getResources().getString(R.string.lift_alert));
                                      logoImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_lift));
                                      break;

                              }
                                   }




                            }

                            if (data.getData().getRequestorApartment() != null) {

                                addressText.setText("Flat No: "+data.getData().getRequestorApartment().getName());
                            }



                        } catch (Exception e) {

                            // Any exception while filling the views is logged, and whatever fields
                            // were set before it remain on screen.
                            AppLog.logException(e);
                        }


                    }

                    @Override
                    public void onError(VolleyError error) {

                        // Only an exact AuthFailureError, not a subclass, leads to a re-login.
                        // Every other error, including a null one, closes the screen.
                        if (error != null && error.getClass().equals(AuthFailureError.class)) {
                            FamilySosActivity.this.signInAndReload(FamilySosActivity.this);
                        } else {
                            finish();
                        }

                    }
                };



                Map<String, Object> param = new HashMap<>();
                param.put("id",sosId);

                new ApiRequest<SosResponseModel>(ApiUrls.sosDetailsUrl+sosId, param, Request.Method.GET, sosDetailListener, SosResponseModel.class).execute();

    }
    /**
     * Logs in again, and on status 1 saves the returned user data with an empty follow-up action,
     * then repeats loadSosDetails with the stored sosId. A login error is ignored, leaving the
     * screen as it is.
     */
    private void signInAndReload(final Context context) {
        DoorUtilities.getInstance().loginUser(this, new ResponseListener<SigninResponse>() {
            @Override
            public void onSuccess(SigninResponse data) {

                if (data.getSts() == 1) {

                    //saving user data and preferences for further use
                    SaveUserDataHelper saveUserData = new SaveUserDataHelper() {
                        @Override
                        public void codeToExecute() {

                        }
                    };

                    DoorUtilities.getInstance().saveUserData(context, saveUserData);

                    FamilySosActivity.this.loadSosDetails(sosId);
                }
            }

            @Override
            public void onError(VolleyError errorResponse) {

            }
        }, true, getSupportFragmentManager());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Width fills the screen while height wraps the content, so the layout appears as a panel
        // rather than full screen.
        getWindow().setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
        );

        logoImage =this.findViewById(R.id.imageViewLogo);

        photoImage = this.findViewById(R.id.photoImageView);
        alertText = this.findViewById(R.id.docTypeTextView);

        nameText = this.findViewById(2131364715);
        addressText = this.findViewById(R.id.textViewAddress);
        phoneText = this.findViewById(R.id.extNumber);
        callText =this.findViewById(R.id.callTextView);
        callLayout =this.findViewById(R.id.callRelativeLayout);
        // Stored before the first load so a re-login can repeat the same request.
        sosId= getIntent().getStringExtra("sosId");
        this.loadSosDetails(getIntent().getStringExtra("sosId"));


        View closeCVIcon = findViewById(R.id.cancel_text);
        closeCVIcon.setOnClickListener(FamilySosActivity.this);
    }



    /**
     * Closes the screen when an event with status 2022 carries this alert's id as its message,
     * compared ignoring case; all other events are ignored. It runs on the main thread, so finish
     * is called from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Response response) {
        if(response != null && (response.getSts()== 2022)){
            if(response.getMsg() != null && response.getMsg().equalsIgnoreCase(sosId)) {
              finish();
           }
        }
    }

    /**
     * Registration is paired with onStop, so events are received only while the activity is
     * started.
     */
    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

}
