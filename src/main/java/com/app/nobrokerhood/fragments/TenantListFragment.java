/*
 * Shows the tenants collected for a flat and sends them to the server. The activity's
 * fragmentItems list holds the state: getBundle adds the contact from the arguments plus a
 * trailing "" entry, the adapter is built from that list, and deleteTenant and the success
 * callbacks change it in place. A click on addMemberTextView starts a chain: updateApartmentStatus
 * sets occupancy, its success refreshes saved user data and then calls assignTenant, whose success
 * refreshes again, sets result 100 and finishes the activity. The camera, gallery and call paths
 * set shared flags that pick which action runs once the matching permission is granted.
 */
package com.app.nobrokerhood.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.AddNewFlatActivity;
import com.app.nobrokerhood.activities.BaseActivity5;
import com.app.nobrokerhood.models.Contact;
import com.app.nobrokerhood.models.Helper;
import com.app.nobrokerhood.models.Person;
import com.app.nobrokerhood.models.Response;
import com.app.nobrokerhood.models.TenantsWrapper;
import com.app.nobrokerhood.models.UserDataWrapper;

import app.adapters2.TenantListAdapter;
import app.util.ApiUrls;
import app.util.ApiRequest;
import app.util.AppLog;
import app.util.DoorUtilities;
import app.util.LocalDataCache;

import helpers.PermissionRunner;
import helpers.PermissionCallback;

