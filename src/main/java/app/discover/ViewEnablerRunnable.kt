/*
 * Re-enables the given view when run, after a delay set by postDelayed.
 */
package app.discover

import android.view.View

class ViewEnablerRunnable(private val view: View) : Runnable {
    override fun run() {
        view.isEnabled = true
    }
}
