/*
 * Enumerates the two kinds of call: audio or video.
 */
package call.model

enum class CallType {
    AUDIO, VIDEO
}
