/*
 * Lets a user edit a chat group's name, description, private or public type and icon, then writes
 * the changes to Firebase Realtime Database under chat/<society id>/threads/<thread key>. onCreate
 * reads the group from the intent and fills the views. Tapping the icon runs through permission
 * checks to the camera or document picker; the result comes back through onActivityResult, and
 * uploadImage stores the image in Firebase Storage and puts its download URL in pictureUrl. Saving
 * compares the edited values with the original threadDetails to build a system chat message, sends
 * everything as one multi-path update, and returns the new values to the caller in a result
 * intent.
 */
package com.app.nobrokerhood.activities;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.app.DoorAppController;
import com.app.nobrokerhood.fragments.PermissionDialogFragment;
import com.app.nobrokerhood.models.DocumentModel;
import com.app.nobrokerhood.models.ThreadDetails;
import com.app.nobrokerhood.models.UserContact;
import com.bumptech.glide.Glide;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.orm.SugarRecord;

import listeners.PermissionTask;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

import prefs.PrefsManager;

import app.util.AppLog;
import app.util.ChatField;
import app.util.DoorUtilities;

import com.bumptech.glide.request.RequestOptions;

/**
 * Every clickable view registers this activity as its listener in onCreate, so all taps are
 * dispatched by view id in onClick.
 */
public class EditGroupActivity extends PromotionCardActivity implements View.OnClickListener {

    /**
     * The group being edited, taken from the "bundle_key" extra; its original values are the
     * baseline that save compares against when it decides which system message to post.
     */
    private ThreadDetails threadDetails;
    private ImageView editIconImageView, closeImageView, profileImageView;
    private TextView cancelTextView;
    private EditText nameEditText, descriptionEditText;
    private RadioButton privateRadioButton, publicRadioButton;
    private FirebaseStorage firebaseStorage;
    private StorageReference storageReference;
    private UserContact userContact;
    private String userFirebaseId;
    /**
     * Icon URL that save writes; it starts as the group's existing URL and is replaced by the
     * download URL once an upload finishes, and save skips the pictureURL key when it is empty.
     */
    private String pictureUrl;
    private ProgressDialog progressDialog;

    /**
     * Read by handleCameraResult to find the captured photo's file name; it is only assigned
     * through setImageUri.
     */
    private Uri imageUri;
    private RelativeLayout changeProfileImageLayout;

    // value to identify camera permission request
    private final int mCameraRequestCode = 2201;

    // value to identify external storage permission request
    private final int mStorageRequestCode = 2202;

    @Override
    public String getActivityName() {
        return EditGroupActivity.class.getSimpleName();
    }


    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_edit_group;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            DoorUtilities.getInstance().logEventWithExtras("Chat",
                    "EditGroup", new HashMap<>());

            // Set when the intent carries "editPhoto"; at the end of onCreate it triggers a
            // simulated tap on the icon so the picker flow starts as soon as the screen opens.
            boolean isFromAddProfilePhoto = false;

            View v = findViewById(R.id.main_layout);


            firebaseStorage = FirebaseStorage.getInstance();
            storageReference = firebaseStorage.getReference();

            // The signed-in user's id, used both to find the local contact row and to stamp the
            // system message with its author.
            userFirebaseId = DoorUtilities.getInstance().getAuthUserId(EditGroupActivity.this);

            if (getIntent() != null) {
                if (getIntent().hasExtra("bundle_key")) {
                    threadDetails = getIntent().getParcelableExtra("bundle_key");
                }

                if (getIntent().hasExtra("editPhoto")) {
                    isFromAddProfilePhoto = true;
                }
            }

            ((TextView) v.findViewById(R.id.groupNameTextView)).setText(threadDetails.getDetails().getName());

            profileImageView = findViewById(R.id.addProfileImageImageView);
            profileImageView.setOnClickListener(this);

            editIconImageView = findViewById(R.id.editIconImageView);
            privateRadioButton = findViewById(R.id.privateRadioButton);
            publicRadioButton = findViewById(R.id.publicRadioButton);

            editIconImageView.setOnClickListener(this);

            findViewById(R.id.saveTextView).setOnClickListener(this);

