/*
 * Lets an admin compose a notice, attach files, preview it and post it to the society noticeboard.
 * Notice type and recipient are chosen in a picker fragment stacked over this form, which reports
 * back through onNoticeTypeSelected; the shared pickerTitle field tells that callback which
 * spinner to fill. Camera or picker attachments pass count and size checks, join one documents
 * list shown by both the editing and preview adapters, and upload at once. postNotice sends the
 * chosen keys, text, audience from AppSession flags, expiry date and file URLs in one POST, and
 * DraftState decides whether leaving must warn about unsaved input.
 */
package com.app.nobrokerhood.admin.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.nobrokerhood.activities.BaseScreenshotActivity;
import com.app.nobrokerhood.app.DoorAppController;
import com.app.nobrokerhood.fragments.PermissionDialogFragment;
import com.app.nobrokerhood.fragments.ProgressDialogFragment;
import com.app.nobrokerhood.fragments.SuperFragment;
import com.app.nobrokerhood.models.DocumentModel;
import com.app.nobrokerhood.models.DocumentTypeModel;
import com.app.nobrokerhood.models.NoticeType;
import com.app.nobrokerhood.models.PostNoticeResponse;
import com.app.nobrokerhood.models.SocietyFeature;
import com.app.nobrokerhood.models.SocietyFeatureWrapper;
import com.app.nobrokerhood.utilities.views.HintSpinnerView;
import com.app.nobrokerhood.utilities.views.RichTextActions;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import listeners.PermissionTask;
import network.ResponseListener;
import listeners.NoticeTypeSelectedListener;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.util.AppLog;
import app.util.FileUploadRequest;
import app.util.ApiRequest;
import app.util.ApiUrls;
import app.util.DoorUtilities;

import app.adapters2.DocumentAdapter;
import app.adapters2.DocumentPreviewAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.AppSession;
import prefs.PrefsManager;

/**
 * The hosting context must implement ActionListener (checked in onAttach), and the fragment acts
 * as click handler for its own views, as the picker's selection listener and as the attachment
 * adapter's click and remove listener.
 */
public class PostNoticeFragment extends SuperFragment implements View.OnClickListener, NoticeTypeSelectedListener, DocumentAdapter.OnItemClickListener, DocumentAdapter.OnItemRemovedListener
{
    /**
     * Fully qualified class name, used as the log tag for the post request and as the tag under
     * which the progress dialog is shown.
     */
    public static final String TAG = com.app.nobrokerhood.admin.ui.PostNoticeFragment.class.getName();
    private TextView noticeDescPreview;
    private TextView selectedApartmentText;
    private ImageView closeButton;
    /**
     * Server-side key of the chosen notice type, found by reverse lookup of the displayed value in
     * noticeTypes; sent as "noticeType" and counted by DraftState.
     */
    private String noticeTypeKey;
    /**
     * Server-side key of the chosen recipient, looked up in noticeRecipients the same way; sent as
     * "noticeRecipient".
     */
    private String noticeRecipientKey;
    /**
     * Filled from the title input only when the preview is shown or the add button passes
     * validation, so it can lag behind what is typed.
     */
    private String noticeTitle;
    /**
     * Filled from the description input at the same two points as noticeTitle; sent as "text" and
     * shown in the preview.
     */
    private String noticeText;
    /**
     * Last value returned by either picker, passed back to the recipient picker as its
     * "selected_recipient" argument.
     */
    private String selectedRecipient;
    public DocumentAdapter attachmentAdapter;
    private DocumentPreviewAdapter previewAdapter;
    private RecyclerView attachmentRecyclerView;
    private RecyclerView previewRecyclerView;
    /**
     * Output URI handed to the camera in cameraIntent; onCapturedImage reads it after the result
     * comes back, so it must survive until then.
     */
    private Uri captureUri;
    /**
     * Set by the spinner click handlers before a picker opens; onNoticeTypeSelected compares it
     * with the two title strings to route the selection to the right spinner.
     */
    private String pickerTitle;
    private EditText noticeDescInput;
    private RichTextActions richTextActions;
    private LinearLayout footerLayout;
    private TextView commentErrorView;
    private Switch emailSwitch;
    private RelativeLayout emailNotificationLayout;
    private HintSpinnerView noticeTypeSpinner;
    private HintSpinnerView noticeRecipientSpinner;
    private TextInputEditText expiryDateInput;
    private TextInputLayout titleInputLayout;
    private View attachLayout;
    private LinearLayout previewLayout;
    private LinearLayout formLayout;
    private TextView addNoticeButton;
    /**
     * The host activity, cast in onAttach; the close button asks it to close this screen.
     */
    private ActionListener actionListener;
    private TextView previewButton;
    private TextView headerTitle;
    private TextView attachmentText;
    private TextView createdDateText;
    private TextView previewTitleText;
    /**
     * Loaded from prefs in loadNoticeTypes with a default of 10; a new attachment is refused when
     * the list would then exceed it.
     */
    private int maxAttachmentCount;
    private final long bytesPerKilobyte;
    /**
     * Loaded from prefs with a default of 50; used both as the per-file limit and as the limit on
     * the sum of all accepted attachment sizes, in whole megabytes.
     */
    private int maxAttachmentSizeMb;
    /**
     * One whole-megabyte size per accepted attachment, appended in the same order as documents;
     * onItemRemoved removes by position, so both lists must stay aligned for totals to be right.
     */
    private List<Long> attachmentSizes;
    private ProgressDialogFragment progressDialog;
    /**
     * Display-name map of notice types parsed from prefs JSON; may be null if parsing yields
     * nothing, which the pickers and onNoticeTypeSelected check for.
     */
    private NoticeType noticeTypes;
    private NoticeType noticeRecipients;
    /**
     * Single shared document type set on every new DocumentModel; it is created empty and not
     * filled elsewhere in this class.
     */
    private DocumentTypeModel documentType;
    private TextInputEditText titleInput;
    /**
     * The one list instance given to both DocumentAdapter and DocumentPreviewAdapter, so adding to
     * it and notifying both adapters updates both strips.
     */
    private List<DocumentModel> documents;
    /**
     * Server format (year-month-day) for the "noticeExpiryTime" field.
     */
    DateFormat serverDateFormat;
    /**
     * Format shown in the expiry field by the date picker (day-month-year); postNotice parses with
     * it and reformats with serverDateFormat.
     */
    DateFormat displayDateFormat;
    /**
     * Tracks whether the notice was posted and whether there is input worth warning about on back
     * navigation.
     */
    private DraftState draftState;

