/*
 * Lets a user pick a society, block and apartment, choose owner or tenant plus an occupancy
 * status, and then either register that relationship with the backend or open a hybrid move-in
 * screen. Selections come back from a search activity through onActivityResult. That method fills
 * the fields, stores apartmentId in requestParams and requests the society's feature flags, and
 * those flags decide which move-in and currently-residing tiles the role handler shows. Radio and
 * tile clicks in onClick set isOwner, the moving-in flags and the occupancy entry, and the
 * continue button reads them to choose between launchMoveIn and submitRelationship. The move-in
 * URL comes from a Firebase Realtime Database listener attached in onCreate and removed in
 * onDestroy.
 */
package com.app.nobrokerhood.activities;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.fragments.SaveUserDataHelper;
import com.app.nobrokerhood.models.Apartment;
import com.app.nobrokerhood.models.MovementHybridModel;
import com.app.nobrokerhood.models.Response;
import com.app.nobrokerhood.models.Society;
import com.app.nobrokerhood.models.SocietyBlock;
import com.app.nobrokerhood.models.SocietyFeature;
import com.app.nobrokerhood.models.SocietyFeatureWrapper;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import network.ResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.core.AppSession;
import app.util.ApiUrls;
import app.util.ApiRequest;
import app.util.AppLog;
import app.util.DoorUtilities;

/**
 * One click handler serves every interactive view: onCreate registers this activity on each of
 * them, and onClick dispatches by view id.
 */
public class SelectLocalityActivity extends BaseActivity4 implements View.OnClickListener {

    private EditText editTextSocityName, editTextBlock, editTextApartment;
    private TextView textViewApartment, textViewTitle, textViewDescription, textViewContinue, textView, currentlyResidingText,
            houseVacantText, tenantsResidingText, ownerMovingInText, tenantMovingInText, currentlyResidingTenantText;
    private ImageView tenantsResidingIcon, houseVacantIcon, currentlyResidingIcon, currentlyResidingTenantIcon, tenantMovingInIcon, ownerMovingInIcon;
    private LinearLayout linearLayout, currentlyResiding, houseVacant, tenantsResiding, ownerOptions, tenantOptions,
            tenantMovingIn, ownerMovingIn, currentlyResidingTenant;
    public RadioGroup radioGroupType;
    private RadioButton radioButtonOwner, radioButtonTenant;

    private RelativeLayout relativeLayoutButton;
    private Button btnContinue;

    /**
     * True on the owner path. The owner radio and every owner tile set it, and the tenant radio
     * and tenant tiles clear it. It picks the POST endpoint in submitRelationship and the role
     * string in launchMoveIn.
     */
    private boolean isOwner;
    private Society society;
    private SocietyBlock block;
    private Apartment apartment;
    /**
     * Request body for submitRelationship, built up across calls. onActivityResult adds
     * apartmentId, owner tiles put occupancy (SELF, VACANT or LETOUT), and choosing the tenant
     * role removes occupancy. Entries stay until overwritten or removed, so picking a new society
     * keeps an earlier occupancy.
     */
    public Map<String, String> requestParams = new HashMap<>();
    private ArrayList<Apartment> apartments = new ArrayList<>();
    private ArrayList<SocietyBlock> blocks = new ArrayList<>();
    /**
     * Copied from the launching intent in onCreate and forwarded to each search screen opened from
     * onClick.
     */
    private boolean fromLogin = false;
    /**
     * Sub-choice flags for the tile options. Both role branches of onRoleSelected reset all three
     * to false, the tiles set them individually, and the continue handler checks the moving-in
     * ones before any occupancy check.
     */
    private boolean isTenantMovingIn = false;
    private boolean isTenantResiding = false;
    private boolean isOwnerMovingIn = false;
    /**
     * Default move-in page. fetchMoveInUrl replaces it whenever the remote configuration holds a
     * non-null moveinUrl.
     */
    private String moveInUrl = "https://www.residentapp.example/app-webview/move-out?openInHybrid=true&initialLoader=false";
    /**
     * Feature-flag results for the current society. fetchSocietyFeatures resets them to false and
     * true before each request, so flags from a previously chosen society do not carry over.
     */
    private boolean moveInEnabled = false;
    private boolean showResidingOption = true;

    /**
     * Kept so onDestroy can detach the same listener from the same reference.
     */
    private DatabaseReference moveInUrlRef;
    private ValueEventListener moveInUrlListener;

