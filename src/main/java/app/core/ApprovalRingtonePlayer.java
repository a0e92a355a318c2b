/*
 * Plays an approval alert through one static MediaPlayer, choosing among three raw sound resources
 * by a stored level: "low", "medium", or anything else for the high one. getInstance must run
 * first, because it creates the player, fetches the AudioManager and records the application
 * context that the other methods read. playNotificationCallRingtone loops the chosen sound only in
 * normal ringer mode and outside a call. setRingtoneLevel saves a new level and plays it as a
 * preview that a timer stops after five seconds, and stopRingtone halts whatever is sounding.
 * Playing, failure and stopping are each reported as logged events with their details.
 */
package app.core;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.net.Uri;
import android.util.Log;

import com.app.nobrokerhood.app.DoorAppController;

import java.io.IOException;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import prefs.PrefsManager;
import app.util.AppLog;
import app.util.DoorUtilities;

public class ApprovalRingtonePlayer implements AudioManager.OnAudioFocusChangeListener {
    private static final String TAG = "q2.v";

    static String getTag() {
        return TAG;
    }

    /**
     * Created once by getInstance while it holds the class lock; every caller then shares this
     * object and the static fields below.
     */
    private static ApprovalRingtonePlayer instance;
    private static AudioManager audioManager;
    Ringtone r;
    private static int savedStreamVolume;
    /**
     * These hold the latest preview stop task and its timer, so that a newer playRingtone call can
     * cancel them before it schedules its own.
     */
    private TimerTask ringTimerTask;
    private Timer ringTimer;

    /**
     * The one player behind every method. Its state matters: setDataSource works only from idle,
     * which is why each path resets the player first, and start needs a prepared player.
     */
    private static MediaPlayer mediaPlayer;
    /**
     * Set only in getInstance; the preference reads and writes use it, so they depend on
     * getInstance having run.
     */
    private static Context appContext;

    public ApprovalRingtonePlayer() {

    }

    /**
     * Only the first call builds anything: the player, the AudioManager and the context. Later
     * calls return the same instance and leave the player as it is.
     */
    public static synchronized ApprovalRingtonePlayer getInstance() {
        AppLog.error(TAG, "getInstance()");
        if (instance == null) {
            appContext = DoorAppController.getInstance();
            instance = new ApprovalRingtonePlayer();
            mediaPlayer = new MediaPlayer();
            audioManager = (AudioManager) DoorAppController.getInstance().getSystemService(Context.AUDIO_SERVICE);
            savedStreamVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
            // With the ring volume at zero, the stream type and looping are left at the player's
            // defaults here. playNotificationCallRingtone still turns looping on before it starts.
            if (audioManager.getStreamVolume(AudioManager.STREAM_RING) != 0) {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
                mediaPlayer.setLooping(true);
            }
        }
        return instance;
    }

    /**
     * Writes under "prefPreApprovalRingtone", the same key that getRingtonePreference and
     * playNotificationCallRingtone read with "high" as the default.
     */
    private void saveRingtonePreference(Context context, String level) {
        PrefsManager.getInstance().putString(context, "prefPreApprovalRingtone", level);
    }


    /**
     * Returns "high" when no level has been saved yet.
     */
    public String getRingtonePreference() {
        return PrefsManager.getInstance().getString(appContext, "prefPreApprovalRingtone", "high");
    }

