/*
 * Shows settlement figures for income type "other", with no platform filter. initView sets up
 * three navigation taps and fixed tip labels, then fetches once through loadOtherSettlement. That
 * method stores the response and writes the views in the same callback.
 */
package uni.star.simple.ui.activity.mine.profit

import android.content.Intent
import com.jallelin.common.ccc.base.BaseFragment
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import kotlinx.android.synthetic.main.fragment_other_profit.*
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.OtherProfitBean

/**
 * 投放收益
 * type = other
 */
class OtherProfitFragment : BaseFragment() {

    /**
     * Latest response data. It stays null until a response arrives, and becomes null again if a
     * response has no data.
     */
    var profitBean: OtherProfitBean? = null

    override fun initView() {
        //点击事件
        todayHistoryTv.setOnSingleClickListener {//去历史投放-今日-<type = other> groupBy 分组类型1.按照天分组2.按照月分组
            // groupBy 1 groups history by day and groupBy 2 (below) groups it by month. The
            // "other" type selects this income kind in HistorySurveyActivity.
            startActivity(Intent(context, HistorySurveyActivity::class.java).putExtra("groupBy", 1).putExtra("type", "other"))
        }
        monthHistoryTv.setOnSingleClickListener {//去历史投放-月分组
            startActivity(Intent(context, HistorySurveyActivity::class.java).putExtra("groupBy", 2).putExtra("type", "other"))
        }
        profitDetailTv.setOnSingleClickListener {//点击投放收益明细
            startActivity(Intent(context, ProfitDetailSetActivity::class.java).putExtra("type", "other"))
        }
        //收益提示文案
        todayProfitTip.text = "预估获得收益"
        // The same label is set on both tips, so the today and month rows read alike.
        monthProfitTip.text = "预估获得收益"

        loadOtherSettlement()
    }

    private fun loadOtherSettlement() {
        // Only onNext is given and no loading dialog is used. A failed request leaves the views
        // with whatever text they already had.
        apiService().getOtherOrderSettlement().subscribeCallback(context,
            onNext = {
                profitBean = it.data
                if (profitBean == null) return@subscribeCallback
                laseMonthProfitTv.text = profitBean?.upMonthReceived.toString()
                monthArrivalProfitTv.text = profitBean?.currMonthReceived.toString()
                //今日
                orderNumTv.text = profitBean?.toDayOrderCount
                todayProfitTv.text = profitBean?.toDayReceived.toString()
                //本月
                orderNumMonthTv.text = profitBean?.currMonthOrderCount
                monthProfitTv.text = profitBean?.currMonthEstimate.toString()
            })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_other_profit
    }

}
