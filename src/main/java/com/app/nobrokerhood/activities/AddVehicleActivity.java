/*
 * Checks a vehicle number and posts it, with the chosen vehicle type and the session's current
 * apartment, to the add-vehicle API. A radio group keeps vehicleType in step with the checked
 * button. Tapping add checks the number's length first and shows an inline error on the input
 * layout when it is too short. Otherwise submitVehicle sends the request behind a progress dialog,
 * and its listener reports the server's outcome as a toast.
 */
package com.app.nobrokerhood.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.models.Response;
import com.google.android.material.textfield.TextInputLayout;

import network.ResponseListener;

import java.util.HashMap;
import java.util.Map;

import app.util.ApiUrls;
import app.util.ApiRequest;
import app.util.DoorUtilities;

import app.core.AppSession;

public class AddVehicleActivity extends BaseActivity4 implements View.OnClickListener {
	private final String className = AddVehicleActivity.class.getName();
	private EditText vehicleNumberEdit;
	private TextInputLayout vehicleNumberLayout;
	/**
	 * Starts as the two-wheeler choice until the radio group reports a change.
	 */
	private String vehicleType = "TWO_WHEELER";
	private RadioGroup vehicleTypeGroup;
	private RadioButton twoWheelerRadio, fourWheelerRadio;

	/**
	 * The apartment id is sent only when the session has an apartment, and the number is sent as
	 * typed, without trimming.
	 */
	private void submitVehicle() {
		ResponseListener<Response> responseResponseListener = new ResponseListener<Response>() {
			@Override
			public void onSuccess(Response response) {
				// An sts of 1 means success: the server message, or a default one, shows as a
				// green toast and the screen closes. Any other sts shows the server message or a
				// generic one and keeps the screen open.
				if (response.getSts() == 1) {
					if (response.getMsg() != null && response.getMsg().length() > 0)
						DoorUtilities.getInstance().
								showGreenToast(response.getMsg(), AddVehicleActivity.this);
					else
						DoorUtilities.getInstance().
								showGreenToast("Vehicle Added Successfully", AddVehicleActivity.this);
					finish();
				} else {
					if (response.getMsg() != null && response.getMsg().length() > 0)
						DoorUtilities.getInstance().showToast(response.getMsg(), AddVehicleActivity.this);
					else
						DoorUtilities.getInstance().
								showToast(getResources().getString(R.string.something_went_wrong),
										AddVehicleActivity.this);
				}
			}

			// Network errors show a default message, and the screen stays open.
			@Override
			public void onError(VolleyError error) {
				DoorUtilities.getInstance().
						showToast(getResources().getString(R.string.something_went_wrong),
								AddVehicleActivity.this);
			}
		};
		Map<String, String> params = new HashMap<>();
		AppSession session = AppSession.INSTANCE;
		if (session.getApartment() != null) {
			params.put("apartmentId", session.getApartment().getId());
		}
		params.put("no", vehicleNumberEdit.getText().toString());
		params.put("type", vehicleType);

		ApiRequest<Response> apiRequest = new ApiRequest<>(ApiUrls.addVehicleUrl, params, Request.Method.POST, responseResponseListener, Response.class);
		apiRequest.executeWithDialog("Please wait...", getSupportFragmentManager());
	}

	@Override
	public String getActivityName() {
		return "AddVehicleActivity";
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.activity_add_vehicle;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imageViewBack:
				finish();
				break;
			case R.id.addVehicleTextView:
				// The trimmed length must be at least six: "KA01" (4) shows the error, while
				// "KA01AB" (6) clears it and submits.
				if (vehicleNumberEdit.getText().toString().trim().length() >= 6) {
					vehicleNumberLayout.setErrorEnabled(false);
					submitVehicle();
				} else {
					vehicleNumberLayout.setErrorEnabled(true);
					vehicleNumberLayout.setError(getResources().getString(R.string.vehicle_number_not_valid));
				}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View addToMyFlatActivity = findViewById(2131361939);
		((TextView) addToMyFlatActivity.findViewById(R.id.toolbarTitle)).setText("Add a Vehicle");
		addToMyFlatActivity.findViewById(R.id.imageViewBack).setOnClickListener(this);
		findViewById(R.id.addVehicleTextView).setOnClickListener(this);
		vehicleNumberEdit = (EditText) findViewById(R.id.vehicleNumberEditText);
		vehicleNumberLayout = (TextInputLayout) findViewById(R.id.vehicleNumberInputLayout);
		vehicleTypeGroup = (RadioGroup) findViewById(R.id.radioGroup);
		twoWheelerRadio = findViewById(R.id.twoWheelerRadio);
		fourWheelerRadio = findViewById(R.id.fourWheelerRadio);
		vehicleTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked id other than the two-wheeler button's sets FOUR_WHEELER.
				if (checkedId == twoWheelerRadio.getId()) vehicleType = "TWO_WHEELER";
				else vehicleType = "FOUR_WHEELER";
			}
		});
	}
}
