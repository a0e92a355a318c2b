/*
 * Shows and edits the current user's profile. It takes the user and flat from the intent extras
 * and falls back to the stored values only for whichever is missing. Saving checks the name and
 * e-mail, posts them to the profile URL, then calls saveUserData before closing. Tapping the photo
 * goes through the storage permission to a document picker; onActivityResult resizes the picked
 * image and starts the upload, and changeProfilePhoto posts the resulting URL. The user field
 * serves both paths: it supplies the person id for saving and gets the new photo after a picture
 * change.
 */
package com.app.nobrokerhood.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.fragments.SaveUserDataHelper;
import com.app.nobrokerhood.models.DocumentModel;
import com.app.nobrokerhood.models.ResidentApartment;
import com.app.nobrokerhood.models.Response;
import com.app.nobrokerhood.models.User;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.HashMap;
import java.util.Map;

import app.util.ApiRequest;
import app.util.ApiUrls;
import app.util.DoorUtilities;
import app.util.FileUploadRequest;
import network.ResponseListener;

/**
 * "My details" from the profile: the user's name, e-mail, phone and flat, with the name, e-mail and
 * photo editable. It is started with the user ("bundleItem") and the current flat
 * ("bundleResident"); without them it reads the stored user. A picked photo is uploaded and then
 * set as the profile picture (FileUploadRequest calls changeProfilePhoto with its URL).
 */
public class EditMyProfileActivity extends BaseActivity4 implements View.OnClickListener {

    /**
     * Request code passed to the document picker; onActivityResult acts only on results that carry
     * it.
     */
    private static final int GALLERY_REQUEST_CODE = 1203;
    /**
     * Request code for the storage permission prompt, matched in onRequestPermissionsResult.
     */
    private static final int STORAGE_PERMISSION_CODE = 2202;

    /**
     * May stay null when neither the intent nor the stored user has one; every use below checks it
     * and its person first.
     */
    private User user;
    /**
     * Used only to fill the flat label in onCreate.
     */
    private ResidentApartment residentApartment;
    private ImageView profileImageView;
    private EditText nameEditText;
    private EditText emailEditText;

    @Override
    public String getActivityName() {
        return "EditMyProfileActivity";
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_edit_my_profile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("bundleItem")) {
            user = intent.getParcelableExtra("bundleItem");
        }
        if (intent != null && intent.hasExtra("bundleResident")) {
            residentApartment = intent.getParcelableExtra("bundleResident");
        }
        // The stored user is read only when no user came with the intent, so an extra always wins.
        if (user == null) {
            user = DoorUtilities.getInstance().getStoredUser(this);
        }
        if (residentApartment == null) {
            residentApartment = DoorUtilities.getInstance().getSelectedApartment();
        }

        ((TextView) findViewById(R.id.toolbarTitle)).setText("My Details");
        findViewById(R.id.imageViewBack).setOnClickListener(this);
        profileImageView = findViewById(R.id.profileImageView);
        profileImageView.setOnClickListener(this);
        nameEditText = findViewById(R.id.nameEditText);
        emailEditText = findViewById(R.id.emailEditText);
        findViewById(R.id.saveTextView).setOnClickListener(this);

