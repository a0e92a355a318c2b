/*
 * Renders one CarouselProfile as a carousel card with a title, a type badge, a description line,
 * an avatar and an inside/outside indicator. Callers store state through setFeature,
 * setStaticDescription, setCurrentIndex, setListener and setModel, then call refresh, which reads
 * all of it to choose text, colors, images and indicator visibility. The feature string and the
 * staticDescription flag steer most branches; static cards are the ones whose names the tap
 * handler checks for '+', 'Pre' or 'daily'. setModel must run before refresh or a tap, because
 * model is lateinit. A tap reports to the listener and then logs an analytics event built from the
 * same state.
 */
package app.home.carousel

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import app.databinding.MainCardListItemBinding
import app.support.dpToPx
import app.util.DoorUtilities
import com.app.nobrokerhood.R
import com.app.nobrokerhood.activities.HomeActivity
import com.app.nobrokerhood.models.CarouselProfile
import com.bumptech.glide.Glide
import java.util.Locale

/**
 * JvmOverloads generates the one-, two- and three-argument constructors that layout inflation and
 * code use; the context passed in must be a HomeActivity, because init casts it.
 */
class ProfileCardView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attributeSet, defStyle) {

    private lateinit var model: CarouselProfile
    /**
     * Inflates the card layout with this view as its parent, so the card's children are created
     * together with the view.
     */
    private val binding: MainCardListItemBinding =
        MainCardListItemBinding.inflate(LayoutInflater.from(context), this)
    private var feature: String? = null
    private var listener: HomeCarouselCard.CardListener? = null
    private var staticDescription: Boolean = false
    private val lifecycleScope: LifecycleCoroutineScope
    /**
     * Stays -1 until setCurrentIndex is called, so an unset card logs position 0 in
     * trackSelectEvent.
     */
    private var currentIndex: Int = -1

    init {
        lifecycleScope = (context as HomeActivity).lifecycleScope
        binding.root.setOnClickListener {
            // The flags come from the title as shown, which setModel cuts to 12 characters, so
            // "Pre" or "Add" must appear within those first characters to be detected.
            val isPreApproved = binding.txtTitle.text.contains("Pre")
            val isNewAddRequest = binding.txtTitle.text.contains("Add")
            // feature is force-unwrapped here, so setFeature must be called before the card can be
            // tapped.
            listener?.onAddItem(feature!!, isPreApproved, isNewAddRequest)
            trackSelectEvent()
        }
    }

    /**
     * Comma-split parts of model.description, refilled by setModel and read only by
     * updateDescriptionText.
     */
    private var descriptionItems = ArrayList<String>()

    private fun setAvatarSizeSmall() {
        val imageLayoutParams = binding.imgProfile.layoutParams as LayoutParams
        // -1 clears the top-to-bottom constraint, so the small 38dp avatar is no longer anchored
        // below txtType.
        imageLayoutParams.topToBottom = -1
        imageLayoutParams.height = 38.dpToPx.toInt()
        imageLayoutParams.width = 38.dpToPx.toInt()
        binding.imgProfile.layoutParams = imageLayoutParams
        binding.imgProfile.invalidate()
    }

    private fun setAvatarSizeLarge() {
        val imageLayoutParams = binding.imgProfile.layoutParams as LayoutParams
        // The large 40dp avatar is anchored below txtType; setLocalDrawableImage picks it only for
        // the two static action icons.
        imageLayoutParams.topToBottom = R.id.txtType
        imageLayoutParams.height = 40.dpToPx.toInt()
        imageLayoutParams.width = 40.dpToPx.toInt()
        binding.imgProfile.layoutParams = imageLayoutParams
        binding.imgProfile.invalidate()
    }

    /**
     * Returns a drawable name, not an id. The match ignores case, so "Maid" gives "ic_maid"; null
     * or unknown types fall back to the package icon for COURIER and to the person icon otherwise.
     */
    private fun getDefaultIconName(type: String?): String {
        when (type?.lowercase(Locale.ROOT)) {
            "gardener" -> {
                return "ic_gardener"
            }
            "driver" -> {
                return "ic_driver"
            }
            "pet_walker" -> {
                return "ic_pet_walker"
            }
            "cook" -> {
                return "ic_cook"
            }
            "maid" -> {
                return "ic_maid"
            }
            "delivery" -> {
                return "ic_delivery_guy"
            }
        }

        return if (feature == "COURIER") "ic_delivery_package" else "ic_person"
    }

