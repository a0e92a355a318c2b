/*
 * Lets a resident compose a gate pass for one person, then sends it to the server. The pass can
 * carry items picked from a fixed list, a text note, photos from the camera or gallery, and voice
 * notes. onCreate sets up the views and click listeners, then reads the intent extras. These fill
 * the header from the person and, when an existing pass is supplied, prefill the note, items and
 * media. The photo and audio buttons go through a permission dialog or the system permission
 * prompt before the camera, gallery picker or voice dialog opens. Each picked image is added to
 * imageList and uploaded at once. sendGatePass posts the note JSON and the media file URLs to the
 * gate-pass endpoint, and isFormValid decides whether sending is allowed.
 */
package com.app.nobrokerhood.activities;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.fragments.PermissionDialogFragment;
import com.app.nobrokerhood.fragments.SendVoiceNoteDialog;
import com.app.nobrokerhood.models.DailyHelps;
import com.app.nobrokerhood.models.GatePass;
import com.app.nobrokerhood.models.GatePassPhotoNVoiceModel;
import com.app.nobrokerhood.models.NotifyGateRemoteConfig;
import com.app.nobrokerhood.models.Response;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import listeners.PermissionTask;
import network.ResponseListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.util.AppLog;
import app.util.ApiUrls;
import app.util.ApiRequest;
import app.util.DoorUtilities;
import app.util.FileUploadRequest;

import com.bumptech.glide.request.RequestOptions;

import app.adapters2.InviteGuestAdapter;
import app.adapters2.MediaAdapter;

import prefs.PrefsManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the send, photo and audio controls and as the image
 * adapter's item listener. It is also a dialog dismiss listener, so the audio list redraws when a
 * dialog reports its dismissal here.
 */
