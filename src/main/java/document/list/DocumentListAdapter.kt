/*
 * Binds a nullable, mutable list of document records to RecyclerView rows, picking an icon from
 * the file location's suffix or the folder type and showing item counts for folders. A card tap
 * and the option-menu tap both first check the write-storage permission; without it they ask the
 * host activity for it under one fixed request code. With permission, a folder tap opens a detail
 * screen carrying the record, a file tap shows images in a dialog or downloads and opens the rest,
 * and the menu opens a bottom sheet for the record. The list can be replaced or appended, and each
 * change is followed by a full refresh.
 */
package document.list

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.download.DocumentViewerDialog
import app.download.FileDownloader
import app.util.DoorUtilities
import com.app.nobrokerhood.R
import com.app.nobrokerhood.activities.BaseScreenshotActivity
import com.app.nobrokerhood.app.DoorAppController
import com.app.nobrokerhood.newnobrokerhood.document_repository.model.DocumentList
import com.app.nobrokerhood.newnobrokerhood.document_repository.ui.activity.DocumentDetailActivity

class DocumentListAdapter(
    private val activity: Activity,
    private var documents: MutableList<DocumentList>?
) : RecyclerView.Adapter<DocumentListAdapter.DocumentViewHolder>() {
    /**
     * The same request code is passed to both permission requests made from this adapter.
     */
    private val permissionRequestCode = 7834

    /**
     * Using the position as the view type gives every row its own type, so a holder recycled from
     * one position is only reused for that same position; onCreateViewHolder ignores the type.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DocumentViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.society_document_list_items, parent, false)
        return DocumentViewHolder(view)
    }

    override fun onBindViewHolder(holder: DocumentViewHolder, position: Int) {
        // With a null list getItemCount is 0, so binding runs only when the list exists; the
        // record itself may still be null, and every field read below is null-safe.
        val document = documents?.get(position)
        holder.fileName.text = document?.doc_title

        // A null date becomes the string "null" through toString before it reaches firstWord.
        holder.fileSize.text = FileDownloader.firstWord(document?.created_datetime.toString())

        // Suffix checks are case-sensitive, so "Minutes.PDF" matches no branch and no icon is set
        // in this pass; the folder icon is used only when the location is null or empty.
        if (!document?.cloud_file_location.isNullOrEmpty()) {
            when {
                document?.cloud_file_location?.endsWith(".pdf") == true
                        || document?.cloud_file_location?.endsWith(".doc") == true
                        || document?.cloud_file_location?.endsWith(".ppt") == true
                        || document?.cloud_file_location?.endsWith(".pptx") == true
                        || document?.cloud_file_location?.endsWith(".xls") == true
                        || document?.cloud_file_location?.endsWith(".csv") == true
                        || document?.cloud_file_location?.endsWith(".xlsx") == true
                        || document?.cloud_file_location?.endsWith(".txt") == true
                        || document?.cloud_file_location?.endsWith(".docx") == true -> {
                    holder.icon.setBackgroundResource(R.drawable.ic_document_file)
                }

                document?.cloud_file_location?.endsWith(".png") == true
                        || document?.cloud_file_location?.endsWith(".jpg") == true
                        || document?.cloud_file_location?.endsWith(".jpeg") == true -> {
                    holder.icon.setBackgroundResource(R.drawable.ic_document_image)
                }

                document?.cloud_file_location?.endsWith(".mp4") == true
                        || document?.cloud_file_location?.endsWith(".webm") == true -> {
                    holder.icon.setBackgroundResource(R.drawable.ic_document_video)
                }
            }
        } else if(document?.doc_type=="folder"){
            holder.icon.setBackgroundResource(R.drawable.ic_document_folder)
        } else {
            holder.icon.setBackgroundResource(R.drawable.ic_file_black_24dp)
        }

        // File rows hide the count with INVISIBLE, so the row keeps its space, while folder rows
        // hide the menu with GONE.
        if (document?.doc_type=="folder") {
            holder.filesCount.visibility = View.VISIBLE
            // For files_count 3 and folder_count 2 this reads "3 Files and 2 Folders"; a null
            // count prints as "null".
            holder.filesCount.text = "${document?.files_count} " + "Files and " + "${document?.folder_count} " + "Folders"
            holder.optionMenu.visibility = View.GONE
        } else {
            holder.optionMenu.visibility = View.VISIBLE
            holder.filesCount.visibility = View.INVISIBLE
        }


        // Both listeners capture the record bound at this position.
        holder.card.setOnClickListener { view: View ->
            handleItemClick(document,this,view)
        }

        holder.optionMenu.setOnClickListener { view: View ->
            showOptionsSheet(holder, document,this,view)
        }
    }

    override fun getItemCount(): Int {
        return documents?.size ?: 0
    }

    class DocumentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val fileName: TextView = itemView.findViewById(R.id.tvFileName)
        val filesCount: TextView = itemView.findViewById(R.id.tvNumberFilesFolder)
        val fileSize: TextView = itemView.findViewById(R.id.fileSize)
        val revokeAccess: TextView = itemView.findViewById(R.id.tvRevokeAccess)
        val icon: ImageView = itemView.findViewById(R.id.imgFolderOrFile)
        val optionMenu: ImageView = itemView.findViewById(R.id.optionMenu)
        val card: CardView = itemView.findViewById(R.id.cardMain)
    }

    /**
     * Stores the given list reference as is, so a null list empties the view.
     */
    fun setDocuments(documents: MutableList<DocumentList>?) {
        this@DocumentListAdapter.documents = documents
        notifyDataSetChanged()
    }

    /**
     * When the current list is null nothing is appended, yet the refresh still runs.
     */
    fun addDocuments(newDocuments: List<DocumentList>) {
        documents?.addAll(newDocuments)
        notifyDataSetChanged()
    }

    /**
     * Permission is checked on the application context; the host activity is cast to
     * BaseScreenshotActivity, which throws ClassCastException if it is any other type.
     */
    private fun handleItemClick( document: DocumentList?, adapter: DocumentListAdapter,view: View) {
        if (DoorUtilities.hasPermission(
                DoorAppController.appContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            if (document?.doc_type == "folder") {
                val bundle = Bundle()
                DoorUtilities.getInstance().logEventSimple("doc_rep_nes_screen_open")
                // DocumentDetailActivity receives the record under the key "document_data".
                bundle.putParcelable("document_data", document)
                val newIntent = Intent(
                    view.context,
                    DocumentDetailActivity::class.java
                )
                newIntent.putExtras(bundle)
                view.context.startActivity(newIntent)
            } else {
                val context: Context = view.context
                adapter.openDocumentFile(document, context)
            }
        } else {
            DoorUtilities.requestPermission(
                adapter.activity as BaseScreenshotActivity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                adapter.permissionRequestCode
            )
        }
    }

    /**
     * The row's context must be a FragmentActivity for the cast that yields the fragment manager.
     */
    private fun showOptionsSheet(holder: DocumentViewHolder, document:DocumentList?,adapter: DocumentListAdapter,view:View) {
        if (DoorUtilities.hasPermission(
                DoorAppController.appContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            val bottomSheet = DocumentViewerDialog.newInstance(document)
            val fragmentManager = (holder.itemView.context as FragmentActivity).supportFragmentManager
            bottomSheet.show(fragmentManager, "DocumentRepositoryBottomSheet")
        } else {
            DoorUtilities.requestPermission(
                adapter.activity as BaseScreenshotActivity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                adapter.permissionRequestCode
            )
        }
    }

    /**
     * Builds a file name from the title and location, then shows images in a dialog or downloads
     * and opens everything else.
     */
    private fun openDocumentFile(document: DocumentList?, context: Context) {
        val docTitle = document?.doc_title
        val location = document?.cloud_file_location
        // Takes the text after the first dot: "minutes.pdf" gives "pdf"; a location with no dot
        // gives indexOf -1, so the whole location is used.
        val fileType = location?.substring(location.indexOf('.') + 1)?.trim()
        // Spaces are removed from the title, so "Annual Report" with type "pdf" becomes
        // "AnnualReport.pdf".
        val fileName = "${document?.doc_title?.replace(" ", "")}.$fileType"
        val fileUrl = document?.signed_url

        // A null location does nothing, and unlike the icon choice, .bmp counts as an image here.
        if (location != null) {
            // Images are shown in a dialog, everything else is downloaded and opened
            if (location.endsWith(".jpg") || location.endsWith(".png") || location.endsWith(".jpeg") ||
                location.endsWith(".bmp")
            ) {
                // The dialog is given the signed URL, not the stored location, and the context is
                // cast to BaseScreenshotActivity.
                DoorUtilities.getInstance().showTitledDialog(
                    fileUrl,
                    context as BaseScreenshotActivity?,
                    R.drawable.ic_file_black_24dp
                )
            } else {
                // The download uses the signed URL, with the raw title and the built file name.
                FileDownloader.
                    downloadAndOpen(context, fileUrl, docTitle, fileName)
            }
        }
    }


}
