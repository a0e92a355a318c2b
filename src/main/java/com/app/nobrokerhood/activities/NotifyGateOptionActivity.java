/*
 * Shows one notify-gate form fragment, chosen by the launching intent's string extra
 * "bundleTitleKey": "cab", "delivery", "collect" or "others". onCreate builds an argument Bundle
 * for that fragment and puts it into R.id.frame_layout with a replace transaction. Edit fields are
 * copied from the intent only when the boolean extra "flag" is true; otherwise the fragment gets
 * just its type labels. A missing key or any other value leaves the frame empty.
 * NotifyGateSearchActivity starts this screen with "others" and the picked item under "ITEM".
 */
package com.app.nobrokerhood.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.fragments.NotifyGateCabFragment;
import com.app.nobrokerhood.fragments.NotifyGateDeliveryFragment;
import com.app.nobrokerhood.fragments.NotifyGateFragmentMain;
import com.app.nobrokerhood.fragments.NotifyGateOthersFragment;
import com.app.nobrokerhood.models.NotifyGateRemoteConfig;

public class NotifyGateOptionActivity extends BaseActivity4 {

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_notify_gate_option;
    }

    @Override
    public String getActivityName() {
        return "NotifyGateOptionActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        // Skipping the work when savedInstanceState is non-null stops a second fragment from being
        // added on recreation, because the fragment manager restores the one already shown.
        // Matching below is exact and case-sensitive, so "CAB" from the search screen does not
        // match "cab" here.
        if (savedInstanceState == null && intent != null && intent.hasExtra("bundleTitleKey")) {
            if (intent.getStringExtra("bundleTitleKey").equals("cab")) {
                Fragment fragment = new NotifyGateCabFragment();
                boolean flag= intent.getBooleanExtra("flag",false);
                Bundle bundle = new Bundle();
                // "TYPE" carries a fixed label for the fragment; the "collect" branch sets no TYPE
                // at all.
                bundle.putString("TYPE", "Pre-approve cab");
                // In edit mode every stored cab field is forwarded. The in/out times default to 1,
                // not 0, when their extras are absent, so a missing time reaches the fragment as
                // 1.
                if(flag){
                    bundle.putBoolean("flag", true);
                    bundle.putString("cab_number", intent.getStringExtra("cab_number"));
                    bundle.putString("selected_cab", intent.getStringExtra("selected_cab"));
                    bundle.putString("cab_time", intent.getStringExtra("cab_time"));
                    bundle.putString("id",intent.getStringExtra("id"));
                    bundle.putLong("cab_in_time",intent.getLongExtra("cab_in_time",1));
                    bundle.putLong("cab_out_time",intent.getLongExtra("cab_out_time",1));
                }
                fragment.setArguments(bundle);
                // replace drops whatever fragment the frame already holds, so the frame shows only
                // this one.
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, fragment).commit();
            } else if (intent.getStringExtra("bundleTitleKey").equals("delivery")) {
                // "delivery" is served by NotifyGateFragmentMain, not NotifyGateDeliveryFragment,
                // and it also receives the key itself so the fragment can tell which flow opened
                // it.
                Fragment fragment = new NotifyGateFragmentMain();
                boolean flag= intent.getBooleanExtra("flag",false);
                // position is read on every launch but stored in the bundle only in edit mode; it
                // defaults to 0.
                int position= intent.getIntExtra("position",0);
                Bundle bundle = new Bundle();
                bundle.putString("bundleTitleKey",intent.getStringExtra("bundleTitleKey"));
                bundle.putString("TYPE", "Pre-approve Delivery");
                if(flag){
                    bundle.putBoolean("flag", true);
                    bundle.putInt("position", position);
                    // The recurring-days window is forwarded only when "days" exists. Its start
                    // and end default to 0, while the in/out times below default to 1.
                    if(intent.hasExtra("days")){
                        bundle.putString("days", intent.getStringExtra("days"));
                        bundle.putLong("startTime",intent.getLongExtra("startTime",0l));
                        bundle.putLong("endTime",intent.getLongExtra("endTime",0l));
                    }
                    bundle.putString("delivery_time", intent.getStringExtra("delivery_time"));
                    bundle.putString("selected_delivery", intent.getStringExtra("selected_delivery"));
                    bundle.putString("delivery_phone_number", intent.getStringExtra("delivery_phone_number"));
                    bundle.putString("delivery_phone_name", intent.getStringExtra("delivery_phone_name"));
                    bundle.putString("id",intent.getStringExtra("id"));
                    bundle.putLong("delivery_in_time",intent.getLongExtra("delivery_in_time",1));
                    bundle.putLong("delivery_out_time",intent.getLongExtra("delivery_out_time",1));
                    bundle.putBoolean("delivery_pickup_courier", intent.getBooleanExtra("delivery_pickup_courier",false));
                }
                fragment.setArguments(bundle);

                getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, fragment).commit();

            } else if (intent.getStringExtra("bundleTitleKey").equals("collect")) {
                // "collect" forwards the same delivery fields as the branch above except position,
                // the days window and TYPE.
                Fragment fragment = new NotifyGateDeliveryFragment();

                boolean flag= intent.getBooleanExtra("flag",false);
                Bundle bundle = new Bundle();
                bundle.putString("bundleTitleKey",intent.getStringExtra("bundleTitleKey"));
                if(flag){
                    bundle.putBoolean("flag", true);
                    bundle.putString("delivery_time", intent.getStringExtra("delivery_time"));
                    bundle.putString("selected_delivery", intent.getStringExtra("selected_delivery"));
                    bundle.putString("delivery_phone_number", intent.getStringExtra("delivery_phone_number"));
                    bundle.putString("delivery_phone_name", intent.getStringExtra("delivery_phone_name"));
                    bundle.putString("id",intent.getStringExtra("id"));
                    bundle.putLong("delivery_in_time",intent.getLongExtra("delivery_in_time",1));
                    bundle.putLong("delivery_out_time",intent.getLongExtra("delivery_out_time",1));
                    bundle.putBoolean("delivery_pickup_courier", intent.getBooleanExtra("delivery_pickup_courier",false));
                }
                fragment.setArguments(bundle);

                getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, fragment).commit();

            } else if (intent.getStringExtra("bundleTitleKey").equals("others")) {
                Fragment fragment = new NotifyGateOthersFragment();

                // Unlike the other branches, this one starts from the intent's own extras, so
                // every launching extra (including "bundleTitleKey" and "ITEM") reaches the
                // fragment along with the values added below.
                Bundle bundle = getIntent().getExtras();
                if (bundle == null)
                    bundle = new Bundle();

                boolean flag = intent.getBooleanExtra("flag",false);
                if(flag){
                    bundle.putBoolean("flag", true);
                    bundle.putString("others_name", intent.getStringExtra("others_name"));
                    bundle.putString("id",intent.getStringExtra("id"));
                    bundle.putLong("others_in_time",intent.getLongExtra("others_in_time",1));
                    bundle.putLong("others_out_time",intent.getLongExtra("others_out_time",1));
                    bundle.putString("others_time",intent.getStringExtra("others_time"));
                }else {
                    // Outside edit mode the fragment needs the chosen service, which the search
                    // screen sends as a NotifyGateRemoteConfig under "ITEM".
                    bundle.putParcelable("ITEM", (NotifyGateRemoteConfig) intent.getParcelableExtra("ITEM"));
                }
                fragment.setArguments(bundle);

                getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, fragment).commit();
            }
        }
    }



}
