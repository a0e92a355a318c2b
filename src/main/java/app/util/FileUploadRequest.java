/*
 * Uploads one file, or a list of attachments, as a Volley multipart POST and passes the result
 * back to the screen or model that asked for it. Each constructor fills a different subset of
 * fields. upload() then builds a MultipartRequest whose overrides derive headers, form fields and
 * file parts from which fields are set and from the runtime type of activity or fragment. On
 * success the body is parsed with Gson, and the value of the first key in its data object becomes
 * the uploaded file's URL on the matching model or screen; on failure the matching screen is told.
 * readBytes loads each file's content into memory before it is attached.
 */
package app.util;

import android.content.ContentResolver;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.app.nobrokerhood.activities.ActivityAddRentalAgreement;
import com.app.nobrokerhood.activities.BaseScreenshotActivity;
import com.app.nobrokerhood.activities.CreateTicketActivity;
import com.app.nobrokerhood.activities.EditMyProfileActivity;
import com.app.nobrokerhood.activities.GatePassActivity;
import com.app.nobrokerhood.activities.HomeActivity;
import com.app.nobrokerhood.activities.MyDocumentActivity;
import com.app.nobrokerhood.activities.MyFamilyMemberActivity;
import com.app.nobrokerhood.activities.ProfileActivityNew;
import com.app.nobrokerhood.activities.TicketDetailsActivity;
import com.app.nobrokerhood.admin.ui.PostNoticeFragment;
import com.app.nobrokerhood.fragments.SuperFragment;
import com.app.nobrokerhood.models.CoTenants;
import com.app.nobrokerhood.models.Contact;
import com.app.nobrokerhood.models.DocumentModel;
import com.app.nobrokerhood.models.FileUploadResponse;
import com.app.nobrokerhood.models.GatePassPhotoNVoiceModel;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import app.core.AppSession;
import listeners.UploadListener;
import prefs.PrefsManager;
import app.util.MultipartRequest.FilePart;

public class FileUploadRequest {
    private final String logTag = FileUploadRequest.class.getName();

    /**
     * The screen that started the upload. Its runtime type selects the form fields and the success
     * and error handling, and it supplies the content resolver, the stored session id and the
     * request queue.
     */
    private BaseScreenshotActivity activity;
    /**
     * Set only by the fragment constructor. It is checked for PostNoticeFragment after the
     * activity type checks have failed.
     */
    private SuperFragment fragment;
    private String url;
    /**
     * getByteData takes the file from the first non-null of gatePassMedia, document and contact,
     * in that order.
     */
    private GatePassPhotoNVoiceModel gatePassMedia;
    private DocumentModel document;
    private Contact contact;
    private CoTenants coTenants;
    /**
     * When set, it receives the raw NetworkResponse on success and the VolleyError on failure, and
     * it forces the form type to SUPPORT_TICKET.
     */
    private Listener responseListener;
    private UploadListener uploadListener;
    /**
     * Form values for the rental-agreement upload, sent together with the attachments.
     */
    private VisitorAccessRequest rentalParams;
    /**
     * Defaults to an empty list so that getByteData skips the attachment branch for single-file
     * uploads.
     */
    private List<Uri> attachments = new ArrayList<>();

    public FileUploadRequest(BaseScreenshotActivity activity, String url, GatePassPhotoNVoiceModel gatePassMedia) {
        this.activity = activity;
        this.url = url;
        this.gatePassMedia = gatePassMedia;
    }

    public FileUploadRequest(BaseScreenshotActivity activity, String url, GatePassPhotoNVoiceModel gatePassMedia, UploadListener uploadListener) {
        this.activity = activity;
        this.url = url;
        this.gatePassMedia = gatePassMedia;
        this.uploadListener = uploadListener;
    }
    public FileUploadRequest(BaseScreenshotActivity activity, String url, DocumentModel document) {
        this.activity = activity;
        this.url = url;
        this.document = document;
    }

