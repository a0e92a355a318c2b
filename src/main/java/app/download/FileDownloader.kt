/*
 * FileDownloader saves a remote file into the public Downloads folder through the system
 * DownloadManager, then shares it with ACTION_SEND or opens it with ACTION_VIEW. The file is
 * handed over as a FileProvider content URI inside a chooser. If a file with the same name already
 * exists there, the download is skipped and the local copy is shared or opened at once. Otherwise
 * the request is enqueued, and a receiver registered at runtime for ACTION_DOWNLOAD_COMPLETE
 * checks this download's status by the id that enqueue returned. Without storage permission, the
 * share and open entry points only request it, so the caller has to call again once it is granted.
 */
package app.download

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.app.nobrokerhood.R
import com.app.nobrokerhood.activities.BaseScreenshotActivity
import com.app.nobrokerhood.app.DoorAppController
import app.util.AppLog
import app.util.DoorUtilities
import java.io.File

/**
 * Holds no state between calls; each share or open call creates its own receiver and download id
 * as locals.
 */
object FileDownloader {

    /**
     * Flow: check permission, build the request, then either share the existing file or enqueue
     * the download and share it from the completion receiver; any exception on this path is logged
     * and swallowed.
     */
    fun downloadAndShare(context: Context, url : String?, mime_type : String?, file_name : String?){
        try {
            if (DoorUtilities.getInstance().lacksStoragePermission(context)) {
                // The context is cast to BaseScreenshotActivity, so any other context throws
                // ClassCastException here; the outer catch logs it and nothing else happens.
                DoorUtilities.getInstance().requestStoragePermission(context as BaseScreenshotActivity, 2205)
            } else {
                // Declared as a var before the receiver object exists so that onReceive can reach
                // its own instance through this captured variable and unregister it.
                var receiver: BroadcastReceiver? = null
                val uri = Uri.parse(url)
                val request: DownloadManager.Request = DownloadManager.Request(uri)

                request.setTitle(file_name)
                request.allowScanningByMediaScanner()
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                // The destination Downloads/file_name is the same path built below, so a download
                // that finished earlier is found by the existence check on a later call.
                request.setDestinationInExternalPublicDir(
                    Environment.DIRECTORY_DOWNLOADS,
                    file_name
                )

                val file_path = File(
                    Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS
                    ).absolutePath + "/" + file_name
                )
                // Existence is checked by name alone: any file already at that path is shared as
                // it is, and the URL is not fetched again.
                if (file_path.exists()) {
                    shareFile(context, mime_type, file_name)
                } else {
                    val dm = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                    // The id returned here is what the receiver filters its query by, so the
                    // status it reads is always this request's.
                    val download_id = dm.enqueue(request)
                    DoorUtilities.getInstance()
                        .showGreenToast(context.getString(R.string.txt_download_wait), context)

                    // Shares the file once the download has finished
                    receiver = object : BroadcastReceiver() {
                        override fun onReceive(context: Context, intent: Intent) {
                            try {
                                // The receiver hears every download completion in the system, not
                                // only this one; each broadcast triggers a query on download_id,
                                // and if that download is still running the status matches neither
                                // branch.
                                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE == intent.action) {
                                    // This id comes from the broadcast and is used only for the
                                    // MIME type lookup; the status and local URI come from the
                                    // query on download_id.
                                    val completeDownloadId =
                                        intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L)
                                    val query = DownloadManager.Query()
                                    query.setFilterById(download_id)
                                    val c: Cursor = dm.query(query)
                                    // use closes the cursor. An empty cursor, for example after
                                    // the download was removed, does nothing and leaves the
                                    // receiver registered.
                                    c.use { if (c.moveToFirst()) {
                                        val status: Int = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS))
                                        // Only a successful download is shared. A failed download
                                        // unregisters the receiver without sharing; on any other
                                        // status the receiver stays registered.
                                        if (status == DownloadManager.STATUS_SUCCESSFUL) {
                                            val mime_type = dm.getMimeTypeForDownloadedFile(completeDownloadId)
                                            val uriString: String =
                                                c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))
                                            val uriString_replaced: String = Uri.parse(uriString).path ?: ""
                                            // The authority is the package name plus ".provider".
                                            // A path outside that provider's configured roots
                                            // makes getUriForFile throw IllegalArgumentException,
                                            // which the catch below logs.
                                            val contentUri = FileProvider.getUriForFile(
                                                context,
                                                DoorAppController.getInstance().packageName + ".provider",
                                                File(uriString_replaced)
                                            )
                                            val intent = Intent(Intent.ACTION_SEND)
                                            intent.setDataAndType(contentUri, mime_type)
                                            // Intent.setType clears any data set before it, so the
                                            // content URI reaches the target app only through
                                            // EXTRA_STREAM.
                                            intent.type = mime_type
                                            intent.putExtra(Intent.EXTRA_TEXT, file_name)
                                            intent.putExtra(Intent.EXTRA_STREAM, contentUri)
                                            // The read grant lets the chosen app open the content
                                            // URI even though it has no storage access of its own.
                                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                            if (intent.resolveActivity(context.packageManager) != null) {
                                                context.startActivity(
                                                    Intent.createChooser(
                                                        intent,
                                                        "share via"
                                                    )
                                                );
                                            } else {
                                                DoorUtilities.getInstance()
                                                    .showToast(context.getString(R.string.no_file), context);
                                            }
                                            // Unregistering after a successful share stops later
                                            // completion broadcasts from sharing the file again.
                                            receiver?.let {
                                                context.unregisterReceiver(it)
                                            }
                                        } else if (status == DownloadManager.STATUS_FAILED) {
                                            receiver?.let { context.unregisterReceiver(it) }
                                        }
                                    } }
                                }
                            }catch (e :java.lang.Exception){
                                AppLog.logException(e)
                            }
                        }
                    }
                    // The receiver is registered only after enqueue and stays registered on this
                    // context until one of the unregister calls runs.
                    context.registerReceiver(
                        receiver as BroadcastReceiver,
                        IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    )
                }
            }

        }catch (e :java.lang.Exception){
            AppLog.logException(e)
        }
    }

    /**
     * Same flow as downloadAndShare, but it opens the file with ACTION_VIEW. A failed download
     * matches no branch here, so the receiver stays registered.
     */
    fun downloadAndOpen(context: Context, url : String?, mime_type : String?, file_name : String?){
        try {
            if (DoorUtilities.getInstance().lacksStoragePermission(context)) {
                DoorUtilities.getInstance().requestStoragePermission(context as BaseScreenshotActivity, 2205)
            } else {
                var receiver: BroadcastReceiver? = null
                val uri = Uri.parse(url)
                val request: DownloadManager.Request = DownloadManager.Request(uri)

                request.setTitle(file_name)
                request.allowScanningByMediaScanner()
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                request.setDestinationInExternalPublicDir(
                    Environment.DIRECTORY_DOWNLOADS,
                    file_name
                )

                val file_path = File(
                    Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS
                    ).absolutePath + "/" + file_name
                )
                if (file_path.exists()) {
                    openFile(context, mime_type, file_name)
                } else {
                    val dm = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                    val download_id = dm.enqueue(request)
                    DoorUtilities.getInstance()
                        .showGreenToast(context.getString(R.string.txt_download), context)

                    // Opens the file once the download has finished
                    receiver = object : BroadcastReceiver() {
                        override fun onReceive(context: Context, intent: Intent) {
                            try {
                                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE == intent.action) {

                                    val completeDownloadId =
                                        intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L)

                                    val query = DownloadManager.Query()
                                    query.setFilterById(download_id)
                                    val c: Cursor = dm.query(query)
                                    c.use { if (c.moveToFirst()) {
                                        val status: Int = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS))
                                        if (status == DownloadManager.STATUS_SUCCESSFUL) {
                                            // The receiver is unregistered before the file is
                                            // opened, so a failure in the steps that follow cannot
                                            // leave it registered.
                                            receiver?.let {
                                                context.unregisterReceiver(it)
                                            }
                                            // Clearing the variable turns the later unregister at
                                            // the end of this branch into a no-op; unregistering
                                            // the same receiver twice would throw
                                            // IllegalArgumentException.
                                            receiver = null
                                            val mime_type = dm.getMimeTypeForDownloadedFile(completeDownloadId)
                                            val uriString: String =
                                                c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))
                                            val uriString_replaced: String = Uri.parse(uriString).path ?: ""
                                            val contentUri = FileProvider.getUriForFile(
                                                context,
                                                DoorAppController.getInstance().packageName + ".provider",
                                                File(uriString_replaced)
                                            )
                                            // With ACTION_VIEW the type is set only through
                                            // setDataAndType, so the content URI stays as the
                                            // intent's data.
                                            val intent = Intent(Intent.ACTION_VIEW)
                                            intent.setDataAndType(contentUri, mime_type)
                                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                            if (intent.resolveActivity(context.packageManager) != null) {
                                                context.startActivity(
                                                    Intent.createChooser(
                                                        intent,
                                                        "open via"
                                                    )
                                                );
                                            } else {
                                                DoorUtilities.getInstance()
                                                    .showToast(context.getString(R.string.no_file), context);
                                            }
                                            receiver?.let {
                                                context.unregisterReceiver(it)
                                            }
                                        }
                                    } }
                                }
                            }catch (e :java.lang.Exception){
                                AppLog.logException(e)
                            }
                        }
                    }
                    context.registerReceiver(
                        receiver as BroadcastReceiver,
                        IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    )
                }
            }

        }catch (e :java.lang.Exception){
            AppLog.logException(e)
        }
    }
    /**
     * Enqueues a plain download to Downloads/file_name with no permission check, no existence
     * check and no completion handling; the DownloadManager notification is the only result the
     * user sees.
     */
    fun downloadFile(context: Context, url: String?, mime_type : String?, file_name : String?) {
        DoorUtilities.getInstance().logEventSimple("doc_file_download")
        // The toast runs before enqueue, so it shows even if building or enqueuing the request
        // throws. It uses the application controller as its context.
        DoorUtilities.getInstance().showGreenToast(context.resources.getString(R.string.downloading_started), DoorAppController.getInstance())
        val uri = Uri.parse(url)
        val request: DownloadManager.Request = DownloadManager.Request(uri)
        request.setTitle(file_name)
        request.allowScanningByMediaScanner()
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        request.setDestinationInExternalPublicDir(
            Environment.DIRECTORY_DOWNLOADS,
            file_name
        )
        val dm = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        dm.enqueue(request)
    }
    /**
     * Shares a file already in Downloads. The MIME type is derived from the file name's extension,
     * not taken from the mime_type argument.
     */
    private fun shareFile(context: Context, mime_type: String?, file_name: String?){
        try {
            val file_to_delete: File
            file_to_delete = File(
                Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS
                ).absolutePath + "/" + file_name
            )

            // For "report.v2.pdf", this takes the text after the final dot, so it yields "pdf". A
            // name with no dot gives "", so no type is found and the file is shared without one.
            val extension = file_name?.substringAfterLast(".", "")
            // An unknown or empty extension makes getMimeTypeFromExtension return null, and the
            // intent then carries no type.
            val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension?.replace(".", ""))
            val contentUri = FileProvider.getUriForFile(
                context,
                DoorAppController.getInstance().packageName + ".provider",
                file_to_delete
            )
            val intent = Intent(Intent.ACTION_SEND)
            intent.setDataAndType(contentUri, mimeType)
            // As in the receiver, setType clears the data URI set on the line above, so
            // EXTRA_STREAM carries the file.
            intent.type = mimeType
            intent.putExtra(Intent.EXTRA_TEXT, file_name)
            intent.putExtra(Intent.EXTRA_STREAM, contentUri)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(Intent.createChooser(intent, "share via"));
                intent.removeExtra(mime_type)
            } else {
                DoorUtilities.getInstance()
                    .showToast(context.getString(R.string.no_file), context);
            }
        }catch (e: Exception){
            AppLog.logException(e)
        }
    }
    /**
     * Opens a file already in Downloads. It has no try block of its own, so a FileProvider failure
     * propagates to the catch in downloadAndOpen, its only caller here.
     */
    private fun openFile(context: Context, mime_type: String?, file_name: String?){

        val file_to_delete: File
            file_to_delete = File(
                Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS
                ).absolutePath + "/" + file_name
            )

            // Same extension rule as in shareFile.
            val extension = file_name?.substringAfterLast(".", "")
            // This local shadows the parameter; the type comes from the extension, e.g. "bill.pdf"
            // gives "application/pdf".
            val mime_type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension?.replace(".", ""))
            val contentUri = FileProvider.getUriForFile(
                context,
                DoorAppController.getInstance().packageName + ".provider",
                file_to_delete
            )
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(contentUri, mime_type)

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // If no installed app handles this type and URI, the user gets a toast instead of an
            // empty chooser.
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(Intent.createChooser(intent, "open via"));

            } else {
                DoorUtilities.getInstance()
                    .showToast(context.getString(R.string.no_file), context);
            }
    }

    /**
     * Splits on single spaces only, so "Hello world" gives "Hello", " lead" gives "" because the
     * first piece is empty, and "" gives "".
     */
    fun firstWord(input: String): String {
        var str = input.split(" ")
        return str[0].toString()
    }

}
