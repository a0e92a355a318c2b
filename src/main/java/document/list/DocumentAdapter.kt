/*
 * Binds document entries into RecyclerView cards, choosing each icon from the file extension or
 * folder type. Tapping a folder card opens a detail activity with the entry passed as a parcelable
 * extra, while tapping a file either passes its signed URL to the listener when it is an image or
 * downloads and opens it. The option menu appears only for non-folder entries and forwards the
 * entry to the listener. setDocuments replaces the backing list and rebinds every row.
 */
package document.list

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
import androidx.recyclerview.widget.RecyclerView
import app.download.FileDownloader
import com.app.nobrokerhood.R
import com.app.nobrokerhood.newnobrokerhood.document_repository.model.DocumentList
import com.app.nobrokerhood.newnobrokerhood.document_repository.ui.activity.DocumentDetailActivity

class DocumentAdapter(
    private var activity: Activity?,
    private var documents: List<DocumentList>?,
    private val menuClickListener: DocumentMenuListener
) :
    RecyclerView.Adapter<DocumentAdapter.DocumentViewHolder>() {

    override fun getItemCount(): Int {
        // A null list yields zero rows.
        return documents?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        // Using the position as the view type gives every row its own type, so a holder is reused
        // only for the same position.
        return position
    }

    override fun onBindViewHolder(holder: DocumentViewHolder, position: Int) {
        val document = documents?.get(position)
        holder.title.text = document?.doc_title
        holder.count.text = "${document?.files_count} Files and ${document?.folder_count} Folders"
        // A null entry or timestamp turns into the string "null" before reaching
        // FileDownloader.firstWord.
        holder.size.text = FileDownloader.firstWord(document?.created_datetime.toString())
        // Only a non-empty cloud location is matched by suffix; a null or empty one falls to the
        // run block, which shows the folder icon for doc_type "folder" and a generic file icon
        // otherwise. Matching is case-sensitive, so "scan.PDF" hits the empty else branch and
        // keeps whatever background the icon had.
        document?.cloud_file_location?.takeIf { it.isNotEmpty() }?.let { cloud_file ->
            when {
                cloud_file.endsWith(".pdf") || cloud_file.endsWith(".doc") ||
                        cloud_file.endsWith(".ppt") || cloud_file.endsWith(".pptx") ||
                        cloud_file.endsWith(".xls") || cloud_file.endsWith(".xlsx") ||
                        cloud_file.endsWith(".csv") || cloud_file.endsWith(".txt") ||
                        cloud_file.endsWith(".docx") -> {
                    holder.icon.setBackgroundResource(R.drawable.ic_document_file)
                }
                cloud_file.endsWith(".png") || cloud_file.endsWith(".jpg") || cloud_file.endsWith(
                    ".jpeg"
                ) -> {
                    holder.icon.setBackgroundResource(R.drawable.ic_document_image)
                }
                cloud_file.endsWith(".mp4") || cloud_file.endsWith(".webm") -> {
                    holder.icon.setBackgroundResource(R.drawable.ic_document_video)
                }
                else -> {}
            }
        } ?: run {
            if (document?.doc_type == "folder") {
                holder.icon.setBackgroundResource(R.drawable.ic_document_folder)
            } else {
                holder.icon.setBackgroundResource(R.drawable.ic_file_black_24dp)
            }
        }

        // Folders show their file and folder counts and hide the option menu; any other type hides
        // the counts and shows the menu.
        if (document?.doc_type == "folder") {
            holder.count.visibility = View.VISIBLE
            holder.count.text = "${document?.files_count} Files and ${document?.folder_count} Folders"
            holder.optionMenu.visibility = View.GONE
        } else {
            holder.optionMenu.visibility = View.VISIBLE
            holder.count.visibility = View.GONE
        }

        holder.card.setOnClickListener {
            if (document?.doc_type == "folder") {
                val bundle = Bundle()
                bundle.putParcelable("document_data", document)
                val intent = Intent(it.context, DocumentDetailActivity::class.java)
                intent.putExtras(bundle)
                it.context.startActivity(intent)
            } else {
                openDocument(document, it.context)
            }
        }

        holder.optionMenu.setOnClickListener {
            menuClickListener.onOptionMenu(document)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DocumentViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.society_document_details_items,
            parent,
            false
        )
        return DocumentViewHolder(view)
    }

    private val viewType = 7834

    /**
     * Passing null empties the list, and notifyDataSetChanged redraws all rows since no finer
     * change is reported.
     */
    fun setDocuments(documents: List<DocumentList>?) {
        this.documents = documents
        this.notifyDataSetChanged()
    }

    private fun openDocument(document: DocumentList?, context: Context) {
        val title = document?.doc_title
        val cloudFile = document?.cloud_file_location
        // The extension is everything after the first dot, so "reports/q1.final.pdf" gives
        // "final.pdf" and a title "Rent Receipt" becomes "RentReceipt.final.pdf"; with no dot,
        // indexOf returns -1 and the whole location is kept.
        val tempFileArr = cloudFile?.substring(cloudFile.indexOf('.') + 1)?.trim()
        val tempFileName = "${document?.doc_title?.replace(" ", "")}.$tempFileArr"
        val signedUrl = document?.signed_url

        // A null location does nothing; the image test here also accepts .bmp, which the icon
        // choice does not.
        if (cloudFile != null) {
            if (cloudFile.endsWith(".jpg") || cloudFile.endsWith(".png") ||
                cloudFile.endsWith(".jpeg") || cloudFile.endsWith(".bmp")
            ) {
                menuClickListener.onImageOpen(signedUrl)
            } else {
                FileDownloader.downloadAndOpen(context, signedUrl, title, tempFileName)
            }
        }

    }

    class DocumentViewHolder(ItemView: View) : RecyclerView.ViewHolder(ItemView) {
        val title: TextView = itemView.findViewById(R.id.tvFileName)
        val count: TextView = itemView.findViewById(R.id.tvNumberFilesFolder)
        val size: TextView = itemView.findViewById(R.id.fileSize)
        private val revokeAccess: TextView = itemView.findViewById(R.id.tvRevokeAccess)
        val icon: ImageView = itemView.findViewById(R.id.imgFolderOrFile)
        val card: CardView = itemView.findViewById(R.id.cardMain)
        val optionMenu: ImageView = itemView.findViewById(R.id.optionMenu)
    }

    /**
     * Callbacks for image previews and the per-row option menu; both may receive null.
     */
    interface DocumentMenuListener {
        fun onImageOpen(url: String?)
        fun onOptionMenu(document: DocumentList?)
    }
}
