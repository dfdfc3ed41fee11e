/*
 * Shows payment methods as a single-choice list: the choice is kept in each item's check flag, a
 * tap clears the flag on all items in data, sets it on the tapped one and redraws every row, and
 * convert then draws the checked or unchecked icon from the flag.
 */
package uni.star.simple.ui.adapter

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ImageLoader

import uni.star.simple.R
import uni.star.simple.net.bean.PHPPayTypeInfoBean

class PtPayTypeAdapter :
    BaseQuickAdapter<PHPPayTypeInfoBean?, BaseViewHolder>(R.layout.listitem_pay_type) {


    override fun convert(holder: BaseViewHolder, item: PHPPayTypeInfoBean?) {
        val payIco = holder.getView<ImageView>(R.id.payIco)
        val payName = holder.getView<TextView>(R.id.payName)
        // Only these two aliases set an icon; any other alias leaves payIco showing whatever it
        // last held.
        if(item?.pay_alias == "alipay_app"){
            ImageLoader.loadWithPlaceholder(R.mipmap.alipay,payIco);
        }else if(item?.pay_alias == "wxpay_app"){
            ImageLoader.loadWithPlaceholder(R.mipmap.we_chat,payIco);
        }
        payName.setText(item?.name)
        holder.itemView.setOnSingleClickListener{
            data.forEach {
                it?.check = false
            }
            item?.check = true
            notifyDataSetChanged()
        }
        if (item?.check == true){
            holder.getView<ImageView>(R.id.check).setImageResource(R.mipmap.ic_check_true)
        }else{
            holder.getView<ImageView>(R.id.check).setImageResource(R.mipmap.ic_check_false)
        }
    }
}
