package app.modules

import am.x_2
import android.content.Context

/**
 * Callbacks each module gets at initialisation, on app open and on logout.
 */
interface ModuleListener {

    fun initialiseModule(context: Context)

    fun onAppOpen(context: Context, app: x_2)

    fun onLogout(context: Context, app:x_2)



}
