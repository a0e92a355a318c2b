/*
 * Names the media kinds and parses a string into one of them.
 */
package app.adapters2

enum class MediaType {

    IMAGE, GIF, VIDEO, LOTTIE, TIMEOUT, ERROR;

    companion object {
        /**
         * Matching ignores case, so "gif" gives GIF; null or unknown text returns ERROR instead of
         * throwing.
         */
        fun fromName(value: String?): MediaType {
            return when {
                IMAGE.name.equals(value, true) -> IMAGE
                GIF.name.equals(value, true) -> GIF
                VIDEO.name.equals(value, true) -> VIDEO
                LOTTIE.name.equals(value, true) -> LOTTIE
                TIMEOUT.name.equals(value, true) -> TIMEOUT

                else -> {
                    ERROR
                }
            }
        }

    }
}
