/*
 * Declares three callbacks a module implements: setup with a context, app open, and logout.
 */
package app.modules

import com.moengage.core.internal.model.SdkInstance
import android.content.Context

interface ModuleListener {

    fun initialiseModule(context: Context)

    fun onAppOpen(context: Context, app: SdkInstance)

    fun onLogout(context: Context, app:SdkInstance)



}
