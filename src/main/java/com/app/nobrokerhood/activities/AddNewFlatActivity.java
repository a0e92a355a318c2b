/*
 * Hosts the add-flat flow, swapping fragments into frame_layout and forwarding a contacts
 * permission result to listeners. onCreate picks the first AddNewFlatFragment. When the launching
 * intent carries both society and area, those and any apartment are passed on as arguments;
 * otherwise the fragment gets a title flag. Later fragments arrive through replaceFragment or
 * replaceTaggedFragment, which differ only in which fragment types are pushed onto the back stack
 * and under what name.
 */
package com.app.nobrokerhood.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.util.AppLog;
import org.greenrobot.eventbus.EventBus;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.fragments.AddFamilyMemberFragment;
import com.app.nobrokerhood.fragments.AddNewFlatFragment;
import com.app.nobrokerhood.fragments.AddTenantListFragment;
import com.app.nobrokerhood.fragments.FamilyAddFromContactFragment;
import com.app.nobrokerhood.fragments.TenantListFragment;
import com.app.nobrokerhood.models.Apartment;
import com.app.nobrokerhood.models.Area;
import com.app.nobrokerhood.models.MyEvent;
import com.app.nobrokerhood.models.Society;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the add-flat fragments in frame_layout. fragmentItems gets one empty entry per onCreate.
 */
public class AddNewFlatActivity extends BaseActivity4 implements View.OnClickListener {	public String areaName;
	public String societyName;
	public boolean isNewFlat;
	public Apartment apartment;
	public List fragmentItems = new ArrayList<>();

	@Override
	public String getActivityName() {
		return "AddNewFlatActivity";
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.activity_add_new_flat;
	}

	/**
	 * Only AddFamilyMemberFragment and FamilyAddFromContactFragment are added to the back stack,
	 * so back from them returns to the previous fragment. Any other fragment just replaces the
	 * current one, and back then leaves the activity.
	 */
	public void replaceFragment(Fragment fragment) {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.frame_layout, fragment);

		if (fragment instanceof AddFamilyMemberFragment)
			fragmentTransaction.addToBackStack("");
		else if (fragment instanceof FamilyAddFromContactFragment)
			fragmentTransaction.addToBackStack("");

		fragmentTransaction.commit();
	}

	/**
	 * isFromHome is not read here. The tag names let a caller pop back to a named tenant or family
	 * fragment.
	 */
	public void replaceTaggedFragment(Fragment fragment, boolean isFromHome) {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.frame_layout, fragment);

		if (fragment instanceof TenantListFragment) {
			fragmentTransaction.addToBackStack("tenantListFragment");
		} else if (fragment instanceof AddTenantListFragment) {
			fragmentTransaction.addToBackStack("addTenantListFragment");
		} else if (fragment instanceof AddFamilyMemberFragment) {
			fragmentTransaction.addToBackStack("AddFamilyMemberFragment");
		}

		fragmentTransaction.commit();
	}

	@Override
	public void onBackPressed() {
		// When isPipVisible reports true, back only closes the card view and the current fragment
		// stays.
		if (isPipVisible()) {
			closeCardView();
		} else {
			getSupportFragmentManager().getBackStackEntryCount();
			// Logs each back stack entry name before the default back handling pops the top one.
			for (int i = 0; i < getSupportFragmentManager().getBackStackEntryCount(); i++) {
				getSupportFragmentManager().getBackStackEntryAt(i);
				AppLog.error("Jordan", "onBackPressed: " + getSupportFragmentManager().getBackStackEntryAt(i).getName());
			}
			super.onBackPressed();
		}
	}


	@Override
	public void onClick(View view) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		if (intent != null && intent.hasExtra("SOCIETY") && intent.hasExtra("AREA")) {
			Society society = intent.getParcelableExtra("SOCIETY");
			Area area = intent.getParcelableExtra("AREA");
			Apartment apartment = intent.getParcelableExtra("APARTMENT");
			AddNewFlatFragment fragment = new AddNewFlatFragment();
			Bundle args = new Bundle();
			args.putParcelable("SOCIETY", society);
			args.putParcelable("AREA", area);
			args.putParcelable("APARTMENT", apartment);
			fragment.setArguments(args);
			replaceFragment(fragment);
		} else {
			AddNewFlatFragment addNewFlatFragment = new AddNewFlatFragment();
			Bundle bundle = new Bundle();
			bundle.putBoolean("bundleTitleKey", true);
			addNewFlatFragment.setArguments(bundle);
			replaceFragment(addNewFlatFragment);
		}

		// One empty entry is appended each time onCreate runs, including when the activity is
		// recreated.
		fragmentItems.add("");
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The event is posted whatever grantResults holds; subscribers on the default EventBus
		// decide what to do with it.
		if (requestCode == 101) {//contacts permission
			MyEvent myEvent = new MyEvent();
			myEvent.setKey("contact_permission");
			EventBus.getDefault().post(myEvent);
		}
	}
}
