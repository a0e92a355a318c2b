/*
 * Lets a user either attach a new flat (choose society, block and flat, then join as owner or
 * tenant) or manage a flat they already hold (change occupancy, leave it, or open its tenant
 * list). onCreateView reads the arguments to pick the mode, binds the views and highlights the
 * saved occupancy. onClick routes every tap. In new-flat mode the location fields launch
 * SocietySearchActivity and onActivityResult writes the picks back; occupancy tiles only store
 * status until submit. In edit mode each tile opens a confirm dialog that posts at once through
 * ApiRequest. Every finishing path ends with the host activity's result set to 100, and the host
 * must be AddNewFlatActivity because its fields are written through casts.
 */
package com.app.nobrokerhood.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.AddNewFlatActivity;
import com.app.nobrokerhood.activities.OnBoardingActivity;
import com.app.nobrokerhood.activities.SocietySearchActivity;
import com.app.nobrokerhood.app.DoorAppController;
import com.app.nobrokerhood.models.Apartment;
import com.app.nobrokerhood.models.ApartmentList;
import com.app.nobrokerhood.models.Area;
import com.app.nobrokerhood.models.Contact;
import com.app.nobrokerhood.models.Person;
import com.app.nobrokerhood.models.ResidentApartment;
import com.app.nobrokerhood.models.Response;
import com.app.nobrokerhood.models.Society;
import com.app.nobrokerhood.models.SocietyBlock;
import com.app.nobrokerhood.models.SocietyBlockList;
import com.app.nobrokerhood.models.TenantsWrapper;
import com.app.nobrokerhood.models.UserDataWrapper;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.core.AppSession;
import network.ResponseListener;
import app.util.ApiUrls;
import app.util.ApiRequest;
import app.util.AppLog;
import app.util.DoorUtilities;
import app.util.LocalDataCache;

/**
 * Implements OnClickListener itself, so one onClick switch on view id handles every field, tile,
 * radio and button that onCreateView registers with this.
 */
public class AddNewFlatFragment extends Fragment implements View.OnClickListener {


  /**
   * View references, all bound in onCreateView. Click handlers and dialogs dereference them
   * without checks, so they must not run before the view is created.
   */
  private TextInputLayout tInpName, tInpBlock, tInpApartment;
  private ImageView imageViewBack, imageViewTenantsResiding, imageViewHouseVacant, imageViewCurrentlyResiding;
  private LinearLayout linearLayoutCurrentlyResiding, linearLayoutHouseVacant, linearLayoutType;
  private LinearLayout linearLayoutTenantsResiding, linearLayout;
  public RadioGroup radioGroupType, radioGroupApartment;
  private RadioButton radioButtonOwner, radioButtonTenant;
  private RelativeLayout relativeLayoutButton, relativeLayoutDelete;
  private TextView textViewTitle, textViewDescription, textViewContinue, textViewCurrentlyResiding;
  private TextView textViewHouseVacant, textViewTenantsResiding, textViewApartment, textView;
  private EditText editTextSocietyName, editTextBlock, editTextApartment;
  /**
   * The current selection. It comes from the arguments in edit mode or from SocietySearchActivity
   * results in new-flat mode, and it is passed back to the search screen as extras when the block
   * or flat field is tapped.
   */
  private Society society;
  private SocietyBlock societyBlock;
  private Apartment apartment;
  /**
   * Built only in the edit branch of onCreateView and used only as the argument to
   * DoorUtilities.isCommercialSociety; in new-flat mode it stays null.
   */
  private ResidentApartment residentApartment;
  /**
   * Occupancy chosen by tapping a tile (SELF, VACANT or LETOUT). It is null until a tile sets it,
   * and joinAsOwner falls back to it when no explicit occupancy is passed.
   */
  private String status;
  /**
   * True only when the arguments carry bundleTitleKey set to true. It decides whether the location
   * fields are clickable, whether submit is shown, and whether the dialogs create an ownership or
   * update an existing one.
   */
  private boolean isNewFlat;
  private boolean isOwnerSelected;
  /**
   * Filled in onActivityResult with objectId set to the picked apartment's id.
   */
  public Map<String, String> params = new HashMap<>();
  /**
   * View id of the tile that matches the saved occupancy. Dialogs pass it to colorSelectedLayout
   * on cancel or dismiss so the highlight returns to it. It stays 0 until set, and 0 matches no
   * case there, so nothing is recolored.
   */
  private int selectedID;
  private RelativeLayout relativeLayoutManageTenants;
  /**
   * True when the loaded flat is let out, or falls into the catch-all occupancy branch. It decides
   * whether a tenant-tile tap opens tenantResidingDialog or only reveals the manage-tenants
   * button.
   */
  private boolean isTenantResiding;


