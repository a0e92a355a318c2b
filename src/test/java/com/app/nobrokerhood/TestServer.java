package com.app.nobrokerhood;

import android.content.Context;

import android.content.Intent;

import com.google.firebase.FirebaseApp;
import com.google.firebase.sessions.SessionLifecycleService;
import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.nio.file.Path;

/**
 * The stand-in server of stubs/server (default package, so reached by reflection), started once
 * per run, and the app pointed at it through the preference it reads its base URL from.
 */
public final class TestServer {
    private static Object server;
    private static int port;

    private TestServer() {
    }

    /** Starts the server if needed and sets prefAppServerUrl; returns the server. */
    public static synchronized Object pointApp() throws Exception {
        if (server == null) {
            Class<?> c = Class.forName("StubServer");
            server = c.getMethod("start", int.class, Path.class).invoke(null, 0, Path.of("stubs/server/seed.tsv"));
            port = (Integer) c.getMethod("port").invoke(server);
        }
        // fixed host names (stubs/server/hosts.txt) reach the server through its proxy; sets the
        // proxy and trust store properties, so it must run before the first TLS use of the JVM. The
        // properties are the JVM's: each call points them at this sandbox's server (a test in another
        // graphics mode runs in another sandbox, with its own server)
        server.getClass().getMethod("routeFixedHosts").invoke(server);
        Context context = RuntimeEnvironment.getApplication();
        // what the platform does before the Application starts: the providers of the manifest
        if (FirebaseApp.getApps(context).isEmpty()) {
            // and the binding of the manifest's sessions service to the service itself
            Intent bind = new Intent(context, SessionLifecycleService.class);
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                    bind.getComponent(), Robolectric.buildService(SessionLifecycleService.class, bind).create().get().onBind(bind));
            Robolectric.setupContentProvider(FirebaseInitProvider.class, context.getPackageName() + ".firebaseinitprovider");
        }
        context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE).edit()
                .putString("prefAppServerUrl", "http://127.0.0.1:" + port + "/").commit();
        return server;
    }

    /** The server's base URL, as the app has it. */
    public static String baseUrl() throws Exception {
        pointApp();
        return "http://127.0.0.1:" + port + "/";
    }
}
