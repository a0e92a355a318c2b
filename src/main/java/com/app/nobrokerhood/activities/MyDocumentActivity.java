/*
 * Lists documents grouped by type and lets the user add and delete them. loadDocuments fetches the
 * list and turns each photo URL into a DocumentModel. addDocumentToList groups those models by
 * type id into documentList, which the adapter renders, and addMissingDocumentTypes then appends
 * empty entries for known types that got none. Adding runs through showAddDocumentDialog, the
 * runtime permission callbacks and onActivityResult, which build a model for the captured or
 * picked file, file it under selectedDocType and hand it to uploadDocument. Deletions and failed
 * uploads remove the model from its group's children, and the shimmer placeholder stands in for
 * the list while it is empty.
 */
package com.app.nobrokerhood.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.NoConnectionError;
import com.android.volley.toolbox.StringRequest;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.app.DoorAppController;
import com.app.nobrokerhood.fragments.DocumentTypeFragment;
import com.app.nobrokerhood.fragments.PermissionDialogFragment;
import com.app.nobrokerhood.models.DocumentModel;
import com.app.nobrokerhood.models.DocumentTypeModel;
import com.facebook.shimmer.ShimmerFrameLayout;

import app.adapters2.DocumentListAdapter;
import app.api.ApiClient;
import listeners.PermissionTask;
import helpers.ConnectivityNotifier;
import prefs.PrefsManager;
import app.core.HttpClientHolder;
import app.util.ApiUrls;
import app.util.AppLog;
import app.util.DoorUtilities;
import app.util.FileUploadRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyDocumentActivity extends PromotionCardActivity
    implements View.OnClickListener, DocumentListAdapter.OnToggleListener, ApiClient.Callback {

   /**
    * Request code passed with the camera-plus-storage permission request;
    * onRequestPermissionsResult launches the camera only when the result carries this code and
    * both permissions were granted.
    */
   private final int cameraRequestCode = 2201;
   /**
    * Request code for the storage-only permission request made from the library and attach-file
    * choices; a grant under this code opens the image or PDF picker.
    */
   private final int galleryRequestCode = 2202;
   private RecyclerView documentRecyclerView;

   /**
    * One entry per document type; each entry's children list holds the actual documents of that
    * type. The adapter receives this same list, so it is changed in place and followed by
    * notifyDataSetChanged rather than replaced.
    */
   private List<DocumentModel> documentList = new ArrayList<>();
   private DocumentListAdapter documentAdapter;
   /**
    * Type stamped on each document added from the camera or a picker; until setSelectedDocType is
    * called it is an empty DocumentTypeModel.
    */
   private DocumentTypeModel selectedDocType = new DocumentTypeModel();
   private LinearLayoutManager layoutManager;
   private ShimmerFrameLayout shimmerLayout;
   /**
    * Written by launchCamera before the capture intent starts and read back in handleCameraResult,
    * since the file location is fixed here rather than taken from the camera's result.
    */
   private Uri capturedImageUri;
   /**
    * Remembers whether the last choice was Attach File, so a later storage-permission grant opens
    * the PDF picker instead of the image picker.
    */
   private boolean isFilePickerRequested;

   @Override
   protected int getLayoutResourceId() {
      return R.layout.activity_my_document;
   }

   @Override
   public String getActivityName() {
      return "MyDocumentActivity";
   }

   @Override
   protected void onStart() {
      super.onStart();

   }

   @Override
   protected void onStop() {
      super.onStop();

   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // setupToolbar must run before setupRecyclerView, because it assigns shimmerLayout, which
      // setupRecyclerView then shows or hides.
      setupToolbar();
      setupRecyclerView();
      // The request is asynchronous; the list stays empty and the shimmer placeholder stays
      // visible until a successful response arrives.
      loadDocuments();
   }

   private void setupToolbar() {
      View toolbar = findViewById(R.id.toolbar);
      // The placeholder starts animating here and stays until loaded documents replace it.
      shimmerLayout = findViewById(R.id.shimmerDocumentList);
      shimmerLayout.startShimmer();
      ImageView back = toolbar.findViewById(R.id.iv_back);
      back.setOnClickListener(this);
      TextView title = toolbar.findViewById(R.id.toolbar_title_view);
      title.setText("Documents");
      ImageView addFlatImageView = toolbar.findViewById(R.id.add_image_view);
      addFlatImageView.setVisibility(View.GONE);
   }

   private void setupRecyclerView() {
      documentRecyclerView = findViewById(R.id.doc_recycler_view);
      // The adapter holds documentList itself, so later changes to that list appear after
      // notifyDataSetChanged.
      documentAdapter = new DocumentListAdapter(documentList, this);
      layoutManager = new LinearLayoutManager(getApplicationContext());
      documentRecyclerView.setLayoutManager(layoutManager);
      documentRecyclerView.setItemAnimator(new DefaultItemAnimator());
      documentRecyclerView.setAdapter(documentAdapter);
      // On first creation the list is still empty, so the else branch runs and only the shimmer is
      // shown.
      if (documentList.size() > 0) {
         documentRecyclerView.setVisibility(View.VISIBLE);
         shimmerLayout.setVisibility(View.GONE);
      } else {
         documentRecyclerView.setVisibility(View.GONE);
         shimmerLayout.setVisibility(View.VISIBLE);
      }
   }

   @Override
   public void onClick(View v) {
      switch (v.getId()) {
         case R.id.iv_back:
            finish();
            break;
      }
   }

   @Override
   public void onToggle(int position) {
      if (documentRecyclerView != null) {
         // getChildAt takes an index among the currently attached rows, not an adapter position,
         // so the row found here can belong to another item; the gap between the two positions is
         // what the offset is built from.
         View view = documentRecyclerView.getChildAt(position);
         if (view != null) {
            int height = view.getHeight();
            int mSelectedItem = position;
            // The offset is the number of rows between the tapped position and the found row's
            // adapter position, times the row height. Example: height 100, position 8, found row
            // at adapter position 1 gives 7 rows and 700 pixels.
            int listItemOffset =
                Math.abs((mSelectedItem - documentRecyclerView.getChildAdapterPosition(view))) * height;
            int numItemsScrolled = Math.abs((mSelectedItem - documentRecyclerView.getChildAdapterPosition(view)));
            // scroll offset is capped at five items
            if (numItemsScrolled > 5) {
               listItemOffset -= (numItemsScrolled - 5) * height;
            }
            if (layoutManager != null) {
               // Brings the tapped item into view with its top placed listItemOffset pixels below
               // the top of the list.
               layoutManager.scrollToPositionWithOffset(mSelectedItem, listItemOffset);
            }
         }
      }

   }

   @Override
   public void onCallBack(Object responder, String callBackTag) {
      // Only the DeleteRentalAgreement tag is handled; any other callback tag is ignored.
      if (callBackTag.equalsIgnoreCase("DeleteRentalAgreement")) {
         DoorUtilities.getInstance().logEventSimple("rental_agreement_deleted");

         // Rental agreement groups keep their entry in the list but lose their documents, so the
         // type still shows with nothing under it.
         clearRentalAgreements();
         documentAdapter.notifyDataSetChanged();
         DoorUtilities.getInstance()
                      .showGreenToast(
                          getString(R.string.document_deleted_successfully), this
                      );
      }
   }

   private void clearRentalAgreements() {
      // Type ids are compared ignoring case, so each group the adapter returns with id
      // RENTAL_AGREEMENT in any case is emptied.
      for (DocumentModel doc : documentAdapter.getDocuments()) {
         if (doc.getDocType().getId().equalsIgnoreCase("RENTAL_AGREEMENT")) {
            doc.getChildrens().clear();
         }
      }
   }

   private void removeDocumentChild(DocumentModel doc) {
      for (DocumentModel documentHolder : documentAdapter.getDocuments()) {
         // Matching relies on DocumentModel equality; remove drops only the first equal element of
         // a group's children, but each group the adapter returns is searched.
         if (documentHolder.getChildrens().contains(doc)) {
            documentHolder.getChildrens().remove(doc);
         }
      }
   }

   private void loadDocuments() {

      StringRequest stringRequest =
          new StringRequest(
              com.android.volley.Request.Method.GET, ApiUrls.documentListUrl,
              new Response.Listener<String>() {
                 @Override
                 public void onResponse(String response) {
                     try {
                        AppLog.error(MyDocumentActivity.this.getTAG(), response);
                        JSONObject rootObject = new JSONObject(response.toString());
                        // Anything other than sts equal to 1, including a missing sts field, is
                        // treated as failure and shows the server's msg text.
                        if (rootObject.has("sts") && rootObject.getInt("sts") == 1) {
                           JSONObject dataObject = rootObject.getJSONObject("data");
                           Iterator<String> allKeys = dataObject.keys();
                           // Clearing the list before adding anything makes a reload replace the
                           // previous contents instead of appending to them.
                           addDocumentToList(true, null);
                           while (allKeys.hasNext()) {
                              String keyValue = allKeys.next();
                              // Each key under data is a document type id; only keys whose value
                              // is an array are read, other values are skipped.
                              if (dataObject.get(keyValue) instanceof JSONArray) {
                                 JSONArray documentListArray =
                                     dataObject.getJSONArray(keyValue);
                                 int size = documentListArray.length();
                                 for (int i = 0; i < size; i++) {
                                    JSONObject docJsonObject =
                                        documentListArray.getJSONObject(i);
                                    // documentId and photoUrl are required: a missing one throws,
                                    // the catch below logs it, and the list keeps whatever was
                                    // added before the failure without being redrawn.
                                    String documentId = docJsonObject.getString("documentId");
                                    JSONArray documentImagesArray =
                                        docJsonObject.getJSONArray("photoUrl");
                                    int photoUrlSize = documentImagesArray.length();
                                    // partyId, validFrom and validTo are optional and default to
                                    // an empty string and 0; all photos of one document share
                                    // these values.
                                    String partyId = "";
                                    if (docJsonObject.has("partyId")) {
                                       partyId = docJsonObject.getString("partyId");
                                    }
                                    Long validFrom = 0l;
                                    if (docJsonObject.has("validFrom")) {
                                       validFrom = docJsonObject.getLong("validFrom");
                                    }
                                    Long validTo = 0l;
                                    if (docJsonObject.has("validTo")) {
                                       validTo = docJsonObject.getLong("validTo");
                                    }
                                    // Each photo URL becomes its own DocumentModel, so a document
                                    // with three photos shows as three entries under its type.
                                    for (int j = 0; j < photoUrlSize; j++) {
                                       DocumentModel documentModel =
                                           new DocumentModel(
                                               documentId, documentImagesArray.getString(j)
                                           );
                                       documentModel.setPartyId(partyId);
                                       documentModel.setValidFrom(validFrom);
                                       documentModel.setValidTo(validTo);
                                       DocumentTypeModel doctypeModel =
                                           new DocumentTypeModel();
                                       // The raw key serves as both type id and display name;
                                       // addDocumentToList groups on this id with a case-sensitive
                                       // equals.
                                       doctypeModel.setId(keyValue);
                                       doctypeModel.setDisplayName(keyValue);
                                       documentModel.setDocType(doctypeModel);
                                       // rental agreements are only listed for the current apartment
                                       if (!TextUtils.isEmpty(partyId) && keyValue.equalsIgnoreCase("RENTAL_AGREEMENT")) {
                                          // A rental agreement with an empty partyId skips this
                                          // check and is listed through the else branch; one with
                                          // a partyId is dropped unless it matches the current
                                          // apartment id, compared ignoring case.
                                          if (partyId.equalsIgnoreCase(DoorUtilities.getInstance().getApartment2().getId())) {
                                             addDocumentToList(false, documentModel);
                                          }
                                       } else {
                                          addDocumentToList(false, documentModel);
                                       }

                                    }
                                 }
                              }
                           }
                           // Runs after all server documents are grouped, so only known types that
                           // received no document get an empty placeholder entry.
                           addMissingDocumentTypes();
                           AppLog.error(
                               MyDocumentActivity.this.getTAG(), MyDocumentActivity.this.getTAG()
                           );
                           // The shimmer is hidden only when the list has entries; an empty result
                           // leaves the placeholder visible.
                           if (documentList.size() > 0) {
                              documentRecyclerView.setVisibility(View.VISIBLE);
                              shimmerLayout.setVisibility(View.GONE);
                           }
                           documentAdapter.notifyDataSetChanged();
                        } else {
                           AppLog.info(
                               "DOCUMENT_LIST", "onResponse: " + "Failed with response code 0"
                           );
                           DoorUtilities.getInstance().showToast("" + rootObject.optString("msg"), MyDocumentActivity.this);
                        }
                     } catch (Exception e) {
                        AppLog.info(
                            "DOCUMENT_LIST",
                            "onResponse: " + "Failed with exception " + e.getMessage()
                        );
                        e.printStackTrace();
                     }
                 }
              }, new Response.ErrorListener() {
                 @Override
                 public void onErrorResponse(VolleyError error) {
                     try {
                        // Connection errors stay silent; any other failure, and a null error,
                        // shows a generic toast. The list is not changed either way.
                        if (error == null || !(error instanceof NoConnectionError)) {
                           DoorUtilities.getInstance()
                                        .showToast("Something went wrong", MyDocumentActivity.this);
                        }
                     } catch (Exception e) {
                        AppLog.logException(e);
                     }
                 }
              }
          ) {
         @Override
         protected Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> MyData = super.getParams();

            return MyData;
         }

         @Override
         public Map<String, String> getHeaders() throws AuthFailureError {
            // The request carries the shared headers built by DoorUtilities.
            return DoorUtilities.getInstance().buildRequestHeaders();
         }
      };
      HttpClientHolder.addToRequestQueue(stringRequest);
   }

   private void addDocumentToList(boolean clearAllDocuments, DocumentModel document) {
      try {
         // Callers pass true with a null document to empty the list; with false the list is kept
         // and only the given document is merged in.
         if (clearAllDocuments) {
            documentList.clear();
         }
         boolean same = false;
         if (document != null) {
             // A new document first lists itself as its own child, so if it becomes the head entry
             // of a new type group, that group already contains it.
             document.getChildrens().add(document);
            // Type ids are compared with case-sensitive equals, and the loop does not stop at the
            // first match, so the document is appended to each entry carrying that id.
            for (int i = 0; i < documentList.size(); i++) {
               boolean result =
                   documentList.get(i).getDocType().getId()
                               .equals(document.getDocType().getId());
               if (result) {
                   documentList.get(i).getChildrens().add(document);
                  same = result;
               }
            }
            // Example: the first document of type A becomes a new entry whose children are just
            // itself; a second type A document is only appended to that entry's children and does
            // not get its own entry in documentList.
            if (!same) {
               documentList.add(document);
            }


         }
      } catch (Exception e) {
         AppLog.logException(e);
      }
   }

   @Override
   public void onRequestPermissionsResult(
       int requestCode, String[] permissions, int[] grantResults
   ) {

      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      // Each permission falls into one of three cases: the system would still show a rationale
      // (logged as denied), it is granted (flag set), or it is refused without a rationale, which
      // is recorded in prefs as permission_camera or permission_gallery.
      final int length = permissions.length;
      boolean isCameraGranted = false;
      boolean isGalleryGranted = false;
      for (int i = 0; i < length; i++) {
         final String permission = permissions[i];
         if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            AppLog.error("denied", permission);
         } else {
            if (androidx.core.content.ContextCompat.checkSelfPermission(
                this, permission
            ) == PackageManager.PERMISSION_GRANTED) {
               AppLog.error("allowed", permission);
               switch (permission) {
                  case Manifest.permission.CAMERA:
                     isCameraGranted = true;
                     break;
                  case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                     isGalleryGranted = true;
                     break;
               }
            } else {
               // These prefs flags are what showAddDocumentDialog reads to show the denied dialog
               // instead of asking again.
               AppLog.error("set to never ask again", permission);
               switch (permission) {
                  case Manifest.permission.CAMERA:
                     PrefsManager.getInstance(
                         )
                         .setBoolean(this, "permission_camera", true);
                     break;
                  case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                     PrefsManager.getInstance(
                         )
                         .setBoolean(this, "permission_gallery", true);
                     break;
               }
            }
         }

      }

      // The camera path needs both CAMERA and WRITE_EXTERNAL_STORAGE granted in this same result,
      // matching the pair requested with cameraRequestCode.
      if (isCameraGranted
          && isGalleryGranted
          && requestCode
          == cameraRequestCode) { //all permissions are granted now, take the action
         launchCamera();

      }
      // Both the "Choose from Library" and "Attach File" choices request with galleryRequestCode,
      // so a grant here opens the picker for the choice last made.
      if (isGalleryGranted
          && requestCode
          == galleryRequestCode) { //all permissions are granted now, take the action
         // isFilePickerRequested is set in showAddDocumentDialog before the permission request is
         // made, so it still holds the user's choice when the result comes back.
         if (isFilePickerRequested) {
            openFilePicker();
         } else {
            openImagePicker();
         }

      }
   }

   private void launchCamera() {

      final Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      // The output Uri is stored in the field before the intent starts; if DoorUtilities gives
      // none, the camera is not opened at all.
      capturedImageUri = DoorUtilities.getMediaUri(this, 1);
      if (capturedImageUri == null) {
         return;
      }
      i.putExtra(MediaStore.EXTRA_OUTPUT, capturedImageUri);
      // 1202 is the code onActivityResult routes to handleCameraResult.
      this.startActivityForResult(i, 1202);
   }

   private void addMissingDocumentTypes() {

      // The full list of known document types comes from DoorUtilities.
      List<DocumentTypeModel> docTypeModelList =
          DoorUtilities.getInstance().getDocumentTypes();
      HashMap<String, DocumentTypeModel> keyMap = new HashMap<>();
      for (DocumentTypeModel documentTypeModel : docTypeModelList) {
         // Map keys are upper-cased ids, while each loaded document removes its type id exactly as
         // received, so a loaded type cancels its placeholder only when its id arrives in upper
         // case, such as RENTAL_AGREEMENT.
         keyMap.put(documentTypeModel.getId().toUpperCase(), documentTypeModel);
      }
      for (DocumentModel documentModel : documentList) {
         String docKey = documentModel.getDocType().getId();
         if (keyMap.containsKey(docKey)) {
            keyMap.remove(docKey);
         }
      }
      if (keyMap.keySet().size() > 0) {
         for (String key : keyMap.keySet()) {
            // A placeholder carries only a type and no file, so the type is listed with no
            // documents under it.
            DocumentModel documentModel = new DocumentModel();
            documentModel.setDocType(keyMap.get(key));
            documentList.add(documentModel);
         }
      }
   }

   public void showAddDocumentDialog() {
      final CharSequence imagePath[] =
          new CharSequence[]{"Take Photo", "Choose from Library", "Attach File", "Cancel"};

      AlertDialog.Builder builder = new AlertDialog.Builder(MyDocumentActivity.this);
      builder.setTitle("Add Document!");
      builder.setItems(imagePath, new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int item) {
            // Choices are matched by their label text, so these strings must stay identical to the
            // ones in imagePath.
            if (imagePath[item].equals("Take Photo")) {
               dialog.dismiss();
               // With both permissions already present, the camera opens directly with no dialog.
               if (!DoorUtilities.getInstance().isCameraStoragePermissionMissing(MyDocumentActivity.this)) {
                  launchCamera();
               } else {
                  boolean isCameraPermissionDenied =
                      PrefsManager.getInstance(
                          ).getBoolean(
                              DoorAppController.getInstance(),
                              "permission_camera", false
                          );
                  boolean isGalleryPermissionDenied =
                      PrefsManager.getInstance(
                          ).getBoolean(
                              DoorAppController.getInstance(),
                              "permission_gallery", false
                          );
                  // If either permission was earlier refused without a rationale, the dialog is
                  // shown in denied mode with no PermissionTask, so no permission request is made
                  // from here.
                  if (isCameraPermissionDenied || isGalleryPermissionDenied) {
                     PermissionDialogFragment permissionDialogFragment =
                         new PermissionDialogFragment();
                     Bundle bundle = new Bundle();
                     bundle.putString("bundle_key", "denied");
                     bundle.putString(
                         "bundleTitleKey", "permission_camera"
                     );
                     permissionDialogFragment.setArguments(bundle);
                     permissionDialogFragment.show(
                         getSupportFragmentManager(),
                         PermissionDialogFragment.class.getName()
                     );
                  } else {
                     PermissionDialogFragment permissionDialogFragment =
                         new PermissionDialogFragment();
                     // The request waits until the dialog runs this task, and it uses
                     // cameraRequestCode so that a grant leads back to launchCamera.
                     permissionDialogFragment.setPermissionHelper(new PermissionTask() {
                        @Override
                        public void runTask() {
                           DoorUtilities.getInstance().requestCameraAndStoragePermissions(
                               MyDocumentActivity.this,
                               cameraRequestCode
                           );
                        }
                     });
                     Bundle bundle = new Bundle();
                     bundle.putString("bundle_key", "permission");
                     bundle.putString(
                         "bundleTitleKey", "permission_camera"
                     );
                     permissionDialogFragment.setArguments(bundle);
                     permissionDialogFragment.show(
                         getSupportFragmentManager(),
                         PermissionDialogFragment.class.getName()
                     );
                  }
               }
            } else if (imagePath[item].equals("Choose from Library")
                || "Attach File".equals(imagePath[item])) {
               dialog.dismiss();
               // Set before the permission check so that a grant arriving later in
               // onRequestPermissionsResult still opens the matching picker.
               isFilePickerRequested = "Attach File".equals(imagePath[item]);
               if (DoorUtilities.hasPermission(
                   MyDocumentActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE
               )) {
                  if (imagePath[item].equals("Choose from Library")) {
                     openImagePicker();
                  } else if ("Attach File".equals(imagePath[item])) {
                     openFilePicker();
                  }

               } else {
                  boolean isGalleryPermissionDenied =
                      PrefsManager.getInstance(
                          ).getBoolean(
                              DoorAppController.getInstance(),
                              "permission_gallery", false
                          );
                  // Only the gallery flag matters here, because this path requests storage alone.
                  if (isGalleryPermissionDenied) {
                     PermissionDialogFragment permissionDialogFragment =
                         new PermissionDialogFragment();
                     Bundle bundle = new Bundle();
                     bundle.putString("bundle_key", "denied");
                     bundle.putString(
                         "bundleTitleKey", "permission_gallery"
                     );
                     permissionDialogFragment.setArguments(bundle);
                     permissionDialogFragment.show(
                         getSupportFragmentManager(),
                         PermissionDialogFragment.class.getName()
                     );
                  } else {
                     PermissionDialogFragment permissionDialogFragment =
                         new PermissionDialogFragment();
                     permissionDialogFragment.setPermissionHelper(new PermissionTask() {
                        @Override
                        public void runTask() {
                           // galleryRequestCode makes onRequestPermissionsResult open a picker
                           // instead of the camera once storage is granted.
                           DoorUtilities.requestPermission(
                               MyDocumentActivity.this,
                               Manifest.permission.WRITE_EXTERNAL_STORAGE,
                               galleryRequestCode
                           );
                        }
                     });
                     Bundle bundle = new Bundle();
                     bundle.putString("bundle_key", "permission");
                     bundle.putString(
                         "bundleTitleKey", "permission_gallery"
                     );
                     permissionDialogFragment.setArguments(bundle);
                     permissionDialogFragment.show(
                         getSupportFragmentManager(),
                         PermissionDialogFragment.class.getName()
                     );
                  }
               }

            } else if (imagePath[item].equals("Cancel")) {
               dialog.dismiss();
            }
         }
      });
      builder.show();

   }

   private void openImagePicker() {
      // The intent type is a wildcard, and EXTRA_MIME_TYPES narrows the offered files to images
      // for pickers that honour that extra.
      String[] mimeTypes = {"image/*"};
      Intent intent = new Intent();
      intent.setType("*/*");
      intent.setAction(Intent.ACTION_GET_CONTENT);
      intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
      startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1203);
   }

   private void openFilePicker() {
      String[] mimeTypes = {"application/pdf"};
      Intent intent = new Intent();
      intent.setType("*/*");
      intent.setAction(Intent.ACTION_GET_CONTENT);
      intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
      // Shares request code 1203 with the image picker; handleFileResult tells the two apart by
      // the MIME type of the returned content, not by which picker was used.
      startActivityForResult(Intent.createChooser(intent, "Select Document"), 1203);
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {

      // Cancelled or failed results are ignored for every request code.
      if (resultCode == RESULT_OK) {
         if (requestCode == 1203) {
            handleFileResult(data);
         } else if (requestCode == 1202) {
             handleCameraResult(data);
         } else if (requestCode == 1111) {
             // A successful result for request code 1111 reloads the whole list from the server.
             loadDocuments();
         }
      }
      super.onActivityResult(requestCode, resultCode, data);
   }

   private void handleCameraResult(Intent data) {

       if (capturedImageUri != null) {
          // The file name is the last segment of the capture Uri's path; a path ending in
          // /IMG_1.jpg gives IMG_1.jpg. That name is then looked up in the Android File Upload
          // folder of the app's external pictures directory.
          final String[] uriStringArray = capturedImageUri.getPath().split("/");
          final int length = uriStringArray.length;
          if (length > 0) {
             final String imageFileName = uriStringArray[length - 1];

             final File mediaStorageDir =
                 new File(
                     getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                     "Android File Upload"
                 );
             final File imageFile =
                 new File(mediaStorageDir.getPath() + File.separator + imageFileName);

             final DocumentModel documentModel = new DocumentModel();

             final Uri selectedUri = Uri.fromFile(imageFile);
             // If resizing returns null, the unresized file Uri is used, so the document still
             // gets a Uri.
             Uri resizedUri = DoorUtilities.resizeImage(selectedUri, 1200, this);
             if (resizedUri == null) { //case: when images not resized correctly
                AppLog.error("TAG", "resized uri is null");
                resizedUri = Uri.fromFile(imageFile);
             }
             if (resizedUri == null) {
                AppLog.error("TAG", "again resized uri is null");
             } else {
                documentRecyclerView.setVisibility(View.VISIBLE);
             }
             documentModel.setUri(resizedUri);
             //fix the image orientation
             try {
                // The bitmap is read from the resized Uri, but its orientation is corrected using
                // the original file's path; if any of these steps throws, the document keeps the
                // resized Uri.
                Bitmap attachedBitmap = MediaStore.Images.Media.getBitmap(
                    MyDocumentActivity.this.getContentResolver(),
                    documentModel.getUri()
                );
                Bitmap orientedBitmap =
                    DoorUtilities.getInstance().correctImageOrientation(
                        attachedBitmap, imageFile.getPath()
                    );
                Uri orientedUri =
                    DoorUtilities.getInstance().saveImageToMediaStore(this, orientedBitmap);
                //attached modified path for orientation
                documentModel.setUri(orientedUri);
             } catch (Exception ex) {
                ex.printStackTrace();
             }

             // The model is marked with uploading state 1 and given selectedDocType before it is
             // added and sent.
             documentModel.setUploading(1);
             documentModel.setDocType(selectedDocType);
             documentModel.setName(imageFile.getName());

             // Both outcomes of the existing-document lookup add the model the same way, so its
             // placement is decided by addDocumentToList grouping it under an entry of the same
             // type id.
             if (isSingleSelectionType(selectedDocType.getId())) {
                DocumentModel existingDocument = findDocumentByType(selectedDocType.getId());
                if (existingDocument != null) {
                   addDocumentToList(false, documentModel);
                } else {
                   addDocumentToList(false, documentModel);
                }
             } else {
                addDocumentToList(false, documentModel);
             }

             // The upload starts before the list is redrawn; onUploadFailed is the method that
             // takes the model back out of its group.
             uploadDocument(documentModel);

             documentAdapter.notifyDataSetChanged();


          }
       }
   }

   private void handleFileResult(Intent data) {

      if (data != null) {
         try {
            // Routing follows the content resolver's MIME type: a null type does nothing, pdf is
            // kept as picked, jpeg and png are resized, and anything else shows a toast.
            String mimeType = this.getContentResolver().getType(data.getData());
            if (mimeType != null) {
               if (mimeType.toLowerCase().contains("pdf")) {

                   DocumentModel documentModel = new DocumentModel();
                  // PDFs are uploaded from the picked Uri unchanged.
                  documentModel.setUri(data.getData());
                  documentModel.setUploading(1);
                  documentModel.setDocType(selectedDocType);
                  // The display name comes from the originally picked Uri in both branches, even
                  // when an image is resized to a new Uri.
                  documentModel.setName(DoorUtilities.getInstance().getDisplayName(this, data.getData()));

                  if (isSingleSelectionType(selectedDocType.getId())) {
                     DocumentModel existingDocument =
                         findDocumentByType(selectedDocType.getId());
                     if (existingDocument != null) {
                        addDocumentToList(false, documentModel);
                     } else {
                        addDocumentToList(false, documentModel);
                     }
                  } else {
                     addDocumentToList(false, documentModel);
                  }
                  uploadDocument(documentModel);
                  documentAdapter.notifyDataSetChanged();
               } else if (mimeType.toLowerCase().contains("jpeg")
                   || mimeType.toLowerCase().contains("png")) {
                   DocumentModel documentModel = new DocumentModel();
                  Uri uri =
                      DoorUtilities.resizeImage(data.getData(), 1200, this);
                  documentModel.setUri(uri);
                  documentModel.setUploading(1);
                  documentModel.setDocType(selectedDocType);
                  documentModel.setName(DoorUtilities.getInstance().getDisplayName(this, data.getData()));

                  if (isSingleSelectionType(selectedDocType.getId())) {
                     DocumentModel existingDocument =
                         findDocumentByType(selectedDocType.getId());
                     if (existingDocument != null) {
                        addDocumentToList(false, documentModel);
                     } else {
                        addDocumentToList(false, documentModel);
                     }
                  } else {
                     addDocumentToList(false, documentModel);
                  }
                  uploadDocument(documentModel);
                  documentAdapter.notifyDataSetChanged();

               } else if (mimeType.toLowerCase().contains("png")) {
                  DoorUtilities.getInstance()
                               .showToast(
                                   getString(R.string.png_file_is_supported), this
                               );
               } else {
                  DoorUtilities.getInstance()
                               .showToast("Unknown file format(Only .jpeg and .pdf)", this);
               }
            }
         } catch (Exception ex) {
            // Exceptions thrown while handling the picked file are printed and not shown to the
            // user.
            ex.printStackTrace();
         }
      }
     }

   /**
    * Returns the single-selection flag of the first known type whose id matches ignoring case; an
    * unknown id or an exception gives false.
    */
   private boolean isSingleSelectionType(String typeId) {
      try {
         List<DocumentTypeModel> types = DoorUtilities.getInstance().getDocumentTypes();
         for (DocumentTypeModel documentTypeModel : types) {
            if (documentTypeModel.getId().equalsIgnoreCase(typeId)) {
               return documentTypeModel.isSingleSelection();
            }
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }
      return false;

   }

   private DocumentModel findDocumentByType(String typeId) {

      if (typeId != null && documentList != null) {
         for (DocumentModel documentModel : documentList) {
            // Entries with isAddNewFlatButtonEnable set are skipped; the first other entry whose
            // type id matches ignoring case is returned, and a null typeId gives null.
            if (!documentModel.isAddNewFlatButtonEnable()) {
               if (documentModel.getDocType().getId().equalsIgnoreCase(typeId)) {
                  return documentModel;
               }
            }
         }
      }
      return null;

   }

   public void setSelectedDocType(DocumentTypeModel selectedDocType) {
      // Must be called before the add-document flow finishes, because handleCameraResult and
      // handleFileResult file the new document under this type.
      this.selectedDocType = selectedDocType;
   }

   public void showDocumentTypeFragment() {
      DocumentTypeFragment fragment = new DocumentTypeFragment();
      fragment.show(getSupportFragmentManager(), "DocumentTypeFragment");
   }

   public void onUploadFailed(DocumentModel doc) {
      // Removes the model from each group that lists it and redraws; the type's own entry stays in
      // the list.
      removeDocumentChild(doc);
      documentAdapter.notifyDataSetChanged();
      DoorUtilities.getInstance().showToast("Couldn't upload the document", this);
   }

   public void uploadDocument(DocumentModel documentModel) {

      // The request is built with this activity, the upload endpoint under ApiUrls.baseUrl and the
      // model, and upload is called at once.
      new FileUploadRequest(
          this, ApiUrls.baseUrl + "api/v1/fileupload/add", documentModel
      ).upload();
      // Visibility follows documentList: the list view is shown whenever documentList has any
      // entry.
      if (documentList.size() > 0) {
          documentRecyclerView.setVisibility(View.VISIBLE);
      } else {
          documentRecyclerView.setVisibility(View.GONE);
      }
   }


   public void confirmDeleteDocument(DocumentModel document) {

      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle("Are you sure you want to delete this document ?");
      builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
             // Confirming sends the delete request; the dialog is dismissed right after the call,
             // before the server answers.
             deleteDocument(document, true);
            dialog.dismiss();
         }
      });
      builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
             //do nothing, only dismiss.
            dialog.dismiss();
         }
      });
      builder.show();

   }

   public void deleteDocument(DocumentModel doc, boolean deleteFromServer) {

      // A progress dialog stays up until either listener hides it.
      ConnectivityNotifier.getInstance().showProgress(getSupportFragmentManager(), getTAG(), "Deleting...");
      StringRequest stringRequest =
          new StringRequest(
              com.android.volley.Request.Method.POST, ApiUrls.deleteDocumentUrl,
              new Response.Listener<String>() {
                 @Override
                 public void onResponse(String response) {
                    try {
                        ConnectivityNotifier.getInstance().hideProgress();
                        JSONObject jsonObject = new JSONObject(response);
                        // The model is removed locally only after the server confirms; on failure
                        // the server's msg is shown and the list is left as it was.
                        if (jsonObject.has("sts") && jsonObject.getInt("sts") == 1) {
                           removeDocumentChild(doc);
                           documentAdapter.notifyDataSetChanged();
                           DoorUtilities.getInstance().showGreenToast("Document has been deleted.", MyDocumentActivity.this);
                        } else {
                           DoorUtilities.getInstance().showToast(jsonObject.getString("msg"), MyDocumentActivity.this);
                        }
                        // Visibility is recomputed after both outcomes; the shimmer reappears only
                        // when documentList has no entries.
                        if (MyDocumentActivity.this.documentList != null
                            && MyDocumentActivity.this.documentList.size() != 0) {
                           MyDocumentActivity.this.documentRecyclerView.setVisibility(View.VISIBLE);
                           MyDocumentActivity.this.shimmerLayout.setVisibility(View.GONE);
                        } else {
                           MyDocumentActivity.this.documentRecyclerView.setVisibility(View.GONE);
                           MyDocumentActivity.this.shimmerLayout.setVisibility(View.VISIBLE);
                        }
                     } catch (Exception e) {
                        AppLog.logException(e);
                     }
                 }
              }, new Response.ErrorListener() {
                 @Override
                 public void onErrorResponse(VolleyError error) {
                     try {
                        ConnectivityNotifier.getInstance().hideProgress();
                        if (error == null || !(error instanceof NoConnectionError)) {
                           DoorUtilities.getInstance().showToast("Something went wrong", MyDocumentActivity.this);
                        }
                     } catch (Exception e) {
                        AppLog.logException(e);
                     }
                 }
              }
          ) {
         @Override
         public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String, String> headers = DoorUtilities.getInstance().buildRequestHeaders();
            // The form content type is added to the shared headers so that the type and url params
            // are sent as a form body.
            headers.put("Content-Type", "application/x-www-form-urlencoded");
            return headers;
         }

         @Override
         protected Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> MyData = new HashMap<String, String>();
            // The server identifies the file by its type id and fileUrl; no document id is sent.
            MyData.put("type", doc.getDocType().getId());
            MyData.put("url", doc.getFileUrl());

            return MyData;
         }
      };
      HttpClientHolder.addToRequestQueue(stringRequest);


   }

   public DocumentListAdapter getDocumentAdapter() {
      return documentAdapter;
   }

}
