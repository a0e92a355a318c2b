/*
 * Shows a selected document as a non-draggable bottom sheet with view, share and download actions.
 * `newInstance` packs the document into the arguments, and `readArguments` unpacks it in
 * `onViewCreated` before `initListeners` derives the URL, title and file name once. Each click
 * handler hands these values to `FileDownloader` and then dismisses the sheet. The `binding` field
 * is set in `onCreateView`, so listener setup depends on the view-creation order.
 */
package app.download

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.StrictMode
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.app.nobrokerhood.newnobrokerhood.document_repository.model.DocumentList
import com.app.nobrokerhood.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.databinding.DocumentRepositoryBottomSheetBinding
import app.util.AppLog
import app.util.DoorUtilities

class DocumentViewerDialog : BottomSheetDialogFragment() {

    /* VARIABLES */

    private var document: DocumentList? = null

    /* BINDING PROPERTIES */

    private lateinit var binding: DocumentRepositoryBottomSheetBinding


    /* DIALOG FRAGMENT OVERRIDE METHODS */

    override fun onCreate(savedInstanceState: Bundle?) {
        // `setStyle` only takes effect before the dialog is created, so it stays in `onCreate`,
        // ahead of `onCreateDialog`.
        super.onCreate(savedInstanceState)

        // Apply style
        setStyle(STYLE_NORMAL, com.app.nobrokerhood.R.style.AppBottomSheetDialogTheme)
    }

    override
    fun onCreateDialog(savedInstanceState: Bundle?): Dialog
    {
        // Pre-initialization
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(true)

        // Listeners
        dialog.setOnKeyListener(::isBackKeyUp)
        // The listener runs after the sheet is shown, when the design_bottom_sheet container
        // exists and can be found.
        dialog.setOnShowListener{expandBottomSheet(dialog, it)}


        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // Pre-initialization
        binding = DocumentRepositoryBottomSheetBinding.inflate(inflater, container, false)


        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        // Super
        super.onViewCreated(view, savedInstanceState)

        // Initializations
        readArguments()
        // This must follow `readArguments`, because the values wired into the click handlers are
        // read from `document` once, here.
        initListeners()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /* LISTENERS */

    private fun isBackKeyUp(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean = keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP


    /* INITIALIZATION METHODS */

    private fun expandBottomSheet(bottomSheetDialog: BottomSheetDialog, dialogInterface: DialogInterface) {
        dialogInterface.let {
            // If the container isn't found, the lookup yields null and nothing is changed.
            val bottomSheet = bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)

            bottomSheet?.let {
                val behavior  = BottomSheetBehavior.from(bottomSheet)
                // This only turns off dragging; the sheet's state is left as it is.
                behavior.setDraggable(false)
            }
        }
    }

    private fun initListeners() {
        val title = document?.doc_title
        // The extension is the text after the last '.', so "files/report.pdf" gives "pdf", and a
        // location without a '.' is used whole; a null document or location gives the text "null".
        val  fileExtension = document?.cloud_file_location?.substring(document?.cloud_file_location!!.lastIndexOf('.') + 1)?.let { it.trim() }.toString()
        // Spaces are removed from the title, so "My Doc" with "pdf" becomes "MyDoc.pdf".
        val fileNameWithExtension = (document?.doc_title?.let { it.replace(" ","") }).toString() + "." + fileExtension
        val url = document?.signed_url


        binding.viewText.setOnClickListener {
            onViewFileClick(url, title, fileNameWithExtension, it)
        }
        binding.shareText.setOnClickListener { onShareFileClick(url, fileNameWithExtension, it) }
        binding.downloadText.setOnClickListener { onDownloadClick(url, title, fileNameWithExtension, it) }
    }


    /* CLICK LISTENERS */

    private fun onViewFileClick(url: String?, title: String?, fileNameWithExtension: String, view: View) {
        // Replace the VM policy with an empty one
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
        DoorUtilities.getInstance().logEventSimple("doc_file_view")
        FileDownloader.downloadAndOpen(requireContext(), url, title,fileNameWithExtension)
        dismiss()
    }

    private fun onShareFileClick(url: String?, fileNameWithExtension: String, view: View) {
        DoorUtilities.getInstance().logEventSimple("doc_file_share")
        try{
            StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
            // This takes the text after the last '/', so "a/b/report.pdf" gives "report.pdf".
            val extractedFileName = document?.cloud_file_location?.substring(document?.cloud_file_location!!.lastIndexOf('/') + 1)?.let { it.trim() }
            FileDownloader
                .downloadAndShare(
                    requireContext(), url,extractedFileName, fileNameWithExtension
                )
        }catch (e:Exception){
            // A failure is only logged, and the sheet is still dismissed below.
            AppLog.logException(e)
        }
        dismiss()
    }

    private fun onDownloadClick(url: String?, title: String?, fileNameWithExtension: String, view: View) {
        FileDownloader.downloadFile(requireContext(), url, title, fileNameWithExtension)
        dismiss()
    }


    /* UTILITY METHODS */

    private fun readArguments() {
        arguments?.let {
            // `getParcelable(String)` is deprecated on newer platform levels, hence the
            // suppression; without arguments, `document` stays null.
            @Suppress("DEPRECATION")
            document = it.getParcelable("SELECTED_DOCUMENT") as DocumentList?
        }
    }


    /* COMPANION OBJECT */

    companion object
    {
        fun newInstance(document: DocumentList?): DocumentViewerDialog
        {
            // Argument bundle
            val args =  Bundle()
            // The key must match the one `readArguments` reads; arguments are kept when the
            // fragment is recreated.
            args.putParcelable("SELECTED_DOCUMENT", document)

            val notifyDialog = DocumentViewerDialog()
            notifyDialog.arguments = args
            return notifyDialog
        }
    }
}
