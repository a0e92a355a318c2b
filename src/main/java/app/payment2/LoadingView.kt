/*
 * Minimal contract for showing and hiding progress; PaymentModeListener extends it.
 */
package app.payment2

interface LoadingView {
    fun showProgress()
    fun hideProgress()
}
