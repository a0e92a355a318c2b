// Stand-in for com.cometchat.pro.core.CallSettings (CometChat Pro calls SDK, not served here): the
// session a started call joins and how it starts. No media flows in this run, so the view and the
// mute flags are only kept.
package com.cometchat.pro.core;

import android.app.Activity;
import android.view.ViewGroup;

public class CallSettings {

    final Activity activity;
    final ViewGroup view;
    final String sessionId;
    final boolean audioMuted;
    final boolean videoMuted;
    final boolean audioOnly;
    final boolean recording;

    private CallSettings(CallSettingsBuilder builder) {
        activity = builder.activity;
        view = builder.view;
        sessionId = builder.sessionId;
        audioMuted = builder.audioMuted;
        videoMuted = builder.videoMuted;
        audioOnly = builder.audioOnly;
        recording = builder.recording;
    }

    /**
     * The SDK builder has more options, such as turning off its default call layout; this one
     * takes only the five setters here.
     */
    public static class CallSettingsBuilder {
        private final Activity activity;
        private final ViewGroup view;
        private String sessionId;
        private boolean audioMuted;
        private boolean videoMuted;
        private boolean audioOnly;
        private boolean recording;

        public CallSettingsBuilder(Activity activity, ViewGroup view) {
            this.activity = activity;
            this.view = view;
        }

        public CallSettingsBuilder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public CallSettingsBuilder startWithAudioMuted(boolean muted) {
            audioMuted = muted;
            return this;
        }

        public CallSettingsBuilder startWithVideoMuted(boolean muted) {
            videoMuted = muted;
            return this;
        }

        public CallSettingsBuilder setAudioOnlyCall(boolean audioOnly) {
            this.audioOnly = audioOnly;
            return this;
        }

        public CallSettingsBuilder startRecordingOnCallStart(boolean recording) {
            this.recording = recording;
            return this;
        }

        public CallSettings build() {
            return new CallSettings(this);
        }
    }
}
