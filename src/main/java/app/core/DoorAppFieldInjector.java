/*
 * Assigns the given AuthApi to the controller's chatHandler field and does nothing else.
 */
package app.core;

import com.app.nobrokerhood.app.DoorAppController;

import auth.AuthApi;

public final class DoorAppFieldInjector {

    public static void setDependency(DoorAppController controller, AuthApi chatHandler) {
        controller.chatHandler = chatHandler;
    }

}
