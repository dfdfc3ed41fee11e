/*
 * Shows order settlement figures for the platform picked in a radio group, and links to history
 * and detail screens. initView wires the radio group and three taps, then does a first load with
 * checkedType 0. Each radio change maps the checked button to a type code, shows the loading
 * dialog and reloads. loadOrderSettlement stores the response in orderProfitBean, and
 * bindProfitViews copies its fields into the text views.
 */
package uni.star.simple.ui.activity.mine.profit

import android.content.Intent
import android.widget.RadioGroup
import com.jallelin.common.ccc.base.BaseFragment
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import kotlinx.android.synthetic.main.fragment_order_profit.*
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.OrderProfitBean

class OrderProfitFragment : BaseFragment(), RadioGroup.OnCheckedChangeListener {

    /**
     * Type code sent to getOrderSettlement. onCheckedChanged sets it to 0, 1 or 3; no button maps
     * to 2. It starts at 0, so the first load matches radioOut.
     */
    var checkedType = 0
    /**
     * Latest response data. It is null before the first response, or when the response has no
     * data; bindProfitViews then leaves the views as they were.
     */
    var orderProfitBean: OrderProfitBean? = null

    override fun initView() {
        radioGroup.setOnCheckedChangeListener(this)

        todaySurveyTv.setOnSingleClickListener {//今日结算
            // The same pattern appears in OtherProfitFragment: groupBy 1 groups history by day and
            // 2 groups it by month, and the type extra "order" selects this income kind.
            startActivity(Intent(context, HistorySurveyActivity::class.java).putExtra("groupBy", 1).putExtra("type", "order"))
        }
        monthHitstoryTv.setOnSingleClickListener {//今月结算
            startActivity(Intent(context, HistorySurveyActivity::class.java).putExtra("groupBy", 2).putExtra("type", "order"))
        }
        profitDetailTv.setOnSingleClickListener { //收益结算明细
            startActivity(Intent(context, ProfitDetailSetActivity::class.java).putExtra("type", "order"))
        }
        loadOrderSettlement()
    }

    private fun loadOrderSettlement() {
        // onError only dismisses the dialog, so after a failed reload the previous figures stay on
        // screen while checkedType already holds the new code.
        apiService().getOrderSettlement(checkedType).subscribeCallback(context,
            onError = { getLoadingDialog().dismiss() },
            onNext = {
                getLoadingDialog().dismiss()
                //收益
                orderProfitBean = it.data
                bindProfitViews()
            })
    }

    private fun bindProfitViews() {
        // Returns before any view is touched, so a response with no data keeps the old text.
        if (orderProfitBean == null) return
        laseMonthProfitTv.text = orderProfitBean?.upMonthReceived.toString()
        monthArrivalProfitTv.text = orderProfitBean?.currMonthEstimation.toString()
        monthestimateProfitTv.text = orderProfitBean?.totalReceived.toString()
        //今日
        orderNumTv.text = orderProfitBean?.toDayOrderCount
        todayProfitTv.text = orderProfitBean?.toDayEstimation.toString()
        //本月
        orderNumMonthTv.text = orderProfitBean?.currMonthOrderCount
        // currMonthEstimation is also shown in monthArrivalProfitTv above, so both views show the
        // same value.
        monthProfitTv.text = orderProfitBean?.currMonthEstimation.toString()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_order_profit
    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // An id not listed keeps the previous checkedType, but the reload below still runs.
        when (checkedId) {
            R.id.radioOut -> {
                checkedType = 0
            }
            R.id.radioTikTok -> {
                checkedType = 1
            }
            R.id.radioXingbopo -> {
                checkedType = 3
            }
        }
        // loadOrderSettlement dismisses the dialog on either outcome.
        getLoadingDialog().show()
        loadOrderSettlement()
    }

}
