/*
 * Holds the data for one carousel card and provides static helpers that render parts of it into
 * views. The nested objects share no state: two load an icon URL into an ImageView through Glide,
 * and one splits a line of text into two colored HTML spans in a TextView.
 */
package com.app.nobrokerhood.models

import android.text.Html
import android.widget.ImageView
import android.widget.TextView

import com.app.nobrokerhood.R
import com.bumptech.glide.Glide

import com.bumptech.glide.request.RequestOptions

/**
 * Every property has a default, so an instance can be built with no arguments; nullable strings
 * start empty or null, and color strings start as hex codes or empty.
 */
class CarouselItemDetail(
    var featureName: String = "",
    var action: String = "",
    var activityName: String = "",
    var name: String = "",
    var status: String? = "",
    var time: String? = "",
    var type: String? = "",
    var userIcon: String? = "",
    var button_text: String? = "",
    var societyId: String? = "",
    var apartmentId: String? = "",
    var userId: String? = "",
    var value: String? = "",
    var api: String? = "",
    var model: DailyHelps? = null,
    var visitor: Visitor? = null,
    var invoice: Invoice? = null,
    var typeBgColor: String? = "#44AEF6",
    var eventName: String? = null,
    var count: String? = null,
    var item: CarouselItemModel? = null,
    var visitProfileJson: String? = null,
    var card_background_color: String? = "#FFFFFF",
    var approval_card_bg_color: String? = "",
    var call_card_bg_color: String? = "",
    var divider_bg_color: String? = "#D9DEDC",
    var approval_divider_bg_color: String? = "",
    var call_divider_bg_color: String? = "",
    var see_all_text_color: String? = "#0cb88f",
    var featureType: String? = "",
    var header: String? = "",
    var buttonUrl: String? = null,
    var footerText: String? = null,
    var title: String? = null,
    var description: String? = null,
    var total: Int? = null
) {

    /**
     * The same drawable is used as both placeholder and error image, so a null or failing iconUrl
     * still ends with it, and the loaded image is cropped to a circle.
     */
    object UserIconBindingAdapter {
        /**
         * JvmStatic exposes loadImage as a static method of the object for Java callers.
         */
        @JvmStatic
        fun loadImage(view: ImageView, iconUrl: String?) {
            // Loads the user icon with a placeholder for loading and failure
            Glide.with(view.context)
                .load(iconUrl)
                .apply(
                    RequestOptions()
                        .placeholder(R.drawable.ic_services_profile_placeholder)
                        .error(R.drawable.ic_services_profile_placeholder)
                        .apply(RequestOptions.circleCropTransform())
                )
                .into(view)
        }
    }

    /**
     * Follows the user icon loader without cropping, setting the invite drawable directly on the
     * request builder.
     */
    object BrandInviteIconBinderAdapter {
        @JvmStatic
        fun loadBrandImage(view: ImageView, iconUrl: String?) {
            // Loads the brand icon with the invite drawable as fallback
            Glide.with(view.context)
                .load(iconUrl)
                .placeholder(R.drawable.ic_invite_8)
                .error(R.drawable.ic_invite_8)
                .into(view)
        }

    }

    object EarnTextBinderAdapter {
        @JvmStatic
        fun spanText(view: TextView, earnText: String?) {
            // A null earnText leaves the view's text untouched, and an empty one yields two empty
            // spans.
            earnText?.let {
                val earnTextToList: List<String> =
                    earnText.split(" ")
                var note2 = ""
                // Rejoins each word after the first with a space after it, so "Earn 50 coins"
                // gives "50 coins " with a trailing space, and repeated spaces become empty words
                // that keep the extra spaces.
                for (i in 1 until earnTextToList.size) {
                    val note = earnTextToList[i]
                    note2 += "$note "
                }
                // The first word goes in the #363636 span and the rest in the #0CB88F span.
                view.text = Html.fromHtml(
                    (("<font color=#363636>"
                            + earnTextToList[0]
                            + "</font> <font color=#0CB88F>"
                            ) + note2 + "</font>")
                )
            }
        }
    }
}
