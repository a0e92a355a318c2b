/*
 * Downloads a file into the app's external Downloads folder through DownloadManager and opens it
 * with a viewer app. download fixes the stored file name, builds the DownloadManager.Request and
 * asks for write permission, then hands off to downloadOrOpen. downloadOrOpen either enqueues the
 * request and registers a receiver that opens the file on completion, or directly opens a copy
 * that already exists. The instance keeps request, fileName and downloadAgain between those two
 * calls, so downloadOrOpen depends on download having set them first. openFile works on its own:
 * it opens a URI it is given without touching this state.
 */
package app.util

import android.Manifest
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Environment
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.app.nobrokerhood.R
import com.app.nobrokerhood.activities.BaseScreenshotActivity
import com.app.nobrokerhood.app.DoorAppController
import java.io.File

class FileDownloader {
    /**
     * Built by download and enqueued by downloadOrOpen. It stays null until download runs.
     */
    private var request: DownloadManager.Request? = null

    /**
     * Holds the completion-broadcast receiver and is replaced on each new enqueue.
     */
    private var receiver: BroadcastReceiver? = null
    private var fileName: String? = null
    private var fileType: String? = null
    /**
     * Only download sets this, and only for the "HELPDESK_DOWNLOAD_AGAIN" source. Nothing resets
     * it, so later calls on the same instance download again too.
     */
    private var downloadAgain = false
    /**
     * When false, the system notification is hidden and the toasts and file opening are skipped.
     * Nothing in this class changes it from true.
     */
    private var notifyUser: Boolean = true
    /**
     * Request code passed along with the storage permission request.
     */
    private val requestCode = 2205

    private fun downloadOrOpen(context: Context) {
        try {

            // Without storage permission, this asks for it and returns without downloading. If the
            // context is not a BaseScreenshotActivity, the cast throws and the outer catch logs
            // it.
            if (DoorUtilities.getInstance().lacksStoragePermission(context)) {
                DoorUtilities.getInstance().requestStoragePermission(context as BaseScreenshotActivity, requestCode)
                return
            }
            // The extension starts at the last dot, so "bill.pdf" gives ".pdf". A name with no
            // dot makes substring throw, and the outer catch logs it.
            val fileExtensionType = fileName!!.substring(fileName!!.lastIndexOf("."))
            val file = File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName)
            // A missing file, or downloadAgain being set, starts a new download. Otherwise the
            // existing copy is opened.
            if (!file.exists() || downloadAgain) {
                val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                val downloadId = downloadManager.enqueue(request!!)
                if (notifyUser)
                    DoorUtilities.getInstance().showGreenToast(context.getString(R.string.txt_download), context)

                // opens the downloaded file once the download has completed
                receiver = object : BroadcastReceiver() {
                    override fun onReceive(context: Context, intent: Intent) {
                        try {
                            // Only a broadcast carrying this download's id unregisters the
                            // receiver.
                            if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L) == downloadId)
                                context.unregisterReceiver(this)
                            if (notifyUser) {
                                val action = intent.action
                                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE == action) {
                                    // The MIME type is looked up by the id carried in the
                                    // broadcast, while the status query below filters on the
                                    // captured downloadId.
                                    val downloadId1 = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0)
                                    val query = DownloadManager.Query()
                                    query.setFilterById(downloadId)
                                    val c = downloadManager.query(query)
                                    if (c.moveToFirst()) {
                                        val columnIndex: Int = c.getColumnIndex(DownloadManager.COLUMN_STATUS)
                                        // Only a row whose status is successful is opened. Failed
                                        // or pending rows do nothing.
                                        if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
                                            val downloadedMimeType = downloadManager.getMimeTypeForDownloadedFile(downloadId1)
                                            var uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))
                                            val outputFile = File(Uri.parse(uriString).path)
                                            // The local file URI is wrapped as a FileProvider
                                            // content URI under the "<package>.provider"
                                            // authority, and the read-permission flag lets the
                                            // viewer app read it.
                                            val uri = FileProvider.getUriForFile(context, DoorAppController.getInstance().packageName + ".provider", outputFile)
                                            val intent = Intent(Intent.ACTION_VIEW)
                                            intent.setDataAndType(uri, downloadedMimeType)
                                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                            // A viewer is started only if one resolves. Otherwise
                                            // the no_file toast is shown.
                                            if (intent.resolveActivity(context.packageManager) != null) {
                                                context.startActivity(intent)
                                            } else {
                                                DoorUtilities.getInstance().showToast(context.getString(R.string.no_file), context)
                                            }
                                        }
                                    }
                                    c.close()
                                }
                            }
                        } catch (e: Exception) {
                            AppLog.logException(e)
                        }
                    }
                }
                // The receiver listens for every download-complete broadcast. The id check above
                // tells this download apart from others.
                context.registerReceiver(receiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))

            } else if (notifyUser) {
                val newMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtensionType.replace(".", ""))

                val uri = FileProvider.getUriForFile(context, DoorAppController.getInstance().packageName + ".provider",
                        file)
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setDataAndType(uri, newMimeType)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                if (intent.resolveActivity(context.packageManager) != null) {
                    context.startActivity(intent)
                } else {
                    DoorUtilities.getInstance().showToast(context.getString(R.string.no_file), context)
                }

            }
        } catch (e: Exception) {
            AppLog.logException(e)

        }


    }

    fun download(context: Context?, data: String?, fileName: String, fileType: String, source: String) {
        // A null data URL returns at once, before any request is built.
        data ?: return
        try {
            val mUri = Uri.parse(data)
            // Attachments keep the given name as it is. Other sources append the type, so "bill"
            // with "pdf" becomes "bill.pdf".
            this.fileName = if (source == "attachment") {
                fileName
            } else {
                "$fileName.$fileType"
            }
            if (source == "HELPDESK_DOWNLOAD_AGAIN") {
                downloadAgain = true
            }
            this.fileType = fileType
            request = DownloadManager.Request(mUri)
            // The title is always name plus type, even for attachments, so an attachment named
            // "bill.pdf" with type "pdf" is titled "bill.pdf.pdf".
            request?.setTitle("$fileName.$fileType")
            request?.allowScanningByMediaScanner()

            request?.setNotificationVisibility(if (!notifyUser) DownloadManager.Request.VISIBILITY_HIDDEN
            else DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
            )
            // The destination uses the stored name, which is the same File that downloadOrOpen
            // checks in the same Downloads folder.
            request?.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, this.fileName)
            // A null context passes this cast, but any context that is not a
            // BaseScreenshotActivity makes it throw. The catch then logs the error, and
            // downloadOrOpen is never reached.
            DoorUtilities.requestPermission(context as BaseScreenshotActivity?, "permission_write",
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)

            // With a null context, nothing happens after the request is built.
            context?.let { downloadOrOpen(it)
            }

        } catch (e: Exception) {
            AppLog.logException(e)
        }

    }

    fun openFile(context: Context, fileName: String, uri: Uri) {
        try {
            // The extension comes from fileName rather than from the URI, and it alone picks the
            // MIME type given to the viewer.
            val fileExtensionType = fileName.substring(fileName.lastIndexOf("."))

            val outputFile = File(uri.toString())
            val newMimeType = MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(fileExtensionType.replace(".", ""))

            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(uri, newMimeType)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(intent)
            } else {
                DoorUtilities.getInstance().showToast("No application found to open file", context)
            }
        } catch (e: Exception) {
            // Any failure, including a name without a dot, is logged with only its message.
            AppLog.error("file_exception", e.localizedMessage)
        }
    }
}
