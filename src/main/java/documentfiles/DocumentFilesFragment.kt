/*
 * Shows the files inside one document folder as a two-column grid, loading them through the view
 * model and reacting to each result state. The folder is read from the host activity's intent in
 * onCreateView, so that onViewCreated can then start the fetch, set up the grid and back button,
 * and observe results, in that order. Loading shows the progress bar, and success fills the
 * adapter or shows the empty-folder text. Adapter callbacks open an enlarged image, or open a
 * document viewer once write-storage permission is held.
 */
package documentfiles

import android.Manifest
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import app.databinding.DocumentFolderFragmentBinding
import app.download.DocumentViewerDialog
import app.util.DoorUtilities
import com.app.nobrokerhood.activities.PhotoEnlargeDialogFragment
import com.app.nobrokerhood.app.DoorAppController
import com.app.nobrokerhood.newnobrokerhood.document_repository.model.DocumentList
import com.app.nobrokerhood.newnobrokerhood.document_repository.ui.viewmodel.DocumentDetailViewModel
import com.app.nobrokerhood.R
import document.list.DocumentAdapter
import resource.Resource
import resource.Status

class DocumentFilesFragment : RazorPayPaymentHelper(), DocumentAdapter.DocumentMenuListener {
    private lateinit var binding: DocumentFolderFragmentBinding
    /**
     * Sent with the fetch request as the screen identifier.
     */
    private val screenId: String = "view-folder-files-resident"
    /**
     * Only this first page of up to pageSize items is requested; nothing here asks for later
     * pages.
     */
    private val startPage: Int = 1
    private val pageSize: Int = 30
    private val adapter = DocumentAdapter(activity, ArrayList(), this)
    private var selectedDocument: DocumentList? = null
    /**
     * Identifies the storage-permission request made from onOptionMenu.
     */
    private val requestCode: Int = 7834

    val viewModel: DocumentDetailViewModel by viewModels()

    companion object {
        fun newInstance() = DocumentFilesFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Read before the view is built so initViews can use it; the extra must hold a document
        // whose doc_repo_id is non-null and parses as an Int, because initViews asserts and
        // converts it.
        selectedDocument = activity?.intent?.getParcelableExtra("document_data")
        binding = DocumentFolderFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fetch starts before the observer is attached; observing a LiveData still delivers
        // its latest value, so an early result is not lost.
        initViews()
        initListeners()
        observeViewModel()
    }

    private fun initViews() {
        viewModel.fetchDocuments(
            DoorUtilities.getInstance().getSocietyId(context),
            "",
            screenId,
            selectedDocument?.doc_repo_id!!.toInt(),
            startPage,
            pageSize
        )
        // MULTIPLY with black makes the back icon's opaque pixels black whatever their original
        // colour.
        binding.errorBinding.ivBack.setColorFilter(
            ContextCompat.getColor(requireContext(), R.color.black),
            PorterDuff.Mode.MULTIPLY
        )
        binding.errorBinding.tvTitle.text = selectedDocument?.doc_title
        binding.documentList.layoutManager = GridLayoutManager(activity, 2)
        binding.documentList.itemAnimator = DefaultItemAnimator()
        binding.documentList.adapter = adapter
    }

    private fun initListeners() {
        binding.errorBinding.ivBack.setOnClickListener { onCloseClicked(it) }
    }

    private fun observeViewModel() {
        // Tying the observer to the view's lifecycle stops callbacks, and their binding access,
        // after the view is destroyed.
        viewModel.result.observe(viewLifecycleOwner, Observer {
            handleState(it)
        })
    }

    private fun handleState(resource: Resource<List<DocumentList>>) {
        when (resource.status) {
            Status.SUCCESS -> {
                binding.progressBar.visibility = View.GONE
                // Only an empty list shows the error text; a missing one is still passed on
                if (resource.data?.isEmpty() != true) {
                    adapter.setDocuments(resource.data)
                } else {
                    binding.errorText.visibility = View.VISIBLE
                }
            }
            Status.LOADING -> {
                binding.progressBar.visibility = View.VISIBLE
            }
            // An error only hides the spinner; no message or retry is offered.
            Status.ERROR -> {
                binding.progressBar.visibility = View.GONE
            }
        }
    }

    private fun onCloseClicked(it: View?) {
        // The back arrow ends the whole host activity, not just this fragment.
        activity?.finish()
    }

    override fun onImageOpen(url: String?) {
        val dialog = PhotoEnlargeDialogFragment()
        val bundle = Bundle()
        bundle.putString("bundleTitleKey", url)
        // Passes the shared file icon to the enlarge dialog as its placeholder.
        bundle.putInt("bundle_placeholder", com.app.nobrokerhood.R.drawable.ic_file_black_24dp)
        dialog.arguments = bundle
        dialog.show(childFragmentManager, "")
    }

    /**
     * Opening a document needs write-storage permission first.
     */
    override fun onOptionMenu(promise: DocumentList?) {
        if (DoorUtilities.hasPermission(
                DoorAppController.getInstance(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            DocumentViewerDialog.newInstance(promise)
                .show(childFragmentManager, "DocumentRepositoryBottomSheet")
        } else {
            // When permission is missing, only the request is made; the viewer opens on a later
            // tap once permission is granted.
            DoorUtilities.requestActivityPermission(
                activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, requestCode
            )

        }
    }
}
