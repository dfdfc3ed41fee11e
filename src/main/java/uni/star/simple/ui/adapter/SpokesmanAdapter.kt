/*
 * Binds endorsement goods and switches every row between the viewer's own list and another
 * endorser's list by memberId. setMemberId stores the id and rebinds all rows, because convert
 * reads memberId for both the button text and the click's type.
 */
package uni.star.simple.ui.adapter

import android.graphics.Paint
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ImageLoader
import org.jetbrains.anko.startActivity
import uni.star.simple.R
import uni.star.simple.net.bean.EndorseGoodsListBean
import uni.star.simple.ui.activity.daiyan.DaiyanInviteActivity

/**
 * 代言人的代言商品. memberId empty means the viewer's own endorsements: a row opens the invite page
 * (type 2). Another endorser's row opens the buy page (type 1). Both go through that endorsement
 * record, passed as "endorsId".
 */
class SpokesmanAdapter : BaseQuickAdapter<EndorseGoodsListBean, BaseViewHolder>(R.layout.listitem_spokesman) {

    /**
     * Starts empty, so own-list mode is the default until a non-empty id is set. TextUtils.isEmpty
     * treats null and "" alike, so both mean own.
     */
    private var memberId: String? = ""

    fun setMemberId(memberId: String?) {
        this.memberId = memberId
        // Without this rebind, rows already on screen would keep the button text and click type
        // from the old memberId.
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: EndorseGoodsListBean) {
        // Captured when the row is bound; the click lambda uses this value, not memberId at tap
        // time.
        val own = TextUtils.isEmpty(memberId)
        ImageLoader.loadRounded(item.goodsImage, holder.getView<ImageView>(R.id.image), 5f, null, R.mipmap.ic_default_product)
        holder.setText(R.id.title, item.goodsName)
        holder.setText(R.id.priceTv, "¥${item.goodsPriceEndorse}")
        holder.setText(R.id.oldPriceTv, "¥${item.goodsPrice}")
        // Assigning flags replaces whatever the paint had with strike-through plus anti-aliasing.
        holder.getView<TextView>(R.id.oldPriceTv).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        // Example: totalSales 120 and buyerNum null read "总销量120 | 0人购买".
        holder.setText(R.id.checkNumTv, "总销量${item.totalSales} | ${item.buyerNum ?: 0}人购买")
        holder.setText(R.id.actionBtn, if (own) "邀请好友" else "立即购买")
        holder.itemView.setOnSingleClickListener {
            // Sends endorseRecordId, not the goods' own id, as endorsId. type is 2 for own rows
            // and 1 otherwise.
            context.startActivity<DaiyanInviteActivity>("type" to (if (own) 2 else 1), "endorsId" to item.endorseRecordId)
        }
    }
}
