/*
 * Shows a static screen with a back button and the fixed title "操作流程" (operation process). Apart
 * from that title, the code loads no data and adds no content, and initData is empty.
 */
package uni.star.simple.ui.activity.mine.settled

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import uni.star.simple.R

class LiveOperationProcessActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_operation_process
    }

    /**
     * Uses dark status-bar text and navigation icons over white bars. Passing the top layout to
     * titleBar keeps the header clear of the status bar.
     */
    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        bar.statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .titleBar(findViewById<RelativeLayout>(R.id.top))
            .statusBarColor(R.color.white)
            .navigationBarColor(R.color.white)
    }

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        val ivBack = findViewById<ImageView>(R.id.ivBack)
        ivBack.setOnSingleClickListener {
            finish()
        }
        val titleTv = findViewById<TextView>(R.id.titleTv)
        titleTv.text = "操作流程"
    }

}
