/*
 * Confirmation dialog for deleting an intercom IVR number, worded for the primary or the secondary
 * number depending on the "ivrKind" argument. onAttach keeps the host activity, which must be a
 * MobileIntercomActivity or the cast throws. onViewCreated binds the views, reads the argument and
 * sets the heading text. Delete passes the kind back through onDeleteConfirmed and then closes the
 * dialog.
 */
package com.app.nobrokerhood.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import com.app.nobrokerhood.R
import com.app.nobrokerhood.activities.MobileIntercomActivity

class FragmentDialogDeleteSecondaryIVR : SuperDialogFragment() {


    private var mImageButtonCloseDialog : ImageButton? = null
    private var mobileInterComAct : MobileIntercomActivity?= null
    private var mBtnCancel : Button ?= null
    private var mBtnDelete : Button ?= null
    private var mTextViewHeading : TextView ?= null
    private var mTextViewHeading1 : TextView ?= null
    private var ivrKind : String ?= null

    override fun onAttach(context: Context) {
        super.onAttach(context)

        mobileInterComAct = context as MobileIntercomActivity

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Tapping outside does not close the dialog, so the user has to pick Delete, Cancel or the
        // close button.
        dialog?.setCanceledOnTouchOutside(false)
        return inflater.inflate(R.layout.dialoge_delete_secondary_ivr, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()

        dialog?.let {
            // Runs after super.onStart so the dialog's window exists to resize.
            it.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) // Full width, wrap height
        }
    }


    override fun dismiss() {
        super.dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews(view)

        mBtnDelete?.setOnClickListener {
            deleteSecondIVRNumber()
        }

        mBtnCancel?.setOnClickListener {
            dismiss()
        }

        mImageButtonCloseDialog?.setOnClickListener {
            dismiss()
        }

        // The match is exact and case-sensitive, so a null kind or "primary" gets the secondary
        // wording.
        if(ivrKind.equals("Primary")){
            changeViewsForPrimaryIVR()
        }else{
            changeViewsForSecondaryIVR()
        }
    }

    private fun changeViewsForPrimaryIVR() {
        mTextViewHeading?.text = "Delete Primary IVR Number"
        mTextViewHeading1?.text = getString(R.string.are_you_sure_want_to_delete_your_primary_number)
    }

    private fun changeViewsForSecondaryIVR(){
        mTextViewHeading?.text = "Delete Secondary IVR Number"
        mTextViewHeading1?.text = getString(R.string.are_you_sure_want_to_delete_your_secondary_number)
    }

    private fun deleteSecondIVRNumber() {
        // The host is told before the dialog closes. A missing "ivrKind" argument makes the !!
        // throw here.
        mobileInterComAct?.onDeleteConfirmed(true, ivrKind!!)
        dismiss()
    }

    private fun initViews(view: View) {

        // Has to be read before onViewCreated branches on the kind, which is why initViews runs
        // first.
        ivrKind = arguments?.getString("ivrKind")

        mImageButtonCloseDialog = view.findViewById(R.id.image_btn_Close_Dialog)
        mBtnCancel = view.findViewById(R.id.btnCancel)
        mBtnDelete = view.findViewById(R.id.btnDelete)
        mTextViewHeading = view.findViewById(R.id.TextView1)
        mTextViewHeading1 = view.findViewById(R.id.textview2)
    }
}