    public PostNoticeFragment()
    {
        // Set here but not read elsewhere in this class; sizes are instead divided by 1024 twice
        // inline.
        bytesPerKilobyte = 1024L;
        attachmentSizes = new ArrayList<>();
        progressDialog = new ProgressDialogFragment();
        noticeTypes = new NoticeType();
        noticeRecipients = new NoticeType();
        documentType = new DocumentTypeModel();
        documents = new ArrayList<>();
        serverDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        displayDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        // DraftState is an inner class, so it reads this fragment's key and text fields directly
        // rather than holding copies.
        draftState = new DraftState();
    }

    /**
     * Sums the recorded attachment sizes and adds the candidate size, so callers can test the
     * total before accepting a file. Example: recorded 30 and 15 with additionalSize 10 gives 55,
     * which is over the default limit of 50 and leads to a rejection.
     */
    private long totalAttachmentSize(long additionalSize)
    {
        long total = 0;
        for(int i = 0; i < attachmentSizes.size(); i++)
        {
            total += attachmentSizes.get(i);
        }
        return total + additionalSize;
    }

    /**
     * Starts from the URI's last path segment as a fallback name, then prefers the provider's
     * DISPLAY_NAME when the query returns a non-null first row.
     */
    private String getDisplayName(Uri uri)
    {
        String name = uri.getLastPathSegment();
        Cursor cursor = getActivity().getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if(cursor != null)
        {
            try
            {
                if(cursor.moveToFirst() && cursor.getString(0) != null)
                {
                    name = cursor.getString(0);
                }
            }
            finally
            {
                // Closed in finally so the cursor is released even if reading the column throws.
                cursor.close();
            }
        }
        return name;
    }

