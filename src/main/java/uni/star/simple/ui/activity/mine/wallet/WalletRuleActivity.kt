/*
 * Shows the rules for either star beans or points, chosen by the position extra that
 * WalletActivity sends from its current page. initView stores that extra and sets the fixed screen
 * title. initData then fills the headings, the bodies and the heading icons for the chosen kind.
 */
package uni.star.simple.ui.activity.mine.wallet

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import uni.star.simple.R

class WalletRuleActivity : BaseActivity() {
    /**
     * Selects the rules: 0 means star beans, and null or any other value means points.
     */
    var position: Int? = 0
    override fun getLayoutId(): Int {
        return R.layout.activity_wallet_rule
    }

    override fun initImmersionBar(immersionBar: ImmersionBar) {
        super.initImmersionBar(immersionBar)
        immersionBar.statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .titleBar(findViewById<RelativeLayout>(R.id.top))
            .statusBarColor(R.color.white)
            .navigationBarColor(R.color.white)
    }

    override fun initData() {
        // Only an exact 0 gives the star bean rules; for example, position 1 from the second
        // wallet page lands here and shows the point texts.
        if (position == null || position != 0) {
            findViewById<TextView>(R.id.title1).text = "什么是积分"
            findViewById<TextView>(R.id.title2).text = "积分获取途径"
            findViewById<TextView>(R.id.content).text = getString(R.string.jf_rule1)
            findViewById<TextView>(R.id.content2).text = getString(R.string.jf_rule2)
            // One drawable becomes the start-side icon of both headings. The Relative variant puts
            // it on the left in left-to-right layouts and on the right in right-to-left ones.
            val dra = ContextCompat.getDrawable(baseContext, R.mipmap.user_integral)
            findViewById<TextView>(R.id.title1).setCompoundDrawablesRelativeWithIntrinsicBounds(
                dra,
                null,
                null,
                null
            )
            findViewById<TextView>(R.id.title2).setCompoundDrawablesRelativeWithIntrinsicBounds(
                dra,
                null,
                null,
                null
            )
        } else {
            findViewById<TextView>(R.id.title1).text = "什么是星豆"
            findViewById<TextView>(R.id.title2).text = "星豆获取途径"
            findViewById<TextView>(R.id.content).text = getString(R.string.xd_rule1)
            findViewById<TextView>(R.id.content2).text = getString(R.string.xd_rule2)
            val dra = ContextCompat.getDrawable(baseContext, R.mipmap.user_simple_bean)
            findViewById<TextView>(R.id.title1).setCompoundDrawablesRelativeWithIntrinsicBounds(
                dra,
                null,
                null,
                null
            )
            findViewById<TextView>(R.id.title2).setCompoundDrawablesRelativeWithIntrinsicBounds(
                dra,
                null,
                null,
                null
            )
            // Only the star bean branch hides this layout; the points branch leaves it as the
            // layout file sets it.
            findViewById<ConstraintLayout>(R.id.tujLayout).visibility = View.GONE
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // initData depends on this value. If it runs before this line, position is still 0
        // and the star bean rules show.
        position = intent.getIntExtra("position", 0)
        findViewById<ImageView>(R.id.ivBack).setOnSingleClickListener {
            finish()
        }
        findViewById<TextView>(R.id.titleTv).text = "星豆与积分获取规则"

    }
}
