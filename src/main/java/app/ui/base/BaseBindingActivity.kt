package app.ui.base

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.app.nobrokerhood.activities.BaseScreenshotActivity

abstract class BaseBindingActivity<VB : ViewDataBinding> : BaseScreenshotActivity() {

    abstract val layoutId: Int
    lateinit var vb: VB

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = ""
        // This goes through the override below, so vb is set once super.onCreate returns. Reading
        // it earlier throws.
        this.setContentView(layoutId)
    }

    /**
     * Every call replaces vb with a fresh binding.
     */
    override fun setContentView(layoutResID: Int) {
        vb = DataBindingUtil.inflate(layoutInflater, layoutResID, null, false)
        super.setContentView(vb.root)
    }

}
