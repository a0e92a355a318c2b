// Stand-in for com.moengage.core.internal.model.DevicePreferences (MoEngage SDK internals, not
// served here): the type of the device preferences in the program's batch models.
package com.moengage.core.internal.model;

public class DevicePreferences {
}
