/*
 * Shows one contact passed in through the arguments, lets the user rename it and attach a photo,
 * and on confirmation adds it as a family member through the host MyFamilyMemberActivity. The
 * contact's name and first number fill the screen. Without a number, the number text and warning
 * views become taps that go back. Confirming copies the contact into memberModel and rejects the
 * user's own number. When a number is present, it then reads a society setting: a true "enable"
 * adds the member at once, otherwise OTP verification runs and its result comes back through
 * onActivityResult. Photos are resized, set on the contact and uploaded.
 */
package com.app.nobrokerhood.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.MyFamilyMemberActivity;
import com.app.nobrokerhood.activities.OTPVerificationActivity;
import com.app.nobrokerhood.models.Contact;
import com.app.nobrokerhood.models.FamilyMemberModel;
import com.bumptech.glide.Glide;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import network.ResponseListener;

import responses.SettingsResponse;

import app.util.ApiUrls;
import app.util.AppLog;
import app.util.DoorUtilities;
import app.util.FileUploadRequest;
import app.util.ApiRequest;
import com.bumptech.glide.request.RequestOptions;

public class AddFamilyContactFragment extends SuperFragment implements View.OnClickListener {
    private View view;
    private ImageView imageViewUser;
    private TextView nameTextView;
    private TextView numberTextView;
    private TextView exclaTextView;
    private ImageView exclaImageView;
    private Contact contact;
    /**
     * Filled by the add-member click before any OTP round trip and read again by processOTPSuccess
     * afterwards, so it must stay the same instance across that gap.
     */
    final FamilyMemberModel memberModel = new FamilyMemberModel();

    @Override
    public String getFragmentName() {
        return AddFamilyContactFragment.class.getSimpleName();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 20001, the same value given to startForResult, adds the member;
        // any other result, such as a cancelled verification, adds nothing. The request code is
        // not checked.
        if (resultCode == 20001) {
            processOTPSuccess();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_add_family_contact, container, false);
        // Order matters: the contact must be read and the views bound before setBundleValues
        // writes the contact into those views.
        getBundle();
        initUI();
        setBundleValues();
        return view;
    }

    private void getBundle() {
        // AddFamilyMemberFragment supplies the contact under this key; the rest of the fragment
        // reads and edits this one object.
        contact = getArguments().getParcelable("bundleItem");

    }

