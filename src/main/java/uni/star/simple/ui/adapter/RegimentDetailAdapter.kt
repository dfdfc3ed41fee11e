/*
 * Binds each group a leader opened to a row with image, name, price, a combined line of views,
 * members and state, and the end time. The join button and the row's click follow one rule,
 * is_accession == 1. So the button shows exactly when a tap can open ParticipatePtActivity with
 * the group's pintuangroup_id.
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
import uni.star.simple.ui.activity.home.pintuan.ParticipatePtActivity
import uni.star.simple.util.DateUtils

/**
 * 团详情: the groups a leader opened. A tap on a group that still takes members (is_accession 1)
 * opens the join page.
 */
class RegimentDetailAdapter : BaseQuickAdapter<RegimentListBean, BaseViewHolder>(R.layout.listitem_regiment_detail) {

    override fun convert(holder: BaseViewHolder, item: RegimentListBean) {
        ImageLoader.loadRounded(item.pintuan_image, holder.getView<ImageView>(R.id.goodsImage), 5f, null, R.mipmap.ic_default_product)
        holder.setText(R.id.goodsName, item.pintuan_goods_name)
        holder.setText(R.id.price, "¥${item.pintuan_price}")
        // Example: view_num 12, pintuangroup_joined 3 and state text S read "12人查看 | 已参团3人 | S".
        holder.setText(R.id.numTv, "${item.view_num}人查看 | 已参团${item.pintuangroup_joined}人 | ${item.pintuangroup_state_text}")
        // The end time goes to formatDateTime through toString(), whatever type the bean holds it
        // in.
        holder.setText(R.id.endTimeTv, "结束时间：${DateUtils.formatDateTime(item.pintuangroup_endtime.toString())}")
        holder.setGone(R.id.joinBtn, item.is_accession != 1)
        holder.itemView.setOnSingleClickListener {
            // A row that cannot be joined still takes the tap but starts nothing.
            if (item.is_accession == 1) {
                AnkoInternals.internalStartActivity(context, ParticipatePtActivity::class.java, arrayOf("pintuangroup_id" to item.pintuangroup_id))
            }
        }
    }
}
