/*
 * Shows one endorsable product, lets the user endorse it, cancel the endorsement or share it.
 * initView reads the product id from the intent and wires the buttons, and initData loads the
 * product once. onResume reloads the user's spokesperson application on every resume. The buy and
 * cancel buttons both lead to toggleEndorse, which saves the change and then updates
 * endorseGoods.endorseStatus and the buttons locally.
 */
package uni.star.simple.ui.activity.daiyan

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.ViewClickListener
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jeremyliao.liveeventbus.LiveEventBus
import org.jetbrains.anko.internals.AnkoInternals
import kotlinx.android.synthetic.main.activity_daiyan_detail.*
import uni.star.simple.R
import uni.star.simple.dialog.PintuanShareDialog2
import uni.star.simple.dialog.ShareDialog2
import uni.star.simple.dialog.TipDialog
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.EndorseApplyBean
import uni.star.simple.net.bean.EndorseGoodsListBean
import uni.star.simple.ui.activity.login.LoginActivity
import uni.star.simple.ui.adapter.BasePageAdapter
import uni.star.simple.util.LoginManager

class DaiyanDetailActivity : BaseActivity(), ViewClickListener {

    /**
     * Read from the intent in initView and passed unchanged to the detail request, even when the
     * extra is missing.
     */
    var endorseId: String? = ""
    /**
     * Stays null until the detail request returns data, and the share, buy and cancel handlers
     * return early until then.
     */
    var endorseGoods: EndorseGoodsListBean? = null
    /**
     * Null means no application data has come back. It is only ever overwritten with non-null
     * data, so once set it is never cleared.
     */
    var endorseApply: EndorseApplyBean? = null
    /**
     * The order must match the order in which setupViewPager adds fragments: the detail page
     * first, then the comment page.
     */
    private val tabTitles by lazy { listOf("宝贝介绍", "大家都在说") }
    private val fragments by lazy { ArrayList<Fragment>() }

