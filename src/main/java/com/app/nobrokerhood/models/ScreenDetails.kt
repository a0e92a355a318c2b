package com.app.nobrokerhood.models

/**
 * How a home grid item is drawn and what it holds: the items of its child grid (opened as a
 * dialog), the kind of carousel card it is (carouselType: main, single, multiple, image,
 * image_blank, brandInvitation, pinlesscard) with the card details loaded for it, and the card
 * colours ("#RRGGBB"). The visitor card switches its colours between the default, call and
 * approval sets.
 */
class ScreenDetails(
    var childGridItem: ArrayList<HomeGridItem>? = null,
    var carouselType: String = "",
    var carouselScreenDetails: ArrayList<CarouselItemDetail> = ArrayList(),
    var card_background_color: String = "#FFFFFF",
    var see_all_text_color: String = "#0CB88F",
    var divider_bg_color: String = "#EDECED",
    var default_card_background_color: String = "#FFFFFF",
    var default_see_all_text_color: String = "#0CB88F",
    var default_divider_bg_color: String = "#EDECED",
    var call_card_bg_color: String = "#FFFFFF",
    var call_see_all_text_color: String = "#0CB88F",
    var call_divider_bg_color: String = "#EDECED",
    var approval_card_bg_color: String = "#FFFFFF",
    var approval_see_all_text_color: String = "#0CB88F",
    var approval_divider_bg_color: String = "#EDECED"
)
