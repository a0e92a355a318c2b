/*
 * Lets the user pick a work time for a daily help passed in by the caller, then saves it to the
 * daily-help API. onCreate loads the help from the "bundleItem" extra and wires the toolbar, the
 * add text and the work-time field. Tapping the work-time field opens a time picker whose callback
 * fills inTime and an outTime one hour later. Tapping add sends both times with the help's id and
 * type; a successful save marks the session for refresh and closes the screen.
 */
package com.app.nobrokerhood.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.fragments.TimePickerFragment;
import com.app.nobrokerhood.models.DailyHelps;
import com.app.nobrokerhood.models.Response;
import com.app.nobrokerhood.models.UserDataWrapper;

import network.ResponseListener;
import listeners.TimePickerInterface;

import java.util.HashMap;
import java.util.Map;

import app.util.ApiUrls;
import app.util.ApiRequest;
import app.util.LocalDataCache;

import app.core.AppSession;

public class AddToMyFlatActivity extends BaseActivity4 implements View.OnClickListener {
	private EditText workTimeEdit;
	/**
	 * outTime and inTime stay null until a time is picked, and saveDailyHelp refuses to send while
	 * either is null.
	 */
	String outTime;
	String inTime;
	private UserDataWrapper userData;
	private TextView addTextView;
	private EditText apartmentNumberEdit;
	private EditText blockEdit;
	private DailyHelps dailyHelp;


	private void loadDailyHelp() {
		Intent intent = getIntent();
		if (intent != null && intent.hasExtra("bundleItem")) {
			dailyHelp = intent.getParcelableExtra("bundleItem");
		}
	}

	@Override
	public String getActivityName() {
		return "AddToMyFlatActivity";
	}


	@Override
	protected int getLayoutResourceId() {
		return R.layout.activity_add_to_my_flat;
	}

	/**
	 * Uses the dailyHelp argument, not the field of the same name. The picked times keep their
	 * AM/PM suffix for display and lose it only here, so "11:05AM" is sent as "11:05".
	 */
	public void saveDailyHelp(DailyHelps dailyHelp) {
		if (inTime == null || outTime == null) {
			Toast.makeText(this, "Please select work time", Toast.LENGTH_SHORT).show();
			return;
		}
		ResponseListener responseListener = new ResponseListener<Response>() {
			@Override
			public void onSuccess(Response response) {
				// Flags the session to refresh before closing. On error a message is shown and the
				// screen stays open.
				AppSession.instance.setRefreshing(true);
				finish();
			}

			@Override
			public void onError(VolleyError error) {
				Toast.makeText(AddToMyFlatActivity.this, "Could not save, please try again", Toast.LENGTH_SHORT).show();
			}
		};
		String url = ApiUrls.baseUrl + "api/v1/secured/loggedin/daily-help/save";
		Map<String, String> params = new HashMap<>();
		// A help with no type is saved as "MAID".
		if (dailyHelp.getAttributes().getType() != null)
		params.put("type", dailyHelp.getAttributes().getType());
		else params.put("type","MAID");
		params.put("helpId", dailyHelp.getId());
		params.put("inTime", inTime.replace("PM","").replace("AM",""));
		params.put("outTime", outTime.replace("PM","").replace("AM","") );
		ApiRequest<Response> apiRequest = new ApiRequest(url, params, Request.Method.POST, responseListener, Response.class);
		apiRequest.executeWithDialog("Please wait...", getSupportFragmentManager());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.addToMyFlatTextView:
				saveDailyHelp(dailyHelp);
				break;
			case R.id.imageViewBack:
				finish();
				break;
			case R.id.workTime:
				TimePickerFragment timePicker = new TimePickerFragment();
				timePicker.setTimePickerInterface(new TimePickerInterface() {
					@Override
					public void setTime(int Hour, int mins) {

					}

					@Override
					public void setTime(int Hour, int mins, String amPm) {
						// Minutes under ten are zero-padded: Hour 9, mins 5, "AM" gives "9:05AM".
						inTime = Hour + ":" + (mins < 10 ? ("0"+mins) : mins) + amPm;
						// the out time is one hour after the in time
						outTime = (Hour == 12 ? 1 : Hour+1) + ":" + (mins < 10 ? ("0"+mins) : mins) + (Hour == 11 ? (amPm.equals("PM") ? "AM" : "PM") : amPm);
						// The out time wraps hour 12 to 1 and flips the suffix only from hour 11:
						// 11:30PM gives 12:30AM, while 12:15PM gives 1:15PM.
						workTimeEdit.setText(inTime + " - " + outTime);
					}
				});
				timePicker.show(getSupportFragmentManager(), "TAG");
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadDailyHelp();
		userData = LocalDataCache.INSTANCE.load(getApplicationContext(), "user_data", UserDataWrapper.class);
		addTextView = (TextView) findViewById(R.id.addToMyFlatTextView);
		apartmentNumberEdit = (EditText) findViewById(R.id.apartmentNumberEditText);
		workTimeEdit = (EditText) findViewById(R.id.workTime);
		blockEdit = (EditText) findViewById(R.id.blockEditText);
		addTextView.setOnClickListener(this);
		// The toolbar view found here holds both the title and the back image, and both are looked
		// up inside it.
		View addToMyFlatActivity = findViewById(2131361945);
		((TextView) addToMyFlatActivity.findViewById(R.id.toolbarTitle)).setText("Add to My Flat");
		((ImageView) addToMyFlatActivity.findViewById(R.id.imageViewBack)).setOnClickListener(this);
		workTimeEdit.setOnClickListener(this);
	}
}
