/*
 * Firebase Realtime Database model whose contentType maps to the content_type key.
 */
package com.app.nobrokerhood.models

import com.google.firebase.database.PropertyName

class CachedFile {
    @get:PropertyName("content_type") @set:PropertyName("content_type") var contentType: String = ""
    var files: List<String> = ArrayList()
}
