/*
 * Hosts the document files screen: it reads a parcelable DocumentList from the launching intent,
 * writes it back under the same key, and on first creation puts a DocumentFilesFragment in the
 * container.
 */
package com.app.nobrokerhood.newnobrokerhood.document_repository.ui.activity

import android.os.Bundle
import com.app.nobrokerhood.R
import com.app.nobrokerhood.newnobrokerhood.document_repository.model.DocumentList
import documentfiles.DocumentFilesFragment

class DocumentDetailActivity : HiltDocumentDetailActivity() {

    private var documentList: DocumentList? = null

    private fun loadDocumentFromIntent() {
        intent?.let {
            documentList = it.getParcelableExtra<DocumentList>("document_data")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.document_folder_detail_activity)
        loadDocumentFromIntent()
        intent.putExtra("document_data",documentList)
        // On recreation the fragment manager restores the existing fragment, so adding it only
        // without saved state avoids a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, DocumentFilesFragment.newInstance())
                .commitNowAllowingStateLoss()
        }
    }
}
