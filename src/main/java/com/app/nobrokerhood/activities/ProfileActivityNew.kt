/*
 * Hosts a ProfileDetail fragment and sends image-picking results back to it. onCreate places the
 * fragment. onActivityResult finds the current ProfileDetail among the attached fragments and
 * passes OK results for the gallery (1203) or camera (1202) to it. The imageUri accessors and
 * notifyFileUploadSuccess let other code pass a capture URI and an upload URL through the
 * activity.
 */
package com.app.nobrokerhood.activities

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.app.nobrokerhood.R
import com.app.nobrokerhood.fragments.ProfileDetail

class ProfileActivityNew : PromotionCardActivity() {
    @JvmField
    val viewCache: MutableMap<Int, View> = mutableMapOf()
    override fun getLayoutResourceId(): Int {
        // The same layout as MoreActivity is used, so it must contain moreFrameLayout for the
        // transaction in onCreate.
        return R.layout.activity_more
    }

    private var imageUri: Uri? = null
    /**
     * profileDetail is assigned only in onActivityResult. Calling this before a result has found
     * the fragment throws UninitializedPropertyAccessException.
     */
    fun notifyFileUploadSuccess(url: String) {
        profileDetail.fileUploadSuccess(url)
    }

    fun getmImageUri(): Uri? {
        return imageUri
    }

    fun setmImageUri(imageUri: Uri) {
        this.imageUri = imageUri
    }

    private val CAPTURE_REQUEST = 1202
    private val GALLERY_REQUEST = 1203
    override fun getActivityName(): String {
        return "ProfileActivityNew"
    }

    private lateinit var profileDetail: ProfileDetail
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The reference is looked up again on each result, because the activity may have been
        // recreated while the picker was open. If several ProfileDetail fragments are attached,
        // the last one in the list wins.
        val fragments: List<Fragment> = supportFragmentManager.fragments
        if (fragments.size > 0) {
            for (fragment in fragments) {
                if (fragment is ProfileDetail) profileDetail = fragment
            }
        }
        // Results that were cancelled or failed, and unknown request codes, are ignored. A gallery
        // or camera result with no ProfileDetail found throws on the lateinit access.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == GALLERY_REQUEST) {
                profileDetail.onSelectFromGalleryResult(data)
            } else if (requestCode == CAPTURE_REQUEST) {
                profileDetail.onCaptureImageResult(data)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val moreFragment: Fragment = ProfileDetail()
        val temp = Bundle()
        temp.putBoolean("fromActivity", true)
        moreFragment.setArguments(temp)
        supportFragmentManager.beginTransaction().replace(R.id.moreFrameLayout, moreFragment).commit()
    }

}
