// Stand-in for com.moengage.core.config.FcmConfig (MoEngage SDK, not served here): whether the SDK
// registers for push tokens itself (the program passes its own token instead).
package com.moengage.core.config;

public class FcmConfig {

    final boolean isRegistrationEnabled;

    public FcmConfig(boolean isRegistrationEnabled) {
        this.isRegistrationEnabled = isRegistrationEnabled;
    }
}