    public FileUploadRequest(BaseScreenshotActivity activity, String url, VisitorAccessRequest rentalParams,List<Uri>attachments) {
        this.activity = activity;
        this.url = url;
        this.rentalParams = rentalParams;
        // The loop walks the caller's list while removing from this copy, so the list being
        // iterated is never changed.
        this.attachments = new ArrayList<>();
        this.attachments.addAll(attachments);
        // only local uris are uploaded; http(s) links are skipped
        for(Uri uri: attachments){
            if(URLUtil.isHttpsUrl(uri.toString()) || URLUtil.isHttpUrl(uri.toString())){
                this.attachments.remove(uri);
            }
        }
    }

    public FileUploadRequest(SuperFragment fragment, BaseScreenshotActivity activity, String url, DocumentModel document) {
        this.fragment = fragment;
        this.activity = activity;
        this.url = url;
        this.document = document;
    }
    public FileUploadRequest(BaseScreenshotActivity activity, String url, Contact contact) {
        this.activity = activity;
        this.url = url;
        this.contact = contact;
    }
    public FileUploadRequest(BaseScreenshotActivity activity, String url, CoTenants coTenants) {
        this.activity = activity;
        this.url = url;
        this.coTenants = coTenants;
    }

    /**
     * Wraps a file path in a new gate-pass model so getByteData uploads it as gate-pass media.
     * Because responseListener is set, the form type becomes SUPPORT_TICKET.
     */
    public FileUploadRequest(Listener responseListener, String url, String path, BaseScreenshotActivity activity) {
        this.responseListener = responseListener;
        this.url = url;
        this.gatePassMedia = new GatePassPhotoNVoiceModel();
        this.gatePassMedia.setUri(Uri.fromFile(new File(path)));
        this.activity = activity;
    }