  /**
   * Inflates the layout, picks the mode from the arguments, binds views, applies commercial or
   * residential labels, and then pre-selects the saved occupancy. The whole body sits in one try,
   * so any exception is printed and the partly set-up view is still returned.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_add_new_flat, container, false);
    try {

      textViewTitle = view.findViewById(R.id.textViewTitle);
      // Default title; the commercial or residential branch below sets it again.
      textViewTitle.setText("Select Society");
      imageViewBack = view.findViewById(R.id.imageViewBack);
      // With no arguments at all, neither branch runs: isNewFlat stays false and society,
      // apartment and residentApartment stay null.
      Bundle bundle = getArguments();
      if (bundle != null) {

        // A true flag means new-flat mode. Bundle.getBoolean returns false for a missing key, so a
        // false or absent flag takes the edit branch.
        if(bundle.getBoolean("bundleTitleKey")){
          isNewFlat = bundle.getBoolean("bundleTitleKey");
        }else{

          // The edit branch expects SOCIETY and AREA parcelables. area is dereferenced at once, so
          // if it is missing the code jumps to the catch and skips every view binding below.
          society = bundle.getParcelable("SOCIETY");

          // Prefers the apartment already held by the host AddNewFlatActivity over the bundle
          // copy. The bundle is used only when the host holds none or is another activity.
          if(getActivity() instanceof AddNewFlatActivity && ((AddNewFlatActivity)getActivity()).apartment != null) {
            apartment =    ((AddNewFlatActivity)getActivity()).apartment;
          }else {
           apartment = bundle.getParcelable(
               "APARTMENT");
          }

          Area area = bundle.getParcelable("AREA");
          // Copies the area into a SocietyBlock, so it can be shown and passed to the search
          // screen the same way as a block picked there.
          societyBlock = new SocietyBlock(area.getId(), area.isStatus(), area.getName(),
              area.getEmail(),area.getPhone());

          residentApartment = new ResidentApartment(apartment,area,society,0,false);

          // Both list requests write the society, block and flat names into the edit texts on
          // success. Those fields are bound further down, so the writes depend on the responses
          // arriving after onCreateView has finished.
          getBlockList(society.getId());
          getApartmentList(societyBlock.getId());

          ((AddNewFlatActivity) getActivity()).areaName = apartment.getId();
          ((AddNewFlatActivity) getActivity()).apartment = apartment;
          ((AddNewFlatActivity) getActivity()).societyName = apartment.getName();



        }

      }


      editTextSocietyName = view.findViewById(R.id.editTextSocietyName);

      editTextBlock = view.findViewById(R.id.editTextBlock);
      editTextApartment = view.findViewById(R.id.editTextApartment);
      textViewApartment = view.findViewById(R.id.textViewApartment);

      textViewTitle = view.findViewById(R.id.textViewTitle);
      textViewDescription = view.findViewById(R.id.textViewDescription);
      textViewContinue = view.findViewById(R.id.text_view_continue);
      textView = view.findViewById(R.id.textView);
      textViewCurrentlyResiding = view.findViewById(R.id.textViewCurrentlyResiding);
      textViewHouseVacant = view.findViewById(R.id.textViewHouseVacant);
      textViewTenantsResiding = view.findViewById(R.id.textViewTenantsResiding);
      imageViewTenantsResiding = view.findViewById(R.id.imageViewTenantsResiding);
      imageViewHouseVacant = view.findViewById(R.id.imageViewHouseVacant);
      imageViewCurrentlyResiding = view.findViewById(R.id.imageViewCurrentlyResiding);

      radioGroupType = view.findViewById(R.id.radioGroupType);
      radioGroupApartment = view.findViewById(R.id.radioGroupApartment);

      radioButtonOwner = view.findViewById(R.id.radioButtonOwner);
      radioButtonTenant = view.findViewById(R.id.radioButtonTenant);

      relativeLayoutButton = view.findViewById(R.id.relativeLayoutButton);
      relativeLayoutDelete = view.findViewById(R.id.relativeLayoutDelete);
      relativeLayoutManageTenants = view.findViewById(R.id.relativeLayoutManageTenants);

      relativeLayoutManageTenants.setBackgroundDrawable(DoorUtilities.getInstance().createStrokedDrawable(getContext(), R.color.white, R.color.button_green));

      linearLayoutType = view.findViewById(R.id.linearLayoutType);
      linearLayoutCurrentlyResiding = view.findViewById(R.id.linearLayoutCurrentlyResiding);
      linearLayoutHouseVacant = view.findViewById(R.id.linearLayoutHouseVacant);
      linearLayoutTenantsResiding = view.findViewById(R.id.linearLayoutTenantsResiding);
      linearLayout = view.findViewById(R.id.linearLayout);

      tInpName = view.findViewById(R.id.tInpSocietyName);
      tInpApartment = view.findViewById(R.id.tInpSocietyApartment);
      tInpBlock = view.findViewById(R.id.tInpSocietyBlock);


      // Radio buttons use click listeners rather than a checked-change listener, so the setChecked
      // calls made below while pre-selecting fire no handler.
      radioButtonOwner.setOnClickListener(this);
      radioButtonTenant.setOnClickListener(this);

      // The three location fields open the search screen only in new-flat mode; in edit mode the
      // flat's location cannot be changed here.
      if(isNewFlat) {
        editTextSocietyName.setOnClickListener(this);
        editTextBlock.setOnClickListener(this);
        editTextApartment.setOnClickListener(this);
      }


      // In new-flat mode residentApartment is still null at this point, so this check receives
      // null.
      if (DoorUtilities.isCommercialSociety(residentApartment)) {
        tInpName.setHint("Organization Name");
        tInpBlock.setHint("Select Area");
        tInpApartment.setHint("Select Employee Number");

        // Commercial locations hide all three occupancy tiles and the owner or tenant choice.
        linearLayoutCurrentlyResiding.setVisibility(View.GONE);
        linearLayoutHouseVacant.setVisibility(View.GONE);
        linearLayoutTenantsResiding.setVisibility(View.GONE);
        linearLayoutType.setVisibility(View.GONE);

        // This local variable shadows the field but finds the same view, so only the title text
        // changes.
        TextView textViewTitle = view.findViewById(R.id.textViewTitle);
        textViewTitle.setText("Select Organization");

      } else {
        tInpName.setHint("Society Name");
        tInpBlock.setHint("Select Society Block");
        tInpApartment.setHint("Select Flat");
        TextView textViewTitle = view.findViewById(R.id.textViewTitle);
        textViewTitle.setText("Select Society");
      }


      relativeLayoutButton.setOnClickListener(this);
      relativeLayoutDelete.setOnClickListener(this);
      relativeLayoutManageTenants.setOnClickListener(this);
      imageViewBack.setOnClickListener(this);
      linearLayoutCurrentlyResiding.setOnClickListener(this);
      linearLayoutHouseVacant.setOnClickListener(this);
      linearLayoutTenantsResiding.setOnClickListener(this);

      // Pre-selects the UI from the saved flat, and only when its occupancyStatus is non-empty. An
      // ownershipType of TENANT wins first. Otherwise SELF, VACANT and LETOUT each highlight their
      // tile, and any other status falls to the last branch, which highlights the tenant tile and
      // shows both delete and manage-tenants.
      if(apartment != null){

        if (!DoorUtilities.isCommercialSociety(residentApartment)) {
          linearLayoutType.setVisibility(View.VISIBLE);
        }

        // getOwnershipType is read inside this block, so any flat with an occupancy status must
        // also carry an ownership type.
        if(!TextUtils.isEmpty(apartment.getOccupancyStatus())){

          // Tenant records get the delete button and a checked, locked tenant choice. No tile is
          // highlighted and selectedID keeps its value of 0.
          if (apartment.getOwnershipType().equalsIgnoreCase("TENANT")){
            isOwnerSelected = false;
            relativeLayoutDelete.setVisibility(View.VISIBLE);
            radioButtonTenant.setChecked(true);
            radioButtonOwner.setEnabled(false);
          }else {

            // Each owner branch highlights one tile, checks Owner, disables Tenant and stores the
            // tile's id in selectedID, which the dialogs use to restore the highlight after a
            // cancel.
            if(apartment.getOccupancyStatus().equals("SELF")){
              isOwnerSelected = true;
              linearLayout.setVisibility(View.VISIBLE);
              selectedID = R.id.linearLayoutCurrentlyResiding;

              textViewCurrentlyResiding.setTextColor(getResources().getColor(R.color.button_green));
              imageViewCurrentlyResiding.setColorFilter(ContextCompat.getColor(getContext(), R.color.button_green));

              linearLayoutCurrentlyResiding.setBackgroundDrawable(DoorUtilities.getInstance().createStrokedDrawable(getContext(), R.color.white, R.color.button_green));
              radioButtonOwner.setChecked(true);
              radioButtonTenant.setEnabled(false);
            }else if(apartment.getOccupancyStatus().equals("VACANT")){
              isOwnerSelected = true;
              linearLayout.setVisibility(View.VISIBLE);
              textViewHouseVacant.setTextColor(getResources().getColor(R.color.button_green));
              imageViewHouseVacant.setColorFilter(ContextCompat.getColor(getContext(), R.color.button_green));
              linearLayoutHouseVacant.setBackgroundDrawable(DoorUtilities.getInstance().createStrokedDrawable(getContext(), R.color.white, R.color.button_green));
              radioButtonOwner.setChecked(true);
              radioButtonTenant.setEnabled(false);

              selectedID = R.id.linearLayoutHouseVacant;
            }else if(apartment.getOccupancyStatus().equals("LETOUT")){
              isOwnerSelected = true;
              linearLayout.setVisibility(View.VISIBLE);

              textViewTenantsResiding.setTextColor(getResources().getColor(R.color.button_green));
              imageViewTenantsResiding.setColorFilter(ContextCompat.getColor(getContext(), R.color.button_green));
              linearLayoutTenantsResiding.setBackgroundDrawable(DoorUtilities.getInstance().createStrokedDrawable(getContext(), R.color.white, R.color.button_green));
              radioButtonOwner.setChecked(true);
              radioButtonTenant.setEnabled(false);

              relativeLayoutManageTenants.setVisibility(View.VISIBLE);
              selectedID = R.id.linearLayoutTenantsResiding;
              isTenantResiding = true;
            }else {

              isOwnerSelected = false;
              relativeLayoutDelete.setVisibility(View.VISIBLE);
              radioButtonTenant.setChecked(true);


              textViewTenantsResiding.setTextColor(getResources().getColor(R.color.button_green));
              imageViewTenantsResiding.setColorFilter(ContextCompat.getColor(getContext(), R.color.button_green));
              linearLayoutTenantsResiding.setBackgroundDrawable(DoorUtilities.getInstance().createStrokedDrawable(getContext(), R.color.white, R.color.button_green));
              radioButtonOwner.setChecked(true);
              radioButtonTenant.setEnabled(false);

              isTenantResiding = true;
              relativeLayoutManageTenants.setVisibility(View.VISIBLE);

            }
          }
        }
      }


      // Submit exists only in new-flat mode. In edit mode changes go through the tile dialogs,
      // which post right away.
      if(isNewFlat){
        relativeLayoutButton.setVisibility(View.VISIBLE);
      }else{
        relativeLayoutButton.setVisibility(View.GONE);
      }



    } catch (Exception e) {
      e.printStackTrace();
    }

    return view;

  }

  /**
   * Resets AppSession's contact list to empty on every resume; the manage-tenants tap does the
   * same before it fills the host's item list.
   */
  @Override
  public void onResume() {
    super.onResume();
    AppLog.error("TAG", "TAG");
    AppSession.INSTANCE.setAllContacts(new ArrayList<Contact>());
  }

