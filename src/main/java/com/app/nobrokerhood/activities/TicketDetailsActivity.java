/*
 * Shows one helpdesk ticket with its header details, attachments and comment thread, and lets the
 * viewer comment with optional photos, change who can see the ticket, close it with a rating,
 * reopen it or mark it as not an issue. onCreate runs readIntentData, then initViews, then
 * setClickListeners; initViews ends in setupCommentList, which rebuilds the screen from the shared
 * ticketDetails and comments fields. Each server action goes through ApiRequest with a blocking
 * dialog and checks sts == 1 for success. A posted comment triggers refreshTicketDetails and
 * onTicketDetailsLoaded, which rebuild the screen again. Closing, reopening and not-an-issue
 * instead finish the screen with RESULT_OK so the caller can reload.
 */
package com.app.nobrokerhood.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.app.DoorAppController;
import com.app.nobrokerhood.fragments.PermissionDialogFragment;
import com.app.nobrokerhood.models.AddCommentWrapper;
import com.app.nobrokerhood.models.FilterNames;
import com.app.nobrokerhood.models.GatePassPhotoNVoiceModel;
import com.app.nobrokerhood.models.ImageVoiceList;
import com.app.nobrokerhood.models.IssueApartment;
import com.app.nobrokerhood.models.Person;
import com.app.nobrokerhood.models.ResidentList;
import com.app.nobrokerhood.models.Response;
import com.app.nobrokerhood.models.SocietyFeatureEnum;
import com.app.nobrokerhood.models.TicketAssignee;
import com.app.nobrokerhood.models.TicketComments;
import com.app.nobrokerhood.models.TicketDetails;
import com.app.nobrokerhood.models.TicketDetailsWrapper;
import com.app.nobrokerhood.models.UserDataWrapper;
import com.app.nobrokerhood.utilities.ExpandableHeightListView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;

import app.util.AppLog;
import app.util.FileUploadRequest;
import app.util.ApiRequest;
import app.util.ApiUrls;
import app.util.DoorUtilities;
import app.util.LocalDataCache;
import app.util.KeyboardVisibility;

import listeners.PermissionTask;
import network.ResponseListener;
import listeners.UploadListener;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import adapters.BaseRecyclerAdapter;

import app.adapters2.MediaListAdapter;

import prefs.PrefsManager;

import org.json.JSONArray;

/**
 * Serves as the click listener for the views wired in setClickListeners, which are dispatched by
 * view id in onClick; ticketDetails and comments are the state from which the header, action
 * buttons and comment list are rebuilt.
 */
public class TicketDetailsActivity extends PromotionCardActivity implements View.OnClickListener {
    /**
     * Read by onActivityResult for request code 100 to find the photo the camera wrote; it holds
     * whatever startCameraCapture last stored, so it is null before the camera has been started.
     */
    public Uri getCameraImageUri() {
        return cameraImageUri;
    }

    /**
     * Output location handed to the camera intent; startCameraCapture launches the camera only
     * when this is non-null.
     */
    private Uri cameraImageUri;
    /**
     * Request code shared by startGalleryPicker and the gallery branch of onActivityResult. It has
     * the same value as firstCode, but one is matched in activity results and the other in
     * permission results, so they do not collide.
     */
    private static int galleryRequestCode = 1;
    private View noChatView;
    private TicketDetails ticketDetails;
    private View headerContainer, headerView;
    private TextView assigneeStatusText;
    private TextView createdDateText, ticketIdText, categoryText,
            subCategoryText, locationText, createdByText, assigneeNameText, assigneeText, visibilityStatusText, responseCountText, viewMoreText, notAnIssueText, statusText;
    private ImageView backImage, sendImage, cameraImage;
    private TextView titleText;
    private EditText commentInput;
    private View topView;
    private View locationBottomLine;
    private NestedScrollView mainScrollView;
    private RecyclerView mediaRecyclerView;
    private BaseRecyclerAdapter<TicketComments> mAdapter;
    private RelativeLayout viewTypeLayout;
    private ProgressDialog progressDialog;
    private LinearLayout reopenCloseButtonsLayout, chatLayout;
    private ImageView closeChatImage;
    private RelativeLayout commentsLayout, rlCloseChatView;
    private RelativeLayout cameraLayout;

    private ExpandableHeightListView commentList;
    /**
     * Rows of the thread. The adapter's item count and bindComment read this field directly rather
     * than the list given to the adapter's constructor, so reassigning the field changes what the
     * current adapter reports.
     */
    private ArrayList<TicketComments> comments = new ArrayList<>();
    private RelativeLayout chatButtonLayout, chatUploadPreviewLayout;
    /**
     * Permission request code for the storage-only request made by chooseFromGallery;
     * onRequestPermissionsResult reopens the photo chooser when storage is granted under this
     * code.
     */
    private final int firstCode = 1;
    /**
     * Permission request code for the combined storage and camera request made by
     * openCameraOrRequestPermission; the camera opens only when both are granted under this code.
     */
    private final int secondCode = 2;
    private Button reopenIssueButton, closeIssueButton;
    private ImageView dropdownImage, chatPreviewImage, cancelUploadImage;
    private BottomSheetDialog feedbackSheet, mReopenBottomSheetDialog;
    private AppCompatRatingBar ratingBar;
    private ArrayList<String> imageUrls = new ArrayList<>();
    /**
     * Ticket attachments for the horizontal media list, rebuilt by setupMediaGrid with all images
     * before all voice notes.
     */
    private ArrayList<ImageVoiceList> mImageVoiceList = new ArrayList<ImageVoiceList>();
    /**
     * Photos picked for the next comment. Only onActivityResult appends to it, and only the last
     * entry is previewed, uploaded and sent. It is cleared after a successful post or when the
     * preview is cancelled.
     */
    public ArrayList<GatePassPhotoNVoiceModel> mChatPhotoUploadList = new ArrayList<>();
    /**
     * Set when the visibility menu is opened; the back arrow and the system back button return
     * RESULT_OK to the caller only when this is true.
     */
    private boolean ticketChanged = false;

    /**
     * Text-only path: no uploaded image URL is passed, though postComment still attaches the last
     * pending photo's file URL if the list is non-empty.
     */
    private void submitComment() {
        postComment(null);
    }

    /**
     * Posts the typed text as a comment on ticketDetails, with an optional uploaded image URL. It
     * is reached directly from submitComment, or from uploadPhoto after the file upload returns.
     * It first dismisses the progress dialog that validateAndSend showed for the upload.
     */
    private void postComment(String imageUrl) {

        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }

