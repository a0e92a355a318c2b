/*
 * Fans the system's battery-low and battery-okay broadcasts out to the listeners registered on
 * this instance; other actions reach nobody. Listeners sit in a set, so adding one twice still
 * gives one call.
 */
package com.app.nobrokerhood.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

/**
 * Receives the battery low / okay broadcasts and passes them on to its listeners.
 */
public class BatteryLowReceiver extends BroadcastReceiver {

    public interface BatteryLowListener {
        void batteryLow();

        void batteryOkay();
    }

    private final Set<BatteryLowListener> listeners = new HashSet<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        // Loops over a copy so a listener may register or unregister during its callback without a
        // ConcurrentModificationException.
        for (BatteryLowListener listener : new HashSet<>(listeners)) {
            if (Intent.ACTION_BATTERY_LOW.equals(intent.getAction())) {
                listener.batteryLow();
            } else if (Intent.ACTION_BATTERY_OKAY.equals(intent.getAction())) {
                listener.batteryOkay();
            }
        }
    }

    public void register(BatteryLowListener listener) {
        listeners.add(listener);
    }

    public void unregister(BatteryLowListener listener) {
        listeners.remove(listener);
    }
}
