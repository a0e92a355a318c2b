package com.app.nobrokerhood.newnobrokerhood.postApprovalCard.data.model

/**
 * One post-approval card. cardType is "Half" (text, button and banner image on a gradient) or a
 * media type (Image, Gif, Video, Lottie) shown from cardMediaUrl; link is what a tap opens (an
 * activity name, or an https URL), eventName names it in analytics. Colours are "#RRGGBB" texts.
 */
data class PostApprovalCardResponseData(
    val id: String? = null,
    val eventName: String? = null,
    val cardType: String? = null,
    val title: String? = null,
    val subtitle: String? = null,
    val btnText: String? = null,
    val url: String? = null,
    val link: String? = null,
    val cardMediaUrl: String? = null,
    val videoThumbNail: String? = null,
    val bannerStartGradient: String? = null,
    val bannerEndGradient: String? = null,
    val bannerGradientOrientation: String? = null,
    val bgColor: String? = null,
    val color: String? = null,
    val textColor: String? = null,
    val titleTextColor: String? = null,
    val subTitleTextColor: String? = null
)
