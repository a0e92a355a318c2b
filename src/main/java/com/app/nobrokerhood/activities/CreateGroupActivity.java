/*
 * Screen for creating a chat group. It collects a name, a description, a private or public choice,
 * an optional picture and at least two members, then writes the whole thread to Firebase Realtime
 * Database in one multi-path update and opens the new chat. Members come back from
 * SelectContactActivity under request code 1231 and replace selectedContacts, which the adapter,
 * the member count, validation and createGroup all read. A picture goes through permission checks,
 * a camera or gallery pick, resizing and an upload to Firebase Storage; the resulting download URL
 * is kept in groupPictureUrl. createGroup adds that URL only once the upload has finished.
 */
package com.app.nobrokerhood.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppLog;
import app.util.ChatField;
import app.util.DoorUtilities;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.app.DoorAppController;
import com.app.nobrokerhood.fragments.PermissionDialogFragment;
import com.app.nobrokerhood.models.DocumentModel;
import com.app.nobrokerhood.models.ThreadDetails;
import com.app.nobrokerhood.models.UserContact;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.orm.SugarRecord;

import listeners.PermissionTask;
import prefs.PrefsManager;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CreateGroupActivity extends SelectContactActivity {

    /**
     * Passed to showPhotoPicker as the camera permission request code; onRequestPermissionsResult
     * compares against it to decide whether to launch the camera.
     */
    private final int cameraPermissionRequestCode = 2201;
    /**
     * Passed to showPhotoPicker as the gallery permission request code; matching it in
     * onRequestPermissionsResult opens the document picker.
     */
    private final int galleryPermissionRequestCode = 2202;
    /**
     * Fully qualified class name, set in the constructor and used only as a log tag in
     * onActivityResult.
     */
    private final String tag;
    private ImageView backImageView;
    private ImageView addProfileImageView;
    private ImageView profilePictureImageView;
    private TextView titleTextView;
    private TextView memberCountTextView;
    private RelativeLayout buttonLayout;
    private EditText groupNameEditText;
    private RadioButton privateRadioButton;
    private RadioButton publicRadioButton;
    private RadioGroup radioGroup;
    private RelativeLayout addMembersLayout;
    private RelativeLayout searchLayout;
    private RelativeLayout changeProfileImageLayout;
    private EditText groupDescEditText;
    private RecyclerView selectedContactRecyclerView;
    private ContactAdapter contactAdapter;
    /**
     * Camera output location, set from outside through setImageCaptureUri and read by
     * handleCameraResult to find the captured file.
     */
    private Uri imageCaptureUri;
    private FirebaseStorage firebaseStorage;
    private StorageReference storageReference;
    /**
     * Download URL of the uploaded group picture; it stays null until uploadImage's getDownloadUrl
     * callback runs, so createGroup writes pictureURL only after that.
     */
    private String groupPictureUrl;
    private LinearLayout groupDetailLayout;
    /**
     * Holds only the create-group wait dialog; uploadImage uses its own local dialog, so
     * dismissing this one never affects an upload in progress.
     */
    private ProgressDialog progressDialog;
    private String currentUserId;
    private NestedScrollView nestedScrollView;
    /**
     * Starts as an empty ArrayList and is replaced wholesale by the picker result. It holds only
     * invited members, never the creator, and its ArrayList type lets openContactPicker cast it
     * for the intent extra.
     */
    private List<UserContact> selectedContacts=new ArrayList<>();

    public CreateGroupActivity() {
        tag = CreateGroupActivity.class.getName();
    }

    /**
     * Safe to call when no dialog was ever shown, because it checks for null and for isShowing.
     * Any exception from dismiss is logged rather than thrown.
     */
    private void dismissPleaseWaitDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
    }

    /**
     * Creates a fresh dialog on each call and overwrites the field, so dismissPleaseWaitDialog
     * only reaches the most recent one.
     */
    private void showPleaseWaitDialog() {
        try {
            progressDialog = new ProgressDialog(CreateGroupActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
    }

    @Override
    protected int getLayoutResourceId() {
        // Layout for this screen; onCreate looks up every view it binds from it.
        return R.layout.my_chat_sdk_activity_pick_friends;
    }

    /**
     * Requires a network connection before anything else happens. Without one, a toast is shown
     * and the picker never opens.
     */
    private void openContactPicker() {
        if (!DoorUtilities.getInstance().hasNetworkConnection(this)) {
            DoorUtilities.getInstance().showToast(getString(R.string.internet_not_available), this);
            return;
        }
        DoorUtilities.getInstance().logEventWithExtras("Chat", "AddMembers-createGroup", new HashMap<>());
        DoorUtilities.getInstance().hideKeyboard(this);
        Intent intent = new Intent(CreateGroupActivity.this, SelectContactActivity.class);
        // Sends the current selection so the picker starts with these contacts already chosen. Its
        // result replaces the list in onActivityResult rather than adding to it.
        intent.putParcelableArrayListExtra("bundleListModel", (ArrayList<? extends Parcelable>) selectedContacts);
        intent.putExtra("bundle_key","multipleItemSelection");
        intent.putExtra("from_create_group",true);
        // Request code 1231 is what onActivityResult matches to treat the returned extra as the
        // new member list.
        startActivityForResult(intent,1231);
    }

    /**
     * Builds every database write for the new thread into one map of paths relative to
     * chat/<societyId>. It then sends them with a single updateChildren call, so Firebase applies
     * all paths together or none of them. Validation runs first, and the wait dialog stays up
     * until the write completes.
     */
    private void createGroup() {
        if (!DoorUtilities.getInstance().hasNetworkConnection(this)) {
            DoorUtilities.getInstance().showToast(getString(R.string.internet_not_available), this);
            return;
        }
        if (isInputValid()) {
            showPleaseWaitDialog();
            final DatabaseReference root = FirebaseDatabase.getInstance().getReference();
            final DatabaseReference root1 = root.child("chat").child(DoorUtilities.getInstance().getSocietyId(this));
            // push().getKey() generates a unique, time-ordered key on the client without writing
            // anything. The thread id is taken under the same chat/<societyId>/threads path that
            // root1 writes to.
            final String threadId = root.child("chat").child(DoorUtilities.getInstance().getSocietyId(this)).child("threads").push().getKey();
            Map<String, Object> childUpdates = new HashMap<>();
            // ServerValue.TIMESTAMP is replaced by the server's clock when the update is applied,
            // so creation and update times do not depend on the device clock.
            childUpdates.put("threads/" + threadId + "/details/creation-date", ServerValue.TIMESTAMP);
            childUpdates.put("threads/" + threadId + "/details/creator-entity-id", currentUserId);
            childUpdates.put("threads/" + threadId + "/details/name", groupNameEditText.getText().toString().trim());
            childUpdates.put("threads/" + threadId + "/details/groupDescription", groupDescEditText.getText().toString().trim());

            // Picture is optional: pictureURL is written only if an upload has already produced a
            // URL.
            if (!TextUtils.isEmpty(groupPictureUrl)) {
                childUpdates.put("threads/" + threadId + "/details/pictureURL", groupPictureUrl);
            }
            childUpdates.put("threads/" + threadId + "/details/type", 1);
            // type_v4 is 1 when the private radio button is checked and 3 otherwise; the same rule
            // is repeated for the local ThreadDetails in onComplete.
            childUpdates.put("threads/" + threadId + "/details/type_v4", privateRadioButton.isChecked() ? 1 : 3);
            childUpdates.put("threads/" + threadId + "/updated/details", ServerValue.TIMESTAMP);
            childUpdates.put("threads/" + threadId + "/updated/users", ServerValue.TIMESTAMP);
            HashMap<String, Object> lastMessage = new HashMap<>();
            lastMessage.put(ChatField.DATE.value, ServerValue.TIMESTAMP);
            String welcomeMessage = "Welcome,I have created group " + groupNameEditText.getText().toString().trim();
            String messageJson = "{\"text\": " + JSONObject.quote(welcomeMessage) + "}";
            lastMessage.put(ChatField.JSON.value, messageJson);
            lastMessage.put(ChatField.PAYLOAD.value, welcomeMessage);
            lastMessage.put(ChatField.TYPE.value, 6);
            lastMessage.put(ChatField.USER_FIREBASE_ID.value, currentUserId);
            // Sender display name comes from the local Sugar ORM contact table, matched on this
            // user's Firebase id. If no row matches, an empty name is stored instead of failing.
            List<UserContact> userContacts = SugarRecord.find(UserContact.class, "FIREBASE_ID = ?", currentUserId);
            if (null != userContacts && userContacts.size() > 0) {
                lastMessage.put(ChatField.USER_NAME.value, userContacts.get(0).getName());
            } else {
                lastMessage.put(ChatField.USER_NAME.value, "");
            }
            // The same map is written twice, once as the thread's lastMessage and once as the
            // first entry under messages, so the thread list and the chat show the same welcome
            // text.
            childUpdates.put("threads/" + threadId + "/lastMessage", lastMessage);
            // A second push key, under this thread's messages, names the welcome message entry.
            String newKey = root1.child("threads/" + threadId + "/"
                    + "messages").push().getKey();
            childUpdates.put("threads/" + threadId + "/messages/" + newKey, lastMessage);
            ArrayList<ThreadDetails.Users> usersList = new ArrayList<>();
            // Each selected contact becomes a member in two places: the thread's users list, and
            // the user's own threads index with invitedBy set to the creator. usersList mirrors
            // these entries for the ChatActivity handoff.
            for (UserContact contact : selectedContacts) {
                ThreadDetails.Users userContact = new ThreadDetails.Users();
                userContact.setUserId(contact.getFirebaseId());
                userContact.setStatus("member");
                userContact.setCount(0L);
                usersList.add(userContact);
                childUpdates.put("threads/" + threadId + "/users/" + contact.getFirebaseId() + "/status",
                        "member");
                childUpdates.put("users/" + contact.getFirebaseId() + "/threads/" + threadId
                        + "/invitedBy", currentUserId);

            }
            // The creator is added after the loop. If the creator were also in selectedContacts,
            // the later put of owner under the same status path would replace member in the map.
            ThreadDetails.Users userAdmin = new ThreadDetails.Users();
            userAdmin.setUserId(currentUserId);
            userAdmin.setStatus("owner");
            userAdmin.setCount(0L);
            usersList.add(userAdmin);
            childUpdates.put("users/" + currentUserId + "/threads/" + threadId
                    + "/" + "invitedBy", currentUserId);
            childUpdates.put("threads/" + threadId + "/users/" + currentUserId + "/status",
                    "owner");
            // Callback runs once the multi-path write finishes. On success, the fields just
            // written are rebuilt into a ThreadDetails that is handed to ChatActivity, and this
            // screen finishes. On failure, only the dialog is dismissed and a toast shown, leaving
            // the form filled in.
            root1.updateChildren(childUpdates).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    if (task.isSuccessful()) {
                        DoorUtilities.getInstance().logEventWithExtras("Chat", "CreateGroup-private", new HashMap<>());
                        ThreadDetails threadDetails = new ThreadDetails();
                        threadDetails.setFirebaseKey(threadId);
                        ThreadDetails.Details details = new ThreadDetails.Details();
                        if (!TextUtils.isEmpty(groupPictureUrl)) {
                            details.setPictureURL(groupPictureUrl);
                        }
                        details.setType_v4((long) (privateRadioButton.isChecked() ? 1 : 3));
                        details.setName(groupNameEditText.getText().toString().trim());
                        threadDetails.setDetails(details);
                        details.setGroupDescription(groupDescEditText.getText().toString().trim());
                        threadDetails.setUsersList(usersList);
                        // Dismissed before starting ChatActivity and calling finish, so the dialog
                        // is never left attached to a finishing activity.
                        dismissPleaseWaitDialog();
                        Intent intent = new Intent(CreateGroupActivity.this, ChatActivity.class);
                        intent.putExtra("user_details", threadDetails);
                        startActivity(intent);
                        finish();


                    } else {
                        dismissPleaseWaitDialog();
                        DoorUtilities.getInstance().showToast(getResources().getString(R.string.something_went_wrong), CreateGroupActivity.this);
                    }
                }
            });

        }
    }

    /**
     * Checks run in order and stop at the first failure, which gets focus or a scroll plus a
     * toast. This way only one problem is reported per tap.
     */
    private boolean isInputValid() {
        // The name check uses the trimmed text; the description check uses the untrimmed text,
        // while createGroup stores the trimmed text.
        if (TextUtils.isEmpty(groupNameEditText.getText().toString().trim())) {
            groupNameEditText.requestFocus();
            DoorUtilities.getInstance().showToast(getResources().getString(R.string.group_name_required), this);
            return false;
        } else if (TextUtils.isEmpty(groupDescEditText.getText().toString())) {
            groupDescEditText.requestFocus();
            DoorUtilities.getInstance().showToast(getResources().getString(R.string.group_desc_required), this);
            return false;
        } else if (selectedContacts == null || selectedContacts.size() < 2) {
            DoorUtilities.getInstance().showToast(getResources().getString(R.string.group_member_limit_required), this);
            if (nestedScrollView != null) {
                nestedScrollView.fullScroll(NestedScrollView.FOCUS_DOWN);
            }
            return false;
        }

        return true;

    }


    /**
     * A non-empty URL shows a small progress placeholder while loading and a profile placeholder
     * on error. For an empty or null URL, both the placeholder and the error drawable are
     * private_group, so that image is what appears.
     */
    private void loadGroupPicture(String url) {
        if (!TextUtils.isEmpty(url)) {
            Glide.with(CreateGroupActivity.this)
                    .load(url).apply(new RequestOptions()
                            .placeholder(R.drawable.progress_bar_small)
                            .error(R.drawable.ic_services_profile_placeholder)
                            .circleCrop())
                    .into(profilePictureImageView);
        } else {
            Glide.with(CreateGroupActivity.this)
                    .load(url).apply(new RequestOptions()
                            .placeholder(R.drawable.private_group)
                            .error(R.drawable.private_group)
                            .circleCrop())
                    .into(profilePictureImageView);
        }

    }

    private void updateMemberCount() {
        // Counts only invited members. For example, two selected contacts display 2 Members, with
        // the creator left out.
        memberCountTextView.setText(selectedContacts.size() + " Members");
    }

    /**
     * All view lookups and listener wiring sit in one try block. If any lookup throws, the
     * remaining bindings are skipped and the exception is only logged.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {

            DoorUtilities.getInstance().logEventWithExtras("Chat", "CreateGroup", new HashMap<>());
            currentUserId = DoorUtilities.getInstance().getAuthUserId(this);
            //Firebase
            firebaseStorage = FirebaseStorage.getInstance();
            storageReference = firebaseStorage.getReference();

            selectedContactRecyclerView = (RecyclerView) findViewById(R.id.selectedContactRecyclerView);
            selectedContactRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            contactAdapter = new ContactAdapter();
            // The adapter reads selectedContacts directly on each bind, so replacing or changing
            // the list only needs a notifyDataSetChanged.
            selectedContactRecyclerView.setAdapter(contactAdapter);
            radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
            privateRadioButton = (RadioButton) findViewById(R.id.privateRadioButton);
            publicRadioButton = (RadioButton) findViewById(R.id.publicRadioButton);
            groupNameEditText = (EditText) findViewById(R.id.groupNameEditText);
            groupDescEditText = (EditText) findViewById(R.id.groupDescEditText);
            buttonLayout = (RelativeLayout) findViewById(R.id.buttonRelativeLayout);
            // The button layout and the button inside it both route to createGroup through
            // onClick.
            buttonLayout.setOnClickListener(this);
            findViewById(R.id.createGroupButton).setOnClickListener(this);
            groupDetailLayout = (LinearLayout) findViewById(R.id.groupDetailLinearLayout);
            addMembersLayout = (RelativeLayout) findViewById(R.id.addMembersRelativeLayout);
            addMembersLayout.setOnClickListener(this);
            View customView = findViewById(R.id.cpt_header);
            titleTextView = customView.findViewById(R.id.tv_title_header);
            titleTextView.setText("Create Group");
            backImageView = (ImageView) customView.findViewById(R.id.backImageView);
            searchLayout = (RelativeLayout) findViewById(R.id.searchRelativeLayout);
            memberCountTextView = (TextView) findViewById(R.id.textView3);
            addProfileImageView = (ImageView) findViewById(R.id.addProfileImageImageView);
            addProfileImageView.setOnClickListener(this);
            profilePictureImageView = (ImageView) findViewById(R.id.profilePictureImageView);
            nestedScrollView = findViewById(R.id.nestedScrollView);
            backImageView.setColorFilter(ContextCompat.getColor(this, R.color.text_color),
                    PorterDuff.Mode.SRC_IN);
            backImageView.setOnClickListener(this);
            changeProfileImageLayout = findViewById(R.id.changeProfileImageRelativeLayout);
            changeProfileImageLayout.setOnClickListener(this);
            groupNameEditText.clearFocus();
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
    }

    /**
     * Contact picker results are handled whatever the resultCode, as long as the bundleListModel
     * extra is present. Camera and gallery results are handled only when resultCode is RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1231) {
            if (data != null && data.hasExtra("bundleListModel")) {
                // Replaces the list reference rather than merging into it; contacts removed in the
                // picker therefore disappear here too.
                selectedContacts = data.getParcelableArrayListExtra("bundleListModel");
                AppLog.verbose("search_contact_issue", "in create group final size:" + selectedContacts.size());
                contactAdapter.notifyDataSetChanged();
                updateMemberCount();
                AppLog.error(tag, tag);
            }
        }
        if (resultCode == RESULT_OK) {
            // 1203 and 1202 are the gallery and camera request codes passed to showPhotoPicker,
            // launchImageCapture and openDocumentPicker.
            if (requestCode == 1203) {
                handleGalleryResult(data);
            } else if (requestCode == 1202) {
                handleCameraResult(data);
            }
        }

    }

    private void openPhotoPicker() {
        DoorUtilities.getInstance().showPhotoPicker(CreateGroupActivity.this, cameraPermissionRequestCode, galleryPermissionRequestCode, 1202, 1203);
    }


    /**
     * Uploads to files/<random UUID> in the default Storage bucket, so repeated uploads never
     * overwrite each other. The dialog closes as soon as the bytes are stored, and fetching the
     * download URL happens afterwards without a dialog.
     */
    private void uploadImage(Uri uri) {
        if (uri != null) {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Uploading...");
            progressDialog.show();
            final StorageReference fileRef = storageReference.child("files/" + UUID.randomUUID().toString());
            fileRef.putFile(uri).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(final UploadTask.TaskSnapshot taskSnapshot) {
                    progressDialog.dismiss();
                    fileRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri uri) {
                            // Only here does groupPictureUrl get its value; a failed URL fetch
                            // leaves any earlier picture URL in place.
                            groupPictureUrl = uri.toString();
                            loadGroupPicture(uri.toString());
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            AppLog.logException(e);
                            DoorUtilities.getInstance().showToast(getResources().getString(R.string.something_went_wrong), CreateGroupActivity.this);
                        }
                    });
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception exception) {
                    progressDialog.dismiss();
                    DoorUtilities.getInstance().showToast(getResources().getString(R.string.something_went_wrong), CreateGroupActivity.this);
                }
            }).addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                    // Percentage of bytes sent. For example, 512 of 2048 bytes gives 25.0 and
                    // shows Uploaded 25%. If the total count is 0, 0/0 is NaN and the int cast
                    // turns it into 0.
                    double progress = (100.0 * taskSnapshot.getBytesTransferred() / taskSnapshot.getTotalByteCount());
                    progressDialog.setMessage("Uploaded " + (int) progress + "%");
                }
            });
        }
    }

    /*
     *Method to  get Image Uri Captured From Camera*/
    public Uri getImageCaptureUri() {
        return imageCaptureUri;
    }

    /**
     * Handles clicks for every view that onCreate registered with this activity; any other view id
     * falls through without action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case (R.id.backImageView):
                finish();
                break;
            case (R.id.changeProfileImageRelativeLayout):
            case (R.id.addProfileImageImageView):
                // Picture selection needs the network because the chosen image is uploaded
                // straight away.
                if (!DoorUtilities.getInstance().hasNetworkConnection(this)) {
                    DoorUtilities.getInstance().showToast(getString(R.string.internet_not_available), this);
                    return;
                }
                boolean CameraPermissionAllowed = (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) ? true : false;
                boolean StoragePermissionAllowed = ((ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) ? true : false);
                // With camera and storage permission already granted, no dialog is shown and the
                // picker opens directly.
                if (CameraPermissionAllowed && StoragePermissionAllowed) {
                    openPhotoPicker();
                    return;
                }

                // These flags are stored by onRequestPermissionsResult when a permission was
                // denied and the system no longer shows a rationale.
                boolean isDeniedCamera = PrefsManager.getInstance().getBoolean(DoorAppController.getInstance(), "permission_camera", false);
                boolean isDeniedGallery = PrefsManager.getInstance().getBoolean(DoorAppController.getInstance(), "permission_gallery", false);

                // If neither permission is marked as denied, a permission dialog is shown whose
                // task opens the picker. Otherwise a denied-style dialog is shown, titled for the
                // camera when both flags are set.
                if (!isDeniedCamera && !isDeniedGallery) {
                    PermissionDialogFragment permissionDialogFragment = new PermissionDialogFragment();
                    permissionDialogFragment.setPermissionHelper(new PermissionTask() {
                        @Override
                        public void runTask() {
                            openPhotoPicker();
                        }
                    });
                    Bundle bundle = new Bundle();
                    bundle.putString("bundle_key", "permission");
                    bundle.putString("bundleTitleKey", "permission_gallery");
                    permissionDialogFragment.setArguments(bundle);
                    permissionDialogFragment.show(getSupportFragmentManager(),PermissionDialogFragment.class.getName());
                } else {
                    PermissionDialogFragment permissionDialogFragment = new PermissionDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("bundle_key", "denied");
                    if (isDeniedCamera) {
                        bundle.putString("bundleTitleKey", "permission_camera");
                    } else if (isDeniedGallery) {
                        bundle.putString("bundleTitleKey", "permission_gallery");
                    } else {
                        bundle.putString("bundleTitleKey", "");
                    }
                    permissionDialogFragment.setArguments(bundle);
                    permissionDialogFragment.show(getSupportFragmentManager(), PermissionDialogFragment.class.getName());
                }

                break;
            case (R.id.buttonRelativeLayout):
            case (R.id.createGroupButton):
                // Exceptions from createGroup are logged here, so a failure while building the
                // update cannot crash the click handler.
                try {
                    createGroup();
                } catch (Exception ex) {
                    AppLog.logException(ex);
                }
                break;
            case (R.id.addMembersRelativeLayout):
                openContactPicker();
                break;
        }
    }

    /**
     * Lists the chosen members, each with a remove button. It shares the activity's
     * selectedContacts list instead of keeping its own copy.
     */
    public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactViewHolder> {

        @Override
        public int getItemCount() {
            return selectedContacts.size();
        }

        @Override
        public void onBindViewHolder(final ContactViewHolder holder, int position) {
            // The contact is captured in the click listener instead of the position, so removing
            // it still targets the right item after earlier rows have been deleted.
            final UserContact contact = selectedContacts.get(position);
            holder.clearImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the contact through List.remove(Object), so the first element equal
                    // to it goes. The whole list is then refreshed and the member count
                    // recomputed, keeping the count, the rows and the validation minimum in step.
                    selectedContacts.remove(contact);
                    ContactAdapter.this.notifyDataSetChanged();
                    updateMemberCount();
                }
            });
            holder.clearImageView.setVisibility(View.VISIBLE);
            holder.nameTextView.setText(contact.getName());
            holder.flatTextView.setText(contact.getFlats());
            // Contacts without a picture URL get the placeholder directly. Those with one load it,
            // falling back to the same placeholder on error.
            if (contact.getPictureURL() != null) {
                Glide.with(CreateGroupActivity.this)
                        .load(contact.getPictureURL()).apply(new RequestOptions()
                                .placeholder(R.drawable.progress_bar_small)
                                .error(R.drawable.ic_services_profile_placeholder)
                                .circleCrop())
                        .into(holder.profileImageView);
            } else {
                Glide.with(CreateGroupActivity.this)
                        .load(R.drawable.ic_services_profile_placeholder)
                        .apply(new RequestOptions()
                                .circleCrop())
                        .into(holder.profileImageView);
            }
        }


        @Override
        public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.my_chat_sdk_row_contact, parent, false);
            return new ContactViewHolder(view);
        }

        class ContactViewHolder extends RecyclerView.ViewHolder {

            TextView nameTextView;
            TextView flatTextView;
            ImageView profileImageView;
            ImageView extraImageView;
            TextView extraTextView;
            ImageView clearImageView;

            public ContactViewHolder(View itemView) {
                super(itemView);

                nameTextView = itemView.findViewById(R.id.nameTextView);
                flatTextView = itemView.findViewById(R.id.flatTextView);
                profileImageView = itemView.findViewById(R.id.img_profile_picture);
                extraTextView = itemView.findViewById(R.id.messageTextView);
                extraImageView = itemView.findViewById(R.id.img_favourite);
                clearImageView = itemView.findViewById(R.id.clearImageView);
            }
        }
    }

    public void setImageCaptureUri(Uri mImageCaptureUri) {
        imageCaptureUri = mImageCaptureUri;
    }

    /**
     * Rebuilds the captured file's location from the last segment of the capture URI's path. For
     * example, a path ending in IMG_1.jpg becomes <external pictures dir>/Android File
     * Upload/IMG_1.jpg. The file is resized, orientation-corrected, saved to the media store and
     * uploaded.
     */
    public void handleCameraResult(Intent data) {
        if (getImageCaptureUri() != null) {
            String[] path = getImageCaptureUri().getPath().split("/");
            if (path.length > 0) {
                String fileName = path[path.length - 1];
                File extFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Android File Upload");
                File file = new File(extFile.getPath() + File.separator + fileName);
                DocumentModel documentModel = new DocumentModel();

                Uri resizedImage = DoorUtilities.resizeImage(Uri.fromFile(file), 1200, this);


                // Falls back to the unresized file whenever resizeImage returns null.
                documentModel.setUri(resizedImage == null ? Uri.fromFile(file) : resizedImage);

                Bitmap bitmap = null;
                // If decoding, orientation correction or saving throws, the URI from the resize
                // step is kept and the upload still happens.
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), documentModel.getUri());
                    Bitmap correctBitmap = DoorUtilities.getInstance().correctImageOrientation(bitmap, file.getPath());
                    Uri savedFileUri = DoorUtilities.getInstance().saveImageToMediaStore(this, correctBitmap);
                    documentModel.setUri(savedFileUri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                uploadImage(documentModel.getUri());
            }

        }

    }


    /**
     * Only content whose MIME type contains jpeg is accepted, compared in lower case. For example,
     * image/jpeg is uploaded, image/png gets a toast, and a null type is silently ignored.
     */
    public void handleGalleryResult(Intent data) {
        if (data != null) {
            try {
                String mReportType = getContentResolver().getType(data.getData());
                if (mReportType != null) {
                    if (mReportType.toLowerCase().contains("jpeg")) {
                        DocumentModel documentModel = new DocumentModel();
                        Uri resizedImage = DoorUtilities.resizeImage(data.getData(), 1200, this);
                        // As in the camera path, a null from resizeImage means the picked URI is
                        // uploaded unchanged.
                        documentModel.setUri(resizedImage == null ? data.getData() : resizedImage);
                        documentModel.setUploading(1);
                        documentModel.setName(data.getData().getEncodedUserInfo());
                        uploadImage(documentModel.getUri());
                    } else {
                        DoorUtilities.getInstance().showToast("Unknown file format(Only .jpeg)", this);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Sorts each returned permission into three outcomes: rationale still shown (logged only),
     * granted (sets a local flag), or denied with no rationale (persists a denied flag in prefs
     * for onClick). Only then does it act on the request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean isAllowedCamera = false, isAllowedGallery = false;
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                AppLog.error("denied", permission);
            } else {
                if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                    AppLog.error("allowed", permission);
                    switch (permission) {
                        case Manifest.permission.CAMERA:
                            isAllowedCamera = true;
                            break;
                        case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                            isAllowedGallery = true;
                            break;
                    }
                } else {
                    AppLog.error("set to never ask again", permission);
                    switch (permission) {
                        case Manifest.permission.CAMERA:
                            PrefsManager.getInstance().putBoolean(this,
                                    "permission_camera",
                                    Boolean.TRUE);
                            break;
                        case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                            PrefsManager.getInstance().putBoolean(this,
                                    "permission_gallery",
                                    Boolean.TRUE);
                            break;
                    }

                }

            }
        }
        // A camera request needs both camera and storage among the granted results before the
        // capture starts. A gallery request needs only storage. In any other combination nothing
        // is launched.
        if (requestCode == cameraPermissionRequestCode && isAllowedCamera && isAllowedGallery) {
            DoorUtilities.getInstance().launchImageCapture(CreateGroupActivity.this,1202);
        } else if (requestCode == galleryPermissionRequestCode && isAllowedGallery) {
            DoorUtilities.getInstance().openDocumentPicker(this,1203);

        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


}
