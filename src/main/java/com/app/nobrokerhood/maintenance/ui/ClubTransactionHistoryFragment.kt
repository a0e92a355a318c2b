/*
 * Fetches the apartment's club transactions once per fragment instance and shows them in a
 * vertical list under an action bar with a back button and a title. onViewCreated wires the action
 * bar and attaches the adapter. Guarded by historyRequested, it then builds the GET request in
 * fetchTransactionHistory, and the answer arrives in onSuccess, which either hands the rows to the
 * adapter or shows the server's message as a toast. The adapter is a field, so the same instance
 * is reattached whenever the view is recreated.
 */
package com.app.nobrokerhood.maintenance.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.TransactionHistoryAdapter
import com.android.volley.Request
import com.android.volley.VolleyError
import com.app.nobrokerhood.R
import com.app.nobrokerhood.app.DoorAppController
import network.ResponseListener
import app.util.ApiUrls
import app.util.ApiRequest
import app.util.DoorUtilities
import com.app.nobrokerhood.models.ClubTransactionHistoryResponse
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Lists the apartment's club transactions, fetched once when the view is first created.
 */
class ClubTransactionHistoryFragment: Fragment(), ResponseListener<ClubTransactionHistoryResponse>, View.OnClickListener {

    lateinit var rootView: View
    private val adapter = TransactionHistoryAdapter()

    /**
     * Lives on the fragment instance rather than the view, so a recreated view reuses the adapter
     * without sending a second request.
     */
    private var historyRequested = false

    private fun setupRecyclerView() {
        rootView.findViewById<RecyclerView>(R.id.historyRecyclerView).adapter = adapter
        rootView.findViewById<RecyclerView>(R.id.historyRecyclerView).layoutManager =
            LinearLayoutManager(context)
    }

    private fun fetchTransactionHistory() {
        val param: MutableMap<String, String> = HashMap()
        param["apartmentId"] = DoorUtilities.getInstance().apartment2.id
        param["societyId"] = DoorUtilities.getInstance().getSocietyId(
            DoorAppController.getInstance()
        )
        // The range runs from this fixed start to today, so the request covers the whole history.
        param["fromDate"] = "01/01/1999"
        // Locale.US keeps the dd/MM/yyyy digits in ASCII whatever the device locale is.
        param["toDate"] = SimpleDateFormat("dd/MM/yyyy", Locale.US).format(Date())
        param["page"] = "1"
        // Only page 1 is requested, so at most 1000 rows are asked for and later pages are never
        // fetched.
        param["size"] = "1000"
        val url: String =
            DoorUtilities.buildUrlFromQueryParams(ApiUrls.clubTransactionHistoryUrl, param)
        ApiRequest(url, param, Request.Method.GET, this, ClubTransactionHistoryResponse::class.java).execute()

    }

    override fun onClick(v: View?) {
        if (v?.id == rootView.findViewById<View>(R.id.actionBarLayout)
                .findViewById<ImageView>(R.id.back_image_view).id
        ) {
            // Requires the host activity to be a MaintenanceActivity; the cast throws otherwise.
            val activity = activity as MaintenanceActivity
            activity.onBackPressed()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // rootView is only set here, so setupRecyclerView and onClick must not run before
        // onCreateView.
        rootView =
            inflater.inflate(R.layout.fragment_club_transaction_history, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView.findViewById<View>(R.id.actionBarLayout)
            .findViewById<ImageView>(R.id.back_image_view).setOnClickListener(this)
        rootView.findViewById<View>(R.id.actionBarLayout)
            .findViewById<TextView>(R.id.title_text_view).setText("History")

        setupRecyclerView()
        if (!historyRequested) {
            historyRequested = true
            fetchTransactionHistory()
        }
    }

    override fun onSuccess(response: ClubTransactionHistoryResponse?) {
        // sts 1 marks success; a null response shows nothing, and a failure toasts msg only when
        // it is non-empty.
        if (response != null && response.sts == 1) {
            adapter.addTransactions(response.data)
        } else {
            response?.msg?.let {
                if (it.isNotEmpty()) {
                    DoorUtilities.getInstance().showToast(it, DoorAppController.getInstance())
                }
            }
        }
    }

    override fun onError(error: VolleyError?) {
    }
}
