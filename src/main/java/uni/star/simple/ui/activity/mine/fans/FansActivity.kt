/*
 * Shows the user's fan totals and fan lists in a tabbed pager. initData builds the fragments,
 * attaches them to the tab layout and requests the counts. The same request runs again whenever
 * the refresh-user-info bus event fires, such as after an inviter is added. Each response is
 * stored in fansCount and pushed into the header total, the inviter line and the tab labels. The
 * inviter line opens the add-invitation screen only after counts have loaded and while no inviter
 * code is set.
 */
package uni.star.simple.ui.activity.mine.fans

import android.content.Intent
import android.os.Bundle

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.activity_fans.*

import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.FansCountBean
import uni.star.simple.ui.adapter.BasePageAdapter
import uni.star.simple.util.AnalyticsTracker

class FansActivity : BaseActivity() {
    /**
     * The size of this list also sets how many fragments are built and how many tab indexes the
     * relabel loop visits.
     */
    private val titles: List<String> by lazy { listOf("邀请粉丝", "推荐粉丝", "潜在粉丝") }
    private val fragments by lazy { arrayListOf<Fragment>() }
    /**
     * Null until the first count response arrives; updateHeaderAndTabs and the inviter click
     * handler both check it before use.
     */
    var fansCount: FansCountBean? = null


    override fun initImmersionBar(immersionBar: ImmersionBar) {
        super.initImmersionBar(immersionBar)
        immersionBar
            .statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .titleBar(top)
            .statusBarColor(R.color.color_trans)
            .navigationBarColor(R.color.white)
    }

    override fun initData() {
        // one fragment more than there are titles
        repeat(titles.size + 1) {
            // newInstance gets a 1-based index, so with three titles the fragments receive 1, 2, 3
            // and 4.
            fragments.add(FansFragment().newInstance(it + 1))
        }
        //tablayout+viewPager
        val pageAdapter = BasePageAdapter(supportFragmentManager, titles, fragments)
        viewpager.adapter = pageAdapter
        // Keeps up to three pages on each side of the current one alive, so switching tabs does
        // not rebuild those fragments.
        viewpager.offscreenPageLimit = 3
        // Creates one tab per adapter page; their text is later replaced with counts by
        // updateHeaderAndTabs.
        tablayout.setupWithViewPager(viewpager)

        // Bound to this activity's lifecycle, so the subscription ends with the screen and needs
        // no manual removal.
        LiveEventBus.get<Any>("bus_key_refresh_user_info").observe(this, Observer {
            loadFansCount()
        })

        loadFansCount()
    }



    private fun loadFansCount() {
        apiService().getFansCount().subscribeCallback(this, onNext = {
            fansCount = it.data
            updateHeaderAndTabs()
        })
    }

    private fun updateHeaderAndTabs() {
        if (fansCount == null) {
            return
        }
        // The header total is countNum plus indirectNum, e.g. 5 and 3 show 8; both are asserted
        // non-null here.
        fansNum.text = (fansCount?.countNum!! + fansCount?.indirectNum!!).toString()
        // A missing or empty memberCode means no inviter is bound, so the line becomes a prompt
        // with an add icon; otherwise it shows the code and clears the icon.
        if (fansCount?.memberCode.isNullOrEmpty()) {
            invitionCodeTv.text = "添加我的邀请人"
            var drawable = ContextCompat.getDrawable(this, R.mipmap.add_fans_ico)
            invitionCodeTv.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
        } else {
            invitionCodeTv.text = "我的邀请人:${fansCount?.memberCode}"
            invitionCodeTv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);

        }
        // Runs titles.size + 1 times, but only indexes 0 to 2 get a label; getTabAt returning null
        // is skipped by the safe call.
        repeat(titles.size + 1) {
            when (it) {
                0 -> tablayout.getTabAt(it)?.setText( "直邀粉丝(${fansCount?.directlyNum})")
                1 -> tablayout.getTabAt(it)?.setText("推荐粉丝(${fansCount?.indirectNum})")
                2 -> tablayout.getTabAt(it)?.setText("潜在粉丝(${fansCount?.latentNum})")

            }
        }
    }


    override fun initView(savedInstanceState: Bundle?) {
        AnalyticsTracker.trackEvent(this, "um_key_click_fans")


        // Transparent to match the transparent status bar set in initImmersionBar.
        top.setBackgroundColor(ContextCompat.getColor(baseContext, R.color.color_trans))

        ivBack.setOnSingleClickListener {
            finish()
        }
        // Does nothing before the counts have loaded or once an inviter is already bound.
        invitionCodeTv.setOnSingleClickListener {
            if (fansCount != null) {
                if (fansCount?.memberCode.isNullOrEmpty()) {
                    startActivity(Intent(this, AddInvitationActivity::class.java))
                }
            }
        }

        titleTv.text = "粉丝"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_fans
    }
}
