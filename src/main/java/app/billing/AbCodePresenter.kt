/*
 * Runs the AB-code and bill steps of a payment screen against PaymentApi and pushes each outcome
 * to a FileViewCallback. Each public callback shows progress, starts one request on the io
 * scheduler and handles the result on the main thread in a private handler. That handler hides
 * progress and then calls showDetails, showMessage, openUrl or refresh. Three pieces of state are
 * shared: the view set by setProgressView, the cached latestDataList, and one CompositeDisposable
 * that holds every pending request. When a config or bill response carries a URL, onError
 * downloads that PDF and opens it.
 */
package app.billing

import com.app.nobrokerhood.models.CheckAbConfigResponse
import com.app.nobrokerhood.models.GenerateBillResponse
import com.app.nobrokerhood.models.LatestAbCodeDetails
import com.app.nobrokerhood.models.VerifyLatestAbCodeResponse
import com.app.nobrokerhood.models.VerifyOldAbCodeResponse
import app.billpayment.PaymentApi
import app.payment2.FileViewCallback
import app.payment2.PaymentCallback
import app.support.DefaultSchedulerProvider
import app.support.DocumentFileStore
import app.support.FileDownloader
import io.reactivex.disposables.CompositeDisposable
import java.io.File

class AbCodePresenter(private val fileHelper: DocumentFileStore) : PaymentCallback {

    private val paymentApiClient = PaymentApi()
    private val rxScheduler = DefaultSchedulerProvider()
    /**
     * Holds every request started here; onStarted clears it, which disposes pending requests so
     * their handlers never run, while the composite stays usable for later requests.
     */
    private val subscriptions = CompositeDisposable()

    /**
     * Stays null until setProgressView; every use goes through a safe call, so results that arrive
     * with no view attached are silently dropped.
     */
    private var view: FileViewCallback? = null
    /**
     * Set only by handleAbConfigResponse when both old and latest details are present, and reset
     * by each fetchAbConfig; onRedirect and handleVerifyOldResponse read its record names and pass
     * "is it non-null" as the last showDetails argument.
     */
    private var latestDataList: LatestAbCodeDetails? = null

    override fun setProgressView(view: FileViewCallback) {
        this.view = view
    }

    /**
     * Cancels pending requests but keeps the view, so a result from an earlier request cannot
     * update the screen after a restart.
     */
    override fun onStarted() {
        subscriptions.clear()
    }

    /**
     * Returns at once for a null URL; otherwise downloads into a new timestamped PDF from
     * fileHelper. handleAbConfigResponse and handleGenerateBillResponse also call it, so it serves
     * as the shared download-and-open path.
     */
    override fun onError(url: String?) {
        url ?: return

        view?.showProgress()
        val disposable =
            FileDownloader.downloadFile(url, fileHelper.newTimestampedPdfFile())
                .subscribeOn(rxScheduler.io())
                .observeOn(rxScheduler.mainThread())
                .subscribe(
                    { file -> onMeterBillDownloaded(file) },
                    { throwable -> handleDownloadError(throwable) },
                )
        subscriptions.add(disposable)
    }

    override fun onPaymentDetails(
        apartmentId: String,
        societyId: String,
        abCode: String,
        dgAbCode: String,
        oldAbcCode: String,
        oldDgAbcCode: String,
        billType: String,
        comKey: String,
    ) {
        view?.showProgress()

        // All codes, the old ones included, go to generateBill; the response is handled by
        // handleGenerateBillResponse.
        val disposable =
            paymentApiClient.generateBill(
                apartmentId,
                societyId,
                abCode,
                dgAbCode,
                oldAbcCode,
                oldDgAbcCode,
                billType,
                comKey,
            )
                .subscribeOn(rxScheduler.io())
                .observeOn(rxScheduler.mainThread())
                .subscribe(
                    { response -> handleGenerateBillResponse(response) },
                    { throwable -> handleGenerateBillError(throwable) },
                )
        subscriptions.add(disposable)
    }

    /**
     * Makes no request and relies on the cache from the last config check: the old-code slots are
     * null, the latest slots come from latestDataList, and the last flag is false if no check has
     * filled it.
     */
    override fun onRedirect(latestAbCodeMessage: String) {
        view?.showDetails(
            true,
            false,
            null,
            null,
            latestDataList?.record_name,
            latestDataList?.record_name1,
            latestAbCodeMessage,
            latestDataList != null,
        )
    }

