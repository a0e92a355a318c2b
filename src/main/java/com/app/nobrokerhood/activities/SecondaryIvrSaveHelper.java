/*
 * Applies a confirmed secondary IVR change to the session apartment. Unless the change was a
 * deletion, it redisplays the secondary row through showSecondaryNumber.
 */
package com.app.nobrokerhood.activities;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.fragments.SaveUserDataHelper;

import app.core.AppSession;
import app.util.DoorUtilities;

/**
 * Applies a secondary IVR number change to the stored apartment and the screen.
 */
class SecondaryIvrSaveHelper implements SaveUserDataHelper
{
    final SecondaryIvrResponseListener listener;

    SecondaryIvrSaveHelper(SecondaryIvrResponseListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void codeToExecute()
    {
        AppSession session = AppSession.INSTANCE;
        if (session.getApartment() != null)
        {
            // A "+91 " prefix is removed before storing, so "+91 12345" is saved as "12345". Any
            // other prefix is kept as given.
            session.getApartment().setSecondaryIntercom(listener.phone.replace("+91 ", ""));
        }

        // On deletion only a toast is shown, because onDeleteConfirmed has already hidden the row
        // and shown the add button.
        if (listener.phone.equals(listener.activity.savedSecondaryIvr))
        {
            // IVR was deleted
            DoorUtilities.getInstance().showGreenToast(listener.activity.getString(R.string.toast_ivr_removed), listener.activity);
        }
        else
        {
            // IVR was added or changed
            listener.activity.showSecondaryNumber(listener.phone);
            DoorUtilities.getInstance().showGreenToast(listener.activity.getString(R.string.toast_ivr_changed), listener.activity);
        }
    }
}
