package customtabs;

import android.content.ComponentName;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.List;

import android.support.customtabs.ICustomTabsCallback;
import android.support.customtabs.ICustomTabsService;

/**
 * Ties a service connection to one callback binder and component name. mayLaunchUrl sends that
 * callback as the session token, so the service links the hint to this session. It returns false
 * when the remote call throws.
 */
public final class CustomTabsSession {
    private final Object lock = new Object();
    private final ICustomTabsService service;
    private final ICustomTabsCallback callback;
    private final ComponentName componentName;

    CustomTabsSession(ICustomTabsService service,
                      ICustomTabsCallback callback, ComponentName componentName) {
        this.service = service;
        this.callback = callback;
        this.componentName = componentName;
    }

    /**
     * The callback's binder identifies this session to the service.
     */
    IBinder getBinder() {
        return callback.asBinder();
    }

    ComponentName getComponentName() {
        return componentName;
    }

    public boolean mayLaunchUrl(Uri url, Bundle extras,
                                List<Bundle> otherLikelyBundles) {
        try {
            return service.mayLaunchUrl(callback, url, extras, otherLikelyBundles);
        } catch (RemoteException e) {
            return false;
        }
    }


}
