/*
 * Shows a ranking list for a period of 1, 7 or 30, fetched from apiService and shown through an
 * EndorseTopAdapter in a RecyclerView. initData binds the adapter and requests the default period
 * 1. A tap on any period image sets period, shows that period's group layout, resets the tab
 * background, clears the list and requests again. A non-null response is kept in topBean, and
 * updateList turns it into adapter rows, with an optional leading row built from the bean's own
 * fields.
 */
package uni.star.simple.ui.activity.daiyan

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.ViewClickListener
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.EndorseTopBean
import uni.star.simple.net.bean.EndorseTopListBean
import uni.star.simple.ui.adapter.EndorseTopAdapter

class EndorseTopActivity : BaseActivity(), ViewClickListener {

    /**
     * Lazy, so the adapter is built on the first getAdapter call; initData makes that call before
     * any request can reach updateList.
     */
    private val adapterLazy = lazy {
        EndorseTopAdapter()
    }

    private fun getAdapter() = adapterLazy.value

    /**
     * Replaced only when a response carries non-null data, so an empty response leaves the
     * previous bean in place.
     */
    var topBean: EndorseTopBean? = null

    //1天 7周 30月
    var period = 1

    override fun getLayoutId(): Int = R.layout.activity_endorse_top
    /**
     * titleBar pads the top layout below the transparent status bar, and statusBarDarkFont(false)
     * keeps the status text light over it.
     */
    override fun initImmersionBar(immersionBar: ImmersionBar) {
        super.initImmersionBar(immersionBar)
        immersionBar
            .statusBarDarkFont(false)
            .navigationBarDarkIcon(true)
            .titleBar(findViewById<RelativeLayout>(R.id.top))
            .statusBarColor(R.color.color_trans)
            .navigationBarColor(R.color.white)
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.titleTv).text = "排行榜"
        findViewById<ImageView>(R.id.ivBack).setOnSingleClickListener(this)
        findViewById<ImageView>(R.id.ivBack).setImageResource(R.mipmap.back_white)
        findViewById<TextView>(R.id.titleTv).setTextColor(ContextCompat.getColor(this, R.color.white))
        findViewById<RelativeLayout>(R.id.top).setBackgroundColor(ContextCompat.getColor(this, R.color.color_trans))
        // Each period has two images, for example riTxt and riTxt2, and onSingleClick sends both
        // to the same branch.
        findViewById<ImageView>(R.id.riTxt).setOnSingleClickListener(this)
        findViewById<ImageView>(R.id.zhouTxt).setOnSingleClickListener(this)
        findViewById<ImageView>(R.id.yueTxt).setOnSingleClickListener(this)
        findViewById<ImageView>(R.id.riTxt2).setOnSingleClickListener(this)
        findViewById<ImageView>(R.id.zhouTxt2).setOnSingleClickListener(this)
        findViewById<ImageView>(R.id.yueTxt2).setOnSingleClickListener(this)
    }

    override fun initData() {
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerview).adapter = getAdapter()

        requestTopList()
    }

    /**
     * The background drawable follows period: 1, 7 and 30 pick the left, center and right variant,
     * and any other value leaves it unchanged. The list is then emptied so the rows of the
     * previous period are not shown while the new request runs.
     */
    private fun resetTabs() {

        //重置排行榜按钮
        when (period) {
            1 -> {
                findViewById<ImageView>(R.id.bg_change).background =
                    ContextCompat.getDrawable(this, R.drawable.bg_9c9_left_cor10)
            }

            7 -> {
                findViewById<ImageView>(R.id.bg_change).background =
                    ContextCompat.getDrawable(this, R.drawable.bg_9c9_center_cor10)
            }

            30 -> {
                findViewById<ImageView>(R.id.bg_change).background =
                    ContextCompat.getDrawable(this, R.drawable.bg_9c9_right_cor10)
            }
        }
        getAdapter().data.clear()
        getAdapter().notifyDataSetChanged()
    }

    /**
     * Sends the current period and a fixed 15. The response is used only when its data is
     * non-null.
     */
    private fun requestTopList() {
        apiService().getEndorseSettlementTop(
            period,
            15
        ).subscribeCallback(
            this,
            getLoadingDialog(),
            false,
            null,
            null,
            onNext = {
                if (it.data != null) {
                    topBean = it.data
                    updateList()
                }
            }
        )
    }

    /**
     * Example: when top is non-empty, the rows are a header made from buyerNum, memberAvatar,
     * memberId, memberNickname, moneySum and top, followed by every entry of list, and
     * topRankEnabled is true. When top is empty, the rows are list alone and topRankEnabled is
     * false.
     */
    private fun updateList() {
        topBean?.let {

            val list = arrayListOf<EndorseTopListBean>()

            // TextUtils.isEmpty counts both null and an empty string as empty.
            if (!TextUtils.isEmpty(it.top)) {
                getAdapter().topRankEnabled = true
                list.add(
                    EndorseTopListBean(
                        it.buyerNum,
                        it.memberAvatar,
                        it.memberId,
                        it.memberNickname,
                        it.moneySum,
                        it.top
                    )
                )
            } else {
                getAdapter().topRankEnabled = false
            }

            list.addAll(it.list!!)

            getAdapter().setList(list)
        }
    }

    override fun onSingleClick(v: View) {
        // Each branch compares the clicked view with views looked up again by id, so it matches
        // only the exact instances registered in initView.
        when (v) {
            findViewById<ImageView>(R.id.ivBack) -> {
                finish()
            }

            findViewById<ImageView>(R.id.riTxt), findViewById<ImageView>(R.id.riTxt2) -> {//日
                // period must be set before resetTabs, which reads it to choose the drawable, and
                // before requestTopList, which sends it. INVISIBLE keeps the hidden group layouts'
                // space, so the layout does not shift between tabs.
                period = 1
                findViewById<ConstraintLayout>(R.id.riGroupLayout).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.zhouGroupLayout).visibility = View.INVISIBLE
                findViewById<ConstraintLayout>(R.id.yueGroupLayout).visibility = View.INVISIBLE

                resetTabs()

                requestTopList()
            }

            findViewById<ImageView>(R.id.zhouTxt), findViewById<ImageView>(R.id.zhouTxt2) -> {//周
                period = 7
                findViewById<ConstraintLayout>(R.id.riGroupLayout).visibility = View.INVISIBLE
                findViewById<ConstraintLayout>(R.id.zhouGroupLayout).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.yueGroupLayout).visibility = View.INVISIBLE

                resetTabs()

                requestTopList()
            }

            findViewById<ImageView>(R.id.yueTxt), findViewById<ImageView>(R.id.yueTxt2) -> {//月
                period = 30
                findViewById<ConstraintLayout>(R.id.riGroupLayout).visibility = View.INVISIBLE
                findViewById<ConstraintLayout>(R.id.zhouGroupLayout).visibility = View.INVISIBLE
                findViewById<ConstraintLayout>(R.id.yueGroupLayout).visibility = View.VISIBLE

                resetTabs()

                requestTopList()
            }
        }
    }
}
