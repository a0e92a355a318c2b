/*
 * Five quality levels, listed from highest to lowest.
 */
package video.compression

enum class VideoQuality {
    VERY_HIGH,
    HIGH,
    MEDIUM,
    LOW,
    VERY_LOW,
}
