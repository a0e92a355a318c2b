/*
 * Passes barcode lookups and feedback submissions straight to BarcodeApi, unchanged. Each suspend
 * method returns the API's BarcodeResponse, so the caller chooses the coroutine context and
 * handles any failure.
 */
package com.app.nobrokerhood.trainingfeedback

class ScanBarcodeRepository(private val barcodeApi: BarcodeApi) {

    suspend fun getBarcodeResult(
        apartmentId: String,
        barcode: String
    ): BarcodeResponse {
        return barcodeApi.getBarcodeResult(apartmentId, barcode)
    }

    /**
     * The four optional answers go through in the same order and may be null.
     */
    suspend fun submitFeedback(
        apartmentId: String,
        barcode: String,
        userId: String,
        rating: Double,
        comments: String,
        answer1: String?,
        answer2: String?,
        answer3: String?,
        answer4: String?
    ): BarcodeResponse {
        return barcodeApi.submitFeedback(
            apartmentId, barcode, userId, rating,
            comments, answer1, answer2, answer3, answer4
        )
    }
}