  /**
   * Fetches the society's blocks behind a progress dialog, replaces AppSession's block cache with
   * them, and then fills the three fields. onError is empty, so a failed call leaves the cache and
   * the fields as they were.
   */
  private void getBlockList(String societyId){

    String url = ApiUrls.baseUrl + "api/v1/secured/listing/block?societyId=" + societyId;


    ResponseListener<SocietyBlockList> listener =
        new ResponseListener<SocietyBlockList>() {

      @Override
      public void onSuccess(SocietyBlockList response) {

        AppSession.INSTANCE.getSocietyBlocks().clear();
        AppSession.INSTANCE.setSocietyBlocks(response.getData());

        editTextBlock.setVisibility(View.VISIBLE);
        editTextApartment.setVisibility(View.VISIBLE);
        // society, societyBlock and apartment must be non-null here; in the edit branch of
        // onCreateView all three are set before this request starts.
        editTextSocietyName.setText(society.getName());
        editTextBlock.setText(societyBlock.getName());
        editTextApartment.setText(apartment.getName());

      }

      @Override
      public void onError(VolleyError error) {
      }
    };

    ApiRequest<SocietyBlockList> apiRequest = new ApiRequest<>(url, null, Request.Method.GET, listener,
        SocietyBlockList.class);
    apiRequest.executeWithDialog("Please wait...",getActivity().getSupportFragmentManager());
  }

  /**
   * Same pattern for the block's flats, but it uses execute without a progress dialog, so it runs
   * alongside getBlockList. Both callbacks write the same three names, so the order in which they
   * finish does not matter.
   */
  public void getApartmentList(String blockId) {

    String url = ApiUrls.baseUrl + "api/v1/secured/listing/apartment?blockId=" + blockId;

    ApiRequest<ApartmentList> apartmentListApiRequest = new ApiRequest<ApartmentList>(url, null, Request.Method.GET,
        new ResponseListener<ApartmentList>() {

          @Override
          public void onSuccess(ApartmentList response) {
            AppSession.INSTANCE.getApartments().clear();
            AppSession.INSTANCE.setApartments(response.getData());

            editTextBlock.setVisibility(View.VISIBLE);
            editTextApartment.setVisibility(View.VISIBLE);
            editTextSocietyName.setText(society.getName());
            editTextBlock.setText(societyBlock.getName());
            editTextApartment.setText(apartment.getName());
          }

          @Override
          public void onError(VolleyError error) {

          }
        }, ApartmentList.class);

    apartmentListApiRequest.execute();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // RESULT_CANCELED is what the search screen returns with its picks. A plain back press also
    // gives it but with null data, which this check filters out.
    // requestCode is not checked because all three launches use 0.
    if (data != null) {

      if (resultCode == Activity.RESULT_CANCELED) {
        // All three extras are read and dereferenced, so the search screen must return society,
        // block and apartment together, even when only the society changed.
        society = data.getParcelableExtra("society");
        societyBlock = data.getParcelableExtra("block");
        apartment = data.getParcelableExtra("apartment");
        editTextBlock.setVisibility(View.VISIBLE);
        editTextApartment.setVisibility(View.VISIBLE);
        editTextSocietyName.setText(society.getName());
        editTextBlock.setText(societyBlock.getName());
        editTextApartment.setText(apartment.getName());

          // residentApartment is not rebuilt from the new pick, so this check still sees the value
          // set in onCreateView, or null in new-flat mode.
          if(!DoorUtilities.isCommercialSociety(residentApartment)){
            linearLayoutType.setVisibility(View.VISIBLE);
          }


        // A new location clears the owner or tenant choice. Submit then reads -1 and falls to its
        // default prompt until the user picks again.
        radioGroupType.clearCheck();


        // Records the pick in params and on the host AddNewFlatActivity; onCreateView reads that
        // host apartment back in preference to its arguments.
        params.put("objectId", apartment.getId());
        ((AddNewFlatActivity)getActivity()).areaName = apartment.getId();
        ((AddNewFlatActivity)getActivity()).apartment = apartment;

        ((AddNewFlatActivity)getActivity()).societyName = apartment.getName();

      }

    }
  }





