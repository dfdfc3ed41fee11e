/*
 * Shows a spokesman's detail screen, either for the current user (empty memberId) or for the
 * member whose id arrives in the intent. initView reads memberId and wires the click handlers;
 * initData then builds two SpokesmanFragment pages in a ViewPager tied to the tab bar, registers
 * the app bar offset listener and requests the member detail, so memberId must already be read
 * before initData runs. A successful response fills memberInfo, and bindUserInfo draws the avatar,
 * name, counts and level badge. As the app bar collapses, onOffsetChanged fades the title, toolbar
 * and tabs.
 */
package uni.star.simple.ui.activity.daiyan

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.androidkun.xtablayout.XTabLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.ViewClickListener
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ImageLoader
import org.jetbrains.anko.startActivity
import uni.star.simple.R
import uni.star.simple.WebActivity
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.YdUserBean
import uni.star.simple.ui.adapter.BasePageAdapter
import uni.star.simple.util.AppUtils
import uni.star.simple.dialog.WechatAccountDialog
import kotlin.math.abs

/**
 * 代言人 详情
 */
class SpokesmanActivity : BaseActivity(), ViewClickListener, AppBarLayout.OnOffsetChangedListener {

    /**
     * Null until the detail request succeeds; while it is null the service button does nothing.
     */
    var memberInfo: YdUserBean? = null

    /**
     * Only a response with a non-null data payload updates memberInfo and the views, so an empty
     * payload leaves the screen as it was.
     */
    private fun loadMemberDetail() {
        //memberId 为空 取自己的代言人信息  否则  取 id 的代言人信息
        apiService().getEndorseMemberDetail(memberId).subscribeCallback(this, getLoadingDialog(),
            onNext = {
                it.data?.run {
                    memberInfo = it.data
                    bindUserInfo()
                }
            })
    }

    private fun bindUserInfo() {
        // Without loaded details no view is touched.
        val bean = this.memberInfo ?: return
        val imageUrl = bean.memberAvatar
        val avatar = findViewById<ImageView>(R.id.avatar)
        ImageLoader.loadCircle(imageUrl, avatar, null, R.mipmap.ic_default_atatar)
        val tvUserName = findViewById<TextView>(R.id.nickNameTv)
        tvUserName.text = bean.memberNickname


        val tvRelationMember = findViewById<TextView>(R.id.numTv)
        tvRelationMember.text = "代言次数${bean.endorseNum} | 购买人次${bean.buyerNum}"
        var tvNumPeopleTv = findViewById<TextView>(R.id.numPeopleTv)
        tvNumPeopleTv.text = "粉丝数${bean.fansNum} | 总佣金¥${bean.settlementMoney}"
        // Total commission appears only on the user's own profile; another member's profile shows
        // the fan count alone.
        if (TextUtils.isEmpty(memberId)) {
            tvNumPeopleTv.text = "粉丝数${bean.fansNum} | 总佣金¥${bean.settlementMoney}"
        } else {
            tvNumPeopleTv.text = "粉丝数${bean.fansNum}"
        }

        //设置代言人等级
        var drawable: Drawable? = null

        // Levels 2, 3 and 4 map to badges v1, v2 and v3, so level 3 shows spokesman_v2; any other
        // level gets no badge.
        when (bean.endorseLevel) {
            2 ->
                drawable = ContextCompat.getDrawable(this, R.mipmap.spokesman_v1);
            3 ->
                drawable = ContextCompat.getDrawable(this, R.mipmap.spokesman_v2);
            4 ->
                drawable = ContextCompat.getDrawable(this, R.mipmap.spokesman_v3)
            else -> {
            }
        }
        // When no badge matches, the name's existing compound drawables are left in place.
        if (drawable!= null) {
            tvUserName.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
        }


    }

    override fun getLayoutId(): Int = R.layout.activity_spokesman


    private val fragments: ArrayList<Fragment> by lazy { ArrayList<Fragment>() }
    /**
     * Two titles, so exactly two pages and two tabs.
     */
    private val titles: List<String> by lazy { listOf("正在代言", "已取消") }

