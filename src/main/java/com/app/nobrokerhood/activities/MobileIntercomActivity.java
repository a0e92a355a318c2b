/*
 * Lets a resident view, add, delete and test-call the primary and secondary IVR numbers of the
 * current apartment. onCreate loads the apartment and two preference flags, binds the views and
 * fills both number rows. onClick routes taps to delete, add or edit dialogs, or to test-call
 * requests. Changes go out through updatePrimaryIvr and updateSecondaryIvr. Their response
 * listeners hand off to save helpers, which write the new number into the session apartment and
 * back into this activity's package-private views. Deletion is sent as an ordinary update carrying
 * a saved* value, and the helpers compare against that same field to tell a removal from a change.
 */
package com.app.nobrokerhood.activities;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.fragments.FragmentDialogDeleteSecondaryIVR;
import com.app.nobrokerhood.fragments.FragmentDialogEditPrimaryIVR;
import com.app.nobrokerhood.fragments.FragmentDialogueAddSecondaryIVR;
import com.app.nobrokerhood.models.Apartment;
import com.app.nobrokerhood.models.ResidentApartment;
import com.app.nobrokerhood.models.Response;
import com.hbb20.CountryCodePicker;

import network.ResponseListener;

import java.util.HashMap;
import java.util.Map;

import prefs.PrefsManager;
import app.util.ApiUrls;
import app.util.ApiRequest;
import app.util.AppLog;
import app.util.DoorUtilities;

public class MobileIntercomActivity extends PromotionCardActivity implements View.OnClickListener
{
    /**
     * Package-private so PrimaryIvrSaveHelper can rewrite the primary number text and recolor the
     * country code after a save.
     */
    TextView primaryNumberView, countryCodeView;
    private ImageButton deletePrimaryButton, deleteSecondaryButton;
    private Button addSecondaryButton;
    private TextView secondaryNumberView, secondaryCountryCodeView, addSecondaryLabel, ivrLabel;
    private ImageView backButton;
    private CountryCodePicker countryCodePicker, secondaryCountryCodePicker;
    private LinearLayout testPrimaryLayout, testSecondaryLayout;
    private ConstraintLayout secondaryIvrLayout;

    private String pendingSecondaryNumber;

    /**
     * Loaded from DoorUtilities in initViews. updateSecondaryIvr dereferences it without a null
     * check, so it must be set before any secondary update is sent.
     */
    private Apartment apartment = null;
    /**
     * Both are read from preferences with a default of true. The secondary section is offered only
     * when both are true.
     */
    private boolean isIvrEnabled, isSecondaryEnabled;
    private ResidentApartment residentApartment;
    /**
     * Current numbers as read from the apartment in onCreate; the secondary one is what
     * showSecondaryNumber first displays.
     */
    private String primaryIvrNumber = "", secondaryIvrNumber = "";
    private String ivrKind = "IVR_CALL";
    /**
     * Marker values used by the save helpers: an update whose phone equals one of these is treated
     * as a deletion, and onDeleteConfirmed sends exactly these as the new number.
     */
    String savedPrimaryIvr = "";
    String savedSecondaryIvr = "";

    /**
     * Sends the number as a URL-encoded query parameter with no form body;
     * SecondaryIvrResponseListener applies the reply. The same request serves for adding and, with
     * savedSecondaryIvr, for deleting.
     */
    private void updateSecondaryIvr(final String phoneNumber)
    {
        ResponseListener<Response> listener = new SecondaryIvrResponseListener(this, phoneNumber);
        String url = "https://www.communityapp.example/api/v1/secured/resident/update-secondary-intercom?phone=" + Uri.encode(phoneNumber) + "&apartmentId=" + apartment.getId();

        new ApiRequest<>(url, null, Request.Method.POST, listener, Response.class).executeWithDialog("Please wait...", getSupportFragmentManager());
    }