        // Without a person the fields stay empty and no photo is loaded, so the image view keeps
        // what the layout gives it.
        if (user != null && user.getPerson() != null) {
            nameEditText.setText(user.getPerson().getName());
            emailEditText.setText(user.getPerson().getEmail());
            ((TextView) findViewById(R.id.phoneTextView)).setText(
                    DoorUtilities.getInstance().formatPhoneWithCode(user.getPerson().getPhone(), user.getPerson().getCountryCode()));
            loadPhoto(user.getPerson().getPhoto());
        }
        // The label is written only when flat and society are both known, as "flat name, society
        // name"; otherwise it keeps its layout text.
        if (residentApartment != null && residentApartment.getApartment() != null && residentApartment.getSociety() != null) {
            ((TextView) findViewById(R.id.flatTextView)).setText(
                    residentApartment.getApartment().getName() + ", " + residentApartment.getSociety().getName());
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.imageViewBack) {
            finish();
        } else if (id == R.id.profileImageView) {
            // If the permission is already held, the picker opens at once. Otherwise the prompt is
            // shown, and onRequestPermissionsResult opens the picker after a grant.
            if (DoorUtilities.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                DoorUtilities.getInstance().openDocumentPicker(this, GALLERY_REQUEST_CODE);
            } else {
                DoorUtilities.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, STORAGE_PERMISSION_CODE);
            }
        } else if (id == R.id.saveTextView) {
            saveProfile();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission is checked again instead of reading grantResults; a denial or another
        // request code does nothing.
        if (requestCode == STORAGE_PERMISSION_CODE
                && DoorUtilities.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            DoorUtilities.getInstance().openDocumentPicker(this, GALLERY_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a missing result or a result without a data URI is ignored, so no
        // upload starts.
        if (requestCode == GALLERY_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            Uri resized = DoorUtilities.resizeImage(data.getData(), 1200, this);
            DocumentModel photo = new DocumentModel();
            // resizeImage is given 1200; when it returns null, the original URI is uploaded
            // unchanged.
            photo.setUri(resized != null ? resized : data.getData());
            new FileUploadRequest(this, ApiUrls.baseUrl + "api/v1/fileupload/add", photo).upload();
        }
    }

    /**
     * Checks the name (letters and spaces) and e-mail, sends them, and on success reloads the
     * user's data and closes.
     */
    private void saveProfile() {
        // Both values are trimmed, so surrounding spaces neither fail the checks nor reach the
        // server.
        String name = nameEditText.getText().toString().trim();
        String email = emailEditText.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            nameEditText.setError("Enter Name");
            return;
        }
        // Only ASCII letters and whitespace pass: "Ab Cd" is accepted, while "Ab-Cd" or a name
        // with a digit or an accented letter is rejected. The empty case was handled above, so the
        // pattern's * never lets an empty name through.
        if (!name.matches("^[a-zA-Z\\s]*$")) {
            nameEditText.setError("Please enter alphabets only");
            return;
        }
        // The e-mail is optional: an empty value skips the pattern check and is sent as an empty
        // string.
        if (!TextUtils.isEmpty(email) && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailEditText.setError(getString(R.string.invalid_email));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("email", email);
        // The id is sent only when the user has one; without it the request carries just the name
        // and e-mail.
        if (user != null && user.getPerson() != null && user.getPerson().getId() != null) {
            params.put("id", user.getPerson().getId());
        }
        new ApiRequest<Response>(ApiUrls.updateProfileUrl, params, Request.Method.POST, new ResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                // Only sts 1 counts as success. The activity closes inside the saveUserData
                // callback, so it finishes only after that call reports back.
                if (response != null && response.getSts() == 1) {
                    DoorUtilities.getInstance().saveUserData(EditMyProfileActivity.this, new SaveUserDataHelper() {
                        @Override
                        public void codeToExecute() {
                            DoorUtilities.getInstance().showGreenToast("Profile Updated Successfully.", EditMyProfileActivity.this);
                            finish();
                        }
                    });
                } else if (response != null && !TextUtils.isEmpty(response.getMsg())) {
                    DoorUtilities.getInstance().showToast(response.getMsg(), EditMyProfileActivity.this);
                } else {
                    DoorUtilities.getInstance().showToast(getString(R.string.something_went_wrong), EditMyProfileActivity.this);
                }
            }

            @Override
            public void onError(VolleyError error) {
                // On a network error the screen stays open with the typed values, so the user can
                // try again.
                DoorUtilities.getInstance().showToast(getString(R.string.something_went_wrong), EditMyProfileActivity.this);
            }
        }, Response.class).executeWithDialog("Please wait...", getSupportFragmentManager());
    }

    /**
     * Called with the URL of the uploaded photo: shows it and makes it the profile picture.
     */
    public void changeProfilePhoto(final String url) {
        // The new photo is displayed before the update request is sent.
        loadPhoto(url);
        Map<String, String> params = new HashMap<>();
        params.put("pic", url);
        new ApiRequest<Response>(ApiUrls.updatePicUrl, params, Request.Method.POST, new ResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                // The in-memory user gets the new URL before saveUserData runs.
                if (response != null && response.getSts() == 1) {
                    if (user != null && user.getPerson() != null) {
                        user.getPerson().setPhoto(url);
                    }
                    DoorUtilities.getInstance().saveUserData(EditMyProfileActivity.this, new SaveUserDataHelper() {
                        @Override
                        public void codeToExecute() {
                            DoorUtilities.getInstance().showGreenToast("Profile picture has been updated successfully", EditMyProfileActivity.this);
                        }
                    });
                } else if (response != null && !TextUtils.isEmpty(response.getMsg())) {
                    DoorUtilities.getInstance().showToast(response.getMsg(), EditMyProfileActivity.this);
                }
            }

            @Override
            public void onError(VolleyError error) {
                DoorUtilities.getInstance().showToast(getString(R.string.something_went_wrong), EditMyProfileActivity.this);
            }
        }, Response.class).executeWithDialog("Please wait...", getSupportFragmentManager());
    }

    /**
     * Loads into the profile view with a circle crop; the placeholder shows while loading and when
     * the load fails.
     */
    private void loadPhoto(String photo) {
        Glide.with(this)
                .applyDefaultRequestOptions(new RequestOptions().placeholder(R.drawable.ic_services_profile_placeholder)
                        .error(R.drawable.ic_services_profile_placeholder))
                .load(photo)
                .apply(RequestOptions.circleCropTransform())
                .into(profileImageView);
    }
}