    /**
     * Posts the notice form to the noticeboard endpoint with a loading dialog. Fields come from
     * state captured earlier (keys from onNoticeTypeSelected, title and text copied just before
     * this call), so the caller must run isValid and copy the inputs first.
     */
    private void postNotice(String societyId)
    {
        ResponseListener<PostNoticeResponse> listener = new ResponseListener<PostNoticeResponse>()
        {
            @Override
            public void onSuccess(PostNoticeResponse postNoticeResponse)
            {
                AppLog.error(PostNoticeFragment.TAG, "onSuccess");
                // Only a status of 1 counts as success; any other status leaves the form open with
                // no message.
                if(postNoticeResponse.getSts() == 1)
                {
                    AppSession instance = AppSession.instance;
                    // Clears the audience selection and its mode so the next notice starts without
                    // the flats or blocks chosen for this one.
                    instance.getFlags().clear();
                    instance.setLocale("");
                    DoorUtilities.getInstance().showGreenToast(getString(com.app.nobrokerhood.R.string.successfully_posted_notice), (BaseScreenshotActivity) getActivity());
                    // Marked posted before leaving so handleBackPress and DraftState see no
                    // unsaved changes and the back press is not intercepted.
                    draftState.posted = true;
                    PostNoticeFragment.this.getActivity().onBackPressed();
                }
            }

            @Override
            public void onError(VolleyError volleyError)
            {
                AppLog.error(PostNoticeFragment.TAG, "onError");
            }
        };
        // All values are strings or JSON text because the request sends a flat map; booleans and
        // the audience object are stringified here.
        HashMap hashMap = new HashMap();
        hashMap.put("noticeType", this.noticeTypeKey);
        hashMap.put("noticeRecipient", this.noticeRecipientKey);
        hashMap.put("subject", this.noticeTitle);
        hashMap.put("text", this.noticeText);
        hashMap.put("enableEmailNotification", String.valueOf(emailSwitch.isChecked()));
        hashMap.put("societyId", societyId);
        JSONObject jSONObject = new JSONObject();
        try
        {
            AppSession instance = AppSession.instance;
            // The audience is sent only when some flats or blocks are selected; with no flags the
            // field is omitted entirely.
            if(instance.getFlags() != null && instance.getFlags().size() > 0)
            {
                // The selected IDs are the keys of the session flags map, serialized as a JSON
                // array.
                JSONArray jSONArray = new JSONArray(instance.getFlags().keySet().toArray());
                // The locale value doubles as the selection mode: "BLOCKS" sends the IDs under
                // "blocks", anything else under "apartments", e.g. {"apartments":[...]}.
                if(instance.getLocale().equalsIgnoreCase("BLOCKS"))
                {
                    jSONObject.put("blocks", jSONArray);
                }
                else
                {
                    jSONObject.put("apartments", jSONArray);
                }
                hashMap.put("audience", jSONObject.toString());
            }
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
        // Expiry is optional; when present the displayed day-month-year text is reparsed and
        // reformatted to year-month-day, and a parse failure is logged and the field dropped
        // rather than aborting the post.
        if(!TextUtils.isEmpty(expiryDateInput.getText()))
        {
            try
            {
                hashMap.put("noticeExpiryTime", serverDateFormat.format(displayDateFormat.parse(expiryDateInput.getText().toString())));
            }
            catch(ParseException e)
            {
                AppLog.logException(e);
            }
        }
        // Collects the file URL of each attachment and joins them with commas, e.g. two documents
        // with URLs a and b become "a,b"; nothing is sent when the list is empty.
        ArrayList arrayList = new ArrayList();
        List<DocumentModel> list = documents;
        if(list != null && list.size() != 0)
        {
            for(DocumentModel documentModel : documents)
            {
                arrayList.add(documentModel.getFileUrl());
            }
            if(arrayList.size() > 0)
            {
                hashMap.put("attachment", TextUtils.join(",", arrayList));
            }
        }
        new ApiRequest<>(ApiUrls.noticeboardAddUrl, hashMap, Request.Method.POST, listener, PostNoticeResponse.class).executeWithDialog("Loading..", getFragmentManager());
    }

    /**
     * Shows the email-notification toggle only when the society features list has an entry of type
     * NOTICEBOARD_EMAIL_NOTIFY that is enabled; a missing list, no match or any exception leaves
     * it hidden.
     */
    private void updateEmailVisibility()
    {
        boolean emailEnabled = false;
        try
        {
            SocietyFeatureWrapper societyFeatures = DoorUtilities.getInstance().getSocietyFeatures();
            if(societyFeatures == null || societyFeatures.getData() == null || societyFeatures.getData().isEmpty())
            {
                emailEnabled = false;
            }
            else
            {
                emailEnabled = false;
                for(SocietyFeature feature : societyFeatures.getData())
                {
                    if(feature != null && "NOTICEBOARD_EMAIL_NOTIFY".equalsIgnoreCase(feature.getFeatureType()) && feature.isEnable())
                    {
                        emailEnabled = true;
                    }
                }
            }
        }
        catch(Exception e)
        {
            AppLog.logException(e);
        }
        if(emailEnabled)
        {
            emailNotificationLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            emailNotificationLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the picker with the recipient display names and the current selection, then hides this
     * form beneath it; the chosen value returns through onNoticeTypeSelected, which relies on
     * pickerTitle having been set to the recipient title.
     */
    private void openRecipientPicker()
    {
        ArrayList arrayList = new ArrayList();
        try
        {
            if(noticeRecipients != null && noticeRecipients.getNoticeTypeMap() != null)
            {
                // Only values are passed to the picker; the keys are recovered later by matching
                // the chosen value back against this same map.
                for(Map.Entry<String, String> value : noticeRecipients.getNoticeTypeMap().entrySet())
                {
                    arrayList.add(value.getValue());
                }
            }
            NoticeTypeFragment noticeTypeFragment = new NoticeTypeFragment();
            noticeTypeFragment.setNoticeTypeSelectedListener(this);
            FragmentManager fragmentManager = getFragmentManager();
            Bundle bundle = new Bundle();
            bundle.putString("title", pickerTitle);
            bundle.putStringArrayList("notice_type", arrayList);
            bundle.putString("selected_recipient", selectedRecipient);
            noticeTypeFragment.setArguments(bundle);
            // Hide this form and stack the picker on top of it
            fragmentManager.beginTransaction().hide(this).add(com.app.nobrokerhood.R.id.adminFrameLayout, noticeTypeFragment).addToBackStack("NoticeTypeFragment").commit();
        }
        catch(Exception e)
        {
            AppLog.logException(e);
        }
    }

    /**
     * Same flow as openRecipientPicker but with the notice-type names and no preselected value.
     */
    private void openNoticeTypePicker()
    {
        ArrayList arrayList = new ArrayList();
        try
        {
            if(noticeTypes != null && noticeTypes.getNoticeTypeMap() != null)
            {
                for(Map.Entry<String, String> value : noticeTypes.getNoticeTypeMap().entrySet())
                {
                    arrayList.add(value.getValue());
                }
            }
            NoticeTypeFragment noticeTypeFragment = new NoticeTypeFragment();
            noticeTypeFragment.setNoticeTypeSelectedListener(this);
            FragmentManager fragmentManager = getFragmentManager();
            Bundle bundle = new Bundle();
            bundle.putString("title", pickerTitle);
            bundle.putStringArrayList("notice_type", arrayList);
            noticeTypeFragment.setArguments(bundle);
            // The form is hidden rather than replaced, so popping the "NoticeTypeFragment"
            // back-stack entry shows it again with its inputs intact.
            fragmentManager.beginTransaction().hide(this).add(com.app.nobrokerhood.R.id.adminFrameLayout, noticeTypeFragment).addToBackStack("NoticeTypeFragment").commit();
        }
        catch(Exception e)
        {
            AppLog.logException(e);
        }
    }

    /**
     * Reads the type and recipient maps as JSON from prefs and the attachment limits, defaulting
     * to 10 files and 50 MB when the prefs hold no value.
     */
    private void loadNoticeTypes()
    {
        String noticeTypeJson = PrefsManager.getInstance().getString(getActivity(), "notice_type", "");
        String noticeRecipientJson = PrefsManager.getInstance().getString(getActivity(), "notice_recipient", "");
        maxAttachmentCount = PrefsManager.getInstance().getInt(DoorAppController.getInstance2(), "max_notice_attachment", 10);
        maxAttachmentSizeMb = PrefsManager.getInstance().getInt(DoorAppController.getInstance2(), "max_size_notice_attachment", 50);
        noticeTypes = new Gson().fromJson(noticeTypeJson, NoticeType.class);
        noticeRecipients = new Gson().fromJson(noticeRecipientJson, NoticeType.class);
    }

    /**
     * Horizontal strip of attachments in preview mode, backed by the shared documents list.
     */
    private void setupPreviewAdapter()
    {
        previewRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        DocumentPreviewAdapter documentPreviewAdapter = new DocumentPreviewAdapter(getActivity(), this.documents);
        this.previewAdapter = documentPreviewAdapter;
        previewRecyclerView.setAdapter(documentPreviewAdapter);
    }

    /**
     * Horizontal strip of attachments in the form; this fragment receives item clicks and removals
     * so it can keep attachmentSizes in step.
     */
    private void setupAttachmentAdapter()
    {
        this.attachmentRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        DocumentAdapter documentAdapter = new DocumentAdapter(this.documents, getActivity());
        this.attachmentAdapter = documentAdapter;
        documentAdapter.setRemoveListener(this);
        this.attachmentAdapter.setItemClickListener(this);
        this.attachmentRecyclerView.setAdapter(this.attachmentAdapter);
    }

    /**
     * Handles a camera result by finding the captured file, checking it against the size, count
     * and total limits, then building a DocumentModel, starting its upload and refreshing both
     * strips.
     */
    private void onCapturedImage()
    {
        if(this.captureUri != null)
        {
            AppLog.error("dev_user", "uri is not null in onCapture");
            // Only the file name is taken from the capture URI; the file itself is looked up under
            // the app's external pictures directory in the "Android File Upload" folder.
            String[] split = this.captureUri.getPath().split("/");
            if(split.length > 0)
            {
                String fileName = split[split.length - 1];
                File uploadDir = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Android File Upload");
                File capturedFile = new File(uploadDir.getPath() + File.separator + fileName);
                // size in MB
                long length = capturedFile.length() / 1024 / 1024;
                // Integer division truncates, so a 1,572,864-byte photo counts as 1 MB and only
                // files of at least 51 MB fail the default 50 MB check.
                if(length > this.maxAttachmentSizeMb)
                {
                    DoorUtilities.getInstance().showToast(getResources().getString(com.app.nobrokerhood.R.string.file_size_limit, new Object[]{Integer.valueOf(this.maxAttachmentSizeMb)}), getContext());
                }
                else if(this.documents.size() + 1 > this.maxAttachmentCount)
                {
                    DoorUtilities.getInstance().showToast(getResources().getString(com.app.nobrokerhood.R.string.uploaded_files_number_limit, new Object[]{Integer.valueOf(this.maxAttachmentCount)}), (BaseScreenshotActivity) getActivity());
                }
                else if(totalAttachmentSize(length) > ((long) this.maxAttachmentSizeMb))
                {
                    DoorUtilities.getInstance().showToast(getResources().getString(com.app.nobrokerhood.R.string.uploaded_files_size_limit, new Object[]{Integer.valueOf(this.maxAttachmentSizeMb)}), (BaseScreenshotActivity) getActivity());
                }
                else
                {
                    // Size is recorded before the model is added to documents, keeping the two
                    // lists in the same order.
                    this.attachmentSizes.add(Long.valueOf(length));
                    DocumentModel documentModel = new DocumentModel();
                    Uri resizeImage = DoorUtilities.resizeImage(Uri.fromFile(capturedFile), 1200, getActivity());
                    // If resizing yields nothing the original file URI is used instead.
                    if(resizeImage == null)
                    {
                        AppLog.error("TAG", "resized uri is null");
                        resizeImage = Uri.fromFile(capturedFile);
                    }
                    if(resizeImage != null)
                    {
                        this.attachmentRecyclerView.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        AppLog.error("TAG", "again resized uri is null");
                    }
                    documentModel.setUri(resizeImage);
                    try
                    {
                        // Replaces the URI with an orientation-corrected copy saved to the media
                        // store; if reading or saving throws, the exception is printed and the
                        // resized or original URI set above stays.
                        documentModel.setUri(DoorUtilities.getInstance().saveImageToMediaStore(getActivity(), DoorUtilities.getInstance().correctImageOrientation(MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), documentModel.getUri()), capturedFile.getPath())));
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                    // Marked as uploading before it is added so the adapters can show it in
                    // progress while uploadFile runs.
                    documentModel.setUploading(1);
                    documentModel.setDocType(this.documentType);
                    documentModel.setName(capturedFile.getName());
                    showProgress();
                    this.documents.add(documentModel);
                    uploadFile(documentModel);
                    if(this.documents.size() > 0)
                    {
                        this.attachmentRecyclerView.setVisibility(View.VISIBLE);
                        this.previewRecyclerView.setVisibility(View.VISIBLE);
                        this.previewAdapter.notifyDataSetChanged();
                        this.attachmentAdapter.notifyDataSetChanged();
                    } else {
                        this.attachmentRecyclerView.setVisibility(View.GONE);
                        this.previewRecyclerView.setVisibility(View.GONE);
                        this.previewAdapter.notifyDataSetChanged();
                        this.attachmentAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
        else
        {
            AppLog.error("dev_user", "uri is null in onCapture");
        }
    }

    /**
     * Tapping either spinner clears its error, sets pickerTitle to identify the picker, then opens
     * it; the title must be set first because onNoticeTypeSelected routes by it.
     */
    private void setupSpinnerClicks()
    {
        this.noticeTypeSpinner.getTextInputEditText().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                PostNoticeFragment.this.noticeTypeSpinner.setError((CharSequence) null);
                PostNoticeFragment.this.pickerTitle = getString(com.app.nobrokerhood.R.string.title_notice_type);
                PostNoticeFragment.this.openNoticeTypePicker();
            }
        });
        this.noticeRecipientSpinner.getTextInputEditText().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                PostNoticeFragment.this.noticeRecipientSpinner.setError((CharSequence) null);
                PostNoticeFragment.this.pickerTitle = getString(com.app.nobrokerhood.R.string.title_notice_recipient);
                PostNoticeFragment.this.openRecipientPicker();
            }
        });
    }