    override fun onOrderCreated(apartmentId: String, societyId: String, isOldFlow: Boolean, billConfigId: String, billType: String) {
        // Starts the config check, which must run first for onRedirect and the old-code
        // verification to see latest record names.
        fetchAbConfig(apartmentId, societyId, isOldFlow, billConfigId, billType)
    }

    override fun onTransactionDetails(
        apartmentId: String,
        societyId: String,
        isOldFlow: Boolean,
        abCode: String,
        dgAbCode: String,
        oldAbcCode: String,
        oldDgAbCode: String,
        billType: String,
        comKey: String,
        latestAbCodeMessage: String,
    ) {
        view?.showProgress()

        // On success the verified codes are routed as processVerifyLatestResponse expects, with
        // the old codes passed ahead of the new ones.
        val disposable =
            paymentApiClient.verifyLatestAbCode(
                apartmentId,
                societyId,
                abCode,
                dgAbCode,
                oldAbcCode,
                oldDgAbCode,
                billType,
                comKey,
            )
                .subscribeOn(rxScheduler.io())
                .observeOn(rxScheduler.mainThread())
                .subscribe(
                    { response ->
                        processVerifyLatestResponse(
                            isOldFlow,
                            oldAbcCode,
                            oldDgAbCode,
                            abCode,
                            dgAbCode,
                            latestAbCodeMessage,
                            response,
                        )
                    },
                    { throwable -> onLatestAbCodeError(throwable) },
                )
        subscriptions.add(disposable)
    }

    override fun onResponse(
        apartmentId: String,
        societyId: String,
        isOldFlow: Boolean,
        abCode: String,
        dgAbCode: String,
        billType: String,
        comKey: String,
        latestAbCodeMessage: String,
    ) {
        view?.showProgress()

        // Unlike the latest-code check, only the current codes are sent here; the cached latest
        // names are added to the result when it arrives.
        val disposable =
            paymentApiClient.verifyOldAbCode(
                apartmentId,
                societyId,
                abCode,
                dgAbCode,
                billType,
                comKey,
            )
                .subscribeOn(rxScheduler.io())
                .observeOn(rxScheduler.mainThread())
                .subscribe(
                    { response ->
                        handleVerifyOldResponse(
                            isOldFlow,
                            abCode,
                            dgAbCode,
                            latestAbCodeMessage,
                            response,
                        )
                    },
                    { throwable -> handleVerifyOldError(throwable) },
                )
        subscriptions.add(disposable)
    }

    private fun fetchAbConfig(
        apartmentId: String,
        societyId: String,
        isOldFlow: Boolean,
        billConfigId: String,
        billType: String,
    ) {
        // Cleared before the request, so a failed response or one without latest details cannot
        // leave stale names from an earlier check.
        latestDataList = null
        view?.showProgress()

        val disposable =
            paymentApiClient.checkAbConfig(
                apartmentId,
                societyId,
                billConfigId,
                billType,
            )
                .subscribeOn(rxScheduler.io())
                .observeOn(rxScheduler.mainThread())
                .subscribe(
                    { response -> handleAbConfigResponse(isOldFlow, response) },
                    { throwable -> handleAbConfigError(throwable) },
                )
        subscriptions.add(disposable)
    }

    /**
     * The throwable is ignored; any failure simply ends in a view refresh.
     */
    private fun onLatestAbCodeError(throwable: Throwable) {
        view?.hideProgress()
        view?.refresh()
    }

    private fun handleVerifyOldResponse(
        isOldFlow: Boolean,
        abCode: String,
        dgAbCode: String,
        latestAbCodeMessage: String,
        response: VerifyOldAbCodeResponse,
    ) {
        view?.hideProgress()
        val status = response.sts
        val message = response.msg

        // Only sts 1 counts as success; the checked codes fill the old-code slots. A failure with
        // a message shows that message, and one without a message falls back to refresh.
        if (status == 1) {
            view?.showDetails(
                false,
                isOldFlow,
                abCode,
                dgAbCode,
                latestDataList?.record_name,
                latestDataList?.record_name1,
                latestAbCodeMessage,
                latestDataList != null,
            )
        } else if (message != null) {
            view?.showMessage(message)
        } else {
            view?.refresh()
        }
    }

