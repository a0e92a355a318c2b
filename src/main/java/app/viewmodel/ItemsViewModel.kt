/*
 * Holds live data for a beacon collection and for a count, each created lazily the first time it
 * is read.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import org.altbeacon.beacon.Beacon as BeaconData

class ItemsViewModel : ViewModel() {
    private val itemsHolder = lazy { MutableLiveData<Collection<BeaconData?>?>() }
    private val countHolder = lazy { MutableLiveData<Int>() }

    /**
     * Each call returns the same holder instance.
     */
    fun getItems(): MutableLiveData<Collection<BeaconData?>?> = itemsHolder.value
    fun getCount(): MutableLiveData<Int> = countHolder.value
}
