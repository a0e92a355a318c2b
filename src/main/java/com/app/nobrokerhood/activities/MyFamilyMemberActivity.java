/*
 * Shows the signed-in user's family members in a list and lets the user add one, remove one or
 * change a member's photo through server calls. The list comes from an intent extra or from the
 * stored user data. After each successful server reply, the cached "user_data" record is rewritten
 * and the list and its empty-state view are brought in line with it. Photo changes go through a
 * permission check first. The permission check then launches the camera (request 1202) or a
 * document picker (request 1203). The result comes back through onActivityResult, which either
 * hands it to an AddFamilyContactFragment or resizes the image here and uploads it for the
 * adapter's selected member. Add and edit screens are fragments placed in family_frame on the back
 * stack, and a successful add pops the whole stack.
 */
package com.app.nobrokerhood.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.fragments.AddFamilyContactFragment;
import com.app.nobrokerhood.fragments.AddFamilyMemberFragment;
import com.app.nobrokerhood.fragments.FamilyAddFromContactFragment;
import com.app.nobrokerhood.models.CoTenantList;
import com.app.nobrokerhood.models.CoTenants;
import com.app.nobrokerhood.models.FamilyMemberModel;
import com.app.nobrokerhood.models.Response;
import com.app.nobrokerhood.models.UserDataWrapper;

import network.ResponseListener;

import photo.PhotoPickerFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.adapters2.FamilyMemberAdapter;
import app.util.ApiUrls;
import app.util.ApiRequest;
import app.util.AppLog;
import app.util.DoorUtilities;
import app.util.FileUploadRequest;
import app.util.LocalDataCache;

/**
 * Implements OnDismissListener only so it can be handed to dialogs as a listener; onDismiss does
 * nothing.
 */
public class MyFamilyMemberActivity extends BaseActivity4 implements DialogInterface.OnDismissListener {

    /**
     * Shared with the adapter and changed in place by removeFamilyMember. It can become null when
     * the stored user data has no family, so every reader checks for null before calling size().
     */
    public ArrayList<CoTenants> familyList = new ArrayList<>();

    /**
     * Public so the adapter and fragments can reach it; its selectedTenant is the member that the
     * gallery and camera handlers attach a picked photo to.
     */
    public FamilyMemberAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayout addFamilyLinearLayout;
    private RelativeLayout emptyViewLayout;
    private TextView addFamilyTextView;
    /**
     * Set from outside through setPendingImageUri before the camera opens; handleCaptureResult
     * uses only the file name at the end of its path.
     */
    private Uri pendingImageUri;
    private final String logTag = MyFamilyMemberActivity.class.getName();
    private AddFamilyContactFragment addContactFragment;
    /**
     * Request codes for the permission prompts only; the camera and picker launches that follow
     * them use 1202 and 1203.
     */
    private final int cameraPermissionRequestCode = 2201;
    private final int galleryPermissionRequestCode = 2202;

    /**
     * An intent extra wins over stored data. If there is neither an extra nor user data,
     * familyList keeps its empty initial list. If the user data exists but has no family,
     * familyList becomes null.
     */
    private void loadFamilyList() {
        Intent extras = getIntent();

        // Copies the family list into a new ArrayList so that removals here do not change the user
        // data object's own list.
        if (extras != null && extras.hasExtra("bundleListModel")) {
            familyList = extras.getParcelableArrayListExtra("bundleListModel");
        } else if (DoorUtilities.getInstance().getUserData(this) != null) {
            familyList = DoorUtilities.getInstance().getUserData(this).getFamily() == null ? null : new ArrayList<>(DoorUtilities.getInstance().getUserData(this).getFamily());
        }

    }

