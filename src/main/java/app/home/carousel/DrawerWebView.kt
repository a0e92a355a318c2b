/*
 * A FrameLayout that hosts a DrawerDynamicWebFragment tagged with its URL. The caller sets the
 * fragment manager and URL first. Then scheduleAttach, after a short delay on the main thread,
 * either commits a new fragment into this view or calls init on the fragment already tagged with
 * that URL.
 */
package app.home.carousel

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import com.app.nobrokerhood.activities.BaseScreenshotActivity
import com.app.nobrokerhood.fragments.DrawerDynamicWebFragment

class DrawerWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? =null, defStyle :Int =0 )  : FrameLayout(context,attrs , defStyle) {
    private lateinit var url: String
    private var width:Double = 0.0
    private var height:Double = 0.0
    private lateinit var fm: FragmentManager

        /**
         * The work runs 100 ms later on the main looper. Because fm and url are lateinit, calling
         * this before both setters makes the posted runnable throw
         * UninitializedPropertyAccessException.
         */
        fun scheduleAttach(){
        Handler(Looper.getMainLooper()).postDelayed(
            {
                // container id for the drawer web fragment, unique to this view
                val containerId = if (id == View.NO_ID) View.generateViewId() else id
                // Storing the generated id on the view lets replace target it as the container; an
                // id that is already set is kept.
                id = containerId
                val tag= url
                // The URL is the fragment tag, so one fragment per URL lives in this manager, and
                // a fragment that is found is re-pointed with init instead of being added again.
                val existing = fm.findFragmentByTag(tag) as DrawerDynamicWebFragment?
                if (existing == null) {
                    val fragment = DrawerDynamicWebFragment.getInstance(tag)
                    val tx = fm.beginTransaction()
                        .replace(containerId, fragment, tag)
                    // When this check returns false, the transaction is built but not committed,
                    // so no fragment is attached on this call.
                    if (BaseScreenshotActivity.canCommitTransactions()) { tx.commit() }
                    runCatching {
                        Log.i("DrawerEpoxyWebView", "web view run catching block")
                    }
                }else
                    existing.init(url)
            },
            100
        )
    }

    fun setFragmentManager(fragmentManager: FragmentManager){
        fm =fragmentManager
    }

    fun setHeight(height:Double){
        this.height =height
    }

    fun setWidth(width:Double){
        this.width =width
    }
    fun setUrl(url :String){
        this.url =url
    }
}
