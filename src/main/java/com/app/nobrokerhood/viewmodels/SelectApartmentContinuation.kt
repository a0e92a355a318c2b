/*
 * Runs a society-change check against the application, then passes the referenced apartment and
 * the boolean flag to the callback only if the apartment is non-null. Both values are read from
 * their refs when run() executes, so writes made after construction are seen.
 */
package com.app.nobrokerhood.viewmodels

import com.app.nobrokerhood.models.ResidentApartment
import kotlin.jvm.internal.Ref
import app.util.DoorUtilities

internal class SelectApartmentContinuation(
    private val model: HomeViewModel,
    private val apartmentRef: Ref.ObjectRef<ResidentApartment?>,
    private val callback: (ResidentApartment, Boolean) -> Unit,
    private val flagRef: Ref.BooleanRef
) {

    fun run() {
        DoorUtilities.getInstance().checkSocietyChange(model.getApplication<android.app.Application>())
        val apartment = apartmentRef.element
        if (apartment != null) {
            callback(apartment, flagRef.element)
        }
    }
}
