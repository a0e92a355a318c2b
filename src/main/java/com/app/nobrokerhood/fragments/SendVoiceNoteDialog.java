/*
 * Records a voice note from the microphone inside a dialog and hands the file to the host
 * activity. The RecordState enum (IDLE, then STARTED, then DONE) drives the mic button, and
 * validateViews redraws the views for the current state. While the state is STARTED, a Handler
 * runnable adds one to a seconds counter each second. Send uploads the file and appends its model
 * to the list of a CreateTicketActivity or GatePassActivity host. elapsedTime and isTimerRunning
 * are static, so every instance of the dialog shares them.
 */
package com.app.nobrokerhood.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.BaseScreenshotActivity;
import com.app.nobrokerhood.activities.CreateTicketActivity;
import com.app.nobrokerhood.activities.GatePassActivity;
import app.util.ApiUrls;
import app.util.AppLog;
import app.util.DoorUtilities;
import app.util.FileUploadRequest;
import com.app.nobrokerhood.models.GatePassPhotoNVoiceModel;

import java.io.File;
import java.io.IOException;

public class SendVoiceNoteDialog extends DialogFragment implements View.OnClickListener {

    private static final String TAG = "SendVoiceNoteDialog";
    /**
     * Static, so it can still hold an earlier dialog's count; onActivityCreated and resetRecorder
     * set it back to 0.
     */
    private static int elapsedTime;
    /**
     * Set true on each tick and cleared by stopTimer; startTimerAndRecorder refuses to start a
     * recording while it is true.
     */
    private static boolean isTimerRunning;
    RecordState currentState = RecordState.IDLE;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the dialog. The
     * runnable updates views, so that thread has to be the UI thread.
     */
    Handler mHandler = new Handler();
    ImageView closeBtn;

    ImageView resetBtn;

    ImageView actionIcon;

    ImageView actionSend;

    TextView stopWatch;

