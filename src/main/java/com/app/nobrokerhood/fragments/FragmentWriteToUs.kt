/*
 * Runs a feedback form where the user picks a category and a sub-category from popup drop-down
 * lists, types a description and sends it through ApiClient. onViewCreated loads the categories
 * from stored preferences, sets up the click listeners and reads the current user. Each drop-down
 * click records in selectedList which list is open, and onItemClick uses that flag to decide which
 * selection a tapped item fills. Choosing a category clears the sub-category and loads that
 * category's sub-category titles. A non-null API callback result opens a confirmation dialog whose
 * close button also navigates back.
 */
package com.app.nobrokerhood.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.nobrokerhood.R
import com.app.nobrokerhood.models.AdminFbCategory
import com.app.nobrokerhood.models.User
import com.app.nobrokerhood.utilities.views.HintSpinnerView
import app.api.ApiClient
import app.adapters2.PopUpListAdapter
import app.util.AppLog
import app.util.DoorUtilities
import app.util.ItemClickListener

class FragmentWriteToUs : SuperFragment(), ItemClickListener<Any>, ApiClient.Callback {
    /**
     * Tells onItemClick which field the open popup fills; the starting value "CITY" matches
     * neither branch, so a tap handled before any drop-down was opened only dismisses the popup.
     */
    private var selectedList = "CITY"

    private var categoryListToShow = ArrayList<String>()
    /**
     * Set by getCategoryList during onViewCreated; onItemClick reads it and relies on that having
     * run first.
     */
    private lateinit var categoryList: ArrayList<AdminFbCategory>
    /**
     * Replaced as a whole on each category choice and stays empty until a category is picked.
     */
    private var subCategoryListToShow = ArrayList<String>()
    private var selectedCategory = ""
    private var selectedSubCategory = ""

    private var window: PopupWindow? = null

    lateinit var mainView: View
    private lateinit var user: User
    private fun dismissPopUp() {
        window?.dismiss()
    }

    private fun showCloseDialog() {
        val builder = AlertDialog.Builder(context!!)
        val layoutView = activity?.layoutInflater!!.inflate(R.layout.dialog_request_submitted, null)
        builder.setView(layoutView)

        val dialog = builder.create()

        val mClose =
            layoutView.findViewById<ImageView>(R.id.close)
        // Dismissing the dialog and then calling onBackPressed takes the user off this screen once
        // the request is submitted.
        mClose.setOnClickListener { v: View? ->
            dialog.dismiss()
            activity?.let { a ->
                a.onBackPressed()
            }
        }


        dialog.show()
        // Once not cancelable, back presses and outside touches do not close the dialog, so the
        // close icon is the way out.
        dialog.setCancelable(false)
    }

    private fun showDropDown(anchorView: View, show: List<String>) {
        try {
            val context = activity
            val inflater =
                context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view = inflater.inflate(R.layout.layout_popup_list, null)
            // Kept in a field so dismissPopUp can close it after an item is tapped.
            window = PopupWindow(anchorView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val popUpList = view.findViewById<RecyclerView>(R.id.recycler_view_pop_up)
            val adapter = PopUpListAdapter(show, activity)
            popUpList.itemAnimator = DefaultItemAnimator()
            // The third argument reverses the layout, so the list fills from the bottom and its
            // first entry sits at the bottom.
            popUpList.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, true)
            adapter.setListener(this@FragmentWriteToUs)
            popUpList.adapter = adapter
            window!!.contentView = view
            window!!.setBackgroundDrawable(activity!!.getDrawable(R.drawable.bg_corner_white))
            window!!.elevation = 2f

            window!!.isOutsideTouchable = true
            window!!.isFocusable = true
            // Matching the anchor's width lines the list up under the tapped field.
            window!!.width = anchorView.width
            window!!.showAsDropDown(anchorView)
        } catch (e: Exception) {
            // A failure here is only logged and no popup appears.
            AppLog.logException(e)
        }
    }

