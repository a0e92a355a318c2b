/*
 * Holds a set of appearance settings (background colour, corner radius, size factors, padding,
 * close, drag and outside-click flags, and a Lottie play count) and lets Android pass them between
 * components as a Parcelable. writeToParcel writes the fields in a fixed order and puts a 0/1
 * presence marker before each nullable number or flag. CREATOR.createFromParcel reads them back in
 * the same order to rebuild the object. The two methods must stay in step. Adding, removing or
 * reordering a field in only one of them shifts every later read onto the wrong bytes.
 */
package com.app.nobrokerhood.newnobrokerhood.promotions.data

import android.os.Parcel
import android.os.Parcelable

/**
 * hasCloseButton is the only non-null field besides the class itself, so it is written as one
 * plain int with no marker.
 */
data class VisualDetails(
    val bgColor: String?,
    val cRadius: Float?,
    val hasCloseButton: Boolean,
    val hfact: Float?,
    val isOuterClkEnabled: Boolean?,
    val hasClsBtn: Boolean?,
    val isDraggable: Boolean?,
    val pd: Float?,
    val wfact: Float?,
    val lottiePlayCnt:Int?
) : Parcelable {
    /**
     * Example: cRadius = 8f writes 1 and then 8.0, while cRadius = null writes only 0, and the
     * next field starts right after it.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {

        // writeString records a null string itself, so bgColor needs no presence marker.
        out.writeString(bgColor)
        if (cRadius == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeFloat(cRadius)
        }
        out.writeInt(if (hasCloseButton) 1 else 0)
        if (hfact == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeFloat(hfact)
        }
        if (isOuterClkEnabled == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // A nullable Boolean takes up to two ints. false writes 1 then 0, true writes 1 then
            // 1, and null writes just 0.
            out.writeInt(if (isOuterClkEnabled) 1 else 0)
        }
        if (hasClsBtn == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (hasClsBtn) 1 else 0)
        }
        if (isDraggable == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (isDraggable) 1 else 0)
        }
        if (pd == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeFloat(pd)
        }
        if (wfact == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeFloat(wfact)
        }
        if (lottiePlayCnt == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(lottiePlayCnt)
        }
    }

    /**
     * Zero declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VisualDetails> {
        /**
         * Each marker read decides whether a value follows. Reading a value after a 0 marker would
         * consume the next field's data and misalign everything after it.
         */
        override fun createFromParcel(parcel: Parcel): VisualDetails {
            return VisualDetails(
                parcel.readString(),
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readFloat()
                },
                parcel.readInt() != 0,
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readFloat()
                },
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readInt() != 0
                },
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readInt() != 0
                },
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readInt() != 0
                },
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readFloat()
                },
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readFloat()
                },
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readInt()
                }
            )
        }

        /**
         * The framework uses this to size arrays of this type; every slot starts as null.
         */
        override fun newArray(size: Int): Array<VisualDetails?> {
            return arrayOfNulls(size)
        }
    }
}
