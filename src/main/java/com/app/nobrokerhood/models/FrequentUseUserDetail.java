package com.app.nobrokerhood.models;

import android.text.TextUtils;

import com.app.nobrokerhood.app.DoorAppController;

import app.util.DoorUtilities;

/**
 * Details of the signed-in user that screens read often, kept in memory for the process: the id of
 * the society the user is working in (the root of that society's chat data). Switching profile
 * clears it; the next read takes the society of the flat then selected.
 */
public final class FrequentUseUserDetail {
    public static final FrequentUseUserDetail INSTANCE = new FrequentUseUserDetail();

    private String societyId = "";

    private FrequentUseUserDetail() {
    }

    public String getSocietyId() {
        if (TextUtils.isEmpty(societyId)) {
            societyId = DoorUtilities.getInstance().getSocietyId(DoorAppController.appContext());
        }
        return societyId;
    }

    public void setSocietyId(String societyId) {
        this.societyId = societyId;
    }
}
