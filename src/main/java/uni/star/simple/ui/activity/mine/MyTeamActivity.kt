/*
 * Shows a summary of the user's team earnings, member counts and order counts. initData calls
 * fetchTeamOrder, which requests the data through apiService with a loading dialog. The response
 * data is stored in teamOrder and then written into the layout's text views by showOrderData.
 * initView and initImmersionBar set up a white title and back icon over a transparent top bar.
 */
package uni.star.simple.ui.activity.mine

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.TeamOrderBean

class MyTeamActivity : BaseActivity() {
    /**
     * Holds the most recent response data, and stays null until the request callback runs.
     */
    var teamOrder: TeamOrderBean? = null

    private fun fetchTeamOrder() {
        // The success block receives the response as it. Its data replaces teamOrder before
        // rendering, so a null data field leaves the views unchanged.
        apiService().getTeamOrderInfo().subscribeCallback(this@MyTeamActivity, getLoadingDialog()) {
            teamOrder = it.data
            showOrderData()
        }
    }

    private fun showOrderData() {
        // The guard lets showOrderData be called before any data arrives without touching the
        // views.
        if (teamOrder == null)
            return
        findViewById<TextView>(R.id.TotalPrice).text = teamOrder?.amountOfMoney
        // Money fields get a "¥" prefix. For example, a methodAmountOfMoney of 12.5 shows as
        // "¥12.5".
        findViewById<TextView>(R.id.methodAmountOfMoneyTv).text = "¥${teamOrder?.methodAmountOfMoney}"
        findViewById<TextView>(R.id.cumulativeAccountEarningsTv).text = "¥${teamOrder?.cumulativeAccountEarnings}"
        findViewById<TextView>(R.id.todayProfitTv).text = teamOrder?.monthCumulativeAccountEarnings
        findViewById<TextView>(R.id.monthProfitTv).text = teamOrder?.estimateEarnings
        findViewById<TextView>(R.id.lastMonthProfitTv).text = teamOrder?.upMonthEstimateEarnings
        // Counts are wrapped as "共N人". For example, a totalNum of 8 shows as "共8人".
        findViewById<TextView>(R.id.totalNumTv).text ="共${teamOrder?.totalNum}人"
        findViewById<TextView>(R.id.xfNumTv).text = teamOrder?.level1Num
        findViewById<TextView>(R.id.xzNumTv).text = teamOrder?.level3Num
        findViewById<TextView>(R.id.fgsNumTv).text = teamOrder?.level4Num
        findViewById<TextView>(R.id.dqNumTv).text = teamOrder?.level5Num
        findViewById<TextView>(R.id.totalOrderNumTv).text ="共${teamOrder?.totalOrderNum}单"
        findViewById<TextView>(R.id.giftNumTv).text = teamOrder?.thirdPartyOrderNum
        findViewById<TextView>(R.id.productNumTv).text = teamOrder?.starsOrderNum
    }
    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        // Light status-bar text is chosen to match the white title and back icon over the
        // transparent header. titleBar lets ImmersionBar offset the top layout below the status
        // bar.
        bar.statusBarDarkFont(false)
            .navigationBarDarkIcon(true)
            .titleBar(findViewById<RelativeLayout>(R.id.top))
            .statusBarColor(R.color.color_trans)
            .navigationBarColor(R.color.white)
    }
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivBack).setOnSingleClickListener {
            finish()
        }
        findViewById<TextView>(R.id.titleTv).run {
            text = "我的团队"
            setTextColor(ContextCompat.getColor(baseContext, R.color.white))
        }
        // The white back icon and transparent header match the light status-bar text set in
        // initImmersionBar.
        findViewById<ImageView>(R.id.ivBack).setImageResource(R.mipmap.back_white)
        findViewById<RelativeLayout>(R.id.top).setBackgroundColor(ContextCompat.getColor(baseContext, R.color.color_trans))
    }

    override fun getLayoutId()=R.layout.activity_my_team

    /**
     * Loading the team data starts here.
     */
    override fun initData() {
        fetchTeamOrder()
    }

}
