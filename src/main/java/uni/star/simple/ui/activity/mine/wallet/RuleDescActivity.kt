/*
 * Shows a fixed rules page whose title is set in code and whose back icon finishes the activity.
 * The activity registers itself as the single-click listener and tells views apart by comparing
 * them with the back icon.
 */
package uni.star.simple.ui.activity.mine.wallet

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.click.weight.view.ViewClickListener
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import uni.star.simple.R

class RuleDescActivity : BaseActivity(), ViewClickListener {
    override fun getLayoutId(): Int {
        return R.layout.actvity_rule_desc
    }

    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)

        // titleBar gives the top view room for the status bar, and white bars with dark icons keep
        // the system icons visible.
        bar.statusBarDarkFont(true).navigationBarDarkIcon(true).titleBar(findViewById<RelativeLayout>(R.id.top)).statusBarColor(R.color.white)
            .navigationBarColor(R.color.white)
    }

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.titleTv).text = "积分与星豆转换规则"
        // The activity itself handles the click, so onSingleClick must identify the view.
        findViewById<ImageView>(R.id.ivBack).setOnSingleClickListener(this)
    }

    override fun onLastClick(v: View) {
        super.onLastClick(v)
    }

    override fun onSingleClick(v: View) {
        // Only the back icon is matched; any other view routed here is ignored.
        if (v == findViewById<ImageView>(R.id.ivBack)) {
            finish()
        }
    }
}
