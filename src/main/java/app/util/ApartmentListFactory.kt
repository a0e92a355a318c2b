/*
 * Builds the list of flat entries for the current user from the cached user data read through
 * LocalDataCache. Each apartment falls into one of three cases, club, commercial or other, which
 * decide how the apartment and society names are joined into labels. Within each case the entry
 * carries the family member's avatar and name when familyDetails exists, otherwise the user's own
 * profile photo and name. Ownership types become display labels, with anything unrecognised or
 * null shown as Tenant.
 */
package app.util

import android.content.Context
import app.adapters2.MyFlatModel
import com.app.nobrokerhood.models.UserDataWrapper

object ApartmentListFactory {
    /** Converts backend ownershipType (e.g. "OWNER_FAMILY") to display label. */
    private fun mapOwnershipType(type: String?): String = when (type) {
        "OWNER"        -> "Owner"
        "OWNER_FAMILY" -> "Family"
        "TENANT"       -> "Tenant"
        else           -> "Tenant"
    }

    fun buildResidentList(context: Context): ArrayList<MyFlatModel> {
        val userDataWrapper: UserDataWrapper = LocalDataCache.load(context, "user_data", UserDataWrapper::class.java)
        val list = ArrayList<MyFlatModel>()
        // With no data or an empty apartments list, the loop is skipped and an empty list is
        // returned.
        if (userDataWrapper.getData() != null && userDataWrapper.getData()?.apartments != null && userDataWrapper.getData()?.apartments?.isNotEmpty() == true) {
            // The profile is read once before the loop and shared by every entry that has no
            // familyDetails.
            val userImage: String = "" + DoorUtilities.getInstance().getUserProfile(context).photo
            val userName = DoorUtilities.getInstance().getUserProfile(context).name
            for (apt in userDataWrapper.getData()?.apartments!!) {
                // Club entries use the form Name (Society) for both labels.
                if (DoorUtilities.isClubApartment(apt)) {
                    if (apt.familyDetails != null) {
                        list.add(MyFlatModel(
                            apt.apartment.id,
                            apt.apartment.name + " (" + apt.society.name + ")",
                            "" + apt.familyDetails.avatar,
                            apt.familyDetails.familyMemberName,
                            mapOwnershipType(apt.apartment.ownershipType),
                            apt.apartment.name + " (" + apt.society.name + ")"
                        ))
                    } else {
                        list.add(MyFlatModel(
                            apt.apartment.id,
                            apt.apartment.name + " (" + apt.society.name + ")",
                            userImage,
                            userName,
                            mapOwnershipType(apt.apartment.ownershipType),
                            apt.apartment.name + " (" + apt.society.name + ")"
                        ))
                    }
                } else if (DoorUtilities.isCommercialSociety(apt)) {
                    // Commercial entries join with a comma, e.g. A-12, Tech Park.
                    if (apt.familyDetails != null) {
                        list.add(MyFlatModel(
                            apt.apartment.id,
                            apt.apartment.name + ", " + apt.society.name,
                            "" + apt.familyDetails.avatar,
                            apt.familyDetails.familyMemberName,
                            mapOwnershipType(apt.apartment.ownershipType),
                            apt.apartment.name + ", " + apt.society.name
                        ))
                    } else {
                        // Without familyDetails the second argument takes the Name (Society) form
                        // and the last the comma form.
                        list.add(MyFlatModel(
                            apt.apartment.id,
                            apt.apartment.name + " (" + apt.society.name + ")",
                            userImage,
                            userName,
                            mapOwnershipType(apt.apartment.ownershipType),
                            apt.apartment.name + ", " + apt.society.name
                        ))
                    }
                } else {
                    // Other apartments add the area name when present; for example A-101 with area
                    // Block B and society Green gives A-101, Block B, Green. In the second
                    // argument the society part is dropped when the society is null or its name is
                    // empty, and a null avatar becomes an empty string.
                    if (apt.familyDetails != null) {
                        list.add(MyFlatModel(
                            apt.apartment.id,
                            apt.apartment.name + (if (apt.area != null) ", " + apt.area.name else "") +
                                    (if (apt.society != null && !apt.society.name.isNullOrEmpty()) ", " + apt.society.name else ""),
                            apt.familyDetails.avatar ?: "",
                            if (apt.familyDetails.familyMemberName.isNullOrEmpty()) "" else apt.familyDetails.familyMemberName,
                            mapOwnershipType(apt.apartment.ownershipType),
                            apt.apartment.name + (if (apt.area != null) ", " + apt.area.name else "") + ", " + apt.society.name
                        ))
                    } else {
                        // Without familyDetails both labels always append the society name.
                        list.add(MyFlatModel(
                            apt.apartment.id,
                            apt.apartment.name + (if (apt.area != null) ", " + apt.area.name else "") + ", " + apt.society.name,
                            userImage,
                            userName,
                            mapOwnershipType(apt.apartment.ownershipType),
                            apt.apartment.name + (if (apt.area != null) ", " + apt.area.name else "") + ", " + apt.society.name
                        ))
                    }
                }
            }
        }
        return list
    }
}
