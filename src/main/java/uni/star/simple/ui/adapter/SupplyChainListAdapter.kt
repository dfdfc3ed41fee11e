/*
 * Binds the member's hot-product plans and reports promote taps to a listener the screen sets.
 * convert shows the plan's state name, its price converted from cents by this class's own yuan,
 * the order count and the plan period. It wires two clicks: the row opens
 * SupplyChainDetailActivity, and the promote view calls the listener with the position in the data
 * list.
 */
package uni.star.simple.ui.adapter

import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ImageLoader
import java.math.BigDecimal
import uni.star.simple.R
import uni.star.simple.net.bean.SupplyChainListBean
import uni.star.simple.ui.activity.mine.supplychain.SupplyChainDetailActivity
import uni.star.simple.util.DateUtils

/**
 * My hot-product plans. A row opens the plan's detail (the record's "id"); the promote button,
 * shown while the plan runs (applyStatus 2), hands the row's position to the listener.
 */
class SupplyChainListAdapter :
    BaseQuickAdapter<SupplyChainListBean, BaseViewHolder>(R.layout.listitem_supply_chain) {

    /**
     * One listener at a time; setOnItemClickListener replaces it. It takes this class's own
     * interface, so it is a separate setter from the base adapter's item-click listener.
     */
    private var onItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onResult(position: Int)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    override fun convert(holder: BaseViewHolder, item: SupplyChainListBean) {
        ImageLoader.loadRounded(item.cover, holder.getView<ImageView>(R.id.coverIv), 5f, null, R.mipmap.ic_default_product)
        holder.setText(R.id.titleTv, item.title)
        holder.setText(R.id.statusTv, statusName(item.applyStatus))
        // Amounts come in cents, as on the plan's detail.
        holder.setText(R.id.priceTv, "¥${yuan(if ((item.couponPrice ?: 0.0) > 0) item.couponPrice else item.price)}")
        // A null orderNum shows 0.
        holder.setText(R.id.orderNumTv, "订单数：${item.orderNum ?: 0}")
        holder.setText(
            R.id.timeTv,
            "计划周期：${DateUtils.formatDotDateMinute(item.startTime.toString())} - ${DateUtils.formatDotDateMinute(item.endTime.toString())}"
        )
        holder.getView<View>(R.id.promoteTv).apply {
            // Visibility is written on every bind, so a recycled row does not keep the previous
            // plan's button.
            visibility = if (item.applyStatus == 2) View.VISIBLE else View.GONE
            // The position is read at tap time and reduced by headerLayoutCount, so the listener
            // gets an index into data. Example: with one header, adapterPosition 3 gives 2.
            setOnSingleClickListener { onItemClickListener?.onResult(holder.adapterPosition - headerLayoutCount) }
        }
        holder.itemView.setOnSingleClickListener {
            context.startActivity(Intent(context, SupplyChainDetailActivity::class.java).putExtra("id", item.id))
        }
    }

    private fun statusName(applyStatus: Int?): String = when (applyStatus) {
        2 -> "进行中"
        3 -> "等待期"
        4 -> "已达标"
        // 5 and 6 share 未达标; 1, null and unlisted values show an empty label.
        5, 6 -> "未达标"
        else -> ""
    }

    /**
     * Kotlin picks this private member over the package-level yuan of the same signature. It
     * divides by 100 as a Double before building the BigDecimal, then rounds half-up to two
     * places.
     */
    private fun yuan(cents: Double?): String =
        BigDecimal((cents ?: 0.0) / 100).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
}