    /**
     * Switches to preview mode only when validation passes: copies the inputs into noticeTitle and
     * noticeText, hides the form and preview button, and fills the preview with the text, title
     * and a "CREATED ON" line for the current date.
     */
    private void showPreview()
    {
        if(isValid())
        {
            DoorUtilities.hideKeyboardFromContext(getContext());
            this.noticeTitle = this.titleInput.getText().toString();
            this.noticeText = this.noticeDescInput.getText().toString();
            this.previewLayout.setVisibility(View.VISIBLE);
            this.previewButton.setVisibility(View.GONE);
            this.formLayout.setVisibility(View.GONE);
            this.noticeDescPreview.setText(this.noticeText);
            StringBuilder sb = new StringBuilder();
            sb.append("CREATED ON: ");
            sb.append(DoorUtilities.getInstance().formatDate("dd MMM, yyyy"));
            this.createdDateText.setText(sb.toString());
            this.previewTitleText.setText(this.noticeTitle);
            this.headerTitle.setText(getString(com.app.nobrokerhood.R.string.preview_notice_title));
        }
    }

    /**
     * Each input clears its own error as soon as the user edits it, so errors set by isValid
     * vanish on the next keystroke.
     */
    private void initEditText()
    {
        this.titleInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void afterTextChanged(Editable editable)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count)
            {
                PostNoticeFragment.this.titleInputLayout.setError((CharSequence) null);
                PostNoticeFragment.this.titleInputLayout.setErrorEnabled(false);
            }
        });
        this.noticeDescInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void afterTextChanged(Editable editable)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count)
            {
                PostNoticeFragment.this.commentErrorView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Binds every view first, because setupSpinnerClicks and updateEmailVisibility at the end use
     * the fields bound here.
     */
    private void initView(View view)
    {
        this.noticeTypeSpinner = view.findViewById(com.app.nobrokerhood.R.id.hpv_notice_type);
        this.noticeRecipientSpinner = view.findViewById(com.app.nobrokerhood.R.id.hpv_notice_recipients);
        this.attachLayout = view.findViewById(com.app.nobrokerhood.R.id.layoutAttach);
        this.addNoticeButton = view.findViewById(com.app.nobrokerhood.R.id.tv_add_notice_button);
        this.previewButton = view.findViewById(com.app.nobrokerhood.R.id.tv_preview_button);
        this.previewLayout = view.findViewById(com.app.nobrokerhood.R.id.layout_preview_notice);
        this.formLayout = view.findViewById(com.app.nobrokerhood.R.id.layoutPostNoticeForm);
        this.closeButton = view.findViewById(com.app.nobrokerhood.R.id.fragmentAddNoticeCloseButtonIv);
        this.headerTitle = view.findViewById(com.app.nobrokerhood.R.id.postnotice_header_title_tv);
        this.attachmentRecyclerView = view.findViewById(com.app.nobrokerhood.R.id.attachmentRecyclerView);
        this.attachmentText = view.findViewById(com.app.nobrokerhood.R.id.attachment);
        this.createdDateText = view.findViewById(com.app.nobrokerhood.R.id.textCreatedDate);
        this.previewTitleText = view.findViewById(com.app.nobrokerhood.R.id.textNoticeTitlePreview);
        this.noticeDescPreview = view.findViewById(com.app.nobrokerhood.R.id.textNoticeDesc);
        this.noticeDescInput = view.findViewById(com.app.nobrokerhood.R.id.edit_notice_desc);
        this.titleInputLayout = view.findViewById(com.app.nobrokerhood.R.id.inputLayoutTitle);
        this.titleInput = view.findViewById(com.app.nobrokerhood.R.id.textNoticeTitle);
        this.footerLayout = view.findViewById(com.app.nobrokerhood.R.id.ll_footer);
        this.commentErrorView = view.findViewById(com.app.nobrokerhood.R.id.error_comment_view);
        this.emailSwitch = view.findViewById(com.app.nobrokerhood.R.id.switch_email);
        this.richTextActions = view.findViewById(com.app.nobrokerhood.R.id.rich_text_action);
        this.emailNotificationLayout = view.findViewById(com.app.nobrokerhood.R.id.rl_email_notification);
        this.previewRecyclerView = view.findViewById(com.app.nobrokerhood.R.id.recycler_view_preview_image);
        this.expiryDateInput = view.findViewById(com.app.nobrokerhood.R.id.edit_expiry_date);
        this.selectedApartmentText = view.findViewById(com.app.nobrokerhood.R.id.selected_apartment);
        // The progress dialog is built once and reused for every upload; it cannot be cancelled by
        // the user.
        Bundle bundle = new Bundle();
        bundle.putString("Uploading", "Please wait...");
        this.progressDialog.setArguments(bundle);
        this.progressDialog.setCancelable(false);
        this.titleInput.getHintTextColors();
        this.noticeDescInput.setHint("Notice Comment");
        // Both text inputs share DoorUtilities.controlCharFilter, which replaces any filters set
        // in the layout.
        this.noticeDescInput.setFilters(new InputFilter[]{DoorUtilities.controlCharFilter});
        this.titleInput.setFilters(new InputFilter[]{DoorUtilities.controlCharFilter});
        this.attachmentText.setOnClickListener(this);
        this.attachLayout.setOnClickListener(this);
        this.addNoticeButton.setOnClickListener(this);
        this.previewButton.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
        this.expiryDateInput.setOnClickListener(this);
        // Starts in form mode with the "add new notice" header; showPreview and handleBackPress
        // toggle between the two layouts.
        this.previewLayout.setVisibility(View.GONE);
        this.formLayout.setVisibility(View.VISIBLE);
        this.headerTitle.setText(getString(com.app.nobrokerhood.R.string.add_new_notice));
        setupSpinnerClicks();
        updateEmailVisibility();
    }

    /**
     * Checks every field without stopping at the first failure, so all missing fields show their
     * errors at once; returns true only when type, recipient, title and description are all
     * non-empty.
     */
    private boolean isValid() {
        boolean valid = !TextUtils.isEmpty(noticeTypeSpinner.getText());
        if (!valid) {
            noticeTypeSpinner.setError("Notice type is required");
        } else {
            noticeTypeSpinner.setError(null);
        }

        if (TextUtils.isEmpty(noticeRecipientSpinner.getText())) {
            noticeRecipientSpinner.setError("Notice Recipient is required");
            valid = false;
        } else {
            noticeRecipientSpinner.setError(null);
        }
        if (TextUtils.isEmpty(titleInput.getText())) {
            titleInputLayout.setError("Notice title is required");
            valid = false;
        } else {
            titleInputLayout.setError(null);
        }
        if (TextUtils.isEmpty(noticeDescInput.getText().toString())) {
            commentErrorView.setVisibility(View.VISIBLE);
            valid = false;
        } else {
            commentErrorView.setVisibility(View.GONE);
        }
        return valid;
    }

    /**
     * Handles a picked file: reads its MIME type and byte length, applies the same three limits as
     * the camera path, then uploads documents and videos as they are and images after resizing;
     * other types get a "not supported" toast.
     */
    private void onSelectFromGalleryResult(Intent intent) {
        if (intent != null) {
            try {
                String type = getActivity().getContentResolver().getType(intent.getData());
                // A null MIME type ends handling silently, with no toast.
                if (type != null) {
                    AssetFileDescriptor assetFileDescriptorFileDescriptor = getActivity().getContentResolver().openAssetFileDescriptor(intent.getData(), "r");
                    long length = assetFileDescriptorFileDescriptor.getLength();
                    assetFileDescriptorFileDescriptor.close();
                    // Bytes to whole megabytes by truncation, as in onCapturedImage.
                    long fileSize = length / 1024 / 1024;
                    if (fileSize > maxAttachmentSizeMb) {
                        DoorUtilities.getInstance().showToast(getResources().getString(com.app.nobrokerhood.R.string.file_size_limit, maxAttachmentSizeMb), getContext());
                    } else if (documents.size() + 1 > maxAttachmentCount) {
                        DoorUtilities.getInstance().showToast(getResources().getString(com.app.nobrokerhood.R.string.uploaded_files_number_limit, maxAttachmentCount), getContext());
                    } else if (totalAttachmentSize(fileSize) > maxAttachmentSizeMb) {
                        DoorUtilities.getInstance().showToast(getResources().getString(com.app.nobrokerhood.R.string.uploaded_files_size_limit, maxAttachmentSizeMb), getContext());
                    } else {
                        DocumentModel documentModel = new DocumentModel();
                        // Matching is by substring of the lower-cased MIME type, so any type
                        // containing one of these words takes the document branch.
                        if (type.toLowerCase().contains("pdf") || type.toLowerCase().contains("doc") || type.toLowerCase().contains("docx") || type.toLowerCase().contains("word") || type.toLowerCase().contains("excel") || type.toLowerCase().contains("sheet") || type.toLowerCase().contains("mp4") || type.toLowerCase().contains("powerpoint") || type.toLowerCase().contains("presentation") || type.toLowerCase().contains("comma-separated-values") || type.toLowerCase().contains("csv") || type.toLowerCase().contains("webm") || type.toLowerCase().contains("mkv") || type.toLowerCase().contains("ppsx")) {
                            // Unlike the image branch, this branch shows the progress dialog and
                            // starts the upload before adding the model to documents.
                            attachmentSizes.add(fileSize);
                            documentModel.setUri(intent.getData());
                            documentModel.setUploading(1);
                            documentModel.setDocType(documentType);
                            documentModel.setName(getDisplayName(intent.getData()));
                            showProgress();
                            uploadFile(documentModel);
                            documents.add(documentModel);
                            if (documents.size() > 0) {
                                attachmentRecyclerView.setVisibility(View.VISIBLE);
                                previewRecyclerView.setVisibility(View.VISIBLE);
                                previewAdapter.notifyDataSetChanged();
                                attachmentAdapter.notifyDataSetChanged();
                            } else {
                                attachmentRecyclerView.setVisibility(View.GONE);
                                previewRecyclerView.setVisibility(View.GONE);
                                previewAdapter.notifyDataSetChanged();
                                attachmentAdapter.notifyDataSetChanged();
                            }
                        } else if (type.toLowerCase().contains("jpeg") || type.toLowerCase().contains("png") || type.toLowerCase().contains("jpg")) {
                            attachmentSizes.add(fileSize);
                            Uri resizedUri = DoorUtilities.resizeImage(intent.getData(), 1200, getActivity());
                            documentModel.setUri(resizedUri != null ? resizedUri : intent.getData());
                            documentModel.setUploading(1);
                            documentModel.setDocType(documentType);
                            documentModel.setName(getDisplayName(intent.getData()));
                            uploadFile(documentModel);
                            documents.add(documentModel);
                            if (documents.size() > 0) {
                                attachmentRecyclerView.setVisibility(View.VISIBLE);
                                previewRecyclerView.setVisibility(View.VISIBLE);
                                previewAdapter.notifyDataSetChanged();
                                attachmentAdapter.notifyDataSetChanged();
                            } else {
                                attachmentRecyclerView.setVisibility(View.GONE);
                                previewRecyclerView.setVisibility(View.GONE);
                                previewAdapter.notifyDataSetChanged();
                                attachmentAdapter.notifyDataSetChanged();
                            }
                        } else {
                            DoorUtilities.getInstance().showToast("File format not supported", getActivity());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests camera and storage permission (code 1202) or only storage (code 1203) when missing;
     * onRequestPermissionsResult reopens this dialog once the needed grants arrive. With both
     * granted it offers taking a photo or choosing a file.
     */
    private void selectImageDialog()
    {
        if(DoorUtilities.getInstance().isCameraStoragePermissionMissing(getActivity()))
        {
            DoorUtilities.getInstance().requestCameraAndStoragePermissions((BaseScreenshotActivity) getActivity(), 1202);
        }
        else if(DoorUtilities.getInstance().lacksStoragePermission(getActivity()))
        {
            DoorUtilities.getInstance().requestStoragePermission((BaseScreenshotActivity) getActivity(), 1203);
        }
        else
        {
            DoorUtilities.getInstance().logEventWithExtras("GatePass", "Attach-photo", new HashMap());
            CharSequence[] charSequenceArr = {"Take Photo", "Choose from Library", "Cancel"};
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Add Photo!");
            builder.setItems(charSequenceArr, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int which)
                {
                    // The clicked item is identified by comparing its label, so changing a label
                    // in the array needs the same change here.
                    if(charSequenceArr[which].equals("Take Photo"))
                    {
                        dialogInterface.dismiss();
                        PostNoticeFragment.this.cameraIntent();
                    }
                    else if(charSequenceArr[which].equals("Choose from Library"))
                    {
                        dialogInterface.dismiss();
                        // The file picker is started through the activity; its result is expected
                        // back with code 1203, which onActivityResult sends to
                        // onSelectFromGalleryResult.
                        DoorUtilities.getInstance().openFilePicker((BaseScreenshotActivity) getActivity());
                    }
                    else if(charSequenceArr[which].equals("Cancel"))
                    {
                        dialogInterface.dismiss();
                    }
                }
            });
            builder.show();
        }
    }

    public DocumentAdapter getAttachmentAdapter()
    {
        return this.attachmentAdapter;
    }

    /**
     * Returns true only when nothing needs handling, letting the caller go back; returns false
     * after switching from preview back to the form, after showing the unsaved-data dialog, or on
     * an exception.
     */
    public boolean handleBackPress()
    {
        try
        {
            // A posted notice skips this branch, so after posting the back press is not turned
            // into a return to the form.
            if(previewLayout.getVisibility() == View.VISIBLE && !draftState.posted)
            {
                previewLayout.setVisibility(View.GONE);
                previewButton.setVisibility(View.VISIBLE);
                formLayout.setVisibility(View.VISIBLE);
                headerTitle.setText(getString(com.app.nobrokerhood.R.string.add_new_notice));
            }
            else if(!draftState.hasUnsavedChanges())
            {
                return true;
            }
            else
            {
                DoorUtilities.getInstance().showUnsavedDataDialog((BaseScreenshotActivity) getActivity(), draftState.hasUnsavedChanges());
            }
        }
        catch(Exception e)
        {
            AppLog.logException(e);
        }
        return false;
    }

    /**
     * Swaps the footer out for the rich text toolbar.
     */
    public void showRichTextActions()
    {
        footerLayout.setVisibility(View.GONE);
        richTextActions.setVisibility(View.VISIBLE);
    }

    /**
     * Opens a date picker on today's date; the chosen date is written in display format into the
     * expiry field.
     */
    void showDatePicker()
    {
        final Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener()
        {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth)
            {
                // DatePicker months start at 0, as Calendar's do, so the value is passed through
                // unchanged.
                calendar.set(year, month, dayOfMonth);
                expiryDateInput.setText(PostNoticeFragment.this.displayDateFormat.format(calendar.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // The minimum is one second before now so today stays selectable while past days are
        // blocked.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        datePickerDialog.show();
    }

    /**
     * Requests permissions and stops if camera or storage access is missing; otherwise asks
     * DoorUtilities for an output URI, keeps it in captureUri and launches the camera with it.
     */
    public void cameraIntent()
    {
        if(DoorUtilities.getInstance().isCameraStoragePermissionMissing(getActivity()))
        {
            DoorUtilities.getInstance().requestCameraAndStoragePermissions((BaseScreenshotActivity) getActivity(), 1202);
            return;
        }
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        Uri mediaUri = DoorUtilities.getMediaUri(getActivity(), 1);
        this.captureUri = mediaUri;
        if(mediaUri != null)
        {
            // "output" is the MediaStore extra that tells the camera app where to write the full
            // image.
            intent.putExtra("output", mediaUri);
            // Started from the activity, so the result with code 1202 reaches the activity first;
            // onCapturedImage only runs when it reaches this fragment's onActivityResult.
            getActivity().startActivityForResult(intent, 1202);
        }
    }

    /**
     * Called after the adapter removes an item; drops the size at the same position and hides both
     * strips once no documents remain.
     */
    @Override
    public void onItemRemoved(int position)
    {
        this.attachmentSizes.remove(position);
        if(this.documents.size() == 0)
        {
            this.attachmentRecyclerView.setVisibility(View.GONE);
            this.previewRecyclerView.setVisibility(View.GONE);
            this.previewRecyclerView.setVisibility(View.GONE);
            return;
        }
        this.previewAdapter.notifyDataSetChanged();
    }

    @Override
    public String getFragmentName()
    {
        return "PostNoticeFragment";
    }

    /**
     * Dismisses the shared progress dialog only while it is visible.
     */
    public void hideProgress()
    {
        if(this.progressDialog != null && this.progressDialog.isVisible())
        {
            this.progressDialog.dismiss();
        }
    }

    /**
     * Receives the value chosen in either picker, refreshes the selected flats or blocks label,
     * and maps the display value back to its key for the spinner named by pickerTitle.
     */
    @Override
    public void onNoticeTypeSelected(String selection)
    {
        this.selectedRecipient = selection;
        DoorUtilities.hideKeyboardFromContext(getContext());
        AppSession instance = AppSession.instance;
        // The label counts the session flags: 1 flag in "BLOCKS" mode shows "1 Block Selected", 3
        // flags otherwise show "3 Flats Selected", and no flags hides it.
        int size = instance.getFlags().size();
        if(size > 0)
        {
            this.selectedApartmentText.setVisibility(View.VISIBLE);
            if(instance.getLocale().equalsIgnoreCase("BLOCKS"))
            {
                StringBuilder sb = new StringBuilder();
                sb.append(size);
                sb.append(size == 1 ? " Block Selected" : " Blocks Selected");
                this.selectedApartmentText.setText(sb.toString());
            }
            else
            {
                StringBuilder sb = new StringBuilder();
                sb.append(size);
                sb.append(size == 1 ? " Flat Selected" : " Flats Selected");
                this.selectedApartmentText.setText(sb.toString());
            }
        }
        else
        {
            this.selectedApartmentText.setVisibility(View.GONE);
        }
        // Reloads from prefs when the type map is absent or empty, so the reverse lookup below has
        // data.
        if(this.noticeTypes == null || this.noticeTypes.getNoticeTypeMap() == null || this.noticeTypes.getNoticeTypeMap().size() == 0)
        {
            loadNoticeTypes();
        }
        if(this.pickerTitle.equalsIgnoreCase(getString(com.app.nobrokerhood.R.string.title_notice_type)))
        {
            this.noticeTypeSpinner.setText(selection);
            // Reverse lookup by case-insensitive value; the loop does not stop at a match, so if
            // two entries share a display value the last one visited gives the key.
            Iterator<Map.Entry<String, String>> it = this.noticeTypes.getNoticeTypeMap().entrySet().iterator();
            while(it.hasNext())
            {
                Map.Entry next = it.next();
                if(((String) next.getValue()).equalsIgnoreCase(selection))
                {
                    this.noticeTypeKey = (String) next.getKey();
                }
            }
        }
        if(this.pickerTitle.equalsIgnoreCase(getString(com.app.nobrokerhood.R.string.title_notice_recipient)))
        {
            this.noticeRecipientSpinner.setText(selection);
            for(Map.Entry entry : this.noticeRecipients.getNoticeTypeMap().entrySet())
            {
                if(((String) entry.getValue()).equalsIgnoreCase(selection))
                {
                    this.noticeRecipientKey = (String) entry.getKey();
                }
            }
        }
    }

    @Override
    public void onItemClick(View view, int position)
    {
    }

    /**
     * Only successful results are handled; 1203 is a picked file, 1202 a camera capture, and any
     * other code refreshes the selected flats or blocks label from the session flags.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        if(resultCode == Activity.RESULT_OK)
        {
            try
            {
                if(requestCode == 1203)
                {
                    onSelectFromGalleryResult(intent);
                }
                else if(requestCode == 1202)
                {
                    onCapturedImage();
                }
                else
                {
                    AppSession instance = AppSession.instance;
                    int size = instance.getFlags().size();
                    if(size > 0)
                    {
                        this.selectedApartmentText.setVisibility(View.VISIBLE);
                        if(instance.getLocale().equalsIgnoreCase("BLOCKS"))
                        {
                            StringBuilder sb = new StringBuilder();
                            sb.append(size);
                            sb.append(size == 1 ? " Block Selected" : " Blocks Selected");
                            this.selectedApartmentText.setText(sb.toString());
                        }
                        else
                        {
                            StringBuilder sb = new StringBuilder();
                            sb.append(size);
                            sb.append(size == 1 ? " Flat Selected" : " Flats Selected");
                            this.selectedApartmentText.setText(sb.toString());
                        }
                    }
                    else
                    {
                        this.selectedApartmentText.setVisibility(View.GONE);
                    }
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fails fast with a RuntimeException when the host cannot receive close requests.
     */
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        if(context instanceof ActionListener)
        {
            this.actionListener = (ActionListener) context;
            return;
        }
        throw new RuntimeException(context + " doesn't implement OnFragmentActionListener");
    }

    @Override
    public void onClick(View view)
    {
        switch(view.getId())
        {
            case com.app.nobrokerhood.R.id.fragmentAddNoticeCloseButtonIv:
                this.actionListener.onCloseRequested();
                return;
            case com.app.nobrokerhood.R.id.attachment:
            case com.app.nobrokerhood.R.id.layoutAttach:
                // Both camera and storage must be granted to go straight to the attach dialog;
                // otherwise a permission dialog is shown first.
                final boolean cameraGranted = ContextCompat.checkSelfPermission(getActivity(), "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED;
                boolean storageGranted = ContextCompat.checkSelfPermission(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
                if(!cameraGranted || !storageGranted)
                {
                    // These flags are written by onRequestPermissionsResult when a permission was
                    // refused with no rationale to show.
                    boolean cameraDenied = PrefsManager.getInstance().getBoolean(getActivity(), "permission_camera", false);
                    boolean galleryDenied = PrefsManager.getInstance().getBoolean(getActivity(), "permission_gallery", false);
                    String titleKey = "";
                    // When a refusal was recorded, the denied-state dialog is shown and the attach
                    // dialog is not opened; the camera title key takes precedence over the gallery
                    // one when both are set.
                    if(cameraDenied || galleryDenied)
                    {
                        PermissionDialogFragment permissionDialogFragment = new PermissionDialogFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("bundle_key", "denied");
                        if(!cameraDenied)
                        {
                            if(galleryDenied)
                            {
                                titleKey = "permission_gallery";
                            }
                        }
                        else
                        {
                            titleKey = "permission_camera";
                        }
                        bundle.putString("bundleTitleKey", titleKey);
                        permissionDialogFragment.setArguments(bundle);
                        permissionDialogFragment.show(getActivity().getSupportFragmentManager(), PermissionDialogFragment.class.getName());
                        return;
                    }
                    // Without a recorded refusal, an explanation dialog is shown whose task opens
                    // selectImageDialog, which performs the actual permission request.
                    PermissionDialogFragment permissionDialogFragment2 = new PermissionDialogFragment();
                    permissionDialogFragment2.setPermissionHelper(new PermissionTask()
                    {
                        @Override
                        public void runTask()
                        {
                            PostNoticeFragment.this.selectImageDialog();
                        }
                    });
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("bundle_key", "permission");
                    bundle2.putString("bundleTitleKey", "permission_gallery");
                    permissionDialogFragment2.setArguments(bundle2);
                    permissionDialogFragment2.show(getActivity().getSupportFragmentManager(), PermissionDialogFragment.class.getName());
                    return;
                }
                selectImageDialog();
                return;
            case com.app.nobrokerhood.R.id.tv_add_notice_button:
                // Invalid input returns without posting; isValid has already marked the failing
                // fields.
                if(isValid())
                {
                    this.noticeTitle = this.titleInput.getText().toString();
                    this.noticeText = this.noticeDescInput.getText().toString();
                    DoorUtilities.getInstance().logEventWithExtras("AdminApp", "PreviewNotice", new HashMap());
                    postNotice(DoorUtilities.getInstance().getSocietyId(getActivity()));
                    return;
                }
                return;
            case com.app.nobrokerhood.R.id.tv_preview_button:
                DoorUtilities.getInstance().logEventWithExtras("AdminApp", "PreviewNotice", new HashMap());
                showPreview();
                return;
            case com.app.nobrokerhood.R.id.edit_expiry_date:
                showDatePicker();
                return;
            default:
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle)
    {
        return layoutInflater.inflate(com.app.nobrokerhood.R.layout.fragment_admin_add_notice, viewGroup, false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // For each permission: rationale still available is only logged; granted sets a flag used
        // below; otherwise it is recorded in prefs so later attach taps show the denied-state
        // dialog.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean audioGranted = false;
        boolean storageGranted = false;
        boolean cameraGranted = false;
        for(String permission : permissions)
        {
            if(ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission))
            {
                AppLog.error("denied", permission);
            }
            else if(ContextCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_GRANTED)
            {
                AppLog.error("allowed", permission);
                int permissionIndex = -1;
                switch(permission)
                {
                    case "android.permission.CAMERA":
                        permissionIndex = 0;
                        break;
                    case "android.permission.WRITE_EXTERNAL_STORAGE":
                        permissionIndex = 1;
                        break;
                    case "android.permission.RECORD_AUDIO":
                        permissionIndex = 2;
                        break;
                }
                if(permissionIndex == 0)
                {
                    cameraGranted = true;
                }
                else if(permissionIndex == 1)
                {
                    storageGranted = true;
                }
                else if(permissionIndex == 2)
                {
                    audioGranted = true;
                }
            }
            else
            {
                AppLog.error("set to never ask again", permission);
                int permissionIndex = -1;
                switch(permission)
                {
                    case "android.permission.CAMERA":
                        permissionIndex = 0;
                        break;
                    case "android.permission.WRITE_EXTERNAL_STORAGE":
                        permissionIndex = 1;
                        break;
                    case "android.permission.RECORD_AUDIO":
                        permissionIndex = 2;
                        break;
                }
                if(permissionIndex == 0)
                {
                    PrefsManager.getInstance().put(getActivity(), "permission_camera", true);
                }
                else if(permissionIndex == 1)
                {
                    PrefsManager.getInstance().put(getActivity(), "permission_gallery", true);
                }
                else if(permissionIndex == 2)
                {
                    // Record audio refusals are stored under "permission_write", not under a key
                    // read in this class.
                    PrefsManager.getInstance().put(getActivity(), "permission_write", true);
                }
            }
        }
        // Only codes 1202, 1203 and 3201 reopen the attach dialog; 1202 needs both camera and
        // storage, 1203 needs storage, 3201 needs only audio.
        if((requestCode == 1202 && cameraGranted && storageGranted) || (requestCode == 1203 && storageGranted))
        {
            selectImageDialog();
        }
        if(requestCode == 3201 && audioGranted)
        {
            selectImageDialog();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle)
    {
        // Order matters: views are bound before the session and adapters are touched, and the
        // session's flags and mode are cleared so a new notice does not inherit an earlier
        // audience selection.
        super.onViewCreated(view, bundle);
        initView(view);
        AppSession instance = AppSession.instance;
        instance.getFlags().clear();
        instance.setLocale("");
        loadNoticeTypes();
        setupAttachmentAdapter();
        setupPreviewAdapter();
        initEditText();
    }

    /**
     * Shows the shared progress dialog under TAG on the fragment manager.
     */
    public void showProgress()
    {
        if(this.progressDialog != null)
        {
            this.progressDialog.show(getFragmentManager(), TAG);
        }
    }

    /**
     * Builds the upload URL from the API base and starts a FileUploadRequest for the given model,
     * passing this fragment and its activity to the request.
     */
    public void uploadFile(DocumentModel documentModel)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(ApiUrls.baseUrl);
        sb.append("api/v1/fileupload/add");
        new FileUploadRequest(this, (BaseScreenshotActivity) getActivity(), sb.toString(), documentModel).upload();
    }

    /**
     * Implemented by the host activity; onCloseRequested is called when the close button is
     * tapped.
     */
    interface ActionListener {
        void onCloseRequested();
    }

    /**
     * Holds the posted flag and derives whether leaving should warn; being an inner class, it
     * reads the current field values each time it is asked.
     */
    public class DraftState {
        public boolean posted = false;

        /**
         * True only before posting and when any of the type key, recipient key, copied title or
         * copied text is non-empty; text typed but not yet copied by preview or submit is not
         * counted.
         */
        public boolean hasUnsavedChanges() {
            return !posted && (!TextUtils.isEmpty(noticeTypeKey) || !TextUtils.isEmpty(noticeRecipientKey)
                    || !TextUtils.isEmpty(noticeTitle) || !TextUtils.isEmpty(noticeText));
        }
    }
}
