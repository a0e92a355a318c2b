package com.app.nobrokerhood.newnobrokerhood.meterrefresh

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.rechargestatus.RechargeStatusRepository
import com.app.nobrokerhood.newnobrokerhood.meterrefresh.data.model.RechargeStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import resource.Resource

/**
 * Asks the server for the state of a meter recharge (the "fetch" on the recharge status screen)
 * and hands it to the screen as a Resource.
 */
class RechargeStatusViewModel(private val repository: RechargeStatusRepository) : ViewModel() {

    private val _rechargeStatus = MutableLiveData<Resource<RechargeStatus>>()
    val rechargeStatusLiveData: LiveData<Resource<RechargeStatus>> = _rechargeStatus

    fun fetchRechargeStatus(transactionId: String?, apartmentId: String?) {
        _rechargeStatus.value = Resource.loading(null)
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val status = repository.getRechargeStatus(transactionId, apartmentId)
                _rechargeStatus.postValue(Resource.success(status))
            } catch (e: Exception) {
                _rechargeStatus.postValue(Resource.error(e, e.message ?: "Error Occurred!"))
            }
        }
    }
}
