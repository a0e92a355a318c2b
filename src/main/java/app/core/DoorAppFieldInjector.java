package app.core;

import com.app.nobrokerhood.app.DoorAppController;

import chat.ChatHandler;

public final class DoorAppFieldInjector {

    public static void setDependency(DoorAppController controller, ChatHandler chatHandler) {
        // Assigns the field directly, so chatHandler has to stay visible from this package.
        controller.chatHandler = chatHandler;
    }

}
