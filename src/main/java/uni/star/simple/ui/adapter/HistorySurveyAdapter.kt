/*
 * Binds profit-history rows. The time shows day when groupBy is 1 and month otherwise. The type
 * string picks which count field and which two captions appear. The estimated earnings always show
 * after a ¥ sign.
 */
package uni.star.simple.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import uni.star.simple.R
import uni.star.simple.net.bean.HistoryProfitListBean

class HistorySurveyAdapter(private val groupBy: Int?) :
    BaseQuickAdapter<HistoryProfitListBean?, BaseViewHolder>(R.layout.listitem_history_survey) {
    /**
     * Values other than the strings listed in convert skip the when. Those rows keep the count and
     * captions from the layout or the recycled holder.
     */
    var type: String? = ""

    override fun convert(helper: BaseViewHolder, item: HistoryProfitListBean?) {
        // A null groupBy falls to month. A null item or field prints as "null" through toString.
        if (groupBy != null && groupBy == 1) {
            helper.setText(com.core.util.R.id.time, item?.day.toString())
        } else {
            helper.setText(com.core.util.R.id.time, item?.month.toString())
        }
        when (type) {
            "task" -> {
                helper.setText(R.id.totalIncomeTv, item?.orderCount)
                helper.setText(R.id.tipTv1, "收益笔数")
                helper.setText(R.id.tipTv2, "悬赏收益")
            }

            "store" -> {
                helper.setText(R.id.totalIncomeTv, item?.orderCount)
                helper.setText(R.id.tipTv1, "探店视频数")
                helper.setText(R.id.tipTv2, "探店收益")
            }

            "dy", "pt", "order", "other" -> {
                // These four types read toDayOrderCount, while task and store read orderCount.
                helper.setText(R.id.totalIncomeTv, item?.toDayOrderCount)
                helper.setText(R.id.tipTv1, "付款订单数")
                helper.setText(R.id.tipTv2, "预估收益")
            }
        }
        helper.setText(R.id.moneyTv, "¥${item?.estimationEarnings}")
    }
}
