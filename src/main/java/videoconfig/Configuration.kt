/*
 * Video compression settings, defaulting to MEDIUM quality with the minimum-bitrate check on.
 */
package videoconfig

import video.compression.VideoQuality

data class Configuration(
    val quality: VideoQuality = VideoQuality.MEDIUM,
    val frameRate: Int? = null,
    val isMinBitrateCheckEnabled: Boolean = true,
    val videoBitrate: Int? = null
)
