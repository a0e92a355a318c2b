/*
 * Holds a list of DocumentList entries along with a message, a status code and a time zone, and
 * turns them into a Parcel and back. The list goes in as a count followed by each entry, and
 * createFromParcel reads the fields in that same order, so the two methods must be changed
 * together.
 */
package com.app.nobrokerhood.newnobrokerhood.document_repository.model

import android.os.Parcel
import android.os.Parcelable

data class DocumentResponse(
    val data: List<DocumentList>,
    val msg: String,
    val sts: Int,
    val timeZone: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(data.size)
        for (document in data) {
            document.writeToParcel(parcel, flags)
        }
        parcel.writeString(msg)
        parcel.writeInt(sts)
        parcel.writeString(timeZone)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<DocumentResponse> {
        override fun createFromParcel(parcel: Parcel): DocumentResponse {
            // The count comes first and sets the list's capacity. Each entry then reads its own
            // fields from the parcel in turn, before msg, sts and timeZone are read.
            val size = parcel.readInt()
            val data = ArrayList<DocumentList>(size)
            for (i in 0 until size) {
                data.add(DocumentList.CREATOR.createFromParcel(parcel))
            }
            return DocumentResponse(
                data,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<DocumentResponse?> {
            return arrayOfNulls(size)
        }
    }
}
