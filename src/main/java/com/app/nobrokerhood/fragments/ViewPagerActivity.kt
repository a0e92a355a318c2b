/*
 * Shows a list of image strings as full-screen swipeable pages. startActivityIntent packs the list
 * and a start index into the Intent. onCreate reads them back and builds an ImageAdapter, so each
 * page is an ImageFragment for one string. It then opens the pager at that index. Tapping the
 * close image finishes the activity.
 */
package com.app.nobrokerhood.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.app.nobrokerhood.R
import com.app.nobrokerhood.activities.PromotionCardActivity
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager

class ViewPagerActivity : PromotionCardActivity(), View.OnClickListener {
    /**
     * These getters call findViewById on every access instead of caching the view.
     */
    private val viewPager: ViewPager get() = findViewById(R.id.viewPager)
    private val closeFullImageView: ImageView get() = findViewById(R.id.closeFullImageView)

    private var position: Int = 0
    private var list: ArrayList<String> = ArrayList()
    override fun getActivityName(): String
        = "ViewPagerActivity"

    override fun getLayoutResourceId(): Int
        = R.layout.fragment_view_pager_dialog


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // The "param1" and "param2" keys must match the ones written in startActivityIntent.
        list = intent.getStringArrayListExtra("param1") as ArrayList<String>
        position = intent.getIntExtra("param2", 0)


        viewPager.adapter =
            ImageAdapter(supportFragmentManager, list)
        closeFullImageView.setOnClickListener(this)
        // The page is set after the adapter, so that the index maps to an existing page. An index
        // of 0 or a missing extra opens the first image.
        viewPager.currentItem = position
    }

    override fun onClick(v: View?) {
        when (v) {
            closeFullImageView -> finish()
        }
    }

    /**
     * FragmentStatePagerAdapter keeps only saved state for pages far from the current one. Each
     * page's fragment is therefore recreated through getItem as needed.
     */
    class ImageAdapter(fm: FragmentManager, private val list: ArrayList<String>) :
        FragmentStatePagerAdapter(fm) {

        override fun getCount(): Int {
            return list.size
        }

        override fun getItem(position: Int): Fragment {
            return ImageFragment.newInstance(list[position])
        }
    }

    companion object {

        @JvmStatic
        fun startActivityIntent(context: Context, param1: ArrayList<String>, param2: Int) {

            // FLAG_ACTIVITY_NEW_TASK allows starting from a Context that is not an Activity.
            context.startActivity(
                Intent(context, ViewPagerActivity::class.java)
                    .putStringArrayListExtra("param1", param1)
                    .putExtra("param2", param2)
                    .addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK
                    )
            )

        }
    }


}
