/*
 * Turns the home screen's carousel API data into display cards and provides helpers that the home
 * screen uses for navigation. buildCarouselItems is the main path. It first adds an empty response
 * for every requested key. It then walks the response map and, for each known key, reads the first
 * data item into a CarouselItemDetail. The current-visitor card can be overridden by a pending
 * approval stored in preferences, which is parsed by parseVisitorItem. The remaining methods draw
 * a ringed dot, open URLs, and start activities or dialogs by class name.
 */
package app.home.carousel

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.FragmentManager
import com.app.nobrokerhood.R
import com.app.nobrokerhood.activities.BaseScreenshotActivity
import com.app.nobrokerhood.activities.HybridDeeplinkActivity
import com.app.nobrokerhood.app.DoorAppController
import com.app.nobrokerhood.fragments.SuperDialogFragment
import com.app.nobrokerhood.models.ApprovalNotificationModel
import com.app.nobrokerhood.models.CarouselApiData
import com.app.nobrokerhood.models.CarouselItemData
import com.app.nobrokerhood.models.CarouselItemDetail
import com.app.nobrokerhood.models.CarouselItemModel
import com.app.nobrokerhood.models.CarouselItemResponse
import com.app.nobrokerhood.models.HomeGridItem
import com.app.nobrokerhood.models.NotifyGateRemoteConfig
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.util.AppLog
import app.util.CurrencyFormatter
import app.util.DoorUtilities
import prefs.PrefsManager
import listeners.GridClickHandler
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Locale

class HomeCarouselHelper {
    private val datePattern = "MMM dd"
    /**
     * Formats a month abbreviation and a two-digit day, for example "Jan 07". The locale is fixed
     * to English so month names do not follow the device language.
     */
    private val dateFormat = SimpleDateFormat(datePattern, Locale.ENGLISH)

    /**
     * Builds a carousel item from a JSON string holding a "profile" array and an optional "visit"
     * object. Any parse failure is logged, and the item is returned with whatever fields were
     * already set.
     */
    private fun parseVisitorItem(currentVisitors: String): CarouselItemData {
        val carouselItemData = CarouselItemData()
        val carouselItemModel = CarouselItemModel()

        try {
            val jsonObject = JSONObject(currentVisitors)
            val jsonArrayProfile = jsonObject.optJSONArray("profile")
            // Person, phone, company and visitor type are all read from the first profile entry.
            val jsonObjectProfile = jsonArrayProfile!![0] as JSONObject

            // Extract visitor information
            if (jsonObject.optJSONObject("visit") != null) {
                val jsonObjectVisit = jsonObject.optJSONObject("visit")
                // The title prefers visit.visitorName and appends " +" plus accompanyingGuests
                // when that is present. For example, "Guest" with "2" gives "Guest +2". Without a
                // visitorName it falls back to visit.visitor.name.
                if (!TextUtils.isEmpty(jsonObjectVisit.optString("visitorName"))) {
                    carouselItemData.title =
                        if (!TextUtils.isEmpty(jsonObjectVisit.optString("accompanyingGuests"))) {
                            jsonObjectVisit.optString("visitorName") + " +" + jsonObjectVisit.optString(
                                "accompanyingGuests"
                            )
                        } else {
                            jsonObjectVisit.optString("visitorName")
                        }
                } else if (jsonObjectVisit.optJSONObject("visitor") != null && !TextUtils.isEmpty(
                        jsonObjectVisit.optJSONObject("visitor")
                            .optString("name")
                    )
                ) {
                    carouselItemData.title =
                        jsonObjectVisit.optJSONObject("visitor").optString("name")
                }
            } else {
                // Only when there is no visit object at all does the profile person's name become
                // the title.
                carouselItemData.title =
                    jsonObjectProfile.optJSONObject("person").optString("name")
            }

            // Extract additionalData
            val photo = jsonObject.optJSONObject("visit")?.optJSONObject("visitor")
                ?.optString("photo")
            // profilePic defaults to an empty string, so the image check below treats a missing
            // visitorProfile the same as an empty picture.
            val visitorProfile = jsonObject.optJSONObject("visit")?.optJSONObject("visitorProfile")
            val profilePic = visitorProfile?.optString("profilePic") ?: ""

            val phone = jsonObjectProfile.optJSONObject("person").optString("phone")
            carouselItemModel.phone = phone

            // Company is only assigned when non-empty, which leaves the model's own default in
            // place otherwise.
            if (jsonObjectProfile.optString("company").length > 0) {
                carouselItemModel.company = jsonObjectProfile.optString("company")
            }
            val subType = jsonObjectProfile.optString("visitorType")
            carouselItemModel.subType = subType

            // Extract image link
            if (!TextUtils.isEmpty(profilePic)) {
                carouselItemData.image = profilePic
            } else if (photo != null && photo.length > 0) {
                carouselItemData.image = photo
            }
            carouselItemData.additionalData = carouselItemModel
        } catch (e: Exception) {
            AppLog.logException(e)
        }

        return carouselItemData
    }