    /**
     * Builds a multipart POST whose callbacks and overridden field methods all read this object's
     * fields, then queues it. Nothing is sent before this method returns.
     */
    public void upload () {
        MultipartRequest multipartRequest = new MultipartRequest(Request.Method.POST, url, new Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                AppLog.error(logTag, "Success");
                // response.data is decoded with the platform default charset.
                String resultResponse = new String(response.data);
                AppLog.error(logTag, "Success "+resultResponse);


                try {
                    // Rental agreements are checked first; they finish the screen without parsing
                    // the body.
                    if(activity instanceof ActivityAddRentalAgreement){
                        ((ActivityAddRentalAgreement) activity).finishWithResult();
                        DoorUtilities.getInstance().showGreenToast("Successfully uploaded rental agreement",activity);
                        return;
                    }
                    Gson gson = new Gson();
                    // data holds a JSON object string, and each branch below takes the value of
                    // its first key as the file URL. For example, data {"a":"u"} yields "u".
                    FileUploadResponse mResponse = gson.fromJson(resultResponse, FileUploadResponse.class);
                    // After the rental check, a responseListener takes precedence over every
                    // screen-specific branch.
                    if (responseListener!=null)
                        responseListener.onResponse(response);
                    else if(activity instanceof GatePassActivity){
                        // Gate-pass media gets the first key's value as its file URL, and then the
                        // image list is redrawn.
                        JSONObject jsonObject = new JSONObject(mResponse.getData());
                        Iterator<String> keys = jsonObject.keys();
                        if (keys!=null && keys.hasNext()) {
                            gatePassMedia.setFileUrl(jsonObject.getString(keys.next()));
                        }
                        AppLog.error(logTag, "success notify data set changed");
                        ((GatePassActivity)(activity)).getImageAdapter().notifyDataSetChanged();
                    }else if(activity instanceof MyDocumentActivity){
                        // 0 is set first and replaced with 2 when data is missing; 2 is the same
                        // value the error path sets.
                        document.setUploading(0);
                        if (mResponse.getData()==null){
                            document.setUploading(2);
                            ((MyDocumentActivity)(activity)).getDocumentAdapter().notifyDataSetChanged();
                            return;
                        }
                        JSONObject jsonObject = new JSONObject(mResponse.getData());
                        Iterator<String> keys = jsonObject.keys();
                        if (keys!=null && keys.hasNext()) {
                            document.setFileUrl(jsonObject.getString(keys.next()));
                        }
                        ((MyDocumentActivity)(activity)).getDocumentAdapter().notifyDataSetChanged();
                    }else if(contact instanceof Contact){
                        JSONObject jsonObject = new JSONObject(mResponse.getData());
                        Iterator<String> keys = jsonObject.keys();
                        if (keys!=null && keys.hasNext()) {
                            contact.setPhotoUrl(jsonObject.getString(keys.next()));
                        }
                        ((MyFamilyMemberActivity)(activity)).notifyPhotoRefreshed();
                    }else if(activity instanceof HomeActivity){
                        // Profile-photo screens receive the new URL through their own callback
                        // instead of through a model field.
                        JSONObject jsonObject = new JSONObject(mResponse.getData());
                        Iterator<String> keys = jsonObject.keys();
                        ((HomeActivity)(activity)).onFileUploaded(jsonObject.getString(keys.next()));
                    }else if(activity instanceof ProfileActivityNew){
                        JSONObject jsonObject = new JSONObject(mResponse.getData());
                        Iterator<String> keys = jsonObject.keys();
                        ((ProfileActivityNew)(activity)).notifyFileUploadSuccess(jsonObject.getString(keys.next()));
                    }else if(activity instanceof EditMyProfileActivity){
                        JSONObject jsonObject = new JSONObject(mResponse.getData());
                        Iterator<String> keys = jsonObject.keys();
                        ((EditMyProfileActivity)(activity)).changeProfilePhoto(jsonObject.getString(keys.next()));
                    }
                    else if(activity instanceof MyFamilyMemberActivity){
                        JSONObject jsonObject = new JSONObject(mResponse.getData());
                        Iterator<String> keys = jsonObject.keys();
                        // The co-tenant's photo is replaced, and the updated model is passed back
                        // to the screen.
                        coTenants.setPhoto(jsonObject.getString(keys.next()));
                        ((MyFamilyMemberActivity)(activity)).updateMemberPhoto(coTenants);
                    }else if(activity instanceof CreateTicketActivity){
                        JSONObject jsonObject = new JSONObject(mResponse.getData());
                        Iterator<String> keys = jsonObject.keys();
                        if (keys!=null && keys.hasNext()) {
                            gatePassMedia.setFileUrl(jsonObject.getString(keys.next()));
                        }
                        ((CreateTicketActivity)(activity)).getImageAdapter().notifyDataSetChanged();
                    } else if(activity instanceof TicketDetailsActivity){
                        JSONObject jsonObject = new JSONObject(mResponse.getData());
                        Iterator<String> keys = jsonObject.keys();
                        if(uploadListener!=null){
                            if (keys!=null && keys.hasNext()) {
                                // The key is read once because a second keys.next() would advance
                                // to the next key, so the model and the listener get the same
                                // value.
                                String key = keys.next();
                                gatePassMedia.setFileUrl(jsonObject.getString(key));
                                uploadListener.onUploaded(jsonObject.getString(key));
                            }
                        }
                    }else if(fragment instanceof PostNoticeFragment){
                        JSONObject jsonObject = new JSONObject(mResponse.getData());
                        Iterator<String> keys = jsonObject.keys();
                        if (keys!=null && keys.hasNext()) {
                            document.setFileUrl(jsonObject.getString(keys.next()));
                        }
                        AppLog.error(logTag, "success notify data set changed");
                        ((PostNoticeFragment)(fragment)).getAttachmentAdapter().notifyDataSetChanged();
                        ((PostNoticeFragment)(fragment)).hideProgress();
                    }
                } catch (Exception e) {
                    // A parse or cast failure is only printed, so the screen of the branch that
                    // failed is not notified.
                    e.printStackTrace();
                }

            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppLog.error(logTag, "Volley Error");
                // uploadListener is told of every failure before any screen-specific handling.
                if(uploadListener!=null){
                    uploadListener.onError(error);
                }
                if (error!=null)
                    error.printStackTrace();

                // Rental-agreement failures are recorded as an event and still finish the screen
                // with a result.
                if(activity instanceof ActivityAddRentalAgreement){
                    DoorUtilities.getInstance().logEventSimple("rental_agreement_upload_failed");
                    ((ActivityAddRentalAgreement) activity).finishWithResult();
                    DoorUtilities.getInstance().showToast("Rental agreement upload failed",activity);
                    return;
                }

                if(activity instanceof GatePassActivity){
                    // a failed gate pass upload needs no further handling here
                }else if(activity instanceof MyDocumentActivity){
                    // 2 marks the document as failed in its adapter, and onUploadFailed then lets
                    // the screen react.
                    document.setUploading(2);
                    ((MyDocumentActivity)(activity)).getDocumentAdapter().notifyDataSetChanged();
                    ((MyDocumentActivity)(activity)).onUploadFailed(document);
                } else if(activity instanceof MyFamilyMemberActivity){
                    ((MyFamilyMemberActivity)(activity)).notifyPhotoFailed();
                } else if(fragment instanceof PostNoticeFragment){
                    ((PostNoticeFragment)(fragment)).hideProgress();
                } else if(responseListener!=null){
                    // Here responseListener is checked after the screens, the reverse of the
                    // success path. It receives the VolleyError itself through onResponse.
                    responseListener.onResponse(error);
                } else if(activity instanceof CreateTicketActivity){
                    ((CreateTicketActivity)(activity)).getImageAdapter().getItems().remove(gatePassMedia);
                    ((CreateTicketActivity)(activity)).getImageAdapter().notifyDataSetChanged();
                }
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Both headers are sent on every upload. When no session id is stored, the prefs
                // default is used.
                params.put("x_da_user_auth", DoorUtilities.getInstance().getUserId3(activity));
                String cookie = "JSESSIONID=" + PrefsManager.getInstance().getString(activity,"JSESSIONID","");
                params.put("Cookie", cookie);
                return params;
            }
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The apartment id is added whenever a session apartment exists, whatever the
                // screen.
                if(AppSession.instance.getApartment()!=null){
                    params.put("identifier", AppSession.instance.getApartment().getId());
                }
                if(activity instanceof GatePassActivity){
                    params.put("type", "gatepass");

                }else if(activity instanceof MyDocumentActivity &&
                        document!=null){
                    // Documents send their document-type id as the type instead of a fixed string.
                    params.put("type", document.getDocType().getId());
                }else if(activity instanceof MyFamilyMemberActivity
                        || activity instanceof HomeActivity
                        || activity instanceof EditMyProfileActivity
                        || activity instanceof ProfileActivityNew){
                    params.put("type", "PROFILE_PIC");
                    // For family members, the selected tenant's id tells which person's photo is
                    // being replaced.
                    if(activity instanceof MyFamilyMemberActivity &&
                            ((MyFamilyMemberActivity)activity).adapter!=null &&
                            ((MyFamilyMemberActivity)activity).adapter.selectedTenant!=null){
                        params.put("id", ((MyFamilyMemberActivity)activity).adapter.selectedTenant.getId());
                    }
                }else if(activity instanceof CreateTicketActivity) {
                    params.put("type", "SUPPORT_TICKET");

                }else if(activity instanceof TicketDetailsActivity) {
                    params.put("type", "SUPPORT_TICKET");

                }else if(fragment instanceof PostNoticeFragment) {
                    params.put("type", "gatepass");

                }else if(activity instanceof ActivityAddRentalAgreement && rentalParams!=null && attachments!=null){

                    params.put("apartmentId", rentalParams.getApartmentId());
                    params.put("endDate", rentalParams.getEndDate());
                    params.put("startDate", rentalParams.getStartDate());
                    params.put("personId", rentalParams.getPersonId());
                }
                // This runs after the chain, so it overrides any type chosen above.
                if(responseListener!=null){
                    params.put("type", "SUPPORT_TICKET");
                }

                // The map is logged before the auth value is added, so that value does not appear
                // in the log.
                AppLog.error(logTag + " param", Arrays.asList(params).toString());
                // The auth value travels both as a header and as a form field.
                params.put("x_da_user_auth", DoorUtilities.getInstance().getUserId3(activity));
                return params;
            }

