/*
 * Runs video compression on a main-thread coroutine scope and reports each stage to a
 * CompressionListener. start launches a coroutine that sets Compressor.isRunning and calls
 * onStart. It then suspends while the compressVideo call runs on Dispatchers.IO. Back on the main
 * dispatcher, it reports onSuccess or onFailure. Progress and cancellation pass to the listener
 * unchanged through a ProgressListener adapter, on whichever thread Compressor calls them from.
 */
package video.compression

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.Job
import compressor.Compressor
import videoconfig.Configuration

object VideoCompressor : CoroutineScope by MainScope() {

    /**
     * Holds only the Job from the latest start call. A new start replaces this reference without
     * cancelling an earlier job.
     */
    private var compressionJob: Job? = null

    private fun doVideoCompression(
        context: Context?,
        videoUri: Uri?,
        sourceFileName: String?,
        destPath: String,
        destFile: String?,
        config: Configuration,
        listener: CompressionListener
    ): Job {

        return launch {

            // Set on the main thread before onStart, so the flag is already true when the listener
            // first hears of the run.
            Compressor.isRunning = true
            listener.onStart()

            //Run compression in background
            val result = startCompression(
                context,
                videoUri,
                sourceFileName,
                destPath,
                destFile,
                config,
                listener
            )

            if (result.success) {
                listener.onSuccess()
            } else {
                // A null failureMessage falls back to a fixed text, so onFailure always gets a
                // non-null string.
                listener.onFailure(
                    result.failureMessage ?: "An error has occurred!"
                )
            }
        }
    }

    /**
     * withContext frees the main thread while compressVideo runs and returns its result, which
     * doVideoCompression reads for success and failureMessage.
     */
    private suspend fun startCompression(
        context: Context?,
        videoUri: Uri?,
        sourceFileName: String?,
        destPath: String,
        destFile: String?,
        config: Configuration,
        listener: CompressionListener
    ) = withContext(Dispatchers.IO) {
        Compressor.compressVideo(
            context = context,
            videoUri = videoUri,
            sourceFileName = sourceFileName,
            destPath = destPath,
            destFileName = destFile,
            config = config,
            object : ProgressListener {
                override fun onProgress(progress: Float) {
                    listener.onProgress(progress)
                }

                override fun onCancelled() {
                    listener.onCancelled()
                }
            }
        )
    }

    /**
     * Start video compression
     * @param videoUri Uri of video file
     * @param listener CompressionListener
     * @return Unit
     */
    @JvmStatic
    fun start(
        context: Context?,
        videoUri: Uri?,
        sourceFileName: String?,
        destPath: String,
        destFile: String?,
        listener: CompressionListener,
        configureWith: Configuration,
    ) {
        // configureWith goes positionally into the config slot. Kotlin accepts this because every
        // argument before it is named in declaration order.
        compressionJob = doVideoCompression(
            context = context,
            videoUri = videoUri,
            sourceFileName = sourceFileName,
            destPath = destPath,
            destFile = destFile,
            configureWith,
            listener = listener,
        )
    }


}
