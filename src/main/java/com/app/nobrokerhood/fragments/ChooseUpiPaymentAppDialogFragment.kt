package com.app.nobrokerhood.fragments

import app.adapters2.UpiAppsAdapter
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.nobrokerhood.R
import com.app.nobrokerhood.models.UpiConfig
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.util.Locale

class ChooseUpiPaymentAppDialogFragment : BottomSheetDialogFragment() {

    companion object {
        /**
         * The config is stored in the arguments bundle under the same key that onCreate reads, so
         * the fragment can find it again after the system recreates it.
         */
        fun newInstance(upiConfig: UpiConfig): ChooseUpiPaymentAppDialogFragment {
            val bundle = Bundle()
            bundle.putParcelable("extra_upi_config", upiConfig)
            val reportRentFragment = ChooseUpiPaymentAppDialogFragment()
            reportRentFragment.arguments = bundle
            return reportRentFragment
        }
    }

    private lateinit var upiAppsRecyclerView: RecyclerView
    private val upiAppsAdapter = UpiAppsAdapter()
    /**
     * The caller sets this callback; if it is left null, picking an app only dismisses the sheet.
     */
    var upiAppSelectedListener: ((packageName: String) -> Unit)? = null
    private var upiConfig: UpiConfig? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // If no arguments were set, upiConfig stays null and no package is filtered out.
            upiConfig = it.getParcelable("extra_upi_config")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_upi_apps, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupUpiAppsRecyclerView(view)
        displayAvailableUpiApps()

        view.findViewById<View>(R.id.cl_dismiss).setOnClickListener {
            dismiss()
        }
    }

    /**
     * Configure the RecyclerView to display installed UPI apps in the user's phone
     */
    private fun setupUpiAppsRecyclerView(view: View){
        upiAppsRecyclerView = view.findViewById(R.id.upiAppsRecyclerView)
        upiAppsRecyclerView.layoutManager = LinearLayoutManager(view.context)
        upiAppsRecyclerView.adapter = upiAppsAdapter

        // When UPI app is selected from the list
        upiAppsAdapter.setOnAppSelected {
            // Pass the selected app's package name to the listener
            upiAppSelectedListener?.invoke(it.activityInfo.applicationInfo.packageName)
            // The sheet dismisses after the listener runs, so the listener sees the selection
            // while the fragment is still attached.
            dismiss()
        }
    }

    /**
     * Lists the installed apps that handle upi://pay intents, skipping the packages in the
     * config's filtered list, sorted by their label
     */
    @SuppressLint("QueryPermissionsNeeded")
    private fun displayAvailableUpiApps(){
        val packageManager = context?.packageManager
        val filteredApps = upiConfig?.filteredApps
        val uri = Uri.parse("upi://pay")
        val upiPackageIntent = Intent(Intent.ACTION_VIEW, uri)

        // If context is null, the whole chain is null and the adapter keeps whatever list it
        // already had.
        context?.packageManager?.queryIntentActivities(upiPackageIntent, 0)
            ?.filter { resolveInfo ->
                val packageName = resolveInfo.activityInfo.applicationInfo.packageName
                // A null filteredApps makes contains yield null, which is not true, so the app is
                // kept; for example, with filteredApps = [a], package a is dropped and b is shown.
                !(filteredApps?.contains(packageName) == true)
            }?.sortedBy { resolveInfo ->
                resolveInfo.loadLabel(packageManager).toString().lowercase(Locale.getDefault())
            }?.let { filteredResolveInfo ->
                upiAppsAdapter.getApps().clear()
                upiAppsAdapter.getApps().addAll(filteredResolveInfo)
                upiAppsAdapter.notifyDataSetChanged()
            }

    }
}