    /**
     * Maps "CAB" and "DELIVERY" to the matching company lists from DoorUtilities. Any other type,
     * including null, gets an empty list, so no logo lookup matches.
     */
    private fun getCompanyList(type: String?): List<NotifyGateRemoteConfig?> {
        var companyList: MutableList<NotifyGateRemoteConfig?> = ArrayList();
        if (type == "CAB") {
            companyList = DoorUtilities.getInstance().cabCompanyList
        } else if (type == "DELIVERY") {
            companyList = DoorUtilities.getInstance().deliveryCompanyList
        }
        return companyList
    }

    /**
     * Builds the "+N label" overflow text, adding an "s" unless N is 1 or the label is exactly
     * "More". For example, 3 with "More Booking" gives "+3 More Bookings", 1 gives "+1 More
     * Booking", and 4 with "More" gives "+4 More". Zero or a negative count gives an empty string.
     */
    private fun formatMoreLabel(total: Int, type: Any?): String {
        return if (total > 0) {
            if (total == 1 || type == "More") {
                "+$total $type"
            } else {
                "+$total ${type}s"
            }
        } else ""
    }

    /**
     * Stacks three 10x10 ovals: a filled centre, a 9-pixel ring and a 5-pixel ring. Each colour
     * string goes through Color.parseColor, which throws IllegalArgumentException for a string it
     * cannot parse.
     */
    fun createLayeredCircle(
        centerColor: String, middleStrokeColor: String, outerStrokeColor: String
    ): LayerDrawable {

        // Create the center filled circle
        val centerCircle = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(ColorStateList.valueOf(Color.parseColor(centerColor)))
            // setSize gives the drawable an intrinsic size, so it has dimensions even where the
            // view does not impose bounds.
            setSize(10, 10) // Adjust size as needed
        }