    /**
     * Asks the server to place a test IVR call to the primary number, but only once a number is
     * shown in the field.
     */
    private void testPrimaryIvrCall()
    {
        // A field that is empty or a single space means no number is saved, so only a toast is
        // shown and no request is sent.
        if (primaryNumberView.getText().toString().equals("") || primaryNumberView.getText().toString().equals(" "))
        {
            DoorUtilities.getInstance().showToast("Please save IVR number before initiate test call", this);
            return;
        }

        ResponseListener<Response> listener = new ResponseListener<Response>()
        {
            @Override
            public void onSuccess(Response response)
            {
                if (response.getSts() == 1)
                {
                    // The success toast appears only when the loaded apartment has a primary
                    // intercom value; otherwise success is just logged.
                    if (apartment != null && apartment.getIntercom() != null)
                    {
                        AppLog.error("tag", apartment.getIntercom());
                        DoorUtilities.getInstance().showGreenToast("Test IVR is successfully triggered to " + primaryNumberView.getText().toString(), MobileIntercomActivity.this);
                    }
                    AppLog.error(getTAG(), "=============IVR call success===========");
                }
                else
                {
                    AppLog.error(getTAG(), "=============IVR call failed ===========");
                }
            }

            @Override
            public void onError(VolleyError error)
            {
                DoorUtilities.getInstance().showToast("Unable to trigger test IVR call, please try again", MobileIntercomActivity.this);
            }
        };

        Map<String, String> params = new HashMap<>();
        // The apartment is looked up again rather than taken from the field. Without an id the
        // request is sent with no id parameter.
        Apartment apt = DoorUtilities.getInstance().getApartment2();
        if (apt != null && apt.getId() != null)
        {
            params.put("id", apt.getId());
        }

        new ApiRequest<>(ApiUrls.ivrTestCallUrl, params, Request.Method.POST, listener, Response.class).executeWithDialog("Please wait...", getSupportFragmentManager());
    }

    /**
     * Same flow as testPrimaryIvrCall, but checked against the secondary number field.
     */
    private void testSecondaryIvrCall()
    {
        if (secondaryNumberView.getText().toString().equals("") || secondaryNumberView.getText().toString().equals(" "))
        {
            DoorUtilities.getInstance().showToast("Please save IVR number before initiate test call", this);
            return;
        }

        ResponseListener<Response> listener = new ResponseListener<Response>()
        {
            @Override
            public void onSuccess(Response response)
            {
                if (response.getSts() == 1)
                {
                    if (apartment != null && apartment.getSecondaryIntercom() != null)
                    {
                        DoorUtilities.getInstance().showGreenToast("Test IVR is successfully triggered to " + secondaryNumberView.getText().toString(), MobileIntercomActivity.this);
                    }
                    AppLog.error(getTAG(), "=============IVR call success===========");
                }
                else
                {
                    AppLog.error(getTAG(), "=============IVR call failed ===========");
                }
            }

            @Override
            public void onError(VolleyError error)
            {
            }
        };

        Map<String, String> params = new HashMap<>();
        Apartment apt = DoorUtilities.getInstance().getApartment2();
        if (apt != null && apt.getId() != null)
        {
            params.put("id", apt.getId());
            // The secondaryIntercom flag is added only together with the id, so without an
            // apartment id the request carries neither parameter.
            params.put("secondaryIntercom", "true");
        }

        new ApiRequest<>(ApiUrls.ivrTestCallUrl, params, Request.Method.POST, listener, Response.class).executeWithDialog("Please wait...", getSupportFragmentManager());
    }

