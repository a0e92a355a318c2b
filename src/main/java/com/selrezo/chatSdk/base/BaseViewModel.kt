/*
 * Gives view models shared error handling. An exception thrown in a coroutine launched with
 * coroutineContext goes to ExceptionHandler, which passes it to logError. logError builds a
 * readable message, logs it, posts it to message for the UI, and records an Exception event
 * through logEvent.
 */
package com.selrezo.chatSdk.base

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import api.ApiUrls

abstract class BaseViewModel : ViewModel() {
    protected val mutableMessage = MutableLiveData<String>()
    val message: LiveData<String> = mutableMessage

    private val exceptionHandler = ExceptionHandler()
    /**
     * Work launched with this context runs on the IO dispatcher, and uncaught failures go to
     * exceptionHandler.
     */
    private val coroutineContext: CoroutineContext = Dispatchers.IO.plus(exceptionHandler)

    inner class ExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            logError(exception, "CoroutineExceptionHandler")
        }
    }

    open fun logError(e: Throwable, methodName: String) {
        // An ApiError with code 404 and errorMessage "Not found" yields "404 : Not found". Any
        // other throwable falls back to message, then localizedMessage, then empty text.
        val message = when (e) {
            is ApiUrls.ApiError -> "${e.code} : ${e.errorMessage}"
            is ApiUrls.ResponseError -> e.errorMessage
            else -> e.message ?: e.localizedMessage ?: ""
        }
        Log.e(this::class.simpleName, "$methodName: $message")
        // postValue is used because logError can run on an IO thread, where setValue would throw.
        mutableMessage.postValue(message)
        logEvent(
            "Exception", mapOf("message" to (e.message ?: ""), "methodName" to methodName)
        )
    }

    open fun logEvent(eventSubType: String, data: Map<String, Any>) {
        viewModelScope.launch(coroutineContext) {
            // Events are not forwarded anywhere yet; the coroutine completes immediately.
        }
    }
}
