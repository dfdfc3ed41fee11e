/*
 * Shows payment options as a single-choice list. Each row picks an icon by payment code, shows the
 * name and draws the check mark from the item's check flag. A tap clears check on every item, sets
 * it on the tapped one and rebinds the whole list, so afterwards one item is checked.
 */
package uni.star.simple.ui.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ImageLoader
import uni.star.simple.R
import uni.star.simple.net.bean.PaymentBean

/**
 * 支付方式
 */
class PayTypeAdapter : BaseQuickAdapter<PaymentBean?, BaseViewHolder>(R.layout.listitem_pay_type) {

    override fun convert(holder: BaseViewHolder, item: PaymentBean?) {
        val payIco = holder.getView<ImageView>(R.id.payIco)
        val payName = holder.getView<TextView>(R.id.payName)
        // Only these two codes load an icon. Any other code leaves the ImageView with whatever it
        // already showed.
        if (item?.paymentCode == "alipay_app") {
            ImageLoader.loadWithPlaceholder(R.mipmap.alipay, payIco)
        } else if (item?.paymentCode == "wxpay_app") {
            ImageLoader.loadWithPlaceholder(R.mipmap.we_chat, payIco)
        }
        payName.text = item?.paymentName
        // The listener captures this row's item, so it is set again on each bind.
        holder.itemView.setOnSingleClickListener {
            for (i in data) {
                i?.check = false
            }
            item?.check = true
            notifyDataSetChanged()
        }
        // The check icon is redrawn from the flag each time, which keeps rebound rows in step
        // after notifyDataSetChanged.
        if (item?.check == true) {
            holder.getView<ImageView>(R.id.check).setImageResource(R.mipmap.ic_check_true)
        } else {
            holder.getView<ImageView>(R.id.check).setImageResource(R.mipmap.ic_check_false)
        }
    }
}
