package com.app.nobrokerhood.models

import android.content.res.ColorStateList
import android.graphics.Color
import android.text.TextUtils
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import androidx.databinding.BindingAdapter
import app.util.AppLog

/**
 * One section of the home screen as the home grid configuration (home_grid_list_v7) lists it.
 * type is GRID (tiles in spanCount columns, of which firstVisibleItemCount show before the "more"
 * tile), CAROUSEL (cards) or WEBVIEW_BANNER (a web page of width x height at url). A grid can have
 * a heading ("large" or "small") with an optional button beside it, and the texts and colour of
 * its more/less tile.
 */
class HomeScreenGridItemV2(
    var type: String = "",
    var item: ArrayList<HomeGridItem> = ArrayList(),
    var spanCount: Int = 4,
    var firstVisibleItemCount: Int = 8,
    var heading: String? = "",
    var headingType: String? = "",
    var optionBtn: OptionalButton? = null,
    var more_box_text: String? = "",
    var less_box_text: String? = "",
    var more_box_textColor: String? = "#0CB88F",
    var url: String? = null,
    var width: Int = 0,
    var height: Int = 0
)

/** Sets the text colour; a colour that does not parse keeps the old one. */
@BindingAdapter("textColor")
fun textColor(view: TextView, color: String?) {
    if (TextUtils.isEmpty(color)) return
    try {
        view.setTextColor(Color.parseColor(color))
    } catch (e: IllegalArgumentException) {
        AppLog.logException(e)
    }
}

/** Tints the compound icons of the text; a colour that does not parse keeps the old tint. */
@BindingAdapter("tintColor")
fun tintColor(view: TextView, color: String?) {
    if (TextUtils.isEmpty(color)) return
    try {
        TextViewCompat.setCompoundDrawableTintList(view, ColorStateList.valueOf(Color.parseColor(color)))
    } catch (e: IllegalArgumentException) {
        AppLog.logException(e)
    }
}