        ResponseListener<AddCommentWrapper> responseListener = new ResponseListener<AddCommentWrapper>() {
            @Override
            public void onSuccess(AddCommentWrapper response) {
                AppLog.verbose("create_ticket", "response:" + response);
                // On success the ticket is reloaded by the id in the response, so the new comment
                // and any audit rows appear. The photo preview and pending list are then reset for
                // the next comment.
                if (response.getSts() == 1) {
                    refreshTicketDetails(response.getData().getSupportTickerId());
                    chatPreviewImage.setImageURI(null);
                    chatUploadPreviewLayout.setVisibility(View.GONE);
                    mChatPhotoUploadList.clear();
                } else {
                    // A non-empty server message is shown as-is; otherwise a generic failure text
                    // is shown. The other request callbacks here follow the same pattern.
                    if (response.getMsg() != null && response.getMsg().length() > 0) {
                        DoorUtilities.getInstance().showToast(response.getMsg(), TicketDetailsActivity.this);
                    } else {
                        DoorUtilities.getInstance().showToast(getResources().getString(R.string.something_went_wrong), TicketDetailsActivity.this);
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        };
        Map<String, Object> param = new HashMap<>();
        param.put("societyId", DoorUtilities.getInstance().getSocietyId(this));
        param.put("ticketId", ticketDetails.getId());
        param.put("desc", commentInput.getText().toString().trim());
        // A single image URL is sent as the text of a one-element JSON array rather than as a bare
        // string.
        if (imageUrl != null) {
            JSONArray imagePayloadArray = new JSONArray();
            imagePayloadArray.put(imageUrl);
            param.put("imageUrl", imagePayloadArray.toString());
        }
        // When photos are pending, this put overwrites any array stored just above, because
        // HashMap.put replaces the value of an existing key. The value becomes the last entry's
        // file URL.
        if (mChatPhotoUploadList != null && mChatPhotoUploadList.size() > 0) {
            param.put("imageUrl", mChatPhotoUploadList.get(mChatPhotoUploadList.size() - 1).getFileUrl());
        }

        ApiRequest<AddCommentWrapper> addCommentApiRequest = new ApiRequest<AddCommentWrapper>(ApiUrls.supportCommentAddUrl, param, Request.Method.POST, responseListener, AddCommentWrapper.class);
        addCommentApiRequest.executeWithDialog("Please wait...", getSupportFragmentManager());

    }

    /**
     * Asks the server to set whether the ticket is visible to the community (true) or only to its
     * creator (false). The id travels both in the URL path and in the body.
     */
    private void updateVisibility(String ticketId, boolean visibilityAll) {


        ResponseListener<Response> responseListener = new ResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (response.getSts() == 1) {
                    // The cached flag is flipped rather than set to visibilityAll.
                    // showVisibilityMenu only offers the option opposite to the current value, so
                    // the flip lands on the requested value; the label is then redrawn.
                    ticketDetails.setVisibilityAll(!ticketDetails.getVisibilityAll());
                    updateVisibilityLabel();
                    AppLog.verbose("reason_reopne_response", "Response:" + response.toString());
                } else {
                    if (response.getMsg() != null && response.getMsg().length() > 0) {
                        DoorUtilities.getInstance().showToast(response.getMsg(), TicketDetailsActivity.this);
                    } else {
                        DoorUtilities.getInstance().showToast("Only the ticket creator can update", TicketDetailsActivity.this);
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        };
        Map<String, Object> param = new HashMap<>();
        param.put("societyId", DoorUtilities.getInstance().getSocietyId(this));
        param.put("ticketId", ticketId);
        param.put("visibilityAll", "" + visibilityAll);
        ApiRequest<Response> addCommentApiRequest = new ApiRequest<Response>(ApiUrls.supportVisibilityChangeUrl + ticketId, param, Request.Method.POST, responseListener, Response.class);
        addCommentApiRequest.executeWithDialog("Loading...", getSupportFragmentManager());
    }

    /**
     * Closes the ticket with a star rating and optional feedback. It is called only from the
     * feedback sheet's close button, after that sheet has been assigned to feedbackSheet.
     */
    private void closeTicket(final float rating, String ratingComment) {

        String closeTicketURL = ApiUrls.supportTicketRootUrl2 + ticketDetails.getId() + "/closed";
        ResponseListener<Response> responseListener = new ResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                AppLog.verbose("closed_ticket", "response:" + response);
                if (response.getSts() == 1) {
                    DoorUtilities.getInstance().logEventWithExtras("Ticketing", "TicketClosed", new HashMap<>());

                    // The sheet is dismissed and the screen finishes with RESULT_OK, so the caller
                    // sees that the ticket's state changed.
                    if (feedbackSheet != null) {
                        feedbackSheet.dismiss();
                        finishWithStateChange();
                    }

                } else {
                    if (response.getMsg() != null && response.getMsg().length() > 0) {
                        DoorUtilities.getInstance().showToast(response.getMsg(), TicketDetailsActivity.this);
                        // A refusal that carries a server message also closes the sheet. A refusal
                        // without a message keeps the sheet open, so the user can retry.
                        if (feedbackSheet != null) {
                            feedbackSheet.dismiss();
                        }
                    } else {
                        DoorUtilities.getInstance().showToast(getResources().getString(R.string.something_went_wrong), TicketDetailsActivity.this);
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        };
        Map<String, Object> param = new HashMap<>();
        param.put("societyId", DoorUtilities.getInstance().getSocietyId(this));
        // The rating is cast to a whole number, so 3.5 stars is sent as "3"; the feedback key is
        // left out entirely when the text is empty.
        param.put("rating", "" + (int) rating);
        if (!TextUtils.isEmpty(ratingComment)) {
            param.put("feedback", ratingComment);
        }
        ApiRequest<Response> addCommentApiRequest = new ApiRequest<Response>(closeTicketURL, param, Request.Method.POST, responseListener, Response.class);
        addCommentApiRequest.executeWithDialog("Please wait...", getSupportFragmentManager());

    }

    /**
     * Asks for confirmation before the "Not an issue" action. "Yes" calls markNotAnIssue, which
     * checks the state and ownership again; "No" only lets the dialog close.
     */
    private void showCloseConfirmation() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("Are you sure you want to close the complaint ticket?");
        alertDialogBuilder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {


                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        try {
                            arg0.dismiss();
                            // The dialog is dismissed before the request starts, so the request's
                            // own loading dialog is not stacked under it.
                            markNotAnIssue(ticketDetails.getId());
                        } catch (Exception e) {
                            AppLog.logException(e);
                        }
                    }
                });

        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });

