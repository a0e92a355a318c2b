/*
 * Renders the home screen's navigation drawer as a RecyclerView whose row layout is picked from
 * each model's group viewType string. loadItems builds itemList, the filtered full drawer list,
 * and copies it into visibleItems without SWITCH rows; visibleItems is what the adapter shows and
 * indexes by position. toggleGroup expands or collapses a group by copying children from itemList
 * into visibleItems or removing them, stopping at the next COLLAPSE or FOOTER row.
 * getItemViewType, onCreateViewHolder and onBindViewHolder all switch on DrawerRowType ordinals,
 * so they must stay in step. Row clicks are passed to the activity's onDrawerItemClick.
 */
package app.adapters2

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.content.res.ColorStateList
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.app.nobrokerhood.R
import com.app.nobrokerhood.activities.HomeActivity
import com.app.nobrokerhood.app.DoorAppController
import com.app.nobrokerhood.models.DrawerModel
import com.app.nobrokerhood.models.SocietyFeatureEnum

import com.bumptech.glide.Glide

import prefs.PrefsManager
import app.util.DoorUtilities
import com.bumptech.glide.request.RequestOptions

/**
 * The context is the HomeActivity itself because each bound row forwards its clicks to its
 * onDrawerItemClick.
 */
class DrawerAdapter(private var context: HomeActivity) : RecyclerView.Adapter<DrawerAdapter.DrawerViewHolder>() {
    class DrawerViewHolder(val view: View) : RecyclerView.ViewHolder(view)
    /**
     * Assigned in loadItems, which init calls, so it is set before the RecyclerView queries the
     * adapter. It keeps collapsed children too, and toggleGroup copies children back from it.
     */
    lateinit var itemList: List<DrawerModel>
    /**
     * Rows currently shown, so adapter positions index into this list and not into itemList.
     */
    private var visibleItems: MutableList<DrawerModel> = ArrayList()
    private var isForeignSociety: Boolean = false

    /**
     * For a club apartment, loadItems keeps only rows whose group id equals one of these names.
     */
    enum class DrawerMenuId {
        PROFILE,
        MY_DETAILS,
        COLLAPSE,
        SUPPORT,
        PRIVACY_POLICY,
        FEEDBACK,
        TROUBLESHOOT,
        SHARE,
        HOW_IT_WORKS,
        P2P_CALLING,
        VERSION,
        LOGOUT
    }

    /**
     * Fills both lists at construction so getItemCount is valid on first layout.
     */
    init {
        loadItems()
    }

    // Switch rows are always left out of the drawer
    private fun shouldHideSwitch(): Boolean {
        return true
    }

    override fun getItemCount(): Int {
        return visibleItems.size
    }

    /**
     * Matching is case-sensitive: "header" and "divider" are lowercase, the rest uppercase. A null
     * group or viewType, or any other string, becomes NORMAL. COLLAPSE is never returned here.
     */
    override fun getItemViewType(position: Int): Int {
        val viewType = visibleItems[position].group?.viewType
        return when {
            viewType.equals("header") -> DrawerRowType.HEADER.ordinal
            viewType.equals("divider") -> DrawerRowType.DIVIDER.ordinal
            viewType.equals("MULTILINE") -> DrawerRowType.MULTILINE.ordinal
            viewType.equals("GROUP") -> DrawerRowType.GROUP.ordinal
            viewType.equals("FOOTER") -> DrawerRowType.FOOTER.ordinal
            viewType.equals("VERSION") -> DrawerRowType.VERSION.ordinal
            else -> DrawerRowType.NORMAL.ordinal
        }
    }