    override fun getLayoutId(): Int {
        return R.layout.activity_daiyan_detail
    }

    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        bar.statusBarDarkFont(true).navigationBarDarkIcon(true).titleBar(findViewById<View>(R.id.top))
            .statusBarColor(R.color.color_trans).navigationBarColor(R.color.white)
    }

    override fun initData() {
        loadGoodsDetail()
    }

    /**
     * Set by toggleEndorse just before each save request, from the status the product has at that
     * moment.
     */
    var recordType: Int = 1

    override fun onSingleClick(v: View) {
        // Each branch compares the clicked view with a fresh findViewById lookup, so only the four
        // views registered in initView match.
        when (v) {
            findViewById<View>(R.id.ivBack) -> {
                finish()
            }
            findViewById<View>(R.id.shareBtn) -> {
                if (null == endorseGoods) return
                // An endorsed product is shared with its endorsement record id. Any other status
                // uses the group-share dialog, which gets only the goods.
                if (endorseGoods?.endorseStatus == 1) {
                    ShareDialog2(this, null, endorseGoods, endorseGoods?.endorseRecordId).show()
                } else {
                    PintuanShareDialog2(this, goods = endorseGoods).show()
                }
            }
            findViewById<View>(R.id.buyBtn) -> {
                if (!LoginManager.isLoggedIn()) {
                    AnkoInternals.internalStartActivity(this, LoginActivity::class.java, emptyArray())
                    return
                }
                if (null == endorseGoods) return

                // With no application data, the user is only offered a route to ApplyDyActivity,
                // and nothing is saved.
                if (null == endorseApply) {
                    TipDialog(
                        this,
                        "温馨提示",
                        contentStr = "您还不是代言人，请先申请成为代言人即可代言商品？",
                        leftStr = "取消",
                        rightStr = "我要申请",
                        rightFun = {
                            AnkoInternals.internalStartActivity(
                                this@DaiyanDetailActivity, ApplyDyActivity::class.java, emptyArray()
                            )
                        }
                    ).show()
                } else {
                    // Only application status 1 may endorse. Any other status opens
                    // ApplyDyStatusActivity, which gets the application under the key "item".
                    if (endorseApply?.endorseStatus == 1) {
                        TipDialog(
                            this,
                            "温馨提示",
                            contentStr = "确定要代言此商品吗？",
                            rightFun = {
                                toggleEndorse()
                            }
                        ).show()
                    } else {
                        AnkoInternals.internalStartActivity(
                            this, ApplyDyStatusActivity::class.java, arrayOf("item" to endorseApply)
                        )
                    }
                }
            }
            findViewById<View>(R.id.cancelBtn) -> {
                if (!LoginManager.isLoggedIn()) {
                    AnkoInternals.internalStartActivity(this, LoginActivity::class.java, emptyArray())
                    return
                }
                if (null == endorseGoods) return
                TipDialog(this, "温馨提示", contentStr = "确定要取消代言此商品吗？", rightFun = {
                    toggleEndorse()
                }).show()
            }

        }
    }

    override fun onLastClick(v: View) {
        super.onLastClick(v)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The extra key is spelled "endorsId" and must match the sender's key.
        endorseId = intent.getStringExtra("endorsId")
        findViewById<View>(R.id.ivBack).setOnSingleClickListener(this)
        findViewById<View>(R.id.shareBtn).setOnSingleClickListener(this)
        findViewById<View>(R.id.buyBtn).setOnSingleClickListener(this)
        findViewById<View>(R.id.cancelBtn).setOnSingleClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume picks up any change to the application status made while the
        // user was in the apply screens.
        loadEndorseApply()
    }

    private fun loadEndorseApply() {
        apiService().getEndorseApply().subscribeCallback(this) {
            if (it.data != null) {
                endorseApply = it.data
            }
        }
    }

    private fun loadGoodsDetail() {
        // setupViewPager runs only when data is present, so a failed or empty response leaves the
        // pager empty and the buttons as laid out.
        apiService().getEndorseGoodsDetail(endorseId).subscribeCallback(this, getLoadingDialog()) { it ->
            if (it.data != null) {
                endorseGoods = it.data
                setupViewPager()
            }
        }
    }

    private fun setupViewPager() {
        fragments.add(
            DaiyanDetailFragment().newInstance(
                item = endorseGoods
            )
        )
        fragments.add(
            DaiyanCommentFragment().newInstance(
                item = endorseGoods
            )
        )
        val pagerAdapter = BasePageAdapter(supportFragmentManager, tabTitles, fragments)
        viewpager.adapter = pagerAdapter
        // A limit of 2 keeps both pages alive while the user switches tabs.
        viewpager.offscreenPageLimit = 2
        tablayout.setupWithViewPager(viewpager)
        // Status 0 shows the endorse button and hides the cancel button. INVISIBLE keeps both
        // buttons' space in the layout.
        if (endorseGoods?.endorseStatus == 0) {
            buyBtn.visibility = View.VISIBLE
            cancelBtn.visibility = View.INVISIBLE
        } else {
            buyBtn.visibility = View.INVISIBLE
            cancelBtn.visibility = View.VISIBLE
        }
    }

    private fun toggleEndorse() {
        // Status 0 gives recordType 1 (endorse), and any other status gives 2 (cancel).
        recordType = if (endorseGoods?.endorseStatus == 0) 1 else 2
        apiService().saveEndorseRecord(endorseGoods?.id, recordType).subscribeCallback(this, getLoadingDialog()) {
            // Tells other screens listening on this key to refresh their endorsement lists.
            LiveEventBus.get<Any>("bus_key_refresh_dy_list").post(null)
            // 1 代言 2取消代言
            if (endorseGoods?.endorseStatus == 0) {
                endorseGoods?.endorseStatus = 1
            } else {
                endorseGoods?.endorseStatus = 0
            }
            if (endorseGoods?.endorseStatus == 0) {
                buyBtn.visibility = View.VISIBLE
                cancelBtn.visibility = View.INVISIBLE
            } else {
                buyBtn.visibility = View.INVISIBLE
                cancelBtn.visibility = View.VISIBLE
                AnkoInternals.internalStartActivity(this, SpokesmanActivity::class.java, emptyArray())
            }
        }
    }
}
