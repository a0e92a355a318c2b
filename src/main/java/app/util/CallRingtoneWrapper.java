/*
 * Plays the default ringtone in a loop with vibration, and stops both again, through one shared
 * instance whose MediaPlayer and Vibrator are static. getInstance() creates them on its first
 * call. play() resets and prepares the player on every call and starts sound only in normal ringer
 * mode outside a call. stop() halts the player, cancels vibration, gives up audio focus and clears
 * SettingsContentObserver's running flag.
 */
package app.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import com.app.nobrokerhood.app.DoorAppController;
import com.app.nobrokerhood.audio.SettingsContentObserver;

public class CallRingtoneWrapper implements AudioManager.OnAudioFocusChangeListener {

    private static CallRingtoneWrapper instance = null;

    private static MediaPlayer player;
    private static Vibrator vibrator;


    private CallRingtoneWrapper() {
    }

    public static CallRingtoneWrapper getInstance() {
        try {
            // Setup runs only once, and later calls return the same instance unchanged. The ring
            // stream and looping are set here only if the ring volume is non-zero at that first
            // call.
            if (instance == null) {
                instance = new CallRingtoneWrapper();
                player = new MediaPlayer();
                AudioManager audioManager = (AudioManager) DoorAppController.getInstance2().getSystemService(Context.AUDIO_SERVICE);
                if (audioManager.getStreamVolume(AudioManager.STREAM_RING) != 0) {
                    player.setAudioStreamType(AudioManager.STREAM_RING);
                    player.setLooping(true);

                }
                if (vibrator == null) {
                    vibrator = (Vibrator) DoorAppController.getInstance2().getSystemService(Context.VIBRATOR_SERVICE);
                }
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
        return instance;
    }

    public synchronized void play() {
        try {
            if (player != null) {
                // Stopping first also abandons audio focus and clears the observer flag before the
                // new setup begins.
                if (player.isPlaying()) {
                    stop();
                    AppLog.error("CallRingtoneWrapper", "play ringtone stop");
                }
                long[] pattern = {0, 100, 1000, 1000, 1000, 1000, 1000};

                // Vibration starts before the ringer mode is checked, so it also runs in silent
                // and vibrate modes. It repeats from index 6 of the pattern until stop() cancels
                // it.
                vibrator.vibrate(pattern,6, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
                // reset() returns the player to idle so that setDataSource can be called again on
                // every play.
                player.reset();
                Uri ringToneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                player.setDataSource(DoorAppController.getInstance2(), ringToneUri);
                // prepare() is synchronous, so the ringtone is loaded before start() can run.
                player.prepare();
                player.setLooping(true);
                AudioManager am = (AudioManager) DoorAppController.getInstance2().getSystemService(Context.AUDIO_SERVICE);
                // This object is the focus listener, and stop() abandons focus with the same
                // object.
                am.requestAudioFocus(this,AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN);

                int ringerMode = am.getRingerMode();
                switch (ringerMode) {
                    case AudioManager.RINGER_MODE_SILENT:
                        AppLog.info("MyApp", "Silent mode");
                        break;
                    case AudioManager.RINGER_MODE_VIBRATE:
                        AppLog.info("MyApp", "Vibrate mode");
                        break;
                    case AudioManager.RINGER_MODE_NORMAL:
                        AppLog.info("MyApp", "Normal mode");
                        // no ringtone while a call is in progress
                        if (am.getMode() != AudioManager.MODE_IN_CALL) {
                            player.start();
                        }
                        break;
                }

            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    public void stop() {
        AppLog.error("CallRingtoneWrapper", "stopRingtone()");
        if (player != null) {
            player.stop();
            AppLog.error("CallRingtoneWrapper", "stopping Ringtone()");
        }
        if (vibrator != null) {
            vibrator.cancel();
        }
        AudioManager am = (AudioManager) DoorAppController.getInstance2().getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            am.abandonAudioFocus(this);
        }
        SettingsContentObserver.setRunning(false);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Focus changes are only logged; playback is not paused or stopped here.
        AppLog.debug("Tagg", "focus -> " + focusChange);
    }
}