        alertDialogBuilder.show();

    }

    /**
     * Loads the ticket passed under "ticket_details", its comments, the cached complaint filters
     * and the family member ids. It must run before initViews, because setupCommentList reads
     * ticketDetails, comments and familyList.
     */
    private void readIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("ticket_details")) {
                ticketDetails = intent.getParcelableExtra("ticket_details");
                // The thread includes audit entries as well as user comments; bindComment shows an
                // entry's audit description ahead of its plain text.
                comments = ticketDetails.getCommentsWithAudit();
            }
        }
        filterMap = DoorUtilities.getInstance().loadComplaintFilters();
        AppLog.verbose("ticketDetails", "ticket details size:" + comments.size());
        familyList = DoorUtilities.getInstance().getFamilyMemberIds(this);
        AppLog.verbose("family_list", "Family List:" + familyList.size());
    }

    /**
     * Fetches the latest copy of the ticket by id and hands a successful reply to
     * onTicketDetailsLoaded.
     */
    private void refreshTicketDetails(String ticketId) {
        AppLog.verbose("refresh_ticket_details", "ticketId::" + ticketId);
        String ticketDetailsUrl = ApiUrls.supportTicketRootUrl3 + ticketId + "/get?";

        ResponseListener<TicketDetailsWrapper> responseListener = new ResponseListener<TicketDetailsWrapper>() {
            @Override
            public void onSuccess(final TicketDetailsWrapper response) {
                AppLog.verbose("complaint_list", "Details" + response);

                if (response.getSts() == 1) {
                    onTicketDetailsLoaded(response);
                } else {
                    if (response.getMsg() != null && response.getMsg().length() > 0) {
                        DoorUtilities.getInstance().showToast(response.getMsg(), TicketDetailsActivity.this);
                    } else {
                        DoorUtilities.getInstance().showToast(getResources().getString(R.string.something_went_wrong), TicketDetailsActivity.this);
                    }

                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        };
        Map<String, Object> param = new HashMap<>();
        param.put("societyId", DoorUtilities.getInstance().getSocietyId(this));
        // societyId is appended as a query string after the "?" already at the end of
        // ticketDetailsUrl. The body map is empty because this is a GET.
        ApiRequest<TicketDetailsWrapper> addCommentApiRequest = new ApiRequest<TicketDetailsWrapper>(ticketDetailsUrl + DoorUtilities.getInstance().toQueryString(param), new HashMap<String, Object>(), Request.Method.GET, responseListener, TicketDetailsWrapper.class);
        addCommentApiRequest.executeWithDialog("Loading...", getSupportFragmentManager());

    }

    /**
     * Routes every tappable control to onClick, which dispatches by view id. It also watches the
     * comment text to reveal the send button and reacts to the soft keyboard.
     */
    private void setClickListeners() {
        backImage.setOnClickListener(this);
        closeChatImage.setOnClickListener(this);
        commentInput.setOnClickListener(this);
        reopenIssueButton.setOnClickListener(this);
        closeIssueButton.setOnClickListener(this);
        sendImage.setOnClickListener(this);
        cameraImage.setOnClickListener(this);
        cameraLayout.setOnClickListener(this);
        cancelUploadImage.setOnClickListener(this);
        notAnIssueText.setOnClickListener(this);
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                AppLog.verbose("user_input", "b:" + charSequence.length() + "i:" + i + " i1:" + i1 + " i2:" + i2);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                AppLog.verbose("user_input", "oT:" + charSequence.length() + "i:" + i + " i1:" + i1 + " i2:" + i2);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any text reveals the send button. When the text becomes empty, the button's
                // visibility is left unchanged and only a log line is written.
                if (editable.length() >= 1) {
                    if (sendImage.getVisibility() == View.GONE) {
                        AppLog.verbose("user_input", "Send button visible");
                        sendImage.setVisibility(View.VISIBLE);
                    }
                } else if (editable.length() == 0) {
                    if (sendImage.getVisibility() == View.VISIBLE) {
                        AppLog.verbose("user_input", "Send button GOne");
                    }
                }
            }
        });
        KeyboardVisibility.register(this, new KeyboardVisibility.KeyboardVisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean visible) {
                // When the keyboard opens, the page scrolls to the bottom so the input row stays
                // in view, and the input is refocused.
                if (visible) {
                    mainScrollView.fullScroll(View.FOCUS_DOWN);
                    focusCommentInput();
                }
            }
        });
    }

    /**
     * Rebinds the whole screen from ticketDetails and comments: action buttons, header, media list
     * and a new comment adapter. It runs once from initViews and again after every reload. An
     * exception is logged and skips the remaining steps.
     */
    private void setupCommentList() {
        try {
            updateActionButtons();
            // The viewer's name comes from locally cached user data. Any missing link in that
            // chain is ignored, and userName keeps its previous value.
            UserDataWrapper userDataWrapper = LocalDataCache.INSTANCE.load(getApplicationContext(), "user_data", UserDataWrapper.class);
            if (userDataWrapper != null && userDataWrapper.getData() != null && userDataWrapper.getData().getApartments() != null) {
                try {
                    userName = userDataWrapper.getData().getUser().getPerson().getName();
                    AppLog.verbose("user_name", "from details Name:" + userDataWrapper.getData().getUser().getPerson().getName());
                } catch (Exception e) {

                }
            }

            titleText.setText(R.string.title_ticket_details);
            notAnIssueText.setText("Not an issue");
            notAnIssueText.setTextSize(14);
            notAnIssueText.setTextColor(getResources().getColor(R.color.color_0cb88f));
            backImage.setColorFilter(ContextCompat.getColor(this, R.color.text_color),
                    PorterDuff.Mode.SRC_IN);
            rlCloseChatView.setVisibility(View.GONE);
            bindTicketHeader(headerView);
            setupMediaGrid(headerView);

            commentList.setLayoutManager(new LinearLayoutManager(this));

            // A new adapter is built on each rebind; row views come from item_chat_issue_ticket
            // and are filled by bindComment.
            mAdapter = new BaseRecyclerAdapter<TicketComments>(comments) {
                @Override
                public int getItemCountImpl(BaseRecyclerAdapter<TicketComments> adapter) {
                    return comments.size();
                }

                @Override
                public void onBindViewHolderImpl(RecyclerView.ViewHolder holder, BaseRecyclerAdapter<TicketComments> adapter, int position) {
                    final CommentViewHolder viewHolder = (CommentViewHolder) holder;
                    bindComment(viewHolder, position);

                }

                @Override
                public RecyclerView.ViewHolder onCreateViewHolderImpl(ViewGroup parent, BaseRecyclerAdapter<TicketComments> adapter, int viewType) {
                    return new CommentViewHolder(getLayoutInflater().inflate(R.layout.item_chat_issue_ticket, parent, false));
                }
            };
            mAdapter.setData(comments);
            commentList.setAdapter(mAdapter);
            commentList.setExpanded(true);

            // An empty thread hides the list and the comment section and shows the no-chat
            // placeholder instead.
            if (comments.size() > 0) {
                noChatView.setVisibility(View.GONE);
                commentList.setVisibility(View.VISIBLE);
                commentsLayout.setVisibility(View.VISIBLE);
            } else {
                commentList.setVisibility(View.GONE);
                noChatView.setVisibility(View.VISIBLE);
                commentsLayout.setVisibility(View.GONE);
            }
            // The list is made unfocusable and the page is scrolled to the top, so each rebuild
            // starts the view at the header.
            commentList.setFocusable(false);
            mainScrollView.smoothScrollTo(0, 0);

            // The visibility dropdown arrow is hidden for resolved or closed tickets. On other
            // tickets it is hidden only when the viewer is neither the creator nor one of their
            // family members.
            if (ApiUrls.TicketStatus.RESOLVED.toString().equalsIgnoreCase(ticketDetails.getParentState()) || ApiUrls.TicketStatus.CLOSED.toString().equalsIgnoreCase(ticketDetails.getParentState())) {
                dropdownImage.setVisibility(View.GONE);
            } else {
                if (!isCreatorOrFamily()) {
                    dropdownImage.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Compares the first entry of the created-by list with the logged-in user id, ignoring case,
     * then checks the family member ids. The created-by list must be non-empty and its person id
     * non-null, since get(0) and equalsIgnoreCase are called on them.
     */
    private boolean isCreatorOrFamily() {
        String loggedInUser = DoorUtilities.getInstance().getUserId2(this);
        String createdByPersonId = ticketDetails.getCreatedByResidentList().get(0).getPerson().getId();
        return createdByPersonId.equalsIgnoreCase(loggedInUser) || ((!familyList.isEmpty() && familyList.contains(createdByPersonId)));
    }

    /**
     * Only OPEN tickets can be marked. For any other parent state the call does nothing and shows
     * no message; for an OPEN ticket, a viewer outside the creator's family gets an error toast.
     */
    private void markNotAnIssue(String ticketId) {
        if (ApiUrls.TicketStatus.OPEN.toString().equalsIgnoreCase(ticketDetails.getParentState())) {
            if (isCreatorOrFamily()) {
                sendNotAnIssue(ticketId);
            } else {
                DoorUtilities.getInstance().showToast(getString(R.string.error_not_an_owner), this);
            }

        }
    }

    /**
     * Posts the not-an-issue action for the ticket and, on success, finishes with RESULT_OK so the
     * caller reloads.
     */
    private void sendNotAnIssue(String ticketId) {
        ResponseListener<Response> responseListener = new ResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (response.getSts() == 1) {
                    AppLog.verbose("not_an_issue", "Response:" + response.toString());
                    finishWithStateChange();
                } else {
                    if (response.getMsg() != null && response.getMsg().length() > 0) {
                        DoorUtilities.getInstance().showToast(response.getMsg(), TicketDetailsActivity.this);
                    } else {
                        DoorUtilities.getInstance().showToast(getResources().getString(R.string.something_went_wrong), TicketDetailsActivity.this);
                    }

                }

            }

            @Override
            public void onError(VolleyError error) {

            }
        };

        Map<String, Object> param = new HashMap<>();
        param.put("societyId", DoorUtilities.getInstance().getSocietyId(this));
        ApiRequest<Response> notAnIssueApiRequest = new ApiRequest<Response>(ApiUrls.supportTicketRootUrl4 + ticketId + "/notAnIssue", param, Request.Method.POST, responseListener, Response.class);
        notAnIssueApiRequest.executeWithDialog("Loading...", getSupportFragmentManager());
    }

    /**
     * Sets the header's "Not an issue" action only for OPEN tickets, shown to the creator or
     * family and hidden for others. For other states its visibility is left as it was.
     */
    private void updateNotAnIssueVisibility() {
        if (ApiUrls.TicketStatus.OPEN.toString().equalsIgnoreCase(ticketDetails.getParentState())) {
            if (isCreatorOrFamily()) {
                notAnIssueText.setVisibility(View.VISIBLE);
            } else {
                notAnIssueText.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Checks the storage write permission before opening the gallery. If the "permission_gallery"
     * preference is true, the explanatory dialog is shown in its denied form instead of asking
     * again. onRequestPermissionsResult sets that preference when a refusal no longer offers a
     * rationale.
     */
    private void chooseFromGallery() {
        int writeGalleryPermissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (writeGalleryPermissionCheck != PackageManager.PERMISSION_GRANTED) {
            //storage permission not granted
            boolean galleryDenied = PrefsManager.getInstance().getBoolean(this, "permission_gallery", false);

            if (galleryDenied) {
                //permanently denied: show the denied dialog
                PermissionDialogFragment permissionDialogFragment = new PermissionDialogFragment();

                Bundle fragmentBundle = new Bundle();
                fragmentBundle.putString("bundle_key", "denied");
                fragmentBundle.putString("bundleTitleKey", "permission_gallery");
                permissionDialogFragment.setArguments(fragmentBundle);
                permissionDialogFragment.show(getSupportFragmentManager()
                        , PermissionDialogFragment.class.getName());
            } else {
                PermissionDialogFragment permissionDialogFragment = new PermissionDialogFragment();
                // show the dialog and request the permission if the user agrees
                permissionDialogFragment.setPermissionHelper(new PermissionTask() {
                    @Override
                    public void runTask() {
                        // Runs only if the user agrees in the explanatory dialog; the result comes
                        // back under firstCode.
                        ActivityCompat.requestPermissions(TicketDetailsActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, firstCode);
                    }
                });
                Bundle permissionBundle = new Bundle();
                permissionBundle.putString("bundle_key", "permission");
                permissionBundle.putString("bundleTitleKey", "permission_gallery");
                permissionDialogFragment.setArguments(permissionBundle);
                permissionDialogFragment.show(getSupportFragmentManager(), PermissionDialogFragment.class.getName());
            }
        } else {
            //storage permission granted.

            startGalleryPicker();
        }
    }

    /**
     * Replaces ticketDetails with freshly loaded data, clears and refocuses the input, and
     * rebuilds the screen.
     */
    private void onTicketDetailsLoaded(TicketDetailsWrapper response) {
        AppLog.verbose("refresh_ticket_details", "Ticket Details->>::" + response.toString());
        ticketDetails = response.getData();
        commentInput.setText("");
        focusCommentInput();
        // The old list is emptied before the field is replaced, so the adapter still holding it
        // has no stale rows until setupCommentList installs a new one.
        comments.clear();
        comments = response.getData().getCommentsWithAudit();
        setupCommentList();
    }

    /**
     * The sheet's layout must contain closeDialogImg. findViewById would otherwise return null,
     * and setting the listener would throw.
     */
    private void bindCloseButton(final BottomSheetDialog bottomSheet) {
        bottomSheet.findViewById(R.id.closeDialogImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheet.dismiss();

            }
        });
    }

    /**
     * Fills the header card from ticketDetails. Any exception ends binding at that point and is
     * silently swallowed, so later fields keep their previous or layout values.
     */
    private void bindTicketHeader(View headerView) {
        try {


            assigneeStatusText.setVisibility(View.GONE);
            viewTypeLayout.setVisibility(View.VISIBLE);
            // The divider under the location line is 1dp high with a 17dp top margin, both
            // converted to pixels. At density 2.0 that is 2px high and 34px down.
            android.widget.LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));

            layoutParams.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, getResources().getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics()));

            locationBottomLine.setLayoutParams(layoutParams);

            viewTypeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The visibility menu is offered only while the ticket is neither resolved nor
                    // closed; showVisibilityMenu also checks ownership.
                    if (!ApiUrls.TicketStatus.RESOLVED.toString().equalsIgnoreCase(ticketDetails.getParentState()) && !ApiUrls.TicketStatus.CLOSED.toString().equalsIgnoreCase(ticketDetails.getParentState())) {
                        showVisibilityMenu(v);
                    }
                }
            });
            updateNotAnIssueVisibility();
            updateVisibilityLabel();
            viewMoreText.setText(ticketDetails.getDesc());
            ticketIdText.setText(getString(R.string.txt_ticket_id) + ticketDetails.getTicketId());
            categoryText.setText(DoorUtilities.getInstance().capitalize(ticketDetails.getCategoryUI()));
            // An empty subcategory hides its label rather than showing a blank line.
            if (TextUtils.isEmpty(ticketDetails.getSubCategoryUI())) {
                subCategoryText.setVisibility(View.GONE);
            } else {
                subCategoryText.setText(DoorUtilities.getInstance().capitalize(ticketDetails.getSubCategoryUI()));
            }
            createdDateText.setText(ticketDetails.getCreatedByString());
            IssueApartment apartment = ticketDetails.getApartment();
            // An area takes precedence over the apartment for the location line; with neither, the
            // line is hidden.
            if (ticketDetails.getArea() != null) {
                locationText.setText(getString(R.string.txt_location) + ticketDetails.getArea().getName());
            } else if (apartment != null) {
                locationText.setText(getString(R.string.txt_location) + ticketDetails.getApartment().getName());

            } else {
                locationText.setVisibility(View.GONE);
            }

            statusText.setText(ticketDetails.getStateUI());
            ratingBar.setVisibility(View.GONE);

            // Filters are reloaded from the cache on every rebind. The status badge color comes
            // from the entry keyed by the parent state's UI label.
            filterMap = DoorUtilities.getInstance().loadComplaintFilters();
            if (filterMap != null) {
                // filterMap should hold an entry for the ticket's parent state UI label. If the key
                // is missing or its color cannot be parsed, the default color is used instead.
                try {
                    statusText.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(filterMap.get(ticketDetails.getParentStateUI()).getBackground_color())));
                } catch (Exception e) {
                    statusText.setBackgroundTintList(ColorStateList.valueOf(DoorAppController.getInstance().getResources().getColor(R.color.color_f78b3e)));
                }
            } else {
                // Without a filter map, the badge uses the same default color as the fallback
                // above.
                statusText.setBackgroundTintList(ColorStateList.valueOf(DoorAppController.getInstance().getResources().getColor(R.color.color_f78b3e)));
            }

            // The rating bar, hidden a few lines up, is shown again only for closed tickets that
            // carry a positive rating.
            if (ApiUrls.TicketStatus.CLOSED.toString().equalsIgnoreCase(ticketDetails.getParentState())) {
                if (ticketDetails.getRating() > 0) {
                    ratingBar.setRating(ticketDetails.getRating());
                    ratingBar.setVisibility(View.VISIBLE);
                } else {
                    ratingBar.setVisibility(View.GONE);
                }
            }

            // The creator's label is chosen in order: admin, then MC, then apartment name, then
            // name alone. Commercial societies use "Organization" labels and leave out the
            // apartment; for example, a plain resident in a residential society reads "Created By
            // : name , apartment".
            if (ticketDetails.getCreatedByResidentList().size() > 0) {
                ResidentList createdByPerson = ticketDetails.getCreatedByResidentList().get(0);
                if (ticketDetails.getAdmin()) {
                    createdByText.setText("Created By : " + createdByPerson.getPerson().getName() + " , " + (DoorUtilities.isCommercialSociety() ? "Organization ADMIN" : "Society ADMIN"));
                } else if (ticketDetails.getMc()) {
                    createdByText.setText("Created By : " + createdByPerson.getPerson().getName() + " , " + (DoorUtilities.isCommercialSociety() ? "Organization Leader" : "Society MC"));
                } else if (!TextUtils.isEmpty(createdByPerson.getApartment().getName())) {
                    createdByText.setText("Created By : " + createdByPerson.getPerson().getName() + (DoorUtilities.isCommercialSociety() ? "" : " , " + createdByPerson.getApartment().getName()));
                } else {
                    createdByText.setText("Created By : " + createdByPerson.getPerson().getName());
                }
            }

            TicketAssignee assignee = ticketDetails.getAssignee();
            // The assignee's name is shown only when an assignee exists and its status flag is
            // true; otherwise "NA" is shown.
            if (assignee != null && assignee.getStatus()) {
                assigneeText.setText(assignee.getName());
            } else {
                assigneeText.setText("NA");
            }

            // The count is joined directly to the txt_responses string, so 5 becomes "5" followed
            // by that text.
            responseCountText.setText(ticketDetails.getCommentsCount() + getString(R.string.txt_responses));
        } catch (Exception e) {
        }
    }

    /**
     * Puts the "ticket_state_changed" extra on the launching intent, returns it with RESULT_OK and
     * closes. It is used after a successful close, reopen or not-an-issue.
     */
    private void finishWithStateChange() {
        Intent intent = getIntent();
        intent.putExtra("ticket_state_changed", "state_changed");
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Posts the reason for reopening the ticket. On success it dismisses the reopen sheet,
     * confirms with a green toast and finishes with RESULT_OK.
     */
    private void reopenTicket(String ticketId, String reason) {
        ResponseListener<Response> responseListener = new ResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (response.getSts() == 1) {
                    DoorUtilities.getInstance().logEventWithExtras("Ticketing", "TicketReopened", new HashMap<String, String>());

                    if (mReopenBottomSheetDialog != null) {
                        mReopenBottomSheetDialog.dismiss();
                    }
                    DoorUtilities.getInstance().showGreenToast("Ticket reopen successfully.", TicketDetailsActivity.this);
                    finishWithStateChange();
                    AppLog.verbose("reason_reopne_response", "Response:" + response.toString());
                } else {
                    if (response.getMsg() != null && response.getMsg().length() > 0) {
                        DoorUtilities.getInstance().showToast(response.getMsg(), TicketDetailsActivity.this);
                    } else {
                        DoorUtilities.getInstance().showToast(getResources().getString(R.string.something_went_wrong), TicketDetailsActivity.this);
                    }
                }


            }

            @Override
            public void onError(VolleyError error) {

            }
        };
        Map<String, Object> param = new HashMap<>();
        param.put("societyId", DoorUtilities.getInstance().getSocietyId(this));
        param.put("reason", reason);
        ApiRequest<Response> feedbackApiRequest = new ApiRequest<Response>(ApiUrls.supportTicketRootUrl + ticketId + "/reopen", param, Request.Method.POST, responseListener, Response.class);
        feedbackApiRequest.executeWithDialog("Loading...", getSupportFragmentManager());
    }

    /**
     * Restores focus, cursor and touch focusability on the comment box. initViews starts the box
     * unfocused with a hidden cursor, so this is what brings the cursor back after the keyboard
     * opens or after a reload.
     */
    private void focusCommentInput() {
        commentInput.requestFocus();
        commentInput.setCursorVisible(true);
        commentInput.setFocusable(true);
        commentInput.setFocusableInTouchMode(true);
        commentInput.setEnabled(true);
    }

    /**
     * The choice is matched by its label text, so renaming an entry in options needs the same
     * change in the comparisons below.
     */
    private void showPhotoChooser() {
        final CharSequence[] options = {"Take Photo", "Choose Gallery", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {
                    openCameraOrRequestPermission();
                } else if (options[item].equals("Choose Gallery")) {
                    chooseFromGallery();
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Validates the pending comment, then either uploads the last picked photo, which posts the
     * comment once the upload finishes, or posts the text directly.
     */
    private void validateAndSend() {
        // matches() requires the whole trimmed text to be non-alphanumeric. "?!" is rejected and
        // "ok?" passes; an empty string also passes, because + needs at least one character, which
        // lets a photo go out with no text.
        final Pattern pattern = Pattern.compile("[^a-zA-Z0-9]+");
        // Nothing is sent when the text is blank and no photo preview is showing.
        if (TextUtils.isEmpty(commentInput.getText().toString().trim()) && chatUploadPreviewLayout.getVisibility() == View.GONE) {
            DoorUtilities.getInstance().showToast(getString(R.string.error_message), this);
        } else if (pattern.matcher(commentInput.getText().toString().trim()).matches()) {
            DoorUtilities.getInstance().showToast(getString(R.string.enter_valid_message), this);
        } else {
            // The progress dialog stays up during the upload. postComment dismisses it before
            // posting, and uploadPhoto's error callback dismisses it on failure.
            if (mChatPhotoUploadList.size() > 0) {

                try {
                    progressDialog.show();
                } catch (Exception e) {
                    AppLog.logException(e);
                }
                uploadPhoto(mChatPhotoUploadList.get(mChatPhotoUploadList.size() - 1));


            } else {
                submitComment();
            }

        }
    }

    /**
     * Chooses the bottom controls from the ticket's parent state. Resolved tickets offer
     * reopen/close to the creator or family; closed tickets may offer reopen only; all other
     * states show the chat input.
     */
    private void updateActionButtons() {

        if (ApiUrls.TicketStatus.RESOLVED.toString().equalsIgnoreCase(ticketDetails.getParentState())) {
            if (isCreatorOrFamily()) {
                chatButtonLayout.setVisibility(View.GONE);
                reopenCloseButtonsLayout.setVisibility(View.VISIBLE);
            } else {
                chatButtonLayout.setVisibility(View.GONE);
                reopenCloseButtonsLayout.setVisibility(View.GONE);
            }

        } else if (ApiUrls.TicketStatus.CLOSED.toString().equalsIgnoreCase(ticketDetails.getParentState())) {
            chatButtonLayout.setVisibility(View.GONE);
            reopenCloseButtonsLayout.setVisibility(View.GONE);
            closeIssueButton.setVisibility(View.GONE);
            // For closed tickets the close button is hidden and only reopen remains. The row
            // appears only for the creator or family, and only when the
            // "REOPEN_CLOSED_SUPPORT_TICKET_FROM_APP" preference is true.
            reopenIssueButton.setVisibility(View.VISIBLE);

            if (isCreatorOrFamily() && PrefsManager.getInstance().getBoolean(this, "REOPEN_CLOSED_SUPPORT_TICKET_FROM_APP", false)) {
                reopenCloseButtonsLayout.setVisibility(View.VISIBLE);
            } else {
                reopenCloseButtonsLayout.setVisibility(View.GONE);
            }


        } else {
            chatButtonLayout.setVisibility(View.VISIBLE);
            reopenCloseButtonsLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Shows the close sheet with a rating bar and a feedback box. Its close button validates the
     * input and calls closeTicket.
     */
    private void showFeedbackSheet() {
        View view1 = getLayoutInflater().inflate(R.layout.fragment_feedback_bottom_sheet_dialog, null);
        feedbackSheet = new BottomSheetDialog(this);
        feedbackSheet.setContentView(view1);
        bindCloseButton(feedbackSheet);

        // This rating bar belongs to the sheet and hides the header's ratingBar field within this
        // method.
        final AppCompatRatingBar ratingBar = feedbackSheet.findViewById(R.id.feedbackRatingBar);
        final EditText feedbackInputEditText = feedbackSheet.findViewById(R.id.edit_feedback_desc);
        final TextInputLayout feedbackInputLayout = feedbackSheet.findViewById(R.id.feedbackTextInputLayout);
        feedbackInputLayout.setErrorEnabled(false);
        feedbackSheet.findViewById(R.id.btnCloseIssue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoorUtilities.getInstance().logEventWithExtras("Ticketing", "CloseTicket", new HashMap<String, String>());
                // A rating of zero never closes the ticket and only shows a toast.
                if (ratingBar.getRating() > 0) {
                    // isFeatureEnabled is called with true as its second argument. When the
                    // feature is on, a rating plus non-blank feedback closes the ticket. When it
                    // is off, the ticket closes with empty feedback and any typed text is ignored.
                    // When it is on and the feedback is blank, an inline error is shown.
                    if (DoorUtilities.isFeatureEnabled(SocietyFeatureEnum.HELPDESK_CLOSURE_FEEDBACK_MANDATORY.name(), true)
                            && feedbackInputEditText.getText() != null && !TextUtils.isEmpty(feedbackInputEditText.getText().toString().trim())) {
                        closeTicket(ratingBar.getRating(), feedbackInputEditText.getText().toString().trim());
                    } else if (!DoorUtilities.isFeatureEnabled(SocietyFeatureEnum.HELPDESK_CLOSURE_FEEDBACK_MANDATORY.name(), true)) {
                        closeTicket(ratingBar.getRating(), "");
                    } else {
                        feedbackInputLayout.setError("Feedback required");
                        feedbackInputEditText.setFocusableInTouchMode(true);
                        feedbackInputEditText.setFocusable(true);
                    }


                } else {
                    DoorUtilities.getInstance().showToast(getString(R.string.error_rating_mandatory_for_close_ticket), TicketDetailsActivity.this);
                }
            }
        });

        feedbackSheet.show();
    }


    /**
     * Person ids of the viewer's family members; isCreatorOrFamily treats any of them as the
     * ticket's creator.
     */
    private List<String> familyList = new ArrayList<>();
    /**
     * Viewer's name from cached user data, filled in setupCommentList.
     */
    private String userName;

    /**
     * Opens a popup holding only the visibility opposite to the current one. It returns early for
     * viewers who are neither the creator nor family.
     */
    private void showVisibilityMenu(View view) {
        try {
            if (!isCreatorOrFamily()) {
                return;
            }
            // Set as soon as the menu opens, whether or not an option is then picked.
            ticketChanged = true;

            final PopupMenu popup = new PopupMenu(TicketDetailsActivity.this, view);

            if (ticketDetails.getVisibilityAll()) {
                popup.getMenu().add("Personal");
            } else {
                popup.getMenu().add("Community");
            }

            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // The picked item is matched by its title text, the same strings added to the
                    // menu above.
                    if (item.getTitle().toString().equalsIgnoreCase("Personal")) {
                        updateVisibility(ticketDetails.getId(), false);
                    } else if (item.getTitle().toString().equalsIgnoreCase("Community")) {
                        updateVisibility(ticketDetails.getId(), true);
                    }
                    popup.dismiss();
                    return true;
                }
            });
            popup.show();
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Adapter for the attachment strip, replaced on every setupMediaGrid call.
     */
    private MediaListAdapter mAdapter1;

    /**
     * Merges the ticket's image URLs and voice note URLs into mImageVoiceList, images first, typed
     * "IMAGE" or "VOICE". The strip is hidden when the list is empty. For example, two images and
     * one voice note put the images at positions 0 and 1 and the voice note at 2.
     */
    private void setupMediaGrid(View headerView) {
        // Cleared first so that repeated rebinds do not duplicate attachments.
        mImageVoiceList.clear();
        if (ticketDetails.getImageUrlList() != null) {
            for (String images : ticketDetails.getImageUrlList()) {
                ImageVoiceList imageVoiceList = new ImageVoiceList();
                imageVoiceList.setFileUrl(images);
                imageVoiceList.setType("IMAGE");
                mImageVoiceList.add(imageVoiceList);
                AppLog.verbose("image_voice_url", "image:" + images);
            }
        }
        if (ticketDetails.getVoiceNoteList() != null) {
            for (String voiceUrl : ticketDetails.getVoiceNoteList()) {
                ImageVoiceList imageVoiceList = new ImageVoiceList();
                imageVoiceList.setFileUrl(voiceUrl);
                imageVoiceList.setType("VOICE");
                mImageVoiceList.add(imageVoiceList);
                AppLog.verbose("image_voice_url", "voiceURL:" + voiceUrl);
            }

        }

        mediaRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mAdapter1 = new MediaListAdapter(this, mImageVoiceList);
        mAdapter1.setListener(new MediaListAdapter.MediaActionListener() {
            @Override
            public void onVoiceClicked(String audioUrl, int position) {
                // A voice note opens in its own playback screen, which receives the URL under
                // "issue_audio_url".
                Intent audioPlaybackIntent = new Intent(TicketDetailsActivity.this, PlayIssueAudioActivity.class);
                audioPlaybackIntent.putExtra("issue_audio_url", audioUrl);
                startActivity(audioPlaybackIntent);
                overridePendingTransition(R.anim.in_from_bottom, 0);
            }

            @Override
            public void onItemClicked(View view, int position) {
                // The clicked position is only logged. The carousel always receives every image
                // entry, in list order, starting from the first.
                AppLog.verbose("image_Click", "imahe click:" + position);

                ArrayList<ImageVoiceList> imageList = new ArrayList<>();
                if (mImageVoiceList.size() > 0) {
                    for (ImageVoiceList list : mImageVoiceList) {
                        if ("IMAGE".equalsIgnoreCase(list.getType())) {
                            imageList.add(list);
                        }
                    }
                }


                if (imageList.size() > 0) {
                    Intent intent = new Intent(TicketDetailsActivity.this, TicketImagesCarouselActivity.class);
                    intent.putParcelableArrayListExtra("image_voice_note_url_list", imageList);
                    startActivity(intent);
                }

            }
        });
        mediaRecyclerView.setAdapter(mAdapter1);

        if (mImageVoiceList.size() > 0) {
            mediaRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mediaRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Maps a state's UI label to its filter entry, whose background color tints the status badge.
     * It is replaced in readIntentData and on every header bind.
     */
    private Map<String, FilterNames> filterMap = new HashMap<>();

    /**
     * Shows the reopen sheet, which requires a reason before calling reopenTicket.
     */
    private void showReopenSheet() {
        View view1 = getLayoutInflater().inflate(R.layout.fragment_reopen_issue_dialog, null);
        mReopenBottomSheetDialog = new BottomSheetDialog(this);
        mReopenBottomSheetDialog.setContentView(view1);
        final TextInputLayout reopenReasonInputLayout = mReopenBottomSheetDialog.findViewById(R.id.reasonTextInputLayout);
        reopenReasonInputLayout.setErrorEnabled(false);
        final EditText reopenReasonInputEditText = mReopenBottomSheetDialog.findViewById(R.id.userReasonEditText);
        reopenReasonInputEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                // Returning false lets the EditText's own touch handling run after focus has been
                // enabled.
                return false;
            }
        });

        Button btnReopenIssue = mReopenBottomSheetDialog.findViewById(R.id.reopenIssueBtn);
        btnReopenIssue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reason is checked after trimming, but the untrimmed text is what gets sent.
                if (TextUtils.isEmpty(reopenReasonInputEditText.getText().toString().trim())) {
                    reopenReasonInputLayout.setError("Reason required.");
                    reopenReasonInputLayout.setErrorEnabled(true);
                    reopenReasonInputEditText.setFocusableInTouchMode(true);
                    reopenReasonInputEditText.setFocusable(true);
                } else {
                    DoorUtilities.getInstance().logEventWithExtras("Ticketing", "ReopenTicket", new HashMap<String, String>());

                    reopenTicket(ticketDetails.getId(), reopenReasonInputEditText.getText().toString());
                }

            }
        });

        bindCloseButton(mReopenBottomSheetDialog);

        mReopenBottomSheetDialog.show();
    }

    /**
     * Looks up all views, most of them inside the header card, then binds content through
     * setupCommentList, so ticketDetails must already be loaded. The comment box starts unfocused
     * with a hidden cursor, and the photo preview starts hidden.
     */
    private void initViews() {
        titleText = findViewById(R.id.header_layout).findViewById(R.id.titleTExt);
        backImage = findViewById(R.id.header_layout).findViewById(R.id.backImage);
        headerContainer = findViewById(R.id.header_layout);
        commentList = findViewById(R.id.recycleViewCommentList);
        notAnIssueText = headerContainer.findViewById(R.id.add_text_view);
        commentInput = findViewById(R.id.userCommentInput);
        commentInput.clearFocus();
        commentInput.setCursorVisible(false);
        closeChatImage = findViewById(R.id.closeChatImage);
        rlCloseChatView = findViewById(R.id.rlCloseChatView);
        sendImage = findViewById(R.id.sendImage);
        visibilityStatusText = findViewById(R.id.visibiltyStatusTextView);
        reopenCloseButtonsLayout = findViewById(R.id.llOpenReopneButtonViews);
        chatButtonLayout = findViewById(R.id.rlChatButtonView);
        reopenIssueButton = findViewById(R.id.btnReopenIssue);
        closeIssueButton = findViewById(R.id.btnCloseIssue);
        cameraImage = findViewById(R.id.camaraImage);
        headerView = findViewById(R.id.headerViewLayout);
        mainScrollView = findViewById(R.id.mainScrollview);
        cameraLayout = findViewById(R.id.rlcamaraImage);
        topView = headerView.findViewById(R.id.topView);
        viewTypeLayout = headerView.findViewById(R.id.rlViewType);
        locationBottomLine = headerView.findViewById(R.id.locationBottomLineView);
        createdByText = headerView.findViewById(R.id.createdNameTxt);
        assigneeText = headerView.findViewById(R.id.assigneeTextView2);
        viewMoreText = headerView.findViewById(R.id.viewMoreText);
        ticketIdText = headerView.findViewById(R.id.TicketIdtxt);
        createdDateText = headerView.findViewById(R.id.ticketOpenDataTime);
        locationBottomLine = headerView.findViewById(R.id.locationBottomLineView);
        categoryText = headerView.findViewById(R.id.categoryTextView);
        subCategoryText = headerView.findViewById(R.id.subcategoryTextView);
        locationText = headerView.findViewById(R.id.issueLocationTextVIew);
        statusText = headerView.findViewById(R.id.tvIssueStatus);
        assigneeNameText = headerView.findViewById(R.id.assigneeNametxt);
        responseCountText = headerView.findViewById(R.id.totalResponseCount);
        mediaRecyclerView = headerView.findViewById(R.id.audioImageRecyleView);
        commentsLayout = headerView.findViewById(R.id.rlCommentView);
        noChatView = findViewById(R.id.noChatbottomView);
        chatLayout = findViewById(R.id.llChat);
        chatUploadPreviewLayout = findViewById(R.id.chatUploadImagePreviewLayout);
        chatUploadPreviewLayout.setVisibility(View.GONE);
        chatPreviewImage = findViewById(R.id.chatUploadPreviewImage);
        cancelUploadImage = findViewById(R.id.mCancelUploadImage);
        assigneeStatusText = findViewById(R.id.assigneeTextView);
        dropdownImage = headerView.findViewById(R.id.dropdownImage);
        ratingBar = headerView.findViewById(R.id.issueRating);
        setupCommentList();
    }

    /**
     * Taking a photo needs both storage write and camera permission. If either one was recorded as
     * permanently denied, the denied dialog titled for the camera is shown; otherwise both are
     * requested together after the explanatory dialog.
     */
    private void openCameraOrRequestPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)

        {
            startCameraCapture();
        } else {
            boolean cameraDenied = PrefsManager.getInstance().getBoolean(this, "permission_camera", false);
            boolean galleryDenied = PrefsManager.getInstance().getBoolean(this, "permission_gallery", false);

            if (cameraDenied || galleryDenied) {
                //permanently denied: show the denied dialog
                PermissionDialogFragment permissionDialogFragment = new PermissionDialogFragment();

                Bundle fragmentBundle = new Bundle();
                fragmentBundle.putString("bundle_key", "denied");
                fragmentBundle.putString("bundleTitleKey", "permission_camera");
                permissionDialogFragment.setArguments(fragmentBundle);
                permissionDialogFragment.show(getSupportFragmentManager()
                        , PermissionDialogFragment.class.getName());

            } else {
                /// need to request for permissions.

                PermissionDialogFragment permissionDialogFragment = new PermissionDialogFragment();
                // show the dialog and request both permissions if the user agrees
                permissionDialogFragment.setPermissionHelper(new PermissionTask() {
                    @Override
                    public void runTask() {
                        // Both permissions are requested together under secondCode;
                        // onRequestPermissionsResult opens the camera only if both come back
                        // granted.
                        ActivityCompat.requestPermissions(TicketDetailsActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, secondCode);
                    }
                });
                Bundle permissionBundle = new Bundle();
                permissionBundle.putString("bundle_key", "permission");
                permissionBundle.putString("bundleTitleKey", "permission_camera");
                permissionDialogFragment.setArguments(permissionBundle);
                permissionDialogFragment.show(getSupportFragmentManager()
                        , PermissionDialogFragment.class.getName());
            }

        }

    }

    /**
     * Label text follows the cached visibilityAll flag: "Community" when true, "Personal ( Only Me
     * )" otherwise.
     */
    private void updateVisibilityLabel() {
        if (ticketDetails.getVisibilityAll()) {
            visibilityStatusText.setText("Community");
        } else {
            visibilityStatusText.setText("Personal ( Only Me )");
        }
    }

    /**
     * On success, the server's response string becomes the image URL for the comment; on error,
     * the progress dialog is dismissed and a message is shown.
     */
    private void uploadPhoto(GatePassPhotoNVoiceModel photoNVoiceModel) {

        // The server's reply string is passed unchanged to postComment, while mChatPhotoUploadList
        // still holds this photo.
        FileUploadRequest fileUploadRequest = new FileUploadRequest(this, ApiUrls.baseUrl + "api/v1/fileupload/add", photoNVoiceModel, new UploadListener() {

            @Override
            public void onUploaded(final String response) {
                AppLog.verbose("create_ticket", "photo uploaded success:" + response);
                postComment(response);
            }


            @Override
            public void onError(VolleyError error) {
                AppLog.verbose("create_ticket", "photo uploaded error:" + error.getCause());
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                DoorUtilities.getInstance().showToast(getResources().getString(R.string.something_went_wrong), TicketDetailsActivity.this);
            }
        });
        fileUploadRequest.upload();


    }

    /**
     * Opens the carousel with this comment's images followed by the ticket's own images. For
     * example, a comment with one image on a ticket with two gives three slides, the comment's
     * image first.
     */
    private void openCommentImages(int position) {

        TicketComments comments1 = comments.get(position);
        if (comments1 != null) {
            ArrayList<ImageVoiceList> imageList = new ArrayList<>();
            for (Object obj : comments1.getImageUrlList()) {
                ImageVoiceList lis = new ImageVoiceList();
                lis.setFileUrl(obj.toString());
                lis.setType("IMAGE");
                imageList.add(lis);

            }
            if (mImageVoiceList.size() > 0) {
                for (ImageVoiceList list : mImageVoiceList) {
                    if ("IMAGE".equalsIgnoreCase(list.getType())) {
                        imageList.add(list);
                    }
                }
            }
            if (imageList.size() > 0) {
                Intent intent = new Intent(TicketDetailsActivity.this, TicketImagesCarouselActivity.class);
                intent.putParcelableArrayListExtra("image_voice_note_url_list", imageList);
                startActivity(intent);
            }

        }

    }

    /**
     * Binds one comment row: date, message, author with a role label and avatar, and the first
     * attached image. Audit text wins over the plain description, and any exception is logged and
     * leaves the row partly bound.
     */
    @SuppressLint("SetTextI18n")
    public void bindComment(CommentViewHolder holder, final int position) {
        try {
            TicketComments comments1 = comments.get(position);

            holder.createdDateText.setText(comments1.getCreatedByString());
            ArrayList<ResidentList> resident = comments1.getCreatedByResidentList();
            if (comments1.getAuditDesc() != null) {
                holder.userMessageText.setText(comments1.getAuditDesc());
            } else if (comments1.getDesc() != null) {
                holder.userMessageText.setText(comments1.getDesc());
            }
            if (resident.size() > 0) {
                Person person = resident.get(0).getPerson();
                holder.societyTypeText.setVisibility(View.VISIBLE);
                // The role label is chosen in order: admin, then MC, then apartment (or
                // designation in commercial societies), else hidden. Admin and MC labels use the
                // accent color; the apartment line uses grey.
                if (comments1.getAdmin()) {
                    holder.userNameText.setText(person.getName());
                    holder.societyTypeText.setText(DoorUtilities.isCommercialSociety() ? "Organization ADMIN" : "Society ADMIN");
                    holder.societyTypeText.setTextColor(getResources().getColor(R.color.color_0cb88f));
                } else if (comments1.getMc()) {
                    holder.userNameText.setText(person.getName());
                    holder.societyTypeText.setText(DoorUtilities.isCommercialSociety() ? "Organization Leader" : "Society MC");
                    holder.societyTypeText.setTextColor(getResources().getColor(R.color.color_0cb88f));
                } else if ((resident.get(0).getApartment() != null) && !resident.get(0).getApartment().getName().isEmpty()) {
                    holder.userNameText.setText(person.getName());
                    holder.societyTypeText.setText(DoorUtilities.isCommercialSociety() ? person.getDesignation() : resident.get(0).getApartment().getName());
                    holder.societyTypeText.setTextColor(getResources().getColor(R.color.color_787878));
                } else {
                    holder.userNameText.setText(person.getName());
                    holder.societyTypeText.setVisibility(View.GONE);
                }
                // Without a photo URL the placeholder itself is loaded, so the avatar is never
                // left showing a recycled row's image.
                if (TextUtils.isEmpty(person.getPhoto())) {

                    Glide.with(this)
                            .setDefaultRequestOptions(new RequestOptions()
                                    .placeholder(R.drawable.ic_services_profile_placeholder)
                                    .error(R.drawable.ic_services_profile_placeholder))
                            .load(R.drawable.ic_services_profile_placeholder)
                            .apply(RequestOptions.circleCropTransform()).into(holder.profileImage);

                } else {
                    Glide.with(this)
                            .setDefaultRequestOptions(new RequestOptions()
                                    .placeholder(R.drawable.ic_services_profile_placeholder)
                                    .error(R.drawable.ic_services_profile_placeholder)).load(person.getPhoto())
                            .apply(RequestOptions.circleCropTransform()).into(holder.profileImage);
                }


            }


            List<String> imageUrlList = comments1.getImageUrlList();

            if (position == comments.size() - 2) {
                AppLog.error("jordan", "jordan");
            }


            // Only the first attached image appears in the row; tapping it opens all of them
            // through openCommentImages.
            if (comments1.getImageUrlList() != null && !comments1.getImageUrlList().isEmpty()) {
                if (imageUrlList != null && imageUrlList.size() > 0) {
                    String imageUrl = imageUrlList.get(0).toString();

                    if (!TextUtils.isEmpty(imageUrl)) {
                        holder.imageHolderCard.setVisibility(View.VISIBLE);
                        AppLog.verbose("comment_image", "imageUrl:" + imageUrl);
                        Glide.with(this)
                                .setDefaultRequestOptions(new RequestOptions()
                                        .placeholder(R.drawable.loading_gif)
                                        .error(R.drawable.error_image))
                                .load(imageUrl)
                                .into(holder.chatImage);

                    } else {
                        holder.imageHolderCard.setVisibility(View.GONE);
                    }
                }
            } else {
                AppLog.verbose("comment_image", "no image url");
                holder.imageHolderCard.setVisibility(View.GONE);
            }


            holder.chatImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        openCommentImages(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });


        } catch (Exception e) {
            AppLog.logException(e);
        }

    }

    @Override
    public String getActivityName() {
        return "TicketDetailsActivity";
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_ticket_details;
    }


    /**
     * Asks the camera app to write its photo to the URI from getMediaUri. If that URI is null the
     * camera is not launched. Request code 100 is matched in onActivityResult.
     */
    void startCameraCapture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraImageUri = DoorUtilities.getMediaUri(this, 1);
        if (cameraImageUri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
            startActivityForResult(intent, 100);
        }


    }

    void startGalleryPicker() {
        String[] mimetypes = {"image/*"};
        Intent intent = new Intent();
        intent.setType("*/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), galleryRequestCode);

    }


    /**
     * Turns a camera or gallery result into a pending photo: it is appended to
     * mChatPhotoUploadList, previewed, and the send button is shown. Any exception in either
     * branch is swallowed, leaving the list unchanged if it happens before the add.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == 100) {
                AppLog.error("Casey", "onActivityResult: camera");
                // The file is looked up by the last path segment of the camera URI inside the
                // "Android File Upload" folder under the app's external Pictures directory. So a
                // path ending in /photo.jpg is read from that folder as photo.jpg.
                String filePath = getCameraImageUri().getPath();
                String[] arrayOfString = filePath.split("/");
                if (arrayOfString.length > 0) {
                    String fileName = arrayOfString[arrayOfString.length - 1];

                    File mediaStorageDir = new File(
                            getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Android File Upload");

                    String uri = mediaStorageDir.getPath() + File.separator + fileName;
                    File file = new File(uri);

                    // The photo is compressed before upload, and the compressed file's name
                    // becomes the upload name.
                    File smallerImage = new Compressor(this).compressToFile(file);

                    GatePassPhotoNVoiceModel photoNVoiceModel = new GatePassPhotoNVoiceModel();
                    photoNVoiceModel.setFileType("image_type");
                    photoNVoiceModel.setUri(Uri.fromFile(smallerImage));
                    try {
                        // If decoding and the orientation fix succeed, the model's URI is switched
                        // to the copy saved in the media store. A failure here keeps the
                        // compressed file's URI.
                        Bitmap bitmapImage = MediaStore.Images.Media.getBitmap(this.getContentResolver(), photoNVoiceModel.getUri());
                        if (bitmapImage != null) {
                            bitmapImage = DoorUtilities.getInstance().correctImageOrientation(bitmapImage, smallerImage.getPath());
                            Uri uri1 = DoorUtilities.getInstance().saveImageToMediaStore(this, bitmapImage);
                            photoNVoiceModel.setUri(uri1);
                        }
                    } catch (Exception p) {
                        p.printStackTrace();
                    }

                    photoNVoiceModel.setName(smallerImage.getName());

                    AppLog.verbose("jordan", "fileName::" + photoNVoiceModel.getName() + "URL:" + photoNVoiceModel.getUri());
                    mChatPhotoUploadList.add(photoNVoiceModel);

                    chatPreviewImage.setImageURI(null);
                    chatPreviewImage.setImageURI(mChatPhotoUploadList.get(mChatPhotoUploadList.size() - 1).getUri());
                    chatUploadPreviewLayout.setVisibility(View.VISIBLE);
                    sendImage.setVisibility(View.VISIBLE);
                }
            } else if (requestCode == galleryRequestCode) {
                AppLog.error("Casey", "onActivityResult: gallery");
                if (data != null) {
                    try {
                        GatePassPhotoNVoiceModel photoNVoiceModel = new GatePassPhotoNVoiceModel();
                        // A resized copy of the picked image is used, and its URI string also
                        // becomes the model's file URL.
                        Uri fileUrl = DoorUtilities.resizeImage(data.getData(), 1200, this);
                        photoNVoiceModel.setUri(fileUrl);
                        photoNVoiceModel.setFileUrl(fileUrl.toString());
                        photoNVoiceModel.setFileType("image_type");
                        photoNVoiceModel.setName(fileUrl.getLastPathSegment());

                        mChatPhotoUploadList.add(photoNVoiceModel);

                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), photoNVoiceModel.getUri());
                        chatPreviewImage.setImageURI(null);
                        chatPreviewImage.setImageBitmap(bitmap);
                        chatUploadPreviewLayout.setVisibility(View.VISIBLE);
                        sendImage.setVisibility(View.VISIBLE);

                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLog.error("Casey", "onActivityResult: " + e.getMessage());
                    }

                }
            }
        } catch (Exception e) {

        }


    }

    /**
     * An open picture-in-picture card is closed first and the screen stays. Otherwise the screen
     * closes, returning RESULT_OK only when ticketChanged is true.
     */
    @Override
    public void onBackPressed() {
        if (isPipVisible()) {
            closeCardView();
        } else {
            Intent intent = getIntent();
            intent.putExtra("ticket_state_changed", "state_changed");
            if (ticketChanged) {
                setResult(Activity.RESULT_OK, intent);
            }
            super.onBackPressed();
        }
    }

    /**
     * Time of the last accepted click, used by onClick to ignore double taps.
     */
    private long lastClickTime = 0;
    private final int CLICK_DELAY = 400;

    @Override
    public void onClick(View view) {

        // ignore repeated taps within the click delay
        if (System.currentTimeMillis() - lastClickTime <= CLICK_DELAY) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        switch (view.getId()) {
            case R.id.backImage:
                // Same result handling as onBackPressed, without the picture-in-picture check.
                Intent intent = getIntent();
                intent.putExtra("ticket_state_changed", "state_changed");
                if (ticketChanged) {
                    setResult(Activity.RESULT_OK, intent);
                }
                finish();
                break;
            case R.id.add_text_view:
                showCloseConfirmation();
                break;
            case R.id.btnCloseIssue:
                DoorUtilities.hideKeyboard(this);
                showFeedbackSheet();
                break;
            case R.id.btnReopenIssue:
                DoorUtilities.hideKeyboard(this);
                showReopenSheet();
                break;
            case R.id.camaraImage:
            case R.id.rlcamaraImage:
                showPhotoChooser();
                break;

            case R.id.sendImage:
                validateAndSend();
                break;
            // Discards every pending photo; the typed text is kept.
            case R.id.mCancelUploadImage:
                chatPreviewImage.setImageURI(null);
                chatUploadPreviewLayout.setVisibility(View.GONE);
                mChatPhotoUploadList.clear();
                break;

            case R.id.closeChatImage:
                DoorUtilities.hideKeyboard(this);
                break;


        }
    }

    /**
     * Order matters: readIntentData must precede initViews, which binds from the ticket data, and
     * listeners are attached only after the views exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DoorUtilities.getInstance().setTranslucentStatusBar(this, getResources().getColor(R.color.color_e3324a));

        readIntentData();
        initViews();
        setClickListeners();
        try {
            // The shared progress dialog is shown by validateAndSend during a photo upload and
            // dismissed by postComment or by an upload error.
            progressDialog = new ProgressDialog(TicketDetailsActivity.this);
            progressDialog.setMessage("Loading...");
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Records the outcome of each requested permission, then continues the camera or gallery flow
     * that asked. A refusal that can still show a rationale is only logged; a refusal without one
     * is stored in preferences so the next attempt shows the denied dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        boolean writeGrantPermission = false;
        boolean readGrantPermission = false;
        for (String permission : permissions) {
            // A rationale still being available means the user refused without blocking future
            // prompts, so nothing is stored.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                //denied
                AppLog.error("denied", permission);
            } else {
                if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {

                    //allowed
                    AppLog.error("allowed", permission);
                    switch (permission) {
                        case Manifest.permission.CAMERA:
                            readGrantPermission = true;

                            break;
                        case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                            writeGrantPermission = true;

                            break;
                    }
                } else {
                    //set to never ask again
                    AppLog.error("set to never ask again", permission);
                    switch (permission) {
                        case Manifest.permission.CAMERA:
                            PrefsManager.getInstance().putBoolean(this, "permission_camera", Boolean.TRUE);

                            break;
                        case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                            PrefsManager.getInstance().putBoolean(this, "permission_gallery", Boolean.TRUE);

                            break;
                    }
                }
            }
        }
        // The camera opens only when both permissions were granted under secondCode. Storage
        // granted under firstCode reopens the photo chooser rather than going straight to the
        // gallery.
        if (readGrantPermission && writeGrantPermission && requestCode == secondCode) {
            startCameraCapture();
        } else if (writeGrantPermission && requestCode == firstCode) {
            showPhotoChooser();
        }

    }

    /**
     * Holds the views of one item_chat_issue_ticket row, filled by bindComment.
     */
    class CommentViewHolder extends RecyclerView.ViewHolder {
        TextView userNameText, userMessageText, createdDateText, societyTypeText;
        ImageView profileImage, chatImage;
        CardView imageHolderCard;

        public CommentViewHolder(View view) {
            super(view);
            userMessageText = view.findViewById(R.id.userMassageTxt);
            userNameText = view.findViewById(R.id.userNameTxt);
            createdDateText = view.findViewById(R.id.createdDateTimetxt);
            chatImage = view.findViewById(R.id.chatIssueImage);
            imageHolderCard = view.findViewById(R.id.imageHolderCardView);
            profileImage = view.findViewById(R.id.profileImage);
            societyTypeText = view.findViewById(R.id.societyTypeTextView);
        }
    }

}
