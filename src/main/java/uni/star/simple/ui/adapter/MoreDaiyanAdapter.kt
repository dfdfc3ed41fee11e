/*
 * Binds EndorseMembersBean rows with a round avatar, nickname, price, and view and sales counts.
 * Taps go through one optional listener with a type code: 1 for the avatar image and 2 for the
 * ll_daiyan area. The listener is stored by setOnItemClickListener and read when a tap happens.
 */
package uni.star.simple.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ImageLoader
import uni.star.simple.MyApp
import uni.star.simple.R
import uni.star.simple.net.bean.EndorseMembersBean

class MoreDaiyanAdapter() : BaseQuickAdapter<EndorseMembersBean?, BaseViewHolder>(R.layout.listitem_auto_daiyan) {
    private var clickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(type: Int, item: EndorseMembersBean?)
    }

    override fun convert(holder: BaseViewHolder, item: EndorseMembersBean?) {
        // The price view gets the typeface from MyApp.instance on every bind.
        holder.getView<TextView>(R.id.price).typeface= MyApp.instance.getTypeface()
        holder.getView<View>(R.id.image).setOnSingleClickListener {
            clickListener?.onItemClick(1,item)
        }
        holder.getView<View>(R.id.ll_daiyan).setOnSingleClickListener {
            clickListener?.onItemClick(2,item)
        }
        ImageLoader
            .loadCircle(
                item?.memberAvatar,
                holder.getView<ImageView>(R.id.image), null, R.mipmap.ic_default_atatar
            )
        holder.setText(R.id.name, item?.memberNickname)
        // Plain string concatenation, so a null item or price shows "¥null".
        holder.setText(R.id.price,"¥"+item?.goodsPriceEndorse)
        // Null counts become the text "null" through toString().
        holder.setText(R.id.checkNum,item?.viewNum.toString() +"人查看 | 销售" +
                item?.buyQuantity.toString()+"件")
    }

    /**
     * Replaces any earlier listener; only one is kept.
     */
    fun setOnItemClickListener(onClick: OnItemClickListener) {
        clickListener = onClick
    }
}
