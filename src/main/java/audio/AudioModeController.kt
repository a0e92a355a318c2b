package audio

import android.content.Context
import android.media.AudioManager

/**
 * Puts the phone's audio into the mode a call phase needs and back to normal afterwards.
 */
class AudioModeController(context: Context) {
    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /** The call phases: the callee's phone ringing, or talking. */
    enum class AudioMode2 { RINGING, IN_COMMUNICATION }

    fun applyMode(mode: AudioMode2) {
        audioManager.mode = when (mode) {
            AudioMode2.RINGING -> AudioManager.MODE_RINGTONE
            AudioMode2.IN_COMMUNICATION -> AudioManager.MODE_IN_COMMUNICATION
        }
    }

    fun reset() {
        audioManager.mode = AudioManager.MODE_NORMAL
    }
}
