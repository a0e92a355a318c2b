// Stand-in for com.moengage.core.MoEngage (MoEngage SDK, com.moengage:moe-android-sdk), which no
// registry serves here. It initialises and does nothing else: nothing is sent anywhere.
package com.moengage.core;

import android.app.Application;

import com.moengage.core.config.FcmConfig;
import com.moengage.core.config.NotificationConfig;

/**
 * Keeps the Builder's configuration; initialiseDefaultInstance only stores it, unlike the SDK,
 * which starts itself with it here, and isInitialised just reports whether one was stored.
 */
public class MoEngage {

    private static MoEngage defaultInstance;

    final Application application;
    final String appId;
    final NotificationConfig notificationConfig;
    final FcmConfig fcmConfig;

    private MoEngage(Builder builder) {
        application = builder.application;
        appId = builder.appId;
        notificationConfig = builder.notificationConfig;
        fcmConfig = builder.fcmConfig;
    }

    /** Makes this configuration the one the SDK runs with. */
    public static synchronized void initialiseDefaultInstance(MoEngage moEngage) {
        defaultInstance = moEngage;
    }

    static synchronized boolean isInitialised() {
        return defaultInstance != null;
    }

    public static class Builder {
        private final Application application;
        private final String appId;
        private NotificationConfig notificationConfig;
        private FcmConfig fcmConfig;

        public Builder(Application application, String appId) {
            this.application = application;
            this.appId = appId;
        }

        public Builder configureNotificationMetaData(NotificationConfig config) {
            notificationConfig = config;
            return this;
        }

        public Builder configureFcm(FcmConfig config) {
            fcmConfig = config;
            return this;
        }

        public MoEngage build() {
            if (appId == null || appId.trim().isEmpty()) {
                throw new IllegalStateException("App id is empty");
            }
            return new MoEngage(this);
        }
    }
}
