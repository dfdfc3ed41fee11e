/*
 * Shows profit statistics in three tabs (task, store, recommend) that share one set of TextViews,
 * picked through a radio group. Selecting a radio button sets tabPosition, and updateTabLayout
 * then relabels, shows or hides the shared views and calls that tab's load method. Each load
 * method binds a cached bean if one exists. Otherwise it requests the bean once, caches it, and
 * binds it only if its tab is still selected. The history and detail links open screens whose
 * extras depend on tabPosition.
 */
package uni.star.simple.ui.activity.mine.profit

import android.content.Intent
import android.view.View
import android.widget.RadioGroup
import com.jallelin.common.ccc.base.BaseFragment
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.ViewClickListener
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import kotlinx.android.synthetic.main.fragment_store_profit.*
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.RecommendProfitBean
import uni.star.simple.net.bean.TaskProfitBean
import uni.star.simple.net.bean.VideoTandianSettlementBean

class StoreProfitFragment : BaseFragment(), ViewClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Current tab: 0 for taskRadioBtn, 1 for storeRadioBtn, 2 for recommondRadioBtn. The network
     * callbacks and onSingleClick read it, so it must be set before updateTabLayout runs.
     */
    var tabPosition = 0
    override fun getLayoutId(): Int =
        R.layout.fragment_store_profit

    /**
     * Per-tab response cache: null until a response with non-null data arrives, and never cleared
     * here, so later tab switches reuse the first data fetched by this fragment instance.
     */
    var taskProfit: TaskProfitBean? = null
    var videoProfit: VideoTandianSettlementBean? = null
    var recommendProfit: RecommendProfitBean? = null

    /**
     * Each branch sets visibility and labels on every shared view, because the previous tab may
     * have changed them. Tab 0 hides the month-arrival pair and both detail layouts, tab 2 shows
     * the layouts and hides the two history links, and an index outside 0..2 changes nothing.
     */
    private fun updateTabLayout(index: Int) {
        when (index) {
            0 -> {
                monthArrivalProfitTv.visibility = View.GONE
                monthArrivalTip.visibility = View.GONE
                laseMonthTip.text = "累计完成悬赏(次)"
                estimateTip.text = "累计获得赏金"

                orderNumTip.text = "完成悬赏(次)"
                todayProfitTip.text = "获得赏金"
                todayLayout.visibility = View.GONE

                orderNumMonthTip.text = "完成悬赏(次)"
                monthProfitTip.text = "获得赏金"
                monthLayout.visibility = View.GONE

                todaySurveyTv.visibility = View.VISIBLE
                monthHitstoryTv.visibility = View.VISIBLE


                // Loading comes after relabelling, so a cached bean is bound under labels that
                // already match its tab.
                loadTaskSettlement()

            }
            1 -> {
                monthArrivalProfitTv.visibility = View.VISIBLE
                monthArrivalTip.visibility = View.VISIBLE
                laseMonthTip.text = "累计探店视频"
                monthArrivalTip.text = "累计探店商家"
                estimateTip.text = "累计探店奖励"

                orderNumTip.text = "探店视频(个)"
                todayProfitTip.text = "探店奖励"
                todayLayout.visibility = View.GONE

                orderNumMonthTip.text = "探店视频(个)"
                monthProfitTip.text = "探店奖励"
                monthLayout.visibility = View.GONE

                todaySurveyTv.visibility = View.VISIBLE
                monthHitstoryTv.visibility = View.VISIBLE
                loadVideoSettlement()
            }
            2 -> {
                monthArrivalProfitTv.visibility = View.VISIBLE
                monthArrivalTip.visibility = View.VISIBLE
                laseMonthTip.text = "累计推荐达人"
                monthArrivalTip.text = "累计推荐商家"
                estimateTip.text = "累计推荐奖励"

                orderNumTip.text = "推荐达人(个)"
                todayProfitTip.text = "累计奖励"
                todayLayout.visibility = View.VISIBLE

                orderNumMonthTip.text = "推荐达人(个)"
                monthProfitTip.text = "累计奖励"
                monthLayout.visibility = View.VISIBLE

                todaySurveyTv.visibility = View.GONE
                monthHitstoryTv.visibility = View.GONE

                loadRecommendSettlement()
            }
        }
    }

    private fun loadVideoSettlement() {
        if (videoProfit != null) {
            bindVideoProfit()
            return
        }
        // A response whose data is null leaves videoProfit null, so the next selection of this tab
        // sends the request again.
        apiService().getVideoTandianSettlement().subscribeCallback(context) { resp ->
            if (resp.data != null) {
                videoProfit = resp.data
                // The tab may change while the request is in flight. For example, select tab 1,
                // then tab 0 before the reply: the reply is cached but not bound over tab 0's
                // values, and returning to tab 1 binds it from the cache.
                if (tabPosition == 1) bindVideoProfit()
            }
        }

    }

    private fun loadRecommendSettlement() {
        if (recommendProfit != null) {
            bindRecommendProfit()
            return
        }
        // Same cache-then-request pattern as loadVideoSettlement, binding only if tab 2 is still
        // selected.
        apiService().getVideoTuiJianSettlement().subscribeCallback(context) { resp ->
            if (resp.data != null) {
                recommendProfit = resp.data
                if (tabPosition == 2) bindRecommendProfit()
            }
        }
    }

    private fun loadTaskSettlement() {
        if(taskProfit!=null){
            bindTaskProfit()
            return
        }
        // Same pattern again for tab 0. Only non-null data is cached and bound.
        apiService().getVideoXuanShangSettlement().subscribeCallback(context){
            if(it.data!=null){
                taskProfit=it.data
                if(tabPosition==0) bindTaskProfit()
            }
        }
    }
    /**
     * Only this binder fills the store count and amount views for today and the month, which sit
     * in todayLayout and monthLayout and are visible only in tab 2.
     */
    private fun bindRecommendProfit(){
        laseMonthProfitTv.text = recommendProfit?.tuijianPeopleTotal
        monthArrivalProfitTv.text = recommendProfit?.tuijianShopTotal
        monthestimateProfitTv.text = "${recommendProfit?.tuijianAwardTotal}"

        orderNumTv.text = recommendProfit?.tuijianPeopleToday
        todayProfitTv.text = "${recommendProfit?.tuijianPeopleAwardToday}"

        storeNumTv.text = recommendProfit?.tuijianShopToday
        storeAmountTv.text = "${recommendProfit?.tuijianShopAwardToday}"

        orderNumMonthTv.text = recommendProfit?.tuijianPeopleMonth
        monthProfitTv.text = "${recommendProfit?.tuijianPeopleAwardMonth}"

        monthStoreNumTv.text = recommendProfit?.tuijianShopMonth
        monthStoreAmountTv.text = "${recommendProfit?.tuijianShopAwardMonth}"

    }
    /**
     * Fills the total, today and month views. storeNumTv and the month store views are left alone
     * because their layouts are hidden in tab 1.
     */
    private fun bindVideoProfit() {
        laseMonthProfitTv.text = videoProfit?.tandianVideoTotal
        monthArrivalProfitTv.text = videoProfit?.tandianShopTotal
        monthestimateProfitTv.text = "${videoProfit?.tandianAwardTotal}"

        orderNumTv.text = videoProfit?.tandianVideoToday
        todayProfitTv.text = "${videoProfit?.tandianAwardToDay}"

        orderNumMonthTv.text = videoProfit?.tandianVideoMonth
        monthProfitTv.text = "${videoProfit?.tandianAwardMonth}"
    }
    /**
     * Leaves monthArrivalProfitTv unset because tab 0 hides it, so it may still hold another tab's
     * value.
     */
    private fun bindTaskProfit(){
        laseMonthProfitTv.text = taskProfit?.xuanshangTotal
        monthestimateProfitTv.text = "${taskProfit?.xuanshangAwardTotal}"

        orderNumTv.text = taskProfit?.xuanshangToday
        todayProfitTv.text = "${taskProfit?.xuanshangAwardToDay}"

        orderNumMonthTv.text = taskProfit?.xuanshangMonth
        monthProfitTv.text = "${taskProfit?.xuanshangAwardMonth}"
    }

    /**
     * Starts on tab 0 and triggers its load. The radio group's checked button is not set here, so
     * it must already match tab 0.
     */
    override fun initData() {
        super.initData()
        tabPosition = 0
        updateTabLayout(tabPosition)
    }

    /**
     * Registers the click and check listeners. Until then, radio changes do not reach
     * updateTabLayout.
     */
    override fun initView() {
        initListeners()

        todaySurveyTv.setOnSingleClickListener(this)
        monthHitstoryTv.setOnSingleClickListener(this)
        profitDetailTv.setOnSingleClickListener(this)
        radioGroup.setOnCheckedChangeListener(this)
    }

    /**
     * An unrecognised id keeps the previous tabPosition, but updateTabLayout still runs and
     * rebinds that tab, from the cache when one exists.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            R.id.taskRadioBtn -> {
                tabPosition = 0
            }
            R.id.storeRadioBtn -> {
                tabPosition = 1
            }
            R.id.recommondRadioBtn -> {
                tabPosition = 2
            }
        }
        updateTabLayout(tabPosition)
    }

    /**
     * The two history links open HistorySurveyActivity with groupBy 1 for todaySurveyTv or 2 for
     * monthHitstoryTv, and type "store" for tab 1 or "task" for tab 0. Tab 2 has no branch, and
     * both links are hidden there.
     */
    override fun onSingleClick(v: View) {
        if (v == todaySurveyTv) {
            when (tabPosition) {
                1 -> startActivity(
                    Intent(
                        context,
                        HistorySurveyActivity::class.java
                    ).putExtra("groupBy", 1).putExtra("type", "store")
                )
                0 -> startActivity(
                    Intent(
                        context,
                        HistorySurveyActivity::class.java
                    ).putExtra("groupBy", 1).putExtra("type", "task")
                )
            }
        } else if (v == monthHitstoryTv) {
            when (tabPosition) {
                1 -> startActivity(
                    Intent(
                        context,
                        HistorySurveyActivity::class.java
                    ).putExtra("groupBy", 2).putExtra("type", "store")
                )
                0 -> startActivity(
                    Intent(
                        context,
                        HistorySurveyActivity::class.java
                    ).putExtra("groupBy", 2).putExtra("type", "task")
                )
            }
        } else if (v == profitDetailTv) {
            // Tab 0 opens XingStarProfitActivity with type 1 and tab 1 with type 2. Any other
            // position, including 2, opens MyRecommendActivity.
            when (tabPosition) {
                0 -> startActivity(Intent(context, XingStarProfitActivity::class.java).putExtra("type", 1))
                1 -> startActivity(Intent(context, XingStarProfitActivity::class.java).putExtra("type", 2))
                else->startActivity(Intent(context, MyRecommendActivity::class.java))
            }

        }
    }

    private fun initListeners() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
