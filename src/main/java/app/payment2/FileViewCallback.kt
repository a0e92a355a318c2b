/*
 * Callbacks through which a process drives a screen: showing progress, reporting a result with
 * toast and text details, opening a file or URL, and closing.
 */
package app.payment2

import java.io.File

interface FileViewCallback {
    fun refresh()
    fun showProgress()
    fun hideProgress()
    fun showDetails(status: Boolean, shellAvailable: Boolean, toastMsg: String?, toastData: String?, txtData: String?, txtTitle: String?, method: String?, isPopup: Boolean)
    fun openFile(path: File)
    fun openUrl(binding: String, token: String, autoToken: Boolean)
    fun showMessage(message: String?)
    fun finishScreen()
}
