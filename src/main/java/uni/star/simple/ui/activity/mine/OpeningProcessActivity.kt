/*
 * A static screen with a title and a back button. Unlike MyTeamActivity, it uses a white status
 * bar with dark text, and initData loads nothing.
 */
package uni.star.simple.ui.activity.mine

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import uni.star.simple.R

class OpeningProcessActivity : BaseActivity() {
    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        // Dark status-bar text keeps the icons readable against the white status bar.
        bar.statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .titleBar(findViewById<RelativeLayout>(R.id.top))
            .statusBarColor(R.color.white)
            .navigationBarColor(R.color.white)
    }
    override fun initView(savedInstanceState: Bundle?) {
        // Tapping the back icon closes the screen.
        findViewById<ImageView>(R.id.ivBack).setOnSingleClickListener {
            finish()
        }
        findViewById<TextView>(R.id.titleTv).run {
            text = "开通流程"
        }
    }

    override fun getLayoutId()=R.layout.activity_open_process

    /**
     * Left empty because nothing is fetched for this screen.
     */
    override fun initData() {
    }

}
