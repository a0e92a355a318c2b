/*
 * Sets up and tears down the device audio for a call. requestFocus takes exclusive transient focus
 * on the voice-call stream. applyMode unmutes the microphone, chooses speaker or earpiece by mode,
 * switches to communication mode and passes the mode to AudioModeController. release reverses
 * these steps and restores the devices; it also plays a beep for video calls and stops any active
 * Bluetooth SCO link.
 */
package audio

import android.content.Context
import android.media.AudioManager
import android.media.SoundPool
import app.util.DoorUtilities
import com.app.nobrokerhood.R

class AudioRouteManager(context: Context) {
    private val context = context
    private val audioDeviceHelper = AudioDeviceHelper(context)
    private val audioModeController = AudioModeController(context)
    /**
     * A single-stream pool on the voice-call stream. load is asynchronous, so the beep is played
     * only after loading has finished.
     */
    private val soundPool = SoundPool(1, AudioManager.STREAM_VOICE_CALL, 0)
    private val beepSoundId = soundPool.load(context, R.raw.beep_beep, 1)

    fun requestFocus() {
        val audioManager = DoorUtilities.getInstance().getAudioManager(context)!!
        audioManager.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE)
    }

    fun applyMode(mode: AudioModeController.AudioMode2) {
        val audioManager = DoorUtilities.getInstance().getAudioManager(context)!!
        audioManager.setMicrophoneMute(false)
        // Ringing uses the speaker and communication uses the earpiece; any other mode leaves the
        // speaker setting unchanged.
        when (mode) {
            AudioModeController.AudioMode2.RINGING -> audioManager.setSpeakerphoneOn(true)
            AudioModeController.AudioMode2.IN_COMMUNICATION -> audioManager.setSpeakerphoneOn(false)
            else -> { /* no-op */ }
        }
        // release() sets it back to MODE_NORMAL.
        audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
        audioModeController.applyMode(mode)
    }

    fun release(isVideoCallOn: Boolean) {
        val audioManager = DoorUtilities.getInstance().getAudioManager(context)!!
        audioManager.setSpeakerphoneOn(false)
        audioManager.setMicrophoneMute(false)
        audioManager.mode = AudioManager.MODE_NORMAL
        audioManager.abandonAudioFocus(null)
        audioDeviceHelper.restore()
        audioModeController.reset()
        // The end-of-call beep plays only when a video call was active.
        if (isVideoCallOn) {
            soundPool.play(beepSoundId, 1f, 1f, 0, 0, 1f)
        }
        if (audioManager.isBluetoothScoOn) {
            audioManager.isBluetoothScoOn = false
            audioManager.stopBluetoothSco()
        }
    }

    companion object {
    }
}
