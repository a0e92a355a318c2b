/*
 * Requests prepaid bills through PaymentApi on an IO scheduler, then on the main thread folds the
 * response into a chain of PrepaidBillsState copies, each refining the one before. The raw
 * PrepaidBillsData goes to prepaidBillsLiveData, while the derived state decides which card
 * sections are visible and what texts they show. An isLoading flag in the state keeps at most one
 * fetch running, and both the success and the error path clear it. Subscriptions live in a
 * CompositeDisposable that onCleared disposes.
 */
package app.billing

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.billpayment.PaymentApi
import app.support.DefaultSchedulerProvider
import app.support.OnceProvider
import app.support.orDefault
import com.app.nobrokerhood.R
import com.app.nobrokerhood.models.PrepaidBillsData
import com.app.nobrokerhood.models.PrepaidBillsResponse
import io.reactivex.disposables.CompositeDisposable

/**
 * Loads prepaid bills and derives one PrepaidBillsState from each response. message carries
 * one-off texts wrapped in OnceProvider.
 */
class PrepaidBillsViewModel(application: Application) :
    AndroidViewModel(application) {

    private val repository: PaymentApi = PaymentApi()
    /**
     * Supplies the io and main-thread schedulers used by fetchPrepaidBills.
     */
    private val meterRepository: DefaultSchedulerProvider = DefaultSchedulerProvider()

    private val disposables = CompositeDisposable()
    private val uiState = MutableLiveData<PrepaidBillsState>()
    private val prepaidBills = MutableLiveData<PrepaidBillsData>()
    private val message = MutableLiveData<OnceProvider<String>>()

    /**
     * Exposes the same MutableLiveData instance as message, so observers see every value set on
     * it.
     */
    val messageLiveData: MutableLiveData<OnceProvider<String>> = message

    val prepaidBillsLiveData: MutableLiveData<PrepaidBillsData> = prepaidBills

    /**
     * Reads the latest value each time, so successive setValue calls in one callback build on each
     * other. The init block sets a state before any read, which the !! relies on.
     */
    private val currentState: PrepaidBillsState
        get() = uiState.getValue()!!

    init {
        uiState.setValue(PrepaidBillsState())
    }

    fun getUiStateLiveData(): MutableLiveData<PrepaidBillsState> {
        return uiState
    }

    fun fetchPrepaidBills(apartmentId: String, societyId: String) {
        // A second call while a request is in flight is dropped rather than queued.
        if (currentState.isLoading) return
        // Shows the shimmer inside the card and hides both content and error until the response
        // arrives.
        uiState.setValue(
            currentState.copy(
                showShowCardView = true,
                showShimmerView = true,
                showErrorView = false,
                showContentView = false,
                isLoading = true
            )
        )

        // Work runs on the io scheduler and results arrive on the main thread, where
        // LiveData.setValue has to be called.
        disposables.add(
            repository.getPrepaidBills(apartmentId, societyId)
                .subscribeOn(meterRepository.io())
                .observeOn(meterRepository.mainThread())
                .subscribe(
                    { response: PrepaidBillsResponse ->
                        uiState.setValue(
                            currentState.copy(
                                showShimmerView = false,
                                isLoading = false
                            )
                        )
                        // Loading and shimmer were already cleared just above for any response.
                        // Only sts 1 counts as success; any other value hides the card, shows the
                        // error view and forwards msg when it is non-null.
                        if (response.sts == 1) {
                            prepaidBills.setValue(response.data)

                            // The card state is derived in one expression and set once, with each
                            // let or copy adding one concern: meter title, readings, balance, last
                            // recharge, recharge flag, pay button and meter IDs, and the bill
                            // button.
                            uiState.setValue(currentState.copy(showShowCardView = true).let {
                                // show_bill_type is compared as the string "01" or "1"; any other
                                // value, including null, hides the card and content.
                                if (response.data.data.show_bill_type == "01" ||
                                    response.data.data.show_bill_type == "1"
                                ) {

                                    // Without a live meter check the card is hidden, and
                                    // return@let leaves the outer let, so none of the later copies
                                    // run.
                                    if (response.data.liveMeterCheck == null) {
                                        return@let it.copy(
                                            showShowCardView = false,
                                            showContentView = false
                                        )
                                    } else {
                                        // display_name falls back to "Current Meter"; a null
                                        // bill_cnfg_id or bill_type becomes an empty string.
                                        it.copy(
                                            showContentView = true,
                                            meterTitle = orDefault(
                                                response.data.data.display_name,
                                                "Current Meter"
                                            ),
                                            billConfigId = response.data.data.bill_cnfg_id ?: "",
                                            billType = response.data.liveMeterCheck.bill_type ?: ""
                                        ).let { state ->
                                            if (response.data.liveMeterCheck?.data == null) {
                                                // With no reading data, all four reading sections
                                                // are hidden.
                                                state.copy(
                                                    showGridReadingView = false,
                                                    showDGReadingView = false,
                                                    showBalanceView = false,
                                                    showLastRechargeView = false
                                                )
                                            } else {
                                                // Each reading is joined to readingType with no
                                                // separator, so a gridReading of "120" and a
                                                // readingType of "kWh" give "120kWh".
                                                state.copy(
                                                    showGridReadingView = true,
                                                    showDGReadingView = true,
                                                    infoMsg = orDefault(
                                                        response.data.liveMeterCheck?.data?.infoMsg
                                                    ),
                                                    dgReading = orDefault(
                                                        response.data.liveMeterCheck?.data?.dgReading
                                                    ) + orDefault(
                                                        response.data.liveMeterCheck?.data?.readingType
                                                    ),
                                                    gridReading = orDefault(
                                                        response.data.liveMeterCheck?.data?.gridReading
                                                    ) + orDefault(
                                                        response.data.liveMeterCheck?.data?.readingType
                                                    )
                                                ).let { subState ->
                                                    if (response.data.liveMeterCheck?.data?.showCurrentBalance != null &&
                                                        response.data.liveMeterCheck.data.showCurrentBalance == 1
                                                    ) {
                                                        // Reached only when showCurrentBalance is exactly 1;
                                                        // null or any other value takes the branch below and
                                                        // hides the balance.
                                                        subState.copy(
                                                            showBalanceView = true,
                                                            currentBalanceAmount = orDefault(
                                                                response.data.liveMeterCheck?.data?.currentBalance
                                                            )
                                                        )
                                                    } else {
                                                        subState.copy(showBalanceView = false)
                                                    }
                                                }.let { subState ->
                                                    if (response.data.liveMeterCheck?.data?.showLastRecharge != null &&
                                                        response.data.liveMeterCheck.data.showLastRecharge == 1
                                                    ) {
                                                        // Amount and time of the last recharge show only
                                                        // when showLastRecharge is exactly 1.
                                                        subState.copy(
                                                            showLastRechargeView = true,
                                                            lastRechargeAmount = orDefault(
                                                                response.data.liveMeterCheck?.data?.lastRecharge
                                                            ),
                                                            lastRechargeDateTime = orDefault(
                                                                response.data.liveMeterCheck?.data?.lastRecharge_dateTime
                                                            )
                                                        )
                                                    } else {
                                                        subState.copy(showLastRechargeView = false)
                                                    }
                                                }
                                            }
                                        }.copy(
                                            isMeterRechargeActive =
                                                response.data.data.meter_recharge_active == 1
                                        ).let { state ->
                                            val isDisabled =
                                                response.data.data.pay_button_status != null &&
                                                        response.data.data.pay_button_status.toIntOrNull() == 0

                                            // Both the meter number and the customer ID must be
                                            // non-empty. If either is null or empty, both display
                                            // "N/A", so meter "M-12" with an empty customer ID
                                            // shows "N/A" twice.
                                            val meterAvailable = !response.data.data.sc_unit_meter_no.isNullOrEmpty()
                                                    && !response.data.data.sc_society_customer_id.isNullOrEmpty()

                                            val meterNumber = if (meterAvailable) {
                                                response.data.data.sc_unit_meter_no
                                            } else {
                                                "N/A"
                                            }

                                            val customerId = if (meterAvailable) {
                                                response.data.data.sc_society_customer_id
                                            } else {
                                                "N/A"
                                            }
                                            // rechargeDisabled is true only when pay_button_status
                                            // parses to 0: "0" disables, while "1", "abc" or null
                                            // leave recharge enabled. A null pay_status_msg
                                            // becomes an empty string.
                                            state.copy(
                                                rechargeDisabled = isDisabled,
                                                rechargeDisabledWarningMessage = response.data.data.pay_status_msg ?: "",
                                                meterId = meterNumber,
                                                customerId = customerId
                                            )
                                        }.let { state ->
                                            if (!response.data.data.bill_url.isNullOrEmpty()) {
                                                // A non-empty bill_url takes precedence: the button
                                                // downloads that URL and generateBillView is
                                                // cleared.
                                                state.copy(
                                                    generateBillView = false,
                                                    showDownloadBillView = true,
                                                    downloadButtonLabel = getApplication<Application>()
                                                        .getString(R.string.download_bill),
                                                    billUrl = response.data.data.bill_url
                                                )
                                            } else {
                                                if (response.data.data.generateBill_using_AbCode != null &&
                                                    response.data.data.generateBill_using_AbCode == 1
                                                ) {
                                                    // Without a URL, generateBill_using_AbCode equal to
                                                    // 1 shows the same button labelled for generating
                                                    // the bill instead.
                                                    state.copy(
                                                        generateBillView = true,
                                                        showDownloadBillView = true,
                                                        downloadButtonLabel = getApplication<Application>()
                                                            .getString(R.string.generate_bill)
                                                    )
                                                } else {
                                                    // With neither a URL nor the generate flag, the bill
                                                    // button is hidden.
                                                    state.copy(showDownloadBillView = false)
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    it.copy(
                                        showShowCardView = false,
                                        showContentView = false
                                    )
                                }
                            })
                        } else {
                            uiState.setValue(
                                currentState.copy(
                                    showShowCardView = false,
                                    showErrorView = true,
                                    showContentView = false
                                )
                            )
                            // A null msg leaves message unchanged.
                            response.msg?.let { message.setValue(OnceProvider(it)) }
                        }
                    }, { throwable: Throwable ->
                        uiState.setValue(
                            currentState.copy(
                                showShimmerView = false,
                                showErrorView = true,
                                showContentView = false,
                                isLoading = false
                            )
                        )
                        // Any error from the stream ends loading, shows the error view and emits
                        // the generic something_went_wrong text rather than a server message.
                        message.setValue(
                            OnceProvider(
                                getApplication<Application>().getString(
                                    R.string.something_went_wrong
                                )
                            )
                        )
                    }
                )
        )
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing stops pending requests from writing into LiveData after the view model is
        // cleared.
        disposables.dispose()
    }

}
