package customtabs;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import android.support.customtabs.ICustomTabsService;

/**
 * Turns the raw binder from bindService into a CustomTabsClient and hands it to
 * onSessionConnected. Concrete subclasses must also implement onServiceDisconnected, which is not
 * implemented here.
 */
public abstract class CustomTabsServiceConnection implements ServiceConnection {
    public abstract void onSessionConnected(ComponentName name, CustomTabsClient client);

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // onServiceConnected is final, so onSessionConnected is the only hook for subclasses.
        onSessionConnected(
                name, new CustomTabsClient(ICustomTabsService.Stub.asInterface(service), name) {
                });
    }
}
