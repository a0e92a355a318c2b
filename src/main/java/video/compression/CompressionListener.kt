package video.compression

/*
  Callbacks for a video compression:

  1. When compression starts
  2. On compression success
  3. On failure
  4. On compression cancelled

 */

interface CompressionListener {
    /**
     * Called on the caller's side before the compression result is computed.
     */
    fun onStart()

    fun onSuccess()

    /**
     * Receives the result's failureMessage, or a generic fallback text when that is null.
     */
    fun onFailure(message: String)

    fun onCancelled()

    fun onProgress(progress: Float)
}
