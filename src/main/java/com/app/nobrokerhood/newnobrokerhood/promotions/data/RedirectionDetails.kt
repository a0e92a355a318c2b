package com.app.nobrokerhood.newnobrokerhood.promotions.data

import android.os.Parcel
import android.os.Parcelable

/**
 * Where a tap on a promotion leads: a web URL (rurl), which wins, or else the class name of a
 * screen of the app (activityName).
 */
data class RedirectionDetails(
    val rurl: String?,
    val activityName: String?
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(rurl)
        out.writeString(activityName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RedirectionDetails> {
        override fun createFromParcel(parcel: Parcel): RedirectionDetails {
            return RedirectionDetails(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<RedirectionDetails?> {
            return arrayOfNulls(size)
        }
    }
}
