/*
 * Requests the personal and team settlement figures when the fragment initializes its data, stores
 * the response body in profitBean and fills the text views of fragment_xingxuan_profit. The
 * constructor's level decides whether the team section is made visible, and the team figures are
 * filled only when the response carries a teamGmvVo object.
 */
package uni.star.simple.ui.activity.mine.profit

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.jallelin.common.ccc.base.BaseFragment
import com.jallelin.common.retrofit.net.subscribeCallback
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.XingStarProfitBean

/**
 * level defaults to 0, which leaves the team section at the visibility set in the layout.
 */
class XingxuanFragment(private val level: Int = 0): BaseFragment() {
    var profitBean: XingStarProfitBean? = null
    private fun loadSettlement() {
        apiService().getDyordersettlement().subscribeCallback(context) {
            profitBean = it.data
            bindData()
        }
    }

    private fun bindData() {
        // 等级 4 和 5 显示团队收益区域
        if (level == 4 || level == 5) {
            view!!.findViewById<ConstraintLayout>(R.id.teamLayout).visibility = View.VISIBLE
        }
        if (profitBean == null) return
        // 查找今日预估收益
        view!!.findViewById<TextView>(R.id.todayProfitTv).text = "${profitBean?.toDayEstimate}"
        //---------查找昨日预估收益
        view!!.findViewById<TextView>(R.id.yesterdayProfitTv).text = "${profitBean?.yesterdayEstimate}"
        // -----------本月预估收益----------------
        view!!.findViewById<TextView>(R.id.monthProfitTv).text = "${profitBean?.currMonthEstimate}"

        // -----------上月收益----------------
        view!!.findViewById<TextView>(R.id.lastMonthTv).text = "${profitBean?.upMonthReceived}"

        //------本月收益--------
        view!!.findViewById<TextView>(R.id.monthTv).text = "${profitBean?.currMonthReceived}"
        // When teamGmvVo is null the method stops here, so the personal figures are already shown
        // while the team views keep the text the layout gives them.
        if (profitBean?.teamGmvVo == null) return
        view!!.findViewById<TextView>(R.id.gmvTotalTv).text = "${profitBean?.teamGmvVo?.gmvTotal}"
        view!!.findViewById<TextView>(R.id.gmvProfitTv).text = "${profitBean?.teamGmvVo?.teamReceivedTotal}"
        view!!.findViewById<TextView>(R.id.monthProTv2).text = profitBean?.teamGmvVo?.currMonthTeamReceived
        view!!.findViewById<TextView>(R.id.monthEstimateTv).text = profitBean?.teamGmvVo?.upMonthTeamReceived
        view!!.findViewById<TextView>(R.id.lastMonthProTv).text = profitBean?.teamGmvVo?.currMonthTeamEstimate
        view!!.findViewById<TextView>(R.id.monthGMVTv).text = "${profitBean?.teamGmvVo?.currMonthTeamGmv}"
        view!!.findViewById<TextView>(R.id.lastMonthGMWTv).text = "${profitBean?.teamGmvVo?.upMonthTeamGmv}"
    }

    override fun getLayoutId(): Int = R.layout.fragment_xingxuan_profit

    override fun initData() {
        loadSettlement()
    }
}
