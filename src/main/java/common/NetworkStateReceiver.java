package common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashSet;
import java.util.Set;

/**
 * Receives the connectivity broadcasts and tells its listeners when the network comes or goes.
 * A listener registered while the state is known is told that state at once.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    public interface NetworkStateListener {
        void networkAvailable();

        void networkUnavailable();
    }

    private final Set<NetworkStateListener> listeners = new HashSet<>();
    /** Null until the first broadcast arrives. */
    private Boolean connected;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager == null ? null : manager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            connected = true;
        } else if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)
                || networkInfo == null || !networkInfo.isConnected()) {
            connected = false;
        }
        for (NetworkStateListener listener : new HashSet<>(listeners)) {
            notifyState(listener);
        }
    }

    private void notifyState(NetworkStateListener listener) {
        if (connected == null || listener == null) {
            return;
        }
        if (connected) {
            listener.networkAvailable();
        } else {
            listener.networkUnavailable();
        }
    }

    public void register(NetworkStateListener listener) {
        listeners.add(listener);
        notifyState(listener);
    }

    public void unregister(NetworkStateListener listener) {
        listeners.remove(listener);
    }

    /** Makes the given listener the only one. */
    public void setListener(NetworkStateListener listener) {
        listeners.clear();
        register(listener);
    }
}