    private fun handleVerifyOldError(throwable: Throwable) {
        view?.hideProgress()
        view?.refresh()
    }

    private fun processVerifyLatestResponse(
        isOldFlow: Boolean,
        oldAbcCode: String,
        oldDgAbCode: String,
        abCode: String,
        dgAbCode: String,
        latestAbCodeMessage: String,
        response: VerifyLatestAbCodeResponse,
    ) {
        view?.hideProgress()
        val status = response.sts
        val message = response.msg

        if (status == 1) {
            // The old codes fill the first pair of slots and the new codes fill the second. The
            // last flag is true whatever the cache holds.
            view?.showDetails(
                false,
                isOldFlow,
                oldAbcCode,
                oldDgAbCode,
                abCode,
                dgAbCode,
                latestAbCodeMessage,
                true,
            )
        } else if (message != null) {
            view?.showMessage(message)
        } else {
            view?.refresh()
        }
    }

    /**
     * Checks run in order: a bill URL, then missing old details, then whether latest details are
     * present. Example: sts 1 with both a bill URL and old details only downloads the file.
     */
    private fun handleAbConfigResponse(isOldFlow: Boolean, response: CheckAbConfigResponse) {
        view?.hideProgress()
        val status = response.sts
        val message = response.msg

        if (status == 1) {
            val meterDetails = response.data?.billDetails
            val oldAbCodeDetails = response.data?.oldAbCodeDetails

            if (meterDetails?.url != null) {
                // The smart cast works because meterDetails is a local val; the download starts
                // its own progress cycle.
                onError(meterDetails.url)
            } else if (oldAbCodeDetails == null) {
                // With no old details, the two messages default to empty strings before openUrl is
                // called.
                view?.openUrl(
                    response.data?.oldAbCodeMsg ?: "",
                    response.data?.latestAbCodeMsg ?: "",
                    isOldFlow,
                )
            } else {
                val latestAbCodeDetails = response.data?.latestAbCodeDetails

                if (latestAbCodeDetails == null) {
                    view?.showDetails(
                        false,
                        isOldFlow,
                        oldAbCodeDetails.record_name,
                        oldAbCodeDetails.record_name1,
                        null,
                        null,
                        response.data?.latestAbCodeMsg,
                        false,
                    )
                } else {
                    // This is the only place the cache is filled, so a later onRedirect shows
                    // these names.
                    latestDataList = latestAbCodeDetails
                    view?.showDetails(
                        false,
                        isOldFlow,
                        oldAbCodeDetails.record_name,
                        oldAbCodeDetails.record_name1,
                        latestAbCodeDetails.record_name,
                        latestAbCodeDetails.record_name1,
                        response.data?.latestAbCodeMsg,
                        true,
                    )
                }
            }
        } else {
            // A non-1 status passes msg on as is, without the null fallback to refresh that the
            // other handlers use.
            view?.showMessage(message)
        }
    }

    private fun handleAbConfigError(throwable: Throwable) {
        view?.hideProgress()
        view?.refresh()
    }

    /**
     * The downloaded file goes straight to the view to be opened.
     */
    private fun onMeterBillDownloaded(response: File) {
        view?.hideProgress()
        view?.openFile(response)
    }

    private fun handleDownloadError(throwable: Throwable) {
        view?.hideProgress()
        view?.refresh()
    }

    private fun handleGenerateBillResponse(response: GenerateBillResponse) {
        view?.hideProgress()
        val status = response.sts
        val message = response.msg

        if (status == 1) {
            val url = response.data?.url

            // When sts is 1 but there is no URL, the only effect is the progress hidden above.
            if (url != null) {
                // The screen is finished before the download starts, and the download's callbacks
                // still reach the same view reference.
                view?.finishScreen()
                onError(url)
            }
        } else if (message != null) {
            view?.showMessage(message)
        } else {
            view?.refresh()
        }
    }

    private fun handleGenerateBillError(throwable: Throwable) {
        view?.hideProgress()
        view?.refresh()
    }
}
