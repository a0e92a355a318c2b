/*
 * Wraps a blocking HTTP GET in a Single that saves the response body to a given file and emits
 * that file. No scheduler is applied here, so the download runs on whichever thread subscribes.
 * Any result other than a completed 200 download ends in an error.
 */
package app.support

import com.google.firebase.perf.network.FirebasePerfHttpClient
import app.core.HttpClientHolder
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import io.reactivex.Single
import io.reactivex.SingleEmitter
import org.apache.http.HttpResponse
import org.apache.http.client.methods.HttpGet
import org.apache.http.impl.client.DefaultHttpClient
import app.util.AppLog

object FileDownloader {

    private fun downloadToFile(
        URL1: String,
        outPut: File,
        subscriber: SingleEmitter<File>
    ){
        val inputStream: InputStream

        val httpClient: DefaultHttpClient = HttpClientHolder.httpClient
        val request = HttpGet(URL1)
        val response1: HttpResponse //got the response

        try {
            response1 = FirebasePerfHttpClient.execute(httpClient, request)

            // A status other than 200 writes nothing and falls through to the error emission
            // below.
            if (response1.statusLine.statusCode == 200) {
                //OUTPUT:
                val outputStream = FileOutputStream(outPut)
                inputStream = response1.entity.content
                while (true) {
                    // The body is copied one byte per read and write call until read returns -1.
                    val oneByteAtTime: Int = inputStream.read()
                    if (oneByteAtTime == -1) {
                        //end of reading
                        break
                    }
                    outputStream.write(oneByteAtTime)
                }
                outputStream.close()
                inputStream.close()
                //Success:
                if(!subscriber.isDisposed()) {
                    subscriber.onSuccess(outPut)
                }
            }
        } catch (e: IOException) {
            // The IOException is only logged. Control then reaches the error emission.
            AppLog.logException(e)
        }

        //ERROR:
        if(!subscriber.isDisposed()) {
            // After onSuccess the emitter reports disposed, so this check stops the success path
            // from also emitting an error.
            subscriber.onError(Exception("file download failed"))
        }

    }

    fun downloadFile(url: String, outPut: File): Single<File> {
        return Single.create { emitter ->
            downloadToFile(url, outPut, emitter)
        }
    }
}
