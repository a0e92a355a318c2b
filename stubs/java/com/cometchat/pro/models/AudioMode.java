// Stand-in for com.cometchat.pro.models.AudioMode (CometChat Pro calls SDK, not served here): an
// audio output offered during a call.
package com.cometchat.pro.models;

public class AudioMode {

    private final String mode;
    private final boolean selected;

    public AudioMode(String mode, boolean selected) {
        this.mode = mode;
        this.selected = selected;
    }

    public String getMode() {
        return mode;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public String toString() {
        return "AudioMode{" + mode + (selected ? ", selected}" : "}");
    }
}
