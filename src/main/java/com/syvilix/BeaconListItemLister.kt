package com.syvilix

/**
 * Hears taps on the pin-less radar (an amenity door or a guard) and on the class list of an
 * amenity, and gives the random number of this scan, which the unlock beacons carry so that the
 * answering beacon can be matched to this phone.
 */
interface BeaconListItemLister {
    fun onItemClickAllowMe(model: PinlessAmenityModel)
    fun onItemClassClickListener(model: PinlessClassListItem)
    fun getRandomNumber(): Int
}