    /**
     * Each view is looked up and filled only if the inflated layout contains it. The subtitle is
     * used as a format string with the currency symbol as its argument, and the non-null assertion
     * throws if group or subTitle is null.
     */
    fun bindFooter(holder: DrawerViewHolder, item: DrawerModel) {
        if (holder.view.findViewById<TextView>(R.id.title) != null) {
            holder.view.findViewById<TextView>(R.id.title).text = item.group?.title
        }
        if (holder.view.findViewById<TextView>(R.id.subTitle) != null) {
            holder.view.findViewById<TextView>(R.id.subTitle).text = String.format(item.group?.subTitle!!, DoorUtilities.getCurrencySymbol(context))
        }
        if (holder.view.findViewById<ImageView>(R.id.imageView) != null) {
            Glide.with(context).load(item.group?.iconUrl).apply(RequestOptions().dontTransform()).into(holder.view.findViewById<ImageView>(R.id.imageView))
        }
    }

    /**
     * Ignores item and fills the header from the stored user and the selected apartment.
     */
    fun bindHeader(holder: DrawerViewHolder, item: DrawerModel) {
        val storedUser = DoorUtilities.getInstance().getStoredUser(context)
        (holder.itemView.findViewById<AppCompatTextView>(R.id.nameTextView)).text = storedUser.person.name
        var apName = DoorUtilities.getInstance().getApartmentName()
        var apPassCode = DoorUtilities.getInstance().getApartmentPassCode()
        (holder.itemView.findViewById<AppCompatTextView>(R.id.apartmentTextView)).text = Html.fromHtml("<b>Flat No</b>: $apName<br><b>Passcode</b>: $apPassCode")
        (holder.itemView.findViewById<AppCompatTextView>(R.id.apartmentStatusTextView)).text = DoorUtilities.getInstance().getOccupancyType()
        // Photo present: shown circle-cropped, with the placeholder while loading and on error.
        // Otherwise the placeholder is loaded directly, so no image is left over from a recycled
        // header.
        if (storedUser.person.photo != null) {
            val option = RequestOptions().placeholder(R.drawable.ic_services_profile_placeholder).error(R.drawable.ic_services_profile_placeholder)
            Glide.with(holder.view.context).load(storedUser.person.photo).apply(option.circleCrop()).into(holder.itemView.findViewById<AppCompatImageView>(R.id.profileImageView))
        } else {
            Glide.with(holder.view.context).load(R.drawable.ic_services_profile_placeholder).into(holder.itemView.findViewById<AppCompatImageView>(R.id.profileImageView))
        }
    }

    /**
     * A group id of "VERSION" shows the installed versionName instead of the title.
     */
    fun bindItem(holder: DrawerViewHolder, item: DrawerModel) {
        val titleView = holder.itemView.findViewById<AppCompatTextView>(R.id.titleView)
        if (item.group?.id.equals("VERSION")) {
            titleView.text = "Version " + context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } else {
            titleView.text = item.group?.title
        }
        // The hint label is hidden when the hint is null or empty. When shown, hintBackgroundColor
        // must be a string Color.parseColor accepts, such as "#FF0000".
        if (TextUtils.isEmpty(item.group?.hint)) {
            (holder.itemView.findViewById<AppCompatTextView>(R.id.hintTextView)).visibility = View.GONE
        } else {
            val hintTextView = (holder.itemView.findViewById<AppCompatTextView>(R.id.hintTextView))
            hintTextView.visibility = View.VISIBLE
            hintTextView.text = item.group?.hint
            hintTextView.backgroundTintList = ColorStateList.valueOf(Color.parseColor(item.group?.hintBackgroundColor))
        }
        // Both branches set a color, so a recycled row never keeps the previous row's title color.
        if (!TextUtils.isEmpty(item.group?.titleColor)) {
            (holder.itemView.findViewById<AppCompatTextView>(R.id.titleTextView)).setTextColor(Color.parseColor(item.group?.titleColor))
        } else {
            (holder.itemView.findViewById<AppCompatTextView>(R.id.titleTextView)).setTextColor(context.resources.getColor(R.color.text_color))
        }
        // The icon value is first tried as a drawable resource name. If no drawable comes back it
        // is loaded as a URL through Glide, and an empty value shows the generic placeholder.
        val iconUrl = item.group?.iconUrl
        if (!TextUtils.isEmpty(iconUrl)) {
            val drawable = DoorUtilities.getInstance().getDrawableByName(holder.itemView.context, iconUrl)
            if (drawable != null) {
                holder.itemView.findViewById<AppCompatImageView>(R.id.iconImageView).setImageDrawable(drawable)
            } else {
                Glide.with(holder.itemView).load(iconUrl).into(holder.itemView.findViewById<AppCompatImageView>(R.id.iconImageView))
            }
        } else {
            Glide.with(holder.itemView.context).load(R.drawable.ic_place_holder).into(holder.itemView.findViewById<AppCompatImageView>(R.id.iconImageView))
        }
        // Clearing the filter matters because holders are reused. Without it a tint from an
        // earlier row would stay on an untinted icon.
        if (!TextUtils.isEmpty(item.group?.iconTint)) {
            holder.itemView.findViewById<AppCompatImageView>(R.id.iconImageView).setColorFilter(Color.parseColor(item.group?.iconTint))
        } else {
            holder.itemView.findViewById<AppCompatImageView>(R.id.iconImageView).clearColorFilter()
        }
    }

