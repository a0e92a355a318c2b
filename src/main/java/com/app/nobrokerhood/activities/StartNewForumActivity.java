/*
 * Composes a forum discussion from a topic, a description and optional photo or video attachments,
 * and writes it under chat/<societyId>/forum in Firebase Realtime Database. Attachments flow from
 * the media dialog or file chooser into onActivityResult, which routes each result by request
 * code: images are uploaded one at a time by uploadImages, and videos go through
 * compressAndUploadVideo and uploadVideo. The helper listener classes fetch each download URL
 * through uploadTask and append it to imageUrls, the list behind both the thumbnail adapter and
 * the posted image list. Posting disables the post controls first, and every exit path of
 * submitForum re-enables them.
 */
package com.app.nobrokerhood.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnFailureListener;

import app.util.AppLog;
import app.util.DoorUtilities;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.app.DoorAppController;
import com.app.nobrokerhood.fragments.ForumFragment;
import com.app.nobrokerhood.fragments.PermissionDialogFragment;
import com.app.nobrokerhood.models.ForumBundleModel;
import com.app.nobrokerhood.models.ForumQuestionModel;
import com.app.nobrokerhood.models.Response;
import com.bumptech.glide.Glide;
import com.darsh.multipleimageselect.activities.AlbumSelectActivity;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.google.gson.Gson;

import app.core.AppSession;

import listeners.PermissionTask;

import com.darsh.multipleimageselect.models.Image;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import prefs.PrefsManager;

import videoconfig.Configuration;
import video.compression.CompressionListener;
import video.compression.VideoCompressor;
import video.compression.VideoQuality;

import org.json.JSONArray;
import org.json.JSONObject;
import com.bumptech.glide.request.RequestOptions;

/**
 * Also the click listener for the close button, both post controls, the capture layout and each
 * thumbnail cell.
 */
public class StartNewForumActivity extends com.app.nobrokerhood.activities.BaseActivity4 implements View.OnClickListener {

    protected boolean enabled = true;
    /**
     * Download URLs of finished uploads in completion order. ImageUrlListener and VideoUrlListener
     * append to it, the remove buttons delete from it, ImageAdapter renders it as-is, and
     * submitForum stores it as a JSON array string.
     */
    List<String> imageUrls = new ArrayList<>();
    /**
     * Storage location of the latest upload; each uploadImages or uploadVideo call overwrites it,
     * and the success listeners read it afterwards to request the download URL.
     */
    StorageReference uploadTask;
    /**
     * videoProgressDialog is recreated by each compressAndUploadVideo call; its secondary bar
     * tracks compression and its primary bar the mode 4 upload.
     */
    ProgressDialog uploadDialog = null, videoProgressDialog;
    private RelativeLayout captureLayout;
    /**
     * Push key of the new forum node, made on the first submit and then kept, so a retry after a
     * failed write targets the same node instead of creating another.
     */
    private String firebaseKey = null;
    private EditText topicEditText, descriptionEditText;
    private TextView postButton, addMediaText;
    private String userId;
    private ImageAdapter imageAdapter;
    /**
     * Set just before the camera intent launches; handleCaptureResult reads only its last path
     * segment to find the saved photo.
     */
    private Uri cameraImageUri;
    /**
     * Comes from the pref_enable_forum_video preference, off by default; picks the add-media label
     * and the option list shown by showMediaDialog.
     */
    private boolean videoEnabled = false;
    /**
     * Optional postForum extra: prefills the two fields and, when present, its getShowNudge value
     * gates the nudge event after posting.
     */
    private ForumBundleModel forumBundle;
    RecyclerView imageRecyclerView;

    //file chooser
    private void openFileChooser() {
        // EXTRA_MIME_TYPES narrows the wildcard type to PDFs, images and videos; the pick comes
        // back under request code 2208 and is handled by handleGalleryResult.
        String[] mimeTypes = {
                "application/pdf",
                "image/*", "video/*"
        };


        Intent intent = new Intent();
        intent.setType("*/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);


        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 2208);


    }

    @Override
    public String getActivityName() {
        return StartNewForumActivity.class.getSimpleName();
    }

