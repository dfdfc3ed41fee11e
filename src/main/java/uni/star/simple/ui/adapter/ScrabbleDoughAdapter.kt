package uni.star.simple.ui.adapter

import android.graphics.Paint
import android.os.CountDownTimer
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ImageLoader
import org.jetbrains.anko.internals.AnkoInternals
import uni.star.simple.R
import uni.star.simple.net.bean.PintuanListBean
import uni.star.simple.ui.activity.home.pintuan.PintuanDetailActivity
import uni.star.simple.util.DateUtils

/**
 * 拼团商品列表: one group-buy product per row, with the time left until the activity ends. A tap
 * opens the product's group-buy detail.
 */
class ScrabbleDoughAdapter : BaseQuickAdapter<PintuanListBean, BaseViewHolder>(R.layout.listitem_scrabble_dough) {

    /** The rows' running countdowns, which the screen stops through cancelCountdowns as it goes. */
    private val countdowns = HashSet<CountDownTimer>()

    override fun convert(holder: BaseViewHolder, item: PintuanListBean) {
        ImageLoader.loadRounded(item.pintuan_image, holder.getView<ImageView>(R.id.goodsImage), 5f, null, R.mipmap.ic_default_product)
        holder.setText(R.id.goodsName, item.pintuan_goods_name)
        holder.setText(R.id.price, "¥${item.pintuan_price}")
        holder.getView<TextView>(R.id.priceOld).apply {
            text = "¥${item.pintuan_goods_price}"
            paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        }
        holder.setText(R.id.numTv, "${item.min_limit_number}人成团 | 已拼${item.participate_num}件")

        // A recycled row stops the countdown of the item it showed before. The end time is in epoch
        // seconds; a missing one leaves the time at 00.
        (holder.itemView.tag as? CountDownTimer)?.let { it.cancel(); countdowns.remove(it) }
        holder.setGone(R.id.tv_day, true)
        CountdownFormatter(holder).invoke(0)
        val end = item.pintuan_end_time?.toLongOrNull()
        holder.itemView.tag = if (end == null) null
        else DateUtils.startCountdown(end - System.currentTimeMillis() / 1000, CountdownFormatter(holder))
            ?.also { countdowns.add(it) }

        holder.itemView.setOnSingleClickListener {
            AnkoInternals.internalStartActivity(context, PintuanDetailActivity::class.java, arrayOf("pintuanId" to item.pintuan_id))
        }
    }

    /** Stops every row's countdown, for a screen that is going away. */
    fun cancelCountdowns() {
        countdowns.forEach { it.cancel() }
        countdowns.clear()
    }
}