  /**
   * One dispatcher keyed on view id. A tile tap recolors the tiles at once. In edit mode it then
   * opens a confirm dialog whose cancel restores selectedID's tile; in new-flat mode it only
   * records the choice for submit.
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.imageViewBack:
        getActivity().onBackPressed();
        break;

      // The society picker starts with no current selection, while the block and flat pickers
      // below receive the current society, block and apartment as extras. All three launches share
      // request code 0.
      case R.id.editTextSocietyName:
      {
        DoorUtilities.getInstance().logEventWithExtras("Login", "ChangeSociety", new HashMap<>());
        Intent intentObj = new Intent(getContext(), SocietySearchActivity.class);
        intentObj.putExtra("oldValue", "valueYouWantToChange");
        intentObj.putExtra(
            "bundleTitleKey", true);
        startActivityForResult(intentObj, 0);
      }
      break;

      // The BLOCK extra tells the search screen to list blocks; the flat case below sends
      // APARTMENT instead.
      case R.id.editTextBlock:
      {
        DoorUtilities.getInstance().logEventWithExtras("Login", "ChangeBlock", new HashMap<>());
        Intent intentObj = new Intent(getContext(), SocietySearchActivity.class);
        intentObj.putExtra("BLOCK", "BLOCK");
        intentObj.putExtra(
            "bundleTitleKey", true);
        intentObj.putExtra("society", society);
        intentObj.putExtra("block", societyBlock);
        intentObj.putExtra("apartment", apartment);

        startActivityForResult(intentObj, 0);
      }
      break;

      case R.id.editTextApartment:

        {
          DoorUtilities.getInstance().logEventWithExtras("Login", "ChangeFlat", new HashMap<>());
        Intent intentObj = new Intent(getContext(), SocietySearchActivity.class);
        intentObj.putExtra(
            "bundleTitleKey", true);
        intentObj.putExtra("APARTMENT", "APARTMENT");
        intentObj.putExtra("society", society);
        intentObj.putExtra("block", societyBlock);
        intentObj.putExtra("apartment", apartment);

        startActivityForResult(intentObj, 0);
      }
      break;


      // The recolor is applied before any confirmation. If the dialog is cancelled or dismissed,
      // colorSelectedLayout(selectedID) moves the highlight back to the saved tile.
      case R.id.linearLayoutCurrentlyResiding:


        textViewCurrentlyResiding.setTextColor(getResources().getColor(R.color.button_green));
        imageViewCurrentlyResiding.setColorFilter(ContextCompat.getColor(getContext(), R.color.button_green));

        textViewHouseVacant.setTextColor(getResources().getColor(R.color.color_787878));
        imageViewHouseVacant.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_787878));

        textViewTenantsResiding.setTextColor(getResources().getColor(R.color.color_787878));
        imageViewTenantsResiding.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_787878));

        linearLayoutCurrentlyResiding.setBackgroundDrawable(DoorUtilities.getInstance().createStrokedDrawable(getContext(), R.color.white, R.color.button_green));
        linearLayoutHouseVacant.setBackgroundDrawable(DoorUtilities.getInstance().createStrokedDrawable(getContext(), R.color.color_F9F9F9, R.color.color_E1E1E1));
        linearLayoutTenantsResiding.setBackgroundDrawable(DoorUtilities.getInstance().createStrokedDrawable(getContext(), R.color.color_F9F9F9, R.color.color_E1E1E1));

        // Set before the mode check, so in edit mode status becomes SELF even if the dialog is
        // then cancelled. Only joinAsOwner reads this field.
        status = "SELF";

        AppLog.error("alex","1111111 isNewFlat " + isNewFlat);
        if(isNewFlat){
          DoorUtilities.getInstance().logEventWithExtras("MyFlats", "AddFlatAsOwner-self", new HashMap<>());
        }else {
          AppLog.error("alex","1111111 isTenantResiding " + isTenantResiding);
          DoorUtilities.getInstance().logEventWithExtras("MyFlats", "SelfResiding-initiate", new HashMap<>());
          // A flat already marked SELF opens no dialog, so tapping the saved tile again only logs
          // the event.
          if(!apartment.getOccupancyStatus().equals("SELF")){
            ownerResidingDialog();
          }

        }


        break;

      case R.id.linearLayoutHouseVacant:


        textViewHouseVacant.setTextColor(getResources().getColor(R.color.button_green));
        imageViewHouseVacant.setColorFilter(ContextCompat.getColor(getContext(), R.color.button_green));

        textViewCurrentlyResiding.setTextColor(getResources().getColor(R.color.color_787878));
        imageViewCurrentlyResiding.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_787878));

        textViewTenantsResiding.setTextColor(getResources().getColor(R.color.color_787878));
        imageViewTenantsResiding.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_787878));

        linearLayoutHouseVacant.setBackgroundDrawable(DoorUtilities.getInstance().createStrokedDrawable(getContext(), R.color.white, R.color.button_green));

        linearLayoutCurrentlyResiding.setBackgroundDrawable(DoorUtilities.getInstance().createStrokedDrawable(getContext(), R.color.color_F9F9F9, R.color.color_E1E1E1));
        linearLayoutTenantsResiding.setBackgroundDrawable(DoorUtilities.getInstance().createStrokedDrawable(getContext(), R.color.color_F9F9F9, R.color.color_E1E1E1));

        // In new-flat mode this stored value is what submit's joinAsOwner(null) sends.
        status = "VACANT";


        if(isNewFlat){
          DoorUtilities.getInstance().logEventWithExtras("MyFlats", "AddFlatAsOwner-vacant", new HashMap<>());
        }else {
          // For a let-out flat the manage-tenants button is hidden at once, before the dialog is
          // answered. Unlike the self tile, the dialog opens even when the flat is already VACANT.
          if(isTenantResiding){
            relativeLayoutManageTenants.setVisibility(View.GONE);
            status = "VACANT";
          }

            DoorUtilities.getInstance().logEventWithExtras("MyFlats", "HouseVacant-initiate", new HashMap<>());
            ownerNotResidingDialog();

          }


        break;

      case R.id.linearLayoutTenantsResiding:


        textViewTenantsResiding.setTextColor(getResources().getColor(R.color.button_green));
        imageViewTenantsResiding.setColorFilter(ContextCompat.getColor(getContext(), R.color.button_green));

        textViewHouseVacant.setTextColor(getResources().getColor(R.color.color_787878));
        imageViewHouseVacant.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_787878));

        textViewCurrentlyResiding.setTextColor(getResources().getColor(R.color.color_787878));
        imageViewCurrentlyResiding.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_787878));

        linearLayoutTenantsResiding.setBackgroundDrawable(DoorUtilities.getInstance().createStrokedDrawable(getContext(), R.color.white, R.color.button_green));

        linearLayoutHouseVacant.setBackgroundDrawable(DoorUtilities.getInstance().createStrokedDrawable(getContext(), R.color.color_F9F9F9, R.color.color_E1E1E1));
        linearLayoutCurrentlyResiding.setBackgroundDrawable(DoorUtilities.getInstance().createStrokedDrawable(getContext(), R.color.color_F9F9F9, R.color.color_E1E1E1));


        // Only new-flat mode stores LETOUT in status. In edit mode the tile either opens
        // tenantResidingDialog for a flat that is not yet let out, or only reveals manage-tenants.
        if(isNewFlat){
          DoorUtilities.getInstance().logEventWithExtras("MyFlats", "AddFlatAsOwner-letout", new HashMap<>());
          status = "LETOUT";
        }else {
          DoorUtilities.getInstance().logEventWithExtras("MyFlats", "TenantResiding-initiate", new HashMap<>());
          if(!isTenantResiding){
            tenantResidingDialog();
          }else
          {
            relativeLayoutManageTenants.setVisibility(View.VISIBLE);
          }

        }


        break;

      // A RadioButton toggles its checked state before it calls the click listener, so
      // getCheckedRadioButtonId already returns Owner here.
      case R.id.radioButtonOwner:

          toggleApartmentView(radioGroupType.getCheckedRadioButtonId());
        if(isNewFlat){

          relativeLayoutButton.setVisibility(View.GONE);
          relativeLayoutButton.setVisibility(View.VISIBLE);
        }

        break;

      case R.id.radioButtonTenant:

          // A new-flat tenant skips occupancy: the tiles are hidden and greyed, and submit goes
          // straight to joinAsTenant. status keeps any earlier value, but the tenant path does not
          // send it.
          if(isNewFlat){
            DoorUtilities.getInstance().logEventWithExtras("MyFlats", "AddFlatAsTenant", new HashMap<>());

            relativeLayoutButton.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.GONE);

            resetState();
          }else{
            toggleApartmentView(radioGroupType.getCheckedRadioButtonId());
          }


        break;

      // Submit dispatches on the checked radio. With none checked (-1), the default case asks for
      // a society if none is picked, and otherwise asks for the resident status.
      case R.id.relativeLayoutButton:

        switch (radioGroupType.getCheckedRadioButtonId()) {

          case R.id.radioButtonOwner: {

            // An owner must pick an occupancy tile first; joinAsOwner(null) then sends the stored
            // status.
            if(!TextUtils.isEmpty(status) && !TextUtils.isEmpty(status)) {
              joinAsOwner(null);
            }else{
              DoorUtilities.getInstance().showToast("Please select your occupancy status", getContext());
            }

          }
          break;

          case R.id.radioButtonTenant:
            joinAsTenant();

            break;

          default: {
            if (society == null || society.getName() == null) {
              DoorUtilities.getInstance().showToast("Please select society name", getContext());
            } else {
              DoorUtilities.getInstance().showToast("Please select your resident status",
                  getContext());
            }
          }
        }

        break;

      case R.id.relativeLayoutDelete:
          deleteFlatDialog();
        break;
      // Rebuilds the host's fragmentItems from the cached user_data. For each person in the tenant
      // entry whose apartmentId matches this flat it adds a Contact holding the name, a one-item
      // phone list and the person id stored through setTimeAgo, then adds one trailing
      // empty-string item before swapping in TenantListFragment. Nothing happens when user_data or
      // its tenant list is missing.
      case R.id.relativeLayoutManageTenants:
        DoorUtilities.getInstance().logEventWithExtras("MyFlats", "ManageTenants", new HashMap<>());
        AppSession.INSTANCE.setAllContacts(new ArrayList<Contact>());

         UserDataWrapper userData = LocalDataCache.INSTANCE.load(getActivity(),
            "user_data", UserDataWrapper.class);

          if(userData != null && userData.getData().getTenants() != null){
            ((AddNewFlatActivity)getActivity()).fragmentItems = new ArrayList<>();
            for(TenantsWrapper wrapper : userData.getData().getTenants()){

              if(wrapper.getApartmentId().equals(apartment.getId())){

                if(getActivity() instanceof AddNewFlatActivity){
                  for(Person person : wrapper.getData()){
                      ArrayList<String>  phoneList = new ArrayList<>();
                    Contact contact = new Contact();
                    contact.setName(person.getName());
                    phoneList.add(person.getPhone());
                    contact.setPhoneList(phoneList);
                    contact.setTimeAgo(person.getId());
                    ((AddNewFlatActivity)getActivity()).fragmentItems.add(contact);
                  }

                }

              }

            }

            ((AddNewFlatActivity)getActivity()).fragmentItems.add("");
            // TenantListFragment receives bundleTitleKey set to true, and the host's isNewFlat is
            // set to true before the replacement.
            TenantListFragment tenantListFragment = new TenantListFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("bundleTitleKey", true);

            tenantListFragment.setArguments(bundle);

            ((AddNewFlatActivity)getActivity()).isNewFlat = true;

            ((AddNewFlatActivity)getActivity()).replaceTaggedFragment(tenantListFragment, false);
          }


        break;
    }
  }

  /**
   * Reuses the owner_not_residing layout with a relabelled button and text. Only DELETE FLAT calls
   * removeMeFromFlat; the X and cancel only dismiss.
   */
  private void deleteFlatDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
    View view = getLayoutInflater().inflate(R.layout.owner_not_residing_layout, null);
    builder.setView(view);


