/*
 * Shows purchasable goods as a single-choice list. Tapping a row clears check on every item, marks
 * the tapped one, reports it to the registered ItemSelectListener and redraws the whole list.
 * convert then colours the checked row's title orange and gives it the highlighted background.
 * findCheckedItem reads the same check flags back, so the current choice lives in the data items,
 * not in the views.
 */
package uni.star.simple.ui.adapter

import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ImageLoader
import uni.star.simple.R
import uni.star.simple.net.bean.GoodsListBean

class BuyMemberAdapter :
    BaseQuickAdapter<GoodsListBean, BaseViewHolder>(R.layout.listitem_buy_member_item) {

    private var listener: ItemSelectListener? = null

    override fun convert(holder: BaseViewHolder, item: GoodsListBean) {
        val imagView = holder.getView<ImageView>(com.core.util.R.id.image)
        ImageLoader.loadRounded(item?.goodsImage, imagView, 5f)
        holder.setText(com.core.util.R.id.title, item?.goodsName)
        holder.itemView.setOnSingleClickListener {
            data.forEach {
                it?.check = false
            }
            item?.check = true
            listener?.onSelect(item)
            // A full refresh is needed because the previously checked row must also be rebound to
            // lose its highlight.
            notifyDataSetChanged()
        }
        if (item?.check == true) {
            holder.getView<TextView>(com.core.util.R.id.title)
                .setTextColor(ContextCompat.getColor(context, R.color.color_ff7333))
            holder.itemView.background =
                ContextCompat.getDrawable(context, R.drawable.bg_7d8_cor25)
        } else {
            holder.getView<TextView>(com.core.util.R.id.title)
                .setTextColor(ContextCompat.getColor(context, R.color.color_37))
            holder.itemView.background =
                ContextCompat.getDrawable(context, R.drawable.bg_7fa_cor25)
        }
    }

    //拿到选中的埋单类型
    fun findCheckedItem(): GoodsListBean? {
        // Returns the first item whose check is true, or null when none is checked, such as before
        // any tap if the data arrives unchecked.
        data.forEach {
            if (it?.check == true) {
                return it
            }
        }
        return null
    }

    /**
     * Only one listener is held, and a later call replaces the earlier one.
     */
    fun setItemSelectListener(onClick: ItemSelectListener) {
        this.listener = onClick
    }

    interface ItemSelectListener {
        fun onSelect(item: GoodsListBean?)
    }
}
