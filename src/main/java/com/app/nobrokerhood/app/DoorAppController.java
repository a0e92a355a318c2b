package com.app.nobrokerhood.app;

import android.content.Context;

import com.orm.SugarContext;

import app.core.DoorAppApplicationBase;
import app.util.DoorUtilities;
import auth.AuthApi;

/**
 * The Application named in the manifest. It keeps itself in a static field when it is created, so
 * code without a Context of its own reaches the application through getInstance() / appContext().
 * The DI component is built and this object injected by DoorAppApplicationBase.onCreate.
 */
public class DoorAppController extends DoorAppApplicationBase {

    /** The running application; null until onCreate. */
    public static DoorAppController instance;

    /** The application context of the running application; null until onCreate. */
    public static Context context;

    /** Set by the DI component (DoorAppFieldInjector) when the application is injected. */
    public AuthApi chatHandler;

    /** True while the approval screen is showing (set and cleared by that screen). */
    public boolean isReady;

    /** Cleared when a push message says the connection has to be set up again. */
    public boolean connectivityReady;

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
        context = getApplicationContext();
        SugarContext.init(this);
        com.vanniktech.emoji.EmojiManager.install(new com.vanniktech.emoji.google.GoogleEmojiProvider()); // for the emoji keyboards of chat and forum
    }

    @Override
    public void onTerminate() {
        SugarContext.terminate();
        super.onTerminate();
    }

    public static DoorAppController getInstance() {
        return instance;
    }

    /** Same as getInstance(); kept for the callers that use this name. */
    public static synchronized DoorAppController getInstance2() {
        return instance;
    }

    public static Context appContext() {
        return context;
    }

    public static Context getAppContext() {
        return appContext();
    }

    /** Logs a plain named event (no extras) with the app's analytics. */
    public void logAnalyticsEvent(String eventName) {
        DoorUtilities.getInstance().logEventSimple(eventName);
    }
}
