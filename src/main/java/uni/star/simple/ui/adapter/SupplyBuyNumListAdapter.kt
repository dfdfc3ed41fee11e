/*
 * Binds one buyer per row: a circular avatar with a default image, the member name and the order
 * count. Paid, completed and expired counts each sit above their label on two lines; for example,
 * payNum 3 shows "3" with the paid label below.
 */
package uni.star.simple.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallelin.common.util.ImageLoader
import uni.star.simple.R
import uni.star.simple.net.bean.SupplyChainOrderBuyPeopleListBean

class SupplyBuyNumListAdapter : BaseQuickAdapter<SupplyChainOrderBuyPeopleListBean?, BaseViewHolder>(R.layout.listitem_supply_num) {
    override fun convert(holder: BaseViewHolder, item: SupplyChainOrderBuyPeopleListBean?) {
        ImageLoader
                .loadCircle(
                        item?.icon,
                        holder.getView(R.id.userIcon),
                        null,
                        R.mipmap.ic_default_atatar
                )

        holder.setText(R.id.nameTv, item?.memberName)
        // The counts are inserted through string templates, so a null field appears as the text
        // "null".
        holder.setText(R.id.orderNumberTv, "订单数：${item?.orderNum}")
        holder.setText(R.id.payTv, "${item?.payNum}\n已支付")
        holder.setText(R.id.overTv, "${item?.successNum}\n已完成")
        holder.setText(R.id.dateTv, "${item?.expiryNum}\n已失效")
    }
}
