/*
 * Pager adapter of explore cards built directly from views rather than fragments. The adapter owns
 * the list, and updateList replaces it and notifies the pager. Because getItemPosition always
 * returns POSITION_NONE, every page is rebuilt after an update. instantiateItem inflates a card
 * for one data item and binds its title, description and icon. It also wires the close, see-all
 * and whole-card clicks to the two listener interfaces given in the constructor.
 */
package com.app.nobrokerhood.fragments

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.PagerAdapter
import app.util.DoorUtilities
import com.app.nobrokerhood.R
import com.app.nobrokerhood.models.HomeExploreResponse
import com.bumptech.glide.Glide
import app.core.AppSession

class ViewPagerAdapter(
    fragmentManager: FragmentManager,
    private val onCrossClickedListener: OnCrossClickedListener,
    private val onSeeAllTextClickedListener: SeeAllTextClickedListener
) : PagerAdapter() {
    val list: ArrayList<HomeExploreResponse.Data> = ArrayList()

    /**
     * The key object for each page is the View returned by instantiateItem, so identity comparison
     * is enough.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return `view` === `object`
    }

    override fun getCount(): Int {
        return list.size
    }

    /**
     * POSITION_NONE makes ViewPager destroy and re-create all pages on notifyDataSetChanged, so
     * new data always shows instead of stale cards.
     */
    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

    /**
     * Removes the same view that instantiateItem added to the container.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(container.context)
        val v: View = inflater.inflate(R.layout.home_store_card, container, false)
        val data: HomeExploreResponse.Data = list[position]
        val title = v.findViewById<TextView>(R.id.exploreTitleTextView)
        title.text = data.title
        val subTitle = v.findViewById<TextView>(R.id.exploreSubTitleTextView)
        subTitle.text = data.description
        val cancel = v.findViewById<ImageView>(R.id.ivClose)
        cancel.setOnClickListener(
            View.OnClickListener {
                if (onCrossClickedListener != null) {
                    // The close click marks the session offline before notifying the listener.
                    AppSession.isOffline = true
                    onCrossClickedListener.onCrossClicked()
                }
            }
        )
        val logo = v.findViewById<ImageView>(R.id.logoImageView)
        Glide.with(container.context).load(data.icon).into(logo)
        val offerText = v.findViewById<TextView>(R.id.seeAllTextView)
        // The see-all text and the card both open data.url, but only the card click also logs
        // data.eventName when that name is non-empty.
        offerText.setOnClickListener(
            View.OnClickListener {
                onSeeAllTextClickedListener.onSeeAllClicked(data.url)
            }
        )
        v.setOnClickListener(
            View.OnClickListener {
                onSeeAllTextClickedListener.onSeeAllClicked(data.url)
                if (!TextUtils.isEmpty(data.eventName)) {
                    DoorUtilities.getInstance().logEventSimple(data.eventName)
                }
            }
        )
        // A null buttonText hides the see-all text, which leaves the card click as the way to open
        // the url.
        if (data.buttonText != null) {
            v.findViewById<TextView>(R.id.seeAllTextView).text=data.buttonText
        } else {
            v.findViewById<TextView>(R.id.seeAllTextView).visibility=View.GONE
        }



        // The view must be added to the container here, because ViewPager expects instantiateItem
        // to attach the page itself.
        container.addView(v)
        return v
    }



    /**
     * The items are copied into the adapter's own list, so later changes to the caller's list do
     * not affect the pages until the next call.
     */
    fun updateList(dataList: ArrayList<HomeExploreResponse.Data>) {
        this.list.clear()
        this.list.addAll(dataList)
        notifyDataSetChanged()
    }

    interface SeeAllTextClickedListener {
         fun onSeeAllClicked(url: String)
    }

    interface OnCrossClickedListener {
         fun onCrossClicked()
    }
}
