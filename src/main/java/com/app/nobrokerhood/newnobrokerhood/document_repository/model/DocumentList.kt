package com.app.nobrokerhood.newnobrokerhood.document_repository.model

import android.os.Parcel
import android.os.Parcelable

/**
 * One entry of the society's document repository: a folder (doc_type "folder", with the number of
 * files and folders in it) or a file (its stored location and a signed URL to fetch it).
 * doc_repo_id is the id a folder's contents are listed by.
 */
data class DocumentList(
    val doc_repo_id: String?,
    val doc_title: String?,
    val doc_type: String?,
    val cloud_file_location: String?,
    val signed_url: String?,
    val files_count: Int?,
    val folder_count: Int?,
    val created_datetime: String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(doc_repo_id)
        parcel.writeString(doc_title)
        parcel.writeString(doc_type)
        parcel.writeString(cloud_file_location)
        parcel.writeString(signed_url)
        parcel.writeValue(files_count)
        parcel.writeValue(folder_count)
        parcel.writeString(created_datetime)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<DocumentList> {
        override fun createFromParcel(parcel: Parcel): DocumentList {
            // Read back in the order writeToParcel wrote them.
            return DocumentList(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<DocumentList?> = arrayOfNulls(size)
    }
}