    /**
     * Must run before setClickListeners and before onCreate fills the rows, because both use the
     * fields assigned here.
     */
    private void initViews()
    {
        apartment = DoorUtilities.getInstance().getApartment2();
        residentApartment = DoorUtilities.getInstance().getSelectedApartment();
        isIvrEnabled = PrefsManager.getInstance().getBoolean(this, "isEnabled", true);
        isSecondaryEnabled = PrefsManager.getInstance().getBoolean(this, "SECONDARY_IVR", true);

        ivrLabel = findViewById(R.id.ivrlabel);
        backButton = findViewById(R.id.backButton);
        primaryNumberView = findViewById(R.id.numberEditText);
        countryCodeView = findViewById(R.id.textViewCountryCode);
        testPrimaryLayout = findViewById(R.id.testLinearLayout);
        deletePrimaryButton = findViewById(R.id.imageButtonDeleteNumber);
        addSecondaryButton = findViewById(R.id.btnAddSecondaryNumber);
        secondaryNumberView = findViewById(R.id.numberEditTextSecondary);
        secondaryCountryCodeView = findViewById(R.id.textViewCountryCodeSecondary);
        testSecondaryLayout = findViewById(R.id.testLinearLayoutSecondary);
        deleteSecondaryButton = findViewById(R.id.imageButtonDeleteNumberSecondary);
        secondaryIvrLayout = findViewById(R.id.constraintLayoutSecondaryIVR);
        addSecondaryLabel = findViewById(R.id.texViewAddSecondary);

        ivrLabel.setText("IVR Number");
        countryCodePicker = findViewById(R.id.countryCodePicker);
        secondaryCountryCodePicker = findViewById(R.id.countryCodePickerSec);

        // Shows the add-secondary controls up front. onCreate later decides whether they stay
        // visible, give way to a filled secondary row, or are hidden.
        if (isIvrEnabled && isSecondaryEnabled)
        {
            addSecondaryLabel.setVisibility(View.VISIBLE);
            addSecondaryButton.setVisibility(View.VISIBLE);
        }
    }

    private void closeActivity()
    {
        finish();
    }

    /**
     * Swaps the add button for the secondary row and shows the number in national form under the
     * society's default country code. It is package-private so SecondaryIvrSaveHelper can call it
     * after a successful save.
     */
    final void showSecondaryNumber(String phone)
    {
        addSecondaryButton.setVisibility(View.GONE);
        secondaryIvrLayout.setVisibility(View.VISIBLE);
        addSecondaryLabel.setVisibility(View.VISIBLE);
        addSecondaryLabel.setText("Secondary Number for IVR");
        // residentApartment must be non-null here, and parseInt throws if the society's default
        // country code is not plain digits.
        secondaryCountryCodePicker.setCountryForPhoneCode(Integer.parseInt(residentApartment.getSociety().getDefaultCountryCode()));
        secondaryCountryCodeView.setText("+" + residentApartment.getSociety().getDefaultCountryCode() + " ");
        // The parsed national number is printed through Long, so it appears as digits without the
        // country prefix.
        secondaryNumberView.setText(Long.valueOf(DoorUtilities.getInstance().parsePhoneNumber(phone).getNationalNumber()).toString());
    }

    /**
     * Shared arguments for the add and edit dialogs. The apartment id is omitted when no apartment
     * was loaded, while the society id is always set.
     */
    private Bundle buildFragmentArgs()
    {
        Bundle args = new Bundle();
        if (apartment != null)
            args.putString("ApartmentId", apartment.getId());
        args.putString("society_id", DoorUtilities.getInstance().getSocietyId(this));
        return args;
    }

    /**
     * The primary number view is clickable so an empty field can open the edit dialog; see
     * onClick.
     */
    private void setClickListeners()
    {
        addSecondaryButton.setOnClickListener(this);
        deletePrimaryButton.setOnClickListener(this);
        deleteSecondaryButton.setOnClickListener(this);
        testSecondaryLayout.setOnClickListener(this);
        testPrimaryLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        primaryNumberView.setOnClickListener(this);
    }

    private void showAddSecondaryDialog()
    {
        FragmentDialogueAddSecondaryIVR dialog = new FragmentDialogueAddSecondaryIVR();
        dialog.setArguments(buildFragmentArgs());
        dialog.show(getSupportFragmentManager(), "DialogAddSecondaryIVR");
    }