    /**
     * Ignores item and shows "Version : " followed by the installed versionName.
     */
    fun bindVersion(holder: DrawerViewHolder, item: DrawerModel) {
        (holder.itemView.findViewById<TextView>(R.id.versionTextView)).text = "Version : " + context.packageManager.getPackageInfo(context.packageName, 0).versionName
    }

    // Expands the group's children from itemList when they are hidden, otherwise removes them
    fun toggleGroup(model: DrawerModel) {
        // The group counts as collapsed when it is the last visible row or the next row is
        // COLLAPSE or FOOTER. Example: itemList [G, a, b, COLLAPSE] and visibleItems [G,
        // COLLAPSE]. Clicking G gives startIndex 1, where COLLAPSE sits, so a and b are inserted
        // at 1 and 2. A second click finds a at 1 and removes a and b.
        val clickedIndex = visibleItems.indexOf(model)
        var startIndex = clickedIndex + 1
        // The size check comes first, so a group at the end of the list expands without indexing
        // past the list.
        if (startIndex <= itemCount && (visibleItems.size == startIndex || isCollapseOrFooter(visibleItems[startIndex]))) {
            val originalIndex = itemList.indexOf(model) + 1
            var n = itemList.size
            for (i in originalIndex until n) {
                val childModel = itemList[i]
                if (isCollapseOrFooter(childModel)) {
                    break
                }
                // Inserting at a moving index keeps the children in itemList order directly after
                // the group.
                visibleItems.add(startIndex, childModel)
                startIndex += 1
            }
            // A full refresh rebinds every row, which also redraws the GROUP arrows that depend on
            // the next row.
            notifyDataSetChanged()
        } else {
            val childrenToRemove = mutableListOf<DrawerModel>()
            for (i in startIndex until visibleItems.size) {
                val childModel = visibleItems[i]
                if (isCollapseOrFooter(childModel)) {
                    break
                }
                childrenToRemove.add(childModel)
            }
            visibleItems.removeAll(childrenToRemove)
            notifyDataSetChanged()
        }
    }

