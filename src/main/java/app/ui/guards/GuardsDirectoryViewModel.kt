/*
 * Fetches two guard-directory lists for a society and publishes their screen state through
 * LiveData for a view to observe. Each load first marks its state as loading with every other flag
 * cleared. It then fetches on the IO scheduler and handles the result on the main thread,
 * replacing the state with copies that turn loading off and show the content, empty or error view.
 * Inside guards are flattened into area headers, each followed by that area's guards; outside
 * guards are kept as received. Failure messages go to one shared message event, and all
 * subscriptions are held until the view model is cleared.
 */
package app.ui.guards

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.support.DefaultSchedulerProvider
import app.support.OnceProvider
import app.support.orDefault
import com.app.nobrokerhood.R
import guards.directory.GuardsDirectoryApi
import io.reactivex.disposables.CompositeDisposable

class GuardsDirectoryViewModel(application: Application) :
    AndroidViewModel(application) {

    private val guardsApi = GuardsDirectoryApi()
    private val schedulerProvider = DefaultSchedulerProvider()
    private val compositeDisposable = CompositeDisposable()

    /**
     * Each state is replaced with a fresh copy rather than mutated, so observers see one value per
     * step.
     */
    private val insideGuardsState = MutableLiveData<InsideGuardsDirectoryViewState>()
    private val outsideGuardsState = MutableLiveData<OutsideGuardsDirectoryViewState>()
    /**
     * Shared by both loads, so a failure in either list raises a message here.
     */
    private val messageEvent = MutableLiveData<OnceProvider<String>>()

    /**
     * Seeding both states here is what lets the !! in currentInsideState and currentOutsideState
     * never see null.
     */
    init {
        insideGuardsState.value = InsideGuardsDirectoryViewState()
        outsideGuardsState.value = OutsideGuardsDirectoryViewState()
    }

    fun getInsideGuardsState(): MutableLiveData<InsideGuardsDirectoryViewState> = insideGuardsState

    fun getOutsideGuardsState(): MutableLiveData<OutsideGuardsDirectoryViewState> = outsideGuardsState

    fun getMessageEvent(): MutableLiveData<OnceProvider<String>> = messageEvent

    fun loadInsideGuards(societyId: String) {
        // Resets every view flag so stale content or an old error is hidden while the new request
        // runs.
        insideGuardsState.value = currentInsideState().copy(
            isLoading = true,
            showEmptyView = false,
            shimmerLoading = true,
            showErrorView = false,
            showContentView = false
        )

        // Every copy reads the latest value, so flags set in earlier steps carry over to later
        // ones.
        val disposable = guardsApi.fetchInsideGuards(societyId)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribe(
                { response ->
                    insideGuardsState.value = currentInsideState().copy(
                        isLoading = false,
                        shimmerLoading = false
                    )

                    // Only sts == 1 counts as success; any other value shows the error view and
                    // the server message.
                    if (response!!.sts == 1) {
                        // A null list and an empty list both lead to the empty view.
                        if (response.data.isNullOrEmpty()) {
                            insideGuardsState.value = currentInsideState().copy(
                                showContentView = false,
                                showEmptyView = true
                            )
                        } else {
                            // Each area header is followed by the guards posted in that area
                            val combinedList = mutableListOf<Any?>()

                            // For example, area A with guards [g1, g2] and area B with null guards
                            // gives [A, g1, g2, B]; B's header is still added.
                            response.data.forEach { insideGuards ->
                                combinedList.add(insideGuards.area)
                                // An area with null guards adds only its header.
                                if (insideGuards.guards != null) {
                                    insideGuards.guards.forEach { guard ->
                                        guard.person.areaName = insideGuards.area?.name ?: ""
                                        guard.person.areaId = insideGuards.area?.id ?: ""
                                    }
                                    combinedList.addAll(insideGuards.guards)
                                }
                            }

                            insideGuardsState.value = currentInsideState().copy(
                                showContentView = true,
                                guardsList = combinedList
                            )
                        }
                    } else {
                        // The loading flags were already cleared by the copy at the start of this
                        // callback.
                        insideGuardsState.value =
                            currentInsideState().copy(showErrorView = true)
                        // The generic string is passed to orDefault together with the server
                        // message.
                        messageEvent.value = OnceProvider(
                            response.msg.orDefault(
                                getApplication<Application>().getString(R.string.something_went_wrong)
                            )
                        )
                    }
                },
                { error ->
                    insideGuardsState.value = currentInsideState().copy(
                        isLoading = false,
                        shimmerLoading = false,
                        showErrorView = true,
                        showContentView = false
                    )
                    // The throwable is not inspected; the user always sees the generic message.
                    messageEvent.value = OnceProvider(
                        getApplication<Application>().getString(R.string.something_went_wrong)
                    )
                }
            )

        // Kept so that onCleared can dispose the request if it is still running.
        compositeDisposable.add(disposable)
    }

    /**
     * Uses the same state steps as loadInsideGuards, but the list is not flattened.
     */
    fun loadOutsideGuards(societyId: String) {
        outsideGuardsState.value = currentOutsideState().copy(
            isLoading = true,
            showEmptyView = false,
            shimmerLoading = true,
            showErrorView = false,
            showContentView = false
        )

        val disposable = guardsApi.fetchOutsideGuards(societyId)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribe(
                { response ->
                    outsideGuardsState.value = currentOutsideState().copy(
                        isLoading = false,
                        shimmerLoading = false
                    )

                    if (response!!.sts == 1) {
                        if (response.data.isNullOrEmpty()) {
                            outsideGuardsState.value = currentOutsideState().copy(
                                showContentView = false,
                                showEmptyView = true
                            )
                        } else {
                            // The response list becomes the state's list unchanged.
                            outsideGuardsState.value = currentOutsideState().copy(
                                showContentView = true,
                                guardsList = response.data
                            )
                        }
                    } else {
                        outsideGuardsState.value =
                            currentOutsideState().copy(showErrorView = true)
                        messageEvent.value = OnceProvider(
                            response.msg.orDefault(
                                getApplication<Application>().getString(R.string.something_went_wrong)
                            )
                        )
                    }
                },
                { error ->
                    outsideGuardsState.value = currentOutsideState().copy(
                        isLoading = false,
                        shimmerLoading = false,
                        showErrorView = true,
                        showContentView = false
                    )
                    messageEvent.value = OnceProvider(
                        getApplication<Application>().getString(R.string.something_went_wrong)
                    )
                }
            )

        compositeDisposable.add(disposable)
    }

    /**
     * This relies on the init block and throws if the value was ever set to null.
     */
    private fun currentInsideState(): InsideGuardsDirectoryViewState {
        return insideGuardsState.value!!
    }

    private fun currentOutsideState(): OutsideGuardsDirectoryViewState {
        return outsideGuardsState.value!!
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing all pending subscriptions stops their callbacks from writing state after the
        // view model is cleared.
        compositeDisposable.clear()
    }
}
