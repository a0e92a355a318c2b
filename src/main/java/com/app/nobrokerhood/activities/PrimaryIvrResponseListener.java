/*
 * Receives the server reply to a primary IVR update. On success it hands a PrimaryIvrSaveHelper to
 * DoorUtilities.saveUserData, so the change is applied to the session and the screen.
 */
package com.app.nobrokerhood.activities;

import com.android.volley.VolleyError;
import com.app.nobrokerhood.models.Response;

import network.ResponseListener;

import app.util.AppLog;
import app.util.DoorUtilities;

/**
 * Handles the response of the primary IVR update request.
 */
class PrimaryIvrResponseListener implements ResponseListener<Response>
{
    /**
     * Package-private because PrimaryIvrSaveHelper reads the activity and the number directly.
     */
    final MobileIntercomActivity activity;
    final String phone;

    PrimaryIvrResponseListener(MobileIntercomActivity activity, String phone)
    {
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public void onSuccess(Response response)
    {
        try
        {
            // A status of 1 means success. Any other status shows the server message if it is
            // non-empty, and shows nothing otherwise.
            if (response.getSts() == 1)
            {
                PrimaryIvrSaveHelper saveHelper = new PrimaryIvrSaveHelper(this);
                DoorUtilities.getInstance().saveUserData(activity, saveHelper);
            }
            else if (response.getMsg() != null && response.getMsg().length() > 0)
            {
                DoorUtilities.getInstance().showToast(response.getMsg(), activity);
            }
        }
        catch (Exception e)
        {
            // Exceptions raised while handling the reply are logged, not passed on.
            AppLog.logException(e);
        }
    }

    @Override
    public void onError(VolleyError error)
    {
    }
}
