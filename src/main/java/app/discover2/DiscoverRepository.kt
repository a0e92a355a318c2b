/*
 * Keeps one shared QueuedLiveData of discover cards, which refresh() fills by sending a GET for
 * page 1 with up to 20 CARD-mode items. The request is scoped by user, society and city, and the
 * result is delivered through DiscoverCallback. Observers read the holder through observeCards,
 * while the callback writes through mutableCards. Every response path publishes a DiscoverResult.
 * A non-empty ticket list is tagged NETWORK, a null or empty response gives an empty list tagged
 * NETWORK, and a Volley error gives an empty list tagged NETWORK_FAILURE.
 */
package app.discover2

import android.net.Uri
import androidx.lifecycle.LiveData
import com.android.volley.Request
import com.android.volley.VolleyError
import com.app.nobrokerhood.app.DoorAppController
import com.app.nobrokerhood.newnobrokerhood.home_native_discover_carousel.models.DiscoverResponse
import app.ui.events.QueuedLiveData
import network.ResponseListener
import result.DataSource
import result.DiscoverResult
import app.util.ApiRequest
import app.util.DoorUtilities

object DiscoverRepository {
    private var cards = QueuedLiveData<DiscoverResult>()

    private fun fetchDiscoverCards() {
        val popupURL = String.format(
            "https://api-explore.example/api/v1/card?userId=%s&societyId=%s&city=%s&pageNo=%s&size=%s&mode=%s",
            DoorUtilities.getInstance().getUserId(DoorAppController.instance),
            DoorUtilities.getInstance().getSocietyId(DoorAppController.instance),
            Uri.encode(DoorUtilities.getInstance().getSelectedApartment()?.society?.city.orEmpty()),
            "1",
            "20",
            "CARD"
        )

        ApiRequest(
            popupURL,
            null,
            Request.Method.GET,
            DiscoverCallback(),
            DiscoverResponse::class.java
        ).execute()
    }

    fun refresh() {
        fetchDiscoverCards()
    }

    fun observeCards(): LiveData<DiscoverResult> = cards

    fun mutableCards(): QueuedLiveData<DiscoverResult> = cards

    private class DiscoverCallback : ResponseListener<DiscoverResponse> {
        /**
         * Publishing an empty list on a null or empty response still notifies observers that the
         * fetch finished.
         */
        override fun onSuccess(response: DiscoverResponse?) {
            if (response != null) {
                val discoverList = response.discoverData?.tickets.orEmpty()
                if (discoverList.isNotEmpty()) {
                    mutableCards().setValue(DiscoverResult(discoverList as ArrayList, DataSource.NETWORK))
                } else {
                    mutableCards().setValue(DiscoverResult(ArrayList(), DataSource.NETWORK))
                }
            } else {
                mutableCards().setValue(DiscoverResult(ArrayList(), DataSource.NETWORK))
            }
        }

        override fun onError(error: VolleyError) {
            mutableCards().setValue(DiscoverResult(ArrayList(), DataSource.NETWORK_FAILURE))
        }
    }
}