            @Override
            protected Map<String, FilePart> getByteData() {
                // The UUID becomes the part's file name once an extension is appended below.
                String requestID = DoorUtilities.generateUuid();
                Map<String, FilePart> params = new HashMap<>();
                ContentResolver cR = activity.getContentResolver();
                String type ="";
                // The type is looked up from gate-pass media, then the document, then the contact.
                // Gate-pass media without a URI is taken as JPEG.
                if(gatePassMedia!=null){
                    if(gatePassMedia.getUri()!=null)
                        type = cR.getType(gatePassMedia.getUri());
                    else
                        type = "image/jpeg";
                }else if(document!=null){
                    type = cR.getType(document.getUri());
                }else if(contact!=null){
                    type = cR.getType(contact.getPhotoUri());
                }else if(attachments!=null && !attachments.isEmpty()){
                    // the first part is "file", the following ones "file2", "file3", ...
                    String requestKey = "file";
                    // With three attachments the keys are file, file2 and file3, because after
                    // index j the next key is "file"+(j+2).
                    for(int j=0;j<attachments.size();j++){
                        String typeFile = cR.getType(attachments.get(j));
                        String mimeType = "image/jpeg";
                        // A type the resolver cannot report is treated as JPEG.
                        if(typeFile==null){
                            typeFile="image/jpeg";
                        }
                        String partID = DoorUtilities.generateUuid();
                        // Only jpeg and pdf are recognised here; every other type is sent with
                        // .mp3 and audio/mpeg.
                        if (typeFile.toLowerCase().contains("jpeg")) {
                            partID = partID + ".jpeg";
                            mimeType = "image/jpeg";
                        } else if (typeFile.toLowerCase().contains("pdf")) {
                            partID = partID + ".pdf";
                            mimeType = "application/pdf";
                        }else {
                            partID = partID + ".mp3";
                            mimeType = "audio/mpeg";
                        }
                        params.put(requestKey, new FilePart(partID , readBytes(attachments.get(j)), mimeType));
                        requestKey = "file"+(j+2);

                    }
                    // Attachment uploads return here and skip the single-file logic below.
                    return params;
                }
                // For gate-pass media with an unknown content type, ".mp3" in the
                // URI means audio, anything else is treated as an image.
                if(type==null && gatePassMedia!=null){
                    if(gatePassMedia.getUri().toString().toLowerCase().contains(".mp3"))
                        type="audio/mpeg";
                    else
                        type="image/jpeg";
                }
                // This falls back to the extension of the document or contact URI. If that also
                // gives nothing, the empty type ends in the final mp3 branch.
                if(type==null){
                    // With a contact but no document, the contact's photo URI is used.
                    Uri source = document!=null ? document.getUri() : contact.getPhotoUri();
                    type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                            MimeTypeMap.getFileExtensionFromUrl(source.toString()));
                    if(type==null)
                        type="";
                }

