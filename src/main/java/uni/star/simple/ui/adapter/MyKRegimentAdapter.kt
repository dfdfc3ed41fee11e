/*
 * Fills one row per RegimentListBean with the group's image, name, price, state text, joined and
 * missing member counts and end time. It then makes the row open PayResultRegimentActivity.
 * Nothing is kept between binds; each convert call writes every field from its item.
 */
package uni.star.simple.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ImageLoader
import org.jetbrains.anko.internals.AnkoInternals
import uni.star.simple.R
import uni.star.simple.net.bean.RegimentListBean
import uni.star.simple.ui.activity.home.pintuan.PayResultRegimentActivity
import uni.star.simple.util.DateUtils

/**
 * 我的开团: one group I opened as leader per row. A tap opens the group's page, as after opening
 * it ("isKt").
 */
class MyKRegimentAdapter : BaseQuickAdapter<RegimentListBean, BaseViewHolder>(R.layout.listitem_my_k_regiment) {

    override fun convert(holder: BaseViewHolder, item: RegimentListBean) {
        ImageLoader.loadRounded(item.pintuan_image, holder.getView<ImageView>(R.id.goodsImage), 5f, null, R.mipmap.ic_default_product)
        holder.setText(R.id.goodsName, item.pintuan_goods_name)
        holder.setText(R.id.price, "¥${item.pintuan_price}")
        holder.setText(R.id.statusTv, item.pintuangroup_state_text)
        // Example: pintuangroup_joined 3 and pintuangroup_surplus 2 read "已参团3人 | 还差2人".
        holder.setText(R.id.numTv, "已参团${item.pintuangroup_joined}人 | 还差${item.pintuangroup_surplus}人")
        // formatDateTime is handed the end time through toString(), whatever type the bean holds
        // it in.
        holder.setText(R.id.endTimeTv, "结束时间：${DateUtils.formatDateTime(item.pintuangroup_endtime.toString())}")
        holder.itemView.setOnSingleClickListener {
            // Anko turns the two pairs into extras, a Boolean and the group's id.
            AnkoInternals.internalStartActivity(context, PayResultRegimentActivity::class.java,
                arrayOf("isKt" to true, "pintuangroup_id" to item.pintuangroup_id))
        }
    }
}
