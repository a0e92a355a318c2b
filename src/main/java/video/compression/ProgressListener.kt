/*
 * Carries progress and cancellation from Compressor back to VideoCompressor.
 */
package video.compression

interface ProgressListener {
    fun onProgress(progress: Float)

    fun onCancelled()
}
