/*
 * The component implements this to fill in DoorAppController's fields.
 */
package app.core;

import com.app.nobrokerhood.app.DoorAppController;

public interface DoorAppInjector {
    void inject(DoorAppController doorAppController);
}
