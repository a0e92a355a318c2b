/*
 * Applies a confirmed primary IVR change, first to the apartment held in AppSession, then to the
 * activity's number field and country-code color. A toast names the outcome. The number and
 * activity come from the listener that created this helper.
 */
package com.app.nobrokerhood.activities;

import androidx.core.content.ContextCompat;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.fragments.SaveUserDataHelper;

import app.core.AppSession;
import app.util.DoorUtilities;

/**
 * Applies a primary IVR number change to the stored apartment and the screen.
 */
class PrimaryIvrSaveHelper implements SaveUserDataHelper
{
    final PrimaryIvrResponseListener listener;

    PrimaryIvrSaveHelper(PrimaryIvrResponseListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void codeToExecute()
    {
        AppSession session = AppSession.INSTANCE;
        // When the session holds no apartment, the session copy is skipped but the screen is still
        // updated.
        if (session.getApartment() != null)
            session.getApartment().setIntercom(listener.phone);

        // Deletion is recognized by the number matching the activity's savedPrimaryIvr marker,
        // which is the value onDeleteConfirmed sends. The marker itself is written back into the
        // field, and the country code is greyed.
        if (listener.phone.equals(listener.activity.savedPrimaryIvr))
        {
            // IVR was deleted
            listener.activity.primaryNumberView.setText(listener.phone);
            listener.activity.countryCodeView.setTextColor(ContextCompat.getColor(listener.activity.getBaseContext(), R.color.grey));
            DoorUtilities.getInstance().showGreenToast(listener.activity.getString(R.string.toast_ivr_removed), listener.activity);
        }
        else
        {
            // IVR was added or changed
            listener.activity.primaryNumberView.setText(
                    Long.valueOf(DoorUtilities.getInstance().parsePhoneNumber(listener.phone).getNationalNumber()).toString());
            listener.activity.countryCodeView.setTextColor(ContextCompat.getColor(listener.activity.getBaseContext(), R.color.black));
            listener.activity.primaryNumberView.clearFocus();
            DoorUtilities.getInstance().showGreenToast(listener.activity.getString(R.string.toast_ivr_changed), listener.activity);
        }
    }
}