            descriptionEditText = findViewById(R.id.groupDescriptionEditText);
            nameEditText = findViewById(R.id.groupNameEditText);

            cancelTextView = findViewById(R.id.cancelButtonTextView);
            cancelTextView.setOnClickListener(this);
            cancelTextView.setBackground(DoorUtilities.getInstance().
                    createStrokedDrawable(EditGroupActivity.this,
                            R.color.white, R.color.grey));


            // set details to views
            if (threadDetails != null) {

                if (threadDetails.getDetails() != null &&
                        threadDetails.getDetails().getName() != null) {
                    nameEditText.setText(threadDetails.getDetails().getName());
                }

                if (threadDetails.getDetails() != null &&
                        threadDetails.getDetails().getGroupDescription() != null) {
                    descriptionEditText.setText(threadDetails.getDetails().getGroupDescription());
                }

                // type_v4 1 means private and 3 means public, the same mapping save writes back;
                // any other value leaves both radio buttons in their layout defaults.
                if (threadDetails.getDetails().getType_v4() == 1) {
                    privateRadioButton.setChecked(true);
                    publicRadioButton.setChecked(false);
                } else if (threadDetails.getDetails().getType_v4() == 3) {
                    privateRadioButton.setChecked(false);
                    publicRadioButton.setChecked(true);
                }


                // Seeding pictureUrl here means a save with no new upload writes the existing URL
                // back instead of dropping the key.
                if (threadDetails.getDetails() != null &&
                        threadDetails.getDetails().getPictureURL() != null) {
                    pictureUrl = threadDetails.getDetails().getPictureURL();
                    loadPicture(pictureUrl);
                } else {
                    loadPicture("");
                }

            }

            // Looks up the local SugarRecord contact with this Firebase id; its name prefixes the
            // system message. get(0) throws on an empty result, which the catch below logs,
            // skipping the rest of setup.
            userContact =
                    SugarRecord.find(UserContact.class, "FIREBASE_ID = ?", userFirebaseId).get(0);


            closeImageView = findViewById(R.id.closeImageView);
            closeImageView.setColorFilter(ContextCompat.getColor(EditGroupActivity.this, R.color.text_color), PorterDuff.Mode.SRC_IN);
            closeImageView.setOnClickListener(this);


            changeProfileImageLayout = findViewById(R.id.changeProfileImageRelativeLayout);
            changeProfileImageLayout.setOnClickListener(this);