    /**
     * Shown by Glide while a remote or resolved image is still loading.
     */
    private fun getPlaceHolder(): Int {
        return if (feature == "COURIER")
            R.drawable.ic_delivery_package
        else R.drawable.ic_person
    }

    // Event name is built from the feature and the tapped card (position or special card kind)
    private fun trackSelectEvent() {
        // Example: feature "DAILY_HELP" on a non-static card at index 2 gives
        // "hm_act_daily_help_3_select"; an unlisted feature leaves an empty segment, as in
        // "hm_act__3_select".
        val eventName = "hm_act_" + when (feature) {
            "CURRENT_VISITORS" -> "visitor"
            "COURIER" -> "parcel"
            "DAILY_HELP" -> "daily_help"
            else -> ""
        } + "_" + when {
            // Order matters: a static name containing '+' logs view_all even if it also starts
            // with "Pre".
            staticDescription && model.name.contains('+') -> "view_all"
            staticDescription && model.name.startsWith("Pre", true) -> "preapprove"
            staticDescription -> if (model.name.startsWith("daily", true)) "add" else (currentIndex + 1).toString()
            else -> (currentIndex +1).toString()
        } + "_" + "select"

        DoorUtilities.getInstance().logEvent("AppHomePage", eventName)
    }

    private fun addDescriptionTopMargin() {
        val layoutParams = (binding.txtDescription.layoutParams as LayoutParams)
        // The value is applied as raw pixels, not converted through dpToPx.
        layoutParams.topMargin = 4
        binding.txtDescription.layoutParams = layoutParams
        binding.txtDescription.invalidate()
    }

    private fun removeDescriptionTopMargin() {
        val layoutParams = (binding.txtDescription.layoutParams as LayoutParams)
        layoutParams.topMargin = 0
        binding.txtDescription.layoutParams = layoutParams
        binding.txtDescription.invalidate()
    }

