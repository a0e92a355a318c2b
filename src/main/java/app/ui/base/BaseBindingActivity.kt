/*
 * Inflates each activity's layout through data binding and keeps the result in binding, so
 * subclasses supply getLayoutId and use binding after onCreate.
 */
package app.ui.base

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.app.nobrokerhood.activities.BaseScreenshotActivity

abstract class BaseBindingActivity<VB : ViewDataBinding> : BaseScreenshotActivity() {

    abstract fun getLayoutId(): Int
    lateinit var binding: VB

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = ""
        this.setContentView(getLayoutId())
    }

    /**
     * Any setContentView(int) call replaces binding; the root is inflated without a parent and
     * attached by super.
     */
    override fun setContentView(layoutResID: Int) {
        binding = DataBindingUtil.inflate(layoutInflater, layoutResID, null, false)
        super.setContentView(binding.root)
    }

}