import network.ResponseListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TenantListFragment extends SuperFragment implements View.OnClickListener,
        PermissionCallback {
    private TenantListAdapter tenantRecyclerViewAdapter;
    private View view;
    private RecyclerView recyclerView;
    private TextView addMemberTextView, dummyTextView;
    private ImageView imageViewAdd;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Set by getBundle so that creating the view again on the same fragment instance does not add
     * the argument contact to the activity's list a second time.
     */
    private boolean isCalled;
    private PermissionRunner permissionHelper;
    /**
     * Each request path sets one of these true and the other two false before asking for a
     * permission; doTaskAfterPermission checks them in the order camera, gallery, call. Cancel in
     * the photo dialog sets none.
     */
    private boolean isCamera, isGallery, isCall;
    /**
     * Output location given to the camera app through EXTRA_OUTPUT, kept as a field so it outlives
     * the intent.
     */
    private Uri fileUri;
    /**
     * Number stored by helper.doCall, dialed once CALL_PHONE is granted.
     */
    private String callingNumber;
    private Contact contact;
    private Helper helper;
    private boolean isTenantList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_add_tenant_list, container, false);
        // getBundle must run before the adapter below is built, because it fills the list the
        // adapter is given.
        if (!isCalled)
            getBundle();
        // initUI comes before the count check below because it looks up dummyTextView, and
        // initHelper must come before the adapter, which receives helper.
        initUI();
        initHelper();
        recyclerView = view.findViewById(R.id.tenant_list_recycler_view);
        tenantRecyclerViewAdapter = new TenantListAdapter(((AddNewFlatActivity) getActivity()).fragmentItems, helper);
        // The count includes the trailing "" entry that getBundle appends. One contact plus that
        // entry gives a size of 2, so more than one tenant means a size above 2.
        if (((AddNewFlatActivity) getActivity()).fragmentItems != null && ((AddNewFlatActivity) getActivity()).fragmentItems.size() > 2)
            dummyTextView.setText(getResources().getString(R.string.confirm_tenants));
        else
            dummyTextView.setText(getResources().getString(R.string.confirm_tenant));
        linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        recyclerView.setAdapter(tenantRecyclerViewAdapter);

        addMemberTextView = view.findViewById(R.id.addMemberTextView);
        addMemberTextView.setOnClickListener(this);
        // The fragment is passed twice; since it implements PermissionCallback it is also where
        // doTaskAfterPermission is called.
        permissionHelper = new PermissionRunner(this, this);

        imageViewAdd = (ImageView) view.findViewById(R.id.add_image_view);
        imageViewAdd.setVisibility(View.VISIBLE);
        imageViewAdd.setOnClickListener(this);
        if (tenantRecyclerViewAdapter.tenants.size() == 1) {
            addMemberTextView.setVisibility(View.GONE);
        } else {
            addMemberTextView.setVisibility(View.GONE);
        }
        return view;

    }

    private void initUI() {
        // The back arrow in this shared action bar layout is routed through onClick to
        // onBackPressed.
        View actionBarView = view.findViewById(R.id.actionbar_add_flat_area_type);
        ((TextView) actionBarView.findViewById(R.id.textview_heading_common_actionbar)).setText("Tenant List");
        (actionBarView.findViewById(R.id.tv_back_common_actionbar)).setOnClickListener(this);
        dummyTextView = (TextView) view.findViewById(R.id.dummyTextView);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the grant result on to PermissionRunner, which issued the request.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void doTaskAfterPermission() {
        // With the flags cleared on every request path, at most one branch can match; if none is
        // set, nothing runs.
        if (isCamera) {
            cameraIntent();
        } else if (isGallery) {
            galleryIntent();
        } else if (isCall) {
            DoorUtilities.dialNumberFromActivity(callingNumber, (BaseActivity5) getActivity());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void cameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When no media URI can be obtained the camera is not launched and the user sees nothing.
        fileUri = DoorUtilities.getMediaUri(getActivity(), 1);
        if (fileUri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            // 1202 and 1203 are request codes; onActivityResult here only hands results to super.
            startActivityForResult(intent, 1202);
        }
    }

    private void galleryIntent() {
        String[] mimeTypes = {"image/*"};
        Intent intent = new Intent();
        // The wildcard type together with EXTRA_MIME_TYPES lets the picker apply the image filter
        // from the extra.
        intent.setType("*/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1203);
    }

    private void getBundle() {
        ((AddNewFlatActivity) getActivity()).fragmentItems.removeAll(Collections.singleton(""));
        AppLog.error("Alex", "getBundle: " + isTenantList);
        isCalled = true;
        Bundle bundle = getArguments();
        if (bundle != null) {
            // In the new-flat flow a contact is added only if the argument holds one, and
            // afterwards the last String entry in the list is removed.
            if (((AddNewFlatActivity) getActivity()).isNewFlat) {
                if (bundle.getParcelable("bundleItem") != null) {
                    contact = bundle.getParcelable("bundleItem");
                    int i = ((AddNewFlatActivity) getActivity()).fragmentItems.size();

                    ((AddNewFlatActivity) getActivity()).fragmentItems.add(contact);
                    AppLog.error("Alex", "getBundle: " + i+"called");

                }
                AppLog.error("Alex", "getBundle: Change" + isTenantList);
                int indexEmail = -1;
                // Keeps the index of the last String item; since "" entries were removed above,
                // only a non-empty string can match. Example: [c1, "x", c2] gives index 1, leaving
                // [c1, c2].
                for (int i = 0; i < ((AddNewFlatActivity) getActivity()).fragmentItems.size(); i++) {
                    if (((AddNewFlatActivity) getActivity()).fragmentItems.get(i) instanceof String) {
                        indexEmail = i;
                    }
                }
                if (indexEmail != -1)
                    ((AddNewFlatActivity) getActivity()).fragmentItems.remove(indexEmail);
            } else {
                // For an existing flat the argument value is added as it is.
                contact = bundle.getParcelable("bundleItem");
                int i = ((AddNewFlatActivity) getActivity()).fragmentItems.size();
                ((AddNewFlatActivity) getActivity()).fragmentItems.add(contact);
                AppLog.error("Alex", "getBundle: " + i+"called");
            }

        }
            ((AddNewFlatActivity) getActivity()).fragmentItems.add("");

    }

    /**
     * Sends every Contact in the shared list as three comma-joined lists that stay aligned, one
     * entry per contact, to the tenant add endpoint.
     */
    private void assignTenant() {
        ResponseListener listener = new ResponseListener<UserDataWrapper>(
        ) {
            @Override
            public void onSuccess(UserDataWrapper response) {

                AppLog.error("Alex", "onSuccess: "+response.toString());
                // A status of 0 with any other message takes no branch, so the user gets no
                // feedback.
                if (response.getSts() == 0 && response.getMsg().equals("Already exists!")) {
                    DoorUtilities.getInstance().showToast(getString(R.string.tenant_is_already_a_resident_of_another_flat), getActivity());
                } else if (response.getSts() == 1) {
                    SaveUserDataHelper saveUserDataHelper = new SaveUserDataHelper() {
                        @Override
                        public void codeToExecute() {
                            DoorUtilities.getInstance().showGreenToast(getString(R.string.tenant_added_successfully), getActivity());
                            // Result code 100 is set before finish so the calling activity
                            // receives it.
                            getActivity().setResult(100);
                            getActivity().finish();
                            ((AddNewFlatActivity) getActivity()).fragmentItems.clear();
                        }
                    };
                    DoorUtilities.getInstance().saveUserData(getContext(), saveUserDataHelper);
                }
            }

            @Override
            public void onError(VolleyError error) {
                DoorUtilities.getInstance().showToast("Could not add tenants, please try again", getContext());
            }
        };
        List<String> phone = new ArrayList<>();
        List<String> name = new ArrayList<>();
        List<String> email = new ArrayList<>();
        // Only Contact entries are sent; the "" placeholder and any other type are skipped.
        for (Object item :
                ((AddNewFlatActivity) getActivity()).fragmentItems) {
            if (item instanceof Contact) {
                Contact contact = (Contact) item;
                // Only the first number of each contact is sent.
                phone.add(contact.getPhoneList().get(0));
                // Commas become spaces so one name cannot split into two entries of the joined
                // list: "Rao, A" and "Lee" give "Rao  A,Lee".
                name.add(contact.getName() == null ? null : contact.getName().replace(",", " "));
                // One empty email per contact keeps the lists aligned: two contacts give the email
                // value ",".
                email.add("");
            }
        }
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("phone", TextUtils.join(",", phone));
        paramsMap.put("email", (TextUtils.join(",", email)));
        paramsMap.put("name", (TextUtils.join(",", name)));
        paramsMap.put("apartmentId", ((AddNewFlatActivity) getActivity()).areaName);

        ApiRequest loadDataRequest = new ApiRequest<>
                (ApiUrls.baseUrl + "api/v1/secured/owner/tenant/add", paramsMap, 1, listener, UserDataWrapper.class);
        loadDataRequest.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addMemberTextView:
                // Starts the chain; tenants are added only after this occupancy update succeeds.
                updateApartmentStatus("LETOUT");
                break;
            case R.id.addPhotoTextView:
                selectImageDialog();
                break;
            case R.id.tv_back_common_actionbar:
            case R.id.exclamationImageView:
            case R.id.exclamationTextView:
            case R.id.numberTextView:
                getActivity().onBackPressed();
                break;
            case R.id.add_image_view:
                // Falls into default, which only breaks.
                helper.loadView();
            default:
                break;
        }
    }

    public void selectImageDialog() {
        final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The choice is matched by label text, so changing a label in items means changing
                // these comparisons too.
                if (items[item].equals("Take Photo")) {
                    dialog.dismiss();
                    isCall = false;
                    isCamera = true;
                    isGallery = false;
                    permissionHelper.requestPermission(Manifest.permission.CAMERA);
                } else if (items[item].equals("Choose from Library")) {
                    dialog.dismiss();
                    isCall = false;
                    isCamera = false;
                    isGallery = true;
                    permissionHelper.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    public String getFragmentName() {
        return "TenantListFragment";
    }

    /**
     * position indexes the activity's list and must point at a Contact, or the cast below throws.
     */
    public void deleteTenant(int position, String childId) {
        List items = ((AddNewFlatActivity) getActivity()).fragmentItems;
        Contact contact1 = (Contact) ((AddNewFlatActivity) getActivity()).fragmentItems.get(position);
        // Only tenants already saved on the server carry a time value; others are removed locally
        if (contact1.getTimeAgo() != null && contact1.getTimeAgo().length() > 0) {
            // Tenants with a time value are first removed on the server, and the list is changed
            // only after saveUserData finishes.
            ResponseListener listener = new ResponseListener<Response>() {
                @Override
                public void onSuccess(Response response) {
                    if (response.getSts() == 1) {
                        UserDataWrapper dataWrapper = LocalDataCache.INSTANCE.load(getActivity(), "user_data", UserDataWrapper.class);
                        for (TenantsWrapper tenantsWrapper :
                                dataWrapper.getData().getTenants()) {
                            if (tenantsWrapper.getApartmentId().equalsIgnoreCase(((AddNewFlatActivity) helper.getActivityInstance()).areaName)) {
                                for (Person person : tenantsWrapper.getData()) {
                                    if (person.getId().equalsIgnoreCase(childId)) {

                                    }
                                }
                            }
                        }
                        SaveUserDataHelper saveUserDataHelper = new SaveUserDataHelper() {
                            @Override
                            public void codeToExecute() {
                                DoorUtilities.getInstance().showGreenToast(getString(R.string.tenant_has_been_removed_from_your_flat), getContext());
                                ((AddNewFlatActivity) getActivity()).fragmentItems.remove(position);
                                // notifyItemRemoved drops the row, then notifyItemRangeChanged
                                // rebinds the rows after it so their stored positions match the
                                // shorter list.
                                tenantRecyclerViewAdapter.notifyItemRemoved(position);
                                tenantRecyclerViewAdapter.notifyItemRangeChanged(position, ((AddNewFlatActivity) getActivity()).fragmentItems.size());
                            }
                        };
                        DoorUtilities.getInstance().saveUserData(getContext(), saveUserDataHelper);
                    } else if (response.getSts() == 0) {
                        DoorUtilities.getInstance().showToast(response.getMsg(), getContext());
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    DoorUtilities.getInstance().showToast("Could not reach the server. Please try again.", getContext());
                }
            };
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("personId", childId);
            paramsMap.put("status", "false");
            paramsMap.put("apartmentId", ((AddNewFlatActivity) helper.getActivityInstance()).areaName);
            ApiRequest loadDataRequest = new ApiRequest<>
                    (ApiUrls.baseUrl + "api/v1/secured/owner/tenant/update", paramsMap, 1, listener, Response.class);
            loadDataRequest.executeWithDialog("Removing tenant...", getActivity().getSupportFragmentManager());
        } else {
            // Tenants without a time value are removed from the list directly, with no request.
            DoorUtilities.getInstance().showGreenToast(getString(R.string.tenant_has_been_removed_from_your_flat), getContext());
            ((AddNewFlatActivity) getActivity()).fragmentItems.remove(position);
            tenantRecyclerViewAdapter.notifyItemRemoved(position);
            tenantRecyclerViewAdapter.notifyItemRangeChanged(position, ((AddNewFlatActivity) getActivity()).fragmentItems.size());
        }

    }

    /**
     * Builds the Helper handed to the adapter; its loadView and doCall let rows reach this
     * fragment's navigation and call flow.
     */
    public void initHelper() {
        helper = new Helper() {
            @Override
            public Fragment getFragmentInstance() {
                return TenantListFragment.this;
            }

            @Override
            public Activity getActivityInstance() {
                return getActivity();
            }


            @Override
            public void loadView() {
                // For a new flat AddFamilyMemberFragment replaces this screen; otherwise the user
                // is sent back.
                if (((AddNewFlatActivity) getActivity()).isNewFlat) {
                    ((AddNewFlatActivity) getActivityInstance()).replaceTaggedFragment(new AddFamilyMemberFragment(), false);
                }else {
                    getActivityInstance().onBackPressed();
                }
            }

            @Override
            public void doCall(String phoneNumber) {
                super.doCall(phoneNumber);
                isCall = true;
                isCamera = false;
                isGallery = false;
                callingNumber = phoneNumber;
                // Dialing waits for CALL_PHONE; doTaskAfterPermission reads isCall and
                // callingNumber.
                permissionHelper.requestPermission(Manifest.permission.CALL_PHONE);
            }
        };
    }

    /**
     * Sets the apartment's occupancy to status; on status 1 saved user data is refreshed and only
     * then is assignTenant called.
     */
    public void updateApartmentStatus(String status) {
        ResponseListener listener = new ResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                AppLog.error("Alex", "onSuccess: "+response.toString());
                if (response.getSts() == 1) {
                    SaveUserDataHelper saveUserDataHelper = new SaveUserDataHelper() {
                        @Override
                        public void codeToExecute() {
                            assignTenant();
                        }
                    };
                    DoorUtilities.getInstance().saveUserData(getContext(), saveUserDataHelper);
                } else if (response.getSts() == 0) {
                    // A status of 0 shows the server message and stops the chain before any tenant
                    // is added.
                    DoorUtilities.getInstance().showToast(response.getMsg(), getContext());
                }
            }

            @Override
            public void onError(VolleyError error) {
                DoorUtilities.getInstance().showToast("Could not reach the server. Please try again.", getContext());
            }
        };
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("apartmentId", ((AddNewFlatActivity) getActivity()).areaName);
        paramsMap.put("occupancy", status);

        ApiRequest loadDataRequest = new ApiRequest<>
                (ApiUrls.baseUrl + "api/v1/secured/owner/update", paramsMap, 1, listener, Response.class);
        loadDataRequest.executeWithDialog("Loading", getFragmentManager());
    }
}
