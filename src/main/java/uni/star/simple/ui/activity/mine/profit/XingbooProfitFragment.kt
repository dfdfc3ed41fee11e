/*
 * Requests the team settlement summary when the fragment initializes its data, keeps the response
 * body in profitBean and copies its totals, monthly received, estimated and GMV values into the
 * text views of fragment_xingboo_profit.
 */
package uni.star.simple.ui.activity.mine.profit

import android.widget.TextView
import com.jallelin.common.ccc.base.BaseFragment
import com.jallelin.common.retrofit.net.subscribeCallback
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.XingbooProfitBean

class XingbooProfitFragment : BaseFragment() {
    /**
     * Holds the last response body and stays null until the subscribeCallback callback runs.
     */
    var profitBean: XingbooProfitBean? = null

    private fun loadSettlement() {
        apiService().getTeamSettlement().subscribeCallback(context) {
            // Stored before binding because bindData reads only this field and returns early when
            // the response had no data.
            profitBean = it.data
            bindData()
        }
    }

    private fun bindData() {
        if (profitBean == null) return
        // view!! throws if the callback arrives after the fragment's view is gone, and the catch
        // then logs the exception and leaves the remaining views unset.
        try {
            // 查找卖出GMV
            view!!.findViewById<TextView>(R.id.xingbooTotalTv).text = "${profitBean?.teamOrderTotalGmv}"
            // 查找卖出GMV
            view!!.findViewById<TextView>(R.id.xingbooGmvTv).text = "${profitBean?.teamOrderSettlementGmv}"

            // 查找营收收益信息本月收益
            view!!.findViewById<TextView>(R.id.monthProTv2).text = profitBean?.currMonthTeamReceived
            //上个月收益
            view!!.findViewById<TextView>(R.id.monthEstimateTv).text = profitBean?.upMonthTeamReceived
            //本月预估收益
            view!!.findViewById<TextView>(R.id.lastMonthProTv).text = profitBean?.currMonthTeamEstimate
            //本月GMV
            view!!.findViewById<TextView>(R.id.monthGMVTv).text = "${profitBean?.currMonthTeamGmv}"
            //上月GMV
            view!!.findViewById<TextView>(R.id.lastMonthGMWTv).text = "${profitBean?.upMonthTeamGmv}"
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun initData() {
        loadSettlement()
    }

    override fun getLayoutId(): Int = R.layout.fragment_xingboo_profit
}
