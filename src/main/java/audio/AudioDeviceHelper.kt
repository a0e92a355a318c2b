package audio

import android.content.Context
import android.media.AudioManager

/**
 * Remembers the speaker and microphone state found when a call's audio is taken over and puts it
 * back when the call releases the audio.
 */
class AudioDeviceHelper(context: Context) {
    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private val speakerWasOn = audioManager.isSpeakerphoneOn
    private val microphoneWasMuted = audioManager.isMicrophoneMute

    fun restore() {
        audioManager.isSpeakerphoneOn = speakerWasOn
        audioManager.isMicrophoneMute = microphoneWasMuted
    }
}