    /**
     * Group ids, not view types, mark the end of a group's children. A row with a null group is
     * never a boundary.
     */
    private fun isCollapseOrFooter(model: DrawerModel): Boolean {
        return model.group?.id.equals("COLLAPSE") || model.group?.id.equals("FOOTER")
    }
    /**
     * Binds by row type, then sets the background and click listener, which all row types share.
     */
    override fun onBindViewHolder(holder: DrawerViewHolder, position: Int) {
        val item = visibleItems[position]
        val viewType = getItemViewType(position)
        when (viewType) {
            DrawerRowType.HEADER.ordinal -> bindHeader(holder, item)
            DrawerRowType.DIVIDER.ordinal -> {
            }
            DrawerRowType.MULTILINE.ordinal -> {
                (holder.itemView.findViewById<AppCompatTextView>(R.id.titleTextView)).text = item.group?.title
                (holder.itemView.findViewById<AppCompatTextView>(R.id.subTitleTextView)).text = String.format(item.group?.subTitle!!, DoorUtilities.getCurrencySymbol(context))
                // No image is set when iconUrl is empty. Otherwise it uses the same name-then-URL
                // lookup as bindItem, but into the right-hand icon.
                val iconUrl = item.group?.iconUrl
                if (!TextUtils.isEmpty(iconUrl)) {
                    val drawable = DoorUtilities.getInstance().getDrawableByName(holder.itemView.context, iconUrl)
                    if (drawable != null) {
                        holder.itemView.findViewById<AppCompatImageView>(R.id.rightIconImageView).setImageDrawable(drawable)
                    } else {
                        Glide.with(holder.itemView.context).load(iconUrl).into(holder.itemView.findViewById<AppCompatImageView>(R.id.rightIconImageView))
                    }
                }
            }
            DrawerRowType.GROUP.ordinal -> {
                (holder.itemView.findViewById<AppCompatTextView>(R.id.titleTextView)).text = item.group?.title
                // Arrow rule: a next row that is not GROUP gives down_arrow_hide. A GROUP row
                // next, or no next row, gives up_arrow_show.
                var nextChild: DrawerModel? = if (itemCount > position + 1) visibleItems[position + 1] else null
                if (nextChild != null) {
                    if (!nextChild.group?.viewType.equals("GROUP")) {
                        holder.itemView.findViewById<AppCompatImageView>(R.id.iconImageView).setImageDrawable(ResourcesCompat.getDrawable(context.resources, com.app.nobrokerhood.R.drawable.down_arrow_hide, context.theme))
                    } else {
                        holder.itemView.findViewById<AppCompatImageView>(R.id.iconImageView).setImageDrawable(ResourcesCompat.getDrawable(context.resources, com.app.nobrokerhood.R.drawable.up_arrow_show, context.theme))
                    }
                } else {
                    holder.itemView.findViewById<AppCompatImageView>(R.id.iconImageView).setImageDrawable(ResourcesCompat.getDrawable(context.resources, com.app.nobrokerhood.R.drawable.up_arrow_show, context.theme))
                }
            }
            DrawerRowType.FOOTER.ordinal -> bindFooter(holder, item)
            DrawerRowType.VERSION.ordinal -> bindVersion(holder, item)
            else -> bindItem(holder, item)
        }
        // The literal "GRADIENT" selects the gradient, and any other non-empty value must be a
        // parseable color such as "#FFFFFF". Otherwise the background is cleared so a recycled
        // holder drops an earlier row's color.
        val background = item.group?.background
        if (background != null && background.equals("GRADIENT")) {
            applyGradientBackground(holder)
        } else if (!TextUtils.isEmpty(background)) {
            holder.itemView.setBackgroundColor(Color.parseColor(background))
        } else if (viewType != DrawerRowType.HEADER.ordinal && viewType != DrawerRowType.DIVIDER.ordinal) {
            // Header and divider keep the background from their layouts
            holder.itemView.background = null
        }
        // Set again on each bind so a reused holder reports its current item and not the one it
        // showed before.
        holder.itemView.setOnClickListener { context.onDrawerItemClick(holder.itemView, item) }
    }

    /**
     * viewType comes from getItemViewType. NORMAL and any unmatched value use the plain drawer
     * item layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DrawerViewHolder {
        var view: View
        when (viewType) {
            DrawerRowType.HEADER.ordinal -> view = LayoutInflater.from(context).inflate(R.layout.epoxy_holder_drawer_header_item, parent, false)
            DrawerRowType.DIVIDER.ordinal -> view = LayoutInflater.from(context).inflate(R.layout.separator_item, parent, false)
            DrawerRowType.MULTILINE.ordinal -> view = LayoutInflater.from(context).inflate(R.layout.epoxy_holder_drawer_explore_item, parent, false)
            DrawerRowType.GROUP.ordinal -> view = LayoutInflater.from(context).inflate(R.layout.epoxy_holder_drawer_collapse_item, parent, false)
            DrawerRowType.FOOTER.ordinal -> view = LayoutInflater.from(context).inflate(R.layout.epoxy_holder_refer_and_earn_layout, parent, false)
            DrawerRowType.VERSION.ordinal -> view = LayoutInflater.from(context).inflate(R.layout.epoxy_holder_version_drawer_layout, parent, false)
            else -> view = LayoutInflater.from(context).inflate(R.layout.epoxy_holder_drawer_item, parent, false)
        }
        return DrawerViewHolder(view)
    }

    /**
     * Ordinals serve as the RecyclerView view type ints, so reordering entries changes those ints
     * but keeps the three switches consistent.
     */
    enum class DrawerRowType {
        HEADER,
        NORMAL,
        DIVIDER,
        MULTILINE,
        GROUP,
        COLLAPSE,
        FOOTER,
        VERSION
    }

