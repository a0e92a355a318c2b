package customtabs;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import a.b_2;

public abstract class CustomTabsServiceConnection implements ServiceConnection {
    public abstract void onSessionConnected(ComponentName name, CustomTabsClient client);

    /**
     * This is final so that every connection wraps the raw binder into a client before subclasses
     * see it.
     */
    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        onSessionConnected(
                name, new CustomTabsClient(b_2.a_2.a4(service), name) {
                });
    }
}
