/*
 * A person record returned for a scanned code, made Parcelable by hand so it can go into a Parcel.
 * writeToParcel and createFromParcel must handle the seven strings in the same order.
 */
package com.app.nobrokerhood.trainingfeedback

import android.os.Parcel
import android.os.Parcelable

data class BarcodeData(
    val id: String, val name: String, val profilePic: String,
    val kamId: String,
    val activityId: String,
    val validationCode: String,
    val emailId: String

) : Parcelable {
    /**
     * This write order is the read order in createFromParcel, so adding or moving a field means
     * changing both methods.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(profilePic)
        parcel.writeString(kamId)
        parcel.writeString(activityId)
        parcel.writeString(validationCode)
        parcel.writeString(emailId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BarcodeData> {
        override fun createFromParcel(parcel: Parcel): BarcodeData {
            // Each !! throws NullPointerException if a null string was read back, because every
            // property is non-null.
            return BarcodeData(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<BarcodeData?> {
            return arrayOfNulls(size)
        }
    }
}