    /**
     * Rebuilds both lists from DoorUtilities and can be called again to refresh the drawer, since
     * it ends with notifyDataSetChanged.
     */
    fun loadItems() {
        itemList = DoorUtilities.getDrawerList(context)
        var featureMap = DoorUtilities.getInstance().getFeatureMap()
        var isClubApartment = DoorUtilities.isClubApartment(DoorUtilities.getInstance().getSelectedApartment())
        var currentApartment = DoorUtilities.getInstance().getSelectedApartment()
        var defaultCountryCode = currentApartment?.society?.defaultCountryCode
        // False when there is no selected apartment or no country code. Otherwise true for any
        // code other than "91".
        isForeignSociety = if (currentApartment != null && defaultCountryCode != null) {
            !defaultCountryCode.equals("91", true)
        } else {
            false
        }
        // The admin flag comes from preferences and defaults to false when unset.
        var isAdmin: Boolean? = PrefsManager.getInstance().getBoolean(DoorAppController.getInstance(), "is_admin", false)
        // Club apartments bypass every rule below. For others the checks run in order and the
        // first match decides. Admin-only rows are dropped for non-admins, and the non-null
        // assertion throws if group or isAdminRequired is null. A feature-map entry for the id
        // then alone decides visibility. After that come the foreign-society check and the hidden
        // PAYMENTS row for tenants.
        itemList = itemList.filter { model ->
            if (isClubApartment) {
                DrawerMenuId.entries.map { it.name }.contains(model.group?.id)
            } else {
                when {
                    model.group?.isAdminRequired!! && isAdmin != true -> false
                    featureMap.containsKey(model.group?.id) -> featureMap[model.group?.id] == true
                    isForeignSociety && model.group?.disableForIHood == true -> false
                    model.group?.id == "PAYMENTS" &&
                            DoorUtilities.isFeatureEnabled(SocietyFeatureEnum.HIDE_PAYMENT_FOR_TENANT.name, false) &&
                            "TENANT" == DoorUtilities.getInstance().getApartment2().ownershipType -> false
                    else -> true
                }
            }
        }
        // Runs for both apartment kinds. Example: featureType "X" with map {X=false} is dropped.
        // With no "X" key, or X=true, the row stays.
        itemList = itemList.filter { model ->
            val featureType = model.group?.featureType
            if (!featureType.isNullOrEmpty()) {
                !featureMap.containsKey(featureType) || featureMap[featureType] == true
            } else {
                true
            }
        }
        // Children are copied along with their groups, so every group starts expanded. Only SWITCH
        // rows (case-insensitive) are left out, because shouldHideSwitch returns true.
        visibleItems.clear()
        visibleItems.addAll(itemList.filter { model ->
            !(model.group?.viewType != null && model.group?.viewType.equals("SWITCH", true) && shouldHideSwitch())
        })
        notifyDataSetChanged()
    }

    /**
     * Builds a fresh left-to-right gradient between the two drawer colors on each bind. The zero
     * corner radius keeps the row rectangular.
     */
    fun applyGradientBackground(holder: DrawerViewHolder) {
        val gradientDrawable = GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            intArrayOf(
                context.resources.getColor(R.color.drawer_start_gradient),
                context.resources.getColor(R.color.drawer_end_gradient)
            )
        )
        gradientDrawable.cornerRadius = 0f
        holder.itemView.background = gradientDrawable
    }
}
