/*
 * Hosts three live-stream pages in a swipeable pager linked to a tab strip, plus a search button
 * and a settlement entry. initView builds the pages, pairs them with titles by position and opens
 * the middle tab. initData wires the settlement entry: logged-out users go to login, and others
 * trigger a status request whose reply picks the next screen.
 */
package uni.star.simple.ui.fragment

import android.content.Intent
import androidx.fragment.app.Fragment
import com.androidkun.xtablayout.XTabLayout
import com.jallelin.common.ccc.base.BaseFragment
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.retrofit.net.subscribeCallback
import kotlinx.android.synthetic.main.fragment_live.*
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.ui.activity.home.search.LiveRoomSearchResultActivity
import uni.star.simple.ui.activity.login.LoginActivity
import uni.star.simple.ui.activity.mine.settled.LiveSettlemenStatusActivity
import uni.star.simple.ui.activity.mine.settled.LiveSettlementActivity
import uni.star.simple.ui.adapter.BasePageAdapter
import uni.star.simple.ui.fragment.live.FollowLiveFragment
import uni.star.simple.ui.fragment.live.LiveBroadcastFragment
import uni.star.simple.ui.fragment.live.NoticeLiveFragment
import uni.star.simple.util.LoginManager

class LiveFragment : BaseFragment() {
    /**
     * Titles pair with fragments by position, so both lists must keep the same order and length.
     */
    private val titles: List<String> by lazy { listOf("收藏", "直播", "预告") }
    private val fragments: ArrayList<Fragment> by lazy { arrayListOf() }

    /**
     * 获取直播入驻申请状态
     */
    private fun requestSettlementStatus() {
        apiService().getLiveRoomJoin().subscribeCallback(context, getLoadingDialog()) {
            // Null data opens the application form; any returned data opens the status screen
            // instead.
            if (it.data == null)
                startActivity(Intent(context, LiveSettlementActivity::class.java))
            else
                startActivity(Intent(context, LiveSettlemenStatusActivity::class.java))
        }
    }

    override fun initData() {
        super.initData()
        settlement.setOnSingleClickListener {
            if (!LoginManager.isLoggedIn()) {
                startActivity(Intent(context, LoginActivity::class.java))
                return@setOnSingleClickListener
            }

            requestSettlementStatus()
        }
    }

    override fun initView() {
        search.setOnSingleClickListener {
            startActivity(Intent(context, LiveRoomSearchResultActivity::class.java))
        }

        fragments.add(FollowLiveFragment())
        fragments.add(LiveBroadcastFragment())
        fragments.add(NoticeLiveFragment())
        val adapter = BasePageAdapter(childFragmentManager, titles, fragments)
        viewpager.adapter = adapter
        // No page has more than two neighbours, so a limit of 3 keeps all three pages alive once
        // they are created.
        viewpager.offscreenPageLimit = 3
        tablayout.setupWithViewPager(viewpager)
        // Index 1 is the second title, so the pager opens on the middle page; the safe call skips
        // selection if that tab is absent.
        tablayout.getTabAt(1)?.select()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun getLayoutId(): Int = R.layout.fragment_live
}
