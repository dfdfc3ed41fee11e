/*
 * Shows a member-benefits screen whose badge, upgrade card, prompt text and equity grid depend on
 * the member level returned by getMember. initData hides the grid, its toggle and the tips, then
 * requests member info. Only a response whose data is non-null sets the level visuals and then
 * triggers getStarRecommendLevelInfo, which fills the vertical list. The grid starts with four
 * entries, and the arrow toggle flips the expanded flag to swap between the short and full lists.
 * Tapping an item in that list posts 2 on "bus_key_home_change" and closes the screen.
 */
package uni.star.simple.ui.activity.mine.upgrade

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jeremyliao.liveeventbus.LiveEventBus

import kotlinx.android.synthetic.main.activity_user_upgrade.*

import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.MemberPowerBean
import uni.star.simple.ui.activity.mine.grade.UpgradeMemberActivity
import uni.star.simple.ui.adapter.MemberPowerAdapter

class UserUpgradeActivity : BaseActivity(), UserUpgradeAdapter.OnUpgradeClickListener {

    // Whether the equity grid currently shows the full power list
    var expanded = false

    /**
     * Each lazy builds its adapter on first access, so the RecyclerView setup and later callbacks
     * all use one instance per adapter.
     */
    private val upgradeAdapterLazy = lazy { UserUpgradeAdapter() }
    private val memberPowerAdapterLazy = lazy { MemberPowerAdapter() }

    private fun getUpgradeAdapter(): UserUpgradeAdapter {
        return upgradeAdapterLazy.value
    }

    private fun getMemberPowerAdapter(): MemberPowerAdapter {
        return memberPowerAdapterLazy.value
    }



    override fun initImmersionBar(immersionBar: ImmersionBar) {
        super.initImmersionBar(immersionBar)
        // titleBar(top) makes ImmersionBar pad the top view by the status bar height, so the
        // transparent header sits below the status icons; statusBarDarkFont(false) keeps those
        // icons light.
        immersionBar.statusBarDarkFont(false).navigationBarDarkIcon(true).titleBar(top).statusBarColor(R.color.color_trans).navigationBarColor(R.color.white)

    }
    private fun fetchStarLevelInfo() {
        // getLoadingDialog() is shown while this request runs; a null list leaves the adapter's
        // current items untouched.
        apiService().getStarRecommendLevelInfo().subscribeCallback(this, getLoadingDialog()) { it ->
            it.list?.let { data ->
                getUpgradeAdapter().setList(data)
            }
        }
    }

    private fun fetchMemberInfo() {
        // This request passes no loading dialog; a response with null data matches no branch, so
        // the views stay as initData left them and the task list is never requested.
        apiService().getMember().subscribeCallback(this) { it ->
            when {
                it.data != null -> {
                    val memberInfo = it.data;
                    val level = memberInfo?.level
                    // Levels 1 and 2 share one badge; a level outside 1 to 4 leaves levelIco as
                    // the layout set it.
                    if (level == 1 || level == 2) {
                        levelIco.setImageResource(R.mipmap.ixingfen_gold)
                    } else if (level == 3) {
                        levelIco.setImageResource(R.mipmap.xingtuiguan)
                    } else if (level == 4) {
                        if(memberInfo!=null){
                            val isHotBreeder = memberInfo.baoPin;
                            // baoPin 0 picks one level-4 badge; any other value picks the other
                            // and also hides lockLevel, which initData made visible.
                            if(isHotBreeder==0){
                                levelIco.setImageResource(R.mipmap.chaojihehuoren)
                            }else{
                                levelIco.setImageResource(R.mipmap.baopinhehuoren)
                                lockLevel.visibility=View.GONE;
                            }
                        }

                    }

                    // The card shows the tier above the current one, so level 2 gets the level-3
                    // card and text. Levels 1 and 2 keep the equity grid and its toggle hidden,
                    // while 3 and 4 reveal them.
                    val currentLevel = it.data?.level
                    if (currentLevel == 1 || currentLevel == 2) {
                        levelImg.setImageResource(R.mipmap.xingtuiguan_card)
                        levelNameTv.text = "升级‘星推官’享更多权益"
                        tipTv.text = "温馨提示：完成以下任务之一，即可自动成为星推官"
                    } else if (currentLevel == 3) {
                        levelImg.setImageResource(R.mipmap.chaojihehuoren_card)
                        levelNameTv.text = "升级‘超级合伙人’享更多权益"
                        tipTv.text = "温馨提示：完成以下任务之一，即可自动成为超级合伙人"
                        equityListView.visibility= View.VISIBLE
                        openIv.visibility= View.VISIBLE
                    } else if (currentLevel == 4) {
                        levelImg.setImageResource(R.mipmap.baopinhehuoren_card)
                        levelNameTv.text = "升级‘爆品合伙人’享更多权益"
                        tipTv.text = "温馨提示：两个条件必须同时满足，才能成为爆品合伙人"
                        equityListView.visibility= View.VISIBLE
                        openIv.visibility= View.VISIBLE
                    }
                    // Chained inside the member callback, so the two requests run one after the
                    // other and never in parallel.
                    fetchStarLevelInfo()
                }
            }
        }
    }