public class GatePassActivity extends PromotionCardActivity implements
        View.OnClickListener, MediaAdapter.ItemClickListener, DialogInterface.OnDismissListener {

    /**
     * Full class name, used as the log tag and as the fragment tag when the voice-note dialog is
     * shown.
     */
    private final String logTag = GatePassActivity.class.getName();

    private RecyclerView imageRecyclerView;
    private TextView sendGatePassTextView;

    private TextView helpTypeTextView;
    private ImageView logoImageView;
    private ImageView helpImageView;
    private ImageView uploadPhotoImageView;
    private ImageView recordAudioImageView;
    private LinearLayout uploadPhotoLinearLayout;
    private LinearLayout recordAudioLinearLayout;
    private EditText noteEditText;

    /**
     * Holds the label of the option last chosen in the attach-photo dialog.
     */
    private String pickedOption;
    private Uri cameraImageUri;// saved in the instance state so that the captured image url survives a recreate.

    private MediaAdapter audioAdapter;
    private MediaAdapter imageAdapter;
    private TextView titleTextView;

    private RecyclerView audioRecyclerView;
    /**
     * Backing list shared by reference with imageAdapter. Camera and gallery results are appended
     * here, and sendGatePass turns each entry's file URL into the images parameter.
     */
    public ArrayList<GatePassPhotoNVoiceModel> imageList = new ArrayList<>();
    /**
     * Backing list shared by reference with audioAdapter. This class only reads it, in
     * sendGatePass, where each entry's file URL goes into voiceNoteArray.
     */
    public ArrayList<GatePassPhotoNVoiceModel> audioList = new ArrayList<>();
    private InviteGuestAdapter itemsAdapter;
    private RecyclerView itemsRecyclerView;
    private String pendingText = null;
    private boolean isSending = false;
    /**
     * Existing pass from the "bundleGatePass" extra, used to prefill the form. After a successful
     * send with showTitle set, its voice note and image strings are overwritten with the arrays
     * just sent.
     */
    private GatePass gatePass;
    /**
     * Person from the "bundleListModel" extra. It drives the header name, the role color and icon,
     * and the issuedToId and issuedToType parameters; when it is null the pass is logged as a
     * visitor pass.
     */
    private DailyHelps helps;
    /**
     * Built in sendGatePass only when the matching list is non-empty. While still null, the
     * voiceNote or images parameter is left out of the request.
     */
    JsonArray voiceNoteArray = null;
    JsonArray imageArray = null;
    /**
     * Read from the boolean extra stored under "bundleTitleKey". When true, sendGatePass adds
     * issuedToType and, on success, copies the sent arrays onto gatePass.
     */
    private boolean showTitle;
    private TextView nameTextView;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_gate_pass;
    }

    @Override
    public void onItemClick(final View view, final int position) {

    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only RESULT_OK is handled, so a cancelled camera or picker leaves the lists untouched.
        // 1203 is the request code used by launchGalleryPicker and 1202 the one used by
        // launchCamera. Any exception from either handler is printed and swallowed, so the
        // activity stays open.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            try {
                if (requestCode == 1203) {
                    handleGalleryResult(data);
                } else if (requestCode == 1202) {
                    handleCapturedImage(data);
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {

            // Sending happens only when isFormValid returns true; that call also recolors the send
            // button as a side effect.
            case R.id.sendGatePassTextView:

                if (isFormValid())
                    sendGatePass();

                break;

            case R.id.uploadPhotoImageView:
            case R.id.uploadPhotoLinearLayout:
                // When camera or storage permission is missing, two stored flags decide which
                // dialog to show. onRequestPermissionsResult sets these flags when a denial comes
                // back without a rationale. If either flag is set, a "denied" dialog is shown;
                // otherwise a "permission" dialog is shown whose task calls showAttachPhotoDialog,
                // which asks the system again if permissions are still missing.
                if (lacksCameraPermission()) {
                    final boolean cameraHasTakenTerm = PrefsManager.getInstance().getBoolean(GatePassActivity.this, "permission_camera", false);
                    final boolean gemeraHasTakenTerm = PrefsManager.getInstance().getBoolean(GatePassActivity.this, "permission_gallery", false);
                    if (cameraHasTakenTerm || gemeraHasTakenTerm) {
                        final PermissionDialogFragment fragment = new PermissionDialogFragment();
                        final Bundle bundle = new Bundle();
                        bundle.putString("bundle_key", "denied");
                        // The camera flag wins over the gallery flag for the title key. In this
                        // branch at least one flag is true, so the empty-string fallback is not
                        // reached.
                        bundle.putString("bundleTitleKey", cameraHasTakenTerm ? "permission_camera"
                                : gemeraHasTakenTerm ? "permission_gallery" : "");
                        fragment.setArguments(bundle);
                        fragment.show(getSupportFragmentManager(), PermissionDialogFragment.class.getName());
                    } else {
                        final PermissionDialogFragment fragment = new PermissionDialogFragment();
                        fragment.setPermissionHelper(new PermissionTask() {
                            @Override
                            public void runTask() {
                                showAttachPhotoDialog();
                            }
                        });
                        final Bundle bundle = new Bundle();
                        bundle.putString("bundle_key", "permission");
                        // In this branch both flags are false, so the title key resolves to an
                        // empty string.
                        bundle.putString("bundleTitleKey", cameraHasTakenTerm ? "permission_camera"
                                : gemeraHasTakenTerm ? "permission_gallery" : "");
                        fragment.setArguments(bundle);
                        fragment.show(getSupportFragmentManager(), PermissionDialogFragment.class.getName());
                    }
                } else {
                    showAttachPhotoDialog();
                }
                break;
            case R.id.recordAudioImageView:
            case R.id.recordAudioLinearLayout:
                // Same flow as the photo case, using the "permission_voice" and
                // "permission_gallery" flags, with RECORD_AUDIO and storage as the needed
                // permissions.
                if (lacksAudioPermission()) {
                    final boolean audioHasTakenTerm = PrefsManager.getInstance().getBoolean(GatePassActivity.this, "permission_voice", false);
                    final boolean gemeraHasTakenTerm = PrefsManager.getInstance().getBoolean(GatePassActivity.this, "permission_gallery", false);
                    if (audioHasTakenTerm || gemeraHasTakenTerm) {
                        final PermissionDialogFragment fragment = new PermissionDialogFragment();
                        final Bundle bundle = new Bundle();
                        bundle.putString("bundle_key", "denied");
                        bundle.putString("bundleTitleKey", audioHasTakenTerm ? "permission_voice"
                                : gemeraHasTakenTerm ? "permission_gallery" : "");
                        fragment.setArguments(bundle);
                        fragment.show(getSupportFragmentManager(), PermissionDialogFragment.class.getName());
                    } else {
                        final PermissionDialogFragment fragment = new PermissionDialogFragment();
                        fragment.setPermissionHelper(new PermissionTask() {
                            @Override
                            public void runTask() {
                                // Permission is checked again at the moment the task runs. If it
                                // is now held, the voice dialog opens; otherwise the system prompt
                                // is requested with code 200, whose result is handled in
                                // onRequestPermissionsResult.
                                if (!lacksAudioPermission()) {
                                    DoorUtilities.getInstance().logEventWithExtras("GatePass", "Attach-voiceNote", new HashMap<>());
                                    new SendVoiceNoteDialog().show(getSupportFragmentManager(), logTag);
                                } else {
                                    requestAudioPermissions();
                                }
                            }
                        });

                        final Bundle bundle = new Bundle();
                        bundle.putString("bundle_key", "permission");
                        bundle.putString("bundleTitleKey", "permission_voice");
                        fragment.setArguments(bundle);
                        fragment.show(getSupportFragmentManager(), PermissionDialogFragment.class.getName());
                    }
                } else {
                    // The analytics event is logged before the dialog is shown, so it counts opens
                    // rather than recordings sent.
                    DoorUtilities.getInstance().logEventWithExtras("GatePass", "Attach-voiceNote", new HashMap<>());
                    new SendVoiceNoteDialog().show(getSupportFragmentManager(), logTag);
                }
                break;
        }

    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initViews must run first because bindClickListeners and readIntentExtras use the views
        // and adapters it assigns. For example, readIntentExtras calls itemsAdapter.selectMatching
        // and imageAdapter.addItem.
        initViews();
        bindClickListeners();
        readIntentExtras();

        findViewById(R.id.iv_gate_pass_back_btn)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Redraws the audio list from audioList whenever a dialog reports its dismissal to this
        // activity.
        audioAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each permission in the result is sorted three ways. A rationale means a plain denial and
        // is only logged. No rationale and not granted is treated as never-ask-again, and the flag
        // that onClick checks later is stored. Anything else counts as granted.
        if (requestCode == 2201) {//camera and storage permission
            boolean isCameraAllowed = false;
            boolean isStorageAllowed = false;
            for (final String permission : permissions) {
                boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
                if (showRationale) {
                    AppLog.error("denied", permission);
                } else if (androidx.core.content.ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    AppLog.error("set to never ask again", permission);
                    switch (permission) {
                        case Manifest.permission.CAMERA:
                            PrefsManager.getInstance().putValue(GatePassActivity.this, "permission_camera", true);
                            break;
                        case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                            PrefsManager.getInstance().putValue(GatePassActivity.this, "permission_gallery", true);
                            break;
                    }
                } else {
                    AppLog.error("allowed", permission);
                    switch (permission) {
                        case Manifest.permission.CAMERA:
                            isCameraAllowed = true;
                            break;
                        case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                            isStorageAllowed = true;
                            break;

                    }
                }
            }
            // If both permissions were granted in this result, the photo chooser opens. Otherwise,
            // if a fresh check shows both are held, the camera opens directly without the chooser.
            // If neither holds, only a log line is written.
            if (isCameraAllowed && isStorageAllowed) {
                showAttachPhotoDialog();
            } else if (!lacksCameraPermission()) {
                launchCamera();
            } else {
                AppLog.error(logTag, "camera permission failed");
            }
        } else if (requestCode == 200) {//audio and storage permission
            boolean isAudioAllowed = false;
            boolean isReadStorageAllowed = false;

            for (final String permission : permissions) {
                boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
                if (showRationale) {
                    AppLog.error("denied", permission);
                } else if (androidx.core.content.ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    AppLog.error("set to never ask again", permission);
                    switch (permission) {
                        case Manifest.permission.RECORD_AUDIO:
                            PrefsManager.getInstance().putValue(GatePassActivity.this, "permission_voice", true);
                            break;
                        case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                            PrefsManager.getInstance().putValue(GatePassActivity.this, "permission_gallery", true);
                            break;
                    }
                } else {
                    AppLog.error("allowed", permission);
                    switch (permission) {
                        case Manifest.permission.RECORD_AUDIO:
                            isAudioAllowed = true;
                            break;
                        case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                            // This flag tracks WRITE_EXTERNAL_STORAGE, the storage permission that
                            // requestAudioPermissions asks for.
                            isReadStorageAllowed = true;
                            break;

                    }
                }
            }
            // The voice dialog opens only when both permissions were granted in this result; any
            // other outcome leaves the screen unchanged.
            if (isAudioAllowed && isReadStorageAllowed) {
                new SendVoiceNoteDialog().show(getSupportFragmentManager(), logTag);
            }
        }
    }

    private boolean lacksAudioPermission() {
        // True when either RECORD_AUDIO or WRITE_EXTERNAL_STORAGE is missing, so both must be held
        // before recording is offered.
        return !DoorUtilities.hasPermission(this, Manifest.permission.RECORD_AUDIO) || !DoorUtilities.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private boolean lacksCameraPermission() {
        // True when either CAMERA or WRITE_EXTERNAL_STORAGE is missing; both are needed for the
        // photo flow.
        return !DoorUtilities.hasPermission(this, Manifest.permission.CAMERA) || !DoorUtilities.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void requestCameraPermissions() {
        // The request code 2201 must match the branch in onRequestPermissionsResult that reopens
        // the photo flow.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2201);
    }

    private void requestAudioPermissions() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
    }

    private void showAttachPhotoDialog() {
        // With permissions missing, no dialog is shown here; the flow continues from the 2201
        // permission result.
        if (lacksCameraPermission()) {
            requestCameraPermissions();
        } else {
            DoorUtilities.getInstance().logEventWithExtras("GatePass", "Attach-photo", new HashMap<>());
            final CharSequence[] items = {"Take Photo", "Choose from Library",
                    "Cancel"};

            final AlertDialog.Builder builder = new AlertDialog.Builder(GatePassActivity.this);
            builder.setTitle("Add Photo!");
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int item) {

                    // Options are matched by their label text, so renaming a label means changing
                    // both the items array and these comparisons.
                    if (items[item].equals("Take Photo")) {
                        pickedOption = "Take Photo";
                        dialog.dismiss();
                        launchCamera();

                    } else if (items[item].equals("Choose from Library")) {
                        pickedOption = "Choose from Library";
                        dialog.dismiss();
                        launchGalleryPicker();
                    } else if (items[item].equals("Cancel")) {
                        dialog.dismiss();
                    }
                }
            });
            builder.show();
        }
    }

    private void launchCamera() {
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The destination URI is stored in a field before the camera starts, because
        // handleCapturedImage rebuilds the file path from it. If getMediaUri returns null, the
        // camera is not started and the tap has no effect.
        cameraImageUri = DoorUtilities.getMediaUri(GatePassActivity.this, 1);
        if (cameraImageUri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
            startActivityForResult(intent, 1202);
        }
    }

    private void launchGalleryPicker() {
        final String[] mimeTypes = {"image/*"};
        final Intent galleryIntent = new Intent();
        galleryIntent.setType("*/*");
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
        galleryIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        startActivityForResult(Intent.createChooser(galleryIntent, "Select Picture"), 1203);
    }

    private void handleCapturedImage(Intent data) {
        // The returned intent is not used. The captured file is found from cameraImageUri, which
        // survives recreation through the saved instance state.
        if (cameraImageUri != null) {
            AppLog.error("robin","uri is not null in onCapture");
            // The last path segment is taken as the file name; a path like "/x/y/img.jpg" splits
            // to ["", "x", "y", "img.jpg"], giving "img.jpg". The file is then looked up under the
            // app's external Pictures directory, in "Android File Upload".
            String[] filePaths = cameraImageUri.getPath().split("/");
            if (filePaths.length > 0) {
                final String imageName = filePaths[filePaths.length - 1];
                File mediaStorageDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Android File Upload");
                File file = new File(mediaStorageDir.getPath() + File.separator + imageName);
                // The existence and hidden checks only log; processing continues even if the file
                // is missing.
                if (!file.exists()) {
                    AppLog.error("casey", "onCaptureImageResult: something is wrong");
                }
                if (file.isHidden()) {
                    AppLog.error("casey", "onCaptureImageResult: File is hidden");
                }
                final GatePassPhotoNVoiceModel gatePassPhotoNVoiceModel = new GatePassPhotoNVoiceModel();
                Uri imageUri = null;
                try {
                    // The image is resized with the value 1200. If resizing throws or returns
                    // null, the model falls back to the original file URI.
                    imageUri = DoorUtilities.resizeImage(Uri.fromFile(file), 1200, this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AppLog.error("robin","after resize image crash");

                gatePassPhotoNVoiceModel.setFileType("image_type");
                if (imageUri != null) {
                    gatePassPhotoNVoiceModel.setUri(imageUri);
                } else {
                    gatePassPhotoNVoiceModel.setUri(Uri.fromFile(file));
                }
                try {
                    // The image is decoded from the chosen URI and its orientation corrected using
                    // the original file path. The result is then saved to the media store,
                    // replacing the URI. If any step throws, the previous URI is kept.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), gatePassPhotoNVoiceModel.getUri());
                    Bitmap rotatedBitmap = DoorUtilities.getInstance().correctImageOrientation(bitmap, file.getPath());
                    gatePassPhotoNVoiceModel.setUri(DoorUtilities.getInstance().saveImageToMediaStore(this, rotatedBitmap));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The name comes from the original captured file, not the media-store copy. The
                // model is added to imageList before the upload starts, and the adapter is
                // refreshed afterwards.
                gatePassPhotoNVoiceModel.setName(file.getName());
                imageList.add(gatePassPhotoNVoiceModel);
                uploadFile(gatePassPhotoNVoiceModel);
                imageAdapter.notifyDataSetChanged();


            }
        } else {
            AppLog.error("robin","uri is null in onCapture");
        }
    }

    private void handleGalleryResult(Intent data) {
        // A null intent adds nothing. The model is added only after resizing and name lookup
        // succeed; any exception skips this image entirely.
        if (data != null) {
            try {
                final GatePassPhotoNVoiceModel gatePassPhotoNVoiceModel = new GatePassPhotoNVoiceModel();
                gatePassPhotoNVoiceModel.setUri(DoorUtilities.resizeImage(data.getData(), 1200, this));
                gatePassPhotoNVoiceModel.setFileType("image_type");
                // The display name is read from the picked content URI, not from the resized copy.
                gatePassPhotoNVoiceModel.setName(DoorUtilities.getInstance().getDisplayName(this, data.getData()));
                imageList.add(gatePassPhotoNVoiceModel);

                uploadFile(gatePassPhotoNVoiceModel);
                imageAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void bindHelpIcon(final String helpType, final String serviceType) {
        // Called only after helps has been set from the intent. A non-empty person photo takes
        // priority over any company or service icon.
        if (helps.getPerson().getPhoto() != null && !TextUtils.isEmpty(helps.getPerson().getPhoto())) {


            Glide.with(this).
                    applyDefaultRequestOptions(new RequestOptions()
                            .placeholder(R.drawable.ic_services_profile_placeholder)
                            .error(R.drawable.ic_services_profile_placeholder))
                    .load(helps.getPerson().getPhoto())
                    .apply(RequestOptions.circleCropTransform())
                    .into(helpImageView);


        } else if (!TextUtils.isEmpty(helpType) && !TextUtils.isEmpty(serviceType)) {
            boolean isImageLoaded = false;  // flag to check if the image was already loaded
            // The display-name match ignores case. Each matching config starts a load into the
            // same view and hides logoImageView.
            for (NotifyGateRemoteConfig config : getRemoteConfigs(serviceType)) {
                if (config.getDisplayName().equalsIgnoreCase(helpType)) {
                    Glide.with(this)
                            .load(DoorUtilities.getInstance().getLogoBaseUrl() + config.getIconName())
                            .apply(RequestOptions.circleCropTransform())
                            .into(helpImageView);
                    logoImageView.setVisibility(View.GONE);
                    isImageLoaded = true; // mark as loaded
                }
            }

            // With no matching config, the placeholder is shown and the company logo stays
            // visible. When there is no photo and either argument is empty, neither branch runs
            // and both views keep their current state.
            if (!isImageLoaded) {
                Glide.with(this)
                        .applyDefaultRequestOptions(new RequestOptions()
                                .placeholder(R.drawable.ic_services_profile_placeholder)
                                .error(R.drawable.ic_services_profile_placeholder))
                        .load(R.drawable.ic_services_profile_placeholder)
                        .apply(RequestOptions.circleCropTransform())
                        .into(helpImageView);
                // Show logoImageView if image was not loaded
                logoImageView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void tintBackground(final TextView textView) {
        if (textView.getBackground() != null) {
            // The role color comes from the upper-cased attribute type, or from "" when any link
            // is null. SRC_IN paints that color only where the background drawable already has
            // pixels.
            textView.getBackground().setColorFilter(new PorterDuffColorFilter(DoorUtilities.getRoleColor(helps != null && helps.getAttributes() != null && helps.getAttributes().getType() != null ? helps.getAttributes().getType().toUpperCase() : "", GatePassActivity.this), PorterDuff.Mode.SRC_IN));
        }
    }

    private void uploadFile(GatePassPhotoNVoiceModel fileUploadModel) {
        // Each image is posted on its own to the file-upload endpoint as soon as it is added.
        // sendGatePass later reads each model's file URL, which this method does not set.
        FileUploadRequest fileUploadRequest = new FileUploadRequest(this, ApiUrls.baseUrl + "api/v1/fileupload/add", fileUploadModel);
        fileUploadRequest.upload();
    }

    /*
     * Returns the remote configs of the given service type, CAB or DELIVERY; empty for any other type.
     * */
    private List<NotifyGateRemoteConfig> getRemoteConfigs(final String serviceType) {
        List<NotifyGateRemoteConfig> notifyGateRemoteConfigs = new ArrayList<>();
        // equals is case-sensitive, so "cab" or "Delivery" falls through to the empty list.
        if (serviceType.equals("CAB")) {
            notifyGateRemoteConfigs = DoorUtilities.getInstance().getCabCompanies();
        } else if (serviceType.equals("DELIVERY")) {
            notifyGateRemoteConfigs = DoorUtilities.getInstance().getDeliveryCompanies();
        }
        return notifyGateRemoteConfigs;
    }


    private void readIntentExtras() {
        final Intent intent = getIntent();
        if (intent != null) {
            String companyName = "";
            if (intent.hasExtra("bundleListModel")) {
                // The header name is set three times in turn. First it is the person's name, then
                // the "name" extra if present, then "company, name" when a non-empty company extra
                // exists.
                helps = intent.getParcelableExtra("bundleListModel");
                nameTextView.setText(helps.getPerson().getName());
                if (intent.hasExtra("name")) {
                    nameTextView.setText(intent.getStringExtra("name"));
                }

                String companyNameForUser = "";
                if (intent.hasExtra("company") && intent.getStringExtra("company").length() > 0) {
                    companyName = intent.getStringExtra("company");
                    DoorUtilities.getInstance().loadCourierLogoFull(logoImageView, companyName, true, true);
                    GradientDrawable drawable1 = (GradientDrawable) helpTypeTextView.getBackground();
                    drawable1.setColor(DoorUtilities.getRoleColor(helps != null && helps.getAttributes() != null && helps.getAttributes().getType() != null ? helps.getAttributes().getType().toUpperCase() : "", this));
                    String name = helps != null && helps.getPerson() != null && helps.getPerson().getName() != null ? helps.getPerson().getName() : "";
                    // For example, company "Express" with a null person name produces "Express, ".
                    companyNameForUser = companyName + ", " + name;
                    nameTextView.setText(companyNameForUser);
                } else {
                    GradientDrawable drawable1 = (GradientDrawable) helpTypeTextView.getBackground();
                    drawable1.setColor(DoorUtilities.getRoleColor(helps != null && helps.getAttributes() != null && helps.getAttributes().getType() != null ? helps.getAttributes().getType().toUpperCase() : "", this));
                }

                final String type_ = helps != null && helps.getAttributes() != null && helps.getAttributes().getType() != null ? helps.getAttributes().getType() : "";
                helpTypeTextView.setText(type_);
                final String subType = helps != null && helps.getAttributes() != null && helps.getAttributes().getType() != null ? helps.getAttributes().getType() : "";
                final GradientDrawable drawable1 = (GradientDrawable) helpTypeTextView.getBackground();
                // The chip color uses the upper-cased raw type, while the label uses the display
                // name for that type, upper-cased.
                drawable1.setColor(DoorUtilities.getRoleColor(subType.toUpperCase(), GatePassActivity.this));
                helpTypeTextView.setText(DoorUtilities.getInstance().getDisplayNameForType(subType).toUpperCase());

                if (intent.hasExtra("subType") && !TextUtils.isEmpty(intent.getStringExtra("subType"))) {
                    drawable1.setColor(DoorUtilities.getRoleColor(type_.toUpperCase(), GatePassActivity.this));
                    helpTypeTextView.setText(DoorUtilities.getInstance().getDisplayNameForType(type_).toUpperCase());
                }
                // Adds a color filter on top of the solid color just set on the same drawable.
                tintBackground(helpTypeTextView);
                if (intent.hasExtra("bundleTitleKey")) {
                    showTitle = intent.getBooleanExtra("bundleTitleKey", false);
                }
                // The company name is passed as helpType and the attribute type as serviceType.
                // The icon lookup therefore matches company names against the configs for "CAB" or
                // "DELIVERY".
                bindHelpIcon(companyName, subType);
            }

            if (intent.hasExtra("bundleGatePass")) {
                gatePass = intent.getParcelableExtra("bundleGatePass");
                if (gatePass != null) {
                    if (gatePass != null && gatePass.getNote() != null) {
                        DoorUtilities.getInstance().logEventWithExtras("GatePass", "ViewGatePass-visitor", new HashMap<>());
                        try {
                            // The stored note is JSON holding "text_note" and "items". If "items"
                            // is absent, optJSONArray returns null and toString throws; the catch
                            // then skips filling the note text and the media.
                            JSONObject obj = new JSONObject(gatePass.getNote());
                            String note = obj.optString("text_note");
                            JSONArray items = obj.optJSONArray("items");
                            // The items array is passed as a JSON string so the adapter can
                            // re-check the matching entries in the fixed item list.
                            itemsAdapter.selectMatching(items.toString());
                            noteEditText.setText(note);
                            if (gatePass.getImages() != null && gatePass.getImages().length() > 0) {
                                DoorUtilities.getInstance().logEventWithExtras("GatePass", "ViewGatePass-help", new HashMap<>());
                                // Images and voice notes are stored as JSON arrays of URL strings.
                                // Each URL becomes a model that carries only its file URL.
                                List<String> list = (List<String>) new Gson().fromJson(gatePass.getImages(), new TypeToken<List<String>>() {
                                }.getType());
                                for (String s : list) {
                                    GatePassPhotoNVoiceModel photoNVoiceModel = new GatePassPhotoNVoiceModel();
                                    photoNVoiceModel.setFileUrl(s);
                                    imageAdapter.addItem(photoNVoiceModel);
                                    imageAdapter.notifyDataSetChanged();
                                }
                            }
                            if (gatePass.getVoiceNote() != null && gatePass.getVoiceNote().length() > 0) {
                                List<String> list = (List<String>) new Gson().fromJson(gatePass.getVoiceNote(), new TypeToken<List<String>>() {
                                }.getType());
                                for (String s : list) {
                                    GatePassPhotoNVoiceModel photoNVoiceModel = new GatePassPhotoNVoiceModel();
                                    photoNVoiceModel.setFileUrl(s);
                                    audioAdapter.addItem(photoNVoiceModel);
                                    audioAdapter.notifyDataSetChanged();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        AppLog.error(logTag,"TAG");
    }

    private void bindClickListeners() {
        // The send button is looked up here rather than in initViews. isFormValid needs it, so it
        // must be assigned before the first note change.
        sendGatePassTextView = findViewById(R.id.sendGatePassTextView);
        sendGatePassTextView.setOnClickListener(this);
        uploadPhotoImageView.setOnClickListener(this);
        recordAudioImageView.setOnClickListener(this);
        uploadPhotoLinearLayout.setOnClickListener(this);
        recordAudioLinearLayout.setOnClickListener(this);
    }


    private void initViews() {
        imageRecyclerView = findViewById(R.id.image_recycler_view);
        nameTextView = findViewById(R.id.nameTextView);
        titleTextView = findViewById(R.id.topView).findViewById(R.id.titleTextView);
        titleTextView.setText(getResources().getString(R.string.gate_pass));
        helpImageView = findViewById(R.id.helpImageView);
        helpTypeTextView = findViewById(R.id.helpTypeTextView);
        uploadPhotoImageView = findViewById(R.id.uploadPhotoImageView);
        recordAudioImageView = findViewById(R.id.recordAudioImageView);
        uploadPhotoLinearLayout = findViewById(R.id.uploadPhotoLinearLayout);
        recordAudioLinearLayout = findViewById(R.id.recordAudioLinearLayout);
        noteEditText = findViewById(R.id.aboutEditText);
        // Every edit of the note re-runs isFormValid, so the send button turns green or grey as
        // the text empties or fills.
        noteEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                isFormValid();
            }
        });
        logoImageView = findViewById(R.id.logoImageView);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        imageRecyclerView.setLayoutManager(layoutManager1);
        // Both adapters wrap the activity's lists by reference, so adding to imageList and calling
        // notifyDataSetChanged shows the new entry.
        imageAdapter = new MediaAdapter(this, imageList, "imageAdapter");
        imageAdapter.setOnItemClickListener(this);
        imageRecyclerView.setAdapter(imageAdapter);
        audioAdapter = new MediaAdapter(this, audioList, "audioAdapter");
        audioRecyclerView = findViewById(R.id.audio_recycler_view);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        audioRecyclerView.setLayoutManager(layoutManager2);
        audioRecyclerView.setAdapter(audioAdapter);

        //recycler view
        List<String> list = new ArrayList<>();
        // Fixed item labels. Their positions line up with itemsAdapter.getSelection(), which
        // sendGatePass and isFormValid read by index.
        list.add("Cash");
        list.add("Food");
        list.add("Clothes");
        list.add("Parcel");
        list.add("Electric Bills");

        itemsRecyclerView = findViewById(R.id.recyclerViewItems);
        LinearLayoutManager layoutManager3 = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        itemsRecyclerView.setLayoutManager(layoutManager3);
        itemsAdapter = new InviteGuestAdapter(list, this);
        itemsRecyclerView.setAdapter(itemsAdapter);
    }

    public void sendGatePass() {
        AppLog.error("morgan", "sendGatePass");
        try {

            final ResponseListener<Response> listener = new ResponseListener<Response>() {
                @Override
                public void onSuccess(final Response response) {
                    // Only a response with sts equal to 1 shows the toast and closes the screen.
                    // Any other status, or an error, leaves the form open for another attempt.
                    if (response.getSts() == 1) {
                        if (showTitle) {
                            if (gatePass != null && voiceNoteArray != null) {
                                gatePass.setVoiceNote(voiceNoteArray.toString());
                            }
                            if (gatePass != null && imageArray != null) {
                                gatePass.setImages(imageArray.toString());
                            }
                            DoorUtilities.getInstance().showGreenToast(getString(R.string.gate_pass_sent_to_security), GatePassActivity.this);
                            finish();
                        } else {
                            DoorUtilities.getInstance().showGreenToast(getString(R.string.gate_pass_sent_to_security), GatePassActivity.this);
                            finish();
                        }
                    }
                    Log.e(logTag, "onSuccess: ");
                }

                @Override
                public void onError(final VolleyError error) {
                }
            };

            // Each model's file URL is copied in list order. With Gson's JsonArray, a model whose
            // URL is still null contributes a JSON null.
            if (audioList != null && audioList.size() > 0) {
                voiceNoteArray = new JsonArray();
                for (GatePassPhotoNVoiceModel item : audioList) {
                    voiceNoteArray.add(item.getFileUrl());
                }
            }

            if (imageList != null && imageList.size() > 0) {
                imageArray = new JsonArray();
                for (GatePassPhotoNVoiceModel item : imageList) {
                    imageArray.add(item.getFileUrl());
                }
            }

            // The note parameter is JSON such as {"text_note":"Leave at
            // gate","items":["Cash","Parcel"]}. Selection slot i maps to the label at index i.
            final HashMap params = new HashMap<>();
            JSONObject mainObject = new JSONObject();
            try {
                JSONArray items = new JSONArray();
                for (int i = 0; i < itemsAdapter.getSelection().length; i++) {
                    if (itemsAdapter.getSelection()[i] == true) {
                        items.put(itemsAdapter.getGuests().get(i));
                    }
                }
                mainObject.put("text_note", noteEditText.getText().toString().trim());
                mainObject.put("items", items);
            } catch (Exception e) {
                e.printStackTrace();
            }
            params.put("note",  mainObject.toString());
            if (voiceNoteArray != null) {
                params.put("voiceNote", voiceNoteArray.toString());
            }
            if (imageArray != null) {
                params.put("images", imageArray.toString());
            }
            // issuedToId is sent whenever the person is known. issuedToType, which carries the
            // person's name, is sent only when showTitle is also set.
            if (helps != null && helps.getPerson() != null) {
                params.put("issuedToId", helps.getPerson().getId());
            }
            if (showTitle && helps != null && helps.getPerson() != null) {
                params.put("issuedToType", helps.getPerson().getName());
            }
            final ApiRequest<Response> apiRequest = new ApiRequest<>(ApiUrls.baseUrl + "api/v1/gatepass/secured/resident/add", params, Request.Method.POST, listener, Response.class);
            // The progress dialog shows "Please wait..." while the request runs. The analytics
            // event below is logged as soon as the request is started, whatever its outcome.
            apiRequest.executeWithDialog("Please wait...", getSupportFragmentManager());
            if (helps == null) {
                DoorUtilities.getInstance().logEventWithExtras("GatePass", "SendGatePass-visitor", new HashMap<>());
            } else {
                DoorUtilities.getInstance().logEventWithExtras("GatePass", "SendGatePass-help", new HashMap<>());
            }
        } catch (final Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    public String getActivityName() {
        return "GatePassActivity";
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the camera destination saved in onSaveInstanceState, so a capture result that
        // arrives after recreation can still find the file.
        if (savedInstanceState.containsKey("cameraImageUri")) {
            cameraImageUri = Uri.parse(savedInstanceState.getString("cameraImageUri"));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraImageUri != null) {
            outState.putString("cameraImageUri", cameraImageUri.toString());
        }
    }

    @Override
    public void onStop() {
        AppLog.error(logTag, "onStop");
        super.onStop();
    }

    /**
     * The form is valid when at least one condition holds: an item is checked, the trimmed note is
     * non-empty, the audio list has an entry, or the image list has an entry. For example, a note
     * of only spaces with nothing else selected gives false and a grey button. The button color is
     * updated on every call.
     */
    public boolean isFormValid() {

        boolean atleastOneItemChecked = false;
        if (itemsAdapter != null && itemsAdapter.getSelection() != null) {
            boolean[] itemsSelected = itemsAdapter.getSelection();
            for (boolean b : itemsSelected) {
                if (b) {
                    atleastOneItemChecked = true;
                }
            }
        }

        if (noteEditText.getText().toString().trim().length() > 0) {
            atleastOneItemChecked = true;
        }

        if (audioAdapter != null && audioAdapter.getItemCount() > 0) {
            atleastOneItemChecked = true;
        }

        if (imageAdapter != null && imageAdapter.getItemCount() > 0) {
            atleastOneItemChecked = true;
        }

        if (atleastOneItemChecked) {
            sendGatePassTextView.setBackgroundDrawable(DoorUtilities.getInstance().createRoundedDrawable(GatePassActivity.this, R.color.button_green));
            return true;
        } else {
            sendGatePassTextView.setBackgroundDrawable(DoorUtilities.getInstance().createRoundedDrawable(GatePassActivity.this, R.color.color_C4C4C4));
            return false;
        }
    }

    /**
     * Gives other classes access to the image adapter, whose list is the same imageList that
     * sendGatePass reads.
     */
    public MediaAdapter getImageAdapter() {
        return imageAdapter;
    }

}
