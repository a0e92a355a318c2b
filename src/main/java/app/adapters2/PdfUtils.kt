/*
 * Treats a URI as a PDF when the content resolver reports a MIME type containing "pdf" in any
 * case; an unknown type gives false.
 */
package app.adapters2

import android.content.Context
import android.net.Uri

fun isPdf(context: Context, uri: Uri): Boolean {
    return context.contentResolver
        .getType(uri)
        ?.lowercase()
        ?.contains("pdf") == true
}
