/*
 * Hosts the settings screen by putting a new SettingFragment into the setting_frame container of
 * its layout during onCreate.
 */
package com.app.nobrokerhood.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.fragments.SettingFragment;

public class SettingActivity extends BaseActivity4 {


    @Override
    public String getActivityName() {
        return SettingActivity.class.getSimpleName();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // replace runs on every onCreate, including recreation, so a fresh fragment takes the
        // container each time.
        transaction.replace(R.id.setting_frame, new SettingFragment());
        transaction.commit();

    }
}
