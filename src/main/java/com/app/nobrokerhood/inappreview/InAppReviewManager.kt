/*
 * Drives the in-app rating prompt. A Firebase listener on a per-user node schedules
 * NBReviewFragmentActivity after a delay taken from that node. Ratings and dismissals are posted
 * through AppReviewApiClient, and feedback categories are cached in memory. The Google Play review
 * flow can be launched with a callback that runs when it ends. Network results are observed on the
 * main thread and their disposables are collected in disposeBag. startReviewTrigger needs a user
 * id to be available, and stopReviewTrigger detaches the listener it added.
 */
package com.app.nobrokerhood.inappreview

import android.app.Activity
import android.content.Intent
import android.os.Handler
import app.util.AppLog
import app.util.DoorUtilities
import com.app.nobrokerhood.activities.NBReviewFragmentActivity
import com.app.nobrokerhood.app.DoorAppController
import com.app.nobrokerhood.models.FeedbackCategory
import com.app.nobrokerhood.models.LatestInAppReviewData
import com.app.nobrokerhood.models.ReviewNode
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit

object InAppReviewManager {
    /**
     * Replaced only by getLatestReview, and only when the response has sts == 1. While it is null,
     * canRequestForReview returns false.
     */
    private var latestReviewDetails: LatestInAppReviewData? = null
    private val reviewApiClient = AppReviewApiClient()
    private val disposeBag = CompositeDisposable()
    const val TAG = "ReviewUtils"
    private val feedbackCategories = mutableListOf<FeedbackCategory>()

    private var reviewReference: DatabaseReference? = null
    private var reviewEventListener: ValueEventListener? = null

    /**
     * A single Runnable instance lets requestReviewWithDelay remove a pending post before adding a
     * new one, so several quick triggers lead to one launch.
     */
    private val reviewRunnable = Runnable { requestReview() }
    /**
     * The no-argument Handler binds to the looper of whichever thread first initialises this
     * object.
     */
    private val handler = Handler()

    fun preload() {
        loadFeedbackCategories()
    }

    /**
     * With no cached data this returns false, and with data but no review it returns true. A
     * cancelled review becomes eligible again once the days since createdOn reach
     * ratingCanceledReminder. Any other review qualifies only if it has fewer than 5 stars and
     * lowRatingReminder days have passed. For example, 3 stars given 10 days ago with a reminder
     * of 7 gives true, while 5 stars always gives false. A missing createdOn counts as now, so
     * diffDays is 0 and only a reminder of 0 passes.
     */
    private fun canRequestForReview(): Boolean {
        return latestReviewDetails?.let { reviewDetails ->
            val review = reviewDetails.review ?: return true
            val lowRatingActiveAfterDays = reviewDetails.lowRatingReminder ?: 0
            val ratingCancelledActiveAfterDays = reviewDetails.ratingCanceledReminder ?: 0

            val lastReviewOnLong = review.createdOn ?: System.currentTimeMillis()
            val diffMilliSec = System.currentTimeMillis() - lastReviewOnLong
            val diffDays = TimeUnit.MILLISECONDS.toDays(diffMilliSec)

            val rating = review.ratingStars ?: 0
            return@let if (review.isCanceled == true) diffDays >= ratingCancelledActiveAfterDays
            else rating < 5 && diffDays >= lowRatingActiveAfterDays
        } ?: false
    }