    /**
     * Reads the MediaStore DATA column for the URI and returns the first row's value. A null
     * cursor, a missing column or an empty result throws, so both callers wrap it in try/catch;
     * the cursor, if one was returned, is closed either way.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(uri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_start_new_forum;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup failures are logged rather than thrown, so the screen still opens with whatever
        // views were bound before the failure.
        try {

            // With no postForum extra this stays null, which the prefill below and the nudge check
            // in submitForum both allow for.
            forumBundle = getIntent().getParcelableExtra("postForum");
            userId = DoorUtilities.getInstance().getAuthUserId(this);
            imageRecyclerView = findViewById(R.id.imageListRecyclerView);
            DoorUtilities.getInstance().logEventWithExtras("chat", "chat_new_forum", new HashMap<>());
            setupToolbar();
            topicEditText = (EditText) findViewById(R.id.topicTextView);
            descriptionEditText = (EditText) findViewById(R.id.descriptionTextView);
            captureLayout = (RelativeLayout) findViewById(R.id.captureImageRelativeLayout);
            captureLayout.setOnClickListener(this);
            postButton = (TextView) findViewById(R.id.postTextView);
            addMediaText = (TextView) findViewById(R.id.tvImgVideoText);
            postButton.setOnClickListener(this);
            videoEnabled = PrefsManager.getInstance().getBoolean(this, "pref_enable_forum_video", false);
            if (videoEnabled) {
                addMediaText.setText("Add Photo/Video");
            } else {
                addMediaText.setText("Add Photo");
            }
            setupImageRecycler();
        } catch (Exception e) {
            AppLog.logException(e);
        }

        // Prefill happens only when the activity was started with a postForum extra; otherwise
        // both fields start empty.
        if (forumBundle != null) {
            topicEditText.setText(forumBundle.getTitle());
            descriptionEditText.setText(forumBundle.getDescription());
        }
    }

    private void setupToolbar() {
        View headerLayout = findViewById(R.id.startForumLayout);
        ImageView closeButton = (ImageView) headerLayout.findViewById(R.id.back_button);
        closeButton.setImageResource(R.drawable.ic_close_black_24dp);
        closeButton.setOnClickListener(this);
        TextView toolbarTitleTextView = (TextView) headerLayout.findViewById(R.id.toolbar_title_text_view);
        toolbarTitleTextView.setText("Start a new discussion");

        //setup post textview
        TextView postTextView = (TextView) headerLayout.findViewById(R.id.add_text_view);
        // The toolbar's add_text_view is a second post control: onClick treats it like
        // postTextView, and disablePostButton and enablePostButton toggle both together.
        postTextView.setText("POST");
        postTextView.setTextSize(16);
        postTextView.setTextColor(getResources().getColor(R.color.green));
        postTextView.setVisibility(View.VISIBLE);
        postTextView.setAllCaps(true);
        postTextView.setOnClickListener(this);
    }

    private void setupImageRecycler() {
        // Horizontal strip bound to imageUrls; refreshes come from the upload listeners and the
        // remove buttons.
        imageAdapter = new ImageAdapter();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        imageRecyclerView.setLayoutManager(mLayoutManager);
        imageRecyclerView.setAdapter(imageAdapter);
    }

    /**
     * Turns the camera photo into a one-item upload queue. The file is located by name only: a
     * cameraImageUri path ending in /abc.jpg maps to abc.jpg inside the 'Android File Upload'
     * folder of the app's external Pictures directory.
     */
    private void handleCaptureResult(Intent data) {
        Uri uri = null;
        if (cameraImageUri != null) {
            String path = cameraImageUri.getPath();
            String[] filePath = path.split("/");
            if (filePath.length > 0) {
                String fileName = filePath[filePath.length - 1];
                File storageDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Android File Upload");
                File photo = new File(storageDir.getPath() + File.separator + fileName);
                try {
                    uri = DoorUtilities.resizeImage(Uri.fromFile(photo), 1200, this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If resizing threw or returned null, the unresized file URI is used instead.
                if (uri == null) {
                    uri = Uri.fromFile(photo);
                }
                try {

                    // The bitmap is passed with the original file's path to
                    // correctImageOrientation, saved through saveImageToMediaStore, and the new
                    // URI is resolved back to a file path, because uploadImages reads files by
                    // path.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                   //orientation fix
                    Bitmap thumbnail = DoorUtilities.getInstance().correctImageOrientation(bitmap, photo.getPath());
                    Uri rotationUri = DoorUtilities.getInstance().saveImageToMediaStore(this, thumbnail);


                    ArrayList<Image> photos = new ArrayList<>();
                    // Only the path field of Image is read by uploadImages.
                    Image post = new Image(0, null, getPathFromUri(this, rotationUri), false);
                    photos.add(post);
                    uploadImages(photos);

                } catch (Exception E) {
                    // Any decode, save or lookup failure drops the photo, leaving just a stack
                    // trace.
                    E.printStackTrace();
                }
            }
        } else {
            // With no camera URI there is nothing to upload, so the result is only logged.
            AppLog.error("alex", "uri is null in onCapture");
        }
    }

    private void handleGalleryResult(Intent data) {
        if (data != null) {
            Uri uri = null;
            // Video versus other media is decided on the intent's string form: if it contains
            // /video, the picked URI is compressed into a new media file and uploaded; otherwise
            // it is resolved to a path and queued as an image.
            if (data.toString().contains("/video")) {
                File photo = DoorUtilities.createMediaFile(3);
                compressAndUploadVideo(data.getData(), photo);
            } else {
                try {
                    uri = data.getData();
                    ArrayList<Image> photos = new ArrayList<>();
                    Image post = new Image(0, null, getPathFromUri(this, uri), false);
                    photos.add(post);
                    uploadImages(photos);
                } catch (Exception e) {
                    AppLog.logException(e);
                    e.printStackTrace();
                }
            }
        }
    }

    private void openGallery() {
        openFileChooser();
    }

    private void submitForum() {

        // Checks run in order: network, then topic, then description. Each failure shows a toast,
        // re-enables the post controls that onClick disabled, and returns before anything is
        // written.
        try {
            if (!DoorUtilities.getInstance().hasNetworkConnection(this)) {
                DoorUtilities.getInstance().showToast(getString(R.string.internet_not_available), StartNewForumActivity.this);
                enablePostButton();
                return;
            }
            // Both fields are trimmed for the checks and again when stored, so surrounding
            // whitespace never reaches the database.
            if (!DoorUtilities.isNonEmptyString(topicEditText.getText().toString().trim())) {
                DoorUtilities.getInstance().showToast("Topic cannot be Empty", StartNewForumActivity.this);
                enablePostButton();
                return;
            }

            if (!DoorUtilities.isNonEmptyString(descriptionEditText.getText().toString().trim())) {
                DoorUtilities.getInstance().showToast("Description cannot be Empty", StartNewForumActivity.this);
                enablePostButton();

                return;
            }

            // Dismissed from the completion listener once the write finishes.
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Creating New Discussion...");
            progressDialog.show();

            DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference().child("chat")
                    .child(DoorUtilities.getInstance().getSocietyId(this));
            // push().getKey() only generates a key on the client; nothing exists at that path
            // until setValue below.
            if (TextUtils.isEmpty(firebaseKey)) {
                firebaseKey = databaseReference.child("forum").push().getKey();
            }
            ForumQuestionModel forumQuestion = new ForumQuestionModel();

            forumQuestion.setTitle(topicEditText.getText().toString().trim());
            forumQuestion.setDescription(descriptionEditText.getText().toString().trim());


            //added custom name to display
            String userName = DoorUtilities.getInstance().getUserName(this);
            // A blank name leaves the model's userName unset.
            if (!TextUtils.isEmpty(userName))
                forumQuestion.setUserName(userName);

            forumQuestion.setUserId(userId);

            JSONObject json = new JSONObject();

            // Status is stored as a JSON string: {"status":"PENDING"} when isForumModerator
            // returns a non-null value, otherwise {"status":"ACTIVE"}.
            if (DoorUtilities.getInstance().isForumModerator(DoorAppController.getInstance2()) != null) {
                json.put("status", "PENDING");
            } else {
                json.put("status", "ACTIVE");
            }
            forumQuestion.setStatus(json.toString());
            AppLog.verbose("new_forum_id", "UserID:" + userId + ", key:" + firebaseKey);

            // Attachments are stored only when at least one exists, as a single JSON array string
            // such as ["url1","url2"]; with none, the image list field is left unset.
            if (imageUrls != null && imageUrls.size() > 0) {
                forumQuestion.setImageUrlList(new JSONArray(imageUrls).toString());
            }


            // The completion listener settles the outcome. An error re-enables posting and keeps
            // the screen open; success adds the poster as a follower, may schedule the nudge event
            // and closes with RESULT_OK. The progress dialog is dismissed in both cases.
            databaseReference.child("forum").child(firebaseKey).
                    setValue((forumQuestion), new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(DatabaseError databaseError, DatabaseReference reference) {
                            try {
                                // Set after the write was issued, so the key reaches the Gson copy
                                // used for the nudge event.
                                forumQuestion.setFirebaseKey(firebaseKey);
                                if (databaseError != null) {
                                    DoorUtilities.getInstance().showToast("Failed to create discussion", StartNewForumActivity.this);
                                    enablePostButton();
                                } else {
                                    if (userId != null) {
                                        // The author follows their own thread: following/<userId>
                                        // is set to the string "true".
                                        HashMap<String, Object> followerHashMap = new HashMap<>();
                                        followerHashMap.put(userId, "true");
                                        databaseReference.child("forum").child(firebaseKey).child("following").updateChildren(followerHashMap);
                                        HashMap<String, String> data = new HashMap<>();
                                        data.put("firebaseSetting", String.valueOf(PrefsManager.getInstance().getBoolean(DoorAppController.getInstance2(), "enableForumNudge", true)));
                                        data.put("societySetting", String.valueOf(PrefsManager.getInstance().getBoolean(DoorAppController.getInstance2(), "DISABLE_FORUM_DS_NUDGE", false)));
                                        data.put("forumId", DoorUtilities.getInstance().getSocietyId(StartNewForumActivity.this) + "_" + firebaseKey);
                                        DoorUtilities.getInstance().logEventSimple("forum_nudge_event_created");
                                        // The nudge needs enableForumNudge on (default true),
                                        // DISABLE_FORUM_DS_NUDGE off (default false), and either
                                        // no bundle or a bundle whose getShowNudge is true; for
                                        // example, with default prefs and no bundle it fires.
                                        if (PrefsManager.getInstance().getBoolean(DoorAppController.getInstance2(), "enableForumNudge", true) && !PrefsManager.getInstance().getBoolean(DoorAppController.getInstance2(), "DISABLE_FORUM_DS_NUDGE", false) && (forumBundle == null || (forumBundle != null && forumBundle.getShowNudge()))) {
                                            Gson gson = new Gson();
                                            String json = gson.toJson(forumQuestion);
                                            final Response response = new Response();
                                            // EventBus subscribers get the question as JSON in the
                                            // message of a Response whose status is 1856.
                                            response.setSts(1856);
                                            response.setMsg(json);

                                            // Posted to the main looper 500 ms later. finish()
                                            // below runs first, and the post still goes out
                                            // afterwards because EventBus.getDefault is
                                            // process-wide, not tied to this activity.
                                            new Handler(Looper.getMainLooper()).postDelayed(() -> postResponse(response), 500L);
                                        } else {
                                            AppLog.info(getTAG(), "Firebase Setting Off");
                                        }
                                    }
                                    DoorUtilities.getInstance().logEventWithExtras("chat", "chat_forum_created", new HashMap<>());
                                    ForumFragment.scrollToTop = true;
                                    DoorUtilities.getInstance().showGreenToast("New Discussion created successfully", StartNewForumActivity.this);
                                    AppSession.INSTANCE.setDirty(true);
                                    enablePostButton();
                                    setResult(RESULT_OK);
                                    finish();
                                }
                                if (progressDialog != null)
                                    progressDialog.dismiss();
                            } catch (Exception e) {
                                // A failure inside the callback re-enables posting so the user can
                                // try again.
                                enablePostButton();
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            // Exceptions before the write, such as from the JSON put or the model setup, also
            // restore the post controls.
            enablePostButton();
        }
    }

    private void openVideoCapture() {
        captureVideo();
    }

    /**
     * Views of one square_image_item cell: the thumbnail, its remove button and the video badge.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public ImageView removeButton;
        public ImageView videoIcon;


        public ImageViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.imageItem);
            removeButton = itemView.findViewById(R.id.removeButton);
            videoIcon = itemView.findViewById(R.id.imgVideo);
        }
    }

    /**
     * Renders imageUrls directly, so any code that changes that list must call
     * notifyDataSetChanged, as the listeners and the remove button do.
     */
    public class ImageAdapter extends RecyclerView.Adapter<ImageViewHolder> {

        @Override
        public int getItemCount() {
            return imageUrls.size();
        }

        @Override
        public void onBindViewHolder(final ImageViewHolder holder, int position) {
            // url is captured at bind time, so the tap and remove handlers act on this cell's URL
            // rather than on a position that may have shifted.
            final String url = imageUrls.get(position);

            // A URL containing _vid counts as a video, matching the suffix uploadVideo gives its
            // storage name. The badge is shown and a tap plays it; other URLs hide the badge, and
            // a tap opens a titled dialog.
            if (url.contains("_vid")) {
                holder.videoIcon.setVisibility(View.VISIBLE);
                Glide.with(getApplicationContext()).load(url)
                        .apply(new RequestOptions().centerCrop().placeholder(R.drawable.loading_image_icon)).into(holder.imageView);
            } else {
                holder.videoIcon.setVisibility(View.GONE);
                Glide.with(getApplicationContext()).load(url)
                        .apply(new RequestOptions().centerCrop().placeholder(R.drawable.loading_image_icon)).into(holder.imageView);
            }

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (!TextUtils.isEmpty(url) && url.contains("_vid")) {
                            DoorUtilities.openVideoFromActivity(StartNewForumActivity.this, url);
                        } else {
                            DoorUtilities.getInstance().showTitledDialog(url, StartNewForumActivity.this, R.drawable.ic_file_black_24dp);
                        }
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                }
            });
            holder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes by value, so when the same URL appears twice only the first match
                    // goes.
                    imageUrls.remove(url);
                    ImageAdapter.this.notifyDataSetChanged();
                }
            });
        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.square_image_item, parent, false);
            // Cell taps reach the activity's onClick, whose default branch ignores them; the image
            // and remove views have their own handlers.
            itemView.setOnClickListener(StartNewForumActivity.this);
            return new ImageViewHolder(itemView);
        }
    }

    /**
     * Uploads only photos[0] and relies on callbacks to drain the rest. Success goes through
     * ImageUploadListener and ImageUrlListener, failure through the listener below or
     * ImageUploadFailureListener, and each path removes the head before calling this method again.
     * A null or empty list ends the chain without showing a dialog.
     */
    final void uploadImages(ArrayList<Image> photos) {
        if (photos != null && photos.size() > 0) {
            final ProgressDialog progressDialog = new ProgressDialog(StartNewForumActivity.this);
            progressDialog.setMessage("Uploading...");
            progressDialog.show();
            StorageReference storageReference = FirebaseStorage.getInstance().getReference();
            // Each image is stored under files/ with a newly generated id and an _image.jpg
            // suffix.
            uploadTask = storageReference.child("files/" + DoorUtilities.generateUuid() + "_image.jpg");
            uploadTask.putFile(Uri.fromFile(new File(photos.get(0).path.replace("file://", "")))).
                    addOnSuccessListener(new ImageUploadListener(this, progressDialog, photos)).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    progressDialog.dismiss();
                    DoorUtilities.getInstance().showToast(getResources().getString(R.string.something_went_wrong), StartNewForumActivity.this);
                    // A failed image is skipped, not retried; the rest of the queue continues.
                    photos.remove(0);
                    uploadImages(photos);
                }
            }).addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                    // Percent of bytes sent, truncated: 512 of 2048 bytes shows Uploaded 25%.
                    double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot
                            .getTotalByteCount();

                    progressDialog.setMessage("Uploaded " + (int) progress + "%");
                }
            });
        }
    }

    // mode 4 is a compressed video whose progress is shown in videoProgressDialog
    private void uploadVideo(Uri data, int mode) {
        // Each video is stored under files/ with a newly generated id and a _vid suffix, which
        // ImageAdapter later uses to tell videos from images. Success goes to VideoUploadListener.
        if (data != null) {
            if (mode != 4) {
                ProgressDialog progressDialog = new ProgressDialog(StartNewForumActivity.this);
                progressDialog.setMessage("Uploading...");
                progressDialog.show();
            }
            StorageReference storageReference = FirebaseStorage.getInstance().getReference();
            uploadTask = storageReference.child("files/" + DoorUtilities.generateUuid() + "_vid");
            uploadTask.putFile(data).
                    addOnSuccessListener(new VideoUploadListener(StartNewForumActivity.this, mode)).
                    addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception exception) {
                            if (mode != 4) {
                                uploadDialog.dismiss();
                            } else {
                                videoProgressDialog.dismiss();
                            }
                        }
                    }).addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                    // Bytes sent set the primary bar; for example, 3 MB of 12 MB sets 25, while
                    // the secondary bar still shows the finished compression.
                    double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot
                            .getTotalByteCount();
                    if (mode == 4) {
                        videoProgressDialog.setProgress((int) progress);
                    }
                    if (mode != 4)
                        uploadDialog.setMessage("Uploading...");
                }
            });
        }
    }

    /**
     * Recording is capped at 25 seconds through EXTRA_DURATION_LIMIT, and the clip returns under
     * request code 1207. When no camera app can handle the intent, nothing is launched.
     */
    private void captureVideo() {

        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        takeVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 25);
        takeVideoIntent.putExtra("EXTRA_VIDEO_QUALITY", 0);
        if (takeVideoIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takeVideoIntent, 1207);
        }
    }

    /**
     * Each branch that requests a permission returns at once, so the media dialog opens only when
     * neither helper reports a missing permission.
     */
    private void checkMediaPermissions() {
        if (DoorUtilities.getInstance().isCameraStoragePermissionMissing(this)) {
            DoorUtilities.getInstance().requestCameraAndStoragePermissions(this, 1202);
            return;
        }
        if (DoorUtilities.getInstance().lacksStoragePermission(StartNewForumActivity.this)) {
            DoorUtilities.getInstance().requestStoragePermission(this, 1203);
            return;
        }
        showMediaDialog(this, 2201, 2202,
                1202, 1203);
    }


    /**
     * Compresses the chosen video into videoFile at low quality, then uploads it in mode 4. Every
     * outcome leads to an upload: success sends the compressed file, while cancellation or failure
     * sends the original URI u.
     */
    private void compressAndUploadVideo(final Uri u, final File videoFile) {
        videoProgressDialog = new ProgressDialog(this);
        VideoCompressor.start(this, u, null, videoFile.getPath(), null, new CompressionListener() {
                    @Override
                    public void onProgress(float progress) {
                        // Progress updates are posted to the UI thread before they touch the
                        // dialog.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                videoProgressDialog.setSecondaryProgress((int) progress);
                            }
                        });

                    }

                    @Override
                    public void onStart() {
                        // This horizontal, non-cancelable dialog stays up through compression and
                        // upload until VideoUploadListener or the upload failure listener in
                        // uploadVideo dismisses it.
                        videoProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        videoProgressDialog.setMessage("Uploading video...");
                        videoProgressDialog.setSecondaryProgress(0);
                        videoProgressDialog.setCancelable(false);
                        videoProgressDialog.show();
                    }

                    @Override
                    public void onSuccess() {
                        // The primary bar resets to 0 so the upload can fill it from the start.
                        videoProgressDialog.setProgress(0);
                        uploadVideo(Uri.fromFile(new File(videoFile.getPath())),
                                4);
                    }

                    @Override
                    public void onCancelled() {
                        uploadVideo(u, 4);
                    }

                    @Override
                    public void onFailure(String failureMessage) {
                        uploadVideo(u, 4);
                    }
                },
                new Configuration(VideoQuality.LOW, null, true, null));
    }

    /**
     * Greys out and disables both post controls, so a second tap cannot start another submit while
     * one is in flight.
     */
    private void disablePostButton() {
        postButton.setClickable(false);
        postButton.setEnabled(false);

        TextView tv = (TextView) findViewById(R.id.add_text_view);
        tv.setTextColor(getResources().getColor(R.color.color_787878));
        tv.setClickable(false);
        tv.setEnabled(false);
        postButton.setTextColor(getResources().getColor(R.color.white));
        postButton.setBackgroundColor(getResources().getColor(R.color.color_787878));
    }

    /**
     * Inverse of disablePostButton; submitForum calls it on every exit path, success included.
     */
    private void enablePostButton() {

        postButton.setClickable(true);
        postButton.setEnabled(true);

        TextView tv = (TextView) findViewById(R.id.add_text_view);
        tv.setTextColor(getResources().getColor(R.color.green_text));
        tv.setClickable(true);
        tv.setEnabled(true);
        postButton.setTextColor(getResources().getColor(R.color.white));
        postButton.setBackgroundColor(getResources().getColor(R.color.button_green));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; cancelled picks are ignored. The codes are 1202
        // camera photo, 1203 album multi-select, 2207 gallery video with a size check, 1207
        // recorded video, and 2208 file chooser.
        if (resultCode == RESULT_OK) {
            try {
                if (requestCode == 1202) {
                    handleCaptureResult(data);
                } else if (requestCode == 1203) {
                    try {
                        // Each picked image is compressed to a new file whose path replaces the
                        // original before queueing; any failure skips the whole batch with one
                        // toast.
                        ArrayList<Image> photos = data.getParcelableArrayListExtra("images");
                        for (Image photo : photos) {
                            Compressor compressor = new Compressor(this);
                            photo.path = compressor.compressToFile(new File(photo.path)).getPath();
                            AppLog.error(getTAG(), getTAG());

                        }
                        uploadImages(photos);
                    } catch (Exception e) {
                        DoorUtilities.getInstance().showToast(getResources().getString(R.string.something_went_wrong), this);
                    }
                } else if (requestCode == 2207) {
                    Uri videoUri = data.getData();
                    File videoFile = DoorUtilities.createMediaFile(3);
                    try {
                        Cursor returnCursor =
                                getContentResolver().query(videoUri, null, null, null, null);
                        int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
                        returnCursor.moveToFirst();
                        // Size in whole megabytes by integer division: 800 KB gives 0 and is
                        // rejected as invalid, 150 MB is rejected as too large, and 1 to 100 MB
                        // goes on to compression.
                        int fileSize = (int) (returnCursor.getLong(sizeIndex) / (1024 * 1024));
                        returnCursor.close();
                        if (fileSize <= 0) {
                            DoorUtilities.getInstance().showToast(getResources().getString(R.string.invalid_file), this);
                        } else if (fileSize > 100) {
                            DoorUtilities.getInstance().showToast(getResources().getString(R.string.file_too_large), this);
                        } else {
                            DoorUtilities.getInstance().logEventSimple("forum_gallery_video");
                            compressAndUploadVideo(videoUri, videoFile);
                        }
                    } catch (Exception E) {
                        E.printStackTrace();
                    }
                } else if (requestCode == 1207) {
                    // Recorded clips skip the size check and go straight to compression.
                    Uri videoUri = data.getData();
                    File videoFile = DoorUtilities.createMediaFile(3);
                    compressAndUploadVideo(videoUri, videoFile);
                } else if (requestCode == 2208) {
                    handleGalleryResult(data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_text_view:
            case R.id.postTextView:
                // The controls are disabled before submitting, and submitForum re-enables them on
                // every outcome.
                disablePostButton();
                submitForum();
                break;
            case R.id.back_button:
                setResult(4004);
                finish();
                break;
            case R.id.captureImageRelativeLayout:
                // Attaching needs network, since each attachment is uploaded as soon as it is
                // picked.
                if (!DoorUtilities.getInstance().hasNetworkConnection(this)) {
                    DoorUtilities.getInstance().showToast(getString(R.string.internet_not_available), this);
                    return;
                }
                boolean cameraPermission = androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED;
                boolean storagePermission = androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED;
                // With both permissions granted, checkMediaPermissions still runs its own checks
                // before showing the dialog.
                if (cameraPermission && storagePermission) {
                    checkMediaPermissions();
                } else {
                    // Otherwise the stored never-ask flags decide. With neither set, an
                    // explanation dialog runs checkMediaPermissions from its callback; with either
                    // set, a denied dialog is shown instead.
                    boolean statusCameraPermission = PrefsManager.getInstance().getBoolean(this,
                            "permission_camera", false);
                    boolean statusStoragePermission = PrefsManager.getInstance().getBoolean(this,
                            "permission_gallery", false);
                    if (!statusCameraPermission && !statusStoragePermission) {
                        PermissionDialogFragment permissionDialogFragment = new PermissionDialogFragment();
                        permissionDialogFragment.setPermissionHelper(new PermissionTask() {
                            @Override
                            public void runTask() {

                                checkMediaPermissions();
                            }
                        });
                        Bundle args = new Bundle();
                        args.putString("bundle_key", "permission");
                        args.putString("bundleTitleKey", "permission_gallery");
                        permissionDialogFragment.setArguments(args);
                        permissionDialogFragment.show(getSupportFragmentManager(), PermissionDialogFragment.class.getName());
                    } else {
                        PermissionDialogFragment permissionDialogFragment = new PermissionDialogFragment();
                        Bundle args = new Bundle();
                        args.putString("bundle_key", "denied");
                        // In the denied case the camera flag wins the title: permission_camera if
                        // it is set, else permission_gallery.
                        if (!statusCameraPermission) {
                            args.putString("bundleTitleKey", statusStoragePermission ? "permission_gallery" : "");
                        } else {
                            args.putString("bundleTitleKey", "permission_camera");
                        }
                        permissionDialogFragment.setArguments(args);
                        permissionDialogFragment.show(getSupportFragmentManager(), PermissionDialogFragment.class.getName());
                    }
                }
                break;
            default:
                break;

        }
    }

    /**
     * Publishes the response on the default EventBus to any subscriber registered for Response.
     */
    private  void postResponse(Response response) {
        org.greenrobot.eventbus.EventBus.getDefault().post(response);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions
            , int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Per permission: a shown rationale means it was denied this time and is only logged. A
        // grant sets a flag. A denial without a rationale is saved as never-ask-again under
        // permission_camera or permission_gallery, which onClick reads next time. Other
        // permissions are ignored.
        boolean flagCamera = false;
        boolean flagStorage = false;
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                //denied
                AppLog.error("denied", permission);
            } else {
                if (androidx.core.content.ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                    //allowed
                    AppLog.error("allowed", permission);
                    switch (permission) {
                        case Manifest.permission.CAMERA: {
                            flagCamera = true;
                            break;
                        }
                        case Manifest.permission.WRITE_EXTERNAL_STORAGE: {
                            flagStorage = true;
                            break;
                        }
                    }
                } else {
                    //set to never ask again
                    AppLog.error("set to never ask again", permission);
                    switch (permission) {
                        case Manifest.permission.CAMERA: {
                            PrefsManager.getInstance().setPreference(this, "permission_camera", Boolean.TRUE);
                            break;
                        }
                        case Manifest.permission.WRITE_EXTERNAL_STORAGE: {
                            PrefsManager.getInstance().setPreference(this, "permission_gallery", Boolean.TRUE);
                            break;
                        }
                    }
                }
            }
        }

        // The media flow resumes only when camera and storage were both granted in this same
        // result.
        if (flagCamera && flagStorage) {
            checkMediaPermissions();
        }
    }

    public void showMediaDialog(final BaseActivity5 activity, int gallery, int camera, final int cam, final
    int galle) {
        // The item text, not its index, selects the action. With video on, the list is Take Photo,
        // Take Video, Upload from gallery, Cancel; otherwise it is Take Photo, Choose from
        // Library, Cancel.
        if (videoEnabled) {
            final CharSequence[] items = {"Take Photo", "Take Video", "Upload from gallery",
                    "Cancel"};
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Actions!");
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int choice) {
                    if (items[choice].equals("Take Photo")) {
                        dialog.dismiss();
                        Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // Camera output is written to cameraImageUri; if no URI can be made,
                        // nothing launches.
                        cameraImageUri = DoorUtilities.getMediaUri(StartNewForumActivity.this,
                                1);
                        if (cameraImageUri != null) {
                            takePicture.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                            startActivityForResult(takePicture, 1202);
                        }
                    } else if (items[choice].equals("Choose from Library")) {
                        dialog.dismiss();
                        Intent intent = new Intent(StartNewForumActivity.this, AlbumSelectActivity.class);
                        // The album picker allows up to 5 images and returns them under request
                        // code 1203.
                        intent.putExtra("limit", 5);
                        startActivityForResult(intent, 1203);
                    } else if (items[choice].equals("Cancel")) {
                        dialog.dismiss();
                    } else if (items[choice].equals("Take Video")) {
                        openVideoCapture();
                    } else if (items[choice].equals("Upload from gallery")) {
                        // Opens the system file chooser for PDFs, images and videos, whose result
                        // is handled under request code 2208.
                        openGallery();
                    }
                }
            });
            builder.show();
        } else {
            final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Actions!");
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int choice) {
                    if (items[choice].equals("Take Photo")) {
                        dialog.dismiss();
                        Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        cameraImageUri = DoorUtilities.getMediaUri(StartNewForumActivity.this,
                                1);
                        if (cameraImageUri != null) {
                            takePicture.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                            startActivityForResult(takePicture, 1202);
                        }
                    } else if (items[choice].equals("Choose from Library")) {
                        dialog.dismiss();
                        Intent intent = new Intent(StartNewForumActivity.this, AlbumSelectActivity.class);
                        intent.putExtra("limit", 5);
                        startActivityForResult(intent, 1203);
                    } else if (items[choice].equals("Cancel")) {
                        dialog.dismiss();
                    } else if (items[choice].equals("Take Video")) {
                        openVideoCapture();
                    } else if (items[choice].equals("Upload from gallery")) {
                        openGallery();
                    }
                }
            });
            builder.show();
        }
    }

}
