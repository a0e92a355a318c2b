/*
 * Small helpers for null strings, file sizes in bytes, KB and MB, and dp-to-pixel conversion.
 */
package app.support

import android.content.res.Resources
import android.util.TypedValue
import java.io.File

fun orDefault(string: String?, default: String = ""): String = string ?: default

/**
 * A missing file reports 0.0, so a 2048-byte file gives 2.0 KB.
 */
fun File.fileSizeBytes(): Double = if (!exists()) 0.0 else this.length().toDouble()

// +++++++++++++++++++++** KB **+++++++++++++++++++++++++++++++++++++++++++++++++

fun File.fileSizeKb(): Double = fileSizeBytes() / 1024

// ++++++++++++++++++++++++** MB **++++++++++++++++++++++++++++++++++++++++++++++

val File.fileSizeMb: Double
    get() = fileSizeKb() / 1024

/**
 * Uses the system display metrics rather than those of any activity.
 */
val Number.dpToPx: Float
    get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.toFloat(), Resources.getSystem().displayMetrics)