    AlertDialog dialog = builder.create();

    ImageView imageViewCancel = view.findViewById(R.id.imageViewCancel);
    TextView textViewDescription = view.findViewById(R.id.textViewDescription);
    Button buttonDelete = view.findViewById(R.id.buttonDelete);
    Button buttonCancel = view.findViewById(R.id.buttonCancel);

    buttonDelete.setText("DELETE FLAT");
    textViewDescription.setText("Delete Flat\u2019 will remove your profile. You will no longer be able to invite people to " + apartment.getName() + ".");
    imageViewCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
      }
    });

    buttonCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
      }
    });

    buttonDelete.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
        DoorUtilities.getInstance().logEventWithExtras("MyFlats", "RemoveTenantFromFlat", new HashMap<>());
        removeMeFromFlat();
      }
    });
    dialog.show();
  }

  /**
   * Three outcomes. Add tenants points selectedID at the tenant tile and has the host replace this
   * screen with AddFamilyMemberFragment. Skip posts LETOUT through updateApartmentStatus. X
   * cancels. The dismiss listener recolors selectedID's tile on every exit, so each button's own
   * recolor call repeats that work.
   */
  private void tenantResidingDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
    View view = getLayoutInflater().inflate(R.layout.tenant_residing_layout, null);
    builder.setView(view);


    AlertDialog dialog = builder.create();

    ImageView imageViewCancel = view.findViewById(R.id.imageViewCancel);
    Button buttonAddTenants = view.findViewById(R.id.buttonAddTenants);
    Button buttonCancel = view.findViewById(R.id.buttonCancel);

    buttonAddTenants.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        DoorUtilities.getInstance().logEventWithExtras("MyFlats", "TenantResiding-addTenants", new HashMap<>());
        dialog.dismiss();

        // Makes the tenant tile the one that colorSelectedLayout restores.
        selectedID = R.id.linearLayoutTenantsResiding;

        ((AddNewFlatActivity) getActivity()).replaceFragment(new AddFamilyMemberFragment());


      }
    });

    imageViewCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
        colorSelectedLayout(selectedID);
        DoorUtilities.getInstance().logEventWithExtras("MyFlats", "TenantResiding-cancel", new HashMap<>());
      }
    });

    buttonCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        DoorUtilities.getInstance().logEventWithExtras("MyFlats", "TenantResiding-skip", new HashMap<>());

        //call letout api and dismiss dialog
        updateApartmentStatus("LETOUT");

        dialog.dismiss();
        colorSelectedLayout(selectedID);
      }
    });
    // Runs on any dismissal, including a back press or an outside tap that no button handles, so
    // the highlight always returns to selectedID's tile.
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        colorSelectedLayout(selectedID);
      }
    });
    dialog.show();
  }

  /**
   * Paints the tile with the given id green on a white, green-stroked background and greys the
   * other two. Any other id, 0 included, changes nothing. The parameter shadows the field, so
   * callers pass the field in explicitly.
   */
  private void colorSelectedLayout(int selectedID) {

    switch (selectedID){
      case R.id.linearLayoutCurrentlyResiding:
        textViewCurrentlyResiding.setTextColor(getResources().getColor(R.color.button_green));
        imageViewCurrentlyResiding.setColorFilter(ContextCompat.getColor(getContext(), R.color.button_green));

        textViewHouseVacant.setTextColor(getResources().getColor(R.color.color_787878));
        imageViewHouseVacant.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_787878));

        textViewTenantsResiding.setTextColor(getResources().getColor(R.color.color_787878));
        imageViewTenantsResiding.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_787878));

        linearLayoutCurrentlyResiding.setBackgroundDrawable(DoorUtilities.getInstance().createStrokedDrawable(getContext(), R.color.white, R.color.button_green));
        linearLayoutHouseVacant.setBackgroundDrawable(DoorUtilities.getInstance().createStrokedDrawable(getContext(), R.color.color_F9F9F9, R.color.color_E1E1E1));
        linearLayoutTenantsResiding.setBackgroundDrawable(DoorUtilities.getInstance().createStrokedDrawable(getContext(), R.color.color_F9F9F9, R.color.color_E1E1E1));
      break;

      case R.id.linearLayoutHouseVacant:

        textViewHouseVacant.setTextColor(getResources().getColor(R.color.button_green));
        imageViewHouseVacant.setColorFilter(ContextCompat.getColor(getContext(), R.color.button_green));

        textViewCurrentlyResiding.setTextColor(getResources().getColor(R.color.color_787878));
        imageViewCurrentlyResiding.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_787878));

        textViewTenantsResiding.setTextColor(getResources().getColor(R.color.color_787878));
        imageViewTenantsResiding.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_787878));

        linearLayoutHouseVacant.setBackgroundDrawable(DoorUtilities.getInstance().createStrokedDrawable(getContext(), R.color.white, R.color.button_green));
        linearLayoutCurrentlyResiding.setBackgroundDrawable(DoorUtilities.getInstance().createStrokedDrawable(getContext(), R.color.color_F9F9F9, R.color.color_E1E1E1));
        linearLayoutTenantsResiding.setBackgroundDrawable(DoorUtilities.getInstance().createStrokedDrawable(getContext(), R.color.color_F9F9F9, R.color.color_E1E1E1));

       break;

      case R.id.linearLayoutTenantsResiding:
        textViewTenantsResiding.setTextColor(getResources().getColor(R.color.button_green));
        imageViewTenantsResiding.setColorFilter(ContextCompat.getColor(getContext(), R.color.button_green));

        textViewHouseVacant.setTextColor(getResources().getColor(R.color.color_787878));
        imageViewHouseVacant.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_787878));

        textViewCurrentlyResiding.setTextColor(getResources().getColor(R.color.color_787878));
        imageViewCurrentlyResiding.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_787878));

        linearLayoutTenantsResiding.setBackgroundDrawable(DoorUtilities.getInstance().createStrokedDrawable(getContext(), R.color.white, R.color.button_green));

        linearLayoutHouseVacant.setBackgroundDrawable(DoorUtilities.getInstance().createStrokedDrawable(getContext(), R.color.color_F9F9F9, R.color.color_E1E1E1));
        linearLayoutCurrentlyResiding.setBackgroundDrawable(DoorUtilities.getInstance().createStrokedDrawable(getContext(), R.color.color_F9F9F9, R.color.color_E1E1E1));

        break;
    }
  }

  /**
   * Sends status false for AppSession's current apartment, not for this fragment's apartment
   * field. On sts 1 it removes every cached user_data apartment whose id matches the session
   * apartment, saves, and reloads to count what remains. It then finishes the host with result 100
   * and shows a success toast. Any other sts shows the server's message.
   */
  private void removeMeFromFlat() {
    AppLog.error("alex", "removeMeFromFlat");
    String url = ApiUrls.baseUrl + "api/v1/secured/resident/update";

    ResponseListener<Response> listener =
        new ResponseListener<Response>() {
          @Override
          public void onSuccess(Response response) {

            if (response.getSts() == 1) {
              UserDataWrapper userDataWrapper = LocalDataCache.INSTANCE.load(DoorAppController.getInstance2(),
                  "user_data", UserDataWrapper.class);

              // Uses an Iterator so matching entries can be removed during the loop without a
              // ConcurrentModificationException.
              Iterator<ResidentApartment> iterator =
                  userDataWrapper.getData().getApartments().iterator();

              while (iterator.hasNext()) {
                ResidentApartment residentApartment = iterator.next();

               String apartmentId = residentApartment.getApartment().getId();

                if (apartmentId.equalsIgnoreCase(AppSession.INSTANCE.getApartment() != null
                    ? AppSession.INSTANCE.getApartment().getId() : "")) {
                  iterator.remove();
                }
              }

              LocalDataCache.INSTANCE.save(getActivity().getApplicationContext(), "user_data",
                      userDataWrapper);

              // Reloaded after saving, so the count below is taken from what was just written.
              UserDataWrapper userData = LocalDataCache.INSTANCE.load(getActivity().getApplicationContext(),
                  "user_data", UserDataWrapper.class);
              List<ResidentApartment> mFlatModels = userData.getData().getApartments();

              // Counts the flats left after removal. With none left, the user is sent to
              // onboarding. The code below still sets the result and finishes either way.
              if (mFlatModels != null && mFlatModels.size() < 1) {
                AppLog.error("alex",
                    "fileDBUtils.readObject().getData().getWorkingApartments() " + mFlatModels.size());



                Intent intent =
                    new Intent(getActivity().getApplicationContext(), OnBoardingActivity.class);
                intent.putExtra("gotoLoginScreen", "gotoLoginScreen");
                // CLEAR_TASK only takes effect together with NEW_TASK. Together they start
                // onboarding as the sole activity of a new task and drop the existing back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);



              }
              // 100 is the result code that every finishing path in this fragment hands back to
              // the launching screen.
              getActivity().setResult(100);
              getActivity().finish();
              DoorUtilities.getInstance().showGreenToast(getString(R.string.flat_successfully_removed), getContext());

            } else {
              DoorUtilities.getInstance().showToast(response.getMsg(), getContext());
            }
          }

          @Override
          public void onError(VolleyError error) {

          }
        };

    // apartmentId is added only when the session holds an apartment; status is sent as the string
    // false.
    Map<String, String> map = new HashMap<>();

    if(AppSession.INSTANCE.getApartment() != null){
      map.put("apartmentId", AppSession.INSTANCE.getApartment().getId());
    }

    map.put("status","false");

    ApiRequest<Response> apiRequest = new ApiRequest<>(url, map, Request.Method.POST, listener,
        Response.class);
    apiRequest.executeWithDialog("Please wait...",getActivity().getSupportFragmentManager());
  }

  /**
   * Reuses the owner_not_residing layout with a new title and text. The buttons are relabelled, so
   * buttonCancel reads YES and confirms while buttonDelete reads NO and cancels. Confirm creates
   * the ownership through joinAsOwner(SELF) in new-flat mode, or updates it through
   * updateApartmentStatus(SELF) otherwise.
   */
  private void ownerResidingDialog(){
    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
    View view = getLayoutInflater().inflate(R.layout.owner_not_residing_layout, null);
    builder.setView(view);


    AlertDialog dialog = builder.create();

    TextView textViewTitle = view.findViewById(R.id.textViewTitle);
    textViewTitle.setText("Are you residing in this flat\n" +
        "currently?");

    TextView textViewDescription = view.findViewById(R.id.textViewDescription);
    textViewDescription.setText(
        "\u2018Currently Residing\u2019 will mark you as the residing owner of this flat. You will be able to Invite & approve visitors for " +
            apartment.getName() + ".");

    ImageView imageViewCancel = view.findViewById(R.id.imageViewCancel);
    Button buttonCancel = view.findViewById(R.id.buttonCancel);
    buttonCancel.setText("YES");
    Button buttonDelete = view.findViewById(R.id.buttonDelete);
    buttonDelete.setText("NO");

    imageViewCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();

        colorSelectedLayout(selectedID);
        DoorUtilities.getInstance().logEventWithExtras("MyFlats", "SelfResiding-cancel", new HashMap<>());
      }
    });

    // YES only dismisses and posts; it makes no recolor call of its own, so the dismiss listener
    // re-applies selectedID's tile while the request is in flight.
    buttonCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();

        DoorUtilities.getInstance().logEventWithExtras("MyFlats", "SelfResiding-confirm", new HashMap<>());

        if(isNewFlat) {
          joinAsOwner("SELF");
        }else{
          updateApartmentStatus("SELF");
        }

      }
    });

    buttonDelete.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        DoorUtilities.getInstance().logEventWithExtras("MyFlats", "SelfResiding-cancel", new HashMap<>());
        dialog.dismiss();
        colorSelectedLayout(selectedID);
      }
    });

    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        colorSelectedLayout(selectedID);
      }
    });

    dialog.show();
  }

  /**
   * The layout's own texts are left as inflated. Here buttonDelete confirms and posts VACANT
   * (create or update, depending on the mode), while buttonCancel and X only dismiss. As in the
   * other dialogs, the dismiss listener re-applies selectedID's highlight.
   */
  private void ownerNotResidingDialog() {

    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
    View view = getLayoutInflater().inflate(R.layout.owner_not_residing_layout, null);
    builder.setView(view);


    AlertDialog dialog = builder.create();

    ImageView imageViewCancel = view.findViewById(R.id.imageViewCancel);
    Button buttonCancel = view.findViewById(R.id.buttonCancel);
    Button buttonDelete = view.findViewById(R.id.buttonDelete);


    imageViewCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
        colorSelectedLayout(selectedID);
      }
    });

    buttonCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
        colorSelectedLayout(selectedID);
        DoorUtilities.getInstance().logEventWithExtras("MyFlats", "HouseVacant-cancel", new HashMap<>());


      }
    });

    buttonDelete.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        DoorUtilities.getInstance().logEventWithExtras("MyFlats", "HouseVacant-confirm", new HashMap<>());
        dialog.dismiss();

        if(isNewFlat){
          joinAsOwner("VACANT");
        }else {
          updateApartmentStatus("VACANT");
        }

      }
    });
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        colorSelectedLayout(selectedID);
      }
    });

    dialog.show();
  }

  /**
   * Greys all three tiles and sets one shared drawable instance on all of them. It leaves status
   * and selectedID untouched.
   */
  private void resetState() {
    GradientDrawable drawable = DoorUtilities.getInstance().createStrokedDrawable(getContext(), R.color.color_F9F9F9, R.color.color_E1E1E1);
    linearLayoutHouseVacant.setBackgroundDrawable(drawable);
    linearLayoutCurrentlyResiding.setBackgroundDrawable(drawable);
    linearLayoutTenantsResiding.setBackgroundDrawable(drawable);

    textViewHouseVacant.setTextColor(getResources().getColor(R.color.color_787878));
    imageViewHouseVacant.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_787878));

    textViewTenantsResiding.setTextColor(getResources().getColor(R.color.color_787878));
    imageViewTenantsResiding.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_787878));

    textViewCurrentlyResiding.setTextColor(getResources().getColor(R.color.color_787878));
    imageViewCurrentlyResiding.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_787878));
  }

  /**
   * Owner shows the tile row and hides delete. Tenant hides and clears radioGroupApartment, hides
   * the tiles, shows delete and greys the tiles. Any other id, such as -1 when nothing is checked,
   * changes nothing.
   */
  private void toggleApartmentView(int checkedRadioButtonId) {
    switch (checkedRadioButtonId) {
      case R.id.radioButtonOwner:
        isOwnerSelected = true;
        radioGroupApartment.setVisibility(View.GONE);
        linearLayout.setVisibility(View.VISIBLE);
        relativeLayoutDelete.setVisibility(View.GONE);
        break;

      case R.id.radioButtonTenant:
        isOwnerSelected = false;
        radioGroupApartment.setVisibility(View.GONE);
        radioGroupApartment.clearCheck();
        linearLayout.setVisibility(View.GONE);


          relativeLayoutDelete.setVisibility(View.VISIBLE);

        resetState();
        break;
    }
  }

  /**
   * Posts the apartment id and the new occupancy for an existing flat. On sts 1,
   * DoorUtilities.saveUserData is called, and the helper passed to it holds the step that finishes
   * the host with 100. sts 0 shows the server message. Other sts values and network errors do
   * nothing and leave the screen open.
   */
  public void updateApartmentStatus(String status) {
    String url = ApiUrls.baseUrl + "api/v1/secured/owner/update";
    ResponseListener<Response> addFamilyListener = new ResponseListener<Response>() {
      @Override
      public void onSuccess(Response response) {
        AppLog.error("sam", "onSuccess: " + response.toString());

        if (response.getSts() == 1) {

          SaveUserDataHelper saveUserDataHelper = new SaveUserDataHelper() {
            @Override
            public void codeToExecute() {

              getActivity().setResult(100);
              getActivity().finish();

            }
          };

          DoorUtilities.getInstance().saveUserData(getContext(), saveUserDataHelper);

        } else if (response.getSts() == 0) {
          DoorUtilities.getInstance().showToast(response.getMsg(), getContext());
        }
      }

      @Override
      public void onError(VolleyError error) {

      }
    };


    // Uses the parameter, not the status field; the dialogs call it with SELF, VACANT or LETOUT.
    HashMap<String, String> flatHashMap = new HashMap<>();

    flatHashMap.put("apartmentId", apartment.getId());
    flatHashMap.put("occupancy", status);


    ApiRequest<Response> apiRequest = new ApiRequest<>(url, flatHashMap, Request.Method.POST,
        addFamilyListener, Response.class);
    apiRequest.executeWithDialog("please wait...",getActivity().getSupportFragmentManager());
  }



  /**
   * Creates an owner record for the picked flat. A null or empty argument means the status field
   * set by the tiles is used; a non-empty one, passed from a dialog, overrides it. Both sts 0 and
   * sts 1 close the host with 100: sts 0 after toasting the server message, sts 1 through
   * saveUserData, whose helper shows the success toast.
   */
  private void joinAsOwner(String updatedStatus) {
    AppLog.error("alex","joinAsOwner status " + updatedStatus);
    String url = ApiUrls.baseUrl + "api/v1/user/secured/add/owner";

    ResponseListener<UserDataWrapper> listener =
        new ResponseListener<UserDataWrapper>() {
      @Override
      public void onSuccess(UserDataWrapper response) {
        AppLog.error("sam", "onSuccess: ");

        if (response.getSts() == 0) {
          DoorUtilities.getInstance().showToast(response.getMsg(), getContext());
          getActivity().setResult(100);
          getActivity().finish();

        } else if (response.getSts() == 1) {

          SaveUserDataHelper saveUserDataHelper = new SaveUserDataHelper() {
            @Override
            public void codeToExecute() {
              DoorUtilities.getInstance().showGreenToast(getString(R.string.new_flat_added_successfully), getContext());
              getActivity().setResult(100);
              getActivity().finish();
            }
          };


          DoorUtilities.getInstance().saveUserData(getContext(), saveUserDataHelper);
        }
      }

      @Override
      public void onError(VolleyError error) {

      }
    };

    Map<String, String> stringStringMap = new HashMap<>();
    stringStringMap.put("apartmentId", apartment.getId());
      AppLog.error("alex","AddNewFlatFragment.this.status " + AddNewFlatFragment.this.status);
    // TextUtils.isEmpty is true for both null and an empty string, so the submit path's
    // joinAsOwner(null) sends the field.
    if(TextUtils.isEmpty(updatedStatus)){

      stringStringMap.put("occupancy", status);
    }else{
      stringStringMap.put("occupancy",updatedStatus);
    }

    ApiRequest<UserDataWrapper> apiRequest = new ApiRequest<UserDataWrapper>(url, stringStringMap,
        Request.Method.POST, listener,
        UserDataWrapper.class);
    apiRequest.executeWithDialog("Please wait...", getActivity().getSupportFragmentManager());
  }

  /**
   * Sends only the apartment id, with no occupancy. Result handling matches joinAsOwner except
   * that sts 1 shows no success toast.
   */
  private void joinAsTenant() {
    String url = ApiUrls.baseUrl + "api/v1/user/secured/add/tenant";

    ResponseListener<UserDataWrapper> listener = new ResponseListener<UserDataWrapper>() {
      @Override
      public void onSuccess(UserDataWrapper response) {
        // As in joinAsOwner, sts 0 shows the server message and still closes the host with 100.
        if (response.getSts() == 0) {
          DoorUtilities.getInstance().showToast(response.getMsg(), getContext());
          getActivity().setResult(100);
          getActivity().finish();
        } else if (response.getSts() == 1) {
          SaveUserDataHelper saveUserDataHelper = new SaveUserDataHelper() {
            @Override
            public void codeToExecute() {
              getActivity().setResult(100);
              getActivity().finish();
            }
          };
          DoorUtilities.getInstance().saveUserData(getContext(), saveUserDataHelper);
        }
      }

      @Override
      public void onError(VolleyError error) {

      }
    };

    Map<String, String> stringStringMap = new HashMap<>();
    stringStringMap.put("apartmentId", apartment.getId());
    ApiRequest<UserDataWrapper> wrapperApiRequest = new ApiRequest<UserDataWrapper>(url, stringStringMap,
        Request.Method.POST, listener,
        UserDataWrapper.class);
    wrapperApiRequest.executeWithDialog("Please wait...", getActivity().getSupportFragmentManager());

  }
}
