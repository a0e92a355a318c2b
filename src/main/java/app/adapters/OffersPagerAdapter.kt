/*
 * Feeds a ViewPager with one page per offer, each showing the offer title as HTML, optional left
 * and right images and a terms view. instantiateItem inflates a fresh page, adds it to the
 * container, binds it and returns the view itself as the page key. isViewFromObject compares
 * against that key and destroyItem removes it. Pages are never reused, and a tap passes the page's
 * Offer to the listener set with setOnOfferClickListener.
 */
package app.adapters

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.viewpager.widget.PagerAdapter
import com.app.nobrokerhood.R
import com.app.nobrokerhood.models.Offer
import com.bumptech.glide.Glide

class OffersPagerAdapter(offersList: List<Offer>) : PagerAdapter() {

    /**
     * Fixed at construction; getCount and instantiateItem both index into it.
     */
    private val offers: List<Offer> = offersList
    private var onOfferClick: ((Offer) -> Unit)? = null


    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val offer = offers[position]
        val itemView = LayoutInflater.from(container.context)
            .inflate(R.layout.item_offer_viewpager, container, false)

        container.addView(itemView)
        bindOfferView(itemView, offer)
        itemView.setOnClickListener { view ->
            handleOfferClick(offer, view)
        }
        return itemView

    }


    private fun bindOfferView(view: View, offer: Offer) {
        val tvMsg: TextView = view.findViewById(R.id.tvMsg)
        val imgLeft: ImageView = view.findViewById(R.id.imgLeft)
        val imgRight: ImageView = view.findViewById(R.id.imgRight)
        val tnc: TextView = view.findViewById(R.id.tnc)

        // Set message (HTML support)
        tvMsg.text = HtmlCompat.fromHtml(offer.title, HtmlCompat.FROM_HTML_MODE_LEGACY)

        // Manage Terms & Conditions visibility
        when {
            // Only an empty action hides the terms view; any other value leaves the layout's
            // visibility. INVISIBLE still reserves the view's space.
            offer.action == "" -> tnc.visibility = View.INVISIBLE
        }

        // Load image into a view using Glide
        if (!TextUtils.isEmpty(offer.leftIconUrl)) {
            // TextUtils.isEmpty treats null and empty alike, so either one hides the image view
            // and frees its space.
            imgLeft.visibility = View.VISIBLE
            Glide.with(imgLeft).load(offer.leftIconUrl)
                .into(imgLeft)
        } else {
            imgLeft.visibility = View.GONE
        }

        if (!TextUtils.isEmpty(offer.rightIconUrl)) {
            imgRight.visibility = View.VISIBLE
            Glide.with(imgRight).load(offer.rightIconUrl)
                .into(imgRight)
        } else {
            imgRight.visibility = View.GONE
        }

    }

    fun setOnOfferClickListener(listener: ((Offer) -> Unit)?) {
        this.onOfferClick = listener
    }

    private fun handleOfferClick(offer: Offer, view: View) {
        onOfferClick?.invoke(offer)
    }

    override fun getCount(): Int = offers.size

    override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
