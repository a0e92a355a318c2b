/*
 * Shows the signed-in resident's profile screen: photo, name, flat address with a residency label,
 * passcode, a battery-optimisation prompt and a list of profile options filtered by society
 * features. On view creation it reads cached user data, fills the header views, then builds the
 * option list, whose count labels come from the family, pet, flat and document totals held in
 * fields. onResume repeats the header steps, and each change to visible refetches the document
 * total, which rewrites the list. Option and header taps open other screens, gated by a
 * verification pref or the flat's state. A new photo goes from the picker results through a
 * resize, a MediaStore copy and an upload to fileUploadSuccess, which shows the image and sends
 * its url to the server and the cache.
 */
package com.app.nobrokerhood.fragments;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.ActivityAttendanceEmployee;
import com.app.nobrokerhood.activities.BaseActivity5;
import com.app.nobrokerhood.activities.BeaconTransmitterActivity;
import com.app.nobrokerhood.activities.EditMyProfileActivity;
import com.app.nobrokerhood.activities.HomeActivity;
import com.app.nobrokerhood.activities.HybridGenericActivity;
import com.app.nobrokerhood.activities.MobileIntercomActivity;
import com.app.nobrokerhood.activities.MoreActivity;
import com.app.nobrokerhood.activities.MyDocumentActivity;
import com.app.nobrokerhood.activities.MyFamilyMemberActivity;
import com.app.nobrokerhood.activities.MyFlatsActivity;
import com.app.nobrokerhood.activities.ProfileActivityNew;
import com.app.nobrokerhood.activities.SettingActivity;
import com.app.nobrokerhood.activities.VehicleListActivity;
import com.app.nobrokerhood.app.DoorAppController;
import com.app.nobrokerhood.models.CoTenants;
import com.app.nobrokerhood.models.DocumentModel;
import com.app.nobrokerhood.models.HybridPageConfig;
import com.app.nobrokerhood.models.MyTenantModel;
import com.app.nobrokerhood.models.ParkingWrapper;
import com.app.nobrokerhood.models.PetManagementFirebaseConfig;
import com.app.nobrokerhood.models.ProfileOptionItem;
import com.app.nobrokerhood.models.ResidentApartment;
import com.app.nobrokerhood.models.SocietyFeature;
import com.app.nobrokerhood.models.SocietyFeatureWrapper;
import com.app.nobrokerhood.models.User;
import com.app.nobrokerhood.models.UserData;
import com.app.nobrokerhood.models.UserDataWrapper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.adapters2.ProfileOptionsAdapter;
import app.api.ApiClient;
import app.core.AppSession;
import app.core.HttpClientHolder;
import listeners.PermissionTask;
import listeners.PhotoPickerListener;
import network.ResponseListener;
import prefs.PrefsManager;
import app.util.ApiUrls;
import app.util.ApiRequest;
import app.util.AppLog;
import app.util.DoorUtilities;
import app.util.FileUploadRequest;
import app.util.FirebaseChatManager;
import app.util.LocalDataCache;
import app.util.ProjectType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as click listener for header views, as the option adapter's action listener and as an
 * ApiClient callback. Views are bound in initViews and onCreateView, so every method that touches
 * them assumes onCreateView has run.
 */
public class ProfileDetail extends SuperFragment implements View.OnClickListener, ProfileOptionsAdapter.ProfileActionListener, ApiClient.Callback {


    /**
     * Request code handed to the photo picker for the gallery path; the picker also receives 1202
     * and 1203 alongside these two.
     */
    private final int GALLERY_PERMISSION_CODE = 2202;
    /**
     * Request code handed to the photo picker for the camera path.
     */
    private final int CAMERA_PERMISSION_CODE = 2201;
    private final String TAG = ProfileDetail.class.getName();

    /**
     * url holds the order page address read from the MY_ORDER pref in onCreateView and is used by
     * the MY_ORDER action; myOrder holds that pref's raw text.
     */
    String url = null, myOrder = null;
    /**
     * Counts shown as labels on option rows by updateList; a count of zero leaves the row's label
     * untouched. documentSize stays zero until getDocumentList responds.
     */
    int petCount, flatsSize, familySize, documentSize;
    private ImageView imageViewAddImage;
    private RelativeLayout batteryOptimizeRelativeLayout;
    private TextView residingSelfTextView;
    private View rootView;
    private TextView nameTextView, nameAndAddressTextView, passcodeTextView;
    private ImageView imageViewUser;
    /**
     * Replaced wholesale by getUserData with the cached list, which may be null; it is later cast
     * to ArrayList for intent extras.
     */
    private List<ResidentApartment> apartmentList = new ArrayList<>();
    private List<CoTenants> familyList = new ArrayList<>();
    private ArrayList<MyTenantModel> tenantList = new ArrayList<>();
    private List<ParkingWrapper> parkingList = new ArrayList<>();
    /**
     * Current apartment picked by findCurrentApartment in getUserData; it keeps its previous value
     * when the cached apartment list is empty.
     */
    private ResidentApartment residentApartment;
    /**
     * Apartment id to passcode for that apartment, filled only when the cache holds a non-empty
     * map.
     */
    private Map<String, String> passcodes = new HashMap<>();
    private User user;
    /**
     * Source of the pet-management url opened by the PET_MANAGEMENT action.
     */
    private PetManagementFirebaseConfig petManagementFirebaseConfig = new PetManagementFirebaseConfig();
    private ProfileOptionsAdapter profileAdapterProfileOptions;
    /**
     * profileOptionItems is the list the adapter shows; newProfileOptions is a copy rebuilt on
     * every updateList call, so removals can be made from the original while the copy is iterated.
     */
    private List<ProfileOptionItem> profileOptionItems = new ArrayList<>(), newProfileOptions = new ArrayList<>();
    /**
     * Set from the fromActivity argument; true shows the header back button and makes onStart
     * fetch the document count.
     */
    private Boolean fromActivity = false;
    /**
     * Whether the My Order row stays in the list; decided in onCreateView from the MY_ORDER pref
     * and the MY_ORDER society feature, and read by updateList.
     */
    private boolean showOrder = false;
    private RecyclerView rv_items;
    private SwitchCompat newScreenSwitch, whatsAppSwitch;
    /**
     * Hybrid page opened by the SETTINGS action when the NOTIFICATION_SETTINGS hybrid config is
     * on; assigned in initViews.
     */
    private String webHybridURLForNotification = "";


    static {
        // Lets AppCompat load vector drawables that are referenced from other drawable resources
        // on older platform versions; runs once, when the class loads.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public ProfileDetail() {
        // Required empty public constructor
    }

    @Override
    public String getFragmentName() {
        return "ProfileDetail";
    }

