/*
 * Shows a team-head profit summary. initView wires three links to history and detail screens, each
 * tagged with type "pt", sets the two tip labels, and then requests the settlement. The request
 * callback stores a non-null payload in teamHeadProfit and binds it into six text views.
 * teamHeadProfit is the state shared between the network callback and bindProfitViews.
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

class PtProfitFragment : BaseFragment() {
    var teamHeadProfit: TeamHeadProfitBean? = null

    /**
     * A response with null data is ignored, so the views keep whatever they showed before.
     */
    private fun loadTeamHeadSettlement() {
        apiService().getTeamHeadSettlement().subscribeCallback(
            context
        ) {
            if (it.data != null) {
                teamHeadProfit = it.data
                bindProfitViews()
            }
        }
    }

    private fun bindProfitViews() {
        // The early return keeps the views unchanged when no payload has arrived yet.
        if (teamHeadProfit == null) return
        laseMonthProfitTv.text = teamHeadProfit?.upMonthReceived
        monthArrivalProfitTv.text = teamHeadProfit?.currMonthReceived
        orderNumTv.text = teamHeadProfit?.toDayOrderCount
        todayProfitTv.text = teamHeadProfit?.toDayReceived
        orderNumMonthTv.text = teamHeadProfit?.currMonthOrderCount
        monthProfitTv.text = teamHeadProfit?.currMonthEstimate
    }

    override fun getLayoutId() = R.layout.fragment_other_profit

    override fun initView() {
        // The today button sends groupBy 1 and the month button sends groupBy 2. Both open the
        // same HistorySurveyActivity.
        todayHistoryTv.setOnSingleClickListener {
            startActivity(
                Intent(
                    context,
                    HistorySurveyActivity::class.java
                ).putExtra("groupBy", 1).putExtra("type", "pt")
            )
        }
        monthHistoryTv.setOnSingleClickListener {
            startActivity(
                Intent(
                    context,
                    HistorySurveyActivity::class.java
                ).putExtra("groupBy", 2).putExtra("type", "pt")
            )
        }
        profitDetailTv.setOnSingleClickListener {
            startActivity(Intent(context, ProfitDetailSetActivity::class.java).putExtra("type", "pt"))
        }
        todayProfitTip.text = "预估获得收益"
        monthProfitTip.text = "预估获得收益"
        // The load runs last, after the listeners and labels are in place.
        loadTeamHeadSettlement()
    }
}
