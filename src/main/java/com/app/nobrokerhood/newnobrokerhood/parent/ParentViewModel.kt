/*
 * Decides whether to fetch promotions for a screen, and publishes each fetch as a loading, success
 * or error state that observers read through promotions. checkToCallJacketApi runs on the IO
 * dispatcher and checks three things: the JACKET_FRAMEWORK society feature, the widgetsCalled
 * flag, and whether the stored nudgesScreenList string contains the activity name. Only when all
 * three pass does it build a request and call getPromotionDataFromApi; every other branch just
 * logs an event. updatePromotionData and sendEvent are fire-and-forget jobs in viewModelScope, so
 * they are cancelled when the view model is cleared.
 */
package com.app.nobrokerhood.newnobrokerhood.parent

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.app.nobrokerhood.app.DoorAppController
import com.app.nobrokerhood.models.SocietyFeatureEnum
import com.app.nobrokerhood.newnobrokerhood.promotions.data.PromotionRequest
import com.app.nobrokerhood.newnobrokerhood.promotions.data.PromotionUpdateRequest
import com.app.nobrokerhood.newnobrokerhood.promotions.data.PromotionsResponse
import app.util.ApiUrls
import app.util.DoorUtilities
import resource.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import prefs.PrefsManager
import parentdata.ParentRepository

class ParentViewModel(private val parentRepository: ParentRepository) : ViewModel() {
    /**
     * Only this class writes to this holder, while promotions exposes it read-only. Values are
     * always set with postValue because writes happen on IO threads.
     */
    private val promotionsLiveData = MutableLiveData<Resource<PromotionsResponse>>()
    val promotions: LiveData<Resource<PromotionsResponse>>
        get() = promotionsLiveData

    companion object

    // Targets the promotion at the current apartment, society, city and country.
    private fun buildRequest(activityName: String): PromotionRequest {
        // Each scope level maps to a one-element list. A missing apartment, city or country
        // becomes an empty string instead of being left out, so all four keys are always present.
        val map: HashMap<String, List<String>> = HashMap()
        map[ApiUrls.ScopeLevel.APARTMENT.name] =
            mutableListOf<String>(if (DoorUtilities.getInstance().selectedApartment != null) DoorUtilities.getInstance().selectedApartment.id else "")
        map[ApiUrls.ScopeLevel.SOCIETY.name] =
            mutableListOf<String>(DoorUtilities.getInstance().getSocietyId(DoorAppController.getInstance()))
        map[ApiUrls.ScopeLevel.CITY.name] =
            mutableListOf<String>(DoorUtilities.getInstance().cityId2 ?: "")
        map[ApiUrls.ScopeLevel.COUNTRY.name] =
            mutableListOf<String>(DoorUtilities.getInstance().country2 ?: "")
        val userId = DoorUtilities.getInstance().getUserId(DoorAppController.getInstance());
        var userType = "";
        // userType stays empty unless an apartment with an ownership type is selected; then the
        // type is upper-cased, e.g. owner becomes OWNER.
        if (DoorUtilities.getInstance().selectedApartment != null && DoorUtilities.getInstance().selectedApartment.ownershipType != null) {
            userType = DoorUtilities.getInstance().selectedApartment.ownershipType.uppercase()
        }
        // The admin flag comes from preferences and defaults to false when it was never stored.
        val isAdmin = PrefsManager.getInstance().getBoolean(
            DoorAppController.getInstance(),
            "is_admin",
            false
        )
        val context = "HOOD"
        return PromotionRequest(userId, userType, isAdmin, context, activityName, map)
    }

    fun checkToCallJacketApi(activityName: String, widgetsCalled: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            val jacketAPIList = PrefsManager.getInstance().getString(
                DoorAppController.getInstance(),
                "nudgesScreenList", ""
            );
            if (DoorUtilities.isFeatureEnabled(
                    SocietyFeatureEnum.JACKET_FRAMEWORK.name, true
                )
            ) {
                if (widgetsCalled) {
                    // This is a case-insensitive substring check, so the activity name only has to
                    // appear somewhere inside the stored list string.
                    if (jacketAPIList.contains(activityName, true)) {
                        DoorUtilities.getInstance().logEventSimple("jacket_api_called")
                        getPromotionDataFromApi(buildRequest(activityName))
                    } else {
                        DoorUtilities.getInstance()
                            .logEventSimple(
                                "jacket_not_called_" + widgetsCalled + "_list_" + jacketAPIList.contains(
                                    activityName
                                )
                            )
                    }
                } else {
                    // The event name records both the flag and the list check, e.g.
                    // jacket_not_called_false_list_true.
                    DoorUtilities.getInstance()
                        .logEventSimple("jacket_not_called_" + widgetsCalled + "_list_" + jacketAPIList.contains(
                            activityName
                        ))
                }
            }else{
                DoorUtilities.getInstance().logEventSimple("jacket_not_called_feature_disabled")
            }
        }
    }

     fun getPromotionDataFromApi(request: PromotionRequest) {
        viewModelScope.launch(Dispatchers.IO) {
            // Loading is posted before the repository call. Any exception becomes an error state
            // with no data, while success carries the response.
            promotionsLiveData.postValue(Resource.loading(null))
            try {
                val response = parentRepository.fetchPromotionData("https://www.portal.example/api/v1/jacket/get", request)
                promotionsLiveData.postValue(Resource.success(response))
            } catch (ex: Exception) {
                promotionsLiveData.postValue(Resource.error(null, "Exception Occurred"))
            }
        }
    }

    fun updatePromotionData(nudgeId : String, request: PromotionUpdateRequest) {
        viewModelScope.launch(Dispatchers.IO) {
            // nudgeId is inserted as the last path segment of the audit endpoint.
            val updateLink =
                String.format("https://www.portal.example/api/v1/jacket/persist/audit/%s", nudgeId)
            // The outcome of this call is not published to any LiveData.
            parentRepository.persistAuditData(updateLink, request)
        }
    }

    fun sendEvent(eventName : String) {
        // Logging runs on the IO dispatcher, off the caller's thread.
        viewModelScope.launch(Dispatchers.IO) {
            DoorUtilities.getInstance().logEventSimple(eventName)
        }
    }

}
