/*
 * Retrofit suspend endpoints for training feedback. One looks up the data behind a scanned code
 * for an apartment. The other posts a rating and comment, and both decode into BarcodeResponse.
 */
package com.app.nobrokerhood.trainingfeedback

import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface BarcodeApi {

    @GET("api/v1/secured/training-feedback/apartmentId/{apartmentId}/data/{data}")
    suspend fun getBarcodeResult(
        @Path("apartmentId") apartmentId: String,
        @Path("data") data: String,
    ): BarcodeResponse

    /**
     * Every field is sent as a query parameter, and Retrofit leaves out a query parameter whose
     * value is null, so the four nullable ones can be left off.
     */
    @POST("api/v1/secured/training-feedback/add?")
    suspend fun submitFeedback(
        @Query("personId") personId: String,
        @Query("apartmentId") apartmentId: String,
        @Query("societyId") societyId: String,
        @Query("rating") rating: Double,
        @Query("comment") comment: String,
        @Query("kamId") kamId: String?,
        @Query("activityId") activityId: String?,
        @Query("validationCode") validationCode: String?,
        @Query("emailId") emailId: String?,
    ): BarcodeResponse
}