    private void initUI() {
        View toolBar = view.findViewById(R.id.addNewFlat);
        TextView toolBarTitleTextView = (TextView) toolBar.findViewById(R.id.r_toolbarTitleTextView);

        toolBarTitleTextView.setText("Add Family Member");
        View backView = toolBar.findViewById(R.id.r_toolbarBackImageView);
        backView.setOnClickListener(this);
        imageViewUser = view.findViewById(R.id.imageViewUser);
        imageViewUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        view.findViewById(R.id.captureImageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        view.findViewById(R.id.nameRelativeLayout).setOnClickListener(this);
        view.findViewById(R.id.addMemberTextView).setOnClickListener(this);
        nameTextView = view.findViewById(R.id.nameTextView);
        numberTextView = view.findViewById(R.id.numberTextView);
        exclaImageView = view.findViewById(R.id.exclamationImageView);
        exclaImageView.setOnClickListener(this);
        exclaTextView = view.findViewById(R.id.exclamationTextView);
        exclaTextView.setOnClickListener(this);
        view.findViewById(R.id.addPhotoTextView).setOnClickListener(this);

    }

    public void failedPhoto() {
        if (getActivity() != null) {
            DoorUtilities.getInstance().showToast(getString(R.string.photo_upload_failed), getActivity());
        }
    }

    /**
     * Shared end point of all three add paths: no number, a true setting, or OTP success. The cast
     * requires the host to be MyFamilyMemberActivity.
     */
    private void processOTPSuccess() {

        // The photo URL is copied only here, so a photo uploaded after the click still reaches the
        // member.
        if (contact != null && contact.getPhotoUrl() != null) {
            memberModel.setPic(contact.getPhotoUrl());
        }
        ((MyFamilyMemberActivity) getActivity()).addFamilyMember(memberModel);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.r_toolbarBackImageView:
            case R.id.exclamationImageView:
            case R.id.exclamationTextView:
            // numberTextView gets this listener only when the contact has no number, so tapping
            // "Add Number" or a warning view returns to the previous screen where a number can be
            // typed.
            case R.id.numberTextView:

                getActivity().onBackPressed();
                break;
            case R.id.nameRelativeLayout:
                updateName();
                break;
            case R.id.addPhotoTextView:
                // The host's permission codes (2201 camera, 2202 gallery); it hands the capture
                // (1202) and gallery (1203) results back to this fragment.
                DoorUtilities.getInstance().showPhotoPicker(getActivity(), 2201, 2202, 1202, 1203);
                break;
            case R.id.addMemberTextView:
                // A blank name makes the click do nothing. Only the first phone number is used.
                if (contact.getName() != null && contact.getName().length() > 0 ) {
                    memberModel.setName(contact.getName());
                    if (contact.getPhoneList()!=null && contact.getPhoneList().size() > 0 && contact.getPhoneList().get(0).length() > 0) {
                        memberModel.setPhoneNumber(contact.getPhoneList().get(0));
                    }
                    if(!TextUtils.isEmpty(contact.getCountryCode())) {
                        memberModel.setCountryCode(contact.getCountryCode());
                    }
                } else {
                    return;
                }

                if (memberModel.getPhoneNumber() != null) {
                    // Example: "+91 98765 43210" becomes "9876543210" and is compared, ignoring
                    // case, with the stored user number. Only "+91" is stripped, so a number with
                    // any other prefix keeps it in the comparison.
                    String checkPhone = memberModel.getPhoneNumber().replaceAll("\\+91", "").replaceAll(" ", "");
                    if (checkPhone.equalsIgnoreCase(DoorUtilities.getInstance().getUserPhoneNumber(getActivity()))) {
                        DoorUtilities.getInstance().showToast("You can't use your phone number as family number.", getActivity());
                        return;
                    }
                }
                // A contact without a phone list, or with an empty one, has nothing to verify, so
                // it is added without the settings lookup or OTP.
                if (contact.getPhoneList() == null || contact.getPhoneList().isEmpty()) {
                    processOTPSuccess();
                    return;
                }

                // Unlike the display format in setBundleValues, this form of the first number is
                // what the OTP screen receives.
                final String phoneNumber = DoorUtilities.getInstance().formatPhoneNumber(contact.getPhoneList().get(0), contact.getCountryCode());

                ResponseListener listener = new ResponseListener<SettingsResponse>() {
                    @Override
                    public void onSuccess(SettingsResponse response) {
                        // The setting comes back as a list of JSON elements, and only the first
                        // one's "enable" is read. Gson's toString gives the JSON text, so
                        // {"enable":true} yields "true" and adds the member directly, while
                        // {"enable":"true"} yields "\"true\"" (with quotes) and goes to OTP.
                        if (response.getData() != null && response.getData().size() > 0) {
                            if (response.getData().get(0).getAsJsonObject().get("enable") != null
                                    && response.getData().get(0).getAsJsonObject().get("enable").toString().equals("true")) {
                                AppLog.debug("TAG", "is MC Controlled: true\n" );
                                processOTPSuccess();
                            } else {
                                OTPVerificationActivity.startForResult(AddFamilyContactFragment.this, OTPVerificationActivity.OtpType.FAMILY_MEMBER_ADDITION, phoneNumber, 20001);
                                AppLog.debug("TAG", "is MC Controlled: false");
                            }
                        } else {
                            // No data at all is treated the same as a false setting, so
                            // verification is still required.
                            OTPVerificationActivity.startForResult(AddFamilyContactFragment.this, OTPVerificationActivity.OtpType.FAMILY_MEMBER_ADDITION, phoneNumber, 20001);
                            AppLog.debug("TAG", "MC Controlled: false");
                        }
                    }

                    // A failed request adds nothing and shows a message.
                    @Override
                    public void onError(VolleyError error) {
                        if (getActivity() != null) {
                            DoorUtilities.getInstance().showToast("Something went wrong. Please try again.", getActivity());
                        }
                    }
                };

                String societyId = DoorUtilities.getInstance().getSocietyId(getContext());
                AppLog.debug("TAG", "onClick: "+societyId);
                // The setting is looked up per society by its name,
                // MC_CONTROLLED_FAMILY_MEMBER_ADDITION.
                String URL = "https://www.residentapp.example/api/v1/secured/admin/society-settings/get/settings-byname?societyId="+ societyId +"&settingName=MC_CONTROLLED_FAMILY_MEMBER_ADDITION";
                new ApiRequest<>(URL, null, Request.Method.GET, listener, SettingsResponse.class)
                        .executeWithDialog("Please wait...", getChildFragmentManager());
                break;


        }


    }

    /**
     * Loads the contact's photo URL as a circle crop, with a loading placeholder and a profile
     * placeholder on error. Without a URL the image is left unchanged.
     */
    public void refreshPhoto() {

        if (contact != null && contact.getPhotoUrl() != null) {
            Glide.with(getActivity()).applyDefaultRequestOptions(new RequestOptions().placeholder(R.drawable.loading_gif)
                    .error(getResources().getDrawable(R.drawable.ic_services_profile_placeholder)))
                    .load(contact.getPhotoUrl()).apply(RequestOptions.circleCropTransform())
                    .into(imageViewUser);
        }
    }

