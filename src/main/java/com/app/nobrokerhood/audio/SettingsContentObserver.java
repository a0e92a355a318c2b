/*
 * Runs a started service whose media session takes remote volume control, so the system can route
 * volume-key presses to it. Each press stops the ringtone through CallRingtoneWrapper. setRunning
 * starts or stops the service with the application instance and logs failures instead of throwing.
 * The session is created in onCreate and released in onDestroy.
 */
package com.app.nobrokerhood.audio;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.annotation.Nullable;
import androidx.media.VolumeProviderCompat;

import com.app.nobrokerhood.app.DoorAppController;

import app.util.AppLog;
import app.util.CallRingtoneWrapper;

public class SettingsContentObserver extends Service {

    private MediaSessionCompat mediaSession;

    public static void setRunning(boolean shouldRun) {
        try {
            if (shouldRun) {
                DoorAppController.getInstance2().startService(new Intent(DoorAppController.getInstance2(), SettingsContentObserver.class));
            } else {
                DoorAppController.getInstance2().stopService(new Intent(DoorAppController.getInstance2(), SettingsContentObserver.class));
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mediaSession = new MediaSessionCompat(this, "PlayerService");
        mediaSession.setFlags(
                MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

        // The session reports playing, at position 0 and speed 0, so it counts as active playback.
        PlaybackStateCompat state = new PlaybackStateCompat.Builder()
                .setState(PlaybackStateCompat.STATE_PLAYING, 0L, 0.0f)
                .build();
        mediaSession.setPlaybackState(state);

        // With relative control, onAdjustVolume gets only a direction, so the 100 and 50 are
        // reported values that are never changed here.
        int volumeControlType = VolumeProviderCompat.VOLUME_CONTROL_RELATIVE;
        int maxVolume = 100;
        int currentVolume = 50;

        VolumeProviderCompat myVolumeProvider =
                new VolumeProviderCompat(volumeControlType, maxVolume, currentVolume) {
                    @Override
                    public void onAdjustVolume(int direction) {
                        AppLog.error("SettingsContentObserver", "direction : " + direction);
                        // Any adjustment, up or down, stops the ringtone, and the volume itself
                        // never moves.
                        CallRingtoneWrapper.getInstance().stop();
                    }
                };
        mediaSession.setPlaybackToRemote(myVolumeProvider);
        mediaSession.setActive(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing frees the session so volume keys stop reaching it once the service stops.
        mediaSession.release();
    }


}
