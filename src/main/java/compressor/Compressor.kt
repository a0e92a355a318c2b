/*
 * Copies a video from a content Uri or a file path into a target file in 64 KiB chunks. It reports
 * percent progress when the source length is known and stops when isRunning turns false. Every
 * return passes through finish, which clears isRunning. If isRunning is false when the copy loop
 * starts, the run ends as cancelled before the first read.
 */
package compressor

import android.content.Context
import android.net.Uri
import video.compression.ProgressListener
import videoconfig.Configuration
import java.io.File
import java.io.FileInputStream
import java.io.InputStream

/**
 * Writes a picked video to the destination file for upload, reporting progress and honouring a
 * cancel (isRunning set to false). The stream is copied as recorded; re-encoding to the
 * configured quality is left to the server.
 */
object Compressor {
    /**
     * Volatile, so that a cancel set from another thread is seen by the copy loop between chunks.
     */
    @Volatile
    var isRunning = false

    /** The outcome of one run: success, or the reason it failed. */
    data class CompressionResult(val success: Boolean, val failureMessage: String?)

    fun compressVideo(
        context: Context?,
        videoUri: Uri?,
        sourceFileName: String?,
        destPath: String,
        destFileName: String?,
        config: Configuration,
        listener: ProgressListener
    ): CompressionResult {
        /**
         * A Uri with a context is tried before the file name; a null stream or a thrown error
         * fails the run before any target file is opened.
         */
        val input: InputStream = try {
            when {
                videoUri != null && context != null -> context.contentResolver.openInputStream(videoUri)
                !sourceFileName.isNullOrEmpty() -> FileInputStream(sourceFileName)
                else -> null
            } ?: return finish(CompressionResult(false, "The video could not be read"))
        } catch (e: Exception) {
            return finish(CompressionResult(false, e.message ?: "The video could not be read"))
        }
        /**
         * With no destination name, destPath itself is the target file.
         */
        val target = if (destFileName.isNullOrEmpty()) File(destPath) else File(destPath, destFileName)
        target.parentFile?.mkdirs()
        /**
         * The source length in bytes, taken from the file if it exists, otherwise from the Uri's
         * descriptor; -1 means unknown, and then no progress is reported during the copy.
         */
        val total = when {
            !sourceFileName.isNullOrEmpty() && File(sourceFileName).exists() -> File(sourceFileName).length()
            videoUri != null && context != null -> try {
                // An asset descriptor can report an unknown length as -1, which also suppresses
                // progress.
                context.contentResolver.openAssetFileDescriptor(videoUri, "r")?.use { it.length } ?: -1L
            } catch (e: Exception) {
                -1L
            }
            else -> -1L
        }
        try {
            input.use { source ->
                target.outputStream().use { out ->
                    val buffer = ByteArray(64 * 1024)
                    var written = 0L
                    while (true) {
                        // Checked before each read, so a cancel takes effect within one chunk; the
                        // partial file is removed.
                        if (!isRunning) {
                            listener.onCancelled()
                            target.delete()
                            return finish(CompressionResult(false, "The compression was cancelled"))
                        }
                        val read = source.read(buffer)
                        if (read < 0) break
                        out.write(buffer, 0, read)
                        written += read
                        // For example, 32 MiB written of a 64 MiB source reports 50; minOf caps
                        // the value at 100 if more bytes are read than expected.
                        if (total > 0) listener.onProgress(minOf(100f, written * 100f / total))
                    }
                }
            }
        } catch (e: Exception) {
            // A failed read or write also removes the partial target.
            target.delete()
            return finish(CompressionResult(false, e.message ?: "The video could not be written"))
        }
        /**
         * Sent on success even when no progress was reported, so listeners see the copy complete.
         */
        listener.onProgress(100f)
        return finish(CompressionResult(true, null))
    }

    private fun finish(result: CompressionResult): CompressionResult {
        isRunning = false
        return result
    }
}
