/*
 * The envelope that both BarcodeApi calls decode into, made Parcelable by hand around a nested
 * BarcodeData.
 */
package com.app.nobrokerhood.trainingfeedback

import android.os.Parcel
import android.os.Parcelable

data class BarcodeResponse(
    val data: BarcodeData,
    val msg: String,
    val sts: Int,
    val timeZone: String
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The nested data is written field by field inline with no marker, so createFromParcel
        // must read it first through BarcodeData.createFromParcel, before msg, sts and timeZone.
        data.writeToParcel(parcel, flags)
        parcel.writeString(msg)
        parcel.writeInt(sts)
        parcel.writeString(timeZone)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BarcodeResponse> {
        override fun createFromParcel(parcel: Parcel): BarcodeResponse {
            return BarcodeResponse(
                BarcodeData.createFromParcel(parcel),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<BarcodeResponse?> {
            return arrayOfNulls(size)
        }
    }
}
