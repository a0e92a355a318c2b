/*
 * Loads a post-approval card through the repository and publishes it through `result`,
 * substituting a locally built response when the call runs past one second. A banner image fetched
 * by `saveBase64StringFromUrl` is stored as a Base64 PNG under the prefs key
 * `post_approval_banner_placeholder`. `placeholderBitmap` reads that key back, and the timeout
 * path only produces a success result when that bitmap exists. Both public methods run on the IO
 * dispatcher inside `viewModelScope`, so they are cancelled when the ViewModel is cleared.
 */
package com.app.nobrokerhood.newnobrokerhood.postApprovalCard

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.util.Base64
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.adapters2.MediaType
import app.util.AppLog
import repository.PostApprovalRepository
import com.app.nobrokerhood.app.DoorAppController
import com.app.nobrokerhood.newnobrokerhood.postApprovalCard.data.model.PostApprovalCardRequestModel
import com.app.nobrokerhood.newnobrokerhood.postApprovalCard.data.model.PostApprovalCardResponse
import com.app.nobrokerhood.newnobrokerhood.postApprovalCard.data.model.PostApprovalCardResponseData
import com.app.nobrokerhood.newnobrokerhood.postApprovalCard.data.model.PostApprovalCardResponseModel
import resource.Resource
import prefs.PrefsManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.net.URL

class PostApprovalViewModel(private val postApprovalCardRepository: PostApprovalRepository) : ViewModel() {

    private val mutableResult = MutableLiveData<Resource<PostApprovalCardResponseModel>>()

    val result: LiveData<Resource<PostApprovalCardResponseModel>> = mutableResult

    /**
     * Evaluated once, on first access. If the prefs value is empty at that moment, this stays null
     * for the ViewModel's lifetime, even if a banner is saved afterwards.
     */
    val placeholderBitmap: Bitmap? by lazy {
        loadPlaceholderBitmap()
    }

    private fun loadPlaceholderBitmap(): Bitmap? {
        val base64Image = PrefsManager.getInstance().getString(DoorAppController.context, "post_approval_banner_placeholder", "")
        if (base64Image.isNullOrBlank()) {
            return null
        }
        val decodedBytes = Base64.decode(base64Image, Base64.DEFAULT)
        // Returns null when the bytes are not a decodable image, so a corrupt stored string also
        // yields no placeholder.
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
    }

    /**
     * Built locally with one entry whose cardType is TIMEOUT and whose link is null, reporting a
     * total of 1.0.
     */
    private fun buildTimeoutResponse(): PostApprovalCardResponseModel {
        return PostApprovalCardResponseModel(
            data = PostApprovalCardResponse(
                total = 1.0,
                type = 1,
                tickets = listOf(
                    PostApprovalCardResponseData(
                        link = null,
                        cardType = MediaType.TIMEOUT.name
                    )
                )
            )
        )
    }

    fun fetchPostApprovalCard(postApprovalCardRequestModel: PostApprovalCardRequestModel) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // The limit is 1000 ms. Expiry cancels the block and throws
                // `TimeoutCancellationException`, which the catch below handles separately.
                withTimeout(1000) {
                    mutableResult.postValue(Resource.success(
                        postApprovalCardRepository.getPostApprovalCard(
                            postApprovalCardRequestModel
                        )
                    ))
                }
            } catch (e: Throwable) {
                if (e is TimeoutCancellationException) {
                    // Example: the call takes 1500 ms and a banner is cached, so the TIMEOUT card
                    // is posted. With no cached banner, the "Connection is too weak." error is
                    // posted instead.
                    when (placeholderBitmap != null) {
                        true -> mutableResult.postValue(Resource.success(buildTimeoutResponse()))

                        else -> mutableResult.postValue(Resource.error(
                            throwable = null,
                            errorMessage = "Connection is too weak."
                        ))
                    }
                } else {
                    // Any other failure becomes an error carrying the exception message, or a
                    // generic text when that message is null.
                    mutableResult.postValue(Resource.error(
                        throwable = null,
                        errorMessage = e.message ?: "Error Occurred!"
                    ))
                }
            }
        }

    }

    fun saveBase64StringFromUrl(url: String) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // A failed cast or a network failure is caught below.
                val stream = URL(url).content as InputStream
                val d = stream.use { Drawable.createFromStream(it, "src name") }
                val bitmap = d.toBitmap()
                val byteArrayOutputStream = ByteArrayOutputStream()
                // PNG is lossless, so the quality argument of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)
                val byteArray = byteArrayOutputStream.toByteArray()
                val base64String = Base64.encodeToString(byteArray, Base64.DEFAULT)
                PrefsManager.getInstance().put(
                    DoorAppController.context,
                    "post_approval_banner_placeholder",
                    base64String
                )
            } catch (e: Exception) {
                // Failures are only logged, and any previously stored banner is left unchanged.
                AppLog.info("failed_base64_conversion", e.message)
            }
        }
    }
}
