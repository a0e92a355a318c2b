package com.app.nobrokerhood.newnobrokerhood.promotions.data

import android.os.Parcel
import android.os.Parcelable

/**
 * One promotion ("jacket"): jid is its id, ga the analytics prefix of its events, jtype how it is
 * shown (PIP card, bottom nudge or dialog), mtype and murl the media type and URL, visDetails its
 * look and rediDetails where a tap leads.
 */
data class PromotionData(
    val jid: String?,
    val ga: String?,
    val jtype: String?,
    val mtype: String?,
    val murl: String?,
    val visDetails: VisualDetails?,
    val rediDetails: RedirectionDetails?
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(jid)
        out.writeString(ga)
        out.writeString(jtype)
        out.writeString(mtype)
        out.writeString(murl)
        out.writeParcelable(visDetails, flags)
        out.writeParcelable(rediDetails, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PromotionData> {
        override fun createFromParcel(parcel: Parcel): PromotionData {
            return PromotionData(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readParcelable(VisualDetails::class.java.classLoader),
                parcel.readParcelable(RedirectionDetails::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<PromotionData?> {
            return arrayOfNulls(size)
        }
    }
}
