/*
 * Shows a summary of large-order settlement figures. initView wires the detail link and requests
 * the settlement once, and the callback copies each field of the returned bean into its text view.
 * No state is kept, and the views keep their layout text until a response with non-null data
 * arrives.
 */
package uni.star.simple.ui.activity.mine.profit

import android.content.Intent
import com.jallelin.common.ccc.base.BaseFragment
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import kotlinx.android.synthetic.main.fragment_big_profit.*
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.BigProfitBean

class BigProfitFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_big_profit
    }

    override fun initView() {
        todaySurveyTv.setOnSingleClickListener {
        }
        monthHitstoryTv.setOnSingleClickListener {
        }
        profitDetailTv.setOnSingleClickListener {
            // Opens the detail list with type "big_order".
            startActivity(Intent(context,ProfitDetailSetActivity::class.java).putExtra("type","big_order"))
        }
        loadBigProfit()
    }

    private fun loadBigProfit() {
        apiService().getBigDoudianSettlement().subscribeCallback<com.jallelin.common.retrofit.net.BaseBean<BigProfitBean>>(context)
        {
            if (it.data != null) {
                // Calling toString() on a null field shows the text "null". Both
                // monthestimateProfitTv and monthProfitTv receive currMonthEstimation.
                laseMonthProfitTv.text=it.data?.upMonthReceived.toString()
                monthArrivalProfitTv.text=it.data?.currMonthReceived.toString()
                monthestimateProfitTv.text=it.data?.currMonthEstimation.toString()
                orderNumTv.text=it.data?.toDayOrderCount.toString()
                todayProfitTv.text=it.data?.toDayEstimation.toString()
                orderNumMonthTv.text=it.data?.currMonthOrderCount.toString()
                monthProfitTv.text=it.data?.currMonthEstimation.toString()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
