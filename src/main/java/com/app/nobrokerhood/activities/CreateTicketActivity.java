/*
 * Screen where a resident raises a help-desk ticket. Feature flags decide whether personal
 * tickets, community tickets or both are offered. Categories and areas are fetched once in
 * onCreate, and the user picks category, subcategory and location in child screens started for
 * result. Camera or gallery photos and voice-note items are shown in two MediaAdapters, and each
 * photo starts uploading as soon as it is added. Submit runs validateInput, posts the inputs as
 * form parameters, and on a success status returns RESULT_OK and closes. Permissions denied for
 * good are stored in preferences so later taps show a denied dialog.
 */
package com.app.nobrokerhood.activities;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.app.DoorAppController;
import com.app.nobrokerhood.fragments.PermissionDialogFragment;
import com.app.nobrokerhood.fragments.SendVoiceNoteDialog;
import com.app.nobrokerhood.models.Apartment;
import com.app.nobrokerhood.models.CategoryList;
import com.app.nobrokerhood.models.GatePassPhotoNVoiceModel;
import com.app.nobrokerhood.models.IssueArea;
import com.app.nobrokerhood.models.IssueCategoryResponse;
import com.app.nobrokerhood.models.Response;
import com.app.nobrokerhood.models.SocietyFeatureEnum;
import com.app.nobrokerhood.models.SubCategory;
import com.google.gson.JsonArray;

import network.ResponseListener;
import listeners.PermissionTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.ApiUrls;
import app.util.ApiRequest;
import app.util.DoorUtilities;
import app.util.FileDownloader;
import app.util.FileUploadRequest;
import app.util.LocalDataCache;
import app.util.AppLog;

import app.adapters2.MediaAdapter;

import prefs.PrefsManager;

/**
 * One listener handles every tappable view; which actions are allowed depends on the permission
 * flags in preferences and on whether the category data has loaded.
 */
public class CreateTicketActivity extends PromotionCardActivity implements View.OnClickListener, MediaAdapter.ItemClickListener {

