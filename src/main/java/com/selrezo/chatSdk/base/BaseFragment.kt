/*
 * Inflates the layout given to the constructor, lets the subclass wire it up, and turns two app
 * broadcasts into overridable callbacks. onCreateView stores the inflated view in rootView before
 * it calls initViews, so subclasses can use rootView inside initViews. onActivityCreated registers
 * both receivers on the host activity, and onDestroy unregisters them. Connectivity broadcasts
 * reach onConnectivityChange, and connection broadcasts reach onNetworkConnected or
 * onNetworkDisconnected.
 */
package com.selrezo.chatSdk.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

abstract class BaseFragment(@LayoutRes private val layoutId: Int) : Fragment() {
    private var baseActivity: BaseActivity? = null
    /**
     * Assigned in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var rootView: View

    private var connectivityReceiver: BroadcastReceiver? = null
    private var cometChatReceiver: BroadcastReceiver? = null

    abstract fun initViews()

    protected fun showToast(message: String) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }

    open fun onNetworkConnected() {}
    open fun onNetworkDisconnected() {}
    open fun onConnectivityChange() {}

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The reference is kept only when the host extends BaseActivity; otherwise it stays null.
        if (context is BaseActivity) {
            this.baseActivity = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(layoutId, container, false)
        initViews()
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The null check stops a second registration when onActivityCreated runs again for the
        // same instance, for example after its view is recreated from the back stack.
        if (connectivityReceiver == null && cometChatReceiver == null) registerReceivers()
    }

    fun registerReceivers() {
        connectivityReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                onConnectivityChange()
            }
        }
        activity?.registerReceiver(
            connectivityReceiver,
            IntentFilter().apply { addAction("com.selrezo.chatSdk.CONNECTIVITY_CHANGE") }
        )

        cometChatReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // A null intent or a missing extra counts as disconnected, because the extra
                // defaults to false.
                if (intent != null && intent.getBooleanExtra("isConnected", false)) {
                    onNetworkConnected()
                } else {
                    onNetworkDisconnected()
                }
            }
        }
        activity?.registerReceiver(
            cometChatReceiver,
            IntentFilter().apply { addAction("com.selrezo.chatSdk.COMET_CHAT_CONNECTED") }
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the receivers created in registerReceivers, matching the single registration
        // done in onActivityCreated.
        connectivityReceiver?.let { activity?.unregisterReceiver(it) }
        cometChatReceiver?.let { activity?.unregisterReceiver(it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        // Cleared so the fragment keeps no reference to its host after detaching.
        baseActivity = null
        super.onDetach()
    }
}
