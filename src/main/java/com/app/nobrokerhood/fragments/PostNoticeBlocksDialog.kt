/*
 * Lets the user choose who a notice goes to from a list of recipient options. It then either opens
 * apartment selection or, for FULL_SOCIETY, reports back through a listener and leaves the screen.
 * The heading comes from the TITLE argument, and options are loaded at view creation into a
 * RecyclerView. On proceed, the first selected option sets the subtitle and type, which are stored
 * in AppSession and passed to the next screen.
 */
package com.app.nobrokerhood.fragments

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.app.nobrokerhood.R
import com.app.nobrokerhood.activities.SelectApartmentActivity
import com.app.nobrokerhood.models.AdminRecipientOptionItem
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import app.adapters2.AdminRecipientAdapter
import app.core.AppSession
import app.util.DoorUtilities
import listeners.NoticeTypeSelectedListener

import androidx.activity.result.contract.ActivityResultContracts


class PostNoticeBlocksDialog : BottomSheetDialogFragment() {

    private var title = ""
    private var subTitile = ""
    private var type = ""
    /**
     * Filled by setUpOptions from DoorUtilities.getFirebaseDynamic.
     */
    private var adminRecipientOptionItemList: List<AdminRecipientOptionItem> = emptyList()
    /**
     * Set by setUpOptions at the end of onViewCreated; the proceed listener reads it only on a
     * tap, after that has run.
     */
    private lateinit var adapterAdminRecipientOption: AdminRecipientAdapter
    private var noticeTypeSelectedListener: NoticeTypeSelectedListener? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.layout_dialog_post_notice_blocks, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs before the heading is set, because title is read from the arguments here.
        getBundle()

        requireView().findViewById<TextView>(R.id.tv_dialog_heading).text = title
        requireView().findViewById<AppCompatImageView>(R.id.iv_dialog_cross)
            .setOnClickListener { this.dismiss() }

        val postNoticeLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { it ->

            val result = it.resultCode

        }

        requireView().findViewById<Button>(R.id.btn_proceed).setOnClickListener {
            SelectApartmentActivity()
            val intent = Intent(context, SelectApartmentActivity::class.java)
            intent.putExtra("TITLE", title)

            // With an empty list, subTitile and type keep their earlier values ("" at first).
            // Since "" is not FULL_SOCIETY, the activity is launched.
            if (
                !(adapterAdminRecipientOption.items).isNullOrEmpty()
            ) {
                (adapterAdminRecipientOption.items).filter { data ->
                    data.isSelected
                }.apply {
                    // Only the first selected option is used.
                    this.get(0)?.let { item ->
                        subTitile = item.title
                        type = item.action
                        val appSession = AppSession.instance
                        // Flags are cleared only when a stored non-empty type differs from the new
                        // one. For example, stored A with new B clears them, while an empty store
                        // or the same type keeps them.
                        if (!TextUtils.isEmpty(appSession.locale)
                            && appSession.locale != type
                        ) {
                            appSession.flags.clear()
                        }
                        appSession.locale = type
                    }
                }
            }
            intent.putExtra("TOOLBAR_TITLE", subTitile)
            intent.putExtra("TYPE", type)
            DoorUtilities.getInstance().logEventSimple("NOTICE_RECIPIENT_TYPE_SELECTED_$type")
            // FULL_SOCIETY skips apartment selection: flags are cleared unconditionally, the
            // listener gets the heading title, and the host activity goes back.
            if (
                type != "FULL_SOCIETY"
            ) {
                postNoticeLauncher.launch(intent)
            } else {
                AppSession.instance.flags.clear()
                noticeTypeSelectedListener?.onNoticeTypeSelected(title)
                requireActivity().onBackPressed()


            }
            // Runs on both paths, after the launch or the back press.
            this.dismiss()
        }

        setUpOptions()
    }

    private fun setUpOptions() {
        adminRecipientOptionItemList = DoorUtilities.getFirebaseDynamic(
            context,
            "admin_recipient_options",
            "default_admin_recipient_option",
            AdminRecipientOptionItem::class.java
        )

        adapterAdminRecipientOption = AdminRecipientAdapter(
            requireActivity(),
            adminRecipientOptionItemList
        )

        requireView().findViewById<RecyclerView>(R.id.rv_selection_label).apply {
            layoutManager = LinearLayoutManager(this@PostNoticeBlocksDialog.context)
            adapter = adapterAdminRecipientOption
        }
    }

    private fun getBundle() {
        arguments?.let {
            // title stays empty when the argument is absent.
            if (it.containsKey("TITLE"))
                title = it.get("TITLE") as String
        }
    }

    /**
     * The listener is called only on the FULL_SOCIETY path.
     */
    fun setNoticeTypeSelectedListener(
        noticeTypeSelectedListener: NoticeTypeSelectedListener?)
    {
        this.noticeTypeSelectedListener = noticeTypeSelectedListener
    }
}
