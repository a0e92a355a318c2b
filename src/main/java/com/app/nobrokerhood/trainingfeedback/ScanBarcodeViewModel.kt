/*
 * Looks up a scanned barcode for the apartment in AppSession and publishes the outcome through
 * barcodeResponse as a Resource. Each call runs on the IO dispatcher inside viewModelScope, so it
 * is cancelled when the ViewModel is cleared. Because it runs off the main thread, each state is
 * sent with postValue.
 */
package com.app.nobrokerhood.trainingfeedback

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.AppSession
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import resource.Resource

class ScanBarcodeViewModel(private val scanBarcodeRepository: ScanBarcodeRepository) : ViewModel() {

    private val _barcodeResponse = MutableLiveData<Resource<BarcodeResponse>>()
    val barcodeResponse: LiveData<Resource<BarcodeResponse>> = _barcodeResponse

    fun getBarcodeResult(
        barcode: String
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // Loading is posted first so observers can show progress before the request. Every
            // call then ends in exactly one success or error.
            _barcodeResponse.postValue(Resource.loading(null))
            try {
                // Nothing is requested while no apartment is selected
                if (AppSession.apartment != null) {
                    val result = scanBarcodeRepository.getBarcodeResult(
                        AppSession.apartment!!.id,
                        barcode
                    )
                    _barcodeResponse.postValue(Resource.success(result))
                } else {
                    _barcodeResponse.postValue(Resource.error(null, "Error Occurred!"))
                }
            } catch (e: Exception) {
                // When the exception has no message, observers get the same generic text used for
                // the missing-apartment case.
                _barcodeResponse.postValue(Resource.error(null, e.message ?: "Error Occurred!"))
            }

        }
    }
}
