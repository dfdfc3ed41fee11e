package uni.star.simple.ui.adapter

import android.content.Intent
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import uni.star.simple.R
import uni.star.simple.net.bean.DetailMonthVoListBean
import uni.star.simple.ui.activity.mine.profit.BigProfitDetailsActivity
import uni.star.simple.ui.activity.mine.profit.OtherProfitDetailActivity
import uni.star.simple.ui.activity.mine.profit.ProfitDetailActivity

/**
 * One row per settlement month (received, pending and total). A tap opens that month's detail
 * list for the settlement kind set with setType: "order" → ProfitDetailActivity, "big_order" →
 * BigProfitDetailsActivity, the others ("dy", "pt", "other") → OtherProfitDetailActivity.
 */
class ProfitDetailSetAdapter :
    BaseQuickAdapter<DetailMonthVoListBean, BaseViewHolder>(R.layout.listitem_profit_detail_set) {

    private var type: String? = ""

    init {
        setOnItemClickListener { _, _, position ->
            val screen = when (type) {
                "order" -> ProfitDetailActivity::class.java
                "big_order" -> BigProfitDetailsActivity::class.java
                else -> OtherProfitDetailActivity::class.java
            }
            context.startActivity(
                Intent(context, screen)
                    .putExtra("type", type)
                    .putExtra("item", getItem(position))
            )
        }
    }

    fun setType(type: String?) {
        this.type = type
    }

    override fun convert(holder: BaseViewHolder, item: DetailMonthVoListBean) {
        holder.setText(R.id.monthTv, item.month)
        holder.setText(R.id.xingdouedTv, item.settlementMoney)
        holder.setText(R.id.xingdouNoTv, item.immediatelyMoney)
        holder.setText(R.id.totalXingdouTv, item.sumMoney)
    }
}
