/*
 * Hosts the NPS survey. On creation it logs an open event, locks portrait orientation except on
 * Android O, and shows a non-cancellable rating dialog when the launching intent carries NPSData.
 * The dialog reports back through submitNps or skipNps, which send requests through
 * NPSViewModel.postNPSResponse and observe its response LiveData. On success it may ask for a Play
 * in-app review and show a thank-you toast before closing. On error it closes and shows a failure
 * toast.
 */
package com.app.nobrokerhood.newnobrokerhood.nps

import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.viewModels
import com.app.nobrokerhood.R
import com.app.nobrokerhood.fragments.ProgressDialogFragment
import com.app.nobrokerhood.inappreview.InAppReviewManager
import com.app.nobrokerhood.newnobrokerhood.nps.data.model.NPSRequest
import dagger.hilt.android.AndroidEntryPoint
import app.util.DoorUtilities
import resource.Resource
import resource.Status

@AndroidEntryPoint
class NPSActivity : HiltNPSActivity(), NPSRatingFragment.NPSSubmitListener {

    private val className = NPSActivity::class.java.canonicalName

    private val viewModel: NPSViewModel by viewModels()

    private val progressDialog: ProgressDialogFragment = ProgressDialogFragment()

    private fun showRatingFragment(){
        val npsRatingFragment = NPSRatingFragment()
        npsRatingFragment.isCancelable = false
        npsRatingFragment.arguments = Bundle().apply {
            // Passes the launching intent's NPSData parcelable on to the fragment under the same
            // key.
            putParcelable("NPSData", intent.getParcelableExtra<Parcelable>("NPSData"))
        }
        npsRatingFragment.show(supportFragmentManager, "NPSRatingFragment")
    }

    private fun showRatingIfNeeded() {
        if(intent == null || !intent!!.hasExtra("NPSData")){
            return
        }
        // npsData exists, show rating dialog
        showRatingFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DoorUtilities.getInstance().trackEvent("nbh_nps-open")
        // Orientation is forced to portrait on every SDK level except Android O (API 26).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O){
            requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
        }
        showRatingIfNeeded()
    }

    private fun submitRequest(npsRequest: NPSRequest?){
        npsRequest?.let {
            viewModel.postNPSResponse(it)
        }
        // The observer is attached on every call after the post; a null request still attaches it
        // without posting anything.
        viewModel.response.observe(this){ response: Resource<*> ->
            when (response.status) {
                Status.SUCCESS -> {
                    DoorUtilities.getInstance().trackEvent("nbh_nps_submit_success")
                    // Only the first question's rating decides the review prompt: a rating of 4
                    // asks for a Play review, while 3 does not. A null or empty response list
                    // skips the prompt.
                    npsRequest?.questionResponses?.takeIf { it.isNotEmpty() }?.get(0)?.also { firstQuestionResponse ->
                        if(firstQuestionResponse.rating > 3) {
                            // Track Event.
                            DoorUtilities.getInstance().trackEvent("nbh_nps_pl_review_called")
                            InAppReviewManager.requestPlayReview(this)
                        }
                    }
                    // Comparing with false skips the toast both when the whole survey was skipped
                    // and when the request is null.
                    if(npsRequest?.skippedWholeSurvey == false){
                        DoorUtilities.getInstance()
                            .showGreenToast("Thank you for sharing your feedback", applicationContext)
                    }
                    // Passing null only finishes the activity and does not submit again.
                    skipNps(null)
                }
                Status.ERROR -> {
                    DoorUtilities.getInstance().trackEvent("nbh_nps_submit_failure")
                    finish()
                    DoorUtilities.getInstance().showToast(getString(R.string.something_went_wrong), this)
                }
                else -> {}
            }
        }
    }

    override fun submitNps(npsRequest: NPSRequest) {
        submitRequest(npsRequest)
    }


    override fun skipNps(npsRequest: NPSRequest?) {
        // A non-null request is still sent before the activity finishes; a null one just closes
        // it.
        if (npsRequest != null) {
            submitRequest(npsRequest)
        }
        finish()
    }
}
