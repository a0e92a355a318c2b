package common

import android.content.Context
import android.net.ConnectivityManager

/**
 * Whether the device has a network connection it can use now.
 */
object ConnectivityChecker {
    @Suppress("DEPRECATION")
    fun isConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val info = manager.activeNetworkInfo
        return info != null && info.isConnected
    }
}