        // Create the middle stroke circle (Ring 2)
        val middleCircle = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setStroke(9, ColorStateList.valueOf(Color.parseColor(middleStrokeColor))) // Adjust stroke width
            setSize(10, 10) // Adjust size as needed
        }

        // Create the outer stroke circle (Ring 3)
        val outerCircle = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            // LayerDrawable draws layers in array order. The outer ring is therefore painted last,
            // on top of the middle ring and the centre.
            setStroke(5, ColorStateList.valueOf(Color.parseColor(outerStrokeColor))) // Adjust stroke width
            setSize(10, 10) // Adjust size as needed
        }

        // Combine the drawables into a LayerDrawable
        return LayerDrawable(arrayOf(centerCircle, middleCircle, outerCircle))
    }

    /**
     * Returns one card per known key in the response map, in the map's iteration order. Unknown
     * keys add nothing, and an empty BRAND_INVITATION adds nothing. Any exception stops the loop,
     * and the cards built so far are returned.
     */
    fun buildCarouselItems(
        data: CarouselApiData, enumList: String, homeGridItem: ArrayList<HomeGridItem>
    ): List<CarouselItemDetail> {
        val carouselItemsList: MutableList<CarouselItemDetail> = ArrayList()
        try {
            // Every comma-separated key is trimmed, so "PAYMENTS, COURIER" yields "PAYMENTS" and
            // "COURIER".
            val enumArray = enumList.split(",")
            val enumSet = enumArray.map { item: String -> item.trim() }
            for (it in enumSet) {
                // Missing keys get an empty response inside the caller's map, so a requested
                // module still gets a placeholder card even when the API omitted it.
                if (!data.data.containsKey(it)) {
                    data.data[it] = CarouselItemResponse()
                }
            }
            // position is always reset to the list size after each entry, so every add(position,
            // ...) appends to the end.
            var position = 0
            for (entry: Map.Entry<String, CarouselItemResponse?> in data.data.entries) {
                val response = entry.value
                // This local data shadows the parameter. From here on it is the entry's item list,
                // or an empty list when the response is null.
                val data = response?.data ?: emptyList()
                var title = ""
                var subTitle: String? = ""
                var type: String? = ""
                if (data.isNotEmpty()) {
                    // Only the first item feeds the card. Its buttonText becomes the button label,
                    // and its type is kept as the card type.
                    title = data[0].buttonText ?: ""
                    // Empty subtitle parts are dropped before joining with the dot separator
                    // string resource. For example, ["A", "", "B"] becomes "A", then the
                    // separator, then "B".
                    subTitle = data[0].subTitle
                        .filter { it.isNotEmpty() }
                        .joinToString(DoorAppController.getInstance().getString(R.string.dot_separater)) { it }
                    type = data[0].type ?: ""

                    // Replace a company name in the image field by that company's logo URL
                    data[0].image?.let {
                        // An image without "http" is treated as a company display name. It is
                        // replaced by logoBaseUrl plus the iconName of the company whose name
                        // matches, ignoring case.
                        if (!TextUtils.isEmpty(it) && !it.contains("http")) {
                            // Courier cards always search the delivery companies. Other keys
                            // choose the list from the first item's type.
                            val companyList =
                                if (entry.key == "COURIER") getCompanyList("DELIVERY") else getCompanyList(
                                    data[0].type
                                )
                            for (company in companyList) {
                                if (company!!.displayName.equals(data[0].image, ignoreCase = true)) {
                                    data[0].image =
                                        DoorUtilities.getInstance().logoBaseUrl + company.iconName
                                }
                            }
                        }
                    }
                }
                // total counts all items on the server side. Most cards pass total minus 1 to
                // formatMoreLabel because the first item is already shown.
                val total = response?.total ?: 0
                when (entry.key) {
                    "AMENITIES_BOOKINGS" -> {
                        if (data.isNotEmpty()) {
                            val dataTitle = "" + data[0].title
                            val dataImage = "" + data[0].image
                            val id = data[0].id
                            // For example, a total of 4 bookings gives "+3 More Bookings", and a
                            // single booking gives an empty label.
                            val formattedTotal = formatMoreLabel(total - 1, "More Booking")
                            carouselItemsList.add(
                                position,
                                CarouselItemDetail(
                                    "MY_BOOKINGS",
                                    "Show",
                                    "com.app.nobrokerhood.facilities.ui.FacilitiesActivity",
                                    dataTitle,
                                    subTitle,
                                    "",
                                    type,
                                    dataImage,
                                    title,
                                    "",
                                    "",
                                    id,
                                    "", "",
                                    null, null,
                                    null,
                                    null,
                                    null,
                                    formattedTotal, null, null, null, null, null,
                                    null, null, null, null, null, null, null, null, null, null, null
                                )
                            )
                        } else {
                            // With no data, a bare card carrying only the key is added so the
                            // module still appears.
                            carouselItemsList.add(
                                position,
                                CarouselItemDetail("MY_BOOKINGS")
                            )
                        }
                    }

                    "CURRENT_VISITORS" -> {
                        // A pending gate approval saved in preferences under
                        // "approvalNotificationData" can produce the visitor card even when the
                        // API returned no visitors.
                        val approvalNotificationData = PrefsManager.getInstance().getObject(
                            DoorAppController.getInstance(),
                            "approvalNotificationData",
                            null,
                            ApprovalNotificationModel::class.java
                        )
                        var carouselItemModel: CarouselItemModel? = CarouselItemModel()
                        // carouselItemModel is filled from the first API item only when one
                        // exists. When only an approval is pending, it stays an empty model.
                        if (data.isNotEmpty() || approvalNotificationData != null) {
                            if (data.isNotEmpty()){
                                carouselItemModel = CarouselItemModel(
                                    data[0].additionalData?.id,
                                    data[0].title, data[0].type,
                                    "" + data[0].additionalData?.company,
                                    data[0].additionalData?.gatePass,
                                    "" + data[0].additionalData?.phone,
                                    "" + data[0].image
                                )
                            }
                            // The colours come from the home grid item whose apiEnum is
                            // "CURRENT_VISITORS". gridList[0] throws if no such item exists, and
                            // the outer catch then ends the build.
                            val gridList =
                                homeGridItem.filter { item: HomeGridItem -> item.apiEnum.equals("CURRENT_VISITORS") }
                            val screenDetails = gridList[0].screen_details
                            var cardBgColor = screenDetails!!.card_background_color
                            var seeAllTxtColor = screenDetails.see_all_text_color
                            var dividerBgColor = screenDetails.divider_bg_color
                            // The button label picks the style. "Pass" takes the default colours,
                            // "Call" takes the call colours, and any other label keeps the card
                            // colours with a "Pass" type.
                            var carouselType = when (title) {
                                "Pass" -> {
                                    cardBgColor = screenDetails.default_card_background_color
                                    seeAllTxtColor = screenDetails.default_see_all_text_color
                                    dividerBgColor = screenDetails.default_divider_bg_color
                                    "Pass"
                                }

                                "Call" -> {
                                    cardBgColor = screenDetails.call_card_bg_color
                                    seeAllTxtColor = screenDetails.call_see_all_text_color
                                    dividerBgColor = screenDetails.call_divider_bg_color
                                    "Call"
                                }

                                else      -> "Pass"
                            }
                            // The approval's profileAndVisitJson is passed to the card as extra
                            // text and parsed into the first visitor item.
                            val extraText =
                                if (approvalNotificationData is ApprovalNotificationModel) approvalNotificationData.profileAndVisitJson else ""
                            // A pending approval overrides label, subtitle, type and colours. Its
                            // parsed visitor replaces the first API item, or is added to the
                            // response when the API item list is empty.
                            if (approvalNotificationData is ApprovalNotificationModel) {
                                subTitle = "Waiting at the Gate"
                                title = "Approve now"
                                carouselType = "Approve"
                                cardBgColor = screenDetails.approval_card_bg_color
                                seeAllTxtColor = screenDetails.approval_see_all_text_color
                                dividerBgColor = screenDetails.approval_divider_bg_color
                                if (data.isNotEmpty()) response!!.data[0] = parseVisitorItem(extraText) else response!!.data.add(parseVisitorItem(extraText))
                            }
                            // The chosen colours are written back into the matching grid item's
                            // screen details, so that object now carries the colours used for this
                            // card.
                            screenDetails.card_background_color = cardBgColor
                            screenDetails.see_all_text_color = seeAllTxtColor
                            screenDetails.divider_bg_color = dividerBgColor
                            // Title, image and id are read from data[0] after the approval step,
                            // so a pending approval's parsed visitor supplies them.
                            val dataTitle = "" + data[0].title
                            val dataImage = "" + data[0].image
                            val id = data[0].id
                            // For example, a total of 3 visitors gives "+2 More Visitors".
                            val formattedTotal = formatMoreLabel(total - 1, "More Visitor")
                            carouselItemsList.add(
                                position,
                                CarouselItemDetail(
                                    "CURRENT",
                                    carouselType,
                                    "",
                                    dataTitle,
                                    subTitle,
                                    "",
                                    type,
                                    dataImage,
                                    title,
                                    "",
                                    "",
                                    id,
                                    "",
                                    "", null, null, null, null, null,
                                    formattedTotal, carouselItemModel, extraText, null, null, null, null, null,
                                    null, null, null, null, null, null, null, null, null
                                )
                            )
                        } else {
                            carouselItemsList.add(
                                position,
                                CarouselItemDetail("CURRENT")
                            )
                        }
                    }

                    "PAYMENTS" -> {
                        if (data.isNotEmpty()) {
                            val dataTitle = "" + data[0].title
                            val dataImage = "" + data[0].image
                            val id = data[0].id
                            // For payment cards the type field holds the amount. It is parsed to a
                            // Float and formatted by CurrencyFormatter. A non-numeric value
                            // throws, and the outer catch stops the whole build.
                            val dataBottomLeft =
                                CurrencyFormatter.formatAmount(type!!.toFloat(), true)
                            // For example, a total of 2 dues gives "+1 More Due".
                            val formattedTotal = formatMoreLabel(total - 1, "More Due")
                            carouselItemsList.add(
                                position,
                                CarouselItemDetail(
                                    "MAINTENANCE",
                                    "Pay",
                                    "",
                                    dataTitle,
                                    subTitle,
                                    "",
                                    type,
                                    dataImage,
                                    title,
                                    "",
                                    "",
                                    id,
                                    dataBottomLeft,
                                    "",
                                    null, null, null,
                                    null,
                                    null,
                                    formattedTotal, null, null, null, null, null,
                                    null, null, null, null, null, null, null, null, null, null, null
                                )
                            )
                        } else {
                            carouselItemsList.add(
                                position, CarouselItemDetail("MAINTENANCE")
                            )

                        }
                    }

                    "DAILY_HELP" -> {
                        if (data.isNotEmpty()) {
                            val dataId = data[0].id
                            val dataTitle = data[0].title
                            val dataType = data[0].type
                            val company = data[0].additionalData?.company
                            val gatePass = data[0].additionalData?.gatePass
                            val image = "" + data[0].image
                            // The staff model carries id, title, type, company, gate pass and
                            // image, with no phone.
                            val carouselItemModel = CarouselItemModel(
                                dataId, dataTitle, dataType, company, gatePass, null, image
                            )

                            val dataTitle1 = "" + data[0].title
                            val dataImage1 = "" + data[0].image
                            val id1 = data[0].id
                            // The label "More" is never pluralised, so a total of 5 gives "+4
                            // More".
                            val formattedTotal = formatMoreLabel(total - 1, "More")

                            carouselItemsList.add(
                                position,
                                CarouselItemDetail(
                                    "DOMESTIC_STAFF",
                                    "Pass",
                                    "",
                                    dataTitle1,
                                    subTitle,
                                    "",
                                    type,
                                    dataImage1,
                                    title,
                                    "",
                                    "",
                                    id1, "", "",
                                    null, null, null, null, null,
                                    formattedTotal, carouselItemModel, null, null,
                                    null, null, null, null, null, null, null, null,
                                    null, null, null, null, null
                                )
                            )
                        } else {
                            carouselItemsList.add(
                                position, CarouselItemDetail("DOMESTIC_STAFF")
                            )

                        }
                    }

                    "COURIER" -> {
                        if (data.isNotEmpty()) {
                            val dataTitle = "" + data[0].title
                            val dataImage = "" + data[0].image
                            // Courier cards use the item's bottomRight as the button text, instead
                            // of buttonText.
                            val dataBottomRight = data[0].bottomRight
                            val id = data[0].id
                            val formattedTotal = formatMoreLabel(total - 1, "More Package")
                            carouselItemsList.add(
                                position,
                                CarouselItemDetail(
                                    "COURIER_MANAGE",
                                    "Claim",
                                    "",
                                    dataTitle,
                                    subTitle,
                                    "",
                                    type,
                                    dataImage,
                                    dataBottomRight,
                                    "",
                                    "",
                                    id,
                                    "",
                                    "", null, null, null, null, null,
                                    formattedTotal, null, null, null, null, null,
                                    null, null, null, null, null, null, null, null, null, null, null
                                )
                            )
                        } else {
                            carouselItemsList.add(
                                position, CarouselItemDetail("COURIER_MANAGE")
                            )
                        }
                    }

                    "BRAND_INVITATION" -> {
                        // Brand invitations pass the full additionalData, its button URL and
                        // footer text, the entry key, the first subtitle part, and the second part
                        // when there is one. They pass the undecremented total.
                        if (data.isNotEmpty()) {
                            val dataTitle = data[0].title
                            val dataImage = data[0].image
                            val dataButtonText = data[0].buttonText
                            // The id slot is always an empty string for brand invitations.
                            val id = ""

                            carouselItemsList.add(
                                position,
                                CarouselItemDetail(
                                    "BRAND_INVITATION",
                                    "BRAND_INVITATION",
                                    "",
                                    dataTitle,
                                    subTitle,
                                    "",
                                    type,
                                    dataImage,
                                    dataButtonText,
                                    "",
                                    id,
                                    "", "",
                                    "", null,
                                    null,
                                    null,
                                    "",
                                    null,
                                    null,
                                    data[0].additionalData,
                                    null,
                                    "", "",
                                    "", "",
                                    "", "", "", entry.key,
                                    data[0].title,
                                    data[0].additionalData?.buttonUrl,
                                    data[0].additionalData?.footerText,
                                    if (data[0].subTitle.size > 1) data[0].subTitle[1] else null, data[0].subTitle[0],
                                    total
                                )
                            )
                        }
                    }
                }
                position = carouselItemsList.size
            }
        } catch (ex: Exception) {
            // The exception is only logged, so callers get a shorter list rather than a failure.
            AppLog.logException(ex)
        }
        return carouselItemsList
    }

    /**
     * Shows a HomeGridDialogFragment under the tag "ShowHomeDialog", with the click handler
     * attached and the title passed in the arguments bundle under "title".
     */
    fun showHomeDialog(
        title: String, activity: BaseScreenshotActivity, handleGridClick: GridClickHandler
    ) {
        val dialogFragment = HomeGridDialogFragment()
        dialogFragment.handleGridClick = handleGridClick
        val args = Bundle()
        args.putString("title", title)
        dialogFragment.arguments = args
        dialogFragment.show(activity.supportFragmentManager, "ShowHomeDialog")
    }
    fun openDeeplink(url: String, activity: Activity) {
        // A URL containing "openInHybrid=true" anywhere opens in HybridDeeplinkActivity. Every
        // other URL goes to DoorUtilities' tab opener with request code 1436.
        if (url.contains("openInHybrid=true")) {
            HybridDeeplinkActivity.openUrl(activity, url)
        } else {
            DoorUtilities.getInstance().openUrlInChromeTab(
                activity, 1436, url
            )
        }
    }

    /**
     * Delegates to DoorUtilities.launchDeeplinkActivity. Only ClassNotFoundException is caught and
     * logged, and any other exception reaches the caller.
     */
    fun openModule(context: Context, activityPackage: String?, activityName: String?, imageUrl: String? = null, data: String? = null, screenDetails: String? = null) {
        try {
            DoorUtilities.getInstance()
                .launchDeeplinkActivity(context, activityPackage, activityName, imageUrl, data, screenDetails)
        } catch (e: ClassNotFoundException) {
            AppLog.logException(e)
        }
    }

    /**
     * Resolves the activity class by its fully qualified name through reflection and starts it
     * with no extras. An unknown class name is logged and nothing is started.
     */
    fun startActivityByName(activityName: String?, context: Context) {
        try {
            val activityClass = Class.forName(activityName!!)
            context.startActivity(Intent(context, activityClass))
        } catch (e: ClassNotFoundException) {
            AppLog.logException(e)
        }
    }

    /**
     * The named class must have a no-argument constructor for newInstance. A SuperDialogFragment
     * is shown with the tag "dialogFragment" and a BottomSheetDialogFragment with the tag
     * "bottomSheet". Any other instance is created and then dropped without being shown.
     */
    fun showDialogByName(activityName: String?, fragmentManager: FragmentManager) {
        try {
            // Load the class using its fully qualified name
            val dialogFragmentClass = Class.forName(activityName!!)
            // Create an instance of the class
            val fragmentInstance = dialogFragmentClass.newInstance()
            // Check if it's a DialogFragment or BottomSheetDialogFragment
            if (fragmentInstance is SuperDialogFragment) {
                fragmentInstance.show(fragmentManager, "dialogFragment")
            } else if (fragmentInstance is BottomSheetDialogFragment) {
                fragmentInstance.show(fragmentManager, "bottomSheet")
            }
        } catch (e: ClassNotFoundException) {
            AppLog.logException(e)
        }
    }

    /**
     * The companion object declares no members.
     */
    companion object
}