            // performClick goes through onClick, so the network and permission checks below apply
            // to this automatic start as well.
            if (isFromAddProfilePhoto) {
                profileImageView.performClick();
            }

        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.saveTextView:
                // Saving needs a network connection; without one only a toast is shown and nothing
                // is written.
                if (DoorUtilities.getInstance().hasNetworkConnection(EditGroupActivity.this)) {
                    if (validateInputs()) {
                        showProgressDialog();
                        //update details and details/updated on firebase
                        DatabaseReference docRef = FirebaseDatabase.getInstance().getReference().child("chat")
                                .child(DoorUtilities.getInstance().getSocietyId(EditGroupActivity.this));
                        String firebaseKey = threadDetails.getFirebaseKey();


                        Map<String, Object> update = new HashMap<>();
                        // Keys are slash-separated paths, so updateChildren sets only these leaves
                        // and leaves the thread's other fields untouched.
                        update.put("threads/" + firebaseKey + "/details/name", nameEditText.getText().toString().trim());

                        // The radio state is mapped back to type_v4: private gives 1, anything
                        // else gives 3.
                        update.put("threads/" + firebaseKey + "/details/type_v4", (privateRadioButton.isChecked()) ? 1 : 3);
                        update.put("threads/" + firebaseKey + "/details/groupDescription", descriptionEditText.getText().toString().trim());
                        if (!TextUtils.isEmpty(pictureUrl))
                            update.put("threads/" + firebaseKey + "/details/pictureURL", pictureUrl);

                        // ServerValue.TIMESTAMP is replaced by the server's clock when the write
                        // is applied, not the device time.
                        update.put("threads/" + firebaseKey + "/updated/details", ServerValue.TIMESTAMP);

                        if (threadDetails != null && threadDetails.getDetails() != null) {

                            Map<String, Object> lastMessageMap = new HashMap<>();
                            String message = "changed group icon ";

                            // Picks the first part of the system message. If the icon went from
                            // none to a URL, or from one URL to a different one, it stays "changed
                            // group icon ". Otherwise a type change gives for example "changed
                            // group type to Private ", and with no change message becomes null. A
                            // type change is therefore only mentioned when the icon is unchanged.
                            if (threadDetails.getDetails().getPictureURL() == null &&
                                    !TextUtils.isEmpty(pictureUrl)) {
                                AppLog.verbose("profile_update", "pic:: not changed");
                            } else if (threadDetails.getDetails().getPictureURL() != null && !(threadDetails.getDetails().getPictureURL().equalsIgnoreCase(pictureUrl))) {
                                AppLog.verbose("profile_update", "pic:: not changed");
                            } else if (threadDetails.getDetails().getType_v4() != ((privateRadioButton.isChecked()) ? 1 : 3)) {
                                message = "changed group type to " + ((privateRadioButton.isChecked()) ? "Private " : "Public ");
                            } else {
                                message = null;
                            }

                            // Name comparison ignores case and uses the trimmed input. For
                            // example, with the type changed and the name edited to "Books", the
                            // message becomes "changed group type to Private and group name to
                            // Books"; with only the name changed, it becomes "changed group name
                            // to Books".
                            if (threadDetails.getDetails().getName() != null && !(threadDetails.getDetails().getName().equalsIgnoreCase(nameEditText.getText().toString().trim()))) {
                                AppLog.verbose("profile_update", "Name:: not changed");
                                if (!TextUtils.isEmpty(message)) {
                                    message = message + "and group name to " + nameEditText.getText().toString().trim();
                                } else {
                                    message = "changed group name to " + nameEditText.getText().toString().trim();
                                }

                            }

                            // A message is posted only when some change was detected and the local
                            // contact was found; otherwise the update changes the details alone.
                            if (!TextUtils.isEmpty(message) && userContact != null) {
                                lastMessageMap.put(ChatField.DATE.value, ServerValue.TIMESTAMP);
                                String textMessage = userContact.getName() + " has " + message;
                                // JSONObject.quote escapes the text into a valid JSON string
                                // literal, so a name containing quotes or backslashes cannot break
                                // the {"text": ...} payload.
                                String jsonMessage = "{\"text\": " + JSONObject.quote(textMessage) + "}";
                                lastMessageMap.put(ChatField.JSON.value, jsonMessage);
                                lastMessageMap.put(ChatField.PAYLOAD.value, textMessage);
                                // The same map, with type 5, plain-text payload and author fields,
                                // is written both as the thread's lastMessage and as a new entry
                                // under messages.
                                lastMessageMap.put(ChatField.TYPE.value, 5);
                                lastMessageMap.put(ChatField.USER_FIREBASE_ID.value,
                                        userFirebaseId);
                                lastMessageMap.put(ChatField.USER_NAME.value,
                                        userContact.getName());

                                update.put("threads/" + threadDetails.getFirebaseKey() + "/lastMessage", lastMessageMap);
                                // push().getKey() generates a unique, time-ordered key on the
                                // client without writing anything; the message is actually stored
                                // by the same updateChildren call as the detail changes.
                                String pushId = docRef.child("threads/" + threadDetails.getFirebaseKey() + "/messages").push().getKey();
                                update.put("threads/" + threadDetails.getFirebaseKey() + "/messages/" + pushId, lastMessageMap);
                            }
                        }

                        // updateChildren applies all paths together, so the details, timestamp and
                        // system message either all land or none do, and there is one completion
                        // callback.
                        docRef.updateChildren(update)
                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(Task<Void> task) {
                                        // The progress dialog is dismissed first so it is gone
                                        // whether a success or error toast follows.
                                        dismissProgressDialog();

                                        if (task.isSuccessful()) {
                                            DoorUtilities.getInstance().showGreenToast("Group Detail Updated Successfully", EditGroupActivity.this);

                                            // The edited values go back in the result intent so
                                            // the calling screen can update its copy of the group
                                            // without reading it again.
                                            Intent intent = new Intent();
                                            intent.putExtra("groupName", nameEditText.getText().toString().trim());
                                            intent.putExtra("groupDescription", descriptionEditText.getText().toString().trim());
                                            intent.putExtra("pictureURL", pictureUrl);
                                            intent.putExtra("groupType", privateRadioButton.isChecked() ? 1 : 3);

                                            setResult(Activity.RESULT_OK, intent);

                                            finish();
                                        } else {
                                            DoorUtilities.getInstance().showToast(getResources().
                                                    getString(R.string.something_went_wrong), EditGroupActivity.this);
                                        }
                                    }
                                });
                    }
                } else {
                    DoorUtilities.getInstance().showToast(getString(R.string.internet_not_available),
                            EditGroupActivity.this);
                }
                break;
            case R.id.cancelButtonTextView:
                finish();
                break;

            case R.id.closeImageView:
                finish();
                break;

            // The layout and the image view both start the same picker flow.
            case R.id.changeProfileImageRelativeLayout:
            case R.id.addProfileImageImageView:

                if (DoorUtilities.getInstance().hasNetworkConnection(EditGroupActivity.this)) {
                    boolean isCameraPermssisonAvailable = ContextCompat.checkSelfPermission(EditGroupActivity.this,
                            android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;

                    boolean isWriteExternalStoragePermssisonAvailable =
                            ContextCompat.checkSelfPermission(EditGroupActivity.this,
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    == PackageManager.PERMISSION_GRANTED;

                    // With camera and storage permissions both already granted, the photo picker
                    // is shown directly.
                    if (isCameraPermssisonAvailable && isWriteExternalStoragePermssisonAvailable) {
                        requestMediaPermissions();
                    } else {
                        // These flags are stored by onRequestPermissionsResult when a permission
                        // was refused with no rationale to show. Once either is set, a "denied"
                        // dialog is shown instead of asking again, titled for the camera when that
                        // flag is set and otherwise for the gallery.
                        boolean isCameraPermissionDeniedHasCheckBox =
                                PrefsManager.getInstance().getBoolean(DoorAppController.getInstance(), "permission_camera", false);
                        boolean isGalleryPermissionDeniedHasCheckBox =
                                PrefsManager.getInstance().getBoolean(DoorAppController.getInstance(), "permission_gallery", false);

                        if (isCameraPermissionDeniedHasCheckBox || isGalleryPermissionDeniedHasCheckBox) {
                            PermissionDialogFragment permissionDialogFragment = new PermissionDialogFragment();
                            Bundle args = new Bundle();
                            args.putString("bundle_key", "denied");
                            args.putString("bundleTitleKey", isCameraPermissionDeniedHasCheckBox ? "permission_camera" : isGalleryPermissionDeniedHasCheckBox ? "permission_gallery" : "");
                            permissionDialogFragment.setArguments(args);
                            permissionDialogFragment.show(getSupportFragmentManager(), PermissionDialogFragment.class.getName());

                        } else {
                            // When neither flag is set, a "permission" dialog is shown and handed
                            // a task that calls requestMediaPermissions.
                            PermissionDialogFragment permissionDialogFragment = new PermissionDialogFragment();
                            Bundle args = new Bundle();
                            args.putString("bundle_key", "permission");
                            args.putString("bundleTitleKey", "permission_gallery");
                            permissionDialogFragment.setArguments(args);
                            permissionDialogFragment.setPermissionHelper(new PermissionTask() {
                                @Override
                                public void runTask() {
                                    requestMediaPermissions();
                                }
                            });
                            permissionDialogFragment.show(getSupportFragmentManager(), PermissionDialogFragment.class.getName());

                        }
                    }
                } else {
                    DoorUtilities.getInstance().showToast(getString(R.string.internet_not_available),
                            EditGroupActivity.this);
                }
                break;
        }
    }

    /**
     * A non-empty URL loads with a small progress placeholder and the profile placeholder on
     * error; a null or empty URL shows the private-group drawable for both. Either way the image
     * is circle-cropped into editIconImageView.
     */
    private void loadPicture(String pictureUrl) {
        if (pictureUrl != null && !TextUtils.isEmpty(pictureUrl)) {
            Glide.with(EditGroupActivity.this).load(pictureUrl)
                    .apply(new RequestOptions().placeholder(R.drawable.progress_bar_small)
                            .error(R.drawable.ic_services_profile_placeholder)
                            .circleCrop()).into(editIconImageView);
        } else {
            Glide.with(EditGroupActivity.this).load(pictureUrl)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.private_group)
                            .error(R.drawable.private_group)
                            .circleCrop()).into(editIconImageView);
        }
    }

    /**
     * The name is checked before the description, so only one toast is shown when both are empty.
     * The checks use the untrimmed text.
     */
    private boolean validateInputs() {
        if (TextUtils.isEmpty(nameEditText.getText().toString())) {
            DoorUtilities.getInstance().showToast("Group Name is required", EditGroupActivity.this);
            return false;
        } else if (TextUtils.isEmpty(descriptionEditText.getText().toString())) {
            DoorUtilities.getInstance().showToast("Group Description is required", EditGroupActivity.this);
            return false;
        }
        return true;
    }

    /**
     * Creates a new dialog on each call and keeps it in the field, so dismissProgressDialog closes
     * the latest one.
     */
    private void showProgressDialog() {
        try {
            progressDialog = new ProgressDialog(EditGroupActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Guarded so it does nothing when no dialog was created or it is already closed.
     */
    private void dismissProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    //method to request camera & storage permissions
    private void requestMediaPermissions() {
        // Passes the two permission request codes, which come back to onRequestPermissionsResult,
        // and the capture and picker codes 1202 and 1203, which onActivityResult routes to
        // handleCameraResult and handleGalleryResult.
        DoorUtilities.getInstance().showPhotoPicker(this, mCameraRequestCode, mStorageRequestCode, 1202, 1203);
    }


    /**
     * Does nothing for a null URI. pictureUrl changes only after the upload and the download-URL
     * lookup both succeed; a save made before that still writes the previous URL.
     */
    private void uploadImage(Uri filePath) {

        if (filePath != null) {
            final ProgressDialog pd = new ProgressDialog(this);
            pd.setMessage("Uploading...");
            pd.show();

            // A random UUID under files/ gives each upload its own path, so uploads never
            // overwrite one another.
            final StorageReference ref = storageReference.child("files/"
                    + UUID.randomUUID().toString());
            ref.putFile(filePath)
                    .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                            // The upload dialog closes as soon as the bytes are stored, before the
                            // download URL has been fetched.
                            pd.dismiss();

                            ref.getDownloadUrl().addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Uri>() {
                                @Override
                                public void onSuccess(Uri downloadUrl) {
                                    pictureUrl = downloadUrl.toString();
                                    loadPicture(downloadUrl.toString());
                                }
                            }).addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    DoorUtilities.getInstance().showToast(getResources().
                                            getString(R.string.something_went_wrong), EditGroupActivity.this);
                                }
                            });
                        }
                    })
                    .addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            pd.dismiss();
                            DoorUtilities.getInstance().showToast(getResources().
                                    getString(R.string.something_went_wrong), EditGroupActivity.this);
                        }
                    })
                    .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                            // Progress as a percentage of bytes sent; for example, 512 of 2048
                            // bytes gives 25.0, shown as "Uploaded 25%".
                            double progress = 100.0 * (taskSnapshot
                                    .getBytesTransferred()) / taskSnapshot
                                    .getTotalByteCount();
                            pd.setMessage("Uploaded " + (int) progress
                                    + "%");
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed picks are ignored; only RESULT_OK is routed, by the request code
        // given in requestMediaPermissions.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == 1203) {
                handleGalleryResult(data);
            } else if (requestCode == 1202) {
                handleCameraResult(data);
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {

        // Set only for permissions granted in this callback; they decide below whether the camera
        // or the document picker is launched.
        boolean isCameraReadPermission = false;
        boolean isStorageWritePermission = false;
        for (String permission : permissions) {

            // A rationale still being available means the user refused but can be asked again, so
            // nothing is stored.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                AppLog.error("denied", permission);
            } else {
                if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                    AppLog.error("allowed", permission);
                    switch (permission) {
                        case android.Manifest.permission.CAMERA:
                            isCameraReadPermission = true;
                            break;
                        case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                            isStorageWritePermission = true;
                            break;
                    }
                } else {
                    // Refused with no rationale available is treated as "never ask again", and a
                    // flag is stored that onClick checks to show the denied dialog on later taps.
                    AppLog.error("set to never ask again", permission);
                    switch (permission) {
                        case android.Manifest.permission.CAMERA:
                            PrefsManager.getInstance().putBoolean(EditGroupActivity.this, "permission_camera", true);
                            break;
                        case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                            PrefsManager.getInstance().putBoolean(EditGroupActivity.this, "permission_gallery", true);
                            break;
                    }
                }
            }
        }

        // The camera request needs both permissions before capture starts, while the storage
        // request needs only storage before the document picker opens.
        if (requestCode == mCameraRequestCode && isCameraReadPermission && isStorageWritePermission) {
            DoorUtilities.getInstance().launchImageCapture(EditGroupActivity.this, 1202);
        } else if (requestCode == mStorageRequestCode && isStorageWritePermission) {
            DoorUtilities.getInstance().openDocumentPicker(EditGroupActivity.this, 1203);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public Uri getImageUri() {
        return imageUri;
    }

    /**
     * The captured file is found by taking the last path segment of imageUri and looking it up in
     * the app's Pictures directory under "Android File Upload"; for example, a path ending in
     * IMG_1.jpg maps to <external files>/Pictures/Android File Upload/IMG_1.jpg.
     */
    public void handleCameraResult(Intent data) {
        if (getImageUri() != null) {
            String path = getImageUri().getPath();
            String[] parts = path.split("/");
            if (parts.length > 0) {
                String imageName = parts[parts.length - 1];
                File storageDir =
                        new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                                "Android File Upload");

                File imageFile = new File(storageDir.getPath() + File.separator + imageName);

                DocumentModel documentModel = new DocumentModel();
                // The image is resized with a limit of 1200; if resizing returns null, the
                // original file URI is used instead.
                Uri uri = DoorUtilities.resizeImage(Uri.fromFile(imageFile), 1200, EditGroupActivity.this);
                documentModel.setUri(uri != null ? uri : Uri.fromFile(imageFile));

                // Orientation is corrected from the file's path and the bitmap is saved to
                // MediaStore; if any step throws, the resized or original URI set above is
                // uploaded instead.
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),
                            documentModel.getUri());
                    bitmap = DoorUtilities.getInstance().correctImageOrientation(bitmap, imageFile.getPath());
                    Uri imageUri = DoorUtilities.getInstance().saveImageToMediaStore(EditGroupActivity.this, bitmap);
                    documentModel.setUri(imageUri);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                uploadImage(documentModel.getUri());
            }
        }
    }

    /**
     * Only MIME types containing "jpeg" are uploaded; any other type gets a toast, and a null MIME
     * type or null data does nothing.
     */
    public void handleGalleryResult(Intent data) {
        if (data != null) {
            try {
                String mimeType = getContentResolver().getType(data.getData());
                if (mimeType != null) {
                    if (mimeType.toLowerCase().contains("jpeg")) {

                        DocumentModel documentModel = new DocumentModel();
                        // The picked image is resized with the same limit of 1200, falling back to
                        // the picked URI when resizing returns null.
                        Uri uri = DoorUtilities.resizeImage(data.getData(), 1200, EditGroupActivity.this);
                        documentModel.setUri(uri != null ? uri : data.getData());
                        documentModel.setUploading(1);
                        // Only the URI is passed on to uploadImage; the uploading flag and name
                        // set on the model go no further.
                        documentModel.setName(data.getData().getEncodedUserInfo());

                        uploadImage(documentModel.getUri());

                    } else {
                        DoorUtilities.getInstance().showToast("Unknown file format(Only .jpeg)", EditGroupActivity.this);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }
}
