/*
 * Loads one page of ledger history for an apartment and date range through LedgerApi, then maps
 * the outcome onto LedgerView calls. isRefresh chooses which callbacks run before the request and
 * after it succeeds or fails. The request's disposable is tracked in subscriptions only while it
 * is running. onCancel detaches the view and cancels whatever is still pending.
 */
package app.billing

import com.app.nobrokerhood.models.ErpLedgerResponse
import app.billpayment.LedgerApi
import app.payment2.LedgerListener
import app.payment2.LedgerView
import app.support.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class LedgerPresenter(
    private val ledgerApiClient: LedgerApi,
    private val rxScheduler: SchedulerProvider,
) : LedgerListener {

    private val subscriptions = CompositeDisposable()
    /**
     * Null until setLedgerListener and again after onCancel; results that arrive then change
     * nothing.
     */
    private var listener: LedgerView? = null

    override fun setLedgerListener(listener: LedgerView) {
        this.listener = listener
    }

    /**
     * Clearing after detaching means a cancelled request never calls back, and later submissions
     * still work because clear keeps the composite usable.
     */
    override fun onCancel() {
        listener = null
        subscriptions.clear()
    }

    override fun onSubmitted(
        isRefresh: Boolean,
        apartmentId: String,
        startDate: String,
        endDate: String,
        page: Int,
        pageSize: Int,
    ) {
        // The view is prepared before the request starts: five callbacks for a refresh and only
        // onDone otherwise.
        if (isRefresh) {
            listener?.scrollToTop()
            listener?.onDownload()
            listener?.showLoader()
            listener?.onRetry()
            listener?.onRefresh()
        } else {
            listener?.onDone()
        }

        val response =
            ledgerApiClient.getLedgerHistory(
                apartmentId,
                startDate,
                endDate,
                page,
                pageSize,
            )

        // Captured in doOnSubscribe so that doFinally can remove this request's disposable without
        // disposing it; without this, finished requests would pile up in subscriptions.
        var requestDisposable: Disposable? = null
        // subscribeOn works wherever it sits in the chain, so the request runs on io and results
        // still arrive on the main thread.
        response.observeOn(rxScheduler.mainThread())
            .subscribeOn(rxScheduler.io())
            .doOnSubscribe { disposable ->
                requestDisposable = disposable
                addDisposable(disposable)
            }
            .doFinally { requestDisposable?.let { subscriptions.delete(it) } }
            .subscribe(
            { response -> handleLedgerResponse(isRefresh, response) },
            { throwable -> handleLedgerError(isRefresh, throwable) },
        )
    }

    private fun addDisposable(disposable: Disposable) {
        subscriptions.add(disposable)
    }

    private fun handleLedgerResponse(isRefresh: Boolean, response: ErpLedgerResponse) {
        // The list is cleared first, whatever the status.
        listener?.clearList()

        val status = response.sts
        val message = response.msg

        if (status == 1) {
            if (isRefresh) {
                listener?.onLoadMore()
                listener?.hideLoader()
                listener?.hideEmpty()
            } else {
                listener?.showEmpty()
                listener?.hideEmpty()
            }

            // response.data is read without a null check once sts is 1.
            val data = response.data.ledger_data

            listener?.showLedger(
                isRefresh,
                data,
                response.data.opening_balance,
                response.data.closing_balance,
                response.data.voucher_count,
            )

            // The extra callbacks run after showLedger, and only when the returned page is empty.
            if (data.isEmpty()) {
                listener?.onSessionExpired()
                listener?.showLoader()
                listener?.onRefresh()
            }
        } else {
            // A null or empty message leads to onBackPressed; otherwise the message is shown as a
            // toast. Either way, a refresh also shows the error view.
            if (message.isNullOrEmpty()) {
                listener?.onBackPressed()
            } else {
                listener?.showToast(message)
            }

            if (isRefresh) {
                listener?.showErrorView()
            }
        }
    }

    private fun handleLedgerError(isRefresh: Boolean, throwable: Throwable) {
        // Network or parsing failures also clear the list; the throwable itself is not inspected.
        listener?.clearList()

        if (isRefresh) {
            listener?.onLoadMore()
            listener?.showErrorView()
            listener?.onBackPressed()
        } else {
            listener?.onBackPressed()
            listener?.showEmpty()
        }
    }
}
