package com.app.nobrokerhood.models

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.widget.TextView
import androidx.databinding.BindingAdapter
import app.util.AppLog
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition

/**
 * The button beside a home grid heading: its text, the action it reports when tapped, its colours
 * ("#RRGGBB" strings), an optional icon and the side the icon sits on ("start", "end", "top" or
 * "bottom").
 */
class OptionalButton(
    var text: String? = null,
    var action: String? = null,
    var textColor: String? = null,
    var tintColor: String? = null,
    var bgColor: String? = null,
    var iconUrl: String? = null,
    var iconPosition: String? = null,
    var isDisabled: Boolean = false
) {
    object OptionalButtonBindingAdapter {

        /** Tints the button's background; a colour that does not parse keeps the old one. */
        @JvmStatic
        @BindingAdapter("optionalButtonBgColor")
        fun bgColor(view: TextView, color: String?) {
            if (TextUtils.isEmpty(color)) return
            try {
                view.backgroundTintList = ColorStateList.valueOf(Color.parseColor(color))
            } catch (e: IllegalArgumentException) {
                AppLog.logException(e)
            }
        }

        /** Loads the icon and puts it on the side that setIconPosition last chose (start by default). */
        @JvmStatic
        @BindingAdapter("optionalButtonIcon")
        fun loadImage(view: TextView, iconUrl: String?) {
            if (TextUtils.isEmpty(iconUrl)) {
                view.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
                return
            }
            Glide.with(view.context).load(iconUrl).into(object : CustomViewTarget<TextView, Drawable>(view) {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    placeIcon(view, resource, view.getTag(ICON_POSITION_TAG) as String?)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    placeIcon(view, null, null)
                }

                override fun onResourceCleared(placeholder: Drawable?) {
                }
            })
        }

        /** Moves the icon already on the button to the named side. */
        @JvmStatic
        @BindingAdapter("optionalButtonIconPosition")
        fun setIconPosition(view: TextView, position: String?) {
            view.setTag(ICON_POSITION_TAG, position)
            val icon = view.compoundDrawablesRelative.firstOrNull { it != null }
            placeIcon(view, icon, position)
        }

        private fun placeIcon(view: TextView, icon: Drawable?, position: String?) {
            when (position?.lowercase()) {
                "end", "right" -> view.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, icon, null)
                "top" -> view.setCompoundDrawablesRelativeWithIntrinsicBounds(null, icon, null, null)
                "bottom" -> view.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, icon)
                else -> view.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null)
            }
        }

        private val ICON_POSITION_TAG = com.app.nobrokerhood.R.id.optional_button_icon_position
    }
}
