/*
 * Asks the user to confirm switching to a society and then hands the switch to HomeActivity. The
 * ResidentApartment is chosen in onCreateView from the arguments. An apartmentId comes first, then
 * a societyId, and otherwise the session id is passed as the society id. Continue builds a display
 * label from that apartment and calls HomeActivity.switchSociety with the society's id. Not Now
 * only closes the dialog.
 */
package com.app.nobrokerhood.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.HomeActivity;
import com.app.nobrokerhood.models.ResidentApartment;

import app.util.DoorUtilities;

import app.core.AppSession;

public class ChangeSocietyDialog extends SuperDialogFragment implements View.OnClickListener  {
  private String apartmentId;
  private String societyId;

  private View rootView;
  private TextView societyNameTextView;
  private TextView notNowTextView;
  private TextView continueTextView;
  private ResidentApartment residentApartment;

  /**
   * Keys that are missing leave their fields null, which decides the lookup order in onCreateView.
   * It must run before that lookup.
   */
  private void getBundle(){
    Bundle bundle = this.getArguments();
    if(bundle!=null){
      if(bundle.containsKey("societyId")){
        societyId=bundle.getString("societyId");
      }
      if(bundle.containsKey("apartmentId")){
        apartmentId=bundle.getString("apartmentId");
      }
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()){
      // The dialog is dismissed first. The switch happens only when the host is a HomeActivity and
      // an apartment was found; otherwise Continue only closes the dialog.
      case R.id.continueTextView:
        dismiss();
        if(getActivity()!=null&&getActivity() instanceof HomeActivity&&residentApartment!=null){
          // Commercial societies leave out the area name. For example, apartment "A-101" in
          // society "Lakeview" gives "A-101, Lakeview", while a non-commercial one in area "Block
          // 2" gives "A-101, Block 2, Lakeview".
          if(DoorUtilities.isCommercialSociety(residentApartment)) {
            ((HomeActivity) getActivity()).switchSociety(residentApartment.getApartment().getName() + ", " + residentApartment.getSociety().getName(), residentApartment.getSociety().getId());
          }
          else{
            ((HomeActivity) getActivity()).switchSociety(residentApartment.getApartment().getName() + ", " + residentApartment.getArea().getName() + ", " + residentApartment.getSociety().getName(), residentApartment.getSociety().getId());
          }
        }
        break;
      case R.id.notNowTextView:
        dismiss();
        break;
    }
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // remove the dialog's title
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    return dialog;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_change_society_dialog, container, false);
    societyNameTextView = rootView.findViewById(R.id.societyNameTextView);
    getBundle();

    // An apartmentId takes priority even when a societyId is also supplied.
    if(apartmentId!=null){
      residentApartment = DoorUtilities.getInstance().findApartmentById(getContext(), apartmentId);
    }
    else if(societyId!=null){
      residentApartment = DoorUtilities.getInstance().findApartmentForSociety(getContext(),societyId);
    }
    else{
      residentApartment = DoorUtilities.getInstance().findApartmentForSociety(getContext(),AppSession.instance.getSessionId());
    }

    // If no apartment was found, the text view keeps whatever text the layout gives it.
    if(residentApartment!=null){
      societyNameTextView.setText(residentApartment.getApartment().getName() + ", " + residentApartment.getSociety().getName());
    }
    notNowTextView = rootView.findViewById(R.id.notNowTextView);
    continueTextView = rootView.findViewById(R.id.continueTextView);

    notNowTextView.setOnClickListener(this);
    continueTextView.setOnClickListener(this);
    return rootView;
  }

  @Override
  public void onStart() {
    super.onStart();
    Dialog dialog = getDialog();
    // The window is widened to the full screen width once the dialog has started; its height
    // follows the content.
    if (dialog != null)
    {
      int width = ViewGroup.LayoutParams.MATCH_PARENT;
      int height = ViewGroup.LayoutParams.WRAP_CONTENT;
      dialog.getWindow().setLayout(width, height);
    }
  }
}
