/*
 * Presents three ranking tabs, each a RecommendFragment, in a view pager bound to a tab layout.
 * The header has a cart button and a badge showing how many goods are in the cart. The count is
 * fetched from the API on open when the user is logged in. It is fetched again each time the
 * "bus_key_refresh_cart_num" event arrives. The cart button sends logged-out users to login
 * instead of the cart.
 */
package uni.star.simple.ui.activity.home.other

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.activity_recommend.*
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.ui.activity.home.buy.CartActivity
import uni.star.simple.ui.activity.login.LoginActivity
import uni.star.simple.ui.adapter.BasePageAdapter
import uni.star.simple.ui.fragment.home.RecommendFragment
import uni.star.simple.util.LoginManager

class RecommendActivity : BaseActivity() {
    /**
     * Order must match the fragments: the title at index i labels RecommendFragment(i+1).
     */
    private val tabTitles by lazy {
        listOf("省钱榜", "热销榜", "新品榜")
    }
    private val fragments by lazy {
        arrayListOf<Fragment>()
    }
    override fun getLayoutId(): Int = R.layout.activity_recommend

    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        bar.statusBarDarkFont(true).navigationBarDarkIcon(true).titleBar(top).statusBarColor(R.color.white).navigationBarColor(R.color.white)
    }

    override fun initData() {
        // Loop indices 0, 1, 2 give the fragments the values 1, 2 and 3.
        for (i in 0..2)fragments.add(RecommendFragment(i+1))
        val adapter = BasePageAdapter(supportFragmentManager,tabTitles,fragments)
        viewpager.adapter = adapter
        // A limit of 3 keeps all three pages alive off-screen rather than destroying and
        // recreating them on swipe.
        viewpager.offscreenPageLimit = 3
        // The tabs take their labels from the adapter's titles.
        tablayout.setupWithViewPager(viewpager)
    }

    override fun initView(savedInstanceState: Bundle?) {
        back.setOnSingleClickListener {
            finish()
        }
        cart.setOnSingleClickListener {
            if(!LoginManager.isLoggedIn())startActivity(Intent(baseContext,LoginActivity::class.java))
            else startActivity(Intent(baseContext, CartActivity::class.java))
        }
        if(LoginManager.isLoggedIn())loadCartCount()
        // The observer follows this activity's lifecycle and reloads the count on each event,
        // whether or not the user is logged in.
        LiveEventBus.get<Any>("bus_key_refresh_cart_num").observe(this){
            loadCartCount()
        }
    }

    private fun loadCartCount() {
        apiService().getCartGoodsNum().subscribeCallback(this) {
            // The badge shows only for a non-null count above zero; a count of 3 shows "3", while
            // null data, a null count or 0 hides it.
            if (it.data?.countNum?.let { n -> n > 0 } == true){
                cartNum.text = "${it.data?.countNum}"
                cartNum.visibility = View.VISIBLE
            }else{
                cartNum.visibility = View.GONE
            }
        }
    }
}