    /**
     * Missing arguments or a missing key leave fromActivity false. Must run before initViews,
     * which reads the flag for the back button.
     */
    private void getBundle() {
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("fromActivity")) {
            boolean val = bundle.getBoolean("fromActivity");
            fromActivity = val;
        }
    }

    /**
     * Fetches the document list and counts photos, not documents: the total is the sum of photoUrl
     * array lengths over every document in every array-valued key of data. For example, one key
     * holding documents with 2 and 3 photos plus a second key holding one document with 1 photo
     * gives 6.
     */
    private void getDocumentList() {
        StringRequest stringRequest;

        stringRequest = new StringRequest(com.android.volley.Request.Method.GET, ApiUrls.documentListUrl, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    AppLog.error(TAG, response);
                    JSONObject jsonObject = new JSONObject(response.toString());

                    // Responses whose sts is not 1 are ignored silently; any JSON error inside the
                    // loop is caught below and leaves the old count in place.
                    if (jsonObject.has("sts") && jsonObject.getInt("sts") == 1) {
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        Iterator<String> keys = dataObject.keys();
                        int j = 0;
                        while (keys.hasNext()) {
                            String key = keys.next();
                            Object val = dataObject.get(key);
                            // Values under data that are not arrays are skipped.
                            if (val instanceof JSONArray) {
                                JSONArray jsonArrayPL = dataObject.getJSONArray(key);
                                int documentSize = jsonArrayPL.length();
                                for (int i = 0; i < documentSize; i++) {
                                    JSONObject documentObject = jsonArrayPL.getJSONObject(i);

                                    // getString throws when documentId is missing, which ends the
                                    // whole count through the catch below.
                                    documentObject.getString("documentId");
                                    int photoSize = documentObject.getJSONArray("photoUrl").length();

                                    for (int k = 0; k < photoSize; k++) {
                                        j++;
                                    }
                                }
                            }
                        }
                        // The total is published to the session as the pending count and also
                        // stored in the outer documentSize field, because the local of that name
                        // is out of scope here.
                        AppSession.INSTANCE.setPendingCount(j);
                        documentSize = j;
                        // Rewrites the DOCUMENTS row label and pushes the list to the adapter;
                        // updateList also re-applies every other removal and count.
                        if (profileOptionItems != null)
                            updateList(profileOptionItems);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    // Only connection-less failures stay quiet; every other Volley error, or a
                    // null one, shows a toast.
                    if (error == null || (error != null && !(error instanceof com.android.volley.NoConnectionError))) {
                        DoorUtilities.getInstance().showToast("Something went wrong", getActivity());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Every request carries the common headers built by DoorUtilities.
                return DoorUtilities.getInstance().buildRequestHeaders();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = super.getParams();
                return params;
            }
        };
        // Queued on the shared request queue; the call returns at once and the count arrives later
        // through the listener.
        HttpClientHolder.addToRequestQueue(stringRequest);
    }

    /**
     * Reads the cached user_data record and copies apartments, user, family, pet and flat counts
     * and the passcode into fields and views; if nothing is cached it changes nothing. It writes
     * to passcodeTextView and residingSelfTextView, so initViews must have run first.
     */
    private void getUserData() {

        UserDataWrapper userDataWrapper = LocalDataCache.INSTANCE.load(DoorAppController.getInstance2(), "user_data", UserDataWrapper.class);
        if (userDataWrapper != null) {
            UserData userData = userDataWrapper.getData();
            // apartmentList takes the cached value as is, including null.
            apartmentList = userData.getApartments();
            this.user = userData.getUser();
            // The photo loads only when person and photo exist; otherwise the current image stays.
            if (this.user != null && this.user.getPerson() != null && this.user.getPerson().getPhoto() != null) {
                loadProfileImage(this.user.getPerson().getPhoto());
            }

            if (userData.getApartments() != null && userData.getApartments().size() > 0) {
                residentApartment = DoorUtilities.getInstance().findCurrentApartment(userData.getApartments());
            }

            familyList = userData.getFamily();
            // petCount and flatsSize change only for non-empty lists, so an emptied list keeps the
            // last count, which is zero on first load.
            if (userData.getPets() != null && userData.getPets().size() > 0) {
                petCount = userData.getPets().size();
            }

            if (apartmentList != null && apartmentList.size() != 0) {
                flatsSize = apartmentList.size();
            }

            if (userDataWrapper.getData().getPassCodes() != null && !userDataWrapper.getData().getPassCodes().isEmpty()) {
                passcodes = userDataWrapper.getData().getPassCodes();
                // Shows the passcode for the session's current apartment under a Passcode heading,
                // or NA when the map has no entry for that apartment.
                passcodeTextView.setText("Passcode\n" + (passcodes.containsKey(AppSession.INSTANCE.getApartment() != null ? AppSession.INSTANCE.getApartment().getId() : "")
                        ? passcodes.get(AppSession.INSTANCE.getApartment().getId()) : "NA"));
            } else {
                // With no passcode map cached, falls back to the passcode_pref preference, with NA
                // as the default.
                passcodeTextView.setText("Passcode\n" + PrefsManager.getInstance().getString(getActivity(), "passcode_pref", "NA"));
            }

            //For Club users
            ResidentApartment residentApartment = DoorUtilities.getInstance().getSelectedApartment();
            // This local shadows the residentApartment field and reads the selected apartment
            // instead; club societies hide the residing label.
            if (residentApartment != null && residentApartment.getSociety() != null && residentApartment.getSociety().getSocietyType() != null) {
                if (residentApartment.getSociety().getSocietyType().equalsIgnoreCase(ProjectType.CLUB.name())) {
                    residingSelfTextView.setVisibility(View.GONE);
                }
            }

        }

    }

    /**
     * Binds header views and click handlers; runs once per onCreateView, before getUserData and
     * setFlatsDetail, which write into these views.
     */
    private void initViews() {
        webHybridURLForNotification = "https://app.example/webview/notification-setting";

        batteryOptimizeRelativeLayout = rootView.findViewById(R.id.batteryOptimizeRelativeLayout);
        residingSelfTextView = rootView.findViewById(R.id.residingSelfTextView);
        imageViewAddImage = rootView.findViewById(R.id.imageViewAddImage);
        imageViewAddImage.setOnClickListener(this);

        // The back arrow shows only when the fragment sits in its own activity; its handler below
        // finishes the host activity.
        if (fromActivity)
            rootView.findViewById(R.id.top_header).findViewById(R.id.back).setVisibility(View.VISIBLE);
        else
            rootView.findViewById(R.id.top_header).findViewById(R.id.back).setVisibility(View.GONE);

        ((TextView) rootView.findViewById(R.id.top_header).findViewById(R.id.heading)).setText("My Profile");
        nameTextView = rootView.findViewById(R.id.nameTextView);
        imageViewUser = rootView.findViewById(R.id.imageViewUser);
        imageViewUser.setOnClickListener(this);
        nameAndAddressTextView = rootView.findViewById(R.id.nameAndAddressTextView);
        passcodeTextView = rootView.findViewById(R.id.passcodeTextView);

        batteryOptimizeRelativeLayout.setOnClickListener(this);

        ImageView smallHomeImageView = rootView.findViewById(R.id.ic_home_small);
        // Commercial societies get the organisation icon in place of the home icon.
        if (DoorUtilities.isCommercialSociety())
            smallHomeImageView.setImageResource(R.drawable.ic_organisation);


        // Runs after batteryOptimizeRelativeLayout is bound, because it sets that view's
        // visibility.
        updateBatteryOptimizeUI();
        rootView.findViewById(R.id.top_header).findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });

    }

    /**
     * Society feature flag, false by default, that switches setFlatsDetail between detailed labels
     * and the generic RESIDING-AS-FAMILY, OWNER-RESIDING and TENANT-RESIDING wording.
     */
    private boolean isFamilyLabelSocietyFeatureEnabled() {
        return DoorUtilities.isFeatureEnabled("ENABLE_FAMILY_MEMBER_LABELS", false);
    }

    /**
     * Returns false and shows the not-verified dialog only when the cached entry for the session's
     * current apartment has state NO_ACTION; no match, or any other state, returns true. Used
     * before opening intercom and vehicles; the host must be a BaseActivity5 for the dialog cast.
     */
    private boolean isFlatVerified() {
        UserDataWrapper userDataWrapper = LocalDataCache.INSTANCE.load(DoorAppController.getInstance2().getApplicationContext(), "user_data", UserDataWrapper.class);
        String current_apartment_id = AppSession.INSTANCE.getApartment() != null ? AppSession.INSTANCE.getApartment().getId() : "";
        if (userDataWrapper.getData().getApartments() != null && userDataWrapper.getData().getApartments().size() > 0) {
            for (ResidentApartment resident : userDataWrapper.getData().getApartments()) {
                if (resident != null && resident.getApartment() != null) {
                    if (resident.getApartment().getId().equalsIgnoreCase(current_apartment_id)) {
                        if (resident.getState().equalsIgnoreCase("NO_ACTION")) {
                            DoorUtilities.getInstance().showFlatNotVerifiedDialog((BaseActivity5) getActivity());
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Draws the photo cropped to a circle, with the profile placeholder shown both while loading
     * and on failure, then hands the same photo and view to setClickListenerNoIndex.
     */
    private void loadProfileImage(String photo) {
        Glide.with(getActivity()).applyDefaultRequestOptions(new RequestOptions().placeholder(R.drawable.ic_services_profile_placeholder).error(R.drawable.ic_services_profile_placeholder))
                .load(photo).apply(RequestOptions.circleCropTransform()).into(imageViewUser);
        DoorUtilities.getInstance().setClickListenerNoIndex(photo, (BaseActivity5) getActivity(), imageViewUser, true);
    }

    /**
     * nextInt(89998) yields 0 to 89997, so adding 10001 gives 10001 to 99998, always five digits.
     * payRent uses it as the transaction number.
     */
    private int randomno() {

        Random random = new Random();
        int no = random.nextInt(89998) + 10001;
        return no;
    }

    /**
     * familySize is the full family list size; a null list keeps the previous count.
     */
    private void setFamilyDetail() {

        if (familyList != null) {
            familySize = familyList.size();
        }
    }

    /**
     * Fills the address line and the residing label for the session's current apartment. Three
     * passes run in order and later ones overwrite earlier ones: the residentApartment field, then
     * a scan of apartmentList with a first-apartment fallback, then, for commercial societies,
     * department and designation. Any exception stops the remaining steps and is only printed.
     */
    private void setFlatsDetail() {
        try {
            String address = "";
            // Runs only when the field's apartment id equals the session's current apartment id; a
            // null session apartment is compared as an empty string.
            if (residentApartment != null && residentApartment.getApartment() != null && residentApartment.getApartment().getId() != null && residentApartment.getApartment().getId().equalsIgnoreCase(AppSession.INSTANCE.getApartment() != null ? AppSession.INSTANCE.getApartment().getId() : "")) {
                if (residentApartment.getApartment() != null && residentApartment.getApartment().getName() != null) {
                    address = residentApartment.getApartment().getName();
                }
                if (residentApartment.getSociety() != null && residentApartment.getSociety().getName() != null) {
                    // Joins names as apartment, society: A-101 and Green Park give A-101, Green
                    // Park. With no apartment name, only the society name is used.
                    if (address.length() > 0) {
                        address = address + ", " + residentApartment.getSociety().getName();
                    } else {
                        address = address + residentApartment.getSociety().getName();
                    }

                }
                nameAndAddressTextView.setText(address);
                // Basic labels only: SELF reads OWNER-RESIDING, LETOUT reads TENANT-RESIDING, and
                // any other value leaves the label as it is.
                if (residentApartment.getApartment().getOccupancyStatus() != null) {
                    if (residentApartment.getApartment().getOccupancyStatus().equalsIgnoreCase("SELF")) {
                        residingSelfTextView.setText("OWNER-RESIDING");
                    } else if (residentApartment.getApartment().getOccupancyStatus().equalsIgnoreCase("LETOUT")) {
                        residingSelfTextView.setText("TENANT-RESIDING");
                    }
                }
            }

            // Reset so the scan below decides the address afresh; an empty result after the scan
            // triggers the first-apartment fallback.
            address = "";
            if (apartmentList != null && apartmentList.size() > 0) {
                for (ResidentApartment apartment : apartmentList) {
                    if (apartment.getApartment().getId().equalsIgnoreCase(AppSession.INSTANCE.getApartment() != null ? AppSession.INSTANCE.getApartment().getId() : "")) {
                        address = apartment.getApartment().getName();
                        // Builds apartment, society in two steps: address first holds the society
                        // name, then gets the apartment name prefixed, giving the same A-101,
                        // Green Park form. Without a society name it stays the apartment name.
                        if (apartment.getSociety() != null && apartment.getSociety().getName() != null) address = apartment.getSociety().getName();
                        if (apartment.getSociety() != null && apartment.getSociety().getName() != null) {
                            if (address.length() > 0) {
                                address = apartment.getApartment().getName() + ", " + address;
                            } else {
                                address = apartment.getApartment().getName() + address;
                            }
                        }

                        System.out.println("dcba4812   "+apartment.getApartment().getOwnershipType()+"   "+isFamilyLabelSocietyFeatureEnabled());

                        // Label rules, checked in this order. SELF: owner_family or tenant_family
                        // ownership gives a family label, worded in detail only with the feature
                        // on. With the feature on, type CO_OWNER, then ownership OWNER or TENANT,
                        // give those words. Otherwise OWNER-RESIDING. Example: SELF with ownership
                        // TENANT and the feature off falls through to OWNER-RESIDING.
                        if (apartment.getApartment().getOccupancyStatus() != null) {
                            if (apartment.getApartment().getOccupancyStatus().equalsIgnoreCase("SELF")) {
                                if (apartment.getApartment().getOwnershipType() != null && apartment.getApartment().getOwnershipType().equalsIgnoreCase("owner_family")) {
                                    residingSelfTextView.setText(isFamilyLabelSocietyFeatureEnabled() ? "OWNER'S-FAMILY" : "RESIDING-AS-FAMILY");
                                }
                                else if(apartment.getApartment().getOwnershipType() != null && apartment.getApartment().getOwnershipType().equalsIgnoreCase("tenant_family")){
                                    residingSelfTextView.setText(isFamilyLabelSocietyFeatureEnabled() ? "TENANT'S-FAMILY" : "RESIDING-AS-FAMILY");
                                }
                                else if (apartment.getType() != null && apartment.getType().equalsIgnoreCase("CO_OWNER") && isFamilyLabelSocietyFeatureEnabled()) {
                                    residingSelfTextView.setText("CO-OWNER");
                                }
                                else if (apartment.getApartment().getOwnershipType() != null && apartment.getApartment().getOwnershipType().equalsIgnoreCase("OWNER") && isFamilyLabelSocietyFeatureEnabled()) {
                                    residingSelfTextView.setText("OWNER");
                                } else if (apartment.getApartment().getOwnershipType() != null && apartment.getApartment().getOwnershipType().equalsIgnoreCase("TENANT") && isFamilyLabelSocietyFeatureEnabled()) {
                                    residingSelfTextView.setText("TENANT");
                                } else {
                                    residingSelfTextView.setText("OWNER-RESIDING");
                                }
                            } else if (apartment.getApartment().getOccupancyStatus().equalsIgnoreCase("LETOUT")) {
                                if (apartment.getType() != null && apartment.getType().equalsIgnoreCase("CO_OWNER") && isFamilyLabelSocietyFeatureEnabled()) {
                                    residingSelfTextView.setText("CO-OWNER");
                                } else if (apartment.getApartment().getOwnershipType() != null && apartment.getApartment().getOwnershipType().equalsIgnoreCase("OWNER") && isFamilyLabelSocietyFeatureEnabled()) {
                                    residingSelfTextView.setText("OWNER");
                                } else if (apartment.getApartment().getOwnershipType() != null && apartment.getApartment().getOwnershipType().equalsIgnoreCase("TENANT") && isFamilyLabelSocietyFeatureEnabled()) {
                                    residingSelfTextView.setText("TENANT");
                                } else if (apartment.getApartment().getOwnershipType() != null && apartment.getApartment().getOwnershipType().equalsIgnoreCase("tenant_family") && isFamilyLabelSocietyFeatureEnabled()) {
                                    residingSelfTextView.setText("TENANT'S FAMILY");
                                }
                                else {
                                    residingSelfTextView.setText("TENANT-RESIDING");
                                }
                            } else {
                                residingSelfTextView.setText("VACANT");
                            }
                        } else {
                            residingSelfTextView.setText("VACANT");
                        }
                    }
                }


                // No apartment matched the session apartment, so the first apartment's names are
                // shown instead; the residing label is not changed on this path.
                if (address.equalsIgnoreCase("")) {
                    address = apartmentList.get(0).getApartment().getName();
                    address = apartmentList.get(0).getSociety().getName();
                    if (apartmentList.get(0) != null && apartmentList.get(0).getSociety() != null && apartmentList.get(0).getSociety().getName() != null) {
                        if (address.length() > 0) {
                            address = apartmentList.get(0).getApartment().getName() + ", " + address;
                        } else {
                            address = apartmentList.get(0).getApartment().getName() + address;
                        }
                    }
                }
            }
            // Overwrites whatever the first pass wrote, so an empty or null apartmentList clears
            // the address.
            nameAndAddressTextView.setText(address);
            // The label's background is a rounded shape tinted with the delivery colour.
            residingSelfTextView.setBackgroundDrawable(DoorUtilities.getInstance().createRoundedDrawable(getContext(), R.color.delivery));

            if (residentApartment != null && residentApartment.getSociety() != null && residentApartment.getSociety().getSocietyType() != null) {
                // Commercial societies replace both texts: the address becomes department,
                // society, and the label becomes the person's designation, hidden when empty.
                if (residentApartment.getSociety().getSocietyType().equalsIgnoreCase(ProjectType.COMMERCIAL.toString())) {
                    String addressCommercial = "";
                    if (DoorUtilities.getInstance().getCurrentPerson(getActivity()).getDepartment() != null) {
                        addressCommercial = DoorUtilities.getInstance().getCurrentPerson(getActivity()).getDepartment();
                    }
                    if (residentApartment.getSociety() != null && residentApartment.getSociety().getName() != null) {
                        if (addressCommercial.length() > 0) {
                            // The department is trimmed and given a comma separator only when
                            // non-empty, so a missing department leaves just the society name.
                            addressCommercial = addressCommercial.trim() + ", ";
                        }
                        addressCommercial = addressCommercial + residentApartment.getSociety().getName();
                    }
                    nameAndAddressTextView.setText(addressCommercial);


                    String designation = "";
                    if (DoorUtilities.getInstance().getCurrentPerson(getActivity()).getDesignation() != null) {
                        designation = DoorUtilities.getInstance().getCurrentPerson(getActivity()).getDesignation();
                    }
                    if (TextUtils.isEmpty(designation)) {
                        residingSelfTextView.setVisibility(View.GONE);
                    } else {
                        residingSelfTextView.setVisibility(View.VISIBLE);
                        residingSelfTextView.setText(designation.trim());
                    }
                    // The name line becomes the person's name with the apartment name in brackets,
                    // such as a name followed by (A-101 ). An empty name is set as it is.
                    if (DoorUtilities.getInstance().getCurrentPerson(getActivity()) != null) {
                        String name = DoorUtilities.getInstance().getCurrentPerson(getActivity()).getName();
                        if (!TextUtils.isEmpty(name)) {
                            if (residentApartment != null && residentApartment.getApartment() != null && residentApartment.getApartment().getName() != null) {
                                name = name + " (" + residentApartment.getApartment().getName() + " )";
                            }
                        }
                        nameTextView.setText(name);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads option definitions from the profile_option_v1 config, with default_profile_options as
     * fallback, prunes and labels them, then attaches a new adapter. The adapter is still null
     * during the updateList call here, so that call only edits the list; later calls push into the
     * adapter. Needs rv_items bound and showOrder and the counts already set.
     */
    private void setProfileScreenList() {
        profileOptionItems = DoorUtilities.getConfigList(getActivity(), "profile_option_v1", "default_profile_options", ProfileOptionItem.class);
        profileOptionItems = updateList(profileOptionItems);
        profileAdapterProfileOptions = new ProfileOptionsAdapter(getActivity(), profileOptionItems, this);
        rv_items.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_items.setAdapter(profileAdapterProfileOptions);
    }

    private void setTenantDetails() {

    }

    /**
     * An empty or missing name leaves the text from the layout or from a previous call.
     */
    private void setUserData() {
        if (user != null && user.getPerson() != null && !TextUtils.isEmpty(user.getPerson().getName())) {
            nameTextView.setText(user.getPerson().getName());
        }
    }

    /**
     * Asks for a rent amount and passes it to payRent. The button handler set after show replaces
     * the dialog's default positive handling, so an empty field shows an error and the dialog
     * stays open instead of closing.
     */
    private void showPayRentDialog() {
        AppLog.error("devlog", "showPayRentDialog");
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AppTheme_Green));

        dialogBuilder.setView(R.layout.dialog_app_donate);
        // Listener needed so the positive button is created; its real handler is attached after
        // show.
        dialogBuilder.setPositiveButton("Pay Rent",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });


        dialogBuilder.setCancelable(true);
        final AlertDialog dialog = dialogBuilder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Styling is applied on show because getButton has no button to return before the
                // dialog is shown.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.green));
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(15);
            }

        });
        dialog.show();
        // Looked up after show, because the custom layout is inflated only then.
        final TextInputEditText freeText = dialog.findViewById(R.id.feedback_text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                TextInputLayout tilfreeText = dialog.findViewById(R.id.feedback_text_IL);

                // Only an empty field is rejected; any non-empty text, numeric or not, goes to
                // payRent trimmed.
                if (TextUtils.isEmpty(freeText.getText().toString())) {
                    tilfreeText.setError("please fill");
                } else {

                    payRent(freeText.getText().toString().trim());

                    dialog.dismiss();
                }
            }
        });


    }

    /**
     * The battery row shows only on Android 6.0 (API 23) and later when the app is not exempt from
     * battery optimisation; older versions or an exempt app hide it. Errors, such as running with
     * no activity, are logged and leave the row as it is.
     */
    private void updateBatteryOptimizeUI() {
        //Battery Optimization
        try {
            String packageName = getActivity().getPackageName();
            PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !pm.isIgnoringBatteryOptimizations(packageName)) {
                batteryOptimizeRelativeLayout.setVisibility(View.VISIBLE);
            } else {
                batteryOptimizeRelativeLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }

    }

    /**
     * Removes rows and sets count labels in place on list, pushes it to the adapter if one exists,
     * and returns the same list. Rows are removed when their action matches a disabled society
     * feature, when they are flagged disabled, or for MY_ORDER when showOrder is false. An
     * exception stops the pass, is logged, and the list is returned as far as it was edited.
     */
    private List<ProfileOptionItem> updateList(List<ProfileOptionItem> list) {
        try {
            Map<String, Boolean> profileList = new HashMap<>();
            SocietyFeatureWrapper societyFeatureWrapper = DoorUtilities.getInstance().getSocietyFeatures();
            // Iterating over this copy lets the loop remove items from list without a concurrent
            // modification error.
            newProfileOptions = new ArrayList<>();
            newProfileOptions.addAll(list);
            if (societyFeatureWrapper != null) {
                for (SocietyFeature socity : societyFeatureWrapper.getData()) {
                    // Only disabled features are recorded, so the map serves as a set of blocked
                    // action names.
                    if (!socity.isEnable()) profileList.put(socity.getFeatureType(), socity.isEnable());
                }
            }
            for (ProfileOptionItem profileOptionItem : newProfileOptions) {
                if (profileList.containsKey(profileOptionItem.getAction()) && list.contains(profileOptionItem))
                    list.remove(profileOptionItem);
                if (profileOptionItem.isDisabled() && list.contains(profileOptionItem))
                    list.remove(profileOptionItem);
                if (!showOrder && profileOptionItem.getAction().equalsIgnoreCase(ProfileOptionItem.Action.MY_ORDER.name()) && list.contains(profileOptionItem))
                    list.remove(profileOptionItem);
                if (profileOptionItem.getAction().equalsIgnoreCase(ProfileOptionItem.Action.MY_FAMILY.name())) {
                    // Labels use the singular for one and the plural above one, such as 1 Member
                    // and 3 Members; a zero count sets nothing and keeps any earlier label. The
                    // same rule holds for documents, pets and flats below.
                    if (this.familySize == 1) {
                        profileOptionItem.setCount(this.familySize + " Member");
                    } else if (this.familySize > 1) {
                        profileOptionItem.setCount(this.familySize + " Members");
                    }
                }
                if (profileOptionItem.getAction().equalsIgnoreCase(ProfileOptionItem.Action.DOCUMENTS.name())) {
                    if (this.documentSize == 1) {
                        profileOptionItem.setCount(this.documentSize + " Document");
                    } else if (this.documentSize >= 1) {
                        profileOptionItem.setCount(this.documentSize + " Documents");
                    }
                }
                if (profileOptionItem.getAction().equalsIgnoreCase(ProfileOptionItem.Action.PET_MANAGEMENT.name())) {
                    if (this.petCount == 1) {
                        profileOptionItem.setCount(this.petCount + " Pet");
                    } else if (this.petCount >= 1) {
                        profileOptionItem.setCount(this.petCount + " Pets");
                    }
                }
                if (profileOptionItem.getAction().equalsIgnoreCase(ProfileOptionItem.Action.MY_FLATS.name())) {
                    if (this.flatsSize == 1) {
                        profileOptionItem.setCount(this.flatsSize + " Flat");
                    } else if (this.flatsSize >= 1) {
                        profileOptionItem.setCount(this.flatsSize + " Flats");
                    }
                }


            }
            // Pushes the edited list so the RecyclerView reflects new counts and removals.
            if (profileAdapterProfileOptions != null) profileAdapterProfileOptions.updateOptions(list);
        } catch (Exception e) {
            AppLog.logException(e);
        }

        return list;
    }

    /**
     * Callback after successfully uploading file to server.
     */
    public void fileUploadSuccess(String url) {
        // Shows the new image at once, before the server confirms, then saves it through
        // updateProfilePic; the remove-photo path passes the literal nopicture through both steps.
        loadProfileImage(url);
        //make api call to update url
        updateProfilePic(url);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any returning result rechecks the battery exemption, so the prompt row hides once the
        // exemption is granted.
        updateBatteryOptimizeUI();
    }

    @Override
    public void onCallBack(Object result, String callFor) {
        // Both callbacks read the isWhatsApp_enabled pref into the WhatsApp switch; only the
        // update callback also clears HomeActivity.isActive.
        if (callFor.equalsIgnoreCase("getWhatsAppAlert")) {
            boolean isChecked = PrefsManager.getInstance().getBoolean(getActivity(), "isWhatsApp_enabled", false);
            whatsAppSwitch.setChecked(isChecked);
        } else if (callFor.equalsIgnoreCase("updateWhatsAppAlert")) {
            boolean isChecked = PrefsManager.getInstance().getBoolean(getActivity(), "isWhatsApp_enabled", false);
            whatsAppSwitch.setChecked(isChecked);
            HomeActivity.isActive = false;
        }
    }

    /**
     * Ignores data and rebuilds the photo path from the host's stored Uri, so only HomeActivity
     * and ProfileActivityNew hosts can deliver a capture; other hosts or a null Uri give an empty
     * path, and nothing happens.
     */
    public void onCaptureImageResult(Intent data) {

        String pathToImage = "";
        if (getActivity() instanceof HomeActivity) {
            if (((HomeActivity) getActivity()).getDeepLinkUri() != null) {
                pathToImage = ((HomeActivity) getActivity()).getDeepLinkUri().getPath();
            }
        } else if (getActivity() instanceof ProfileActivityNew) {
            if (((ProfileActivityNew) getActivity()).getmImageUri() != null) {
                pathToImage = ((ProfileActivityNew) getActivity()).getmImageUri().getPath();
            }
        }
        if (!pathToImage.isEmpty()) {
            // Keeps only the file name, so a path ending in IMG_1.jpg gives IMG_1.jpg, and looks
            // it up in the Android File Upload subfolder of the app's Pictures folder.
            String[] arr = pathToImage.split("/");
            if (arr.length > 0) {
                String fileName = arr[arr.length - 1];


                File storageDir = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Android File Upload");

                File photofile = new File(storageDir.getPath() + File.separator + fileName);

                DocumentModel docModel = new DocumentModel();
                // Resizes with 1200 as the size argument; a null result keeps the original file.
                Uri resizeUri = DoorUtilities.resizeImage(Uri.fromFile(photofile), 1200, getActivity());

                docModel.setUri((resizeUri == null) ? Uri.fromFile(photofile) : resizeUri);

                try {
                    // Decodes the chosen image, saves a copy to MediaStore and uploads that copy's
                    // Uri; if decoding or saving throws, the previous Uri is uploaded.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), docModel.getUri());

                    Uri file = DoorUtilities.getInstance().saveImageToMediaStore(getActivity(), bitmap);
                    docModel.setUri(file);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                uploadFile(docModel);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Handles header taps. The flats and family rows and the edit button need the
        // userVerifiedPref flag; the intercom row needs a verified flat.
        switch (v.getId()) {
            case R.id.myFlatsRelativeLayout:
                if (!PrefsManager.getInstance().getBoolean(v.getContext(), "userVerifiedPref", false)) {
                    DoorUtilities.getInstance().showVerificationAlert(v.getContext());
                    return;
                }
                DoorUtilities.getInstance().logEventWithExtras("PageOpen", "MyFlats", new HashMap<>());
                Intent intent = new Intent(getActivity(), MyFlatsActivity.class);
                // The cast requires apartmentList to be an ArrayList whose items are Parcelable.
                intent.putParcelableArrayListExtra("bundleListModel", (ArrayList<? extends Parcelable>) apartmentList);
                startActivity(intent);
                break;
            case R.id.familyMemberRelativeLayout:
                if (!PrefsManager.getInstance().getBoolean(v.getContext(), "userVerifiedPref", false)) {
                    DoorUtilities.getInstance().showVerificationAlert(v.getContext());
                    return;
                }
                DoorUtilities.getInstance().logEventWithExtras("PageOpen", "FamilyMembers", new HashMap<>());

                Intent intent4 = new Intent(getActivity(), MyFamilyMemberActivity.class);
                intent4.putParcelableArrayListExtra("bundleListModel", (ArrayList<? extends Parcelable>) familyList);
                startActivity(intent4);

                break;

            case R.id.imageViewAddImage:
            case R.id.imageViewUser:
                // The picker opens straight away only when both the camera and storage-write
                // permissions are granted.
                boolean isCameraPermissionAllowed = androidx.core.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
                boolean isGalleryPermissionAllowed = androidx.core.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                if (!(isCameraPermissionAllowed && isGalleryPermissionAllowed)) {
                    boolean isCameraPermissionDenied = PrefsManager.getInstance().getBoolean(DoorAppController.getInstance2(), "permission_camera", false);
                    boolean isGalleryPermissionDenied = PrefsManager.getInstance().getBoolean(DoorAppController.getInstance2(), "permission_gallery", false);
                    // A stored denial for either permission shows the denied dialog, titled for
                    // camera first and otherwise for gallery; that dialog is given no picker task.
                    if (isCameraPermissionDenied || isGalleryPermissionDenied) {
                        PermissionDialogFragment permissionDialogFragment = new PermissionDialogFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("bundle_key", "denied");
                        if (isCameraPermissionDenied) {
                            bundle.putString("bundleTitleKey", "permission_camera");
                        } else if (isGalleryPermissionDenied) {
                            bundle.putString("bundleTitleKey", "permission_gallery");
                        }
                        permissionDialogFragment.setArguments(bundle);
                        permissionDialogFragment.show(getFragmentManager(), PermissionDialogFragment.class.getName());
                    } else {
                        // With no stored denial, the permission dialog is given a task that opens
                        // the same picker as the granted path.
                        PermissionDialogFragment permissionDialogFragment = new PermissionDialogFragment();
                        permissionDialogFragment.setPermissionHelper(new PermissionTask() {
                            @Override
                            public void runTask() {
                                DoorUtilities.getInstance().showPhotoPickerWithRemove((BaseActivity5) getActivity(), CAMERA_PERMISSION_CODE, GALLERY_PERMISSION_CODE, 1202, 1203, new PhotoPickerListener() {
                                    @Override
                                    public void onRemovePhotoClicked() {
                                        // Removing the photo goes through the upload-success path
                                        // with nopicture as the url.
                                        fileUploadSuccess("nopicture");
                                    }
                                });
                            }
                        });
                        Bundle bundle = new Bundle();
                        bundle.putString("bundle_key", "permission");
                        bundle.putString("bundleTitleKey", "permission_gallery");
                        permissionDialogFragment.setArguments(bundle);
                        permissionDialogFragment.show(getFragmentManager(), PermissionDialogFragment.class.getName());
                    }

                } else {
                    DoorUtilities.getInstance().showPhotoPickerWithRemove((BaseActivity5) getActivity(), CAMERA_PERMISSION_CODE, GALLERY_PERMISSION_CODE, 1202, 1203, new PhotoPickerListener() {
                        @Override
                        public void onRemovePhotoClicked() {
                            fileUploadSuccess("nopicture");
                        }
                    });
                }

                break;
            case R.id.intercomRelativeLayout:
                AppLog.error(TAG, TAG);
                if (!isFlatVerified())
                    return;
                DoorUtilities.getInstance().logEventWithExtras("PageOpen", "MobileIntercom", new HashMap<>());
                startActivity(new Intent(getContext(), MobileIntercomActivity.class));
                break;
            // The edit button opens My Flats exactly as the flats row does, with the same
            // analytics event.
            case R.id.editTextView:
                if (!PrefsManager.getInstance().getBoolean(v.getContext(), "userVerifiedPref", false)) {
                    DoorUtilities.getInstance().showVerificationAlert(v.getContext());
                    return;
                }
                DoorUtilities.getInstance().logEventWithExtras("PageOpen", "MyFlats", new HashMap<>());
                Intent intent1 = new Intent(getActivity(), MyFlatsActivity.class);
                intent1.putParcelableArrayListExtra("bundleListModel", (ArrayList<? extends Parcelable>) apartmentList);
                startActivity(intent1);
                break;
            case R.id.batteryOptimizeRelativeLayout:
                // Opens the battery optimisation dialog; onActivityResult and onResume recheck the
                // row afterwards.
                BatteryOptimizationDialogFragment batteryOptimizationDialogFragment = new BatteryOptimizationDialogFragment();
                batteryOptimizationDialogFragment.show(getFragmentManager(), "BatteryOptimizationDialogFragment");
                break;

        }
    }


    /**
     * Order matters: arguments before views, views before the cached data that writes into them,
     * and counts before the option list, so its first labels include the family, pet and flat
     * totals.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_profile_detail, container, false);
        getBundle();
        initViews();
        getUserData();
        setUserData();
        setFlatsDetail();
        setFamilyDetail();
        setTenantDetails();

        // Bound after the header steps but before setProfileScreenList, which attaches the adapter
        // to it.
        rv_items = rootView.findViewById(R.id.rv_profile);

        newScreenSwitch = rootView.findViewById(R.id.switch_icon_new_home);

        // The new-home switch row is always hidden here.
        rootView.findViewById(R.id.rl_new_home).setVisibility(View.GONE);


        try {

            myOrder = PrefsManager.getInstance().getString(getActivity(), "MY_ORDER", null);
            if (myOrder != null) {
                try {
                // Drops the first and last characters before parsing, so the stored value must be
                // the JSON object wrapped in one extra character at each end.
                myOrder = myOrder.substring(1, myOrder.length() - 1);
                JSONObject jsonObject = new JSONObject(myOrder);
                url = jsonObject.getString("webUrl");
                // A missing webUrl or hide key throws here. The inner catch leaves showOrder
                // false, and the options list is still built.
                showOrder = !jsonObject.getBoolean("hide");
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            }
            SocietyFeatureWrapper societyFeatureWrapper = DoorUtilities.getInstance().getSocietyFeatures();
            if (societyFeatureWrapper != null && societyFeatureWrapper.getData() != null && !societyFeatureWrapper.getData().isEmpty()) {
                // My Order stays shown only if the pref says not hidden and the society feature is
                // enabled: hide false with the feature disabled gives false. A society list
                // without MY_ORDER leaves the pref's choice.
                for (SocietyFeature socity : societyFeatureWrapper.getData()) {
                    if ("MY_ORDER".equalsIgnoreCase(socity.getFeatureType())) {
                        showOrder = showOrder && socity.isEnable();
                    }
                }
            }

            setProfileScreenList();

        } catch (Exception e) {
            // A failure here skips setProfileScreenList, leaving the options list without an
            // adapter.
            AppLog.logException(e);
        }

        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Every change to visible refetches the document count, which relabels the options list.
        if (!hidden) {
            getDocumentList();
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        // Re-reads the cache on each resume, so edits made while away, such as a new photo saved
        // by updateProfilePic, show; the option list counts are not refreshed here.
        getUserData();
        setUserData();
        setFlatsDetail();
        setFamilyDetail();


        updateBatteryOptimizeUI();

    }


    /**
     * Accepts only images whose content type contains jpeg. A null Intent or an unknown type does
     * nothing, and other types show a toast.
     */
    public void onSelectFromGalleryResult(Intent data) {
        if (data != null) {

            try {
                String mimeType = getActivity().getContentResolver().getType(data.getData());
                if (mimeType != null) {
                    if (mimeType.toLowerCase().contains("jpeg")) {
                        DocumentModel docModel = new DocumentModel();
                        data.getData();
                        Uri resizeUri = DoorUtilities.resizeImage(data.getData(), 1200, getActivity());
                        // If resizing fails, the picked image itself is used.
                        docModel.setUri((resizeUri == null) ? data.getData() : resizeUri);
                        // Marks the model as uploading and names it by the picked file's display
                        // name before the upload.
                        docModel.setUploading(1);
                        docModel.setName(getDisplayName(data.getData()));
                        try {
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), docModel.getUri());

                            Uri file = DoorUtilities.getInstance().saveImageToMediaStore(getActivity(), bitmap);
                            docModel.setUri(file);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        uploadFile(docModel);
                    } else {

                        DoorUtilities.getInstance().showToast("Unknown file format(Only .jpeg)", getActivity());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Starts from the Uri's last path segment and replaces it with the provider's display name
     * when the query returns one. The cursor is closed by try-with-resources, and query errors are
     * logged while the fallback is kept.
     */
    private String getDisplayName(Uri uri) {
        String name = uri.getLastPathSegment();
        try (Cursor cursor = getActivity().getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                name = cursor.getString(0);
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
        return name;
    }

    @Override
    public void onStart() {
        super.onStart();
        // When hosted in its own activity, each start performs the same document refetch as
        // becoming visible.
        if (fromActivity) {
            onHiddenChanged(false);
        }
    }

    /**
     * Adapter callback that dispatches on the row's action name, compared case-insensitively.
     * Flats and family need userVerifiedPref, vehicles and intercom need a verified flat, and
     * SWITCH_VIEW or an unmatched action does nothing.
     */
    @Override
    public void openAction(ProfileOptionItem profileOptionItem) {
        if (profileOptionItem.getAction().equalsIgnoreCase(ProfileOptionItem.Action.BEACON.name())) {
            startActivity(new Intent(getActivity(), BeaconTransmitterActivity.class));
        } else if (profileOptionItem.getAction().equalsIgnoreCase(ProfileOptionItem.Action.MY_FLATS.name())) {
            if (!PrefsManager.getInstance().getBoolean(getActivity(), "userVerifiedPref", false)) {
                DoorUtilities.getInstance().showVerificationAlert(getActivity());
                return;
            }
            DoorUtilities.getInstance().logEventWithExtras("PageOpen", "MyFlats", new HashMap<>());
            Intent intent = new Intent(getActivity(), MyFlatsActivity.class);
            intent.putParcelableArrayListExtra("bundleListModel", (ArrayList<? extends Parcelable>) apartmentList);
            startActivity(intent);
        } else if (profileOptionItem.getAction().equalsIgnoreCase(ProfileOptionItem.Action.MY_VEHICLE.name())) {
            AppLog.error(TAG, TAG);
            if (!isFlatVerified())
                return;
            startActivity(new Intent(getActivity(), VehicleListActivity.class));
        } else if (profileOptionItem.getAction().equalsIgnoreCase(ProfileOptionItem.Action.MY_FAMILY.name())) {
            if (!PrefsManager.getInstance().getBoolean(getActivity(), "userVerifiedPref", false)) {
                DoorUtilities.getInstance().showVerificationAlert(getActivity());
                return;
            }
            DoorUtilities.getInstance().logEventWithExtras("PageOpen", "FamilyMembers", new HashMap<>());

            Intent intent4 = new Intent(getActivity(), MyFamilyMemberActivity.class);
            intent4.putParcelableArrayListExtra("bundleListModel", (ArrayList<? extends Parcelable>) familyList);
            startActivity(intent4);
        } else if (profileOptionItem.getAction().equalsIgnoreCase(ProfileOptionItem.Action.PET_MANAGEMENT.name())) {
            String url = petManagementFirebaseConfig.getUrl();
            // Urls flagged openInHybrid=true open in the in-app hybrid page and record the sync
            // time; everything else goes to openUrl.
            if (!TextUtils.isEmpty(url) && url.contains("openInHybrid=true")) {
                AppSession.INSTANCE.setLastSyncTime(System.currentTimeMillis());
                HybridGenericActivity.openFromActivity(getActivity(), url);
            } else {
                DoorUtilities.openUrl(url, requireActivity());
            }

        } else if (profileOptionItem.getAction().equalsIgnoreCase(ProfileOptionItem.Action.MY_DETAILS.name())) {
            DoorUtilities.getInstance().logEventWithExtras("PageOpen", "MyDetails", new HashMap<>());
            Intent intent1 = new Intent(getActivity(), EditMyProfileActivity.class);
            // Extras are added only when present, so the edit screen may receive none of them.
            if (user != null)
                intent1.putExtra("bundleItem", user);
            if (residentApartment != null)
                intent1.putExtra("bundleResident", residentApartment);
            if (apartmentList != null)
                intent1.putParcelableArrayListExtra("bundleListModel", (ArrayList<? extends Parcelable>) apartmentList);
            startActivity(intent1);
        } else if (profileOptionItem.getAction().equalsIgnoreCase(ProfileOptionItem.Action.DOCUMENTS.name())) {
            DoorUtilities.getInstance().logEventWithExtras("PageOpen", "Documents", new HashMap<>());
            Intent intent2 = new Intent(getActivity(), MyDocumentActivity.class);
            startActivity(intent2);

        } else if (profileOptionItem.getAction().equalsIgnoreCase(ProfileOptionItem.Action.MOBILE_INTERCOM.name())) {
            AppLog.error(TAG, TAG);
            if (!isFlatVerified())
                return;
            DoorUtilities.getInstance().logEventWithExtras("PageOpen", "MobileIntercom", new HashMap<>());
            startActivity(new Intent(getContext(), MobileIntercomActivity.class));
        } else if (profileOptionItem.getAction().equalsIgnoreCase(ProfileOptionItem.Action.SETTINGS.name())) {

            HybridPageConfig hybridPageConfig = DoorUtilities.getInstance().getHybridPageConfig("NOTIFICATION_SETTINGS");
            // With the NOTIFICATION_SETTINGS hybrid config on, settings open as a hybrid page;
            // otherwise the native settings screen opens.
            if (hybridPageConfig != null && hybridPageConfig.isStatus()) {
                HybridGenericActivity.openFromActivity(requireActivity(), webHybridURLForNotification);
            } else {
                Intent intent5 = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent5);
            }
        } else if (profileOptionItem.getAction().equalsIgnoreCase(ProfileOptionItem.Action.MY_ORDER.name())) {
            try {

                // Inserts the encoded user header: an @hash placeholder is replaced; otherwise the
                // header is appended as a hash query parameter, after & if the url already has a ?
                // and after ? if not. If no url was read from the pref, the contains call throws,
                // the catch logs it, and nothing opens.
                String hash = DoorUtilities.getEncodedUserHeader(getActivity());
                String armyurl = url;
                if (armyurl.contains("@hash")) {
                    armyurl = armyurl.replace("@hash", hash);
                } else {
                    if (armyurl.contains("?")) {
                        armyurl += "&hash=" + hash;
                    } else {
                        armyurl += "?hash=" + hash;
                    }
                }
                // Urls with openInHybrid=true open in the hybrid page, others in a Chrome custom
                // tab with request code 1436.
                if (armyurl.contains("openInHybrid=true")) {
                    HybridGenericActivity.openFromActivity(getActivity(), armyurl);
                } else
                    DoorUtilities.getInstance().openUrlInChromeTab(getActivity(), 1436, armyurl);
            } catch (Exception e) {
                AppLog.logException(e);
            }

        } else if (profileOptionItem.getAction().equalsIgnoreCase(ProfileOptionItem.Action.PAY_RENT.name())) {
            showPayRentDialog();

        } else if (profileOptionItem.getAction().equalsIgnoreCase(ProfileOptionItem.Action.MY_ATTENDANCE.name())) {
            // Attendance Management
            Intent myEmployeeAttendanceIntent = new Intent(getActivity(), ActivityAttendanceEmployee.class);
            if (user != null) {
                myEmployeeAttendanceIntent.putExtra("user", user);
            }
            startActivity(myEmployeeAttendanceIntent);
        }
        // If the action is SWITCH_VIEW then do nothing
        else if (profileOptionItem.getAction().equalsIgnoreCase(ProfileOptionItem.Action.SWITCH_VIEW.name())) {

        } else if (profileOptionItem.getAction().equalsIgnoreCase(ProfileOptionItem.Action.MORE.name())) {
            startActivity(new Intent(getActivity(), MoreActivity.class));
        }

    }

    /**
     * Logs PageOpen_ plus the action, then opens the row's url in the hybrid page when it carries
     * openInHybrid=true or isHybrid=true, recording the sync time; otherwise, including for a null
     * url, it goes to openUrlInChromeTab.
     */
    @Override
    public void openHybrid(ProfileOptionItem profileOptionItem) {
        DoorUtilities.getInstance().logEventSimple("PageOpen" + "_" + profileOptionItem.getAction());
        if (profileOptionItem.getUrl() != null && (profileOptionItem.getUrl().contains("openInHybrid=true") || profileOptionItem.getUrl().contains("isHybrid=true"))) {
            AppSession.INSTANCE.setLastSyncTime(System.currentTimeMillis());
            HybridGenericActivity.openFromActivity(getActivity(), profileOptionItem.getUrl());
        } else
            DoorUtilities.getInstance().openUrlInChromeTab(getActivity(), 1436, profileOptionItem.getUrl());
    }

    /**
     * Builds a upi pay link using a fresh five-digit number as both the tid suffix and tr, the
     * amount as typed, and INR as the currency, then hands the link to the system as a view
     * intent.
     */
    public void payRent(String amount) {
        try {
            int num = randomno();
            String url = "upi://pay?pa=0000000000@upi&pn=payee&mc=0000&tid=payee" + num + "&tr=" + num + "&tn=rent&am=" + amount + "&cu=INR";

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The intent is started from the activity, so the 1190 result goes to the activity's
            // onActivityResult, not this fragment's. If no installed app handles the upi link, a
            // toast is shown.
            getActivity().startActivityForResult(intent, 1190);
        } catch (Exception e) {
            DoorUtilities.getInstance().showToast("No app found to complete the payment", getActivity());
        }
    }

    /**
     * Posts the new url as pic behind a wait dialog. On sts 1 it writes the url into the cached
     * user_data person photo, so the next getUserData shows it, and calls onLoginSuccess on the
     * chat manager; otherwise it shows the server message or a generic toast.
     */
    public void updateProfilePic(String url) {
        ResponseListener<com.app.nobrokerhood.models.Response> listener = new ResponseListener<com.app.nobrokerhood.models.Response>() {
            @Override
            public void onSuccess(com.app.nobrokerhood.models.Response data) {
                if (data != null && data.getSts() == 1) {
                    UserDataWrapper userDataWrapper = LocalDataCache.INSTANCE.load(DoorAppController.getInstance2(), "user_data", UserDataWrapper.class);
                    // The cache changes only when the user and person exist; the success toast is
                    // still shown otherwise.
                    if (userDataWrapper.getData() != null && userDataWrapper.getData().getUser() != null && userDataWrapper.getData().getUser().getPerson() != null) {
                        userDataWrapper.getData().getUser().getPerson().setPhoto(url);
                        LocalDataCache.INSTANCE.save(DoorAppController.getInstance2(), "user_data", userDataWrapper);
                    }

                    FirebaseChatManager.getInstance(getActivity()).onLoginSuccess();
                    AppLog.error(TAG, "image update success");
                    // This toast is skipped when the activity is gone or finishing. Failure
                    // responses and network errors show a toast without that check.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        DoorUtilities.getInstance().showGreenToast("Profile picture has been updated successfully", getActivity());
                    }


                } else if (data != null && data.getMsg() != null && data.getMsg().length() > 0) {
                    DoorUtilities.getInstance().showGreenToast(data.getMsg(), getActivity());

                } else {
                    DoorUtilities.getInstance().showGreenToast("Something went wrong", getActivity());
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                DoorUtilities.getInstance().showGreenToast("Something went wrong", getActivity());
            }
        };

        Map<String, String> params = new HashMap<>();
        params.put("pic", url);

        new ApiRequest<>(ApiUrls.updatePicUrl, params, com.android.volley.Request.Method.POST, listener, com.app.nobrokerhood.models.Response.class).executeWithDialog("Please wait...", getActivity().getSupportFragmentManager());
    }

    /**
     * Uploads through FileUploadRequest to the fileupload/add endpoint with the host activity.
     * Only HomeActivity and ProfileActivityNew hosts upload; any other host only logs.
     */
    public void uploadFile(DocumentModel docModel) {
        if (getActivity() instanceof HomeActivity) {
            FileUploadRequest fileUploadRequest = new FileUploadRequest(((HomeActivity) getActivity()), ApiUrls.baseUrl + "api/v1/fileupload/add", docModel);
            fileUploadRequest.upload();
        } else if (getActivity() instanceof ProfileActivityNew) {
            FileUploadRequest fileUploadRequest = new FileUploadRequest(((ProfileActivityNew) getActivity()), ApiUrls.baseUrl + "api/v1/fileupload/add", docModel);
            fileUploadRequest.upload();
        } else {
            AppLog.info(TAG, "Some other activity trying to upload");
        }


    }

}
