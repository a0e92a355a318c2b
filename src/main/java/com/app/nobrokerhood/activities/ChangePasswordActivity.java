/*
 * Lets the user set a new password. On submit, either field shorter than four characters or a
 * mismatch between them stops the request; otherwise both values are POSTed to the change-password
 * endpoint behind a wait dialog. When the response status is 1, the new password is saved to
 * preferences under "passcode_pref", a success toast shows and the screen closes. Any other
 * status, or a network error, shows a toast and leaves the screen open. The entered values are
 * kept in fields so the response callback can store them after the request returns.
 */
package com.app.nobrokerhood.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.models.Response;
import com.google.android.material.textfield.TextInputLayout;

import network.ResponseListener;

import java.util.HashMap;

import app.util.ApiUrls;
import app.util.ApiRequest;
import app.util.AppLog;
import app.util.DoorUtilities;
import prefs.PrefsManager;

public class ChangePasswordActivity extends PromotionCardActivity implements View.OnClickListener {
    private TextView submitView;
    private EditText passwordEditText;
    private EditText rePasswordEditText;
    private TextInputLayout passwordLayout;
    private TextInputLayout reEnterPasswordLayout;
    /**
     * Set on each submit before the request; the success callback reads password1 to persist the
     * accepted value.
     */
    private String password1 = "";
    private String password2 = "";

    @Override
    public String getActivityName() {
        return "ChangePasswordActivity";
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_change_password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        submitView = findViewById(R.id.submitTextView);
        submitView.setOnClickListener(this);
        View headerView = findViewById(R.id.headerLayout);
        TextView headerText = headerView.findViewById(R.id.textViewTitle);
        headerText.setText(getResources().getString(R.string.change_password));

        passwordLayout = findViewById(R.id.passwordInputLayout);
        reEnterPasswordLayout = findViewById(R.id.reEnterPasswordInputLayout);
        ImageView back_imageView = headerView.findViewById(R.id.back_imageView);
        back_imageView.setOnClickListener(this);
        passwordEditText = findViewById(R.id.editTextPassword);
        rePasswordEditText = findViewById(R.id.editTextRePassword);
    }

    @Override
    public void onClick(View v) {
        // Any exception raised while handling a click is logged and swallowed.
        try{
            int id = v.getId();
            if (id == R.id.back_imageView) {
                finish();
            }
            else if(id == R.id.submitTextView){
                password1 = passwordEditText.getText().toString();
                password2 = rePasswordEditText.getText().toString();
                if(password1 != null && password2 != null){
                    // Checks run in order and stop at the first failure: "abc" in the first field
                    // shows its error even if the second field is also too short.
                    if(password1.length() < 4){
                        passwordLayout.setErrorEnabled(true);
                        passwordLayout.setError(getResources().getString(R.string.valid_four_char_password));
                        return;
                    }
                    // The second field's length is checked only once the first has passed.
                    if(password2.length() < 4){
                        reEnterPasswordLayout.setErrorEnabled(true);
                        reEnterPasswordLayout.setError(getResources().getString(R.string.valid_four_char_password));
                        return;
                    }
                    // Example: "abcd" and "abce" both pass the length checks but fail here with a
                    // toast, and no request is sent.
                    if(!password1.equals(password2)){
                        DoorUtilities.getInstance().showToast(getResources().getString(R.string.password_not_matching),this);
                        return;
                    }
                }
                requestPasswordChange();
            }
        }catch (Exception e){
            AppLog.logException(e);
        }
    }

    private void requestPasswordChange(){
        AppLog.error("devtag","requestOTP");
        ResponseListener responseListener = new ResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                try {
                    // Status 1 is the only success case, and the password is stored locally only
                    // after the server accepts it.
                    if(response.getSts() == 1){
                        PrefsManager.getInstance().putString(ChangePasswordActivity.this,"passcode_pref",password1);
                        // Prefers the server's message and falls back to a fixed text when that
                        // message is null or empty.
                        if(response.getMsg() != null && response.getMsg().length()>0){
                            DoorUtilities.getInstance().showGreenToast(response.getMsg(),ChangePasswordActivity.this);
                        }else{
                            DoorUtilities.getInstance().showGreenToast("Password changed successfully",ChangePasswordActivity.this);

                        }
                        finish();
                        // Also closes any activity this screen started with request code 1007.
                        finishActivity(1007);
                    }else{
                        if(response.getMsg() != null && response.getMsg().length()>0){
                            DoorUtilities.getInstance().showToast(response.getMsg(),ChangePasswordActivity.this);
                        }else{
                            DoorUtilities.getInstance().showToast(getResources().getString(R.string.something_went_wrong),ChangePasswordActivity.this);

                        }

                    }

                } catch (Exception e) {
                    AppLog.logException(e);
                }
            }
            @Override
            public void onError(VolleyError error) {
                // Any request failure gives a generic toast; the fields keep their text, so the
                // user can submit again.
                DoorUtilities.getInstance().showToast(getResources().getString(R.string.something_went_wrong),ChangePasswordActivity.this);
            }
        };
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("password1", password1);
        params.put("password2", password2);
        String url = ApiUrls.changePasswordUrl;
        ApiRequest<Response> apiRequest = new ApiRequest(url, params, Request.Method.POST, responseListener, Response.class);
        apiRequest.executeWithDialog("Please wait...", getSupportFragmentManager());

    }

}