    /**
     * These four entries match the first four of buildAllPowerList, so with four columns the
     * collapsed grid is one row.
     */
    private fun buildNormalPowerList(): List<MemberPowerBean> {
        val list = arrayListOf<MemberPowerBean>()
        list.add(MemberPowerBean(R.mipmap.zhuanqufenxiang, "专区分享"))
        list.add(MemberPowerBean(R.mipmap.zigousheng, "自购省钱"))
        list.add(MemberPowerBean(R.mipmap.fenxiangzuan, "分享赚钱"))
        list.add(MemberPowerBean(R.mipmap.youxianfahuo, "优先发货"))
        return list
    }

    /**
     * Ten entries in a four-column grid give three rows (4 + 4 + 2).
     */
    private fun buildAllPowerList(): List<MemberPowerBean> {
        val list = arrayListOf<MemberPowerBean>()
        list.add(MemberPowerBean(R.mipmap.zhuanqufenxiang, "专区分享"))
        list.add(MemberPowerBean(R.mipmap.zigousheng, "自购省钱"))
        list.add(MemberPowerBean(R.mipmap.fenxiangzuan, "分享赚钱"))
        list.add(MemberPowerBean(R.mipmap.youxianfahuo, "优先发货"))

        list.add(MemberPowerBean(R.mipmap.qianggoutequan, "特权抢购"))
        list.add(MemberPowerBean(R.mipmap.tequanmiaosha, "特权秒杀"))
        list.add(MemberPowerBean(R.mipmap.dulipingtaiduankou, "独立端口"))
        list.add(MemberPowerBean(R.mipmap.chaopinshuchu, "超品输出"))
        list.add(MemberPowerBean(R.mipmap.baopinhehuo, "爆品合伙"))
        list.add(MemberPowerBean(R.mipmap.pingtaifenhong, "平台分红"))
        return list
    }


    /**
     * Visibility is reset before the request so views that fetchMemberInfo reveals start hidden;
     * nothing here shows tip1 or tip2 again.
     */
    override fun initData() {
        equityListView.visibility= View.GONE
        openIv.visibility= View.GONE
        tip1.visibility= View.GONE
        tip2.visibility= View.GONE
        lockLevel.visibility= View.VISIBLE
        fetchMemberInfo()

    }

    override fun initView(savedInstanceState: Bundle?) {
        top.setBackgroundColor(ContextCompat.getColor(this.baseContext, R.color.color_trans))
        titleTv.setTextColor(ContextCompat.getColor(this.baseContext, R.color.white))
        ivBack.setImageResource(R.mipmap.back_white)
        titleTv.text = "会员权益"
        nextTv.text = "升级更高权益"
        nextTv.setTextColor(ContextCompat.getColor(this.baseContext, R.color.color_fadfb0))
        ivBack.setOnSingleClickListener { finish() }
        nextTv.setOnSingleClickListener { startActivity(Intent(this.baseContext, UpgradeMemberActivity::class.java)) }
        recyclerview.layoutManager = LinearLayoutManager(this)
        recyclerview.adapter = getUpgradeAdapter()

        // The span count of 4 sets how many entries fill each row.
        equityListView.layoutManager = GridLayoutManager(this, 4)
        equityListView.adapter = getMemberPowerAdapter()
        getMemberPowerAdapter().setList(buildNormalPowerList())



        // Registers this activity so its onUpgradeClick runs when the adapter reports a click.
        getUpgradeAdapter().setOnClick(this)


        // Example: the first tap sets expanded to true, loads ten entries and turns the arrow from
        // 0° to 180°; the next tap loads four and turns it back. Each animation starts from a
        // fixed angle, so a tap made mid-animation makes the arrow jump.
        openIv.setOnSingleClickListener {
            expanded = !expanded
            if (expanded) {
                getMemberPowerAdapter().setList(buildAllPowerList())
                // 展开：旋转180°
                val anim = ObjectAnimator.ofFloat(openIv, "rotation", 0f, 180f)
                anim.duration = 300
                anim.start()
            } else {
                getMemberPowerAdapter().setList(buildNormalPowerList())
                // 收起：旋转回0°
                val anim = ObjectAnimator.ofFloat(openIv, "rotation", 180f, 0f)
                anim.duration = 300
                anim.start()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_user_upgrade
    }

    override fun onUpgradeClick() {
        // Posts the Int 2 on this bus key before finish(), so the event goes out before the screen
        // closes.
        LiveEventBus.get("bus_key_home_change", Int::class.java).post(2);
        finish()
    }

}
