/*
 * Wraps three review calls as RxJava Single values: fetching feedback categories, fetching the
 * latest review for a society, apartment and person, and posting a review or a cancellation. Each
 * method builds its URL and parameters when called. The request itself is sent only when the
 * returned Single is subscribed, because execute runs inside the create block. Listener callbacks
 * are forwarded to the emitter, and nothing is emitted after the subscriber has disposed. Category
 * replies are turned from a JSON object into a sorted list.
 */
package com.app.nobrokerhood.inappreview

import app.billpayment.ApiClient
import app.util.ApiUrls
import app.util.ApiRequest
import app.util.DoorUtilities
import com.android.volley.VolleyError
import com.app.nobrokerhood.models.FeedbackCategory
import com.app.nobrokerhood.models.InAppReviewSubmitResponse
import com.app.nobrokerhood.models.LatestInAppReviewResponse
import network.ResponseListener
import io.reactivex.Single as LedgerObservable

class AppReviewApiClient : ApiClient() {

    fun getFeedbackCategories(): LedgerObservable<List<FeedbackCategory>> {
        val categoriesUrl = ApiUrls.ratingCategoryListUrl
        val urlWithParams = DoorUtilities.buildUrl(categoriesUrl, LinkedHashMap())
        // The reply is first typed as the raw response class, so that the map step below can
        // reshape it into domain objects.
        return LedgerObservable.create<FeedbackCategoriesResponse> { emitter ->
            ApiRequest(urlWithParams, null, RequestType.GetMethod.getCode(), object : ResponseListener<Any?> {
                override fun onError(error: VolleyError?) {
                    // Emission is skipped once disposed, so no result or error is signalled after
                    // the subscriber has gone.
                    if (error != null && !emitter.isDisposed) {
                        emitter.onError(error)
                    }
                }

                override fun onSuccess(value: Any?) {
                    if (!emitter.isDisposed) {
                        // The untyped value is cast to the class passed as the last ApiRequest
                        // argument.
                        emitter.onSuccess(value as FeedbackCategoriesResponse?)
                    }
                }
            }, FeedbackCategoriesResponse::class.java).execute()
        }.map { response ->
            val list = mutableListOf<FeedbackCategory>()
            // A reply without a data object gives an empty list instead of an error.
            if (response.data == null) {
                return@map list
            }
            // Only status 1 is read as success. Any other status also gives an empty list.
            if (response.sts == 1) {
                val entries = response.data.entrySet()
                if (entries != null) {
                    for (entry in entries) {
                        val key = entry.key
                        // The JSON key becomes the category key and its value, read as a string,
                        // becomes the label.
                        val value = entry.value.asString
                        list.add(FeedbackCategory(key, value))
                    }
                }
            }
            // Sorting by label makes the order independent of the JSON key order; for example
            // {"b":"Zeta","a":"Alpha"} yields a/Alpha before b/Zeta.
            list.sortedBy { it.value }
        }
    }

    fun getLatestReview(societyId: String, apartmentId: String, personId: String): LedgerObservable<LatestInAppReviewResponse> {
        val latestUrl = ApiUrls.ratingLatestUrl
        val params = LinkedHashMap<String, String>()
        params["societyId"] = societyId
        params["apartmentId"] = apartmentId
        params["personId"] = personId
        val urlWithParams = DoorUtilities.buildUrl(latestUrl, params)
        return LedgerObservable.create<LatestInAppReviewResponse> { emitter ->
            ApiRequest(urlWithParams, null, RequestType.GetMethod.getCode(), object : ResponseListener<Any?> {
                override fun onError(error: VolleyError?) {
                    if (error != null && !emitter.isDisposed) {
                        emitter.onError(error)
                    }
                }

                override fun onSuccess(value: Any?) {
                    if (!emitter.isDisposed) {
                        emitter.onSuccess(value as LatestInAppReviewResponse?)
                    }
                }
            }, LatestInAppReviewResponse::class.java).execute()
        }
    }

    /**
     * The three ids are always sent. The optional fields are added only when non-null, and
     * canceled is always sent as the text "true" or "false". So a cancel with no rating sends four
     * parameters.
     */
    fun saveAppReview(societyId: String, apartmentId: String, personId: String, ratingStars: String? = null, ratingCategory: String? = null, ratingDescription: String? = null, canceled: Boolean = false): LedgerObservable<InAppReviewSubmitResponse> {
        val addUrl = ApiUrls.ratingAddUrl
        val params = LinkedHashMap<String, String>()
        params["apartmentId"] = apartmentId
        params["personId"] = personId
        params["societyId"] = societyId
        if (ratingStars != null) {
            params["ratingStars"] = ratingStars
        }
        if (ratingCategory != null) {
            params["ratingCategory"] = ratingCategory
        }
        if (ratingDescription != null) {
            params["ratingDescription"] = ratingDescription
        }
        params["canceled"] = if (canceled) "true" else "false"

        return LedgerObservable.create<InAppReviewSubmitResponse> { emitter ->
            ApiRequest(addUrl, params, RequestType.PostMethod.getCode(), object : ResponseListener<Any?> {
                override fun onError(error: VolleyError?) {
                    if (error != null && !emitter.isDisposed) {
                        emitter.onError(error)
                    }
                }

                override fun onSuccess(value: Any?) {
                    if (!emitter.isDisposed) {
                        emitter.onSuccess(value as InAppReviewSubmitResponse?)
                    }
                }
            }, InAppReviewSubmitResponse::class.java).execute()
        }
    }
}
