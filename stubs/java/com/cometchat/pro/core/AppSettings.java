// Stand-in for com.cometchat.pro.core.AppSettings (CometChat Pro chat SDK, not served here): how
// CometChat.init sets up the SDK.
package com.cometchat.pro.core;

public class AppSettings {

    final boolean subscribePresenceForAllUsers;
    final String region;
    final boolean autoEstablishSocketConnection;

    private AppSettings(AppSettingsBuilder builder) {
        subscribePresenceForAllUsers = builder.subscribePresenceForAllUsers;
        region = builder.region;
        autoEstablishSocketConnection = builder.autoEstablishSocketConnection;
    }

    /**
     * Lacks the SDK builder's presence choices for friends or for given roles; here presence is
     * for all users or none.
     */
    public static class AppSettingsBuilder {
        private boolean subscribePresenceForAllUsers;
        private String region;
        private boolean autoEstablishSocketConnection = true;

        public AppSettingsBuilder subscribePresenceForAllUsers() {
            subscribePresenceForAllUsers = true;
            return this;
        }

        public AppSettingsBuilder setRegion(String region) {
            this.region = region;
            return this;
        }

        /** false leaves the connection closed after login until CometChat.connect(). */
        public AppSettingsBuilder autoEstablishSocketConnection(boolean autoEstablish) {
            autoEstablishSocketConnection = autoEstablish;
            return this;
        }

        public AppSettings build() {
            return new AppSettings(this);
        }
    }
}