    /**
     * Synchronized on the instance, the same lock the stop timer and stopRingtone take. The high
     * resource is the starting choice, and the stored level replaces it case-insensitively:
     * "Medium" gives the mid sound, while "HIGH" or any unknown text keeps the high one.
     */
    public synchronized void playNotificationCallRingtone() {
        Uri alert = Uri.parse("android.resource://" + DoorAppController.getInstance().getApplicationContext().getPackageName() + "/raw/approval_notification_high");
        try {
            if (mediaPlayer != null) {
                // The player is reset here, which returns it to the idle state that
                // setDataSource below requires.
                if (mediaPlayer.isPlaying()) {
                    // stopRingtone also logs a RING_TONE_STOPPED event that carries this label as
                    // the caller.
                    stopRingtone("VolumeWrapper playNotificationCallRingtone");
                    AppLog.error(TAG, "play ringtone stop");
                }
                mediaPlayer.reset();
                String alertType = PrefsManager.getInstance().getString(appContext, "prefPreApprovalRingtone", "high");
                if (alertType.equalsIgnoreCase("low")) {
                    alert = Uri.parse("android.resource://" + DoorAppController.getInstance().getApplicationContext().getPackageName() + "/raw/approval_notification_low");
                } else if (alertType.equalsIgnoreCase("medium")) {
                    alert = Uri.parse("android.resource://" + DoorAppController.getInstance().getApplicationContext().getPackageName() + "/raw/approval_notification_mid");
                }

                if (alert != null) {
                    // The values 2, 1 and 0 are AudioManager's normal, vibrate and silent ringer
                    // modes. Only normal mode loads a sound; the other two only log, so the player
                    // is left reset and idle.
                    int ringerMode = audioManager.getRingerMode();
                    switch (ringerMode) {
                        case 2:
                        /**Normal mode, play the ringtone**/
                            mediaPlayer.setDataSource(DoorAppController.getInstance(), alert);
                            mediaPlayer.prepare();
                            mediaPlayer.setLooping(true);
                            AppLog.info("MyApp", "Normal mode");
                            HashMap<String,String> logoutAlertPlayed = new HashMap<>();
                            logoutAlertPlayed.put("ringtoneSelected",PrefsManager.getInstance().getString(appContext, "prefPreApprovalRingtone", "high"));
                            DoorUtilities.getInstance().logEventWithContext(DoorAppController.getInstance().getApplicationContext(),"APPROVAL_RING_PLAYING",logoutAlertPlayed);
                            // The sound is loaded and the play event is logged even during a phone
                            // call, but start is skipped while the audio mode is MODE_IN_CALL, so
                            // the player stays prepared and silent.
                            if (audioManager.getMode() != AudioManager.MODE_IN_CALL) {
                                mediaPlayer.start();
                            }
                            break;
                        case 1:
                            AppLog.info("MyApp", "Vibrate mode");
                            break;
                        case 0:
                            AppLog.info("MyApp", "Silent mode");
                            /**Silent mode, no action**/
                            break;
                    }
                }

            }
        } catch (Exception e) {
            // The failure event records the ringer mode, audio mode, notification state, error
            // message, ring and media volumes, stored level and, when known, the URI. The player
            // is then reset so the next call starts from idle.
            HashMap<String,String> logoutAlertFailed = new HashMap<>();
            logoutAlertFailed.put("ringerMode",""+audioManager.getRingerMode());
            logoutAlertFailed.put("mode",""+audioManager.getMode());
            logoutAlertFailed.put("notificationDisabled",""+DoorUtilities.getInstance().notificationsDisabled(DoorAppController.getInstance()));
            // getMessage can return null, which HashMap accepts as a value.
            logoutAlertFailed.put("errorCause",e.getMessage());
            logoutAlertFailed.put("ringVolume",""+audioManager.getStreamVolume(AudioManager.STREAM_RING));
            logoutAlertFailed.put("mediaVolume",""+audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            logoutAlertFailed.put("ringtoneSelected",PrefsManager.getInstance().getString(appContext, "prefPreApprovalRingtone", "high"));
            if (alert!=null){
                logoutAlertFailed.put("alertUri",""+alert.toString());
            }
            DoorUtilities.getInstance().logEventWithContext(DoorAppController.getInstance().getApplicationContext(),"APPROVAL_RING_FAILED",logoutAlertFailed);
            AppLog.logException(e);
            mediaPlayer.reset();
        }


    }

    /**
     * Expects a prepared player, as setRingtoneLevel leaves it. If the sound is already playing,
     * stop followed by prepare makes start begin from the top again.
     */
    public void playRingtone() {
        try {
            AppLog.error(TAG, "playRingtone()");
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.prepare();
            }
            mediaPlayer.start();
            // A new Timer, and so a new thread, is made on every call. The task cancels its own
            // timer when it runs, and a later call cancels the earlier timer.
            final Timer timer = new Timer();
            // Only the latest preview's limit applies. For example, two calls three seconds apart
            // stop the sound five seconds after the second call, eight seconds after the first.
            if (ringTimerTask != null) {
                ringTimerTask.cancel();
            }
            if (ringTimer != null) {
                ringTimer.cancel();
            }
            ringTimer = timer;
            ringTimerTask = new TimerTask() {
                @Override
                public void run() {
                    Log.e(getTag(), "run: ");
                    // Taking the instance lock keeps this stop from interleaving with the
                    // synchronized methods that also touch the player.
                    synchronized (ApprovalRingtonePlayer.this) {
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            try {
                                AppLog.error(getTag(), "playRingtone() mediaPlayer.stop()");
                                mediaPlayer.stop();
                                AppLog.error(getTag(), "playRingtone() mediaPlayer.prepare()");
                                // Preparing again after stop leaves the player ready, so a later
                                // playRingtone can start it without a new data source.
                                mediaPlayer.prepare();
                            } catch (IOException e) {
                                AppLog.logException(e);
                            }
                        }
                    }
                    // Cancelling the timer once its single task has run ends that timer's thread.
                    timer.cancel();
                }
            };
            timer.schedule(ringTimerTask, 5000);
        } catch (IOException e) {
            AppLog.error(TAG, "playRingtone() exception");
            mediaPlayer.stop();
            AppLog.logException(e);
        }
    }


    /**
     * The level is saved before any playback, so it persists even if the preview fails. Any
     * exception after that point is only printed. As in playNotificationCallRingtone, a level
     * other than low or medium selects the high sound.
     */
    public void setRingtoneLevel(String alertType) {
        AppLog.error(TAG, "setVolume()");
        saveRingtonePreference(appContext, alertType);
        if (audioManager == null) {
            audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        }
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.reset();
            }

            Uri alert = null;
            if (alertType.equalsIgnoreCase("low")) {
                alert = Uri.parse("android.resource://" + DoorAppController.getInstance().getApplicationContext().getPackageName() + "/raw/approval_notification_low");
            } else if (alertType.equalsIgnoreCase("medium")) {
                alert = Uri.parse("android.resource://" + DoorAppController.getInstance().getApplicationContext().getPackageName() + "/raw/approval_notification_mid");
            } else {
                alert = Uri.parse("android.resource://" + DoorAppController.getInstance().getApplicationContext().getPackageName() + "/raw/approval_notification_high");

            }
            // The reset above leaves the player idle, as setDataSource requires; prepare then
            // gives playRingtone the prepared state it expects.
            mediaPlayer.setDataSource(DoorAppController.getInstance(), alert);
            mediaPlayer.prepare();
            playRingtone();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Stops the Ringtone field and the media player if each is playing. At most one
     * RING_TONE_STOPPED event is logged even when both were playing, and none is logged when
     * neither was.
     */
    public synchronized void stopRingtone(String fromWhere) {
        Boolean isRingPlaying = false;
        if (r != null && r.isPlaying()) {
            r.stop();
            r = null;
            HashMap<String,String> ringStop = new HashMap<>();
            ringStop.put("fromWhere",fromWhere);
            DoorUtilities.getInstance().logEventWithContext(DoorAppController.getInstance().getApplicationContext(),"RING_TONE_STOPPED",ringStop);
            isRingPlaying = true;
        }
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            AppLog.info(TAG, "stopRingtone() mediaPlayer.stop()");
            mediaPlayer.stop();
            AppLog.info(TAG, "stopRingtone() mediaPlayer.prepare()");
            // Reset returns the player to idle, so it cannot play again until setRingtoneLevel or
            // playNotificationCallRingtone sets a data source.
            mediaPlayer.reset();

            if (!isRingPlaying){
                HashMap<String,String> ringStop = new HashMap<>();
                ringStop.put("fromWhere",fromWhere);
                DoorUtilities.getInstance().logEventWithContext(DoorAppController.getInstance().getApplicationContext(),"RING_TONE_STOPPED",ringStop);
            }
        }

    }

    /**
     * Only logs the focus change code; it does not change playback.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        AppLog.debug("VolumeWrapper", "Log -> int " + focusChange);
    }

}
