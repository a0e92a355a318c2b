package com.app.nobrokerhood.models;

import android.app.Activity;

import androidx.fragment.app.Fragment;

/**
 * The help text that the home tile configuration can attach to a tile. The tiles carry it as it
 * comes; nothing of it is shown yet.
 *
 * A list screen (the tenants of a flat) also hands its adapter a Helper whose methods it
 * overrides, so the rows can reach the screen: the fragment and activity showing the list, the
 * "add" row's action and calling a number. Left as they are, they report no screen and do nothing.
 */
public class Helper {

    /** The fragment showing the list, if any. */
    public Fragment getFragmentInstance() {
        return null;
    }

    /** The activity showing the list, if any. */
    public Activity getActivityInstance() {
        return null;
    }

    /** What the list's "add" row does. */
    public void loadView() {
    }

    /** Called when a row asks to call the number; overriders dial it once allowed. */
    public void doCall(String phoneNumber) {
    }
}
