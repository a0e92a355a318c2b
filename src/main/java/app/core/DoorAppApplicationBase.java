/*
 * Application base that builds the app-wide component on first request, using this application as
 * its context module, and injects DoorAppController's fields before the rest of onCreate runs.
 * injectOnce keeps injection to a single pass.
 */
package app.core;

import android.app.Application;

import com.app.nobrokerhood.app.DoorAppController;

import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

public abstract class DoorAppApplicationBase extends Application implements GeneratedComponentManager<Object>
{

    /**
     * The supplier runs only when the manager first needs the component.
     */
    private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
        @Override
        public Object get() {
            return DaggerAppComponent.builder().applicationContextModule(new ApplicationContextModule(DoorAppApplicationBase.this)).build();
        }
    });
    private boolean injected = false;

    public final ApplicationComponentManager getComponentManager() {
        return componentManager;
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    /**
     * Casting this to DoorAppController requires the running application to be that class.
     */
    protected void injectOnce() {
        if (!injected) {
            injected = true;
            ((DoorAppInjector) generatedComponent())
                    .inject((DoorAppController) Preconditions.checkNotNull(this));
        }
    }

    @Override
    public void onCreate() {
        // Injection comes before super.onCreate so that the fields are already set when startup
        // continues.
        injectOnce();
        super.onCreate();
    }
}
