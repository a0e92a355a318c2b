package customtabs;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import android.support.customtabs.ICustomTabsCallback;
import android.support.customtabs.ICustomTabsService;

/**
 * The constructor is package-private; instances come from CustomTabsServiceConnection once the
 * service binder arrives.
 */
public class CustomTabsClient {
    private final ICustomTabsService service;
    private final ComponentName componentName;

    CustomTabsClient(ICustomTabsService service, ComponentName componentName) {
        this.service = service;
        this.componentName = componentName;
    }

    /**
     * Binds to a browser's Custom Tabs service through the standard action intent. When a package
     * name is given, the intent is limited to that package. newSession registers a new callback
     * binder with the connected service and wraps the service, the callback and the component name
     * in a CustomTabsSession. If the service refuses or the remote call fails, newSession returns
     * null, and warmup returns false in the same cases.
     */
    public static boolean bind(Context context,
                               String packageName, CustomTabsServiceConnection connection) {
        Intent intent = new Intent("android.support.customtabs.action.CustomTabsService");
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }

        // BIND_AUTO_CREATE starts the service if needed; BIND_WAIVE_PRIORITY keeps the binding
        // from raising the service process's priority to the caller's.
        return context.bindService(intent, connection,
                Context.BIND_AUTO_CREATE | Context.BIND_WAIVE_PRIORITY);
    }


    public CustomTabsSession newSession(androidx.browser.customtabs.CustomTabsCallback callback) {
        // The stub's binder is the session's identity on the service side, so each call makes a
        // distinct session.
        ICustomTabsCallback.Stub callbackStub = new ICustomTabsCallback.Stub() {

            private Handler mainHandler = new Handler(Looper.getMainLooper());


            @Override
            public void onNavigationEvent(int eventId, Bundle extras) {

            }

            @Override
            public void extraCallback(String eventName, Bundle extras) throws RemoteException {

            }

            @Override
            public void onMessageChannelReady(Bundle bundle) throws RemoteException {

            }

            @Override
            public void onRelationshipValidationResult(int navigationEvent, Uri uri, boolean flag, Bundle bundle) throws RemoteException {

            }

            @Override
            public void onPostMessage(String eventName, Bundle extras) throws RemoteException {

            }

            @Override
            public Bundle extraCallbackWithResult(String eventName, Bundle extras) throws RemoteException {
                return null;
            }


        };

        try {
            // A false reply means the service declined the session, and the caller gets null
            // rather than an unusable session.
            if (!service.newSession(callbackStub)) {
                return null;
            }
        } catch (RemoteException e) {
            return null;
        }

        // Only reached after the service accepted the callback.
        return new CustomTabsSession(service, callbackStub, componentName);
    }

    public boolean warmup(long flags) {
        try {
            return service.warmup(flags);
        } catch (RemoteException e) {
            return false;
        }
    }

}
