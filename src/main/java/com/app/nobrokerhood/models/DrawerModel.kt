package com.app.nobrokerhood.models

import android.text.TextUtils
import android.widget.ImageView
import androidx.databinding.BindingAdapter
import app.util.DoorUtilities
import com.app.nobrokerhood.epoxy.drawer.GroupItemsModel
import com.app.nobrokerhood.epoxy.drawer.GroupModel
import com.bumptech.glide.Glide

/**
 * One entry of the side drawer as the drawer configuration (drawer_list) lists it: the row itself
 * (group) and, for a collapsible group, the items it opens.
 */
data class DrawerModel(
    val group: GroupModel? = null,
    val groupItems: List<GroupItemsModel>? = null
)

/**
 * Shows a drawer icon: a name of a drawable of the app is shown from the app, anything else is
 * loaded as a URL. No icon leaves the view empty.
 */
@BindingAdapter("drawerIcon")
fun loadImage(view: ImageView, iconUrl: String?) {
    if (TextUtils.isEmpty(iconUrl)) {
        view.setImageDrawable(null)
        return
    }
    val drawable = DoorUtilities.getInstance().getDrawableByName(view.context, iconUrl)
    if (drawable != null) {
        view.setImageDrawable(drawable)
    } else {
        Glide.with(view.context).load(iconUrl).into(view)
    }
}

/** Shows the banner image of a drawer row, loaded from its URL and fitted into the view. */
@BindingAdapter("drawerBanner")
fun loadBannerImage(view: ImageView, imageUrl: String?) {
    if (TextUtils.isEmpty(imageUrl)) {
        view.setImageDrawable(null)
        return
    }
    Glide.with(view.context).load(imageUrl).fitCenter().into(view)
}

/** Shows the icon of an item inside a drawer group, the same way as a row icon. */
@BindingAdapter("drawerItemIcon")
fun loadIconImage(view: ImageView, iconUrl: String?) {
    loadImage(view, iconUrl)
}
