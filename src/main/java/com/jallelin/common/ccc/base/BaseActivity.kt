package com.jallelin.common.ccc.base

import android.app.Dialog
import android.os.Bundle
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import com.core.util.ActivityStack
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ui.LoadingDialog

/**
 * The activity base. onCreate sets the layout, lets the subclass configure the status bar, then
 * calls initView with the saved state and initData.
 */
abstract class BaseActivity : AppCompatActivity() {

    private var loadingDialog: Dialog? = null

    @LayoutRes
    abstract fun getLayoutId(): Int

    /**
     * Runs after the layout is set; the views can be looked up here.
     */
    abstract fun initView(savedInstanceState: Bundle?)

    /**
     * Runs after initView.
     */
    abstract fun initData()

    /**
     * The status bar: dark icons on white by default. Subclasses change the builder; it is applied
     * after this returns.
     */
    open fun initImmersionBar(immersionBar: ImmersionBar) {
        immersionBar.statusBarDarkFont(true).navigationBarDarkIcon(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityStack.pushActivity(this)
        setContentView(getLayoutId())
        val immersionBar = ImmersionBar.with(this)
        initImmersionBar(immersionBar)
        immersionBar.init()
        initView(savedInstanceState)
        initData()
    }

    /**
     * Changes the status bar after start: icon colours and the bar's colour.
     */
    fun setStatusBar(darkFont: Boolean, darkNavigationIcon: Boolean, @ColorRes color: Int) {
        ImmersionBar.with(this).statusBarDarkFont(darkFont).navigationBarDarkIcon(darkNavigationIcon)
            .statusBarColor(color).init()
    }

    /**
     * The loading dialog requests show while they run; one per activity.
     */
    fun getLoadingDialog(): Dialog = loadingDialog ?: LoadingDialog(this).also { loadingDialog = it }

    override fun onDestroy() {
        loadingDialog?.dismiss()
        ActivityStack.removeActivity(this)
        super.onDestroy()
    }
}