                String mimeType = "image/jpeg";
                // The tests are substring matches tried in order, so the first match wins. For
                // example, "text/csv" passes every earlier test and only matches "csv", giving
                // .csv with text/csv. A URI ending in .docx resolves to the full wordprocessingml
                // type and matches the third test.
                if (type.toLowerCase().contains("jpeg")) {
                    requestID = requestID + ".jpeg";
                    mimeType = "image/jpeg";
                }else if  (type.toLowerCase().contains("application/pdf")) {
                    requestID = requestID + ".pdf";
                    mimeType = "application/pdf";
                }else if (type.toLowerCase().contains("application/vnd.openxmlformats-officedocument.wordprocessingml.document")) {
                    requestID = requestID + ".docx";
                    mimeType = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
                }else if (type.toLowerCase().contains("application/msword")) {
                    requestID = requestID + ".doc";
                    mimeType = "application/msword";
                }else if (type.toLowerCase().contains("ppsx")) {
                    requestID = requestID + ".ppsx";
                    mimeType = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
                }else if (type.toLowerCase().contains("word")) {
                    requestID = requestID + ".doc";
                    mimeType = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
                }else if (type.toLowerCase().contains("docx")) {
                    requestID = requestID + ".docx";
                    mimeType = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
                }else if ( type.toLowerCase().contains("word")) {
                    requestID = requestID + ".docx";
                    mimeType = "application/msword";
                }else if ( type.toLowerCase().contains("excel")) {
                    requestID = requestID + ".xls";
                    mimeType = "application/vnd.ms-excel";
                }else if ( type.toLowerCase().contains("sheet")) {
                    requestID = requestID + ".xlsx";
                    mimeType = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
                }else if ( type.toLowerCase().contains("mp4")) {
                    requestID = requestID + ".mp4";
                    mimeType = "application/mp4";
                }else if ( type.toLowerCase().contains("powerpoint")) {
                    requestID = requestID + ".ppt";
                    mimeType = "application/vnd.ms-powerpoint";
                }else if ( type.toLowerCase().contains("presentation")) {
                    requestID = requestID + ".pptx";
                    mimeType = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
                }else if ( type.toLowerCase().contains("comma-separated-values")) {
                    requestID = requestID + ".csv";
                    mimeType = "text/comma-separated-values";
                }else if ( type.toLowerCase().contains("csv")) {
                    requestID = requestID + ".csv";
                    mimeType = "text/csv";
                }else if ( type.toLowerCase().contains("webm")) {
                    requestID = requestID + ".webm";
                    mimeType = "application/webm";
                }else if ( type.toLowerCase().contains("mkv")) {
                    requestID = requestID + ".mkv";
                    mimeType = "application/mkv";
                }else if ( type.toLowerCase().contains("ppsx")) {
                    requestID = requestID + ".ppt";
                    mimeType = "application/pdf";
                }else {
                    requestID = requestID + ".mp3";
                    mimeType = "audio/mpeg";
                }
                // Gate-pass and document models record the generated file name; the contact branch
                // does not.
                if(gatePassMedia!=null){
                    gatePassMedia.setName(requestID);
                    params.put("file", new FilePart(requestID , readBytes(gatePassMedia.getUri()), mimeType));
                }else if(document!=null){
                    document.setName(requestID);
                    params.put("file", new FilePart(requestID , readBytes(document.getUri()), mimeType));
                }else if(contact!=null){
                    params.put("file", new FilePart(requestID , readBytes(contact.getPhotoUri()), mimeType));
                } else if(activity!=null && activity instanceof MyFamilyMemberActivity &&
                        ((MyFamilyMemberActivity)activity).adapter!=null &&
                        ((MyFamilyMemberActivity)activity).adapter.selectedTenant!=null){
                    params.put("file", new FilePart(requestID , readBytes(((MyFamilyMemberActivity)activity).adapter.selectedTenant.getFileUri())));
                }
                AppLog.error("Robin", "getByteData:  "+params);
                return params;
            }
        };
        // The request queue comes from ImageRequestManager for this activity.
        ImageRequestManager.getInstance(activity).addToRequestQueue(multipartRequest);
    }

    /**
     * Reads the whole URI into memory in 1024-byte chunks. Any failure, such as a URI the resolver
     * cannot open, is printed and makes the method return null.
     */
    public byte[] readBytes(Uri uri) {
        InputStream inputStream = null;
        try {
            inputStream = activity.getContentResolver().openInputStream(uri);
            ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
            int bufferSize = 1024;
            byte[] buffer = new byte[bufferSize];

            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                byteBuffer.write(buffer, 0, len);
            }
            return byteBuffer.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed whether or not reading succeeded.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
