/*
 * Holds the settings of one home-screen grid tile as a mutable holder whose mostly string fields
 * carry colours, texts, icon sources and launch targets, with a default for each value. It also
 * holds a set of data-binding adapters that layouts call to apply those values to views. The
 * binding library invokes each adapter when a layout sets its attribute, such as "bindBackground",
 * "bind:imageUrl" or "carouselItems". Icons come from one of four sources: an SVG loader, a
 * bundled drawable chosen by text in the URL, a Glide network load, or a drawable looked up by
 * name. bindRightDrawable checks colour strings against a regex before parsing them, and
 * bindTintColor catches and logs parse failures.
 */
package com.app.nobrokerhood.models

import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.adapters2.ForumImageCarouselAdapter
import app.carousel.CarouselAdapter
import app.home.carousel.HomeCarouselHelper
import app.util.AppLog

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.app.nobrokerhood.R
import com.app.nobrokerhood.app.DoorAppController
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.target.CustomViewTarget
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.load.DecodeFormat
import com.github.twocoffeesoneteam.glidetovectoryou.GlideToVectorYou
import com.bumptech.glide.load.engine.DiskCacheStrategy

/**
 * Flags such as isDisabled and isAdminRequired are strings rather than booleans, so readers
 * compare text such as "false". Colours are hex strings that the adapters pass to
 * Color.parseColor.
 */
