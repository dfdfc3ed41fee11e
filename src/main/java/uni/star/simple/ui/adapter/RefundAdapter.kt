/*
 * Binds refund records into list rows and opens the refund detail screen on tap. A goodsId of zero
 * marks a multi-goods refund: it decides both which of the two layouts is revealed and whether
 * RefundDetailActivity receives refundType "1" (goodsId 0) or "2" (anything else). Status text
 * comes from refundState, with sellerState deciding the outcome once refundState is 3.
 */
package uni.star.simple.ui.adapter

import android.content.Intent
import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ImageLoader

import uni.star.simple.R
import uni.star.simple.net.bean.RefundBean
import uni.star.simple.ui.activity.mine.order.refund.RefundDetailActivity

class RefundAdapter :
    BaseQuickAdapter<RefundBean?, BaseViewHolder>(R.layout.listitem_refund) {


    override fun convert(holder: BaseViewHolder, item: RefundBean?) {
        holder.setText(R.id.storeNameTv,item?.storeName)
        holder.setText(R.id.refundNumTv,"退款单号：${item?.refundSn}")
        holder.setText(R.id.orderNoTv,"订单号：${item?.orderSn}")
        holder.setText(R.id.num,"x${item?.goodsNum}")
        holder.setText(R.id.num2,"共${item?.goodsNum}件商品")
        holder.setText(R.id.price,"¥${item?.refundAmount}")
        holder.setText(R.id.price2,"¥${item?.refundAmount}")
        ImageLoader.loadRounded(item?.goodsImage,holder.getView<ImageView>(R.id.image),5f)
        holder.setText(R.id.title,item?.goodsName)
        // Both layouts are hidden first so a recycled row ends up showing exactly one of them
        // after the goodsId check below.
        holder.setGone(R.id.singleLayout,true)
        holder.setGone(R.id.multipleLayout,true)

        // refundState 1 or 2 reads as in progress, and any value other than 1, 2 or 3 as failed;
        // for 3, sellerState 1, 2 and 3 give in progress, success and failure, and another
        // sellerState leaves the previous text.
        when (item?.refundState) {
            1,2 -> {
                holder.setText(R.id.refundStatusTv,"退款中")
                holder.setText(R.id.refundStatus2Tv,"退款中")
            }

            3 -> when (item?.sellerState) {
                1 -> {
                    holder.setText(R.id.refundStatusTv,"退款中")
                    holder.setText(R.id.refundStatus2Tv,"退款中")
                }
                2 -> {
                    holder.setText(R.id.refundStatusTv,"退款成功")
                    holder.setText(R.id.refundStatus2Tv,"退款成功")
                }
                3 -> {
                    holder.setText(R.id.refundStatusTv,"退款失败")
                    holder.setText(R.id.refundStatus2Tv,"退款失败")
                }
            }
            else -> {
                holder.setText(R.id.refundStatusTv,"退款失败")
                holder.setText(R.id.refundStatus2Tv,"退款失败")
            }
        }

        // A null item also counts as non-zero here (null != 0), matching startRefundDetail, which
        // sends it down the refundType "2" path.
        if (item?.goodsId != 0) {
            holder.setVisible(R.id.singleLayout,true)
        }else{
            holder.setVisible(R.id.multipleLayout,true)
        }
        // The card and the whole row both open the same detail screen.
        holder.getView<View>(R.id.cardView).setOnSingleClickListener {
            startRefundDetail(item)
        }
        holder.itemView.setOnSingleClickListener {
            startRefundDetail(item)
        }
    }

    private fun startRefundDetail(item: RefundBean?) {

        if (item?.goodsId == 0) {
            context.startActivity(
                Intent(context, RefundDetailActivity::class.java)
                    .putExtra("refundId", item?.refundId.toString())
                    .putExtra("refundType", "1")
            )
        }else{
            context.startActivity(
                Intent(context, RefundDetailActivity::class.java)
                    .putExtra("refundId", item?.refundId.toString())
                    .putExtra("refundType", "2")
            )
        }
    }
}
