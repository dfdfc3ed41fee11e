/*
 * Lists refund reasons by their reasonInfo text. A tap on a row goes through
 * setOnSingleClickListener to the one listener registered with setOnClickListener, which receives
 * that row's bean.
 */
package uni.star.simple.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import uni.star.simple.R
import uni.star.simple.net.bean.RefundReasonListBean

class RefundReasonAdapter : BaseQuickAdapter<RefundReasonListBean?, BaseViewHolder>(R.layout.listitem_refund_reason) {

    /**
     * Only one listener is held, so a later setOnClickListener call replaces it. Taps made before
     * any registration do nothing.
     */
    private var clickListener: OnReasonClickListener? = null

    override fun convert(holder: BaseViewHolder, item: RefundReasonListBean?) {
        holder.setText(R.id.reasonNameTv, item?.reasonInfo)
        holder.itemView.setOnSingleClickListener {
            clickListener?.onReasonClick(item)
        }
    }

    interface OnReasonClickListener {
        fun onReasonClick(item: RefundReasonListBean?)
    }

    fun setOnClickListener(onClick: OnReasonClickListener) {
        this.clickListener = onClick
    }
}