class HomeGridItem(
    var id: String = "",
    var action: String = "",
    var apiEnum: String = "",
    var featureName: String = "",
    var featureType: String = "",
    var screen_details: ScreenDetails = ScreenDetails(),
    var iconUrl: String = "",
    var isAdminRequired: String = "",
    var title: String = "",
    var updatedTitle: String = "",
    var subTitle: String = "",
    var titleTextColor: String = "#363636",
    var subTitleTextColor: String = "#CB363636",
    var isDisabled: String = "false",
    var background: String = "empty",
    var newText: String = "",
    var newTextColor: String? = "#FFFFFF",
    var newTextBackground: String? = "#fd3753",
    var backgroundTintColor: String = "#fd3753",
    var button_text: String = "",
    var api: String = "",
    var activityToLaunch: String? = "",
    var webUrl: String? = "",
    var disableElevation: Boolean = false,
    var fragmentToStart: String = "",
    var fragmentCount: String = "",
    var bundleJson: String = "",
    var dialogToShow: String? = "",
    var empty_tile: String? = "Empty View",
    var empty_subtitle: String? = "No data to show",
    var empty_button_text: String? = "",
    var carouselItemButtonText: String = "",
    var empty_bg_color: String = "#EDECED",
    var empty_icon: String? = "",
    var empty_screen_launch: String? = "",
    var iconBackCenterColor: String = "#ffffff",
    var iconBackMiddleStrokeColor: String = "#ffffff",
    var iconBackOuterStrokeColor: String = "#ffffff",
    var iconBackOuterStrokeColorSelected: String = "#ffffff",
    var offerText: String? = "",
    var eventName: String? = "",
    var removeEmpty: Boolean = false,
    var count: String = "",
    var tagCount:String = "",
    var newCountText: String = "New",
    var newCountBackgroundColor: String = "#fd3753",
    var pinlessTitle: String = "Ongoing Session",
    var pinlessName: String = "24",
    var pinlessStatus: String = "mins",
    var remainingTime2DigitCount: String = "24",
    var remainingTimeUnit: String = "mins",
    var lottie_image_url:String = "",
    var ignore: Boolean = false,
    var more_box_textColor : String ?= "#0CB88F",
    var more_box_text : String ?= "",
    var less_box_text : String ?= "",
    var isEmptyBlock: Boolean = false,
    var lottie_repeat_count: Int = 0,
    var defaultFeatureValue: String = "true"
) {
    // @JvmStatic on each adapter lets generated binding code call these as static methods instead
    // of through the object instance.
    object IconBindingAdapter {

        /**
         * Each call builds a new HomeCarouselHelper, and both branches share the centre and middle
         * stroke colours. Only the outer ring changes, e.g. a tile with two children and tagCount
         * "3" gets iconBackOuterStrokeColorSelected.
         */
        @JvmStatic
        @BindingAdapter("bindBackground")
        fun loadBackground(view: ImageView, item: HomeGridItem) {
            // A null childGridItem counts as having no children. Tiles with
            // children and a non-empty tagCount get the selected outer stroke color; all others
            // get the plain one.
            if ((item.screen_details.childGridItem?.size ?: 0) > 0 && !item.tagCount.isNullOrEmpty() ) {
                view.background = HomeCarouselHelper().createLayeredCircle(
                    item.iconBackCenterColor,
                    item.iconBackMiddleStrokeColor,
                    item.iconBackOuterStrokeColorSelected
                )
            } else {
                view.background = HomeCarouselHelper().createLayeredCircle(
                    item.iconBackCenterColor,
                    item.iconBackMiddleStrokeColor,
                    item.iconBackOuterStrokeColor
                )
            }

        }

        /**
         * loadImage and bindImage register the same "bind:imageUrl" attribute. Data binding picks
         * the adapter whose view parameter type matches most closely, so ImageViews come here and
         * other views go to bindImage.
         */
        @JvmStatic
        @BindingAdapter("bind:imageUrl")
        fun loadImage(imageView: ImageView, url: String) {
            AppLog.debug("HomeGridMenuFragmentV2","url---->$url")
            // The SVG test is a plain substring match anywhere in the string, so any URL
            // containing "svg" takes the vector loader, whatever its extension.
            if (!TextUtils.isEmpty(url) && url.contains("svg")) {
                GlideToVectorYou.init().with(imageView.context).load(Uri.parse(url),imageView)
            }else if(!TextUtils.isEmpty(url) && (url.contains("https") || url.contains("http")) && !url.contains("svg")){
                // Known feature icons are served from local drawables instead of the network
                if(url.contains("mygate")){
                    imageView.setImageResource(imageView.context.resources.getIdentifier("ic_new_gate_updates", "drawable", imageView.context.packageName));
                }else if(url.contains("mysociety")){
                    imageView.setImageResource(imageView.context.resources.getIdentifier("ic_new_my_society", "drawable", imageView.context.packageName));
                }else if(url.contains("ic_new_home_services", true)){
                    imageView.setImageResource(imageView.context.resources.getIdentifier("ic_new_home_services", "drawable", imageView.context.packageName));
                }else if(url.contains("ic_new_amenities", true)){
                    imageView.setImageResource(imageView.context.resources.getIdentifier("ic_new_amenities", "drawable", imageView.context.packageName));
                } else if (url.contains("ic_new_hood_explore")) {
                    imageView.setImageResource(imageView.context.resources.getIdentifier("ic_new_nbhood_explore", "drawable", imageView.context.packageName));
                } else{
                    // Glide is bound to the application context, so the request is not tied to an
                    // activity's lifecycle. The result is cached on disk in both source and
                    // transformed form, encoded as PNG, decoded at full ARGB_8888 quality and
                    // shown without animation or transformation.
                    Glide.with(DoorAppController.getAppContext())
                        .load(url)
                        .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                            .priority(Priority.IMMEDIATE)
                            .dontAnimate()
                            .dontTransform()
                            .encodeFormat(Bitmap.CompressFormat.PNG)
                            .format(DecodeFormat.PREFER_ARGB_8888))
                        .into(imageView);
                }
            }else if(!TextUtils.isEmpty(url)){

                // A non-URL string is treated as a drawable resource name, and getIdentifier
                // returns 0 when no drawable has that name. When the url is empty, no branch runs
                // and the view keeps whatever image it already showed.
                imageView.setImageResource(imageView.context.resources.getIdentifier(url, "drawable", imageView.context.packageName));
            }

        }

        @JvmStatic
        @BindingAdapter("bind:imageUrl")
        fun bindImage(view: View, imageUrl: String) {
            // An empty URL leaves the background unchanged.
            if (!TextUtils.isEmpty(imageUrl)) {
                Glide.with(DoorAppController.getAppContext())
                    .load(imageUrl)
                    .into(object : CustomViewTarget<View, Drawable>(view) {

                        // The empty callbacks mean a failed or cleared load does not reset the
                        // view, so it keeps its previous background.
                        protected override fun onResourceCleared(drawable: Drawable?) {}

                        override fun onLoadFailed(drawable: Drawable?) {

                        }

                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                            // The loaded drawable becomes the view's background instead of being
                            // set as image content.
                            view.background = resource
                        }
                    })
            }
        }

        /**
         * An extension function, so the binding passes the RecyclerView as the receiver.
         * setHasFixedSize tells it that adapter content changes do not alter its own size, which
         * spares layout passes.
         */
        @JvmStatic
        @BindingAdapter("bind:adapter")
        fun RecyclerView.bindRecyclerViewAdapter(
            adapter: RecyclerView.Adapter<*>
        ) {
            setHasFixedSize(true)
            setAdapter(adapter)
        }


        @JvmStatic
        @BindingAdapter("bindShapeColor")
        fun bindColor(view: View, color: String) {
            // Only an empty string is skipped; any other text goes straight to Color.parseColor.
            if (!TextUtils.isEmpty(color)) {
                view.setBackgroundColor(Color.parseColor(color))
            }

        }

        @JvmStatic
        @BindingAdapter("bindWithDrawable")
        fun bindRightDrawable(view: TextView, item: HomeGridItem?) {
            if (item == null) return
            // The arrow follows the title text in any case. "Show Less" gets the up arrow and any
            // title without "less" gets the down arrow.
            if (item.title.lowercase(Locale.ROOT).contains("less")) {
                view.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.baseline_keyboard_arrow_up_24,0);
            } else {
                view.setCompoundDrawablesWithIntrinsicBounds( 0, 0,R.drawable.ic_arrow_down,0);
            }
            // A null colour falls back to the default green. The trim lets " #0CB88F " pass the
            // regex, which accepts only #RRGGBB or #AARRGGBB.
            var colorCode = (item.more_box_textColor ?: "#0CB88F").trim()
            if(isValidHexColorCode(colorCode)) {
                if (!TextUtils.isEmpty(colorCode)) {
                    view.setTextColor(Color.parseColor(colorCode))
                    // The colour tints the arrow set above so it matches the text. Empty drawable
                    // slots are null and are skipped.
                    for (drawable in view.compoundDrawables) {
                        drawable?.setTint(Color.parseColor(colorCode))
                    }
                }
            }
        }

        @JvmStatic
        @BindingAdapter("bindTintColor")
        fun bindTintColor(view: View, color: String) {
            // The catch covers strings Color.parseColor cannot read, so a bad colour is logged and
            // the view keeps its current tint.
            try {
                if (!TextUtils.isEmpty(color)) {
                    ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(Color.parseColor(color)))
                }
            } catch (e: Exception) {
                AppLog.logException(e)
            }

        }

        @JvmStatic
        @BindingAdapter("bindRepeatCount")
        fun bindRepeatCount(view: LottieAnimationView, lottie_repeat_count: Int) {
            // The parameter is a non-null Int, so the safe calls only wrap the comparison. A
            // positive value is used as given and any negative value means loop forever, e.g. -1
            // becomes LottieDrawable.INFINITE. Zero leaves the view's current repeat count
            // untouched.
            if (lottie_repeat_count?.let { it > 0 } == true) {
                view.repeatCount = lottie_repeat_count
            }
            else if (lottie_repeat_count?.let { it < 0 } == true) {
                view.repeatCount = LottieDrawable.INFINITE
            }
        }

        @JvmStatic
        @BindingAdapter("bindAnimation")
        fun bindLottieResource(view: LottieAnimationView, resource: String) {
            // Flash sale animations that are not URLs are bundled as raw resources
            if(resource.contains("flash_sale") && !(resource.contains("http") || resource.contains("https")))
            {
                // getIdentifier returns 0 when the raw folder holds no file with this name.
                val rawResourceId: Int =
                    view.context.getResources().getIdentifier(resource, "raw", view.context.getPackageName());
                view.setAnimation(rawResourceId);
            }
            else if(resource.contains("http") || resource.contains("https") ) {
                // A URL is set only while nothing is playing, so rebinding does not restart a
                // running animation. A new URL that arrives mid-play is dropped. Strings that are
                // neither flash-sale names nor URLs are ignored.
                if (!view.isAnimating()) {
                    view.setAnimation(resource)
                }
            }

        }

        @JvmStatic
        @BindingAdapter("cards")
        fun setRecyclerView(recyclerView: RecyclerView, item: ForumQuestionModel) {
            // imageUrlList must hold a JSON array of strings. Every bind parses it again and
            // installs a new horizontal layout manager and adapter, and a null list leaves the
            // RecyclerView as it was.
            if(item.imageUrlList!= null) {
                val images = Gson().fromJson<List<String>>(item.imageUrlList, object : TypeToken<List<String>>() {}.type)
                val homeCarouselTopImageAdapter = ForumImageCarouselAdapter(images, recyclerView.context)
                recyclerView.setLayoutManager(
                    LinearLayoutManager(
                        recyclerView.getContext(),
                        LinearLayoutManager.HORIZONTAL, false
                    )
                )
                recyclerView.setNestedScrollingEnabled(true)
                recyclerView.setAdapter(homeCarouselTopImageAdapter)
                recyclerView.getAdapter()?.notifyDataSetChanged()
            }
        }


        @JvmStatic
        @BindingAdapter("carouselItems")
        fun setRecyclerViewItems(recyclerView: RecyclerView, list: List<CarouselItemDetail>?) {
            // An existing CarouselAdapter is reused so that rebinding only swaps data and keeps
            // scroll state.
            val adapter = recyclerView.adapter

            val carouselAdapter = if (adapter is CarouselAdapter) {
                adapter
            } else {
                // When no CarouselAdapter exists, a new one is attached with a vertical
                // LinearLayoutManager. It receives the list through its constructor and again
                // through setData below.
                CarouselAdapter(list ?: emptyList()).apply {
                    recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
                    recyclerView.adapter = this
                }
            }
            // A null list is passed on as empty, which clears the carousel.
            carouselAdapter.setData(list ?: emptyList())
        }

        /** True for "#RRGGBB" and "#AARRGGBB" colours. */
        private fun isValidHexColorCode(color: String): Boolean =
            Regex("^#([A-Fa-f0-9]{6}|[A-Fa-f0-9]{8})$").matches(color)

        /**
         * The assignment is launched on the main dispatcher, so the background is set on the UI
         * thread whichever thread calls this.
         */
        private fun setBackground(view: View, image: Drawable) {
            CoroutineScope(Dispatchers.Main).launch {
                view.background = image
            }
        }

    }

}
