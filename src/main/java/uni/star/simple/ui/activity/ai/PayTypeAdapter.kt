/*
 * Renders payment options as single-choice rows. Each row shows the payment name and an icon
 * picked by payment code, and its background and check mark follow the item's check flag. A click
 * rewrites the check flags across the whole data list, so the selection lives in the items and not
 * in the views.
 */
package uni.star.simple.ui.activity.ai

import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import uni.star.simple.R
import uni.star.simple.net.bean.PaymentBean

class PayTypeAdapter :
    BaseQuickAdapter<PaymentBean?, BaseViewHolder>(R.layout.listitem_pay_list_type) {
    override fun convert(holder: BaseViewHolder, item: PaymentBean?) {
        holder.setText(R.id.payTypeName, item?.paymentName)
        // Only the two listed codes set an icon; any other code, or a null item, leaves the image
        // view as it was.
        when (item?.paymentCode) {
            "alipay_app" -> holder.getView<ImageView>(R.id.image).setImageResource(R.mipmap.alipay)
            "wxpay_app" -> holder.getView<ImageView>(R.id.image).setImageResource(R.mipmap.we_chat)
        }

        // Selecting an item clears the check on all others
        holder.itemView.setOnSingleClickListener {
            data.forEach {
                it?.check = false
            }
            // For a null item this does nothing, so every row ends up unchecked.
            item?.check = true
            // Rebinds every row so the row that was selected before repaints as unchecked.
            notifyDataSetChanged()
        }
        if (item?.check == true) {
            holder.itemView.background =
                ContextCompat.getDrawable(context, R.drawable.bg_pay_type_true)
            holder.getView<ImageView>(R.id.check).setImageResource(R.mipmap.ic_check_true)
        } else {
            holder.itemView.background =
                ContextCompat.getDrawable(context, R.drawable.bg_pay_type_false)
            holder.getView<ImageView>(R.id.check).setImageResource(R.mipmap.ic_check_false)
        }
    }
}
