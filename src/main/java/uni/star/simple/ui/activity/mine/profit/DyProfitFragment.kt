/*
 * Shows team-head settlement figures for the "dy" type. initView wires three links that pass "dy"
 * to the history and detail screens, relabels the two tip views, then loads the settlement. The
 * callback stores the bean in teamHeadProfit and only then calls bindProfitViews, which reads that
 * field rather than a parameter, so the field must be set before binding.
 */
package uni.star.simple.ui.activity.mine.profit

import android.content.Intent
import com.jallelin.common.ccc.base.BaseFragment
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import kotlinx.android.synthetic.main.fragment_other_profit.*
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.TeamHeadProfitBean

class DyProfitFragment : BaseFragment() {

    /**
     * Holds the last bean that arrived with non-null data, and stays null until one does.
     */
    var teamHeadProfit: TeamHeadProfitBean? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_other_profit
    }

    override fun initView() {
        todayHistoryTv.setOnSingleClickListener {
            startActivity(
                Intent(context, HistorySurveyActivity::class.java)
                    .putExtra("groupBy", 1)
                    .putExtra("type", "dy")
            )
        }
        monthHistoryTv.setOnSingleClickListener {
            startActivity(
                Intent(context, HistorySurveyActivity::class.java)
                    .putExtra("groupBy", 2)
                    .putExtra("type", "dy")
            )
        }
        profitDetailTv.setOnSingleClickListener {
            startActivity(
                Intent(context, ProfitDetailSetActivity::class.java)
                    .putExtra("type", "dy")
            )
        }
        todayProfitTip.text = "预估获得收益"
        monthProfitTip.text = "预估获得收益"
        loadTeamProfit()
    }

    private fun loadTeamProfit() {
        apiService().getCommonSettlement(20).subscribeCallback<com.jallelin.common.retrofit.net.BaseBean<TeamHeadProfitBean>>(context)
        {
            // Responses without data are ignored, so values already on screen stay as they were.
            if (it.data != null) {
                teamHeadProfit = it.data
                bindProfitViews()
            }
        }
    }

    private fun bindProfitViews() {
        // Returns early if no data has arrived yet.
        if (teamHeadProfit == null) return
        laseMonthProfitTv.text = teamHeadProfit?.upMonthReceived
        monthArrivalProfitTv.text = teamHeadProfit?.currMonthReceived
        orderNumTv.text = teamHeadProfit?.toDayOrderCount
        // 今日预估获益
        todayProfitTv.text = teamHeadProfit?.toDayReceived
        orderNumMonthTv.text = teamHeadProfit?.currMonthOrderCount
        // remark 当月预估收益
        monthProfitTv.text = teamHeadProfit?.currMonthEstimate
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
