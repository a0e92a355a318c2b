// Stand-in for com.cometchat.pro.core.CallManager (CometChat Pro calls SDK, not served here): the
// audio output and mute state of the call on this device. No media flows, so these are state only.
package com.cometchat.pro.core;

import com.cometchat.pro.models.AudioMode;

import java.util.ArrayList;
import java.util.List;

public class CallManager {

    private static final String[] MODES = {"SPEAKER", "EARPIECE"};

    private static CallManager instance;

    private String audioMode = "EARPIECE";
    private boolean audioMuted;

    private CallManager() {
    }

    public static synchronized CallManager getInstance() {
        if (instance == null) {
            instance = new CallManager();
        }
        return instance;
    }

    /** One of the modes getAudioOutputModes offers; others are ignored, as no such output exists. */
    public synchronized void setAudioMode(String mode) {
        for (String offered : MODES) {
            if (offered.equals(mode)) {
                audioMode = mode;
            }
        }
    }

    public void getAudioOutputModes(CometChat.CallbackListener<List<AudioMode>> listener) {
        List<AudioMode> modes = new ArrayList<>();
        synchronized (this) {
            for (String mode : MODES) {
                modes.add(new AudioMode(mode, mode.equals(audioMode)));
            }
        }
        CometChat.deliverSuccess(listener, modes);
    }

    public synchronized void muteAudio(boolean muted) {
        audioMuted = muted;
    }
}