    TextView titleText;
    private MediaRecorder myAudioRecorder;
    private String from;
    private File outputFile = null;
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {

            // The first run is posted with no delay, so the display reads 1 at once and n+1 after
            // n seconds; for example, 3 seconds into a take it shows 4.
            if (RecordState.STARTED.equals(currentState)) {
                isTimerRunning = true;
                elapsedTime = elapsedTime + 1;

                stopWatch.setText(DoorUtilities.formatDuration(elapsedTime));
                mHandler.postDelayed(this, 1000);

            } else {
                // Once the state leaves STARTED, the next pending tick ends the loop. Until that
                // tick fires, up to a second after the stop, isTimerRunning is still true.
                stopTimer();
            }

        }
    };

    private void addRecordingToList() {
        // Does nothing when there is no recording file, for example after a failed start or a
        // reset.
        if (outputFile != null) {
            GatePassPhotoNVoiceModel audio = new GatePassPhotoNVoiceModel();
            audio.setFileType("audio_type");
            audio.setUri(Uri.fromFile(outputFile));
            // This second call overwrites the first, so the model carries the file type
            // "audioAdapter".
            audio.setFileType("audioAdapter");
            // The upload starts before the model is added to the host's list. The cast requires
            // the host to extend BaseScreenshotActivity.
            FileUploadRequest fileUploadRequest = new FileUploadRequest((BaseScreenshotActivity) getActivity(), ApiUrls.baseUrl + "api/v1/fileupload/add", audio);
            fileUploadRequest.upload();
            // Any host other than CreateTicketActivity is cast to GatePassActivity.
            if (getActivity() instanceof CreateTicketActivity) {
                ((CreateTicketActivity) getActivity()).audioItems.add(audio);
                if (((CreateTicketActivity) getActivity()).audioAdapter != null) {
                    ((CreateTicketActivity) getActivity()).audioAdapter.notifyDataSetChanged();
                }
                // The 500 ms delay makes the scroll to the bottom happen after the list change has
                // had time to lay out.
                if (CreateTicketActivity.createTicketScrollView != null)
                    CreateTicketActivity.createTicketScrollView.postDelayed(new Runnable() {
                                                                                @Override
                                                                                public void run() {
                                                                                    CreateTicketActivity.createTicketScrollView.fullScroll(View.FOCUS_DOWN);

                                                                                }
                                                                            },
                            500);
            } else {
                ((GatePassActivity) getActivity()).audioList.add(audio);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here and not in onCreateView. getView() is non-null because
        // onCreateView has returned the inflated layout by now.
        closeBtn = getView().findViewById(R.id.close_btn);
        resetBtn = getView().findViewById(R.id.reset_btn);
        actionIcon = getView().findViewById(R.id.action_icon);
        actionSend = getView().findViewById(R.id.action_icon_send);
        stopWatch = getView().findViewById(R.id.voice_message_timer);
        titleText = getView().findViewById(R.id.voice_message_status_text);
        resetBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        actionSend.setOnClickListener(this);
        actionIcon.setOnClickListener(this);
        // Clears the static count left by any earlier dialog. validateViews then runs in IDLE,
        // which resets all views to the mic prompt.
        elapsedTime = 0;
        validateViews();

    }

    @Override
    public void onClick(View v) {
        switch ((v.getId())) {
            case R.id.close_btn:
                dismiss();
                break;
            case R.id.reset_btn:
                resetRecorder();
                // resetRecorder resets views and the counter and deletes the take. Setting the
                // state afterwards lets the mic start a new take.
                currentState = RecordState.IDLE;
                break;

            case R.id.action_icon:
                // The mic button moves IDLE to STARTED and STARTED to DONE; in DONE it is hidden.
                // If startRecordingAudio fails, discardRecording puts the state back to IDLE, and
                // the validateViews call below then restores the idle views.
                if (RecordState.IDLE.equals(currentState)) {
                    currentState = RecordState.STARTED;
                    startTimerAndRecorder();
                    titleText.setText("Listening");
                    actionIcon.setImageResource(R.drawable.ic_stop_black_24dp);
                } else if (RecordState.STARTED.equals(currentState)) {

                    currentState = RecordState.DONE;
                    // The timer is not stopped here; the runnable sees DONE on its next tick and
                    // stops itself.
                    stopRecordingAudio();
                }
                validateViews();
                break;

            case R.id.action_icon_send:
                // add the recording to the list, then close.
                addRecordingToList();
                dismiss();
                break;


            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey("from")) {
            from = getArguments().getString("from");

        }
    }

    @SuppressLint("MissingInflatedId")
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature has to come before the dialog's content is set, which is why it is called
        // on the fresh dialog from super.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_send_voice_note, container);
        return view;
    }

    @Override
    public void onDestroy() {
        // The timer stops first so that no tick touches views during teardown; then the recorder
        // is released. A recorded file that was never sent is not deleted here.
        stopTimer();
        stopRecordingAudio();
        super.onDestroy();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

        FragmentActivity activity = getActivity();
        // Forwards the dismiss to the host only when the host implements OnDismissListener.
        if (activity instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
        }
    }

    /**
     * Touches views and the counter, and deletes any earlier recording file. The recorder is left
     * as it is.
     */
    void resetRecorder() {
        if (outputFile != null) {
            outputFile.delete();
            outputFile = null;
        }
        titleText.setText("Tap Mic when ready");

        actionIcon.setImageResource(R.drawable.ic_mic_black_24dp);
        actionIcon.setVisibility(View.VISIBLE);
        actionSend.setVisibility(View.GONE);
        resetBtn.setVisibility(View.GONE);
        elapsedTime = 0;
        stopWatch.setText("");
    }

    public void startRecordingAudio() {
        AppLog.verbose(TAG, "sendVoiceNote is called");
        // Files go to an "audio" folder under the app's private files directory. The result of
        // mkdir is ignored, so a folder that already exists is fine.
        File path = new File(requireContext().getFilesDir(), "/audio/");
        path.mkdir();

        try {
            // createTempFile adds a unique number between "recording" and ".mp3". The container
            // set below is 3GPP with AAC, so the suffix is only part of the name.
            outputFile = File.createTempFile("recording", ".mp3", path);
            AppLog.verbose(TAG, "outputFile.getAbsolutePath() " + outputFile.getAbsolutePath());
            myAudioRecorder = new MediaRecorder();
            // MediaRecorder needs this order: source, format, encoder, output file, prepare,
            // start. A different order throws IllegalStateException, which the outer catch turns
            // into a discard.
            myAudioRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            myAudioRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            myAudioRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            myAudioRecorder.setOutputFile(outputFile.getAbsolutePath());
            try {
                myAudioRecorder.prepare();
                myAudioRecorder.start();
                // The counter starts only once the recorder has actually started.
                mHandler.postDelayed(runnable, (long) (0));

            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
                // Releases the recorder, deletes the empty file and returns to IDLE, so a failed
                // start leaves no half-made take behind.
                discardRecording();
            }
        } catch (Exception e) {
            e.printStackTrace();
            discardRecording();
        }

    }

    void startTimerAndRecorder() {
        // The static flag stops a second take from starting while a timer loop, possibly from
        // another instance, is still running.
        if (!isTimerRunning) {
            startRecordingAudio();

        } else {
            AppLog.error(TAG, "Timer already seems to be running");
        }

    }

    public void stopRecordingAudio() {
        try {
            if (myAudioRecorder != null) {
                // stop() throws a RuntimeException when no valid audio was captured, for example
                // on an immediate stop. The catch absorbs it, and finally still releases the
                // recorder.
                myAudioRecorder.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (myAudioRecorder != null) {
                myAudioRecorder.release();
            }
            // Nulling the field makes repeat calls, as from onDestroy after a normal stop, do
            // nothing.
            myAudioRecorder = null;
        }
    }

    private void discardRecording() {
        if (myAudioRecorder != null) {
            myAudioRecorder.release();
            myAudioRecorder = null;
        }
        if (outputFile != null) {
            outputFile.delete();
            outputFile = null;
        }
        currentState = RecordState.IDLE;
    }

    void stopTimer() {
        // Removes any pending tick so the runnable never posts again.
        mHandler.removeCallbacks(runnable);
        isTimerRunning = false;
        AppLog.debug(TAG, "stopped runner");

    }

    void validateViews() {
        // IDLE delegates to resetRecorder, which also deletes any file; DONE swaps the mic for the
        // send and reset buttons.
        switch (currentState) {

            case IDLE:
                resetRecorder();
                break;

            case STARTED:
                titleText.setText("Listening");
                actionIcon.setImageResource(R.drawable.ic_stop_black_24dp);
                break;

            case DONE:
                titleText.setText("Ready to send");
                actionIcon.setVisibility(View.GONE);
                actionSend.setVisibility(View.VISIBLE);
                resetBtn.setVisibility(View.VISIBLE);
                break;
        }
    }

    public enum RecordState {
        IDLE, STARTED, DONE
    }
}
