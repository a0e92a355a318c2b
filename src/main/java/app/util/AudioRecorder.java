/*
 * Records microphone audio to a timestamped AAC file in the app's external "Audio" directory, and
 * shows a running MM:SS timer and a blinking indicator while it records. startRecording either
 * asks for permissions or plays a short beep; the file, timer task and MediaRecorder are only
 * created when the beep finishes. stopRecording releases the recorder, cancels the timer and
 * restores the input hint. If the timer got past zero, it then passes a FileProvider URI to the
 * hosting chat or forum activity. The static elapsedSeconds counter is shared by every instance,
 * and recordRequested lets a stop during the beep cancel the pending start.
 */
package app.util;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.BaseActivity5;
import com.app.nobrokerhood.activities.ChatActivity;
import com.app.nobrokerhood.activities.ForumDetailOrReplyActivity;
import com.app.nobrokerhood.utilities.RichEditText;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class AudioRecorder {
    private Activity activity;
    private TextView timerView;
    private ImageView recordingIndicator;
    private EditText messageInput;

    private MediaRecorder recorder = null;
    private File outputFile = null;
    /**
     * startRecording sets recordRequested and stopRecording clears it; recordingStarted becomes
     * true only once recorder.start() returns, and the timer task ticks only while both are true.
     */
    private boolean recordRequested = false;
    private boolean recordingStarted;

    private static final String TAG = "k5.b";


    /** Formats elapsed time (in seconds) to MM:SS format. */
    private static String formatElapsed(long seconds) {

        // Splits the total into days, hours, minutes and seconds by subtraction, but prints only
        // minutes and seconds, so hours and days are dropped. For example, 125 gives m=2, s=5 and
        // prints "02:05", while 3725 gives h=1, m=2, s=5 and also prints "02:05".
        int d = (int) TimeUnit.SECONDS.toDays(seconds);
        long h = TimeUnit.SECONDS.toHours(seconds) - TimeUnit.DAYS.toHours(d);
        long m = TimeUnit.SECONDS.toMinutes(seconds) - TimeUnit.DAYS.toMinutes(d) - TimeUnit.HOURS.toMinutes(h);
        long s = TimeUnit.SECONDS.toSeconds(seconds) - TimeUnit.DAYS.toSeconds(d) - TimeUnit.HOURS.toSeconds(h) - TimeUnit.MINUTES.toSeconds(m);
        String minutes = m < 10 ? "0" + m : String.valueOf(m);
        String secs = s < 10 ? "0" + s : String.valueOf(s);
        return minutes + ":" + secs;

    }

    /** Runnable used to track recording duration. */
    private Runnable timerTask;
    /**
     * Starts at -1 so the first tick raises it to 0, which is the moment the recording UI is
     * shown.
     */
    private static int elapsedSeconds = -1;
    /** Handler to manage the timer task. */
    private Handler timerHandler;

    public AudioRecorder(Activity activity, TextView timerView, ImageView recordingIndicator, RichEditText messageInput) {
        this.activity = activity;
        this.timerView = timerView;
        this.recordingIndicator = recordingIndicator;
        this.messageInput = messageInput;
    }

    /**
     * Prepares the recording timer, which updates the UI every second
     * and stops recording automatically after 2 minutes.
     */
    private void startTimer() {
        try {
            if (timerHandler != null) {
                // Drops any callbacks still queued on an earlier handler before it is replaced, so
                // two timer loops never tick the shared counter.
                timerHandler.removeCallbacksAndMessages(null);
            }

            timerHandler = new Handler();
            timerTask = new Runnable() {
                @Override
                public void run() {
                    try {
                        // Stops the loop without rescheduling once a stop has cleared
                        // recordRequested or before the recorder has started.
                        if (!recordRequested || !recordingStarted) return;

                        elapsedSeconds++;

                        if (elapsedSeconds == 0) {
                            setRecordingUi(true); // show timer and blink animation
                        }

                        timerView.setText(formatElapsed(elapsedSeconds));
                        // The task reschedules itself every 1000 ms; the first run is posted with
                        // zero delay right after the recorder starts.
                        timerHandler.postDelayed(this, 1000);

                        // auto-stop recording after 2 minutes
                        if (elapsedSeconds == 120) {
                            // At 120 ticks, about two minutes, the recording ends. stopRecording
                            // removes the callback that was just rescheduled and resets the
                            // counter, so the log line below prints -1.
                            stopRecording();
                            DoorUtilities.getInstance().showBlackToast("Recording cannot be more that 2 mins", activity);
                        }

                        AppLog.info(TAG, "audioRecording run: elapsedTime " + elapsedSeconds);
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                }
            };
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Toggles the UI visibility and blink animation for recording state.
     */
    private void setRecordingUi(boolean visible) {
        try {
            if (visible) {
                timerView.setVisibility(View.VISIBLE);
                recordingIndicator.setVisibility(View.VISIBLE);
                messageInput.setHint("");

                // Blink animation for indicator
                Animation anim = new AlphaAnimation(0.0f, 1.0f);
                // A 500 ms fade-in, reversed and repeated forever, makes the indicator blink once
                // per second.
                anim.setDuration(500);
                anim.setRepeatMode(Animation.REVERSE);
                anim.setRepeatCount(Animation.INFINITE);
                recordingIndicator.startAnimation(anim);

            } else {
                // Resets alpha and clears the animation so the indicator is not left half-faded
                // the next time it is shown.
                recordingIndicator.setAlpha(1f);
                recordingIndicator.clearAnimation();
                recordingIndicator.setVisibility(View.GONE);
                timerView.setAlpha(1f);
                timerView.setVisibility(View.GONE);
                messageInput.setHint(activity.getString(R.string.hint_type_a_message));
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Requests permissions if needed, otherwise plays a beep and then starts recording.
     */
    public void startRecording() {
        try {
            if (DoorUtilities.needsPermissions(activity)) {
                // Recording does not start on this path; the call only requests permissions with
                // code 2207. The cast needs the activity to be a BaseActivity5, and any failure is
                // caught and logged below.
                DoorUtilities.requestRecordAndStoragePermissions((BaseActivity5) activity, 2207);

            } else {
                // This is set before the beep so that a stopRecording call during the beep clears
                // it and the completion listener stops instead of recording.
                recordRequested = true;
                // Play a beep before recording starts
                MediaPlayer beepPlayer = MediaPlayer.create(activity, R.raw.record_audio_beep);
                beepPlayer.setVolume(0.03f, 0.03f);

                beepPlayer.start();
                beepPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        try {
                            // The beep player is released first; if a stop came in during the
                            // beep, stopRecording runs its cleanup and nothing is recorded.
                            beepPlayer.release();
                            if (!recordRequested) {
                                stopRecording();
                                return;
                            }

                            // App-specific external directory: /Android/data/<pkg>/files/Audio
                            File dir = activity.getExternalFilesDir("Audio");
                            // If the external files directory is unavailable, nothing is recorded
                            // and the user gets no feedback.
                            if (dir != null) {
                                dir.mkdirs();
                                outputFile = new File(dir, "recording_" + System.currentTimeMillis() + ".aac");
                                AppLog.info(TAG, "audioRecording start: " + outputFile);

                                // The timer is created before the recorder because timerHandler
                                // and timerTask must exist when the first tick is posted below.
                                startTimer();

                                recorder = new MediaRecorder();
                                // MediaRecorder needs this order: source, output format, encoder,
                                // output file, prepare, then start.
                                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                                recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
                                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                                recorder.setOutputFile(outputFile.toString());
                                recorder.prepare();
                                recorder.start();
                                // This is set only after start succeeds, so if prepare or start
                                // throws, the timer guard keeps the UI hidden.
                                recordingStarted = true;
                                // The immediate first tick moves the counter from -1 to 0 and
                                // shows the recording UI.
                                timerHandler.postDelayed(timerTask, 0);

                                if(recordRequested) {
                                    DoorUtilities.getInstance().showGreenToast("Recording started", activity);
                                }
                            }
                        } catch (Exception e) {
                            AppLog.logException(e);
                        }
                    }
                });
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Stops the recording.
     */
    public void stopRecording() {
        try {
            // Cleared first so a pending beep listener or timer tick does nothing further.
            recordRequested = false;
            try {
                if (recorder != null) {
                    try {
                        // stop() is skipped if recording never began, and its exceptions (it
                        // throws when too little audio was captured) are caught here so reset and
                        // release still run.
                        if (recordingStarted) {
                            recorder.stop();
                        }
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                    recorder.reset();
                    recorder.release();
                }
            } catch (Exception e) {
                AppLog.logException(e);
            }
            recorder = null;
            if (timerHandler != null) {
                if (timerTask != null) {
                    timerHandler.removeCallbacks(timerTask);
                    timerHandler.removeCallbacksAndMessages(null);
                    timerHandler = null;
                    timerTask = null;
                }
            }
            setRecordingUi(false);

            // A count of 0 or less means the timer never got past its first tick, so no file is
            // delivered. For example, stopping after 0.5 s leaves 0 and the clip is discarded,
            // while stopping near 3 s leaves 3 and the clip is delivered.
            if(elapsedSeconds <=0){
                elapsedSeconds = -1;
                return;
            }

            elapsedSeconds = -1;

                /* Deliver the recorded file after a short delay */
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppLog.info(TAG, "audioRecording stopped: " + outputFile);
                    DoorUtilities.getInstance().showGreenToast("Recording completed", activity);
                    // The authority string must match a FileProvider declared for the app whose
                    // paths include the Audio directory.
                    Uri fileProviderUri = FileProvider.getUriForFile(activity, "com.app.nobrokerhood.provider", outputFile);
                    AppLog.info(TAG, "audioRecording stopped fileProviderUri: " + fileProviderUri);

                    // Only these two activity types receive the URI; any other host sees the toast
                    // but gets no file.
                    if (activity instanceof ChatActivity) {
                        ((ChatActivity) activity).handleAudioResult(fileProviderUri);
                    }
                    else if(activity instanceof ForumDetailOrReplyActivity){
                        ((ForumDetailOrReplyActivity)activity).sendAudio(fileProviderUri);
                    }

                }
            }, 10);


        } catch (Exception e) {
            AppLog.logException(e);
        }
    }
}
