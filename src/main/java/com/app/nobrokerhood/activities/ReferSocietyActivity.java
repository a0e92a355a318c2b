/*
 * Shows the referral screen by adding ReferSocietyFragment, flagged as coming from login, to
 * refer_society_framelayout. Before that it starts a referral data fetch through ApiClient with a
 * null argument.
 */
package com.app.nobrokerhood.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import app.api.ApiClient;
import app.util.AppLog;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.fragments.ReferSocietyFragment;

public class ReferSocietyActivity extends BaseActivity4{

	@Override
	public String getActivityName() {
		return "ReferSocietyActivity";
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.activity_refer_society;
	}


	@Override
		protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Call promotion nudges are turned off for this screen.
		setCallPromotionNudges(false);

		ApiClient apiClient = new ApiClient();
		apiClient.fetchReferralData(null);

		// Only added on first creation; after recreation the FragmentManager restores the fragment
		// itself, so adding it again would stack a duplicate.
		if (savedInstanceState == null) {
			showReferSocietyFragment();
		}
	}


	private void showReferSocietyFragment(){
		try{
			FragmentManager fm = getSupportFragmentManager();
			ReferSocietyFragment fragment = new ReferSocietyFragment();
			Bundle bundle = new Bundle();
			bundle.putBoolean("bundle_is_from_login", true);
			fragment.setArguments(bundle);

			fm.beginTransaction().add(R.id.refer_society_framelayout, fragment).commit();
		}catch (Exception e){
			AppLog.error("ReferSocietyActivity", e.getMessage());
		}
	}
}