    /**
     * Public and static, so it refers to the scroll view of the most recently created instance;
     * initViews reassigns it each time the screen is created.
     */
    public static ScrollView createTicketScrollView;
    /**
     * Fragment tag used when openVoiceNoteDialog shows the voice-note dialog.
     */
    private final String dialogTag = GatePassActivity.class.getName();
    private RelativeLayout selectCategoryLayout, selectSubCategoryLayout, issueLocationLayout,
            audioLayout, cameraLayout;
    private TextView selectCategoryText, selectSubCategoryText, issueLocationText, categoryText, subCategoryText, locationText;
    /**
     * Stays null until loadIssueCategories succeeds; until then taps on the category and location
     * rows start nothing.
     */
    private IssueCategoryResponse issueCategoryResponse;
    /**
     * Taken from the category picker's result; the subcategory picker is only started when this
     * list has at least one entry.
     */
    private ArrayList<SubCategory> subCategories;
    /**
     * Place sent with the ticket, set either by setApartmentLocation (type APARTMENT) or by the
     * area picker result; submitTicket reads its type and id.
     */
    private IssueArea issueArea;
    private View headerView;
    /**
     * Set from the category picker result; subCategory is reset to null at the same moment, so a
     * subcategory from an earlier category is never sent.
     */
    private CategoryList selectedCategory;
    private SubCategory subCategory;
    private TextView titleText;
    private EditText descriptionInput;
    /**
     * The same list objects are handed to the two MediaAdapter constructors in setupTicketType,
     * and submitTicket builds the URL arrays from them.
     */
    public ArrayList<GatePassPhotoNVoiceModel> imageItems = new ArrayList<>();
    public ArrayList<GatePassPhotoNVoiceModel> audioItems = new ArrayList<>();
    private RadioButton personalRadio, communityRadio;
    private AppCompatCheckBox urgentCheckBox;
    private ImageView backButton;
    /**
     * Written by launchCamera before the camera starts; handleCameraResult takes only the file
     * name from its last path segment.
     */
    private Uri captureUri;
    private String pendingPath = null;
    private boolean hasPendingUpload = false;
    /**
     * Sent as the visibilityAll parameter: true for a community ticket, false for a personal one.
     */
    private boolean visibilityAll = false;
    /**
     * Both arrays start null and are only assigned in submitTicket when the matching item list has
     * entries; a null array leaves its parameter out of the request.
     */
    private JsonArray voiceNoteUrls = null;
    private JsonArray imageUrls = null;
    /**
     * Both default to false, so when the feature map lacks a key that ticket type stays available.
     */
    boolean personalComplaintDisabled = false, communityComplaintDisabled = false;
    private RadioGroup ticketTypeGroup;
    private RecyclerView imageRecycler;
    public MediaAdapter imageAdapter;
    private RecyclerView audioRecycler;
    public MediaAdapter audioAdapter;
    private ImageView cameraImage, audioImage;
    /**
     * Records which option of the attach-photo dialog was chosen last.
     */
    private String photoOption;
    private TextView downloadFormText;
    private LinearLayout downloadInstructionsLayout;
    /**
     * Form document of the chosen category or subcategory; an empty string means none. A non-empty
     * docUrl shows the download row and makes at least one photo mandatory in validateInput.
     */
    private String docUrl = "", docName = "";

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_create_new_ticket;
    }

    @Override
    public String getActivityName() {
        return "CreateTicketActivity";
    }

    /**
     * The order of steps matters: the feature flags must be read before setupTicketType uses them,
     * views must be bound before they are styled or get listeners, and the category request starts
     * last with its progress dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map is cast to a raw HashMap and each present value is unboxed as a Boolean; an
        // absent key leaves the default false in place.
        HashMap featmap = (HashMap) DoorUtilities.getInstance().getFeatureMap();
        if (featmap != null) {
            if (featmap.containsKey(SocietyFeatureEnum.DISABLE_COMMUNITY_COMPLAINT.name())) {
                communityComplaintDisabled = (boolean) featmap.get(SocietyFeatureEnum.DISABLE_COMMUNITY_COMPLAINT.name());
            }
            if (featmap.containsKey(SocietyFeatureEnum.DISABLE_PERSONAL_COMPLAINT.name())) {
                personalComplaintDisabled = (boolean) featmap.get(SocietyFeatureEnum.DISABLE_PERSONAL_COMPLAINT.name());
            }
        }
        DoorUtilities.getInstance().setTranslucentStatusBar(this, getResources().getColor(R.color.color_e3324a));
        initViews();
        setupTicketType();
        updateCategoryStyle(0);
        updateSubCategoryStyle(0);
        updateLocationStyle(0);
        setListeners();
        loadIssueCategories();
    }

    /**
     * Binds the views from the layout and pre-fills the apartment location when the personal option is checked.
     */
    private void initViews() {
        headerView = findViewById(R.id.header);
        titleText = (TextView) headerView.findViewById(R.id.toolbar_title);
        backButton = (ImageView) headerView.findViewById(R.id.back_button);
        createTicketScrollView =  findViewById(R.id.createTicketScorllView);
        selectCategoryLayout = (RelativeLayout) findViewById(R.id.rlSelectCategory);
        selectSubCategoryLayout = (RelativeLayout) findViewById(R.id.rlSelectSubCategory);
        categoryText = (TextView) findViewById(R.id.categoryTextView);
        subCategoryText = (TextView) findViewById(R.id.subcategoryTextView);
        selectCategoryText = (TextView) findViewById(R.id.tvSelectCategory);
        selectSubCategoryText = (TextView) findViewById(R.id.tvSelectSubCategory);
        locationText = (TextView) findViewById(R.id.locationTextView);
        issueLocationText = (TextView) findViewById(R.id.tvIssueLocation);
        descriptionInput = (EditText) findViewById(R.id.issueDescriptionInput);
        // The description starts unfocused with its cursor hidden; tapping it in onClick turns the
        // cursor and focus back on.
        descriptionInput.clearFocus();
        descriptionInput.setCursorVisible(false);
        issueLocationLayout = (RelativeLayout) findViewById(R.id.rlIssueLocation);
        imageRecycler = (RecyclerView) findViewById(R.id.recycler_view);
        audioRecycler = (RecyclerView) findViewById(R.id.audio_recycler_view);
        audioLayout = (RelativeLayout) findViewById(R.id.rlAudioLayout);
        cameraLayout = (RelativeLayout) findViewById(R.id.rlCamaraLayout);
        cameraImage = (ImageView) findViewById(R.id.camaraImage);
        audioImage = (ImageView) findViewById(R.id.audioImage);
        // nextButton is declared further down the class, next to openVoiceNoteDialog.
        nextButton = (Button) findViewById(R.id.btnNext);
        personalRadio = (RadioButton) findViewById(R.id.personalRadio);
        communityRadio = (RadioButton) findViewById(R.id.communityRadio);
        ticketTypeGroup = (RadioGroup) findViewById(R.id.radioGroup);
        urgentCheckBox = (AppCompatCheckBox) findViewById(R.id.urgentIssueCheckbox);
        downloadFormText = (TextView) findViewById(R.id.tvDownloadForm);
        downloadInstructionsLayout = (LinearLayout) findViewById(R.id.llDownloadInstructions);
        // Depends on the layout's initial checked state; setupTicketType may fill the apartment
        // location again.
        if (personalRadio.isChecked()) {
            setApartmentLocation();
        }
    }

    /**
     * The three blocks run in order and later ones overwrite earlier ones. With both types
     * enabled, the personal block runs after the community block, leaving visibilityAll false and
     * the apartment location, and the last block then shows the radio group and the general title.
     * With only community enabled, the title is the community one, visibilityAll is true and the
     * group is hidden. With both disabled, no block runs and visibilityAll stays false.
     */
    private void setupTicketType() {
        if (!communityComplaintDisabled) {
            communityRadio.setSelected(true);
            personalRadio.setSelected(false);
            visibilityAll = true;
            issueLocationText.setText(getString(R.string.txt_issue_location));
            titleText.setText(R.string.create_community_ticket);
            hideComplaintVisibility();
        }
        if (!personalComplaintDisabled) {
            personalRadio.setSelected(true);
            communityRadio.setSelected(false);
            titleText.setText(R.string.create_personal_ticket);
            hideComplaintVisibility();
            visibilityAll = false;
            setApartmentLocation();
        }
        if (!personalComplaintDisabled && !communityComplaintDisabled) {
            showComplaintVisibility();
            titleText.setText(R.string.title_create_new_ticket);

        }

        // The subcategory row stays hidden until a category result makes it visible.
        selectSubCategoryLayout.setVisibility(View.GONE);
        backButton.setColorFilter(ContextCompat.getColor(CreateTicketActivity.this, R.color.text_color), PorterDuff.Mode.SRC_IN);
        // Images scroll horizontally and voice notes vertically; only the image adapter gets this
        // activity as its item click listener.
        imageRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        imageAdapter = new MediaAdapter(this, imageItems, "imageAdapter");
        imageAdapter.setOnItemClickListener(this);
        imageRecycler.setAdapter(imageAdapter);
        audioAdapter = new MediaAdapter(this, audioItems, "audioAdapter");
        audioRecycler = (RecyclerView) findViewById(R.id.audio_recycler_view);
        audioRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        audioRecycler.setAdapter(audioAdapter);
    }

    /**
     * An argument of 0 gives the placeholder style and hides the small label; any other value
     * gives the selected style and shows the label. INVISIBLE keeps the label's space, so the row
     * does not shift.
     */
    private void updateCategoryStyle(int i) {
        if (i == 0) {
            categoryText.setVisibility(View.INVISIBLE);
            // Before API 23 only the setTextAppearance(Context, int) overload exists, so the SDK
            // level picks which overload is called.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                selectCategoryText.setTextAppearance(this, R.style.roboto_regular_16_light);
            } else
                selectCategoryText.setTextAppearance(R.style.roboto_regular_16_light);
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                selectCategoryText.setTextAppearance(this, R.style.roboto_medium_16_dark);
            } else
                selectCategoryText.setTextAppearance(R.style.roboto_medium_16_dark);
            categoryText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same pattern as updateCategoryStyle, except that 0 uses GONE, so the subcategory label takes
     * no space while nothing is chosen.
     */
    private void updateSubCategoryStyle(int i){
        if (i == 0) {
            subCategoryText.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                selectSubCategoryText.setTextAppearance(this, R.style.roboto_regular_16_light);
            } else
                selectSubCategoryText.setTextAppearance(R.style.roboto_regular_16_light);
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                selectSubCategoryText.setTextAppearance(this, R.style.roboto_medium_16_dark);
            } else
                selectSubCategoryText.setTextAppearance(R.style.roboto_medium_16_dark);
            subCategoryText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Gives the description field a green border. It is called after the subcategory row is
     * tapped, after a location is chosen and when the field is tapped; nothing here resets it.
     */
    private void highlightDescriptionBorder() {
        descriptionInput.setBackground(getResources().getDrawable(R.drawable.boarder_green));
    }

    /**
     * Same pattern as updateCategoryStyle for the location row: 0 hides the label (keeping its
     * space) with the light style, anything else shows it with the dark style.
     */
    private void updateLocationStyle(int i) {
        if (i == 0) {
            locationText.setVisibility(View.INVISIBLE);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                issueLocationText.setTextAppearance(this, R.style.roboto_regular_16_light);
            } else
                issueLocationText.setTextAppearance(R.style.roboto_regular_16_light);
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                issueLocationText.setTextAppearance(this, R.style.roboto_medium_16_dark);
            } else
                issueLocationText.setTextAppearance(R.style.roboto_medium_16_dark);
            locationText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * In non-commercial societies this builds an APARTMENT area from the user's apartment and
     * shows its name. The location text then differs from the placeholder, so validateInput's
     * location check passes without a picker. In commercial societies issueArea and the text are
     * left unchanged.
     */
    private void setApartmentLocation() {
        if (!DoorUtilities.isCommercialSociety()) {
            Apartment apartment = DoorUtilities.getInstance().getApartment2();
            issueArea = new IssueArea();
            issueArea.setAreaType("APARTMENT");
            issueArea.setId(apartment.getId());
            issueArea.setName(apartment.getName());
            issueLocationText.setText(apartment.getName());
        }
    }

    /**
     * The visibility header and the radio group are always hidden or shown together.
     */
    private void hideComplaintVisibility() {
        findViewById(R.id.complaintVisibility).setVisibility(View.GONE);
        ticketTypeGroup.setVisibility(View.GONE);
    }

    private void showComplaintVisibility() {
        findViewById(R.id.complaintVisibility).setVisibility(View.VISIBLE);
        ticketTypeGroup.setVisibility(View.VISIBLE);
    }

    /**
     * Every click goes through onClick. Changing the radio group only switches visibilityAll and
     * the location, leaving category and subcategory as they are.
     */
    private void setListeners() {
        backButton.setOnClickListener(this);
        selectCategoryLayout.setOnClickListener(this);
        selectSubCategoryLayout.setOnClickListener(this);
        selectCategoryText.setOnClickListener(this);
        categoryText.setOnClickListener(this);
        subCategoryText.setOnClickListener(this);
        selectSubCategoryText.setOnClickListener(this);
        issueLocationLayout.setOnClickListener(this);
        descriptionInput.setOnClickListener(this);
        cameraLayout.setOnClickListener(this);
        audioLayout.setOnClickListener(this);
        cameraImage.setOnClickListener(this);
        audioImage.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        ticketTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {

                    case R.id.communityRadio:
                        AppLog.verbose("issue_visibility", "All ");
                        visibilityAll = true;
                        // Resetting the text to the placeholder makes validateInput reject the
                        // ticket until an area is picked, even though issueArea still holds the
                        // apartment.
                        issueLocationText.setText(getString(R.string.txt_issue_location));

                        break;
                    case R.id.personalRadio:
                        visibilityAll = false;
                        AppLog.verbose("issue_visibility", "personal ");
                        // Switching back to personal fills in the apartment again, replacing any
                        // picked area in non-commercial societies.
                        setApartmentLocation();
                        break;
                }
            }
        });
    }


    /**
     * Any exception thrown while handling a tap is logged and swallowed, so a failed action leaves
     * the screen as it was. Each row and its text views share one case so the whole row responds.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.back_button:
                    finish();

                    break;
                case R.id.rlSelectCategory:
                case R.id.tvSelectCategory:
                case R.id.categoryTextView:
                    Intent intent = new Intent(this, IssueCategoryActivity.class);
                    // Before the categories load, or when their data is null, the tap does
                    // nothing. Request codes 4898, 4891 and 4892 come back to onActivityResult for
                    // category, subcategory and area.
                    if (issueCategoryResponse != null && issueCategoryResponse.getData() != null) {
                        intent.putExtra("issue_category_response", issueCategoryResponse);
                        startActivityForResult(intent, 4898);
                    }
                    break;
                case R.id.rlSelectSubCategory:
                case R.id.tvSelectSubCategory:
                case R.id.subcategoryTextView:
                    if (subCategories != null && subCategories.size() > 0) {
                        intent = new Intent(this, SubCategoryActivity.class);
                        intent.putParcelableArrayListExtra("subcategory_list", subCategories);
                        startActivityForResult(intent, 4891);
                    }
                    // The border is highlighted even when there are no subcategories and no picker
                    // opens.
                    highlightDescriptionBorder();
                    break;
                case R.id.rlIssueLocation:
                    if (issueCategoryResponse != null && issueCategoryResponse.getData() != null &&
                            issueCategoryResponse.getData().getAreas() != null) {
                        List<IssueArea> issueAreas = issueCategoryResponse.getData().getAreas();
                        if (issueAreas.size() > 0) {
                            intent = new Intent(this, issueAreaActivity.class);
                            // Copied into an ArrayList because putExtra accepts a Serializable
                            // list but has no overload for a plain List.
                            intent.putExtra("issue_area_list", new ArrayList<>(issueAreas));
                            startActivityForResult(intent, 4892);
                        }
                    }
                    break;
                case R.id.issueDescriptionInput:
                    descriptionInput.setCursorVisible(true);
                    descriptionInput.setFocusable(true);
                    descriptionInput.setFocusableInTouchMode(true);
                    descriptionInput.setEnabled(true);
                    highlightDescriptionBorder();
                    break;
                case R.id.btnNext:
                    submitTicket();
                    break;
                case R.id.rlAudioLayout:
                case R.id.audioImage:
                    String AUDIO_VEDIO_PERMISSION = "permission_voice";
                    // When both permissions are granted the dialog opens at once. Otherwise the
                    // preference flags written by onRequestPermissionsResult decide the dialog
                    // mode. Example: RECORD_AUDIO was denied for good, so permission_voice is true
                    // and a denied-mode dialog titled with permission_voice is shown. With neither
                    // flag set, a permission-mode dialog is shown whose task opens the voice-note
                    // dialog once the user agrees.
                    boolean recordAudioDenied = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED;
                    boolean writeExternalStorageDenied = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
                    if (!recordAudioDenied && !writeExternalStorageDenied) {
                        openVoiceNoteDialog();
                    } else {
                        boolean permissionStorageOpt = PrefsManager.getInstance().getBoolean(this, AUDIO_VEDIO_PERMISSION, false);
                        boolean permissionWrittitennOpt = PrefsManager.getInstance().getBoolean(this, "permission_gallery", false);
                        // The voice flag is checked before the gallery flag, so it wins the title
                        // when both are set.
                        if (permissionStorageOpt || permissionWrittitennOpt) {
                            PermissionDialogFragment permissionDialogFragment = new PermissionDialogFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("bundle_key", "denied");
                            if (permissionStorageOpt)
                                bundle.putString("bundleTitleKey", AUDIO_VEDIO_PERMISSION);
                            else if (permissionWrittitennOpt)
                                bundle.putString("bundleTitleKey", "permission_gallery");
                            else
                                bundle.putString("bundleTitleKey", "");
                            permissionDialogFragment.setArguments(bundle);
                            permissionDialogFragment.show(getSupportFragmentManager(), PermissionDialogFragment.class.getName());
                        } else {
                            PermissionDialogFragment fragment = new PermissionDialogFragment();
                            fragment.setPermissionHelper(new PermissionTask() {
                                @Override
                                public void runTask() {
                                    openVoiceNoteDialog();
                                }
                            });
                            Bundle bundle = new Bundle();
                            bundle.putString("bundle_key", "permission");
                            bundle.putString("bundleTitleKey", AUDIO_VEDIO_PERMISSION);
                            fragment.setArguments(bundle);
                            fragment.show(getSupportFragmentManager(), PermissionDialogFragment.class.getName());
                        }
                    }
                    break;
                case R.id.rlCamaraLayout:
                case R.id.camaraImage:
                    // Same flow as the audio case with CAMERA in place of RECORD_AUDIO; the
                    // granted path and the permission task both lead to the attach-photo dialog.
                    String CAMERA_PERMISSION = "permission_camera";
                    boolean cameraDenied = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED;
                    boolean writeExternalStorageDenied2 = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
                    if (!cameraDenied && !writeExternalStorageDenied2) {
                        showAttachPhotoDialog();
                    } else {
                        boolean permissionCameraOpt = PrefsManager.getInstance().getBoolean(this, CAMERA_PERMISSION, false);
                        boolean permissionWritittenpt = PrefsManager.getInstance().getBoolean(this, "permission_gallery", false);
                        // The camera flag is checked first, so it sets the title when both flags
                        // are true.
                        if (permissionCameraOpt || permissionWritittenpt) {
                            Bundle bundle = new Bundle();
                            PermissionDialogFragment permissionDialogFragment = new PermissionDialogFragment();

                            bundle.putString("bundle_key", "denied");
                            if (permissionCameraOpt)
                                bundle.putString("bundleTitleKey", CAMERA_PERMISSION);
                            else if (permissionWritittenpt)
                                bundle.putString("bundleTitleKey", "permission_gallery");
                            else
                                bundle.putString("bundleTitleKey", "");
                            permissionDialogFragment.setArguments(bundle);
                            permissionDialogFragment.show(getSupportFragmentManager(), PermissionDialogFragment.class.getName());
                        } else {
                            PermissionDialogFragment fragment = new PermissionDialogFragment();
                            fragment.setPermissionHelper(new PermissionTask() {
                                @Override
                                public void runTask() {
                                    showAttachPhotoDialog();
                                }
                            });
                            Bundle bundle = new Bundle();
                            bundle.putString("bundle_key", "permission");
                            bundle.putString("bundleTitleKey", CAMERA_PERMISSION);
                            fragment.setArguments(bundle);
                            fragment.show(getSupportFragmentManager(), PermissionDialogFragment.class.getName());
                        }
                    }

                    break;
            }
        }catch(Exception e){
            AppLog.logException(e);
        }
    }


    /**
     * Only RESULT_OK is handled, so a cancelled picker or camera leaves all selections as they
     * were. 1202 and 1203 are the camera and gallery codes started by launchCamera and
     * openGallery.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {

            switch (requestCode) {
                case 1202:
                    handleCameraResult(data);
                    break;
                case 1203:
                    handleGalleryResult(data);
                    break;
                case 4898:
                    try {
                        if (data != null && data.hasExtra("selected_category")) {
                            selectedCategory = (CategoryList) data.getParcelableExtra("selected_category");
                            // A new category always drops the previous subcategory, and the
                            // subcategory row returns to its placeholder style.
                            subCategory = null;
                            selectCategoryText.setText(selectedCategory.getDisplayName());
                            selectSubCategoryLayout.setVisibility(View.VISIBLE);
                            updateCategoryStyle(1);
                            updateSubCategoryStyle(0);
                            // The category's form document is used unless a chosen subcategory
                            // replaces it later in the 4891 case.
                            if (selectedCategory.getDocUrl() != null) {
                                docUrl = selectedCategory.getDocUrl();
                                docName = selectedCategory.getName();
                            } else {
                                docUrl = "";
                                docName = "";
                            }
                            // A non-empty subcategory list opens the subcategory picker straight
                            // away; the download row is then decided when that result arrives. An
                            // empty list hides the subcategory row and leaves the download row as
                            // it was.
                            if (data.hasExtra("subcategory_list")) {
                                subCategories = data.getParcelableArrayListExtra("subcategory_list");
                                if (subCategories.size() > 0) {
                                    Intent intent = new Intent(this, SubCategoryActivity.class);
                                    intent.putParcelableArrayListExtra("subcategory_list", subCategories);
                                    startActivityForResult(intent, 4891);
                                } else {
                                    selectSubCategoryLayout.setVisibility(View.GONE);
                                }
                            } else {
                                selectSubCategoryLayout.setVisibility(View.GONE);
                                // Example: a category whose docUrl ends in form.pdf shows the
                                // download row, and tapping it downloads with extension pdf; a
                                // category with no document hides the row.
                                if (!docUrl.equals("")) {

                                    downloadInstructionsLayout.setVisibility(View.VISIBLE);
                                    downloadFormText.setOnClickListener(view -> downloadCategoryForm(view));

                                } else {
                                    downloadInstructionsLayout.setVisibility(View.GONE);
                                }

                            }
                        }
                    }catch(Exception e){
                        AppLog.logException(e);
                    }
                    break;
                case 4892:
                    try {
                        if (data != null && data.hasExtra("selected_area_location")) {
                            // The area picker may return an APARTMENT or another area type;
                            // submitTicket maps every other type to AREA.
                            issueArea = (IssueArea) data.getParcelableExtra("selected_area_location");
                            issueLocationText.setText(issueArea.getName());
                            updateLocationStyle(1);
                            highlightDescriptionBorder();
                        }
                    }catch(Exception e){
                        AppLog.logException(e);
                    }
                    break;

                case 4891:
                    try {
                        if (data != null && data.hasExtra("selected_sub_category")) {
                            subCategory = (SubCategory) data.getParcelableExtra("selected_sub_category");
                            selectSubCategoryText.setText(subCategory.getDisplayName());
                            updateSubCategoryStyle(1);
                            // A subcategory's document replaces the category's, and a subcategory
                            // without one clears it, so the photo requirement follows the last
                            // choice.
                            if (subCategory.getDocUrl() != null){
                                docUrl = subCategory.getDocUrl();
                                docName = subCategory.getName();
                            }
                            else {
                                docUrl = "";
                                docName = "";
                            }
                            if (!docUrl.equals("")) {

                                downloadInstructionsLayout.setVisibility(View.VISIBLE);
                                downloadFormText.setOnClickListener(view -> downloadSubCategoryForm(view));

                            } else {
                                downloadInstructionsLayout.setVisibility(View.GONE);
                            }
                        } else {
                            // A successful result that carries no subcategory hides the
                            // subcategory row.
                            selectSubCategoryLayout.setVisibility(View.GONE);
                        }
                    }catch(Exception e){
                        AppLog.logException(e);
                    }
                    break;
            }

        }
    }

    private void downloadSubCategoryForm(View view) {
        FileDownloader fileDownloader = new FileDownloader();
        // The file extension is the last three characters of docUrl, e.g. a URL ending in
        // notice.pdf gives pdf. The same download call and event are used by downloadCategoryForm;
        // only the entry point differs.
        fileDownloader.download(this, docUrl, docName, docUrl.substring(docUrl.length()-3), "HELPDESK_DOWNLOAD_AGAIN");
        DoorUtilities.getInstance().logEventSimple("DOWNLOAD_NOC_CLICKED");

    }

    private void downloadCategoryForm(View view) {
        FileDownloader fileDownloader = new FileDownloader();
        fileDownloader.download(this, docUrl, docName, docUrl.substring(docUrl.length()-3), "HELPDESK_DOWNLOAD_AGAIN");
        DoorUtilities.getInstance().logEventSimple("DOWNLOAD_NOC_CLICKED");
    }

    /**
     * The result intent is not used; the photo is found through captureUri, because launchCamera
     * asked the camera to write to that URI. Only the file name is taken from it, and the
     * directory is rebuilt from the app's external pictures folder.
     */
    private void handleCameraResult(Intent data) {
        if (captureUri != null) {
            AppLog.error("rahul", "uri is not null in onCapture");

            String[] segments = captureUri.getPath().split("/");
            if (segments.length > 0) {
                String fileName = segments[segments.length - 1];
                File path = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Android File Upload");
                File out = new File(path.getPath() + File.separator + fileName);
                // A missing or hidden file is only logged; processing goes on with the same path.
                if (!out.exists()) {
                    AppLog.error("Pawan", "onCaptureImageResult: something is wrong");
                }
                if (out.isHidden()) {
                    AppLog.error("Pawan", "onCaptureImageResult: File is hidden");
                }
                GatePassPhotoNVoiceModel helpDeskPhotoNVoiceModel = new GatePassPhotoNVoiceModel();
                Uri resizedUri = null;
                try {
                    // If resizing throws, resizedUri stays null and the unresized file URI is used
                    // instead.
                    resizedUri = DoorUtilities.resizeImage(Uri.fromFile(out), 1200, this);

                } catch (Exception e) {
                    AppLog.logException(e);
                    e.printStackTrace();
                }
                AppLog.error("rahul", "after resize image crash");
                AppLog.verbose("rahul", "resizedUri::" + resizedUri);
                helpDeskPhotoNVoiceModel.setFileType("image_type");
                if (resizedUri != null) {
                    helpDeskPhotoNVoiceModel.setUri(resizedUri);
                } else {
                    helpDeskPhotoNVoiceModel.setUri(Uri.fromFile(out));
                }
                try {
                    // The chosen image is reloaded, rotated using the original file's path, and
                    // saved to MediaStore. If any of this fails, the resized or original URI
                    // remains on the item.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), helpDeskPhotoNVoiceModel.getUri());
                    if (bitmap != null) {
                        Bitmap correctedBitmap = DoorUtilities.getInstance().correctImageOrientation(bitmap, out.getPath());
                        Uri finalUri = DoorUtilities.getInstance().saveImageToMediaStore(this, correctedBitmap);
                        helpDeskPhotoNVoiceModel.setUri(finalUri);
                    }
                } catch (Exception e) {
                    AppLog.logException(e);
                    e.printStackTrace();
                }
                // The name shown and uploaded is the captured file's name, not that of the
                // MediaStore copy.
                helpDeskPhotoNVoiceModel.setName(out.getName());
                AppLog.verbose("rahul", "fileName::" + helpDeskPhotoNVoiceModel.getName() + "URL:" + helpDeskPhotoNVoiceModel.getUri());
                // The item is added to the list before the upload starts. validateInput holds the
                // submit until its upload has finished.
                imageItems.add(helpDeskPhotoNVoiceModel);
                uploadFile(helpDeskPhotoNVoiceModel);
            }

        } else {
            AppLog.error("rahul", "uri is null in onCapture");

        }
    }

    /**
     * Nothing happens when no intent comes back. Any exception, for example a null URI from the
     * resize, is logged, and the photo is neither added nor uploaded.
     */
    private void handleGalleryResult(Intent data) {
        if (data != null) {
            try {
                GatePassPhotoNVoiceModel helpDeskPhotoNVoiceModel = new GatePassPhotoNVoiceModel();
                Uri uri = DoorUtilities.resizeImage(data.getData(), 1200, this);
                helpDeskPhotoNVoiceModel.setUri(uri);
                // fileUrl starts as the local content URI, which fails the http check in
                // validateInput and submitTicket while it holds that value.
                helpDeskPhotoNVoiceModel.setFileUrl(uri.toString());
                helpDeskPhotoNVoiceModel.setFileType("image_type");
                helpDeskPhotoNVoiceModel.setName(DoorUtilities.getInstance().getDisplayName(this, data.getData()));

                imageItems.add(helpDeskPhotoNVoiceModel);
                uploadFile(helpDeskPhotoNVoiceModel);
            } catch (Exception e) {
                AppLog.logException(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Uploads one photo to the file upload endpoint; FileUploadRequest is given the item itself,
     * not a copy of its fields.
     */
    private void uploadFile(GatePassPhotoNVoiceModel helpDeskPhotoNVoiceModel) {
        String API_ADDRESS = ApiUrls.baseUrl + "api/v1/fileupload/add";
        FileUploadRequest fileUploadRequest = new FileUploadRequest(this, API_ADDRESS, helpDeskPhotoNVoiceModel);
        fileUploadRequest.upload();
    }


    /**
     * Taps on attached photos are accepted but cause no action.
     */
    @Override
    public void onItemClick(View view, int position) {
    }


    /**
     * validateInput runs first, so this method assumes a category, a non-empty description and an
     * issueArea are present. A status of 1 shows a green toast with the server message or a
     * default text; any other status shows the server message or a generic error.
     */
    private void submitTicket() {
        if (!validateInput())
            return;
        ResponseListener<Response> ticketAddListener = new ResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (response.getSts() == 1) {
                    if (response.getMsg() != null && response.getMsg().length() > 0) {
                        DoorUtilities.getInstance().showGreenToast(response.getMsg(), CreateTicketActivity.this);
                    } else {
                        DoorUtilities.getInstance().showGreenToast("Ticket created Successfully", CreateTicketActivity.this);
                    }
                } else {
                    if (response.getMsg() != null && response.getMsg().length() > 0) {
                        DoorUtilities.getInstance().showToast(response.getMsg(), CreateTicketActivity.this);
                    } else {
                        DoorUtilities.getInstance().showToast(CreateTicketActivity.this.getResources().getString(R.string.something_went_wrong), CreateTicketActivity.this);
                    }
                }
                // The screen closes with RESULT_OK only when sts is 1, so otherwise the typed input
                // stays on screen.
                if (response.getSts() == 1) {
                    returnCreatedTicket();
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        };

        Map<String, String> params = new HashMap<>();
        params.put("societyId", DoorUtilities.getInstance().getSocietyId(this));
        // Category and subcategory are sent by internal name, not display name; the subcategory is
        // left out when none is chosen.
        params.put("category", selectedCategory.getName());
        if (subCategory != null && subCategory.getName() != null) {
            params.put("subCategory", subCategory.getName());
        }
        if(urgentCheckBox.isChecked()){
            DoorUtilities.getInstance().logEventWithExtras("Ticketing","CreateTicket-urgent",new HashMap<>());
            // Urgent tickets get HIGH priority and all others MEDIUM; each branch also logs its
            // own analytics event.
            params.put("adminPriority", ApiUrls.Priority.HIGH.toString());
        }else {
            params.put("adminPriority", ApiUrls.Priority.MEDIUM.toString());
            DoorUtilities.getInstance().logEventWithExtras("Ticketing","CreateTicket",new HashMap<>());
        }
        // Only an APARTMENT area is sent as APARTMENT; every other area type, compared
        // case-insensitively, becomes AREA.
        if ("APARTMENT".equalsIgnoreCase(issueArea.getAreaType())) {
            params.put("placeType", "APARTMENT");
        } else {
            params.put("placeType", "AREA");
        }

        // Every voice-note item's fileUrl is added as it is, with no http filter, unlike the
        // images below.
        if (audioItems != null && audioItems.size() > 0) {
            voiceNoteUrls = new JsonArray();
            for (GatePassPhotoNVoiceModel model : audioItems) {
                voiceNoteUrls.add(model.getFileUrl());
                AppLog.verbose("check_audio_list", "audio:" + model.getFileUrl());
            }
            DoorUtilities.getInstance().logEventWithExtras("Ticketing","AddVoiceNote",new HashMap<>());

        }
        if (imageItems != null && imageItems.size() > 0) {
            imageUrls = new JsonArray();
            for (GatePassPhotoNVoiceModel model : imageItems) {
                // only images that have already been uploaded carry a remote URL
                if (model.getFileUrl()!=null && model.getFileUrl().startsWith("http")) {
                    imageUrls.add(model.getFileUrl());
                }
            }
            DoorUtilities.getInstance().logEventWithExtras("Ticketing","AddPhotos",new HashMap<>());

        }

        if (imageUrls != null) {
            params.put("imageUrl", imageUrls.toString());
        }
        if (voiceNoteUrls != null) {
            params.put("voiceNote", voiceNoteUrls.toString());
        }
        // placeId comes from the apartment or the picked area, matching the placeType chosen
        // above.
        params.put("placeId", issueArea.getId());
        params.put("desc", descriptionInput.getText().toString().trim());
        // The subject is always the fixed text subject; the user's text goes in desc after
        // trimming.
        params.put("subject", "subject");
        // Sent as the string true or false.
        params.put("visibilityAll", visibilityAll + "");
        // The ticket is posted as form parameters while a progress dialog with the wait text is
        // shown.
        ApiRequest<Response> supportTicketAdd = new ApiRequest<>(ApiUrls.supportTicketAddUrl, params, Request.Method.POST, ticketAddListener, Response.class);
        supportTicketAdd.executeWithDialog("Please wait...", getSupportFragmentManager());

    }

    /**
     * Checks run in order and stop at the first failure with a toast: category text still the
     * placeholder, description empty after trimming, location text still the placeholder, a form
     * document required but no photos, then any photo without an http URL. Placeholders are
     * compared case-insensitively. Example: a category with a document and one photo still
     * uploading passes the fourth check and fails the fifth.
     */
    private boolean validateInput() {
        String categoryName = selectCategoryText.getText().toString();
        if (categoryName.equalsIgnoreCase(getString(R.string.txt_select_category))) {
            DoorUtilities.getInstance().showToast(getString(R.string.error_category_not_selected), CreateTicketActivity.this);
            return false;
        }
        String desc = descriptionInput.getText().toString().trim();
        if (TextUtils.isEmpty(desc)) {
            DoorUtilities.getInstance().showToast(getString(R.string.error_mandatory_description), CreateTicketActivity.this);
            return false;
        }
        String issueLocation = issueLocationText.getText().toString();
        if (issueLocation.equalsIgnoreCase(getString(R.string.txt_issue_location))) {
            DoorUtilities.getInstance().showToast(getString(R.string.error_issue_location_not_selected), CreateTicketActivity.this);
            return false;
        }
        if (!docUrl.equals("") && (imageItems == null || imageItems.size() == 0)) {
            DoorUtilities.getInstance().showToast(getString(R.string.error_issue_please_upload_an_image), CreateTicketActivity.this);
            return false;
        }
        // An image still uploading has no remote URL yet, and submitTicket would leave it out.
        for (GatePassPhotoNVoiceModel model : imageItems) {
            if (model.getFileUrl() == null || !model.getFileUrl().startsWith("http")) {
                DoorUtilities.getInstance().showToast("Please wait till the images are uploaded", CreateTicketActivity.this);
                return false;
            }
        }



        return true;
    }

    /**
     * The launching intent is reused as the result, with an extra the caller can check for the new
     * ticket before this screen finishes.
     */
    private void returnCreatedTicket() {
        Intent intent = getIntent();
        intent.putExtra("new_ticket_created", "create_ticket");
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * load the issue categories from api
     */
    private void loadIssueCategories() {
        // The response is stored and cached before the null check, so a null response also resets
        // issueCategoryResponse and the pickers stay closed. A status of 0 with a message shows it
        // as a toast while the screen is not finishing.
        ResponseListener<IssueCategoryResponse> categoryListener = new ResponseListener<IssueCategoryResponse>() {
            @Override
            public void onSuccess(IssueCategoryResponse response) {
                issueCategoryResponse = response;
                LocalDataCache.INSTANCE.save(DoorAppController.getInstance2(), "ticket_state_info", response);
                if (response != null) {
                    if (response.getSts() == 0) {
                        if (response.getMsg() != null && response.getMsg().length() > 0) {
                            Activity activity = CreateTicketActivity.this;
                            if (activity != null && !activity.isFinishing())
                                DoorUtilities.getInstance().showToast(response.getMsg(), CreateTicketActivity.this);
                        }
                    }
                }

            }

            @Override
            public void onError(VolleyError error) {


            }
        };

        Map<String, String> param = new HashMap<>();
        param.put("societyId", DoorUtilities.getInstance().getSocietyId(this));
        // The society id travels in the query string of a GET request with an empty parameter map,
        // while a loading dialog is shown.
        ApiRequest<IssueCategoryResponse> basicDataRequest = new ApiRequest<>(ApiUrls.supportBasicDataUrl + DoorUtilities.getInstance().toQueryString(param), new HashMap<>(), Request.Method.GET, categoryListener, IssueCategoryResponse.class);
        basicDataRequest.executeWithDialog("Loading...", getSupportFragmentManager());
    }

    /**
     * Permissions are checked again before the dialog opens. Request code 200 is picked up again
     * in onRequestPermissionsResult once audio and storage are granted; the 1203 storage request
     * is followed up there by neither branch.
     */
    void openVoiceNoteDialog() {
        if (DoorUtilities.getInstance().isAudioPermissionMissing(this)) {
            DoorUtilities.getInstance().requestAudioAndStoragePermissions(this, 200);
        } else if (DoorUtilities.getInstance().lacksStoragePermission(this)) {
            DoorUtilities.getInstance().requestStoragePermission(this, 1203);
        } else {
            SendVoiceNoteDialog sendVoiceNoteDialog = new SendVoiceNoteDialog();
            Bundle bundle = new Bundle();
            // The from argument tells the voice-note dialog that it was opened from ticket
            // creation.
            bundle.putString("from", "create_ticket");
            sendVoiceNoteDialog.setArguments(bundle);
            sendVoiceNoteDialog.show(getSupportFragmentManager(), dialogTag);
        }
    }

    /**
     * Assigned in initViews and wired to submitTicket in setListeners.
     */
    private Button nextButton;

    /**
     * Permissions are checked again before the dialog opens, using request code 1202 for camera
     * and storage or 1203 for storage alone. The chosen option is matched by its label text, so a
     * label must be changed in the array and in the comparisons together.
     */
    private void showAttachPhotoDialog() {
        if (DoorUtilities.getInstance().isCameraStoragePermissionMissing(this)) {
            DoorUtilities.getInstance().requestCameraAndStoragePermissions(this, 1202);
        } else if (DoorUtilities.getInstance().lacksStoragePermission(this)) {
            DoorUtilities.getInstance().requestStoragePermission(this, 1203);
        } else {

            DoorUtilities.getInstance().logEventWithExtras("GatePass", "Attach-photo", new HashMap<>());
            final CharSequence[] options = {"Take Photo", "Choose from Library",
                    "Cancel"};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Add Photo!");
            builder.setItems(options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    if (options[item].equals("Take Photo")) {
                        photoOption = "Take Photo";
                        dialog.dismiss();
                        launchCamera();
                    } else if (options[item].equals("Choose from Library")) {
                        photoOption = "Choose from Library";
                        dialog.dismiss();
                        openGallery();
                    } else if (options[item].equals("Cancel")) {
                        dialog.dismiss();
                    }
                }
            });
            builder.show();
        }

    }

    /**
     * captureUri is assigned before the camera starts and passed as EXTRA_OUTPUT, so the full-size
     * photo is written there and handleCameraResult can find it. If no URI can be made, the camera
     * is not launched and the old captureUri value is replaced by null.
     */
    private void launchCamera() {
        if (DoorUtilities.getInstance().isCameraStoragePermissionMissing(this)) {
            DoorUtilities.getInstance().requestCameraAndStoragePermissions(this, 1202);
        } else {
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            captureUri = DoorUtilities.getMediaUri(this, 1);
            if (captureUri != null) {
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
                startActivityForResult(captureIntent, 1202);
            }
        }

    }

    /**
     * The type is set to any file while EXTRA_MIME_TYPES narrows the choice to images in pickers
     * that honour it. The chooser's result comes back as 1203.
     */
    private void openGallery() {
        if (DoorUtilities.getInstance().lacksStoragePermission(this)) {
            DoorUtilities.getInstance().requestStoragePermission(this, 1203);
        } else {
            String[] mimeTypes = {"image/*"};
            Intent in = new Intent();
            in.setType("*/*");
            in.setAction(Intent.ACTION_GET_CONTENT);
            in.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            startActivityForResult(Intent.createChooser(in, "Select Picture"), 1203);
        }
    }

    /**
     * Each permission in this result is sorted into one of three cases. If a rationale should
     * still be shown it is treated as a plain denial and only logged. If granted, it sets its
     * local flag. Otherwise it counts as denied for good and its preference flag is stored, which
     * makes later taps in onClick show the denied dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean camera = false, gallery = false, voice = false;
        for (String s : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, s)) {
                AppLog.error("denied", s);
            } else {
                int status = ContextCompat.checkSelfPermission(this, s);
                if (status == PackageManager.PERMISSION_GRANTED) {
                    AppLog.error("allowed", s);
                    switch (s) {
                        case Manifest.permission.CAMERA:
                            camera = true;
                            break;
                        case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                            gallery = true;
                            break;
                        case Manifest.permission.RECORD_AUDIO:
                            voice = true;
                            break;
                    }
                } else {
                    AppLog.error("set to never ask again", s);
                    switch (s) {
                        case Manifest.permission.CAMERA:
                            PrefsManager.getInstance().putBoolean(this, "permission_camera", true);
                            break;
                        case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                            PrefsManager.getInstance().putBoolean(this, "permission_gallery", true);
                            break;
                        case Manifest.permission.RECORD_AUDIO:
                            PrefsManager.getInstance().putBoolean(this, "permission_voice", true);
                            break;
                    }
                }
            }
        }

        // The photo dialog reopens only when CAMERA and WRITE_EXTERNAL_STORAGE are both among the
        // permissions in this result and both granted. Example: a 1202 request granting both
        // reopens it; granting only the camera does not.
        if ((requestCode == 1202 || requestCode == 2201) && camera && gallery) {
            showAttachPhotoDialog();
        }

        // The voice-note dialog reopens for request 200 only when RECORD_AUDIO and storage are
        // both granted in this same result.
        if (requestCode == 200 && voice && gallery) {
            openVoiceNoteDialog();
        }

    }

    /**
     * Gives outside callers the adapter that shows the attached photos.
     */
    public MediaAdapter getImageAdapter() {
        return imageAdapter;
    }
}
