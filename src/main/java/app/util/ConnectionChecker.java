/*
 * Holds a context so callers can ask whether a network connection exists and get the localized
 * no-internet message from resources.
 */
package app.util;

import android.content.Context;

import com.app.nobrokerhood.R;

public class ConnectionChecker {
    private Context context;

    public ConnectionChecker(Context context) {
        this.context = context;
    }

    public boolean isOnline(){
        return DoorUtilities.getInstance().hasNetworkConnection(context);
    }

    public String getNoInternetMessage(){
        return context.getString(R.string.internet_not_available);
    }
}
