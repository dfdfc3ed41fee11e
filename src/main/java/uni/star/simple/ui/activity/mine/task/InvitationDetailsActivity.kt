/*
 * Builds an invitation-details screen whose tabs depend on the member level returned by the API.
 * initData calls loadMemberTabs, which waits for getMember to answer. It then creates one
 * InvitationDetailFragment per title, using the title's position as its index. Titles and
 * fragments go to BasePageAdapter before the tab layout is linked to the pager, so the pager stays
 * empty until the response arrives.
 */
package uni.star.simple.ui.activity.mine.task

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import kotlinx.android.synthetic.main.activity_invitation_detail.*
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.ui.adapter.BasePageAdapter

/**
 *邀请明细
 */
class InvitationDetailsActivity : BaseActivity() {
    private val fragments by lazy { arrayListOf<Fragment>() }

    private fun loadMemberTabs() {
        apiService().getMember().subscribeCallback(this, getLoadingDialog()) {
            // When the response carries no data, no tabs or fragments are built.
            it.data?.apply {
                // Levels 4 and 5 get two titles and any other level gets one; level 4 yields
                // fragments with indices 0 and 1, while level 2 yields only index 0.
                val tabTitles =
                        if (level == 4 || level == 5) listOf("我的邀请") + listOf("团队邀请") else listOf("我的邀请")
                // The range stops before tabTitles.size itself
                for (index in 0 until tabTitles.size) {
                    fragments.add(InvitationDetailFragment(index))
                }

                viewpager.adapter = BasePageAdapter(
                        supportFragmentManager,
                        tabTitles,
                        fragments
                )
                viewpager.offscreenPageLimit = 3
                tablayout.setupWithViewPager(viewpager)
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_invitation_detail
    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        bar.statusBarDarkFont(true)
                .navigationBarDarkIcon(true)
                .titleBar(top)
                .statusBarColor(R.color.white)
                .navigationBarColor(R.color.white)
    }

    override fun initData() {
        loadMemberTabs()
    }

    override fun initView(savedInstanceState: Bundle?) {

        ivBack.setOnSingleClickListener {
            finish()
        }
        titleTv.text = "直播间入驻明细"
    }
}