    /**
     * Subscribes to the movement configuration node. Each delivered value may replace moveInUrl,
     * which launchMoveIn reads at the moment of the click.
     */
    private void fetchMoveInUrl() {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference messageUrlRef = database.getReference().child("/configuration/movement");

        // keepSynced keeps this path cached locally. The listener stays attached until onDestroy,
        // so every later change to the configuration replaces moveInUrl again.
        messageUrlRef.keepSynced(true);
        moveInUrlRef = messageUrlRef;
        moveInUrlListener = messageUrlRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A missing node yields a null value, and moveInUrl then keeps whatever it held.
                if (dataSnapshot.getValue() != null) {
                    Gson gson = new GsonBuilder().create();
                    // The snapshot value arrives as plain maps and lists. Converting it to a JSON
                    // tree lets Gson bind those fields onto MovementHybridModel.
                    JsonElement jsonElement = gson.toJsonTree(dataSnapshot.getValue());
                    MovementHybridModel movementHybridModel = gson.fromJson(jsonElement, MovementHybridModel.class);

                    // A null moveinUrl field leaves the previous URL in place rather than clearing
                    // it.
                    if (movementHybridModel != null) {
                        if (movementHybridModel.getMoveinUrl() != null)
                            moveInUrl = movementHybridModel.getMoveinUrl();
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled read only logs, and the current moveInUrl stays in use.
                AppLog.info("MOVEMENT", databaseError.toString());
            }
        });
    }

    /**
     * Records the owner's occupancy choice in the shared request map. A later call overwrites the
     * value, so only the last owner tile tapped is sent.
     */
    private void putOccupancy(String occupancy) {
        requestParams.put("occupancy", occupancy);
    }

    /**
     * When any input is missing nothing opens, and since onClick returns right after this call,
     * the continue tap ends with no feedback.
     */
    private void launchMoveIn() {
        // Needs a non-empty URL, a selected society and a selected apartment. The role string
        // sent is derived from isOwner at the moment of launch.
        if (moveInUrl != null && !moveInUrl.isEmpty() && society != null && apartment != null) {
            // Passes the apartment id, the action MOVE_IN, the role and the society id. Nothing is
            // posted to the relationship endpoints on this path.
            HybridGenericActivity.openWithDetails(this, moveInUrl, apartment.getId(), "MOVE_IN", isOwner ? "OWNER" : "TENANT", society.getId());
        }
    }

    @Override
    public String getActivityName() {
        return "SelectLocalityActivity";
    }

    /**
     * Detaches the configuration listener registered in fetchMoveInUrl, so later configuration
     * changes no longer reach this destroyed activity.
     */
    @Override
    protected void onDestroy() {
        if (moveInUrlRef != null && moveInUrlListener != null)
            moveInUrlRef.removeEventListener(moveInUrlListener);
        super.onDestroy();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_select_locality;
    }

    /**
     * Handles results from SocietySearchActivity, which is started with request code 0 for
     * society, block and apartment alike. Request and result codes are not checked. Any non-null
     * data replaces all three selections, so an extra missing from the result sets that field to
     * null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            society = data.getParcelableExtra("society");
            block = data.getParcelableExtra("block");
            apartment = data.getParcelableExtra("apartment");
            // Block and apartment fields become visible after any returned result, even when only
            // a society came back.
            editTextBlock.setVisibility(View.VISIBLE);
            editTextApartment.setVisibility(View.VISIBLE);
            if (society != null) {
                editTextSocityName.setText(society.getName());
                // A new society triggers a fresh feature-flag request, which resets moveInEnabled
                // and showResidingOption before the response arrives.
                fetchSocietyFeatures();
            }
            if (block != null)
                editTextBlock.setText(block.getName());
            if (apartment != null) {
                editTextApartment.setText(apartment.getName());
                linearLayout.setVisibility(View.VISIBLE);
                // apartmentId is the key the relationship POST sends. The role and occupancy
                // section is shown only once an apartment has come back.
                requestParams.put("apartmentId", apartment.getId());
            }
            // The refer-a-society entry is hidden once a selection has returned.
            referLayout.setVisibility(View.GONE);
            // clearCheck only unchecks the radio buttons. Role handling runs from click listeners,
            // so onRoleSelected is not called here. isOwner, the moving-in flags and any occupancy
            // entry keep their values until the user taps again.
            radioGroupType.clearCheck();
        }
    }

    /**
     * Greys out the three owner occupancy tiles: background, text and icon. It is used when
     * switching to tenant so that no owner occupancy tile still looks selected. It does not touch
     * the owner moving-in tile.
     */
    private void resetOptionStyles() {
        GradientDrawable drawable = DoorUtilities.getInstance().createStrokedDrawable(this, R.color.color_F9F9F9, R.color.color_E1E1E1);
        houseVacant.setBackgroundDrawable(drawable);
        currentlyResiding.setBackgroundDrawable(drawable);
        tenantsResiding.setBackgroundDrawable(drawable);

        houseVacantText.setTextColor(getResources().getColor(R.color.color_787878));
        houseVacantIcon.setColorFilter(ContextCompat.getColor(this, R.color.color_787878));

        tenantsResidingText.setTextColor(getResources().getColor(R.color.color_787878));
        tenantsResidingIcon.setColorFilter(ContextCompat.getColor(this, R.color.color_787878));

        currentlyResidingText.setTextColor(getResources().getColor(R.color.color_787878));
        currentlyResidingIcon.setColorFilter(ContextCompat.getColor(this, R.color.color_787878));

    }

    /**
     * Posts requestParams to the owner or tenant endpoint, chosen by isOwner at call time, while a
     * progress dialog shows. Example: an owner with apartmentId set who tapped House vacant goes
     * to the owner endpoint with apartmentId and occupancy VACANT.
     */
    private void submitRelationship() {
        AppLog.error("Rohan", "saveRelationship params " + requestParams.toString());
        ApiRequest<Response> request = null;
        ResponseListener<Response> responseResponseListener = new ResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                AppLog.error("Meera", "onSuccess: ");
                // The cached society, block and apartment lists in AppSession are cleared on every
                // successful response, whatever its sts value.
                AppSession.INSTANCE.getApartments().clear();
                AppSession.INSTANCE.getSocieties().clear();
                AppSession.INSTANCE.getSocietyBlocks().clear();
                // Only an sts of 1 proceeds toward HomeActivity. Any other value shows the
                // server's msg as a toast and leaves the user on this screen.
                if (response.getSts() == 1) {
                    // HomeActivity is started from the callback handed to saveUserData rather than
                    // directly, so it runs when that helper invokes it. finish then removes this
                    // screen from the back stack.
                    SaveUserDataHelper saveUserDataHelper = new SaveUserDataHelper() {
                        @Override
                        public void codeToExecute() {
                            Intent i = new Intent(SelectLocalityActivity.this, HomeActivity.class);
                            i.putExtra("bundleTitleKey", true);
                            SelectLocalityActivity.this.startActivity(i);
                            SelectLocalityActivity.this.finish();
                        }
                    };
                    DoorUtilities.getInstance().saveUserData(SelectLocalityActivity.this, saveUserDataHelper);
                } else {
                    DoorUtilities.getInstance().showGreenToast(response.getMsg(), SelectLocalityActivity.this);
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        };
        // Both endpoints share the same listener, params and response type, and only the path
        // differs.
        request = isOwner ? new ApiRequest<Response>(ApiUrls.baseUrl + "api/v1/user/secured/add/owner", requestParams, Request.Method.POST, responseResponseListener, Response.class)
                : new ApiRequest<Response>(ApiUrls.baseUrl + "api/v1/user/secured/add/tenant", requestParams, Request.Method.POST, responseResponseListener, Response.class);
        request.executeWithDialog("Please wait...", getSupportFragmentManager());
    }

    /**
     * Refer-a-society entry. onCreate shows it unless the stored user has a country code other
     * than "91", and it is hidden again after a selection returns.
     */
    private LinearLayout referLayout;

    /**
     * Applies the radio choice. It resets the three sub-choice flags, shows one role's option
     * group, hides the other and greys the other role's tiles. A checkedId matching neither
     * button, such as -1 when nothing is checked, changes nothing.
     */
    private void onRoleSelected(int checkedId) {
        switch (checkedId) {
            // The owner branch leaves any occupancy in requestParams. Only the tenant branch
            // removes it.
            case R.id.radioButtonOwner:
                isOwner = true;
                isTenantResiding = false;
                isTenantMovingIn = false;
                isOwnerMovingIn = false;
                btnContinue.setText(getResources().getString(R.string.continue_text));
                ownerOptions.setVisibility(View.VISIBLE);

                tenantOptions.setVisibility(View.GONE);
                tenantMovingInText.setTextColor(getResources().getColor(R.color.color_787878));
                tenantMovingInIcon.setColorFilter(ContextCompat.getColor(this, R.color.color_787878));
                tenantMovingIn.setBackgroundDrawable(DoorUtilities.getInstance().createStrokedDrawable(this, R.color.color_F9F9F9, R.color.color_E1E1E1));

                currentlyResidingTenantText.setTextColor(getResources().getColor(R.color.color_787878));
                currentlyResidingTenantIcon.setColorFilter(ContextCompat.getColor(this, R.color.color_787878));
                currentlyResidingTenant.setBackgroundDrawable(DoorUtilities.getInstance().createStrokedDrawable(this, R.color.color_F9F9F9, R.color.color_E1E1E1));

                // showResidingOption is read here, on role selection, not when the feature
                // response arrives. A flag change therefore shows up on the next radio tap.
                if (showResidingOption)
                    currentlyResiding.setVisibility(View.VISIBLE);
                else
                    currentlyResiding.setVisibility(View.GONE);

                break;

            // Tenant sub-options appear only when the society enables move-in. Without them, the
            // continue handler submits the tenant relationship with no occupancy check.
            case R.id.radioButtonTenant:
                isOwner = false;
                isTenantResiding = false;
                isTenantMovingIn = false;
                isOwnerMovingIn = false;
                ownerOptions.setVisibility(View.GONE);

                if (moveInEnabled)
                    tenantOptions.setVisibility(View.VISIBLE);
                else
                    tenantOptions.setVisibility(View.GONE);

                ownerMovingInText.setTextColor(getResources().getColor(R.color.color_787878));
                ownerMovingInIcon.setColorFilter(ContextCompat.getColor(this, R.color.color_787878));
                ownerMovingIn.setBackgroundDrawable(DoorUtilities.getInstance().createStrokedDrawable(this, R.color.color_F9F9F9, R.color.color_E1E1E1));

                if (showResidingOption)
                    currentlyResidingTenant.setVisibility(View.VISIBLE);
                else
                    currentlyResidingTenant.setVisibility(View.GONE);

                // Removing occupancy keeps an earlier owner tile choice out of the tenant POST.
                requestParams.remove("occupancy");
                resetOptionStyles();
                break;
        }
    }

    // Society feature flags decide whether the move-in and currently-residing options are shown.
    private void fetchSocietyFeatures() {
        // Defaults are restored before the request, so a failed or flag-less response leaves
        // move-in off and the residing option on.
        moveInEnabled = false;
        showResidingOption = true;
        ownerMovingIn.setVisibility(View.GONE);
        ResponseListener<SocietyFeatureWrapper> responseListener = new ResponseListener<SocietyFeatureWrapper>() {
            @Override
            public void onSuccess(SocietyFeatureWrapper societyFeatureWrapper) {
                // A null wrapper, null data or an empty list all fall through and keep those
                // defaults.
                if (societyFeatureWrapper != null && societyFeatureWrapper.getData() != null &&
                        societyFeatureWrapper.getData().size() > 0 && societyFeatureWrapper.getData() != null &&
                        !societyFeatureWrapper.getData().isEmpty()) {
                    for (SocietyFeature societyFeature : societyFeatureWrapper.getData()) {
                        if (societyFeature != null && societyFeature.getFeatureType() != null) {
                            // Feature types compare case-insensitively. Any enabled move-in entry
                            // turns move-in on, and a disabled entry does not turn it back off.
                            if ("ENABLE_MOVE_IN_OUT_CONFIG".equalsIgnoreCase(societyFeature.getFeatureType())) {
                                if (societyFeature.isEnable()) {
                                    moveInEnabled = true;
                                    ownerMovingIn.setVisibility(View.VISIBLE);
                                }
                            }

                            // For this type the last matching entry in the list decides: enabled
                            // hides the currently-residing option, and disabled shows it.
                            if ("DISABLE_CURRENTLY_RESIDING_OPTION".equalsIgnoreCase(societyFeature.getFeatureType())) {
                                if (societyFeature.isEnable()) {
                                    showResidingOption = false;
                                } else {
                                    showResidingOption = true;
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                // On failure the move-in tiles are hidden. moveInEnabled is already false from the
                // reset above.
                ownerMovingIn.setVisibility(View.GONE);
                tenantOptions.setVisibility(View.GONE);
                AppLog.info("MOVEMENT", error.toString());
            }
        };


        // Needs society to be non-null, and the only caller checks this first. The society id
        // travels as a query string on a GET with an empty body map.
        Map<String, String> params = new HashMap<String, String>();
        params.put("societyId", society.getId());
        ApiRequest<SocietyFeatureWrapper> request = new ApiRequest<SocietyFeatureWrapper>(ApiUrls.societyFeaturesUrl + DoorUtilities.getInstance().toQueryString(params),
                new HashMap<String, String>(), Request.Method.GET,
                responseListener, SocietyFeatureWrapper.class);
        request.execute();
    }


    /**
     * Looks up every view, registers this activity as click listener on each interactive one,
     * decides the refer entry's visibility and starts the move-in URL listener. The role and
     * occupancy sections stay as the layout sets them until a selection returns.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.color_d9d9d9));
        // fromLogin stays false when the extra is absent.
        if (getIntent() != null && getIntent().hasExtra("fromLogin")) {
            fromLogin = getIntent().getBooleanExtra("fromLogin", false);
        }

        editTextSocityName = findViewById(R.id.editTextSocietyName);
        editTextBlock = findViewById(R.id.editTextBlock);
        editTextApartment = findViewById(R.id.editTextApartment);
        textViewApartment = findViewById(R.id.textViewApartment);
        textViewTitle = findViewById(R.id.textViewTitle);
        textViewDescription = findViewById(R.id.textViewDescription);
        textViewContinue = findViewById(R.id.text_view_continue);
        textView = findViewById(R.id.textView);
        currentlyResidingText = findViewById(R.id.textViewCurrentlyResiding);
        houseVacantText = findViewById(R.id.textViewHouseVacant);
        tenantsResidingText = findViewById(R.id.textViewTenantsResiding);
        tenantsResidingIcon = findViewById(R.id.imageViewTenantsResiding);
        houseVacantIcon = findViewById(R.id.imageViewHouseVacant);
        currentlyResidingIcon = findViewById(R.id.imageViewCurrentlyResiding);
        referLayout = findViewById(R.id.referLinearLayout);

        radioGroupType = findViewById(R.id.radioGroupType);
        radioButtonOwner = findViewById(R.id.radioButtonOwner);
        radioButtonTenant = findViewById(R.id.radioButtonTenant);
        relativeLayoutButton = findViewById(R.id.relativeLayoutButton);
        linearLayout = findViewById(R.id.linearLayoutType);
        currentlyResiding = findViewById(R.id.linearLayoutCurrentlyResiding);
        houseVacant = findViewById(R.id.linearLayoutHouseVacant);
        tenantsResiding = findViewById(R.id.linearLayoutTenantsResiding);
        ownerOptions = findViewById(R.id.linearLayoutOwner);
        tenantOptions = findViewById(R.id.linearLayoutTenant);
        tenantMovingIn = findViewById(R.id.linearLayoutTenantMovingIn);
        ownerMovingIn = findViewById(R.id.linearLayoutOwnerMovingIn);
        currentlyResidingTenant = findViewById(R.id.linearLayoutCurrentlyResidingTenant);

        ownerMovingInText = findViewById(R.id.textViewOwnerMovingIn);
        tenantMovingInText = findViewById(R.id.textViewTenantMovingIn);
        currentlyResidingTenantText = findViewById(R.id.textViewCurrentlyResidingTenant);
        currentlyResidingTenantIcon = findViewById(R.id.imageViewCurrentlyResidingTenant);
        tenantMovingInIcon = findViewById(R.id.imageViewTenantMovingIn);
        ownerMovingInIcon = findViewById(R.id.imageViewOwnerMovingIn);


        btnContinue = findViewById(R.id.btnContinue);
        btnContinue.setOnClickListener(this);
        // The refer entry is shown when there is no stored user, no country code, or a code equal
        // to "91". Any other code hides it.
        if (DoorUtilities.getInstance().getStoredUser(this) != null &&
                DoorUtilities.getInstance().getStoredUser(this).getPerson().getCountryCode() != null &&
                !DoorUtilities.getInstance().getStoredUser(this).getPerson().getCountryCode().equalsIgnoreCase("91")) {
            referLayout.setVisibility(View.GONE);
        } else {
            referLayout.setVisibility(View.VISIBLE);
        }
        referLayout.setOnClickListener(this);
        // Radio clicks, not a checked-change listener, drive onRoleSelected, so programmatic check
        // changes do not run it.
        radioButtonOwner.setOnClickListener(this);
        radioButtonTenant.setOnClickListener(this);
        editTextSocityName.setOnClickListener(this);
        editTextBlock.setOnClickListener(this);
        editTextApartment.setOnClickListener(this);
        relativeLayoutButton.setOnClickListener(this);
        currentlyResiding.setOnClickListener(this);
        houseVacant.setOnClickListener(this);
        tenantsResiding.setOnClickListener(this);
        tenantMovingIn.setOnClickListener(this);
        ownerMovingIn.setOnClickListener(this);
        currentlyResidingTenant.setOnClickListener(this);

        // Attached last, and its listener updates moveInUrl for the life of the activity.
        fetchMoveInUrl();
    }

    /**
     * Search fields open SocietySearchActivity, radio buttons apply the role, tiles record the
     * sub-choice, and the continue button and its container validate before submitting or opening
     * move-in.
     */
    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()) {
            // A marker extra tells the search screen which field is being edited. The chosen
            // values come back through onActivityResult.
            case R.id.editTextSocietyName:
                i = new Intent(this, SocietySearchActivity.class);
                i.putExtra("oldValue", "valueYouWantToChange");
                i.putExtra("SOCIETY", "SOCIETY");
                i.putExtra("society", society);
                i.putExtra("fromLogin", fromLogin);

                startActivityForResult(i, 0);

                break;
            case R.id.referLinearLayout:
                startActivity(new Intent(this, ReferSocietyActivity.class));
                break;
            case R.id.editTextBlock:
                // Block and apartment searches open only when AppSession already holds societies.
                // Otherwise the tap does nothing.
                if (AppSession.INSTANCE.getSocieties() != null && !AppSession.INSTANCE.getSocieties().isEmpty()) {
                    i = new Intent(this, SocietySearchActivity.class);
                    i.putExtra("BLOCK", "BLOCK");
                    i.putExtra("society", society);
                    i.putExtra("block", block);
                    i.putExtra("apartment", apartment);
                    i.putExtra("fromLogin", fromLogin);
                    startActivityForResult(i, 0);
                }
                break;
            case R.id.editTextApartment:
                if (AppSession.INSTANCE.getSocieties() != null && !AppSession.INSTANCE.getSocieties().isEmpty()) {
                    i = new Intent(this, SocietySearchActivity.class);
                    i.putExtra("APARTMENT", "APARTMENT");
                    i.putExtra("society", society);
                    i.putExtra("block", block);
                    i.putExtra("apartment", apartment);
                    i.putExtra("fromLogin", fromLogin);
                    startActivityForResult(i, 0);
                }
                break;
            case R.id.radioButtonOwner:
            case R.id.radioButtonTenant:
                // Reads the group's checked id after the click, so the branch matches the button
                // just tapped.
                onRoleSelected(radioGroupType.getCheckedRadioButtonId());
                break;
            case R.id.btnContinue:
            case R.id.relativeLayoutButton:
                // Only the society name text is checked here. The apartment is not validated.
                if (TextUtils.isEmpty(editTextSocityName.getText().toString())) {
                    DoorUtilities.getInstance().showToast(getString(R.string.toast_select_society), this);
                    return;
                }
                if (isOwner) {
                    // Owner moving-in is checked before occupancy, so it wins even when an
                    // occupancy tile was tapped earlier. Example: an owner taps House vacant, then
                    // Owner moving in; continue opens move-in and posts nothing.
                    if (isOwnerMovingIn) {
                        DoorUtilities.getInstance().logEventSimple("OwnerMovingIn selected");
                        launchMoveIn();
                        return;
                    } else if (requestParams != null && !requestParams.containsKey("occupancy")) {
                        DoorUtilities.getInstance().showToast("Please select occupancy status", this);
                        return;
                    }
                } else {
                    // When move-in is disabled, tenants skip these checks and submit straight away
                    // without an occupancy check.
                    if (moveInEnabled) {
                        if (isTenantResiding || isTenantMovingIn) {
                            // Moving in takes precedence over residing, because tapping the
                            // moving-in tile does not clear isTenantResiding.
                            if (isTenantMovingIn) {
                                DoorUtilities.getInstance().logEventSimple("TenantMovingIn selected");
                                launchMoveIn();
                                return;
                            } else
                                DoorUtilities.getInstance().logEventSimple("TenantCurrentlyResiding selected");
                        } else {
                            DoorUtilities.getInstance().showToast("Please select occupancy status", this);
                            return;
                        }
                    }
                }
                // Reached by owners with an occupancy, by tenants currently residing, and by
                // tenants when move-in is disabled.
                submitRelationship();
                break;

            // The three owner occupancy tiles follow one pattern. Each highlights the tapped tile
            // in green, greys the other owner tiles including owner moving-in, forces the owner
            // role, clears isOwnerMovingIn and stores its occupancy code.
            case R.id.linearLayoutCurrentlyResiding:
                currentlyResidingText.setTextColor(getResources().getColor(R.color.button_green));
                currentlyResidingIcon.setColorFilter(ContextCompat.getColor(this, R.color.button_green));

                houseVacantText.setTextColor(getResources().getColor(R.color.color_787878));
                houseVacantIcon.setColorFilter(ContextCompat.getColor(this, R.color.color_787878));

                tenantsResidingText.setTextColor(getResources().getColor(R.color.color_787878));
                tenantsResidingIcon.setColorFilter(ContextCompat.getColor(this, R.color.color_787878));

                ownerMovingInText.setTextColor(getResources().getColor(R.color.color_787878));
                ownerMovingInIcon.setColorFilter(ContextCompat.getColor(this, R.color.color_787878));

                currentlyResiding.setBackgroundDrawable(DoorUtilities.getInstance().createStrokedDrawable(this, R.color.white, R.color.button_green));
                houseVacant.setBackgroundDrawable(DoorUtilities.getInstance().createStrokedDrawable(this, R.color.color_F9F9F9, R.color.color_E1E1E1));
                tenantsResiding.setBackgroundDrawable(DoorUtilities.getInstance().createStrokedDrawable(this, R.color.color_F9F9F9, R.color.color_E1E1E1));
                ownerMovingIn.setBackgroundDrawable(DoorUtilities.getInstance().createStrokedDrawable(this, R.color.color_F9F9F9, R.color.color_E1E1E1));

                // Setting isOwner here lets the tile decide the endpoint even if the owner radio
                // was never tapped.
                isOwner = true;
                isOwnerMovingIn = false;
                putOccupancy("SELF");
                break;

            case R.id.linearLayoutHouseVacant:
                houseVacantText.setTextColor(getResources().getColor(R.color.button_green));
                houseVacantIcon.setColorFilter(ContextCompat.getColor(this, R.color.button_green));

                currentlyResidingText.setTextColor(getResources().getColor(R.color.color_787878));
                currentlyResidingIcon.setColorFilter(ContextCompat.getColor(this, R.color.color_787878));

                tenantsResidingText.setTextColor(getResources().getColor(R.color.color_787878));
                tenantsResidingIcon.setColorFilter(ContextCompat.getColor(this, R.color.color_787878));

                ownerMovingInText.setTextColor(getResources().getColor(R.color.color_787878));
                ownerMovingInIcon.setColorFilter(ContextCompat.getColor(this, R.color.color_787878));

                houseVacant.setBackgroundDrawable(DoorUtilities.getInstance().createStrokedDrawable(this, R.color.white, R.color.button_green));
                currentlyResiding.setBackgroundDrawable(DoorUtilities.getInstance().createStrokedDrawable(this, R.color.color_F9F9F9, R.color.color_E1E1E1));
                tenantsResiding.setBackgroundDrawable(DoorUtilities.getInstance().createStrokedDrawable(this, R.color.color_F9F9F9, R.color.color_E1E1E1));
                ownerMovingIn.setBackgroundDrawable(DoorUtilities.getInstance().createStrokedDrawable(this, R.color.color_F9F9F9, R.color.color_E1E1E1));

                isOwner = true;
                isOwnerMovingIn = false;
                putOccupancy("VACANT");
                break;
            case R.id.linearLayoutTenantsResiding:
                tenantsResidingText.setTextColor(getResources().getColor(R.color.button_green));
                tenantsResidingIcon.setColorFilter(ContextCompat.getColor(this, R.color.button_green));

                houseVacantText.setTextColor(getResources().getColor(R.color.color_787878));
                houseVacantIcon.setColorFilter(ContextCompat.getColor(this, R.color.color_787878));

                currentlyResidingText.setTextColor(getResources().getColor(R.color.color_787878));
                currentlyResidingIcon.setColorFilter(ContextCompat.getColor(this, R.color.color_787878));

                ownerMovingInText.setTextColor(getResources().getColor(R.color.color_787878));
                ownerMovingInIcon.setColorFilter(ContextCompat.getColor(this, R.color.color_787878));

                tenantsResiding.setBackgroundDrawable(DoorUtilities.getInstance().createStrokedDrawable(this, R.color.white, R.color.button_green));
                houseVacant.setBackgroundDrawable(DoorUtilities.getInstance().createStrokedDrawable(this, R.color.color_F9F9F9, R.color.color_E1E1E1));
                currentlyResiding.setBackgroundDrawable(DoorUtilities.getInstance().createStrokedDrawable(this, R.color.color_F9F9F9, R.color.color_E1E1E1));
                ownerMovingIn.setBackgroundDrawable(DoorUtilities.getInstance().createStrokedDrawable(this, R.color.color_F9F9F9, R.color.color_E1E1E1));

                isOwner = true;
                isOwnerMovingIn = false;
                putOccupancy("LETOUT");
                break;

            // Tenant moving-in sets its flag and the tenant role but leaves isTenantResiding as it
            // was. The continue handler checks moving-in first.
            case R.id.linearLayoutTenantMovingIn:
                tenantMovingInText.setTextColor(getResources().getColor(R.color.button_green));
                tenantMovingInIcon.setColorFilter(ContextCompat.getColor(this, R.color.button_green));

                currentlyResidingTenantText.setTextColor(getResources().getColor(R.color.color_787878));
                currentlyResidingTenantIcon.setColorFilter(ContextCompat.getColor(this, R.color.color_787878));

                tenantMovingIn.setBackgroundDrawable(DoorUtilities.getInstance().createStrokedDrawable(this, R.color.white, R.color.button_green));
                currentlyResidingTenant.setBackgroundDrawable(DoorUtilities.getInstance().createStrokedDrawable(this, R.color.color_F9F9F9, R.color.color_E1E1E1));

                isTenantMovingIn = true;
                isOwner = false;
                break;

            case R.id.linearLayoutCurrentlyResidingTenant:
                currentlyResidingTenantText.setTextColor(getResources().getColor(R.color.button_green));
                currentlyResidingTenantIcon.setColorFilter(ContextCompat.getColor(this, R.color.button_green));

                tenantMovingInText.setTextColor(getResources().getColor(R.color.color_787878));
                tenantMovingInIcon.setColorFilter(ContextCompat.getColor(this, R.color.color_787878));

                currentlyResidingTenant.setBackgroundDrawable(DoorUtilities.getInstance().createStrokedDrawable(this, R.color.white, R.color.button_green));
                tenantMovingIn.setBackgroundDrawable(DoorUtilities.getInstance().createStrokedDrawable(this, R.color.color_F9F9F9, R.color.color_E1E1E1));

                // Clearing isTenantMovingIn lets residing take effect after an earlier moving-in
                // tap.
                isTenantMovingIn = false;
                isTenantResiding = true;
                isOwner = false;
                break;

            // Owner moving-in greys the occupancy tiles but keeps any occupancy in requestParams.
            // Since isOwnerMovingIn is checked first, that entry is not sent on this path.
            case R.id.linearLayoutOwnerMovingIn:
                ownerMovingInText.setTextColor(getResources().getColor(R.color.button_green));
                ownerMovingInIcon.setColorFilter(ContextCompat.getColor(this, R.color.button_green));

                houseVacantText.setTextColor(getResources().getColor(R.color.color_787878));
                houseVacantIcon.setColorFilter(ContextCompat.getColor(this, R.color.color_787878));

                currentlyResidingText.setTextColor(getResources().getColor(R.color.color_787878));
                currentlyResidingIcon.setColorFilter(ContextCompat.getColor(this, R.color.color_787878));

                tenantsResidingText.setTextColor(getResources().getColor(R.color.color_787878));
                tenantsResidingIcon.setColorFilter(ContextCompat.getColor(this, R.color.color_787878));


                ownerMovingIn.setBackgroundDrawable(DoorUtilities.getInstance().createStrokedDrawable(this, R.color.white, R.color.button_green));
                houseVacant.setBackgroundDrawable(DoorUtilities.getInstance().createStrokedDrawable(this, R.color.color_F9F9F9, R.color.color_E1E1E1));
                currentlyResiding.setBackgroundDrawable(DoorUtilities.getInstance().createStrokedDrawable(this, R.color.color_F9F9F9, R.color.color_E1E1E1));
                tenantsResiding.setBackgroundDrawable(DoorUtilities.getInstance().createStrokedDrawable(this, R.color.color_F9F9F9, R.color.color_E1E1E1));


                isOwnerMovingIn = true;
                isOwner = true;
                break;
        }
    }
}
