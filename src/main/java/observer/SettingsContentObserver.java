package observer;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

import app.util.CallRingtoneWrapper;

/**
 * Watches the system settings while a call rings: when the ring volume changes, as it does on a
 * volume key press, the ringtone is silenced.
 */
public class SettingsContentObserver extends ContentObserver {
    private final AudioManager audioManager;
    private int ringVolume;

    public SettingsContentObserver(Context context, Handler handler) {
        super(handler);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        ringVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
    }

    @Override
    public boolean deliverSelfNotifications() {
        return false;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
        if (volume != ringVolume) {
            ringVolume = volume;
            CallRingtoneWrapper.getInstance().stop();
        }
    }
}