    /**
     * Does nothing if the contact or its name is null, which leaves the layout's default texts in
     * place.
     */
    private void setBundleValues() {
        if (contact != null && contact.getName() != null) {
            nameTextView.setText("" + contact.getName());
            if (contact.getPhoneList() != null && contact.getPhoneList().size() > 0 && contact.getPhoneList().get(0).length() > 0) {
                String num = DoorUtilities.getInstance().formatPhoneWithCode(contact.getPhoneList().get(0),contact.getCountryCode());
                numberTextView.setText(num);
                numberTextView.setTextColor(getResources().getColor(R.color.color_787878));
                // Removing the listener stops a valid number from sending the user back.
                numberTextView.setOnClickListener(null);
                exclaImageView.setVisibility(View.GONE);
                exclaTextView.setVisibility(View.GONE);
            } else {
                numberTextView.setText("Add Number");
                numberTextView.setTextColor(getResources().getColor(R.color.button_green));
                numberTextView.setOnClickListener(this);
                exclaImageView.setVisibility(View.VISIBLE);
                exclaTextView.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * The rename is written into the contact itself, so a later add-member click uses the new
     * name.
     */
    private void updateName() {
        View dialogView = getLayoutInflater().inflate(R.layout.edit_name_layout, null);
        final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
        alertBuilder.setView(dialogView);
        final EditText editTextName = (EditText) dialogView.findViewById(R.id.editTextName);
        editTextName.setText(contact.getName());
        final TextInputLayout nameWrapper = dialogView.findViewById(R.id.nameWrapper);

        // The null listeners are replaced in onShow, because the dialog's buttons exist only once
        // it is shown. Replacing them keeps the dialog open when input is invalid, which the
        // default auto-dismiss would not.
        alertBuilder.setPositiveButton(android.R.string.ok, null);
        alertBuilder.setNegativeButton(android.R.string.cancel, null);
        final AlertDialog alertDialog = alertBuilder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button okButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean valid = true;
                        // Letters and whitespace only, tested after trimming: "Ravi Kumar" passes,
                        // "Ravi2" fails. The emptiness check has to come first, since the * also
                        // matches an empty string.
                        Pattern pat = Pattern.compile(new String("^[a-zA-Z\\s]*$"));
                        Matcher mat = pat.matcher(editTextName.getText().toString().trim());
                        if (TextUtils.isEmpty(editTextName.getText().toString().trim())) {
                            nameWrapper.setError("Enter Name");
                            valid = false;
                        } else if (!mat.matches()){
                            nameWrapper.setError("Please enter alphabets only");
                            valid = false;
                        }

                        if (valid) {
                            contact.setName(editTextName.getText().toString().trim());
                            nameTextView.setText(contact.getName());
                            alertDialog.dismiss();
                        }

                    }
                });
                Button cancelButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
            }
        });

        alertDialog.show();


    }

    /**
     * A null intent does nothing. Any failure in resizing or uploading is logged and reported to
     * the user, and no upload happens.
     */
    public void onSelectFromGalleryResult(Intent data) {

        if (data != null) {
            try {
                Uri filepath = data.getData();
                Uri finalUri = DoorUtilities.resizeImage(filepath, 1200, getActivity());
                // The photo URI is set on the contact, and the whole contact is handed to the
                // upload.
                contact.setPhotoUri(finalUri);
                uploadFile(contact);
            } catch (Exception e) {
                e.printStackTrace();
                failedPhoto();
            }


        }

    }

    /**
     * Needs the host's pending capture URI; without one the result is ignored. The picture is
     * looked up by file name under the app's external Pictures folder, in "Android File Upload".
     */
    public void onCaptureImageResult(Intent data) {
        if (((MyFamilyMemberActivity) getActivity()).getPendingImageUri() != null) {
            String filename = "";
            String[] seg = ((MyFamilyMemberActivity) getActivity()).getPendingImageUri().getPath().split("/");
            // Example: a path of "/" splits into an empty array and returns without upload, while
            // ".../IMG_1.jpg" yields "IMG_1.jpg".
            if (seg.length > 0) {
                filename = seg[seg.length - 1];
            } else {
                return;
            }
            String ImageDirectoryName = Environment.DIRECTORY_PICTURES;
            File directory = new File(getActivity().getExternalFilesDir(ImageDirectoryName), "Android File Upload");
            File myImagepath = new File(directory.getPath() + File.separator + filename);
            Uri filepath = Uri.fromFile(myImagepath);
            Uri finalUri = DoorUtilities.resizeImage(filepath, 1200, getActivity());
            // If resizing gives no URI, the unresized file is used instead.
            if (finalUri == null) {
                finalUri = Uri.fromFile(myImagepath);
            }
            contact.setPhotoUri(finalUri);
            // Rotation and saving to MediaStore are optional steps. On failure the contact keeps
            // the resized URI, and the upload below still runs.
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(
                        getActivity().getContentResolver(), contact.getPhotoUri());
                bitmap = DoorUtilities.getInstance().correctImageOrientation(bitmap, (myImagepath).getPath());
                contact.setPhotoUri(DoorUtilities.getInstance().saveImageToMediaStore(getActivity(), bitmap));
            } catch (Exception e) {
                e.printStackTrace();
            }

            uploadFile(contact);
        }
    }

    private void uploadFile(Contact contact) {
        // Posts to api/v1/fileupload/add under ApiUrls.baseUrl with the contact. The cast requires
        // a MyFamilyMemberActivity host.
        FileUploadRequest uploadRequest = new FileUploadRequest((MyFamilyMemberActivity) getActivity(), ApiUrls.baseUrl + "api/v1/fileupload/add", contact);
        uploadRequest.upload();
    }
}
