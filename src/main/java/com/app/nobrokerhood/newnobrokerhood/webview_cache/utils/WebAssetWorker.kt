/*
 * WorkManager coroutine job that empties the WebRequestInterceptor cache and logs a
 * web_cache_cleared event; if either step throws, it returns failure rather than retry, so
 * WorkManager does not reschedule this run.
 */
package com.app.nobrokerhood.newnobrokerhood.webview_cache.utils

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.util.DoorUtilities
import webcache.WebRequestInterceptor

class WebAssetWorker(context: Context, workerParameters: WorkerParameters) :
    CoroutineWorker(context, workerParameters) {

    override suspend fun doWork(): Result {
        return try {
            WebRequestInterceptor.clearCache()
            DoorUtilities.getInstance().logEventSimple("web_cache_cleared")
            Result.success()
        } catch (e: Exception) {
            Result.failure()
        }
    }

}
