/*
 * Shows notice categories in a bottom sheet for filtering and shares the chosen names through the
 * activity-scoped NoticeBoardViewModel. On view creation it builds the adapter, seeds it with
 * names passed in through newInstance, then observes the view model's category list to fill it.
 * Each selection change is written to the view model and restyles Clear All and the host
 * activity's button. Apply marks the view model visible and dismisses. The host must be a
 * NoticeBoardActivity, because several callbacks cast the context to it.
 */
package com.app.nobrokerhood.newnobrokerhood.noticeboard

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.nobrokerhood.R
import com.app.nobrokerhood.newnobrokerhood.noticeboard.data.model.NoticeType
import com.app.nobrokerhood.newnobrokerhood.noticeboard.viewmodel.NoticeBoardViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import resource.Resource
import resource.Status
import app.databinding.FilterBottomSheetBinding
import app.util.DoorUtilities

class NoticeFilterBottomSheet : BottomSheetDialogFragment() {

    private lateinit var binding: FilterBottomSheetBinding
    private var categoryList: RecyclerView? = null
    private var adapter: CategoryFilterAdapter? = null
    /**
     * Mirrors the adapter's selectedNames once any selection change is reported.
     */
    private var selectedCategories: ArrayList<String>? = null

    /**
     * Scoped to the activity, so the selection written here stays readable after this sheet
     * closes.
     */
    private val viewModel : NoticeBoardViewModel by activityViewModels()

    companion object NoticeFilterBottomSheetFactory{
        // ArrayList<String> is Serializable, and setupRecyclerView reads the same key back with
        // getStringArrayList.
        fun newInstance( list :ArrayList<String>?): NoticeFilterBottomSheet {
            val args = Bundle()
            args.putSerializable("SELECTED_CATEGORY", list)
            val fragment = NoticeFilterBottomSheet()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val bottomSheetDialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        bottomSheetDialog.setCancelable(false)
        bottomSheetDialog.setCanceledOnTouchOutside(true)
        bottomSheetDialog.setOnKeyListener { dialog, keyCode, keyEvent ->
            onDialogKey(dialog, keyCode, keyEvent)
        }
        bottomSheetDialog.setOnShowListener { dialog ->
            onDialogShown(bottomSheetDialog, dialog)
        }
        return bottomSheetDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FilterBottomSheetBinding.inflate(inflater, container, false)


        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters here. The adapter must exist before observeCategories runs, because an
        // update that arrives while the adapter is null is dropped by adapter?.setNoticeTypes.
        setupRecyclerView()
        observeCategories()
        initListeners()
    }

    /**
     * Runs on every dismissal, including the one from Apply. The cast throws if the host is any
     * other activity.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        (context as NoticeBoardActivity).resetCategoryMenu()
    }




    private fun setupRecyclerView() {
        binding.loader.visibility = View.VISIBLE
        // view is available because onViewCreated only runs after onCreateView has returned
        // binding.root.
        categoryList = view?.findViewById(R.id.rvFilterCategory)
        categoryList?.layoutManager = LinearLayoutManager(activity)
        categoryList?.setHasFixedSize(true)
        // Starts with an empty list; the categories arrive later in handleCategoriesState.
        adapter = CategoryFilterAdapter(requireActivity(), emptyList(), object :
            CategoryFilterAdapter.OnSelectionChangedListener{
            override fun onSelectionChanged(allSelected: Boolean,list :ArrayList<String>) {
                // Both branches store the same list instance and push it to the view model; only
                // the styling differs. Any selection gives a green bold Clear All and
                // setButtonColor(true).
                if(list.size > 0){

                    selectedCategories = list
                    viewModel.setSelectedItems(selectedCategories)

                    (context as NoticeBoardActivity).setButtonColor(true)
                    binding.tvClearAll.setTextColor(resources.getColor(R.color.green))
                    binding.tvClearAll.setTypeface(Typeface.DEFAULT_BOLD)
                }else{

                    selectedCategories = list
                    viewModel.setSelectedItems(selectedCategories)

                    binding.tvClearAll.setTextColor(resources.getColor(R.color.text_grey))
                    binding.tvClearAll.setTypeface(Typeface.DEFAULT)
                    (context as NoticeBoardActivity).setButtonColor(false)
                }
            }
        })
        categoryList?.adapter = adapter
        // Styles Clear All right away from the passed names, before any bind reports a selection.
        // A null list leaves the default styling and no preselection.
        arguments?.let { arguments ->
            selectedCategories = arguments.getStringArrayList("SELECTED_CATEGORY")
            selectedCategories?.let {
                adapter?.addPreselected(it)
                if(it.size>0){
                    binding.tvClearAll.setTextColor(resources.getColor(R.color.green))
                    binding.tvClearAll.setTypeface(Typeface.DEFAULT_BOLD)
                }
                else{
                    binding.tvClearAll.setTextColor(resources.getColor(R.color.text_grey))
                    binding.tvClearAll.setTypeface(Typeface.DEFAULT)
                }
            }
        }
    }

    private fun observeCategories() {

        viewModel.noticeTypes.observe(this){ state -> handleCategoriesState(state) }
    }


    private fun onClearClicked(view: View) {
        // The visual reset and the empty-list report happen later, as rows rebind.
        adapter?.clearSelections()
    }



    @SuppressLint("NotifyDataSetChanged")
    private fun handleCategoriesState(state: Resource<List<NoticeType>>) {
        // On SUCCESS with null data, the previous list stays while the controls are still
        // revealed. ERROR only shows a toast and leaves the loader as it was.
        when (state.status) {
            Status.SUCCESS -> {
                state.data?.let { adapter?.setNoticeTypes(it) }
                binding.rvFilterCategory.visibility = View.VISIBLE
                binding.loader.visibility = View.GONE
                binding.tvApply.visibility = View.VISIBLE
                binding.tvClearAll.visibility = View.VISIBLE
            }
            Status.ERROR ->
                DoorUtilities.getInstance().showToast(getString(R.string.something_went_wrong), context)
            Status.LOADING -> {
                binding.loader.visibility = View.VISIBLE
                // Also asks the view model to show its own loader.
                viewModel.showLoader()
            }
            else -> {}
        }
    }

    // Consumes the release of the back key
    private fun onDialogKey(dialog: DialogInterface, keyCode: Int, keyEvent: KeyEvent): Boolean =
        keyCode == KeyEvent.KEYCODE_BACK && keyEvent.action == KeyEvent.ACTION_UP

    private fun onDialogShown(bottomSheetDialog: BottomSheetDialog, dialog: DialogInterface) {
        bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)?.let {
            // design_bottom_sheet is the Material container view. Making it non-draggable stops
            // the sheet from being swiped closed.
            BottomSheetBehavior.from(it).setDraggable(false)
        }
    }


    private fun initListeners() {
        binding.tvApply.setOnClickListener { onApplyClicked(it)
        }
        binding.tvClearAll.setOnClickListener { onClearClicked(it)
        }
    }

    private fun onApplyClicked(view: View) {
        // The selection is already in the view model through the listener, so Apply only sets
        // visibility and closes. dismiss then leads to onDismiss.
        viewModel.setVisible(true)
        dismiss()
    }

}