    override fun initData() {
        for (i in titles.indices) {
            // Page i receives the status string i+1, so the first tab loads "1" and the second
            // "2", both for the same memberId.
            fragments.add(SpokesmanFragment().newInstance(memberId, "${i + 1}"))
        }
        val basePageAdapter = BasePageAdapter(supportFragmentManager, titles, fragments)
        findViewById<ViewPager>(R.id.viewpager).adapter = basePageAdapter
        // A limit of 3 is above the page count, so both pages stay alive when switching tabs.
        findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = 3

        with(findViewById<XTabLayout>(R.id.tablayout)) {
            setupWithViewPager(findViewById(R.id.viewpager))
        }
        //appbar 改变 监听
        findViewById<AppBarLayout>(R.id.appbarLayout).addOnOffsetChangedListener(this)

        //加载 代言人 信息
        loadMemberDetail()


        // One button serves two roles, and its label matches what onSingleClick does for the same
        // memberId check.
        val serviceTv = findViewById<TextView>(R.id.serviceTv)
        if (TextUtils.isEmpty(memberId)) {
            serviceTv.text = "我的证书"
        } else {
            serviceTv.text = "联系代言人"
        }

    }

    /**
     * Stays empty unless the intent carries the extra; getStringExtra can yield null, and
     * TextUtils.isEmpty treats null and empty alike, so both mean the user's own profile.
     */
    var memberId: String? = ""

    override fun initView(savedInstanceState: Bundle?) {
        if (intent.hasExtra("memberId")) {
            memberId = intent.getStringExtra("memberId")

        }
        findViewById<TextView>(R.id.titleTv).text = "代言人详情"
        findViewById<View>(R.id.ivBack).setOnSingleClickListener(this)
        findViewById<View>(R.id.serviceTv).setOnSingleClickListener(this)
        findViewById<View>(R.id.nextTv).setOnSingleClickListener(this)
    }



    override fun onLastClick(v: View) {
        super.onLastClick(v)
    }

    /**
     * verticalOffset runs from 0 when fully expanded down to minus totalScrollRange when fully
     * collapsed; the white scrim is applied only at full collapse.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        if (verticalOffset == 0) {
            findViewById<CollapsingToolbarLayout>(R.id.mCoolapsingToolbar).setContentScrim(null)

        } else if (abs(verticalOffset) >= appBarLayout.totalScrollRange) {
            //已经消失
            findViewById<CollapsingToolbarLayout>(R.id.mCoolapsingToolbar).setContentScrimColor(ContextCompat.getColor(this, R.color.white))
        } else {
            findViewById<CollapsingToolbarLayout>(R.id.mCoolapsingToolbar).setContentScrim(null)

        }
        val color = ContextCompat.getColor(this, R.color.color_37)

        // Alpha is the collapsed fraction |offset| / range; for example, offset -150 with range
        // 300 gives 0.5, a half-opaque title.
        findViewById<TextView>(R.id.titleTv).setTextColor(AppUtils.adjustAlpha(color, abs(verticalOffset * 1.0f) / appBarLayout.totalScrollRange))

        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(AppUtils.adjustAlpha(ContextCompat.getColor(this, R.color.white), abs(verticalOffset * 1.0f) / appBarLayout.totalScrollRange))


        (findViewById<XTabLayout>(R.id.tablayout)).setBackgroundColor(AppUtils.adjustAlpha(ContextCompat.getColor(this, R.color.white), abs(verticalOffset * 1.0f) / appBarLayout.totalScrollRange))

        return
    }

    override fun onSingleClick(v: View) {

        // Matches the clicked view by comparing it with each freshly looked-up view.
        when (v) {
            findViewById<ImageView>(R.id.ivBack) -> {
                finish()

            }
            findViewById<TextView>(R.id.serviceTv) -> {
                // Clicks are ignored until the details load; for another member a WeChat contact
                // dialog opens, for the user's own profile the share screen receives the bean as
                // "item".
                val bean = this.memberInfo ?: return
                if (!TextUtils.isEmpty(memberId)) {
                    WechatAccountDialog(this, bean).show()
                } else {
                    startActivity<SpokesmanShareActivity>("item" to bean)
                }
            }

            findViewById<TextView>(R.id.nextTv) -> {
                // Opens the upgrade notes page in WebActivity, passing the url and title extras.
                startActivity<WebActivity>("url" to "https://h5.example/H5/#/pages/agreement/upgradeNote", "title" to "升级说明")
            }

        }
    }


}
