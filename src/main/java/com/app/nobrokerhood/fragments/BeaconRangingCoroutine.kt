package com.app.nobrokerhood.fragments

internal class BeaconRangingCoroutine(private val fragment: NearByAmenitiesScanDialogueFragment) {


    // Observes the region's beacon data with the fragment's ranging observer
    suspend operator fun invoke(): Unit? {
        // If any step in this chain yields null, nothing is observed and the result is null.
        return fragment.beaconManager?.getRegionViewModel(fragment.region)
            ?.rangedBeacons?.observe(fragment, fragment.rangingObserver)
    }
}