    private fun setTextAppearanceCompat(v: TextView, style: Int) {
        // setTextAppearance(int) exists only from API 23, so on older devices the style is simply
        // not applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            v.setTextAppearance(style)
        }
    }

    private fun updateDescriptionText() {
        // Visitors currently inside (and parcels) show every description part, capitalized and pipe-separated
        val desc = if (!staticDescription && (binding.viewOnline.isVisible || feature == "COURIER")) {
            val allNonEmptyStrings = descriptionItems.filter { it.trim().length > 0 }
            val pipes = if (allNonEmptyStrings.size > 1) ' ' + "|" else ""
            "     " + allNonEmptyStrings.joinToString(separator = "  |  ") {
                var string = it.trim()
                if (string.isNotEmpty()) {
                    string = string[0].toString().uppercase() + string.substring(1)
                }
                string
            } + pipes
        } else {
            // Static or outside cards show only the first raw part, untrimmed; a null description
            // shows "-", while an empty description splits to [""] and shows nothing.
            if (descriptionItems.size > 0) {
                descriptionItems[0]
            } else {
                "-"
            }
        }
        binding.txtDescription.text = desc
        // Marquee text in a TextView only scrolls while the view is selected.
        binding.txtDescription.isSelected = true
    }

    private fun setDefaultProfileImage(type: String?) {
        setLocalDrawableImage(getDefaultIconName(type))
    }

    private fun setDescriptionBackground(inside: Boolean?) {
        // Static cards keep the null background that refresh gives them.
        if (staticDescription) return
        if (inside == true) {
            binding.txtDescription.background = ContextCompat.getDrawable(context, R.drawable.background_main_card_desc_inside)
        } else {
            binding.txtDescription.background = ContextCompat.getDrawable(context, R.drawable.background_main_card_desc)
        }
    }

    @SuppressLint("CheckResult")
    private fun setLocalDrawableImage(drawable: String) {
        // COURIER cards, and delivery visitors on non-static cards, treat the string as a company
        // name; anything unmatched resolves to the package icon. Other cards look the name up as a
        // drawable, and getIdentifier returns 0 when none matches.
        val resource = when {
            feature == "COURIER" -> {
                getCompanyIconRes(drawable)
            }
            feature == "CURRENT_VISITORS" && model.type?.lowercase(Locale.ROOT) == "delivery" && !staticDescription -> {
                getCompanyIconRes(drawable)
            }
            else -> {
                context.resources.getIdentifier(
                    drawable.lowercase(Locale.ROOT), "drawable", context.packageName
                )
            }
        }

        // Non-static cards get a circular 32dp Glide image with the small avatar and top margin.
        // Static cards set the resource directly: the two action icons use the large avatar and
        // hide txtType, and other icons sit centered on a rounded background.
        if (!staticDescription) {
            binding.imgProfile.scaleType = ImageView.ScaleType.CENTER_CROP
            Glide.with(context).load(resource).placeholder(getPlaceHolder())
                .override(32.dpToPx.toInt(), 32.dpToPx.toInt()).circleCrop()
                .into(binding.imgProfile)
            addDescriptionTopMargin()
            setAvatarSizeSmall()
        } else {
            if (drawable == "ic_card_add_daily_help" || drawable == "ic_card_pre_approve") {
                removeDescriptionTopMargin()
                setAvatarSizeLarge()
                binding.txtType.visibility = View.GONE
                binding.imgProfile.scaleType = ImageView.ScaleType.FIT_XY
                binding.imgProfile.setImageResource(resource)
                binding.imgProfile.background = null
            } else {
                removeDescriptionTopMargin()
                setAvatarSizeSmall()
                binding.imgProfile.scaleType = ImageView.ScaleType.CENTER
                binding.imgProfile.setImageResource(resource)
                binding.imgProfile.background =
                    ContextCompat.getDrawable(context, R.drawable.background_image_8dp_radius)
            }
        }
    }

    private fun setOnlineStatus(inside: Boolean?) {
        binding.viewOnline.visibility = if (inside == true) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // A null inside state hides both indicators. Otherwise the offline dot shows only for
        // outside, non-static, non-COURIER cards.
        if (inside == null) {
            binding.viewOnline.visibility = View.GONE
            binding.viewOffline.visibility = View.GONE
            return
        }

        binding.viewOffline.visibility =
            if (inside || staticDescription || feature == "COURIER") View.GONE else View.VISIBLE
        binding.viewOnline.visibility = if (inside) View.VISIBLE else View.GONE
    }

    @SuppressLint("CheckResult")
    private fun setProfileImage(image: String) {
        // "http" also covers "https" URLs; any other string goes to setLocalDrawableImage as a
        // drawable or company name.
        if (image.startsWith("http")) {
            binding.imgProfile.scaleType = ImageView.ScaleType.FIT_XY
            Glide.with(context).load(image).placeholder(getPlaceHolder())
                .override(32.dpToPx.toInt(), 32.dpToPx.toInt()).circleCrop()
                .into(binding.imgProfile)
        } else {
            setLocalDrawableImage(image)
        }
    }

    /**
     * Matches the lowercased name exactly against a fixed set of company names; any other name,
     * including icon names passed in for delivery cards, returns ic_delivery_package.
     */
    fun getCompanyIconRes(companyName: String): Int {
        return when (companyName.lowercase(Locale.ROOT)) {
            "amazon" -> {
                R.drawable.amazon
            }
            "bigbasket" -> {
                R.drawable.bitbucket
            }
            "blue dart" -> {
                R.drawable.ic_bluedart
            }
            "box8" -> {
                R.drawable.ic_box8
            }
            "dominos" -> {
                R.drawable.dominos
            }
            "dtdc" -> {
                R.drawable.ic_dtdc
            }
            "fassos" -> {
                R.drawable.faasos
            }
            "flipkart" -> {
                R.drawable.flipkart
            }
            "foodpanda" -> {
                R.drawable.foodpanda
            }
            "freshmenu" -> {
                R.drawable.ic_freshmenu
            }
            "grofers" -> {
                R.drawable.grofers
            }
            "india post" -> {
                R.drawable.ic_india_post
            }
            "jabong" -> {
                R.drawable.jabong
            }
            "jugnoo" -> {
                R.drawable.jugnoo_taxi
            }
            "meru cabs" -> {
                R.drawable.meru;
            }
            "myntra" -> {
                R.drawable.myntra
            }
            "ola" -> {
                R.drawable.ola
            }
            "shopclues" -> {
                R.drawable.shopclues
            }
            "snapdeal" -> {
                R.drawable.snapdeal
            }
            "swiggy" -> {
                R.drawable.swiggy
            }
            "uber" -> {
                R.drawable.uber
            }
            "utoo" -> {
                R.drawable.utoo
            }
            "airport taxi" -> {
                R.drawable.airport_taxi
            }
            "zomato" -> {
                R.drawable.ic_zomato
            }
            else -> {
                R.drawable.ic_delivery_package
            }
        }
    }

    fun refresh() {
        val greyTextColor = ContextCompat.getColorStateList(context, R.color.color_B2B3BC)
        val textColor = ContextCompat.getColorStateList(context, R.color.text_color)
        // Static cards use grey 10sp descriptions with dark titles; other cards use dark 11sp
        // descriptions with grey titles.
        val descTextColor = if (staticDescription) greyTextColor else textColor
        val descTextSize = if (staticDescription) 10f else 11f
        val headerTextColor = if (staticDescription) textColor else greyTextColor
        binding.txtDescription.background = if (staticDescription) null else
            ContextCompat.getDrawable(context, R.drawable.background_main_card_desc)
        binding.txtDescription.setTextColor(descTextColor)
        binding.txtTitle.setTextColor(headerTextColor)
        binding.txtDescription.textSize = descTextSize
        binding.txtTitle.textSize = 10f
        if (staticDescription) {
            // The style is applied after the explicit colors and sizes, so on API 23 and above any
            // of those attributes it defines take precedence.
            setTextAppearanceCompat(binding.txtTitle, R.style.roboto_medium_11_dark)
            setTextAppearanceCompat(binding.txtDescription, R.style.roboto_medium_11_dark)
        } else {
            setTextAppearanceCompat(binding.txtDescription, R.style.roboto_medium_11_dark)
        }
        updateDescriptionText()
        // A non-empty imageUrl is used as is; otherwise the avatar falls back to the default icon
        // for the type.
        if (!model.imageUrl.isNullOrEmpty()) setProfileImage(model.imageUrl!!)
        else setDefaultProfileImage(model.type)
        // Reads the online indicator as setModel left it; setOnlineStatus recomputes both
        // indicators at the end of refresh.
        binding.viewOffline.visibility =
            if (binding.viewOnline.isVisible || staticDescription || feature == "COURIER")
                View.GONE
            else
                View.VISIBLE

        if (!staticDescription) {
            var type = model.type
            if (type != null && type.isNotEmpty())
                type =
                    type[0].toString().uppercase() + type.substring(1)
            binding.txtType.text = type
            if (binding.txtType.background != null) {
                // OTP entries get their own tint, other types use the role color
                val color = if (model.type.isNullOrEmpty() || !model.type!!.startsWith("otp", true)) {
                    DoorUtilities.getRoleColor(model.type?.uppercase(Locale.ROOT), context)
                } else {
                    ContextCompat.getColor(context, R.color.card_otp_background)
                }

                binding.txtType.background.setColorFilter(
                    PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY)
                )
            }
        }
        // INVISIBLE keeps the badge's space, so constraints anchored to it still hold; for static
        // cards this replaces the GONE set in setLocalDrawableImage.
        binding.txtType.visibility = if (staticDescription || model.type.isNullOrEmpty()) {
            INVISIBLE
        } else View.VISIBLE

        setOnlineStatus(model.isInside)
        setDescriptionBackground(model.isInside)
    }

    fun setCurrentIndex(index: Int) {
        this.currentIndex = index
    }

    fun setFeature(feature: String) {
        this.feature = feature
    }

    fun setListener(listener: HomeCarouselCard.CardListener) {
        this.listener = listener
    }

    fun setModel(model: CarouselProfile) {
        this.model = model
        var name = model.name
        // A 15-character name becomes its first 12 characters plus an ellipsis, 13 characters in
        // all.
        if (name.length > 12) {
            name = name.substring(0, 12) + '\u2026'
        }
        if (name.isNotEmpty()) {
            name = name[0].uppercase() + name.substring(1)
        }
        binding.txtTitle.text = name
        // Parts are split on commas without trimming; updateDescriptionText trims them only in its
        // multi-part branch.
        val description = model.description?.split(",")
        if (description != null) {
            descriptionItems.clear()
            descriptionItems.addAll(description)
        } else {
            descriptionItems.clear()
        }
        // setOnlineStatus also reads staticDescription and feature, so those setters should run
        // before setModel for the indicators to be right before refresh.
        setOnlineStatus(model.isInside)
    }

    /**
     * Read by refresh, image selection, the indicators and tap tracking, so it should be set
     * before setModel and refresh.
     */
    fun setStaticDescription(isStatic: Boolean) {
        this.staticDescription = isStatic;
    }

    companion object

}