    /**
     * The delete dialog receives only the kind, "Primary" or "Secondary", which onDeleteConfirmed
     * later compares against.
     */
    private void showDeleteDialog(String type)
    {
        FragmentDialogDeleteSecondaryIVR dialog = new FragmentDialogDeleteSecondaryIVR();
        Bundle args = new Bundle();
        args.putString("ivrKind", type);
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), "DialogDeleteSecondaryIVR");
    }

    private void showEditPrimaryDialog()
    {
        FragmentDialogEditPrimaryIVR dialog = new FragmentDialogEditPrimaryIVR();
        dialog.setArguments(buildFragmentArgs());
        dialog.show(getSupportFragmentManager(), "DialogEditPrimaryIVR");
    }

    /**
     * Posts the new primary number and the apartment id as form parameters;
     * PrimaryIvrResponseListener applies the reply. The local apartment shadows the field and is
     * fetched fresh from DoorUtilities.
     */
    private void updatePrimaryIvr(final String phoneNumber)
    {
        Map<String, String> params = new HashMap<>();
        Apartment apartment = DoorUtilities.getInstance().getApartment2();

        // A missing apartment or id still sends the apartmentId key, with an empty value.
        if (apartment != null && !TextUtils.isEmpty(apartment.getId()))
        {
            params.put("apartmentId", apartment.getId());
        }
        else
        {
            params.put("apartmentId", "");
        }
        AppLog.debug("emailId", "" + countryCodeView.getText().toString());
        // An email is attached only when the country code text is not exactly "+91" (case
        // ignored), and only if the stored user, its person and the email all exist.
        if (!countryCodeView.getText().toString().equalsIgnoreCase("+91"))
        {
            if (DoorUtilities.getInstance().getStoredUser(getApplicationContext()) != null)
                if (DoorUtilities.getInstance().getStoredUser(getApplicationContext()).getPerson() != null)
                    if (DoorUtilities.getInstance().getStoredUser(getApplicationContext()).getPerson().getEmail() != null)
                        params.put("emailId", DoorUtilities.getInstance().getStoredUser(this).getPerson().getEmail());
        }
        params.put("phone", phoneNumber);

        ResponseListener<Response> listener = new PrimaryIvrResponseListener(this, phoneNumber);

        new ApiRequest<>(ApiUrls.intercomUpdateUrl, params, Request.Method.POST, listener, Response.class).executeWithDialog("Please wait...", getSupportFragmentManager());
    }

    @Override
    public String getActivityName()
    {
        return "MobileIntercomActivity";
    }

    /**
     * This class never calls setContentView itself, so this layout is the one the views in
     * initViews are looked up in.
     */
    @Override
    protected int getLayoutResourceId()
    {
        return R.layout.activity_mobile_intercom;
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.backButton:
                closeActivity();
                break;

            case R.id.btnAddSecondaryNumber:
                DoorUtilities.getInstance().logEventSimple("adding_secondary_ivr");
                showAddSecondaryDialog();
                break;

            case R.id.imageButtonDeleteNumber:
                // A primary number cannot be deleted until one is shown in the field.
                if (primaryNumberView.getText().toString().isEmpty())
                {
                    DoorUtilities.getInstance().showToast("Please save IVR number before delete", this);
                }
                else
                {
                    DoorUtilities.getInstance().logEventSimple("deleting_primary_ivr");
                    showDeleteDialog("Primary");
                }
                break;

            // Unlike the primary case, no emptiness check is made before opening the dialog.
            case R.id.imageButtonDeleteNumberSecondary:
                DoorUtilities.getInstance().logEventSimple("deleting_secondary_ivr");
                showDeleteDialog("Secondary");
                break;

            case R.id.numberEditText:
                // Tapping the number opens the edit dialog only when the field is empty, so an
                // existing number must be deleted before a new one can be entered.
                if (primaryNumberView.getText().toString().isEmpty())
                {
                    DoorUtilities.getInstance().logEventSimple("adding_primary_ivr");
                    showEditPrimaryDialog();
                }
                break;

            case R.id.testLinearLayout:
                testPrimaryIvrCall();
                break;

            case R.id.testLinearLayoutSecondary:
                testSecondaryIvrCall();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // initViews follows super.onCreate because it looks up views in the layout the superclass
        // provides. setClickListeners then needs the views that initViews bound.
        super.onCreate(savedInstanceState);
        initViews();
        setClickListeners();

        // The primary row is filled only when the apartment, its intercom value and the resident
        // apartment are all present; otherwise the views keep their layout defaults.
        if (apartment != null && apartment.getIntercom() != null && residentApartment != null)
        {
            countryCodeView.setText("+" + residentApartment.getSociety().getDefaultCountryCode() + " ");
            countryCodePicker.setCountryForPhoneCode(Integer.parseInt(residentApartment.getSociety().getDefaultCountryCode()));

            // An intercom equal to savedPrimaryIvr is the deletion marker, so it is shown as an
            // empty field, the same as an empty value.
            if (apartment.getIntercom().equals(savedPrimaryIvr) || apartment.getIntercom().isEmpty())
            {
                primaryNumberView.setText("");
            }
            else
            {
                primaryIvrNumber = apartment.getIntercom();
                // A black country code marks a saved number; PrimaryIvrSaveHelper turns it grey
                // again on deletion.
                countryCodeView.setTextColor(ContextCompat.getColor(this, R.color.black));
                primaryNumberView.setText(Long.valueOf(DoorUtilities.getInstance().parsePhoneNumber(primaryIvrNumber).getNationalNumber()).toString());
            }
        }

        // There are three outcomes. A real secondary number fills the row. No number, or the
        // deletion marker, shows the optional add button. With either preference off, the whole
        // secondary section is hidden.
        if (apartment != null && isIvrEnabled && isSecondaryEnabled)
        {
            if (residentApartment != null && apartment.getSecondaryIntercom() != null && !apartment.getSecondaryIntercom().isEmpty() && !apartment.getSecondaryIntercom().equals(savedSecondaryIvr))
            {
                secondaryIvrNumber = apartment.getSecondaryIntercom();
                showSecondaryNumber(secondaryIvrNumber);
            }
            else
            {
                secondaryIvrLayout.setVisibility(View.GONE);
                addSecondaryButton.setVisibility(View.VISIBLE);
                addSecondaryLabel.setVisibility(View.VISIBLE);
                addSecondaryLabel.setText("Secondary(Optional)");
            }
        }
        else
        {
            secondaryIvrLayout.setVisibility(View.GONE);
            addSecondaryLabel.setVisibility(View.GONE);
            addSecondaryButton.setVisibility(View.GONE);
        }
    }

    /**
     * These lifecycle overrides only delegate to the superclass.
     */
    @Override
    protected void onRestart()
    {
        super.onRestart();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    /**
     * Deletion is sent as an update carrying the saved marker value. Any type other than "Primary"
     * is treated as secondary, and for it the row is hidden and the add button shown at once,
     * before the server replies.
     */
    public void onDeleteConfirmed(boolean confirmed, String deleteType)
    {
        if (deleteType.equals("Primary"))
        {
            updatePrimaryIvr(savedPrimaryIvr);
        }
        else
        {
            updateSecondaryIvr(savedSecondaryIvr);
            secondaryIvrLayout.setVisibility(View.GONE);
            addSecondaryButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On failure only the add button is restored. On success the secondary update request is sent,
     * so nothing reaches the server when phoneNumber is null.
     */
    public void onSecondaryUpdateResult(boolean success, String phoneNumber, String message, String id)
    {
        if (!success)
        {
            addSecondaryButton.setVisibility(View.VISIBLE);
        }
        else if (phoneNumber != null)
        {
            updateSecondaryIvr(phoneNumber);
        }
    }

    /**
     * Keeps the local form of the number and sends the full form to updatePrimaryIvr.
     */
    public void onPrimaryEdited(String phoneNumber, String localNumber)
    {
        pendingSecondaryNumber = localNumber;
        updatePrimaryIvr(phoneNumber);
    }
}