    fun getCategoryList(){
        categoryList = DoorUtilities.getPrefList(activity, "admin_request_category_list",
            "default_category", AdminFbCategory::class.java) as ArrayList<AdminFbCategory>
        categoryListToShow.clear()
        for(category in categoryList){
            categoryListToShow.add(category.title)
        }
        // Titles are sorted alphabetically, so the displayed order does not depend on the stored
        // order.
        categoryListToShow.sort()
    }

    override fun getFragmentName(): String {
        return "FragmentWriteToUs"
    }

    fun initListener(){
        mainView.findViewById<HintSpinnerView>(R.id.sp_category).textInputEditText
            .setOnClickListener {
                selectedList = "CATEGORY"
                showDropDown(it, categoryListToShow)
            }

        mainView.findViewById<HintSpinnerView>(R.id.sp_sub_category).textInputEditText
            .setOnClickListener {
                selectedList = "SUBCATEGORY"
                // The sub-category list opens only after a category is chosen; it is sorted in
                // place each time it is shown.
                if(!selectedCategory.isBlank()){
                    subCategoryListToShow.sort()
                    showDropDown(it, subCategoryListToShow)
                }
                else
                    DoorUtilities.getInstance().showToast(getString(R.string.toast_select_category_first), activity)
            }

        mainView.findViewById<TextView>(R.id.tv_send_feedback)
            .setOnClickListener {
                val desc = mainView.findViewById<EditText>(R.id.edit_desc).text
                // All three fields are required; the else-if chain shows a toast for the first
                // missing one, checked in the order category, sub-category, description.
                if(!selectedSubCategory.isBlank() && !selectedCategory.isBlank()
                    && !desc.isBlank()){
                    val apiClient = ApiClient(context, this, "AdminFeedback")
                    // The blank check already rejects a whitespace-only description, and the text
                    // sent is trimmed.
                    apiClient.sendMcRequest(fragmentManager, selectedCategory, selectedSubCategory, desc.toString().trim(), user)
                }
                else if(selectedCategory.isBlank())
                    DoorUtilities.getInstance().showToast(getString(R.string.toast_select_category), activity)
                else if(selectedSubCategory.isBlank())
                    DoorUtilities.getInstance().showToast(getString(R.string.toast_select_sub_category), activity)
                else if(desc.isBlank())
                    DoorUtilities.getInstance().showToast(getString(R.string.toast_enter_description), activity)
            }

        mainView.findViewById<ImageView>(R.id.back_image_view)
            .setOnClickListener {
                activity?.onBackPressed()
            }
    }

    override fun onCallBack(`object`: Any?, message: String?) {
        // Only a non-null result shows the dialog; the message is not used, and a null result
        // gives no feedback here.
        if (`object` != null) {
            showCloseDialog()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_write_to_us, container, false)
    }

    override fun onItemClick(item: Any?, view: View?, pos: Int) {
        item?.let {
            try {
                if(selectedList == "CATEGORY"){
                    selectedCategory = item.toString()
                    selectedSubCategory = ""
                    mainView.findViewById<HintSpinnerView>(R.id.sp_sub_category).setText(selectedSubCategory)
                    mainView.findViewById<HintSpinnerView>(R.id.sp_category).setText(item.toString())
                    // Matches on title, and index 0 takes the first category with that title.
                    val categoryObj = categoryList.filter {
                        it.title == item.toString()
                    } as ArrayList<AdminFbCategory>
                    subCategoryListToShow = categoryObj[0].sub_category as ArrayList<String>
                }else if(selectedList == "SUBCATEGORY"){
                    selectedSubCategory = item.toString()
                    mainView.findViewById<HintSpinnerView>(R.id.sp_sub_category).setText(item.toString())
                }

            } catch (e: Exception) {
                AppLog.logException(e)
            }
            // Runs for every non-null item, even after a caught exception, so the popup always
            // closes.
            dismissPopUp()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mainView = view
        // The categories must be loaded before the listeners can open a drop-down; user is set
        // afterwards but before any send click can read it.
        getCategoryList()
        initListener()
        mainView.findViewById<View>(R.id.toolbar).findViewById<TextView>(R.id.title_text_view).text = getString(R.string.write_to_us)
        user = DoorUtilities.getInstance().getUser(activity)
    }
}
