/*
 * Same flow as PrimaryIvrResponseListener, for the secondary number. Status 1 hands a
 * SecondaryIvrSaveHelper to saveUserData; otherwise a non-empty server message is shown as a
 * toast.
 */
package com.app.nobrokerhood.activities;

import com.android.volley.VolleyError;
import com.app.nobrokerhood.models.Response;

import network.ResponseListener;

import app.util.AppLog;
import app.util.DoorUtilities;

/**
 * Handles the response of the secondary IVR update request.
 */
class SecondaryIvrResponseListener implements ResponseListener<Response>
{
    /**
     * Package-private because SecondaryIvrSaveHelper reads the activity and the number directly.
     */
    final MobileIntercomActivity activity;
    final String phone;

    SecondaryIvrResponseListener(MobileIntercomActivity activity, String phone)
    {
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public void onSuccess(Response response)
    {
        try
        {
            if (response.getSts() == 1)
            {
                SecondaryIvrSaveHelper saveHelper = new SecondaryIvrSaveHelper(this);
                DoorUtilities.getInstance().saveUserData(activity, saveHelper);
            }
            else if (response.getMsg() != null && response.getMsg().length() > 0)
            {
                DoorUtilities.getInstance().showToast(response.getMsg(), activity);
            }
        }
        catch (Exception e)
        {
            // Exceptions raised while handling the reply are logged, not rethrown.
            AppLog.logException(e);
        }
    }

    @Override
    public void onError(VolleyError error)
    {
    }
}