    /**
     * The activity is started from the application context, and starting an activity outside an
     * Activity requires FLAG_ACTIVITY_NEW_TASK.
     */
    fun requestReview() {
        val context = DoorAppController.getInstance()
        val intent = Intent(context, NBReviewFragmentActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    fun requestReviewWithDelay(delay: Long) {
        handler.removeCallbacks(reviewRunnable)
        handler.postDelayed(reviewRunnable, delay)
    }

    /**
     * Posts a record with null rating, comment and categories and the last flag set to true,
     * marking the prompt as closed. Success is ignored and failures are only logged.
     */
    fun saveAppReviewIfDialogClosed(){
        val disposable=reviewApiClient.saveAppReview(
            DoorUtilities.getInstance().getSocietyId(DoorAppController.getInstance()) ?: "",
            DoorUtilities.getInstance().apartment.id ?: "",
            DoorUtilities.getInstance().getUserId(DoorAppController.getInstance()) ?: "",
            null,
            null,
            null,true
        ).observeOn(AndroidSchedulers.mainThread())
            .subscribe({

            },{
                AppLog.logException(it)
            })
        disposeBag.add(disposable)
    }

    /**
     * The rating is sent as a string with the last flag false. A missing society, apartment or
     * user id is sent as an empty string.
     */
    fun saveAppReview(rating: Int, comment: String? = null, categories: String? = null) {
        val disposable = reviewApiClient.saveAppReview(
            DoorUtilities.getInstance().getSocietyId(DoorAppController.getInstance()) ?: "",
            DoorUtilities.getInstance().apartment.id ?: "",
            DoorUtilities.getInstance().getUserId(DoorAppController.getInstance()) ?: "",
            rating.toString(),
            comment, categories,false
        ).observeOn(AndroidSchedulers.mainThread()).subscribe({

        }, {
            AppLog.logException(it)
        })
        disposeBag.add(disposable)
    }

    private fun getLatestReview() {
        val societyId = (DoorUtilities.getInstance().getSocietyId(DoorAppController.getInstance()) ?: "")
        val apartmentId = DoorUtilities.getInstance().apartment.id ?: ""
        val userId = DoorUtilities.getInstance().getUserId(DoorAppController.getInstance()) ?: ""
        val disposable = reviewApiClient.getLatestReview(societyId, apartmentId, userId)
            .observeOn(AndroidSchedulers.mainThread()).subscribe({ response ->
                if (response.sts == 1) {
                    latestReviewDetails = response.data
                }
            }, {
                AppLog.logException(it)
            })
        disposeBag.add(disposable)
    }

    private fun loadFeedbackCategories() {
        val disposable = reviewApiClient.getFeedbackCategories()
            .observeOn(AndroidSchedulers.mainThread()).subscribe({ list ->
                feedbackCategories.clear()
                feedbackCategories.addAll(list)
            }, {
                AppLog.logException(it)
            })
        disposeBag.add(disposable)
    }

    /**
     * Returns the backing mutable list rather than a copy. It stays empty until the request
     * started by preload succeeds.
     */
    fun getFeedbackCategories(): List<FeedbackCategory> {
        return feedbackCategories
    }

    private fun getReviewReference(user: String): DatabaseReference {
        // The reference is built on the first call and reused afterwards, until a different user
        // id is passed.
        if (reviewReference == null || reviewReference?.key != user) {
            // A reference's key is its last path segment, here the user id, which is what the
            // check above compares against.
            reviewReference = FirebaseDatabase.getInstance().reference
                .child("inapprating").child("person").child(user)
        }
        return reviewReference!!
    }

    fun startReviewTrigger() {
        val userId = DoorUtilities.getInstance().getUserId(
            DoorAppController.getInstance()
        ) ?: return
        // Detaching first keeps at most one listener attached. It also leaves reviewEventListener
        // null, so the block below always runs.
        stopReviewTrigger()
        AppLog.debug(TAG, "startReviewTrigger")
        if (reviewEventListener == null) {
            reviewEventListener = object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    AppLog.debug(TAG, "In App review on data change")
                    snapshot.getValue(ReviewNode::class.java)?.let { node ->
                        val diff = System.currentTimeMillis() - node.lastUpdatedOn
                        // Firebase delivers the stored value as soon as a listener is attached, so
                        // only recent writes should prompt. toSeconds truncates, so a write 3.9 s
                        // old passes and one 4.2 s old does not. A lastUpdatedOn ahead of the
                        // device clock also passes.
                        if (TimeUnit.MILLISECONDS.toSeconds(diff) <= 3) {
                            AppLog.debug(TAG, "review trigger activate")
                            // node.delay is passed on as milliseconds to postDelayed.
                            requestReviewWithDelay(node.delay)
                        }
                    }
                }

                override fun onCancelled(error: DatabaseError) {
                    AppLog.debug(TAG, "on Cancelled" + error.message)
                }
            }
            getReviewReference(userId).addValueEventListener(reviewEventListener!!)
        }
    }

    fun stopReviewTrigger() {
        val userId = DoorUtilities.getInstance().getUserId(
            DoorAppController.getInstance()
        ) ?: return

        // The listener is removed from the cached reference, which is the one it was attached to.
        reviewEventListener?.let {
            reviewReference?.removeEventListener(it)
        }
        reviewEventListener = null
    }

    /**
     * Asks Play for a ReviewInfo and launches the dialog on success. On failure onDismissCallback
     * runs at once, so the caller is called back in both cases.
     */
    fun requestPlayReview(activity: Activity, onDismissCallback: () -> Unit={}) {
        val manager = ReviewManagerFactory.create(activity)
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { requestTask ->
            if (request.isSuccessful) {
                // We can get the ReviewInfo object
                val reviewInfo = requestTask.result
                launchReviewDialog(activity, manager, reviewInfo,onDismissCallback)
                AppLog.debug(TAG, "$reviewInfo")
            } else {
                AppLog.debug(TAG, "error")
                onDismissCallback()
                // There was some problem, continue regardless of the result.
            }
        }
    }

    private fun launchReviewDialog(
        activity: Activity,
        manager: ReviewManager,
        reviewInfo: ReviewInfo,
        onDismissCallback: () -> Unit
    ) {
        val flow = manager.launchReviewFlow(activity, reviewInfo)
        // Play does not report whether the user actually rated, so every completion shows the
        // thank-you toast and then runs the callback.
        flow.addOnCompleteListener {
            // The flow has finished. No matter the result, we continue our app flow.
            DoorUtilities.getInstance().showGreenToast("Thank you for your feedback",activity)
            AppLog.debug(TAG, "complete")
            onDismissCallback()
        }
    }
}