    /**
     * Needs emptyViewLayout to be bound first, which onCreate does. Without it, the visibility
     * call throws, the catch below swallows the error, and adapter stays null.
     */
    private void setupRecyclerView() {
        try {
            recyclerView = (RecyclerView) findViewById(R.id.familyRecyclerView);
            // A null list and an empty list both show the empty-state layout instead of the list.
            if (familyList == null || familyList.size() == 0) {
                emptyViewLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                emptyViewLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
            // The adapter receives the same list object, even when it is null, so later in-place
            // changes to familyList show up after notifyDataSetChanged.
            adapter = new FamilyMemberAdapter(familyList, this);

            RecyclerView.LayoutManager layoutManager
                    = new LinearLayoutManager(getApplicationContext());
            // setting LinearLayoutManager
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the list from the cached "user_data" record, not from the intent. It hands the new
     * copy to the adapter with setTenants, so the activity and the adapter share one list again,
     * and then redoes the empty-state toggle.
     */
    private void refreshFamilyList() {
        UserDataWrapper userLocalData = LocalDataCache.INSTANCE.load(this.getApplicationContext(), "user_data", UserDataWrapper.class);
        familyList = userLocalData.getData().getFamily() == null ? null : new ArrayList<>(userLocalData.getData().getFamily());
        adapter.setTenants(familyList);
        if (familyList == null || familyList.size() == 0) {
            emptyViewLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyViewLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * The tenant must already carry a file URI, set by handleGalleryResult or handleCaptureResult,
     * because FileUploadRequest is built from it.
     */
    private void uploadProfilePhoto(CoTenants selectedCoTenant) {
        FileUploadRequest fileUploadRequest = new FileUploadRequest(MyFamilyMemberActivity.this, ApiUrls.baseUrl + "api/v1/fileupload/add", selectedCoTenant);
        fileUploadRequest.upload();
    }

    @Override
    protected String getActivityName() {
        return "MyFamilyMemberActivity";
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_my_family_member;
    }

    /**
     * Posts the member to the add URL. Only name is always sent; phone, pic and countryCode are
     * added only when non-null. The phone is formatted together with the country code.
     */
    public void addFamilyMember(final FamilyMemberModel familyMemberModel) {
        AppLog.error("jdoe", "addFamilyMember");
        Map<String, String> params = new HashMap<>();
        params.put("name", familyMemberModel.getName());
        if (familyMemberModel.getPhoneNumber() != null) {
            params.put("phone", DoorUtilities.getInstance().formatPhoneNumber(familyMemberModel.getPhoneNumber(), familyMemberModel.getCountryCode()));
        }

        if (familyMemberModel.getPic() != null) {
            params.put("pic", familyMemberModel.getPic());
        }

        if (familyMemberModel.getCountryCode() != null) {
            params.put("countryCode", String.valueOf(familyMemberModel.getCountryCode()));
        }
        ResponseListener responseListener = new ResponseListener<CoTenantList>() {
            @Override
            public void onSuccess(CoTenantList response) {
                try {
                    // A status of 1 means success. In that case the server's returned family list
                    // replaces the cached one entirely before the screen is refreshed from the
                    // cache.
                    if (response.getSts() == 1) {
                        UserDataWrapper userLocalData = LocalDataCache.INSTANCE.load(getApplicationContext(), "user_data", UserDataWrapper.class);
                        userLocalData.getData().setFamily(response.getData());
                        LocalDataCache.INSTANCE.save(getApplicationContext(), "user_data", userLocalData);
                        refreshFamilyList();

                        DoorUtilities.getInstance().showGreenToast(familyMemberModel.getName() + getString(R.string.has_been_added_as_your_family), MyFamilyMemberActivity.this);
                        // Pops once per back-stack entry to close every add screen. For example,
                        // AddFamilyMemberFragment plus a contact fragment give a count of 2, so
                        // there are two pops and the list screen shows again.
                        FragmentManager manager = getSupportFragmentManager();
                        if (manager != null) {
                            int count = manager.getBackStackEntryCount();
                            for (int i = 0; i < count; i++) {
                                manager.popBackStack();
                            }
                        }
                    } else if (response.getMsg() != null && response.getMsg().length() > 0) {
                        DoorUtilities.getInstance().showToast(response.getMsg(), MyFamilyMemberActivity.this);
                    } else {
                        DoorUtilities.getInstance().showToast(getResources().getString(R.string.something_went_wrong), MyFamilyMemberActivity.this);
                    }
                    // Sits outside the status check, so the event is logged for every parsed
                    // reply, failed ones included.
                    DoorUtilities.getInstance().logEventSimple("family_member_addition");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

            @Override
            public void onError(VolleyError error) {

            }
        };

        ApiRequest apiRequest = new ApiRequest<CoTenantList>(ApiUrls.addFamilyMemberUrl, params, Request.Method.POST, responseListener, CoTenantList.class);
        apiRequest.executeWithDialog("Loading...", MyFamilyMemberActivity.this.getSupportFragmentManager());

    }

    public Uri getPendingImageUri() {
        return pendingImageUri;
    }

    // Finds the captured picture in the app's picture folder, resizes it and uploads it for the selected member.
    public void handleCaptureResult(Intent intent) {
        if (getPendingImageUri() != null) {
            // Only the last path segment is kept. The file is looked up again under the app's
            // external Pictures folder. For example, a URI path "/a/b/IMG_1.jpg" leads to
            // "<Pictures>/Android File Upload/IMG_1.jpg".
            String[] pathSegments = getPendingImageUri().getPath().split("/");
            if (pathSegments.length > 0) {
                String itemToSearch = pathSegments[pathSegments.length - 1];
                File extractedFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Android File Upload");
                String originalFilePath = extractedFile.getPath() + File.separator + itemToSearch;
                File file = new File(originalFilePath);
                Uri uri = Uri.fromFile(file);
                // If resizing returns null, the unresized file URI is uploaded instead.
                Uri newUri = DoorUtilities.resizeImage(Uri.fromFile(file), 1200, this);
                if (newUri == null) {
                    newUri = uri;
                }
                adapter.selectedTenant.setFileUri(newUri);
                uploadProfilePhoto(adapter.selectedTenant);

            }
        }
    }


    /**
     * Only RESULT_OK results are routed; 1203 is the picker and 1202 is the camera, matching the
     * launches in onRequestPermissionsResult.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            try {
                List<Fragment> fragments = getSupportFragmentManager().getFragments();
                if (fragments != null && fragments.size() > 0) {
                    // Every AddFamilyContactFragment present receives the result and the loop goes
                    // on. The first PhotoPickerFragment makes the activity handle the result
                    // itself and return at once, which skips the super call.
                    for (Fragment fragment : fragments) {
                        if (fragment instanceof AddFamilyContactFragment) {
                            if (requestCode == 1203) {
                                ((AddFamilyContactFragment) fragment).onSelectFromGalleryResult(data);
                            } else if (requestCode == 1202) {
                                ((AddFamilyContactFragment) fragment).onCaptureImageResult(data);
                            }
                        } else if (fragment instanceof PhotoPickerFragment) {
                            if (requestCode == 1203) {
                                handleGalleryResult(data);

                            } else if (requestCode == 1202) {
                                handleCaptureResult(data);
                            }
                            return;
                        }
                    }
                } else {
                    // With no fragments attached, the result belongs to this activity's own photo
                    // change for the selected member.
                    if (requestCode == 1203) {
                        handleGalleryResult(data);

                    } else if (requestCode == 1202) {
                        handleCaptureResult(data);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound before loadFamilyList and setupRecyclerView run, because
        // setupRecyclerView toggles emptyViewLayout and the adapter must be built from the loaded
        // list.
        super.onCreate(savedInstanceState);
        emptyViewLayout = findViewById(R.id.addNewHelpRelativeLayout);
        addFamilyTextView = findViewById(R.id.addFamilyTextView);
        loadFamilyList();
        setupRecyclerView();
        // The header add icon, the empty-state view and the add row below all open the same add
        // screen.
        View headerView = findViewById(R.id.header_layout_container);
        TextView headerTitle = headerView.findViewById(R.id.headerTitleTextView);
        headerTitle.setText("Family Members");


        View headerBackLayout = headerView.findViewById(R.id.headerBackLayout);
        headerBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        addFamilyTextView.setText("Add a new Family Member");
        ImageView imageView = headerView.findViewById(R.id.add_image_view);
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.add_new_family));
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAddFamilyMember();
            }
        });

        View emptyLinearView = findViewById(R.id.addNewFamilyMemberLinearLayout);
        emptyLinearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAddFamilyMember();
            }
        });
        addFamilyLinearLayout = findViewById(R.id.addFamilyLinearLayout);
        addFamilyLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAddFamilyMember();
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] results) {
        try {
            // Permission results are passed to every FamilyAddFromContactFragment present, so its
            // own request codes reach it. Any code other than the two constants here is handled
            // only by fragments.
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments != null && fragments.size() > 0) {
                for (Fragment fragment : fragments) {
                    if (fragment instanceof FamilyAddFromContactFragment) {
                        fragment.onRequestPermissionsResult(requestCode, permissions, results);
                    }
                    if (fragment instanceof AddFamilyContactFragment) {
                        addContactFragment = (AddFamilyContactFragment) fragment;
                    }
                }
            }
            // Grants are checked again through DoorUtilities rather than by reading the results
            // array. If granted, the camera or picker is launched and its result returns to
            // onActivityResult.
            if (requestCode == cameraPermissionRequestCode) {
                if (!DoorUtilities.getInstance().isCameraStoragePermissionMissing(this)) {
                    DoorUtilities.getInstance().launchImageCapture(this, 1202);
                } else {
                    AppLog.error(logTag, "camera permission failed");
                }

            } else if (requestCode == galleryPermissionRequestCode) {
                if (!DoorUtilities.getInstance().lacksStoragePermission(this)) {
                    DoorUtilities.getInstance().openDocumentPicker(this, 1203);
                } else {
                    AppLog.error(logTag, "gallery permission failed");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A null intent is ignored. Otherwise the picked URI is resized, or used as-is when resizing
     * returns null, then set on the selected member and uploaded. Any exception, such as from
     * having no selected member, is caught and only printed.
     */
    public void handleGalleryResult(Intent data) {
        if (data != null) {
            try {
                Uri setImageUri = DoorUtilities.resizeImage(data.getData(), 1200, this);
                if (setImageUri == null) {
                    setImageUri = data.getData();
                }

                adapter.selectedTenant.setFileUri(setImageUri);
                uploadProfilePhoto(adapter.selectedTenant);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Tells every attached AddFamilyContactFragment that the photo step failed; if none is
     * attached, nothing happens.
     */
    public void notifyPhotoFailed() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof AddFamilyContactFragment) {
                ((AddFamilyContactFragment) fragment).failedPhoto();
            }
        }
    }

    /**
     * Same fan-out as notifyPhotoFailed, but asks each AddFamilyContactFragment to redraw its
     * photo.
     */
    public void notifyPhotoRefreshed() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof AddFamilyContactFragment) {
                ((AddFamilyContactFragment) fragment).refreshPhoto();
            }
        }
    }

    /**
     * Removal is sent as an update with status "false" to the same URL that updateMemberPhoto
     * uses.
     */
    public void removeFamilyMember(CoTenants familyMember) {

        ResponseListener responseListener = new ResponseListener<CoTenantList>() {
            @Override
            public void onSuccess(CoTenantList response) {
                try {
                    if (response.getSts() == 1) {
                        UserDataWrapper userLocalData = LocalDataCache.INSTANCE.load(getApplicationContext(), "user_data", UserDataWrapper.class);
                        // The cache takes the server's family list. The on-screen list only drops
                        // this one entry through remove(Object), so it matches by the CoTenants
                        // equals method.
                        userLocalData.getData().setFamily(response.getData());
                        LocalDataCache.INSTANCE.save(getApplicationContext(), "user_data", userLocalData);
                        familyList.remove(familyMember);
                        adapter.notifyDataSetChanged();
                        // Only the change to empty is handled here, because removing an entry can
                        // never make a non-empty list need the empty view hidden.
                        if (familyList.isEmpty()) {
                            emptyViewLayout.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }

                        DoorUtilities.getInstance().showGreenToast(familyMember.getName() + getString(R.string.has_been_removed_from_your_family), MyFamilyMemberActivity.this);

                    } else if (response.getMsg() != null && response.getMsg().length() > 0) {
                        DoorUtilities.getInstance().showToast(response.getMsg(), MyFamilyMemberActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        };
        Map<String, String> params = new HashMap<>();
        params.put("id", familyMember.getId());
        params.put("status", "false");
        ApiRequest apiRequest = new ApiRequest<CoTenantList>(ApiUrls.updateFamilyMemberUrl, params, Request.Method.POST, responseListener, CoTenantList.class);
        apiRequest.executeWithDialog("Loading...", MyFamilyMemberActivity.this.getSupportFragmentManager());

    }

    /**
     * Each fragment replaces the content of family_frame and is pushed under the same back-stack
     * name, so Back returns to the previous screen. A successful add pops all entries.
     */
    public void showFragment(Fragment tenantFragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.addToBackStack("AddFamilyMemberFragment");
        fragmentTransaction.replace(R.id.family_frame, tenantFragment);
        fragmentTransaction.commit();
    }


    public void setPendingImageUri(Uri pendingImageUri) {
        this.pendingImageUri = pendingImageUri;
    }

    /**
     * A new AddFamilyMemberFragment is created on every call, so the add screen always starts
     * blank.
     */
    public void openAddFamilyMember() {
        AddFamilyMemberFragment addFamilyMemberFragment = new AddFamilyMemberFragment();
        showFragment(addFamilyMemberFragment);

    }

    /**
     * Sends the member's id and its current photo value. The caller must set the photo on
     * selectedMember before calling this.
     */
    public void updateMemberPhoto(final CoTenants selectedMember) {
        ResponseListener responseListener = new ResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (response != null) {
                    if (response.getSts() == 1) {
                        UserDataWrapper userLocalData = LocalDataCache.INSTANCE.load(getApplicationContext(), "user_data", UserDataWrapper.class);
                        // Every cached member whose id matches, ignoring case, gets the new photo.
                        // A null data object or family list skips the loop, but the record is
                        // still saved.
                        if(userLocalData.getData() != null && userLocalData.getData().getFamily() != null) {
                            for(CoTenants coTenants : userLocalData.getData().getFamily()){
                                if(coTenants.getId().equalsIgnoreCase(selectedMember.getId())){
                                    coTenants.setPhoto(selectedMember.getPhoto());
                                }
                            }
                        }
                        LocalDataCache.INSTANCE.save(getApplicationContext(), "user_data", userLocalData);
                        // The adapter is refreshed but familyList is not reloaded from the cache,
                        // so the row shows the photo held by its own CoTenants object.
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                        AppLog.error(logTag, "image update success");
                    } else {
                        // A failed status shows the server's message using the green toast style,
                        // the same style as the null-reply case below.
                        DoorUtilities.getInstance().showGreenToast(response.getMsg(), MyFamilyMemberActivity.this);
                    }
                } else {
                    DoorUtilities.getInstance().showGreenToast("Something went wrong", MyFamilyMemberActivity.this);
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        };
        Map<String, String> params = new HashMap<>();
        params.put("id", selectedMember.getId());
        params.put("pic", selectedMember.getPhoto());
        ApiRequest apiRequest = new ApiRequest<Response>(ApiUrls.updateFamilyMemberUrl, params, Request.Method.POST, responseListener, Response.class);
        apiRequest.executeWithDialog("Please wait...", this.getSupportFragmentManager());
    }
}
