/*
 * A FrameLayout that hosts a DynamicWebFragment tagged with its URL and sizes itself from
 * fractions of the screen. After the fragment manager, URL, width and height setters are called,
 * loadFragment sets the view id and the size, then either commits a new fragment or calls init on
 * the existing one. Both paths hand the fragment parentListener. Through that listener the
 * fragment can later report a new size. applyVisibility turns the size into centred side margins
 * and a height animation.
 */
package app.home.carousel

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import app.util.ViewAnimations
import com.app.nobrokerhood.fragments.DynamicWebFragment

class DynamicWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {
    private lateinit var fm: FragmentManager
    private lateinit var url: String
    private var width:Double = 0.0
    private var height:Double = 0.0

    fun loadFragment(){
        // Deriving the id from the URL's hash gives the container the same id each time the same
        // URL is loaded.
        id =url.hashCode()
        val existing = fm.findFragmentByTag(url) as DynamicWebFragment?
        if (existing == null) {
            // width and height hold screen fractions here; for example, 0.9 on a 1080 px wide
            // display gives 972.0, truncated to 972 px.
            val widthStart= (resources.displayMetrics.widthPixels*width)
            val heightStart = (resources.displayMetrics.heightPixels*height)
            // This relies on the default expandIfHeightChanged of false, so a fresh fragment
            // starts with a collapse animation to the target height.
            applyVisibility(widthStart.toInt(), heightStart.toInt())
            val fragment = DynamicWebFragment.getInstance(url)
            fragment.parent = parentListener
            fm
                .beginTransaction()
                .replace(id, fragment, url)
                .commit()
        }else {
            applyVisibility(widthFor(width), heightFor(height))
            existing.parent = parentListener
            existing.init(url)
        }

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

    /**
     * Callback from the fragment; a null width leaves the margins untouched. For example, height
     * 0.5 on a 2000 px screen becomes 1000 px, while 320.0 stays 320 px.
     */
    private val parentListener = DynamicWebFragment.Parent { width, height, expand ->
        // values up to 1.0 are fractions of the screen, larger ones are pixels
        val heightPx: Int = if (height <= 1.0) heightFor(height) else height.toInt()

        if(width!=null) {
            val widthPx: Int = if (width <= 1.0) widthFor(width) else width.toInt()
            applyVisibility(widthPx, heightPx, expand)
        }else{
            applyVisibility(null,heightPx, expand)
        }
    }

    /**
     * The Int conversion truncates toward zero, so 0.333 of 1000 px gives 333.
     */
    private fun heightFor(percent: Double): Int {
        val screenHeight = resources.displayMetrics.heightPixels
        return (screenHeight * percent).toInt()
    }
    private fun widthFor(percent:Double): Int {
        val screenWidth = resources.displayMetrics.widthPixels
        return (screenWidth * percent).toInt()
    }

    /**
     * @param targetOrNullWidth  exact width in px, or null to keep the margins
     * @param targetOrNullHeight  exact height in px
     * @param expandIfHeightChanged  true expands, false collapses, null animates to the height
     */
    private fun applyVisibility(
        targetOrNullWidth: Int?,
        targetOrNullHeight: Int,
        expandIfHeightChanged: Boolean? = false,
    ) {
        targetOrNullWidth?.let{
            setCenteredMargins(it,targetOrNullHeight)
        }
        // The nullable Boolean is compared explicitly so that null reaches the animateToHeight
        // branch instead of counting as false.
        if(expandIfHeightChanged==true) {
            ViewAnimations.expand(this, targetOrNullHeight)
        }else if(expandIfHeightChanged==false){
            ViewAnimations.collapse(this, targetOrNullHeight)
        }else{
            ViewAnimations.animateToHeight(this, targetOrNullHeight)
        }
    }

    private fun setCenteredMargins(width: Int,heightPx: Int){
        // The cast throws if the parent's layout params are not margin layout params.
        val lp = layoutParams as MarginLayoutParams
        // A width of 0 falls back to the stored screen fraction. For example, a 1080 px screen and
        // a 972 px width leave 108 px of side space.
        val sideMargin = if(width!=0) {
            (resources.displayMetrics.widthPixels) - width.toDouble()
        }
        else {
             (resources.displayMetrics.widthPixels) - widthFor(
                 this.width
            )
        }

        // The leftover space is split evenly with integer division: 108 gives 54 per side, and 109
        // also gives 54, losing one pixel.
        lp.marginStart = (sideMargin.toInt() / 2)
        lp.marginEnd = (sideMargin.toInt() / 2)

        // The margins are fixed at 16 px below and 0 above; reassigning layoutParams makes the
        // view lay out again.
        lp.bottomMargin = (16)
        lp.topMargin   = (0)
        layoutParams = lp
    }
}
